/*
 * Stand-in for the picker library's thumbnail loader (not served by any registry). The system's
 * picker draws its own thumbnails, so there is nothing for it to load.
 */
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
