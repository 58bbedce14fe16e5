/*
 * Brings dragging back on top of GyroMode, so both the rotation sensor and scrollBy move the eyes.
 */
package com.norretro.sharklibrary.panorama.mode;

/**
 * Mode 103, gyro and touch: the phone's rotation and dragging both turn the view.
 */
public class CruiseMode extends GyroMode {

    public CruiseMode(ControllerConfig host) {
        super(host);
    }

    @Override
    public boolean scrollBy(float dx, float dy, int index) {
        return drag(dx, dy, index);
    }
}
