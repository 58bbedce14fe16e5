/*
 * Builds a 38 x 151 vertex grid on a flat rectangle. Each vertex gets the image point at its ring
 * radius and angle, so drawing the grid with the camera image unwraps the ring. All geometry comes
 * from PanoramaMetrics: ring centre, diameter and image size. The results fill buffer slot 0,
 * which the mode plugin later binds.
 */
package com.norretro.sharklibrary.geometry;

import android.content.Context;

import com.norretro.sharklibrary.strategy.mode.PanoramaMetrics;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * The fisheye ring unwrapped onto a plane (mode 303): the angle around the centre runs along x,
 * the radius along y, from the inner ring at the bottom to the rim at the top. The plane is 4:1,
 * 36 wide, at z = -18, seen by an orthographic eye.
 */
public class FlatMesh extends Mesh {
    private final PanoramaMetrics params;

    public FlatMesh(PanoramaMetrics params) {
        this.params = params;
    }

    @Override
    protected void prepare(Context context) {
        // The same grid as the cylinder: 37 ring steps, of which the inner 30 % are left out, and
        // 150 angle steps.
        int rows = (int) ((float) 150.0 / 2 * 0.5f);
        int cols = 150;
        int row = rows + 1;
        int col = cols + 1;
        float startRatio = 0.3f;
        float halfWidth = 18f;
        float halfHeight = 4.5f;

        float[] positions = new float[row * col * 3];
        float[] texCoords = new float[row * col * 2];
        short[] indices = new short[rows * cols * 6];
        int p = 0;
        int t = 0;
        for (int i = 0; i < row; i++) {
            // The radius grows linearly from 30 % of the half-diameter at row 0 to the full
            // half-diameter at the last row. With diameter 1000 that is 150 to 500 pixels.
            float radius = (float) (params.diameter / 2.0 * (startRatio + (1 - startRatio) * i / rows));
            for (int j = 0; j < col; j++) {
                // Columns 0 and 150 map to angles 0 and 2 pi, so the first and last columns share
                // texture points and the ring closes without a gap.
                double theta = Math.PI * 2 * j / cols;
                positions[p++] = -halfWidth + 2 * halfWidth * j / cols;
                positions[p++] = -halfHeight + 2 * halfHeight * i / rows;
                positions[p++] = -18f;
                texCoords[t++] = (float) ((params.centerX + radius * Math.cos(theta)) / params.imageWidth);
                // Image y grows downward, so the sine is subtracted. Dividing by the image size
                // puts both coordinates in 0 to 1.
                texCoords[t++] = (float) ((params.centerY - radius * Math.sin(theta)) / params.imageHeight);
            }
        }
        int counter = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // Two triangles per grid square, 6 indices each: 37 x 150 x 6 = 33300.
                indices[counter++] = (short) (i * col + j);
                indices[counter++] = (short) ((i + 1) * col + j);
                indices[counter++] = (short) (i * col + j + 1);
                indices[counter++] = (short) (i * col + j + 1);
                indices[counter++] = (short) ((i + 1) * col + j);
                indices[counter++] = (short) ((i + 1) * col + j + 1);
            }
        }
        FloatBuffer positionBuffer = ByteBuffer.allocateDirect(positions.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        positionBuffer.put(positions);
        ((Buffer) positionBuffer).position(0);
        FloatBuffer texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(texCoords);
        ((Buffer) texCoordBuffer).position(0);
        ShortBuffer indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices);
        ((Buffer) indexBuffer).position(0);

        setIndexBuffer(indexBuffer);
        setTexCoordBuffer(0, texCoordBuffer);
        setPositionBuffer(0, positionBuffer);
        setIndexCount(indices.length);
    }
}
