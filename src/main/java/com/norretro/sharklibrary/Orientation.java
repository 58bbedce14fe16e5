/*
 * Two ways of placing a layout: horizontal or vertical.
 */
package com.norretro.sharklibrary;

public enum Orientation {
    /**
     * 水平放置
     */
    HORIZONTAL,
    /**
     * 垂直放置
     */
    VERTICAL
}
