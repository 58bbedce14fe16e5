/*
 * Renders one cell per call. It activates the program, binds the texture unless the content is
 * YUV, sets the eye's viewport and matrices, then draws the mesh. A cell is skipped while no mesh
 * or program exists yet.
 */
package com.norretro.sharklibrary.controller.mode;

import android.content.Context;

import com.norretro.sharklibrary.Eye;
import com.norretro.sharklibrary.ShaderProgram;
import com.norretro.sharklibrary.entrance.SharkHeader;
import com.norretro.sharklibrary.geometry.Mesh;
import com.norretro.sharklibrary.plugin.Plugin;
import com.norretro.sharklibrary.plugin.config.SceneConfig;
import com.norretro.sharklibrary.texture.TextureSource;

/**
 * Draws the current mesh of the projection mode with the content's texture, once per cell. YUV
 * frames are bound by the renderer itself, on texture units 0 to 2.
 */
public class ModePlugin extends Plugin {
    private final SceneConfig scene;
    private ShaderProgram program;
    private volatile Mesh mesh;

    public ModePlugin(SceneConfig scene) {
        this.scene = scene;
    }

    void setMesh(Mesh mesh) {
        this.mesh = mesh;
    }

    @Override
    protected void init(Context context) {
        program = new ShaderProgram(scene.getViewMode());
        program.load(context);
        // A null texture, as with YUV frames, is skipped here and in destroy.
        if (scene.getTexture() != null) {
            scene.getTexture().create();
        }
    }

    @Override
    public void beforeRender(int totalWidth, int totalHeight) {
    }

    @Override
    public void render(int index, int cellWidth, int cellHeight, Eye eye) {
        // Read once, so a setMesh during this frame cannot mix two meshes in one draw.
        Mesh current = mesh;
        if (current == null || program == null) return;
        program.use();
        TextureSource texture = scene.getTexture();
        // A failed bind skips the cell, leaving it blank for this frame.
        if (scene.getViewMode() != SharkHeader.ContentType.VIDEO_YUV_FRAME
                && (texture == null || !texture.bind(program))) {
            return;
        }
        eye.setViewport(cellWidth, cellHeight);
        eye.draw(program);
        // Slot 0 is where meshes such as FlatMesh store their positions and texture coordinates.
        current.bindPosition(program, 0);
        current.bindTexCoord(program, 0);
        current.draw();
    }

    @Override
    public void destroy() {
        if (scene.getTexture() != null) {
            scene.getTexture().release();
        }
    }

    @Override
    protected boolean isRemovable() {
        return false;
    }
}
