/*
 * Maps a pixel of an eye's cell to normalized device coordinates, undoes the projection to get a
 * view-space direction, then undoes the view matrix to reach scene space.
 */
package com.norretro.sharklibrary.util;

import android.opengl.Matrix;

import com.norretro.sharklibrary.Eye;
import com.norretro.sharklibrary.plugin.model.Spot;

/**
 * Turns a pixel of an eye's cell into a ray in scene space.
 */
public class PickHelper {

    /**
     * x and y are pixels inside the eye's cell, y growing downward. Returns null when the view
     * matrix cannot be inverted.
     */
    public static Spot pick(float x, float y, Eye eye) {
        // Pixel to NDC: x = 0 gives -1 and x = width gives 1, and y is flipped so the top row
        // gives 1.
        float ndcX = 2f * x / eye.getWidth() - 1f;
        float ndcY = 1f - 2f * y / eye.getHeight();
        float[] projection = eye.getProjectionMatrix();
        // Point on the near plane in view space.
        float viewX = (ndcX + projection[8]) / projection[0];
        float viewY = (ndcY + projection[9]) / projection[5];
        float[] inverse = new float[16];
        if (!Matrix.invertM(inverse, 0, eye.getViewMatrix(), 0)) {
            return null;
        }
        float[] origin = new float[4];
        // A w of 1 for the origin keeps the inverse's translation and yields the camera position;
        // a w of 0 for the direction drops it. The direction is left unnormalized.
        Matrix.multiplyMV(origin, 0, inverse, 0, new float[]{0, 0, 0, 1}, 0);
        float[] direction = new float[4];
        Matrix.multiplyMV(direction, 0, inverse, 0, new float[]{viewX, viewY, -1, 0}, 0);
        return new Spot(origin[0], origin[1], origin[2], direction[0], direction[1], direction[2]);
    }
}
