/*
 * Compiles the fixed vertex shader together with one of three fragment shaders chosen by
 * sourceType, links them, and caches the uniform and attribute locations that
 * Eye.drawWithTransform and other callers read. load() must run on the GL thread with a current
 * context before use() or any getter; until then every handle reads 0.
 */
package com.norretro.sharklibrary;

import android.content.Context;
import android.opengl.GLES20;

import com.norretro.sharklibrary.util.DeviceUtil2;

public class ShaderProgram {
    private int sourceType;

    /**
     * The static handle holds the most recently loaded program; each instance's use() binds its own.
     * Uniform and attribute locations are stored per instance.
     */
    public static int program;

    private int linkedProgram;

    private int mvpLocation;
    private int mvLocation;
    private int textureLocation;
    private int positionLocation;
    private int texCoordLocation;

    /**
     * 0 selects the YUV shader, 2 a plain 2D texture, and any other value an external OES texture.
     */
    public ShaderProgram(int sourceType) {
        this.sourceType = sourceType;
    }

    public void use() {
        GLES20.glUseProgram(linkedProgram);
    }

    public void load(Context context) {
        String vertexShaderSource = vertexShaderSource(context);
        String fragmentShaderSource = fragmentShaderSource(context);
        int vertexShaderId = DeviceUtil2.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShaderId = DeviceUtil2.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        // The attribute names passed here match those that the vertex shader declares.
        program = DeviceUtil2.linkProgram(vertexShaderId, fragmentShaderId, new String[]{"a_Position", "a_TexCoordinate"});
        linkedProgram = program;
        mvpLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
        // None of the shown shader sources declares u_MVMatrix, so this reads -1, and GL ignores
        // uniform uploads to location -1.
        mvLocation = GLES20.glGetUniformLocation(program, "u_MVMatrix");
        // With source type 0 the shader samples SamplerY, SamplerU and SamplerV instead, so
        // u_Texture is not found and this reads -1.
        textureLocation = GLES20.glGetUniformLocation(program, "u_Texture");
        positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
    }

    public int getMvpLocation() {
        return mvpLocation;
    }

    protected String vertexShaderSource(Context context) {
        // Passes texture coordinates through and transforms positions by the MVP matrix alone.
        return "uniform mat4 u_MVPMatrix;\n" +
                "attribute vec4 a_Position;\n" +
                "attribute vec2 a_TexCoordinate;\n" +
                "varying vec2 v_TexCoordinate;\n" +
                "void main(){\n" +
                "    v_TexCoordinate = a_TexCoordinate;\n" +
                "    gl_Position = u_MVPMatrix * a_Position;\n" +
                "}";
    }

    public int getMvLocation() {
        return mvLocation;
    }

    protected String fragmentShaderSource(Context context) {
        return ShaderSources.getFragmentSource(context, sourceType);
    }

    public int getTextureLocation() {
        return textureLocation;
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getTexCoordLocation() {
        return texCoordLocation;
    }

    private static class ShaderSources {
        static String getFragmentSource(Context context, int sourceType) {
            switch (sourceType) {
                case 0:
                    // Each plane's value sits in the red channel, and chroma is centred by
                    // subtracting 0.5; the column-major mat3 gives R = Y + 1.13983·V, G = Y −
                    // 0.39465·U − 0.58060·V and B = Y + 2.03211·U.
                    return "precision mediump float;\n" +
                            "varying vec2 v_TexCoordinate;\n" +
                            "uniform sampler2D SamplerY;\n" +
                            "uniform sampler2D SamplerU;\n" +
                            "uniform sampler2D SamplerV;\n" +
                            "void main(){\n" +
                            "    mediump vec3 yuv;\n" +
                            "    lowp vec3 rgb;\n" +
                            "    yuv.x = texture2D(SamplerY, v_TexCoordinate).r;\n" +
                            "    yuv.y = texture2D(SamplerU, v_TexCoordinate).r - 0.5;\n" +
                            "    yuv.z = texture2D(SamplerV, v_TexCoordinate).r - 0.5;\n" +
                            "    rgb = mat3( 1, 1, 1,   0, -0.39465,2.03211,    1.13983, -0.58060,   0) * yuv;\n" +
                            "    gl_FragColor = vec4(rgb, 1);\n" +
                            "}";
                case 2:
                    return "precision mediump float;\n" +
                            "uniform sampler2D u_Texture;\n" +
                            "varying vec2 v_TexCoordinate;\n" +
                            "void main(){\n" +
                            "    gl_FragColor =  texture2D(u_Texture, v_TexCoordinate);\n" +
                            "}\n";
                default:
                    // samplerExternalOES needs the texture bound to GL_TEXTURE_EXTERNAL_OES rather
                    // than GL_TEXTURE_2D, and the extension directive must come before any other
                    // code in the source.
                    return "#extension GL_OES_EGL_image_external : require\n" +
                            "precision mediump float;\n" +
                            "uniform samplerExternalOES u_Texture;\n" +
                            "varying vec2 v_TexCoordinate;\n" +
                            "void main(){\n" +
                            "    gl_FragColor =  texture2D(u_Texture, v_TexCoordinate);\n" +
                            "}\n";
            }
        }
    }
}
