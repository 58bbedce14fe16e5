/*
 * Camera for one cell. It turns yaw, pitch and roll, an extra rotation, a fixed builder transform
 * and a model matrix into the view matrix, and turns zoom and cell size into the projection. Input
 * methods change the angles, clamp yaw and pitch to limits chosen by the mode, and only mark the
 * camera dirty; drawWithTransform rebuilds the view lazily and uploads MV and MVP. Zoom changes
 * first write the shared SharkHeader.VIEWPORT_ANGLE and then re-derive the limits from it. The
 * projection is rebuilt only by updateProjection callers such as update(), setViewport and
 * setPerspective.
 */
package com.norretro.sharklibrary;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.norretro.sharklibrary.plugin.model.Transform;
import com.norretro.sharklibrary.entrance.SharkHeader;

public class Eye {
    /**
     * Sentinel bound: clampAngles skips any limit equal to it, whereas a limit of 0 pins the angle
     * at 0.
     */
    public static final float NO_LIMIT = 1111;
    public static final int MODE_LINEAR = 1;
    public static final int MODE_YAW = 2;
    public static final int MODE_MIRROR = 3;
    /**
     * Like MODE_LINEAR, with pitch from -CYLINDER_MOVE_ANGLE up to 0.
     */
    public static final int MODE_CYLINDER = 4;
    /**
     * The unwrapped picture: the eye does not turn; its bounds come from setAngleBounds().
     */
    public static final int MODE_FLAT = 5;

    /**
     * Starts true so the first draw builds the view matrix; every angle or model change sets it
     * again through markDirty.
     */
    private boolean needsUpdate = true;
    private int width = 2;
    private int height = 1;
    private float[] viewMatrix = new float[16];
    private float[] projectionMatrix = new float[16];
    private float[] modelViewMatrix = new float[16];
    private float[] mvpMatrix = new float[16];

    private float eyeX = 0;
    private float eyeY = 0;
    private float eyeZ = 0;
    private float centerX = 0;
    private float centerY = 0;
    private float centerZ = -1f;

    /**
     * The shorter screen side counts as 1 and the longer side as the ratio; aspectX starts at the
     * builder's scaleX and aspectY at 1.
     */
    private float aspectX = 1;
    private float aspectY = 1;
    private float zoom = 0;
    
    private float[] rotationMatrix = new float[16];
    private float[] modelMatrix = new float[16];
    private float[] tempMatrix = new float[16];
    private final Transform transform;
    private boolean usePerspective = true;

    private int mode = MODE_LINEAR;

    /**
     * Yaw and pitch are clamped to these bounds in degrees; roll has no bounds and is never
     * clamped.
     */
    private float yaw, maxYaw, minYaw;
    private float pitch, maxPitch, minPitch;
    private float roll;
    private float initialYaw;
    private float initialPitch;
    private float initialRoll;
    /**
     * Per-call change used by step(); yaw mode flips its sign to bounce between the yaw bounds,
     * and the sign is kept when the mode changes.
     */
    private float step;
    // Extra rotation from the gyro (source 1) or a set drag (source 2), kept apart from the angles.
    private float rotationRL;
    private float rotationUD;
    private int rotationSource;
    // Angular window (centre x, centre y, width, height in degrees) the perspective projection shows.
    private float[] window;

    /**
     * centerZ is fixed at -1, so the camera looks toward negative z; aspectY stays 1 until
     * setViewport, and setMode derives the first limits from whatever VIEWPORT_ANGLE holds at this
     * moment.
     */
    protected Eye(CameraBuilder cameraBuilder) {
        eyeX = cameraBuilder.eyeX;
        eyeY = cameraBuilder.eyeY;
        eyeZ = cameraBuilder.eyeZ;
        centerX = cameraBuilder.centerX;
        centerY = cameraBuilder.centerY;
        centerZ = -1f;
        step = .5f;
        aspectX = cameraBuilder.scaleX;
        zoom = cameraBuilder.zoom;
        transform = cameraBuilder.transformController;
        initialRoll = roll = cameraBuilder.rollOffset;
        resetModelMatrix();
        setMode(mode);
    }

    public static CameraBuilder newBuilder() {
        return new CameraBuilder();
    }

    private void resetModelMatrix() {
        Matrix.setIdentityM(modelMatrix, 0);
    }

    /**
     * Produces viewMatrix = lookAt · model · R · transform, where R = Rx(-rotationUD) · Rx(-pitch)
     * · Ry(-yaw) · Rz(-roll - rotationRL). Because rotateM post-multiplies, a vertex gets the
     * builder transform first, then the z turn, then yaw, then pitch; each angle is negated
     * because turning the scene one way turns the view the other.
     */
    private void updateViewMatrix() {
        float eyeX = this.eyeX;
        float eyeY = this.eyeY;
        float eyeZ = this.eyeZ;
        float lookX = this.centerX;
        float lookY = this.centerY;
        float lookZ = this.centerZ;
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, 0, 1, 0);

        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.rotateM(rotationMatrix, 0, -rotationUD, 1, 0, 0);
        Matrix.rotateM(rotationMatrix, 0, -pitch, 1, 0, 0);
        Matrix.rotateM(rotationMatrix, 0, -yaw, 0, 1, 0);
        Matrix.rotateM(rotationMatrix, 0, -roll - rotationRL, 0, 0, 1);

        // Matrix.multiplyMM gives undefined results when its output array overlaps an input, so
        // each product lands in tempMatrix and is then copied back.
        Matrix.multiplyMM(tempMatrix, 0, rotationMatrix, 0, transform.getMatrix(), 0);
        System.arraycopy(tempMatrix, 0, rotationMatrix, 0, 16);

        Matrix.multiplyMM(tempMatrix, 0, modelMatrix, 0, rotationMatrix, 0);
        System.arraycopy(tempMatrix, 0, rotationMatrix, 0, 16);

        Matrix.multiplyMM(tempMatrix, 0, viewMatrix, 0, rotationMatrix, 0);
        System.arraycopy(tempMatrix, 0, viewMatrix, 0, 16);
    }

    /**
     * For each angle only one bound applies per call, the lower bound checked first; e.g. minPitch
     * 0 with pitch -5 gives 0.
     */
    private void clampAngles() {
        if (minYaw != NO_LIMIT && yaw < minYaw)
            yaw = minYaw;
        else if (maxYaw != NO_LIMIT && yaw > maxYaw) yaw = maxYaw;
        if (minPitch != NO_LIMIT && pitch < minPitch)
            pitch = minPitch;
        else if (maxPitch != NO_LIMIT && pitch > maxPitch) pitch = maxPitch;
    }

    public float getZoom() {
        return zoom;
    }

    @Deprecated
    public void setZoom(float zoom) {
        this.zoom = zoom;
        // Half the vertical view angle when aspectY is 1: a top edge at 0.5 seen from the near
        // distance, e.g. zoom 1 gives atan2(0.5, 0.7) ≈ 35.5°.
        SharkHeader.VIEWPORT_ANGLE = (float) (Math.atan2(.5, computeDistance()) * 180 / Math.PI);
        setMode(mode);
        updateProjection();
    }

    /**
     * The maximum comes before the minimum for each angle; angles that are already out of range
     * are pulled in at once and the view is marked dirty.
     */
    public void setLimits(float maxYaw, float minYaw, float maxPitch, float minPitch) {
        this.maxYaw = maxYaw;
        this.minYaw = minYaw;
        this.maxPitch = maxPitch;
        this.minPitch = minPitch;
        clampAngles();
        markDirty();
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Only cylinder mode keeps a window set by setViewport(float, float, float, float); other
        // modes fall back to the cell-sized projection at the next updateProjection.
        if (mode != MODE_CYLINDER) window = null;
        // MODE_FLAT and any unlisted value match no case, so the earlier limits stay until
        // setAngleBounds or setLimits is called.
        switch (this.mode) {
            case MODE_LINEAR:
                // Yaw is pinned at 0, and pitch runs from 0 to 90 minus the half view angle, so
                // pitch plus that angle stays at most 90°; with VIEWPORT_ANGLE 35.5 the limit is
                // 54.5.
                setLimits(0, 0, 90 - SharkHeader.VIEWPORT_ANGLE, 0);
                break;
            case MODE_YAW:
                setLimits(90 - SharkHeader.VIEWPORT_ANGLE, SharkHeader.VIEWPORT_ANGLE - 90,
                        90 - SharkHeader.VIEWPORT_ANGLE, SharkHeader.VIEWPORT_ANGLE - 90);
                break;
            case MODE_MIRROR:
                setLimits(0, 0, 0, SharkHeader.VIEWPORT_ANGLE - 90);
                break;
            case MODE_CYLINDER:
                setLimits(0, 0, 0, -SharkHeader.CYLINDER_MOVE_ANGLE);
                break;
        }
    }

    /**
     * The shorter side becomes 1 and the longer side the ratio, e.g. 1920×1080 gives aspectX 1.778
     * and aspectY 1; the projection is rebuilt at once.
     */
    public void setViewport(int width, int height) {
        this.width = width;
        this.height = height;
        if (width <= height) {
            aspectX = 1;
            aspectY = height * 1.0f / width;
        } else {
            aspectY = 1;
            aspectX = width * 1.0f / height;
        }
        updateProjection();
    }

    public void draw(ShaderProgram targetProgram) {
        drawWithTransform(targetProgram, Transform.DEFAULT);
    }

    /**
     * The view matrix is rebuilt only when dirty; MV = view · target and MVP = projection · MV.
     * glUniformMatrix4fv writes to the program currently in use, so targetProgram.use() must come
     * first, on the GL thread with a current context; the matrices go untransposed because
     * Android's Matrix is column-major like GL.
     */
    public void drawWithTransform(ShaderProgram targetProgram, Transform target) {
        if (needsUpdate) {
            updateViewMatrix();
            needsUpdate = false;
        }

        Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, target.getMatrix(), 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);

        GLES20.glUniformMatrix4fv(targetProgram.getMvLocation(), 1, false, modelViewMatrix, 0);
        GLES20.glUniformMatrix4fv(targetProgram.getMvpLocation(), 1, false, mvpMatrix, 0);
    }

    public void setPerspective(boolean perspective) {
        usePerspective = perspective;
        updateProjection();
    }

    public void setModelMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, modelMatrix, 0, 16);
        markDirty();
    }

    /**
     * Sets angles absolutely: x goes to roll in linear and cylinder modes and to yaw in yaw mode,
     * and y goes to pitch; mirror mode changes nothing but still clamps and marks dirty. The
     * method returns false in every case.
     */
    public boolean setPosition(float x, float y) {
        switch (mode) {
            case MODE_LINEAR:
            case MODE_CYLINDER:
                pitch = y;
                roll = x;
                break;
            case MODE_YAW:
                yaw = x;
                pitch = y;
                break;
            case MODE_MIRROR:
                break;
        }
        clampAngles();
        markDirty();
        return false;
    }

    /**
     * Three cases. A window with perspective gives an off-axis frustum fitted to the window. Plain
     * perspective gives near-plane half extents of aspect / 2. Otherwise the result is an
     * orthographic box of ±18 · aspect. All three put the near plane at computeDistance() and the
     * far plane at 500.
     */
    protected void updateProjection() {
        if (usePerspective && window != null) {
            // The window is widened on one axis to the cell's aspect, so nothing is stretched.
            float near = computeDistance();
            float halfWidth = tan(near, window[2] / 2);
            float halfHeight = tan(near, window[3] / 2);
            float aspect = aspectX / aspectY;
            // E.g. a 60°×30° window at near 0.7 gives half extents 0.404 and 0.188; their ratio of
            // 2.15 exceeds an aspect of 1.778, so halfHeight grows to 0.227.
            if (halfWidth / halfHeight > aspect) {
                halfHeight = halfWidth / aspect;
            } else {
                halfWidth = halfHeight * aspect;
            }
            float centerX = tan(near, window[0]);
            float centerY = tan(near, window[1]);
            Matrix.frustumM(getProjectionMatrix(), 0, centerX - halfWidth, centerX + halfWidth,
                    centerY - halfHeight, centerY + halfHeight, near, 500);
        } else if (usePerspective) {
            // Dividing by 2 puts the near-plane edges at aspect / 2; with zoom 1 and aspectY 1 the
            // vertical half angle is about 35.5°, the same value applyZoom stores.
            float scaleWidth = 2;
            float scaleHeight = 2;
            float left = -aspectX / scaleWidth;
            float right = aspectX / scaleWidth;
            float bottom = -aspectY / scaleHeight;
            float top = aspectY / scaleHeight;
            Matrix.frustumM(getProjectionMatrix(), 0, left, right, bottom, top, computeDistance(), 500);
        } else {
            float scaleWidth = 18;
            float scaleHeight = 18;
            float left = -aspectX * scaleWidth;
            float right = aspectX * scaleWidth;
            float bottom = -aspectY * scaleHeight;
            float top = aspectY * scaleHeight;
            Matrix.orthoM(getProjectionMatrix(), 0, left, right, bottom, top, computeDistance(), 500);
        }
    }

    /**
     * Stores the half view angle in the shared SharkHeader.VIEWPORT_ANGLE, which every Eye's
     * setMode reads, then re-derives this mode's limits. The projection keeps the old zoom until
     * updateProjection runs, as update() does.
     */
    public void applyZoom(float zoom) {
        this.zoom = zoom;
        SharkHeader.VIEWPORT_ANGLE = (float) (Math.atan2(.5, computeDistance()) * 180 / Math.PI);
        setMode(mode);
    }

    /**
     * Like setLimits but without marking dirty, so a clamped angle shows only after the next
     * markDirty.
     */
    public void setLimitsWithoutRedraw(float maxYaw, float minYaw, float maxPitch, float minPitch) {
        this.maxYaw = maxYaw;
        this.minYaw = minYaw;
        this.maxPitch = maxPitch;
        this.minPitch = minPitch;
        clampAngles();
    }

    /**
     * When eyeZ is exactly SharkHeader.INITIAL_EYE_Z (an exact float comparison), a drag always
     * turns roll and pitch, keeps pitch at 0 or above, and returns true. At any other eyeZ the
     * mode picks the angles and the method returns false. E.g. in linear mode a drag of (3, 2)
     * lowers roll by 3 and pitch by 2.
     */
    public boolean handleDrag(float x, float y) {
        boolean handle = false;
        if (eyeZ == SharkHeader.INITIAL_EYE_Z) {
            roll -= x;
            pitch -= y;
            if (pitch < 0) pitch = 0;
            handle = true;
            clampAngles();
            markDirty();
        } else {
            switch (mode) {
                case MODE_LINEAR:
                case MODE_CYLINDER:
                    roll -= x;
                    pitch -= y;
                    break;
                case MODE_YAW:
                    yaw -= x;
                    pitch -= y;
                    break;
                case MODE_MIRROR:
                    roll += x;
                    pitch -= y;
                    break;
            }
            clampAngles();
            markDirty();
        }
        return handle;
    }

    /**
     * Sets the zoom field directly, so VIEWPORT_ANGLE, the limits and the projection keep the old
     * zoom until applyZoom or update runs; roll is left as it was.
     */
    @Deprecated
    public void resetViewAndRedraw() {
        yaw = initialYaw;
        pitch = initialPitch;
        zoom = 1;
        clampAngles();
        Matrix.setIdentityM(modelMatrix, 0);
        markDirty();
    }

    @Deprecated
    public void setEyeZAndUpdate(float eyeZ) {
        this.eyeZ = eyeZ;
        updateViewMatrix();
    }

    public void resetView() {
        yaw = initialYaw;
        pitch = initialPitch;
        zoom = 1;
        clampAngles();
        Matrix.setIdentityM(modelMatrix, 0);
    }

    public void setEyeZ(float eyeZ) {
        this.eyeZ = eyeZ;
    }

    public float getEyeZ() {
        return eyeZ;
    }

    @Deprecated
    public void setPitchAndRedraw(float pitch) {
        this.initialPitch = this.pitch = pitch;
        markDirty();
    }

    public void markDirty() {
        needsUpdate = true;
    }

    public void setPitch(float pitch) {
        this.initialPitch = this.pitch = pitch;
    }

    public float getYaw() {
        return yaw;
    }

    @Deprecated
    public void setYawAndRedraw(float yaw) {
        this.initialYaw = this.yaw = yaw;
        markDirty();
    }

    public float getPitch() {
        return pitch;
    }

    public void setYaw(float yaw) {
        this.initialYaw = this.yaw = yaw;
    }

    /**
     * Near-plane distance for every projection, e.g. zoom 1 gives 0.7; a zoom of 0 or below gives
     * a near plane that Matrix.frustumM rejects with an IllegalArgumentException.
     */
    protected float computeDistance() {
        return zoom * .7f;
    }

    protected float getScaleX() {
        return aspectX;
    }

    public float getScaleY() {
        return aspectY;
    }

    public float[] getProjectionMatrix() {
        return projectionMatrix;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float[] getViewMatrix() {
        return viewMatrix;
    }

    /**
     * Auto-rotation by half a degree per call. In yaw mode the step becomes -0.5 at or below
     * minYaw and 0.5 at or above maxYaw, so yaw bounces; e.g. yaw 54.5 at maxYaw 54.5 drops to
     * 54.0. Linear and cylinder modes subtract step from roll, so a sign left by yaw mode reverses
     * their direction.
     */
    public void step() {
        switch (mode) {
            case Eye.MODE_LINEAR:
            case Eye.MODE_CYLINDER:
                roll -= step;
                break;
            case Eye.MODE_YAW:
                if ((minYaw != Eye.NO_LIMIT) && yaw <= minYaw) {
                    step = -.5f;
                } else if (maxYaw != Eye.NO_LIMIT && yaw >= maxYaw) {
                    step = .5f;
                }
                yaw -= step;
                break;
            case Eye.MODE_MIRROR:
                roll += step;
                break;
        }
        clampAngles();
        markDirty();
    }

    public float getOffset() {
        float offset = 0;
        switch (mode) {
            case MODE_LINEAR:
            case MODE_CYLINDER:
                offset = roll;
                break;
            case MODE_YAW:
                offset = yaw;
                break;
        }
        return offset;
    }

    /**
     * Distance that an angle in degrees spans on a plane at distance near, measured from the axis,
     * e.g. near 0.7 and 30° give 0.404.
     */
    private static float tan(float near, float degrees) {
        return (float) (near * Math.tan(Math.toRadians(degrees)));
    }

    /** The tilt of the eye, its pitch. */
    public float getAngle() {
        return pitch;
    }

    public void setAngle(float angle) {
        pitch = angle;
        clampAngles();
        markDirty();
    }

    public float getAngleY() {
        return getAngle();
    }

    public void setAngleY(float angle) {
        setAngle(angle);
    }

    /** The pan of the eye: yaw in MODE_YAW, roll otherwise. */
    public float getAngleX() {
        return mode == MODE_YAW ? yaw : roll;
    }

    public void setAngleX(float angle) {
        if (mode == MODE_YAW) {
            yaw = angle;
        } else {
            roll = angle;
        }
        clampAngles();
        markDirty();
    }

    public void setZ(float z) {
        setEyeZ(z);
        markDirty();
    }

    public float getPinchScale() {
        return getZoom();
    }

    public void setPinchScale(float scale) {
        applyZoom(scale);
    }

    /** Applies the changed zoom and angles. */
    public void update() {
        updateProjection();
        markDirty();
    }

    /** Back to the initial angles, with no extra rotation. */
    public void resetPose() {
        yaw = initialYaw;
        pitch = initialPitch;
        roll = initialRoll;
        resetRotation();
        clampAngles();
    }

    /** Back to the initial angles, zoom 1 and the default projection. */
    public void reset() {
        window = null;
        applyZoom(1);
        resetPose();
        update();
    }

    public void resetRotation() {
        rotationRL = 0;
        rotationUD = 0;
        rotationSource = 0;
        markDirty();
    }

    public void setRotationRL(float angle) {
        rotationRL = angle;
        markDirty();
    }

    public void setRotationUD(float angle) {
        rotationUD = angle;
        markDirty();
    }

    /** 1 gyro, 2 drag. */
    public void setRotationSource(int source) {
        rotationSource = source;
    }

    /** The whole pan: the pan angle plus the extra rotation. */
    public float getRotationRL() {
        return getAngleX() + rotationRL;
    }

    /**
     * Sets the angular window that the perspective projection shows at least: centre x, centre y,
     * width and height in degrees. reset() or a mode other than the cylinder goes back to the
     * projection given by the cell size.
     */
    public void setViewport(float x, float y, float width, float height) {
        // The window is read only while perspective is on; applyZoom also drops it outside
        // cylinder mode, because applyZoom calls setMode.
        window = new float[]{x, y, width, height};
        updateProjection();
    }

    /** Limits yaw to [minX, maxX] and pitch to [minY, maxY]. */
    public void setAngleBounds(int minX, int minY, int maxX, int maxY) {
        // Reorders the bounds into setLimits' max-first order, e.g. (-30, -10, 30, 10) limits yaw
        // to [-30, 30] and pitch to [-10, 10].
        setLimits(maxX, minX, maxY, minY);
    }

    /**
     * Collects the start values for an Eye; every Eye it builds receives this builder's one
     * Transform instance, so those Eyes share it.
     */
    public static class CameraBuilder {
        private float eyeX = 0;
        private float eyeY = 0;
        private float eyeZ = 0;
        private float centerX = 0;
        private float centerY = 0;
        private Transform transformController = Transform.create();
        private float scaleX = 1.5f;
        private float zoom = 1;
        private float rollOffset = 0;

        public CameraBuilder withRollOffset(float rollOffset) {
            this.rollOffset = rollOffset;
            return this;
        }

        public Eye build() {
            return new Eye(this);
        }

        public CameraBuilder withCenterX(float centerX) {
            this.centerX = centerX;
            return this;
        }

        public CameraBuilder withCenterY(float centerY) {
            this.centerY = centerY;
            return this;
        }

        public CameraBuilder withEyeX(float eyeX) {
            this.eyeX = eyeX;
            return this;
        }

        public CameraBuilder withEyeY(float eyeY) {
            this.eyeY = eyeY;
            return this;
        }

        public CameraBuilder withEyeZ(float eyeZ) {
            this.eyeZ = eyeZ;
            return this;
        }

        public CameraBuilder withRotationZ(float angle) {
            transformController.setRotationZ(angle);
            return this;
        }

        public CameraBuilder withRotationX(float angle) {
            transformController.setRotationX(angle);
            return this;
        }

        public CameraBuilder withRotationY(float angle) {
            transformController.setRotationY(angle);
            return this;
        }

        public CameraBuilder withScaleX(float scaleX) {
            this.scaleX = scaleX;
            return this;
        }

        public CameraBuilder withZoom(float zoom) {
            this.zoom = zoom;
            return this;
        }
    }
}
