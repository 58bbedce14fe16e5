/*
 * Keeps three angles in degrees and rebuilds the matrix from the identity after each setter. The
 * result therefore depends only on the angles, never on the order in which the setters were
 * called.
 */
package com.norretro.sharklibrary.plugin.model;

import android.opengl.Matrix;

/**
 * A model rotation about X, then Y, then Z, as a column-major 4x4 matrix.
 */
public class Transform {
    /**
     * A single shared instance holding the identity; create() returns a separate instance that can
     * be changed.
     */
    public static final Transform DEFAULT = new Transform();

    private final float[] matrix = new float[16];
    private float rotationX, rotationY, rotationZ;

    private Transform() {
        Matrix.setIdentityM(matrix, 0);
    }

    public static Transform create() {
        return new Transform();
    }

    /**
     * Returns the internal array, so the caller sees later rotation changes.
     */
    public float[] getMatrix() {
        return matrix;
    }

    public Transform setRotationX(float degrees) {
        rotationX = degrees;
        update();
        return this;
    }

    public Transform setRotationY(float degrees) {
        rotationY = degrees;
        update();
        return this;
    }

    public Transform setRotationZ(float degrees) {
        rotationZ = degrees;
        update();
        return this;
    }

    private void update() {
        Matrix.setIdentityM(matrix, 0);
        // rotateM post-multiplies, so the result is Rx·Ry·Rz.
        Matrix.rotateM(matrix, 0, rotationX, 1, 0, 0);
        Matrix.rotateM(matrix, 0, rotationY, 0, 1, 0);
        Matrix.rotateM(matrix, 0, rotationZ, 0, 0, 1);
    }
}
