/*
 * Finds the Hotspot plugin that a screen point falls on, by two routes. Taps reach handleTouch
 * through gestureListener: x picks a side-by-side cell, PickHelper turns the point into a Spot for
 * that cell's Eye, and the first Hotspot containing it gets onTouched posted to the main handler.
 * Gaze picking runs through hotspotListener, a plugin whose render picks the centre of cell 0 each
 * frame while enabled; it updates the look-at state and posts a delayed report.
 * SharkEnvironment.init() must run first, because every post goes through its handler.
 */
package com.norretro.sharklibrary;

import android.content.Context;
import android.view.MotionEvent;

import com.norretro.sharklibrary.plugin.Hotspot;
import com.norretro.sharklibrary.plugin.Plugin;
import com.norretro.sharklibrary.plugin.PluginManager;
import com.norretro.sharklibrary.plugin.model.Spot;
import com.norretro.sharklibrary.controller.mode.ModeController;
import com.norretro.sharklibrary.controller.viewport.ViewportController;
import com.norretro.sharklibrary.util.PickHelper;
import com.norretro.sharklibrary.entrance.SharkHeader.IEyePickListener;
import com.norretro.sharklibrary.entrance.SharkHeader.IGestureListener;
import com.norretro.sharklibrary.entrance.SharkHeader.ITouchPickListener;

public class EyePicker {
    private static final String TAG = "SharkPickerManager";

    private static final int PICK_DELAYED = 1;
    private static final int PICK_IMMEDIATE = 2;

    /**
     * Off by default, so the centre pick stays idle until setEnabled(true).
     */
    private boolean enabled;

    private IEyePickListener eyePickListener;
    private ITouchPickListener touchPickListener;

    private DelayedPickTask delayedPick = new DelayedPickTask();
    private ImmediatePickTask immediatePick = new ImmediatePickTask();

    private PluginManager layerSource;
    private ModeController layer;
    private ViewportController hotspotSource;

    private IGestureListener gestureListener = new IGestureListener() {
        @Override
        public void onClick(MotionEvent event) {
            handleTouch(event);
        }
    };
    private Plugin hotspotListener = new Plugin() {
        @Override
        public void destroy() {}

        @Override
        public void beforeRender(int width, int height) {}

        @Override
        public void render(int index, int width, int height, Eye eye) {
            // Only cell 0 picks, once per render call, at its centre, e.g. a 1080×1920 cell picks
            // (540, 960).
            if (index == 0 && isEnabled()) {
                pickAt(width >> 1, height >> 1, eye);
            }
        }

        @Override
        protected void init(Context context) {}

        @Override
        protected boolean isRemovable() {
            return false;
        }
    };

    private EyePicker(PickerManagerBuilder pickerManagerBuilder) {
        hotspotSource = pickerManagerBuilder.hotspotSource;
        layer = pickerManagerBuilder.layer;
        layerSource = pickerManagerBuilder.layerSource;
    }

    private Hotspot pick(Spot spot, int type) {
        return spot == null ? null : findHotspot(spot, type);
    }

    private void pickAt(float x, float y, Eye eye) {
        // Type 1 is PICK_DELAYED.
        pick(PickHelper.pick(x, y, eye), 1);
    }

    private void handleTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int hotspotCount = hotspotSource.getVisiblePortCount();
        if (hotspotCount == 0)
            return;
        // Every cell is taken to be as wide as cell 0, e.g. width 540 and x 700 give cell 1 at
        // local x 160; y is used unchanged.
        int width = layer.getEyes().get(0).getWidth();
        int viewportIndex = (int) (x / width);
        if (viewportIndex >= hotspotCount)
            return;
        Eye eye = layer.getEyes().get(viewportIndex);
        Spot spot = PickHelper.pick(x - width * viewportIndex, y, eye);
        Hotspot hotspot = this.pick(spot, PICK_IMMEDIATE);

        // The touch listener is called for every Spot hit, even when no Hotspot contains it
        // (hotspot is then null), and it runs directly on the calling thread.
        if (spot != null && touchPickListener != null)
            touchPickListener.onHotspotHit(hotspot, spot);
    }

    /**
     * The first Hotspot in plugin order that contains the spot wins.
     */
    private Hotspot findHotspot(Spot spot, int type) {
        boolean contain = false;
        Hotspot hotspot = null;

        for (Plugin plugin: layerSource.getPlugins()) {
            if (!(plugin instanceof Hotspot)) continue;
            hotspot = (Hotspot) plugin;
            contain = hotspot.contains(spot);
            if (contain) break;
        }
        // After a loop with no match the variable still holds the last Hotspot seen, so it is
        // nulled here.
        if (!contain) hotspot = null;

        if (type == PICK_DELAYED) {
            // A null selection still goes through select, so the old hotspot gets onLookAway; a
            // report is posted 100 ms later on every frame.
            delayedPick.select(hotspot);
            SharkEnvironment.getMainHandler().postDelayed(delayedPick, 100);
        } else if (type == PICK_IMMEDIATE && contain) {
            immediatePick.setTouchedSpot(spot);
            immediatePick.setHotspot(hotspot);
            SharkEnvironment.getMainHandler().post(immediatePick);
        }
        return hotspot;
    }

    public static PickerManagerBuilder builder() {
        return new PickerManagerBuilder();
    }

    public void setEyePickListener(IEyePickListener eyePickListener) {
        this.eyePickListener = eyePickListener;
    }

    public void setTouchPickListener(ITouchPickListener touchPickListener) {
        this.touchPickListener = touchPickListener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public IGestureListener getGestureListener() {
        return gestureListener;
    }

    public Plugin getHotspotListener() {
        return hotspotListener;
    }

    public void clearPick() {
        if (delayedPick != null) delayedPick.select(null);
    }

    private class DelayedPickTask implements Runnable {
        private Hotspot hotspot;
        private long pressTime;

        /**
         * A change fires onLookAway on the old hotspot and resets pressTime; each frame on the
         * same hotspot passes the same start time to onLookAt.
         */
        public void select(Hotspot h) {
            if (hotspot != h) {
                pressTime = System.currentTimeMillis();
                if (hotspot != null) {
                    hotspot.onLookAway();
                }
            }
            hotspot = h;
            if (hotspot != null) {
                hotspot.onLookAt(pressTime);
            }
        }

        @Override
        public void run() {
            // Removes the other pending posts of this task, so the posts piled up over 100 ms
            // yield one listener call per run; the reported hotspot may be null.
            SharkEnvironment.getMainHandler().removeCallbacks(this);
            if (eyePickListener != null) eyePickListener.onHotspotHit(hotspot, pressTime);
        }
    }

    /**
     * Runs on the main thread with whichever spot and hotspot were set last.
     */
    private static class ImmediatePickTask implements Runnable {
        private Hotspot hotspot;
        private Spot touchedSpot;
        public void setTouchedSpot(Spot touchedSpot) {
            this.touchedSpot = touchedSpot;
        }

        public void setHotspot(Hotspot hotspot) {
            this.hotspot = hotspot;
        }

        @Override
        public void run() {
            if (hotspot != null) {
                hotspot.onTouched(touchedSpot);
            }
        }
    }

    /**
     * All three sources are needed: taps read hotspotSource and layer, and every pick reads
     * layerSource's plugins.
     */
    public static class PickerManagerBuilder {
        private PluginManager layerSource;
        private ModeController layer;
        private ViewportController hotspotSource;

        private PickerManagerBuilder() {
        }

        public PickerManagerBuilder withLayerSource(PluginManager source) {
            layerSource = source;
            return this;
        }
        
        public PickerManagerBuilder withLayer(ModeController layer) {
            this.layer = layer;
            return this;
        }

        public PickerManagerBuilder withHotspotSource(ViewportController source) {
            hotspotSource = source;
            return this;
        }

        public EyePicker build() {
            return new EyePicker(this);
        }
    }
}
