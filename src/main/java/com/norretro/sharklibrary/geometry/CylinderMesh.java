/*
 * Builds a cylinder wall mesh from a circular region of a source image. Rings of increasing image
 * radius become height bands on a cylinder of radius 18, and each band's height comes from a
 * polynomial in the image radius. The constructor only stores the metrics; prepare, which
 * AsyncLoader can run, fills the position, texture coordinate and index buffers held by Mesh. Only
 * rings from 30% of the radius outward are indexed for drawing.
 */
package com.norretro.sharklibrary.geometry;

import android.content.Context;
import android.graphics.RectF;

import com.norretro.sharklibrary.strategy.mode.PanoramaMetrics;
import com.norretro.sharklibrary.util.SharkLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class CylinderMesh extends Mesh {

    private RectF bounds;

    private PanoramaMetrics params;

    // 纹理坐标
    private float[] texCoords;

    public CylinderMesh(RectF bounds, PanoramaMetrics params) {
        this.radius = 1.0F;

        this.bounds = bounds;
        this.params = params;
    }

    private float radius;

    /**
     * Height for image radius r is 100 × (coef0 + coef2 r² + coef3 r³ + coef4 r⁴), with no linear
     * term.
     */
    private float curveHeight(float radius) {
        // 多项式拟合
        return (float) (100 * (params.coef0 + params.coef2 * radius * radius + params.coef3 * radius * radius * radius + params.coef4 * radius * radius * radius * radius));
    }

    private void buildMesh(float scale, CylinderMesh mesh) {

        SharkLog.debug("================ create vskingCylinderModel3D , isOnWall  ===================");

        // rows = (int)(75 × 0.5) = 37 rings and 150 segments, so there are 38 × 151 = 5,738
        // vertices, and every index fits in a short.
        int rows = (int) ((float) 150.0 / 2 * 0.5f);
        int cols = 150;
        int row = rows + 1; // 顶点行数比分段数多1
        int col = cols + 1; // 顶点列数比分段数多1，首尾两列重合以闭合圆周
        // 从该行开始生成索引，之前的行不参与绘制
        int startRow = (int) (0.3f * rows);

        // startRow = (int)(0.3 × 37) = 11, so 26 bands of 150 quads are indexed, 26 × 150 × 6 =
        // 23,400 indices. Rings below 11 still get vertices but no triangles.
        float[] positions = new float[row * col * 3];

        float[] texCoords = new float[row * col * 2];

        // 按照顶点连接顺序排成索引数组indices
        short[] indices = new short[(rows - startRow) * cols * 6];

        int texIndex = 0;
        int pointIndex = 0;

        // Every vertex sits at this one radius, the image radius halfway between ring 11 and the
        // edge. Dividing by it below turns x and y into cos θ and sin θ, so the wall has radius
        // scale.
        float radius = (float) (params.diameter / 2.0 * (startRow + rows) / 2.0 / rows);
        // startHeight averages the curve heights at ring startRow and at the outer edge, so z is
        // zero halfway between those two heights.
        float startHeight = (curveHeight((float) (params.diameter / 2.0 * startRow / rows)) + curveHeight((float) (params.diameter / 2.0))) / 2;

        for (short i = 0; i < row; i++) {
            float currentRadius = (float) (params.diameter / 2.0 * i / rows);
            for (int j = 0; j < col; j++, j = j++) {

                // j runs to cols inclusive, so the last column repeats θ = 2π, the same point as j
                // = 0, which closes the seam with its own texture coordinate.
                float theta = (float)(Math.PI * 2) * j / cols;

                // x轴坐标
                float xPoint = (float) (currentRadius * Math.cos(theta));
                // y轴坐标
                float yPoint = (float) (currentRadius * Math.sin(theta));;

                // 纹理坐标
                float uPoint = (float) ((params.centerX + xPoint) / params.imageWidth);
                // u and v place the ring point in the image around (centerX, centerY), normalised
                // by the image size; v subtracts y, so it runs opposite to y while u follows x.
                float vPoint = (float) ((params.centerY - yPoint) / params.imageHeight);

                float xPoint2 = (float) (radius * Math.cos(theta));
                float yPoint2 = (float) (radius * Math.sin(theta));
                float zPoint2 = curveHeight(currentRadius) - startHeight;

                positions[pointIndex++] = xPoint2 / radius * scale;
                positions[pointIndex++] = yPoint2 / radius * scale;
                positions[pointIndex++] = zPoint2 / radius * scale;

                texCoords[texIndex++] = uPoint;
                texCoords[texIndex++] = vPoint;
            }
        }

        int counter = 0;
        // Each quad between rings i and i+1 and columns j and j+1 becomes two triangles; for i =
        // 11, j = 0 the indices are 1661, 1812, 1662 and 1662, 1812, 1813.
        for (short i = (short) startRow; i < row - 1; i++) {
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

        // Slots 0 and 1 receive the same buffers, so either index passed to bindPosition or
        // bindTexCoord gives this geometry.
        mesh.setIndexBuffer(indexBuffer);
        mesh.setTexCoordBuffer(0, texCoordBuffer);
        mesh.setTexCoordBuffer(1, texCoordBuffer);
        mesh.setPositionBuffer(0, positionBuffer);
        mesh.setPositionBuffer(1, positionBuffer);
        mesh.setIndexCount(indices.length);
        mesh.texCoords = texCoords;
    }

    @Override
    protected void prepare(Context context) {
        buildMesh(18F, this);
    }
}
