/*
 * Turns drags into eye rotation and steps every eye on each cruise tick, which always reports
 * true.
 */
package com.norretro.sharklibrary.panorama.mode;

import com.norretro.sharklibrary.Eye;
import com.norretro.sharklibrary.entrance.SharkHeader;

import java.util.List;

/**
 * Dragging turns the view. In the tetrad layout only the eye of the touched cell turns.
 */
public class TouchMode extends PanoramaMode {

    public TouchMode(ControllerConfig host) {
        super(host);
    }

    @Override
    public boolean scrollBy(float dx, float dy, int index) {
        return drag(dx, dy, index);
    }

    protected boolean drag(float dx, float dy, int index) {
        List<Eye> eyes = host.modeController.getEyes();
        // index picks a single eye only in the tetrad layout. For example, index 2 with four eyes
        // drags only eyes.get(2), while an index outside the range or past the eye count falls
        // back to dragging every eye.
        boolean tetrad = host.viewportController.getMode() == SharkHeader.VIEWPORT_MODE_TETRAD;
        if (tetrad && index >= SharkHeader.TOUCH_AREA_ORDER_0TH && index <= SharkHeader.TOUCH_AREA_ORDER_3TH
                && index < eyes.size()) {
            return eyes.get(index).handleDrag(dx, dy);
        }
        boolean handled = false;
        // The non-short-circuit |= makes every eye handle the drag, even after one has already
        // returned true.
        for (Eye eye : eyes) {
            handled |= eye.handleDrag(dx, dy);
        }
        return handled;
    }

    @Override
    public boolean onCruiseTick() {
        for (Eye eye : host.modeController.getEyes()) {
            eye.step();
        }
        return true;
    }
}
