/*
 * Adds the method names the drawer calls to GLRenderCustom; each of them forwards unchanged to a
 * GLRenderCustom method.
 */
package arz.comone.p2pcry.meye.function;

import android.graphics.PointF;
import android.opengl.GLSurfaceView;

/**
 * The YUV renderer of OpenGLDrawerCom, under the names that drawer uses.
 */
public class OpenGLRenderCom extends GLRenderCustom {

    /** index is the drawer's window; each drawer has its own renderer. */
    public OpenGLRenderCom(int index) {
    }

    /**
     * The renderer given to the GL view is this object itself, so it shares the zoom and frame
     * state changed through the methods below.
     */
    public GLSurfaceView.Renderer GetRender() {
        return this;
    }

    public void SetYUV(byte[] data, int width, int height) {
        onYUVData(data, width, height);
    }

    public void updateCenterOffset(int dx, int dy) {
        dealDrag(dx, dy);
    }

    public void updateScale(float factor, PointF focus) {
        dealScale(factor, focus);
    }
}
