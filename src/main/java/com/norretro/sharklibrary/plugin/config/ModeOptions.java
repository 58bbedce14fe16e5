package com.norretro.sharklibrary.plugin.config;

/**
 * Options handed to the controllers' configure; the entry points use the defaults.
 */
public class ModeOptions {
}
