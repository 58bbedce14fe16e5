/*
 * Draws video frames with OpenGL ES 2.0. onYUVData copies each frame under frameLock on the
 * feeding thread. On the GL thread, onDrawFrame uploads a new frame into three luminance textures
 * (Y, U, V) and draws a full-view quad whose shader converts it to RGB. Touch handlers change
 * scale and the pixel offsets, which the draw turns into a clip-space scale and shift; clampOffset
 * keeps each offset within (scale - 1) * size / 2. Frames are taken only between Start and Stop,
 * and onSurfaceCreated must run before drawing because it builds the program, textures and quad.
 */
package arz.comone.p2pcry.meye.function;

import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Gravity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws I420 (YUV 4:2:0 planar) frames over the whole view, zoomed between minScale and maxScale
 * and panned within the zoomed picture, so the picture always covers the view.
 */
public class GLRenderCustom implements GLSurfaceView.Renderer {
    public final float minScale = 1.0f;
    public final float midScale = 2.0f;
    public final float maxScale = 4.0f;

    /**
     * u_Transform.xy scales the quad and u_Transform.zw shifts it, both in clip space.
     */
    private static final String VERTEX_SHADER =
            "uniform vec4 u_Transform;\n" +
            "attribute vec2 a_Position;\n" +
            "attribute vec2 a_TexCoord;\n" +
            "varying vec2 v_TexCoord;\n" +
            "void main() {\n" +
            "    v_TexCoord = a_TexCoord;\n" +
            "    gl_Position = vec4(a_Position * u_Transform.xy + u_Transform.zw, 0.0, 1.0);\n" +
            "}";
    /**
     * GLSL fills mat3 column by column, so R = Y + 1.13983 V, G = Y - 0.39465 U - 0.58060 V and B
     * = Y + 2.03211 U, with U and V first centred by subtracting 0.5.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 v_TexCoord;\n" +
            "uniform sampler2D SamplerY;\n" +
            "uniform sampler2D SamplerU;\n" +
            "uniform sampler2D SamplerV;\n" +
            "void main() {\n" +
            "    vec3 yuv = vec3(texture2D(SamplerY, v_TexCoord).r, texture2D(SamplerU, v_TexCoord).r - 0.5,\n" +
            "            texture2D(SamplerV, v_TexCoord).r - 0.5);\n" +
            "    gl_FragColor = vec4(mat3(1, 1, 1, 0, -0.39465, 2.03211, 1.13983, -0.58060, 0) * yuv, 1.0);\n" +
            "}";
    /**
     * Four vertices of x, y, u, v. Texture v is 1 at clip y -1, so the frame's first row appears
     * at the top.
     */
    private static final float[] QUAD = {-1, -1, 0, 1, 1, -1, 1, 1, -1, 1, 0, 0, 1, 1, 1, 0};

    /**
     * The zoom state is volatile because touch handling writes it on the UI thread while the GL
     * thread reads it.
     */
    private volatile float scale = minScale;
    // Offset of the picture's centre from the view's centre, in view pixels.
    private volatile float offsetX;
    private volatile float offsetY;
    private volatile int viewWidth;
    private volatile int viewHeight;
    private volatile boolean running;

    /**
     * Guards frame, frameWidth, frameHeight and frameDirty, which the feeding thread writes and
     * the GL thread reads.
     */
    private final Object frameLock = new Object();
    private byte[] frame;
    private int frameWidth;
    private int frameHeight;
    /**
     * True when frame holds data not yet uploaded; it spares re-uploading the same frame on every
     * draw.
     */
    private boolean frameDirty;

    private int program;
    private final int[] textures = new int[3];
    private ByteBuffer uploadBuffer;
    private FloatBuffer quad;

    public void Start() {
        running = true;
    }

    public void Stop() {
        running = false;
        // Dropping the frame makes the next onDrawFrame leave the view black.
        synchronized (frameLock) {
            frame = null;
            frameDirty = false;
        }
    }

    public void Reset() {
        scale = minScale;
        offsetX = 0;
        offsetY = 0;
    }

    public int OnFunction(int nID) {
        return 0;
    }

    public float getCurrentScale() {
        return scale;
    }

    /** Keeps a copy of the frame for the next draw; frames are dropped while stopped. */
    public void onYUVData(byte[] data, int width, int height) {
        if (!running || data == null) return;
        // 640x480 gives 460800 bytes. Data shorter than that makes arraycopy throw.
        int size = width * height * 3 / 2;
        synchronized (frameLock) {
            // A new array is allocated only when the frame size changes.
            if (frame == null || frame.length != size) frame = new byte[size];
            System.arraycopy(data, 0, frame, 0, size);
            frameWidth = width;
            frameHeight = height;
            frameDirty = true;
        }
    }

    /** Moves the picture by dx, dy view pixels, as far as the zoomed picture reaches. */
    public void dealDrag(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
        clampOffset();
    }

    /** Multiplies the zoom by factor, keeping the picture point under focus in place. */
    public void dealScale(float factor, PointF focus) {
        // Example: view 1000x600, scale 1, offset 0, factor 2, focus (750, 300). Then fx = 250 and
        // offsetX = 250 - 250 * 2 = -250. The picture point 250 px right of centre is again under
        // the finger, because -250 + 250 * 2 = 250.
        float newScale = Math.max(minScale, Math.min(maxScale, scale * factor));
        // The factor actually used after the limits: already at 4 with factor 2, applied is 1 and
        // the offsets stay put.
        float applied = newScale / scale;
        float fx = focus.x - viewWidth / 2f;
        float fy = focus.y - viewHeight / 2f;
        offsetX = fx - (fx - offsetX) * applied;
        offsetY = fy - (fy - offsetY) * applied;
        scale = newScale;
        clampOffset();
    }

    /**
     * Null when the picture can still move in the direction of the fling. Otherwise the edge that
     * was hit: x is the direction (Gravity.LEFT/RIGHT/TOP/BOTTOM, the way the fling went) and y how
     * far the picture is panned on that axis, in view pixels.
     */
    public Point isCanDrag(float velocityX, float velocityY) {
        // The axis with the larger speed decides; equal speeds count as horizontal.
        if (Math.abs(velocityX) >= Math.abs(velocityY)) {
            float limit = maxOffset(viewWidth);
            boolean toRight = velocityX > 0;
            // Example: scale 2 and width 1000 give a limit of 500, so a rightward fling at offsetX
            // 500 returns (RIGHT, 500). At scale 1 the limit is 0, so every fling returns an edge.
            if (toRight ? offsetX < limit : offsetX > -limit) return null;
            return new Point(toRight ? Gravity.RIGHT : Gravity.LEFT, (int) Math.abs(offsetX));
        }
        float limit = maxOffset(viewHeight);
        boolean down = velocityY > 0;
        if (down ? offsetY < limit : offsetY > -limit) return null;
        return new Point(down ? Gravity.BOTTOM : Gravity.TOP, (int) Math.abs(offsetY));
    }

    private float maxOffset(int size) {
        // Zero at scale 1, so there is no panning; at scale 3 with width 1000 it is 1000.
        return (scale - 1) * size / 2f;
    }

    private void clampOffset() {
        float limitX = maxOffset(viewWidth);
        float limitY = maxOffset(viewHeight);
        // Keeping the offset within the limit means the zoomed picture always covers the view.
        offsetX = Math.max(-limitX, Math.min(limitX, offsetX));
        offsetY = Math.max(-limitY, Math.min(limitY, offsetY));
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        // Attribute locations are bound before linking so they match indices 0 and 1 used in
        // onDrawFrame.
        GLES20.glBindAttribLocation(program, 0, "a_Position");
        GLES20.glBindAttribLocation(program, 1, "a_TexCoord");
        GLES20.glLinkProgram(program);
        // Textures belong to the GL context, so they are made again whenever the surface is
        // created.
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        synchronized (frameLock) {
            // After a new surface, a frame kept from before must be uploaded into the fresh
            // textures.
            frameDirty = frame != null;
        }
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // The limits depend on the view size, so the current offset is checked again.
        clampOffset();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (frameLock) {
            // Without a frame only the black clear is shown. The return also leaves the lock.
            if (frame == null) return;
            if (frameDirty) {
                frameDirty = false;
                // Uploading under the lock stops the feeding thread from replacing frame halfway
                // through the copy.
                upload();
            }
        }
        GLES20.glUseProgram(program);
        String[] samplers = {"SamplerY", "SamplerU", "SamplerV"};
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            // Texture units 0, 1 and 2 go to the Y, U and V samplers.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, samplers[i]), i);
        }
        // At least 1, so a draw before onSurfaceChanged does not divide by zero.
        float w = Math.max(viewWidth, 1);
        float h = Math.max(viewHeight, 1);
        // Pixels become clip units as 2 * offset / size, for example 250 of 1000 gives 0.5. y is
        // negated because view y grows downward and clip y upward.
        GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "u_Transform"),
                scale, scale, 2 * offsetX / w, -2 * offsetY / h);
        quad.position(0);
        // The stride is 16 bytes, four floats per vertex; position 2 is where the texture
        // coordinates begin.
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(0);
        quad.position(2);
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(1);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Uploads the Y, U and V planes of the frame; called with frameLock held. */
    private void upload() {
        // The upload buffer only grows, so frames of a smaller size reuse it.
        if (uploadBuffer == null || uploadBuffer.capacity() < frame.length) {
            uploadBuffer = ByteBuffer.allocateDirect(frame.length);
        }
        int ySize = frameWidth * frameHeight;
        // For 640x480, ySize is 307200, U starts there and V at 384000; each chroma plane is
        // 320x240 = 76800 bytes.
        int[] offsets = {0, ySize, ySize * 5 / 4};
        int[] widths = {frameWidth, frameWidth / 2, frameWidth / 2};
        int[] heights = {frameHeight, frameHeight / 2, frameHeight / 2};
        // Rows are packed with no padding, since a chroma row can be, for example, 175 bytes,
        // which is not a multiple of 4.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        for (int i = 0; i < 3; i++) {
            uploadBuffer.clear();
            uploadBuffer.put(frame, offsets[i], widths[i] * heights[i]).position(0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, widths[i], heights[i], 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, uploadBuffer);
        }
    }
}
