/*
 * Static helpers: a check of the device's OpenGL ES version, plus shader compile and program link
 * steps. On failure these log the GL info log, free the object and return 0, so the caller has to
 * test for 0.
 */
package com.norretro.sharklibrary.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;

/**
 * Device and OpenGL ES 2 helpers.
 */
public class DeviceUtil2 {

    public static boolean supportsGLES2(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 is ES 2.0 and
        // any higher version also passes.
        return info != null && info.reqGlEsVersion >= 0x20000;
    }

    /**
     * Returns the shader id, or 0 when it does not compile.
     */
    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            SharkLog.warn("shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Binds the attribute names to locations 0, 1... before linking. Returns 0 when linking fails.
     */
    public static int linkProgram(int vertexShader, int fragmentShader, String[] attributes) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        // Attribute bindings take effect only at link time, so they must come before
        // glLinkProgram. Attribute i gets location i; for example, {"aPosition", "aTexCoord"}
        // gives 0 and 1.
        for (int i = 0; attributes != null && i < attributes.length; i++) {
            GLES20.glBindAttribLocation(program, i, attributes[i]);
        }
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            SharkLog.warn("program link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Reads one error flag through glGetError and logs it with the label; any other queued errors
     * wait for later calls.
     */
    public static void checkGlError(String label) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            SharkLog.warn(label + ": glError " + error);
        }
    }
}
