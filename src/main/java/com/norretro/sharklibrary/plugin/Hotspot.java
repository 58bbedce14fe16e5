/*
 * Contract for a plugin that reacts to being looked at through onLookAt and onLookAway, and to
 * touch rays tested with contains.
 */
package com.norretro.sharklibrary.plugin;

import com.norretro.sharklibrary.plugin.model.Spot;

/**
 * A plugin that can be looked at or touched.
 */
public interface Hotspot {
    boolean contains(Spot spot);

    void onLookAt(long since);

    void onLookAway();

    void onTouched(Spot spot);
}
