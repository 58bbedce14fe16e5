/*
 * Holds the plugins in a single CopyOnWriteArrayList. add ignores null, and getPlugins hands out
 * the live list itself.
 */
package com.norretro.sharklibrary.plugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The decoration and hotspot plugins. The GL thread iterates the list while the UI thread changes
 * it, hence the copy-on-write list.
 */
public class PluginManager {
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();

    public void add(Plugin plugin) {
        if (plugin != null) plugins.add(plugin);
    }

    public void remove(Plugin plugin) {
        plugins.remove(plugin);
    }

    /**
     * Removes every removable plugin; the pick plugin stays.
     */
    public void removeAll() {
        // The loop walks a snapshot of the list, so removing inside it neither throws nor skips an
        // element.
        for (Plugin plugin : plugins) {
            if (plugin.removable()) plugins.remove(plugin);
        }
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }
}
