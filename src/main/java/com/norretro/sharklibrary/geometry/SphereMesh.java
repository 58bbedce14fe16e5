/*
 * Builds a dome mesh from a circular region of a source image. Each image ring point is lifted to
 * the height curve, then projected onto a sphere of radius 18 by normalising its length. With
 * isOnWall, z is instead the outer-edge curve height divided by the point's length, while x and y
 * stay normalised. Rings and segments match CylinderMesh, but all 37 bands are indexed. A static
 * helper logs the index pattern of a small grid.
 */
package com.norretro.sharklibrary.geometry;

import android.content.Context;
import android.graphics.RectF;
import android.test.FlakyTest;

import com.norretro.sharklibrary.strategy.mode.PanoramaMetrics;
import com.norretro.sharklibrary.util.SharkLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

/**
 * 作用:  球体类
 */
public class SphereMesh extends Mesh {


    private boolean isOnWall;
    private RectF bounds;

    private PanoramaMetrics params;

    // 纹理坐标
    private float[] texCoords;

    public SphereMesh(RectF bounds, PanoramaMetrics params, boolean isOnWall) {
        this.radius = 1.0F;

        this.bounds = bounds;
        this.params = params;

        this.isOnWall = isOnWall;
    }

    private float radius;

    private float curveHeight(float radius) {
        // 多项式拟合
        return (float) (100 * (params.coef0 + params.coef2 * radius * radius + params.coef3 * radius * radius * radius + params.coef4 * radius * radius * radius * radius));
    }

    private void buildMesh(float scale, boolean isOnWall, SphereMesh mesh) {


        // 37 rings and 150 segments give 38 × 151 = 5,738 vertices and 37 × 150 × 6 = 33,300
        // indices, all within short range.
        int rows = (int) ((float) 150.0 / 2 * 0.5f);
        int cols = 150;
        int row = rows + 1; // 顶点行数比分段数多1
        int col = cols + 1; // 顶点列数比分段数多1，首尾两列重合以闭合圆周


        float[] positions = new float[row * col * 3];

        float[] texCoords = new float[row * col * 2];

        // 按照顶点连接顺序排成索引数组indices
        short[] indices = new short[rows * cols * 6];

        int texIndex = 0;
        int pointIndex = 0;

        // The curve height at the outer edge of the image circle, used only when isOnWall is set.
        float radius2 = curveHeight((float) (params.diameter / 2.0));

        for (short i = 0; i < row; i++) {
            float currentRadius = (float) (params.diameter / 2.0 * i / rows);
            for (int j = 0; j < col; j++, j = j++) {

                float theta = (float)(Math.PI * 2) * j / cols;

                // x轴坐标
                float xPoint = (float) (currentRadius * Math.cos(theta));
                // y轴坐标
                float yPoint = (float) (currentRadius * Math.sin(theta));;
                // z轴坐标
                float zPoint = curveHeight(currentRadius);

                // 纹理坐标
                float uPoint = (float) ((params.centerX + xPoint) / params.imageWidth);
                float vPoint = (float) ((params.centerY - yPoint) / params.imageHeight);

                // Dividing by the full 3D length puts the lifted point on the unit sphere before
                // scaling; for a point (3, 0, 4), r = 5 and the result is (0.6, 0, 0.8).
                float r = (float) Math.sqrt(xPoint * xPoint + yPoint * yPoint + zPoint * zPoint);

                float xPoint2 = xPoint / r;
                float yPoint2 = yPoint / r;
                float zPoint2 = zPoint / r;



                // Here z comes from the edge height instead of the point's own, so the point
                // leaves the unit sphere; x and y keep their normalised values.
                if (isOnWall) {
                    zPoint2 = radius2 / r;
                }

                // Scale 18 from prepare gives a sphere of radius 18 when isOnWall is false.
                positions[pointIndex++] = xPoint2 * scale;
                positions[pointIndex++] = yPoint2 * scale;
                positions[pointIndex++] = zPoint2 * scale;

                texCoords[texIndex++] = uPoint;
                texCoords[texIndex++] = vPoint;
            }
        }

        int counter = 0;
        // Indexing starts at ring 0. There every column is the same point, so the first triangle
        // of each quad in that band has zero area.
        for (short i = 0; i < row - 1; i++) {
            for (int j = 0; j < cols; j++, j = j++) {
                // 顶点1
                indices[counter++] = (short) (i * col + j);
                // 顶点2
                indices[counter++] = (short) ((i + 1) * col + j);
                // 顶点3
                indices[counter++] = (short) (i * col + j + 1);
                // 顶点4
                indices[counter++] = (short) (i * col + j + 1);
                // 顶点5
                indices[counter++] = (short) ((i + 1) * col + j);
                // 顶点6
                indices[counter++] = (short) ((i + 1) * col + j + 1);
            }
        }

        // 初始化顶点坐标缓冲
        ByteBuffer bb = ByteBuffer.allocateDirect(positions.length * 4);
        bb.order(ByteOrder.nativeOrder()); // 设置字节顺序, 如 ： LITTLE_ENDIAN
        FloatBuffer positionBuffer = bb.asFloatBuffer();
        positionBuffer.put(positions);
        ((Buffer) positionBuffer).position(0);

        // 初始化纹理坐标缓冲
        ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        FloatBuffer texCoordBuffer = tbb.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        ((Buffer) texCoordBuffer).position(0);

        ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        ShortBuffer indexBuffer = ibb.asShortBuffer();
        indexBuffer.put(indices);
        ((Buffer) indexBuffer).position(0);

        // Both slots get the same buffers, as in CylinderMesh.
        mesh.setIndexBuffer(indexBuffer);
        mesh.setTexCoordBuffer(0, texCoordBuffer);
        mesh.setTexCoordBuffer(1, texCoordBuffer);
        mesh.setPositionBuffer(0, positionBuffer);
        mesh.setPositionBuffer(1, positionBuffer);
        mesh.setIndexCount(indices.length);
        mesh.texCoords = texCoords;
    }

    /**
     * Builds the same two-triangles-per-quad index pattern for a 2 × 8 grid, into a float array of
     * 3 × 8 × 6 = 144 entries, and logs it.
     */
    @FlakyTest
    private static void logIndexBuffer() {


        int rows = 2;
        int cols = 8;
        int row = rows + 1;
        int col = cols + 1;

        // 按照顶点连接顺序排成索引数组indices
        float[] indicesArray = new float[row * cols * 6];
        int counter = 0;
        for (short i = 0; i < row; i++) {
            for (int j = 0; j < cols; j++, j = j++) {
                // 顶点1
                indicesArray[counter++] = (short) (i * col + j);
                // 顶点2
                indicesArray[counter++] = (short) ((i + 1) * col + j);
                // 顶点3
                indicesArray[counter++] = (short) (i * col + j + 1);
                // 顶点4
                indicesArray[counter++] = (short) (i * col + j + 1);
                // 顶点5
                indicesArray[counter++] = (short) ((i + 1) * col + j);
                // 顶点6
                indicesArray[counter++] = (short) ((i + 1) * col + j + 1);
            }
        }

        SharkLog.info("查看索引内容： " + Arrays.toString(indicesArray));
    }

    @Override
    protected void prepare(Context context) {
        // Builds with scale 18 and the isOnWall flag fixed at construction.
        buildMesh(18F, isOnWall, this);
    }
}
