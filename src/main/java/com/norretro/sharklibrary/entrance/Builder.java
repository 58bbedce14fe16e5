/*
 * Gathers every setting of a SharkLibrary in package-private fields, then hands the builder itself
 * to the SharkLibrary constructor in setScreen. The content setters pick both the content type and
 * the texture source, and the last one called wins. setPlayer wraps whatever source is current at
 * that moment, so it must come after them. Each setScreen or createSharkLibrary call makes a new
 * library from the builder's current state.
 */
package com.norretro.sharklibrary.entrance;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.google.android.apps.muzei.render.GLTextureView;
import com.norretro.sharklibrary.ScreenWrapper;
import com.norretro.sharklibrary.config.params.MotionParams;
import com.norretro.sharklibrary.config.params.ZoomParams;
import com.norretro.sharklibrary.controller.mode.ModePlayer;
import com.norretro.sharklibrary.plugin.config.ModeOptions;
import com.norretro.sharklibrary.plugin.config.ViewportConfig;
import com.norretro.sharklibrary.texture.SharkBitmapTexture;
import com.norretro.sharklibrary.texture.SharkSurfaceTexture;
import com.norretro.sharklibrary.texture.TextureSource;

/**
 * Collects the settings of a SharkLibrary. viewMode is the content type (SharkHeader.ContentType),
 * chosen by addBitmapCreator, addSurfaceCallback or addStatusHelper; the viewport layout given to
 * setViewMode is viewportHost, and the interaction mode given to setMode is motionHost.
 */
public class Builder {
    Context context;
    Activity activity;
    /**
     * Stays DEFAULT, with no texture source, unless one of the three content setters runs.
     */
    int viewMode = SharkHeader.ContentType.DEFAULT;
    TextureSource textureSource;
    int modeValue = SharkHeader.PROJECTION_MODE_VSKING_ON_WALL;
    String modeExtra;
    SharkHeader.INotSupportCallback modeCallback;
    ModeOptions options = new ModeOptions();
    int viewportHost = SharkHeader.VIEWPORT_MODE_NORMAL;
    ViewportConfig viewportConfig = new ViewportConfig();
    MotionParams motionConfig = new MotionParams();
    ZoomParams touchSettings = new ZoomParams();
    int motionHost = SharkHeader.INTERACT_MODE_TOUCH;
    boolean eyePickEnabled;
    boolean autoRotationCruiseEnabled;
    SharkHeader.ITouchPickListener touchPickListener;
    SharkHeader.IEyePickListener eyePickListener;
    ScreenWrapper screenWrapper;
    SharkHeader.IGestureListener gestureListener;
    SharkHeader.ISharkLibStatus cruiseListener;
    SharkHeader.ISharkLibStatus touchListener;
    SharkHeader.ISharkLibStatus flatListener;

    public Builder(Activity activity) {
        this.activity = activity;
        // An activity is a context, so the same object serves both; createSharkLibrary later looks
        // up views in it.
        this.context = activity;
    }

    /** Video through a Surface: the callback receives it once the texture exists. */
    public Builder addSurfaceCallback(SharkHeader.IOnSurfaceReadyCallback callback) {
        viewMode = SharkHeader.ContentType.VIDEO_USE_SURFACE;
        textureSource = new SharkSurfaceTexture(callback);
        return this;
    }

    /** YUV frames pushed through the screen wrapper; no texture source is needed. */
    public Builder addStatusHelper(SharkHeader.IOnSurfaceReadyCallback callback) {
        viewMode = SharkHeader.ContentType.VIDEO_YUV_FRAME;
        // Clears any source chosen by an earlier content setter, since YUV frames need none.
        textureSource = null;
        return this;
    }

    /** A bitmap asked from the provider. */
    public Builder addBitmapCreator(SharkHeader.IBitmapProvider provider) {
        viewMode = SharkHeader.ContentType.BITMAP;
        textureSource = new SharkBitmapTexture(provider);
        return this;
    }

    /** The distortion parameter string. */
    public Builder setImage(String params) {
        modeExtra = params;
        return this;
    }

    public Builder setMode(int interactMode) {
        motionHost = interactMode;
        return this;
    }

    public Builder setViewMode(int viewportMode) {
        viewportHost = viewportMode;
        return this;
    }

    /** The player wraps the texture source chosen before. */
    public Builder setPlayer(ModePlayer player) {
        // Captures the current source, so call this after the content setter. A later content
        // setter replaces the player rather than its source.
        player.setSource(textureSource);
        // The player becomes the source handed to the library, so all texture calls go through it.
        textureSource = player;
        return this;
    }

    public Builder setInstallMode(int projectionMode) {
        modeValue = projectionMode;
        return this;
    }

    public Builder setCallback(SharkHeader.INotSupportCallback callback) {
        modeCallback = callback;
        return this;
    }

    /** Whether the auto-rotation cruise may be used; it starts on StatusCruiseOn. */
    public Builder setAutoRotationCruiseEnable(boolean enabled) {
        autoRotationCruiseEnabled = enabled;
        return this;
    }

    public Builder setOptions(ModeOptions options) {
        // Stored as given, so a null here replaces the default options.
        this.options = options;
        return this;
    }

    public Builder setViewport(ViewportConfig config) {
        // Stored as given, so a null here replaces the default viewport config.
        viewportConfig = config;
        return this;
    }

    /**
     * Draws into the GLSurfaceView or GLTextureView of the activity with the given id.
     */
    public SharkLibrary createSharkLibrary(int glViewId) {
        View view = activity.findViewById(glViewId);
        // Any view that is not a GLSurfaceView is cast to GLTextureView. The id must therefore
        // name one of the two, or the cast throws ClassCastException.
        if (view instanceof GLSurfaceView) {
            return setScreen(ScreenWrapper.wrapSurfaceView((GLSurfaceView) view));
        }
        return setScreen(ScreenWrapper.wrapTextureView((GLTextureView) view));
    }

    public SharkLibrary setScreen(ScreenWrapper screenWrapper) {
        this.screenWrapper = screenWrapper;
        // Passes this builder, not a copy, so its fields are read when the library is constructed.
        return new SharkLibrary(this);
    }
}
