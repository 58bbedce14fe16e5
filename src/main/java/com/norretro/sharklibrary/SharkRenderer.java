/*
 * Draws a GLSurfaceView frame by splitting the surface into a grid of 1, 2, 4 or 15 cells and, for
 * each cell, running the active mode plugin and then every decoration plugin with that cell's Eye.
 * The Builder supplies the port count source, the mode and eye source, the decoration plugins and
 * a task queue. onSurfaceChanged records the surface size and clears the cached port count, so the
 * next onDrawFrame recomputes the cell size. updateFrame copies a YUV frame into a shared array,
 * and onDrawFrame uploads that array as three luminance textures when the texture path is on.
 * Queued tasks run on the GL thread at each surface change and at the start of each frame.
 */
package com.norretro.sharklibrary;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;

import com.norretro.sharklibrary.plugin.DefaultLayer;
import com.norretro.sharklibrary.plugin.Layer;
import com.norretro.sharklibrary.plugin.Plugin;
import com.norretro.sharklibrary.plugin.PluginManager;
import com.norretro.sharklibrary.controller.mode.ModeController;
import com.norretro.sharklibrary.controller.viewport.ViewportController;
import com.norretro.sharklibrary.util.DeviceUtil2;
import com.norretro.sharklibrary.util.SharkLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SharkRenderer implements GLSurfaceView.Renderer{

    private static final String TAG ="SharkRenderer";  // 日志打印tag

    /**
     * Used to resolve colour resources and passed to layer and plugin setup on every frame.
     */
    private final Context context;

    // 背景色alpha
    private float alpha;
    // 背景色red
    private float red;
    // 背景色green
    private float green;
    // 背景色blue
    private float blue;
    // 外部获取viewport的接口变量
    private ViewportController portProvider;
    // 图层管理
    private Layer layer;
    // 模式管理
    private ModeController sceneProvider;
    // 是否使用纹理渲染：预留字段
    private boolean useTextures;

    // 获取可视区域数量
    private int visiblePorts;
    // 当前可视区域数量
    private int portCount = 0; // 当前可视区域， 默认为0
    // 拼接单位宽
    private int cellWidth;
    // 拼接单位高
    private int cellHeight;
    // YUV Buffer
    private ByteBuffer yuvDirectBuffer;
    // yuv数组
    private byte[] yuvBytes;
    // y纹理
    private int textureY;
    // u纹理
    private int textureU;
    // v纹理
    private int textureV;
    // yuv帧宽
    private int frameWidth;
    // yuv帧高
    private int frameHeight;

    // 插件管理
    private PluginManager decorations;
    // GL线程任务队列
    private TaskQueue frameSource;
    // viewport  桌面布局屏幕大小信息
    private int viewWidth;

    /**
     * Set only in onSurfaceChanged, so until the first surface change both sizes are 0 and every
     * cell works out to 0 by 0.
     */
    private int viewHeight;

    private SharkRenderer(Builder builder) {
        this.context = builder.context;
        this.portProvider = builder.portProvider;
        this.sceneProvider = builder.sceneProvider;
        this.decorations = builder.decorations;
        this.frameSource = builder.frameSource;
        // Mode 0 selects the texture path, and an unset int is 0, so a Builder without setMode
        // also gets it.
        this.useTextures = builder.mode == 0;
        // The layer gets the same viewport controller that the renderer polls for the port count.
        this.layer = new DefaultLayer(portProvider);
        if (useTextures){
            // 若使用纹理渲染，则创建一帧大小的字节Buff，用于存放每一帧的yuv数据
            int bufSize = 1280 * 1920 * 3 / 2;
            // The array and the direct buffer share one fixed capacity of 1280 × 1920 × 3 / 2 =
            // 3,686,400 bytes, so a frame may have at most 2,457,600 pixels; 1920 × 1080 needs
            // 3,110,400 bytes and fits.
            yuvBytes = new byte[bufSize];
            yuvDirectBuffer = ByteBuffer.allocateDirect(bufSize);
        }
    }

    /**
     * The context is set here. frameSource, both providers and decorations are dereferenced on
     * every frame, so all of them must be set before build.
     */
    public static Builder builder(Context context) {
        Builder builder = new Builder();
        builder.context = context;
        return builder;
    }

    /**
     * 上传yuv纹理
     */
    private void uploadYuvTextures(byte[] yuvFrame, int width, int height) {
        // 预留字段 ： 用于yuv纹理渲染
        if (!useTextures) {
            return; // 直接返回
        }

        // 激活纹理0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // 绑定y纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureY);
        // 为纹理填入2D图片
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, toDirectBuffer(yuvFrame,0,yuvFrame.length));
        // 线性过滤，应用于放大和缩小
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // CLAMP_TO_EDGE 表示：针对在0.0 到 1.0 之外的值，使用最近的0 或 1 的纹理坐标
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // Planes are read as Y, then U, then V, and each chroma plane is a quarter of the luma
        // size. For 1280 × 720, U starts at byte 921,600 and V at 1,152,000, and each is 640 ×
        // 360.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureU);
        // The one direct buffer is refilled for each plane. This works because glTexImage2D reads
        // the client data before it returns, before the next toDirectBuffer call overwrites it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_LUMINANCE,width/2, height/2,0,GLES20.GL_LUMINANCE,GLES20.GL_UNSIGNED_BYTE,toDirectBuffer(yuvFrame, width *height,yuvFrame.length - width *height));
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureV);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_LUMINANCE,width/2, height/2,0,GLES20.GL_LUMINANCE,GLES20.GL_UNSIGNED_BYTE,toDirectBuffer(yuvFrame, width *height*5/4,yuvFrame.length - width *height*5/4));
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // 将YUV采样器绑定到纹理单元0、1、2
        int samplerY = GLES20.glGetUniformLocation(ShaderProgram.program, "SamplerY");
        int samplerU = GLES20.glGetUniformLocation(ShaderProgram.program, "SamplerU");
        int samplerV = GLES20.glGetUniformLocation(ShaderProgram.program, "SamplerV");

        // Sampler uniforms take texture unit numbers, not texture names, so 0, 1 and 2 match the
        // GL_TEXTURE0, GL_TEXTURE1 and GL_TEXTURE2 units bound above.
        GLES20.glUniform1i(samplerY, 0);
        GLES20.glUniform1i(samplerU, 1);
        GLES20.glUniform1i(samplerV, 2);
    }

    /**
     * Copies bytes from start for length bytes into the one shared direct buffer and rewinds it so
     * GL reads from its start. Every call returns the same object, so its content holds only until
     * the next call. A length above the buffer's capacity makes put throw BufferOverflowException.
     */
    private ByteBuffer toDirectBuffer(byte[] bytes, int start, int length) {
        ((Buffer) yuvDirectBuffer).clear();
        yuvDirectBuffer.order();
        yuvDirectBuffer.put(bytes, start, length);
        ((Buffer) yuvDirectBuffer).position(0);

        return yuvDirectBuffer;
    }

    /**
     * 创建Builder
     */
    public static class Builder {

        private Context context;

        private ViewportController portProvider;

        private ModeController sceneProvider;

        private TaskQueue frameSource;

        private PluginManager decorations;

        /**
         * 0 turns on YUV texture upload; any other value leaves the YUV array and buffer
         * unallocated, and uploadYuvTextures returns at once.
         */
        private int mode;

        private Builder() {
        }

        public Builder setMode(int value) {
            this.mode = value;
            return this;
        }

        public Builder setDecorations(PluginManager value) {
            this.decorations = value;
            return this;
        }

        public Builder setSceneProvider(ModeController value) {
            this.sceneProvider = value;
            return this;
        }

        public Builder setPortProvider(ViewportController value) {
            this.portProvider = value;
            return this;
        }

        public Builder setFrameSource(TaskQueue value) {
            this.frameSource = value;
            return this;
        }

        public SharkRenderer build() {
            return new SharkRenderer(this);
        }

    }


    /**
     * 为背景色的控制提供第二个接口
     */
    public void setBackgroundColorRes(@ColorRes int value) {
        // Resolves the resource through the application context, then applies it exactly as
        // setBackgroundColor does.
        setBackgroundColor(
                context.getApplicationContext().getResources().getColor(value));
    }

    /**
     * 刷新帧的显示
     */
    public void updateFrame(byte[] frame, int width, int height) {
       SharkLog.log("全景库渲染器接收到yuv帧， width=" + width + "; height=" + height);
        // One planar 4:2:0 frame is width × height × 3 / 2 bytes, for 1280 × 720 that is
        // 1,382,400. frame must hold at least that many bytes and the count must fit yuvBytes, or
        // arraycopy throws.
        int num = width * height * 3 / 2;
        System.arraycopy(frame, 0, yuvBytes, 0, num);
        // The stored size is what each later onDrawFrame passes to uploadYuvTextures, until the
        // next frame arrives.
        frameWidth = width;
        frameHeight = height;
    }

    /**
     * 背景色的控制
     * @param value 十六进制颜色值
     */
    public void setBackgroundColor(@ColorInt int value) {
        // Each channel is scaled from 0–255 to 0–1 for glClearColor; 0x80FF0000 gives a ≈ 0.502, r
        // = 1, g = 0 and b = 0.
        alpha = ((float) Color.alpha(value)) / 255;
        red = ((float) Color.red(value)) / 255;
        green = ((float) Color.green(value)) / 255;
        blue = ((float) Color.blue(value)) / 255;
        SharkLog.debug("颜色控制     资源解析后的各分量： a:%f, r:%f, g:%f, b:%f.", alpha, red, green, blue);
    }

    /**
     * 每一帧都会调用该方法绘制内容。
     *
     * @param gl GL10实例，（可以不用，需要使用的可以在这里进行转换为实现类GL11...等进行使用）。
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // Queued tasks run before anything is drawn, so their GL changes apply to this frame.
        frameSource.runPending();
        // 设置清除颜色缓冲区的颜色
        GLES20.glClearColor(red, green, blue, alpha);
        // 清除颜色缓冲区和深度缓冲区
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        DeviceUtil2.checkGlError("SharkRenderer onDrawFrame 1");

        // 返回当前分屏可视区域个数（1,2,4,15）
        visiblePorts = portProvider.getVisiblePortCount();
        SharkLog.verbose("getVisiblePortCount() = " + visiblePorts);
        // 若当前可视区域发生变化，则重新设置拼接参数
        if (portCount != visiblePorts) {
            // Cell size is recomputed when the port count or the surface size changes
            // (onSurfaceChanged clears portCount). On 1920 x 1080: 1 gives
            // 1920 x 1080, 2 gives 960 x 1080, 4 gives 960 x 540, and 15 gives 384 x 360.
            portCount = visiblePorts;
            // 单屏或2分屏
            if (portCount <= 2) {
                // With one port the cell is the full width. With two, the cells are half width,
                // side by side, at full height.
                cellWidth = (int) (viewWidth * 1.0F / portCount);
                cellHeight = viewHeight;
            } else if (portCount == 4) { // 四分屏
                cellWidth = (int) (viewWidth * 1.0F / 2.0F);
                cellHeight = (int) (viewHeight * 1.0F / 2.0F);
            } else {
                // 若既不为1，也不为2，也不为4，也不为15， default直接返回（只接受1,2,4,15参数值）
                if (portCount != 15) {
                    // This frame ends after the clear, and portCount already holds the new value.
                    return;
                }
                // 15分屏
                cellWidth = (int) (viewWidth * 1.0F / 5.0F);
                cellHeight = (int) (viewHeight * 1.0F / 3.0F);
            }
        }

        // [图层初始化]
        // 图层开始初始化
        layer.init(context);
        // 图层初始化完毕
        layer.beginDraw(viewWidth, viewHeight, portCount);

        // 获取视角
        List<Eye> eyes = sceneProvider.getEyes();
        // 获取被激活的模式
        Plugin plugin = sceneProvider.getModePlugin();
        // [模式初始化]
        if (plugin != null) {
            // Setup and resize run on every frame before any cell is drawn, so each plugin gets
            // them repeatedly, not once.
            plugin.setup(context);
            plugin.resize(viewWidth, viewHeight);
        }

        // [插件初始化]
        // 初始化插件，并遍历插件信息，给插件提供图层上下文信息
        for (Plugin decoration : decorations.getPlugins()) {
            decoration.setup(context);
            decoration.resize(viewWidth, viewHeight);
        }

        // [执行绘制]
        for (int i = 0; i < portCount && i < eyes.size(); i++) {
            // Drawing stops at the smaller of portCount and the eye count, so cells without an eye
            // show only the clear colour.
            Eye eye = eyes.get(i);

            // 若是四分屏或双屏
            if (portCount <= 4) {
                // Up to 4 ports use 2 columns, filled left to right from the GL origin at the
                // bottom left. With 4 ports on 1920 × 1080, i = 2 gives x = 0 and y = 540, the
                // upper-left cell.
                int x = cellWidth * (i % 2);
                int y = cellHeight * (i / 2);
                GLES20.glViewport(x, y, cellWidth, cellHeight);
                GLES20.glScissor(x, y, cellWidth, cellHeight);
            } else if (portCount == 15){ // 若为十五分屏
                // Fifteen ports use 5 columns and 3 rows; on 1920 × 1080, i = 7 gives x = 768 and
                // y = 360.
                int x = cellWidth * (i % 5);
                int y = cellHeight * (i / 5);
                GLES20.glViewport(x, y, cellWidth, cellHeight);
                GLES20.glScissor(x, y, cellWidth, cellHeight);
            }

            // The scissor box matches the viewport, so draws for one cell stay inside it. It is
            // switched off again after the cell.
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);

            // YUV 纹理绘制
            uploadYuvTextures(yuvBytes, frameWidth, frameHeight);
            // 模式绘制
            if (plugin != null) {
                // Each cell gets the mode plugin first, then the decorations in getPlugins order,
                // all with the cell index, the cell size and that cell's eye.
                plugin.draw(i, cellWidth, cellHeight, eye);
            }

            // 插件绘制
            for (Plugin decoration : decorations.getPlugins()) {
                decoration.draw(i, cellWidth, cellHeight, eye);
            }

            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        }
        // Runs once after all cells, with the same size and port count that beginDraw received.
        layer.endDraw(viewWidth, viewHeight, portCount);
    }

    /**
     * surface大小发生变化时调用
     * @param gl      GL10实例，（可以不用，需要使用的可以在这里进行转换为实现类GL11...等进行使用）。
     * @param width   Surface的宽度。
     * @param height  Surface的高度。
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        // 以下是yuv纹理渲染，预留字段
        if (useTextures) {
            // New texture names are generated at every surface change, and the latest three
            // replace the values in textureY, textureU and textureV.
            int textures[] = new int[1];
            int textures1[] = new int[1];
            int textures2[] = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glGenTextures(1, textures1, 0);
            GLES20.glGenTextures(1, textures2, 0);

            textureY = textures[0];
            textureU = textures1[0];
            textureV = textures2[0];
        }

        this.viewWidth = width;
        this.viewHeight = height;
        // Zeroing portCount makes onDrawFrame recompute the cell size for the new surface, even
        // when the port count is unchanged.
        portCount = 0;

        SharkLog.info("SharkRender   onSurfaceChanged");
        // 执行GL线程上的待处理任务
        frameSource.runPending();
    }

    /**
     * 在这可以完成一些状态控制，如：GL10.GL_DITHER、GL10.GL_CULL_FACE、GL10.GL_DEPTH_TEST等的开关设置
     *
     * @param gl     GL10实例，（可以不用，需要使用的可以在这里进行转换为实现类GL11...等进行使用）。
     * @param config EGLConfig实例， (可以不用)。
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // 启用深度测试
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }
}
