/*
 * Keeps three pieces of state in step: the current mode number, the PanoramaMetrics parsed from
 * the settings' distortion string, and the mesh last requested. switchMode, refresh and shiftParam
 * all end in loadMesh. loadMesh builds the mesh type for the current mode from the current metrics
 * and texture bounds, so the metrics must be up to date before it runs. The plugin only ever
 * receives the most recently requested mesh.
 */
package com.norretro.sharklibrary.controller.mode;

import android.app.Activity;
import android.content.Context;

import com.norretro.sharklibrary.Eye;
import com.norretro.sharklibrary.TaskQueue;
import com.norretro.sharklibrary.entrance.SharkHeader;
import com.norretro.sharklibrary.geometry.AsyncLoader;
import com.norretro.sharklibrary.geometry.CylinderMesh;
import com.norretro.sharklibrary.geometry.FlatMesh;
import com.norretro.sharklibrary.geometry.Mesh;
import com.norretro.sharklibrary.geometry.SphereMesh;
import com.norretro.sharklibrary.plugin.Plugin;
import com.norretro.sharklibrary.plugin.config.ModeOptions;
import com.norretro.sharklibrary.strategy.mode.PanoramaMetrics;
import com.norretro.sharklibrary.util.SharkLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The projection (install) mode: 300 bottom, 301 wall, 302 top, 303 flat (unwrapped) and 304
 * cylinder. It owns the eyes, one per cell of the largest layout, each looking a quarter turn
 * further, and the mode plugin that draws the mode's mesh. A switch changes the eyes at once; the
 * mesh is built on a worker thread.
 */
public class ModeController {
    private final Context context;
    private final SharkHeader.INotSupportCallback callback;
    private final ModeSettings settings;
    private final List<Eye> eyes;
    private final ModePlugin plugin;
    private PanoramaMetrics metrics;
    private volatile int mode;
    private volatile Mesh pendingMesh;

    public ModeController(Context context, SharkHeader.INotSupportCallback callback, TaskQueue taskQueue,
                          ModeSettings settings) {
        this.context = context;
        this.callback = callback;
        this.settings = settings;
        this.metrics = PanoramaMetrics.parse(settings.modeExtra);
        this.plugin = new ModePlugin(settings.sceneConfig);
        List<Eye> list = new ArrayList<>();
        for (int i = 0; i < SharkHeader.SCREEN_COUNT_FOUR; i++) {
            // Four eyes are always built, whatever layout is in use, with roll offsets of 0, 90,
            // 180 and 270 degrees.
            list.add(Eye.newBuilder().withRollOffset(90 * i).build());
        }
        eyes = Collections.unmodifiableList(list);
    }

    /**
     * Switches to the install mode of the settings.
     */
    public void configure(Activity activity, ModeOptions options) {
        // The mode comes from the settings, so an unsupported modeValue is reported through the
        // callback here.
        switchMode(activity, settings.modeValue);
    }

    public List<Eye> getEyes() {
        return eyes;
    }

    public float getEyeZ(int index) {
        // The index must be 0 to 3, the size of the eye list.
        return eyes.get(index).getEyeZ();
    }

    public Plugin getModePlugin() {
        return plugin;
    }

    public int getMode() {
        return mode;
    }

    public PanoramaMetrics getMetrics() {
        return metrics;
    }

    /**
     * A mode other than 300-304 is refused through the not-supported callback.
     */
    public void switchMode(Activity activity, int mode) {
        int eyeMode = eyeModeFor(mode);
        // Checked before the same-mode test, so an unsupported mode is reported every time and
        // leaves the current mode untouched.
        if (eyeMode == 0) {
            SharkLog.warn("projection mode not supported: " + mode);
            if (callback != null) callback.onNotSupport(mode);
            return;
        }
        // mode starts at 0, which no supported mode equals, so the first supported switch always
        // applies.
        if (this.mode == mode) return;
        this.mode = mode;
        for (Eye eye : eyes) {
            eye.setMode(eyeMode);
            // Only the flat mode turns perspective off, for its orthographic view of the plane.
            eye.setPerspective(mode != SharkHeader.PROJECTION_MODE_VSKING_FLAT);
        }
        loadMesh();
    }

    /**
     * Parses the parameter string again and rebuilds the mesh.
     */
    public void refresh(Activity activity) {
        // Reparsing first matters, because loadMesh reads metrics for the new mesh.
        metrics = PanoramaMetrics.parse(settings.modeExtra);
        loadMesh();
    }

    /**
     * Changes to another distortion parameter string.
     */
    public void shiftParam(Activity activity, String key) {
        // Written back into the shared settings, so a later refresh keeps this string.
        settings.modeExtra = key;
        refresh(activity);
    }

    /**
     * 0 means unsupported, and callers test for it.
     */
    private static int eyeModeFor(int mode) {
        switch (mode) {
            case SharkHeader.PROJECTION_MODE_VSKING_ON_BOTTOM:
                return Eye.MODE_MIRROR;
            case SharkHeader.PROJECTION_MODE_VSKING_ON_WALL:
                return Eye.MODE_YAW;
            case SharkHeader.PROJECTION_MODE_VSKING_ON_TOP:
                return Eye.MODE_LINEAR;
            case SharkHeader.PROJECTION_MODE_VSKING_FLAT:
                return Eye.MODE_FLAT;
            case SharkHeader.PROJECTION_MODE_VSKING_CYLINDER:
                return Eye.MODE_CYLINDER;
            default:
                return 0;
        }
    }

    private void loadMesh() {
        Mesh mesh;
        switch (mode) {
            case SharkHeader.PROJECTION_MODE_VSKING_ON_WALL:
                mesh = new SphereMesh(settings.textureBounds, metrics, true);
                break;
            case SharkHeader.PROJECTION_MODE_VSKING_FLAT:
                mesh = new FlatMesh(metrics);
                break;
            case SharkHeader.PROJECTION_MODE_VSKING_CYLINDER:
                mesh = new CylinderMesh(settings.textureBounds, metrics);
                break;
            // Bottom, top and any other mode use the sphere with its flag off; only the wall mode
            // sets the flag.
            default:
                mesh = new SphereMesh(settings.textureBounds, metrics, false);
        }
        pendingMesh = mesh;
        // A mesh that finishes after a later switch is dropped.
        AsyncLoader.loadAsync(context, mesh, new AsyncLoader.Callback() {
            @Override
            public void onLoaded(Mesh loaded) {
                // The comparison is by reference. Even a mesh for the same mode is dropped if a
                // newer one was requested meanwhile, e.g. after two quick refreshes.
                if (loaded == pendingMesh) plugin.setMesh(loaded);
            }
        });
    }
}
