/*
 * Holds a mesh's geometry as client-side direct buffers and binds it to a shader program's
 * attributes for drawing. Position and texture coordinate buffers sit in numbered slots.
 * Subclasses fill the slots, the index buffer and the count in prepare. A draw pass calls
 * bindPosition and bindTexCoord with a slot, then draw.
 */
package com.norretro.sharklibrary.geometry;

import android.content.Context;
import android.opengl.GLES20;
import android.util.SparseArray;

import com.norretro.sharklibrary.ShaderProgram;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public abstract class Mesh {

    private static final int POSITION_SIZE = 3;

    private static final int TEXCOORD_SIZE = 2;

    // 索引绘制时 有多少个点要进行绘制  drawElements
    private int indexCount;
    // 顶点坐标缓冲
    private SparseArray<FloatBuffer> positionBuffers = new SparseArray<>(2);
    // 索引绘制数据存放 ShortBuffer ， 每个点对应索引值
    private ShortBuffer indexBuffer;
    // 纹理坐标缓冲，即，每个顶点对应纹理坐标位置
    private SparseArray<FloatBuffer> texCoordBuffers = new SparseArray<>(2);

    public int getIndexCount() {
        return indexCount;
    }

    public void setIndexCount(int value) {
        indexCount = value;
    }

    /**
     * Replaces any buffer already in that slot.
     */
    public void setPositionBuffer(int index, FloatBuffer buffer) {
        positionBuffers.put(index, buffer);
    }

    protected abstract void prepare(Context context);

    // 顶点数组
    public void bindPosition(ShaderProgram program, int index) {
        // An empty slot binds nothing and leaves the attribute as it was set before.
        FloatBuffer position = getPositionBuffer(index);
        if (position != null) {
            // (必须首先移动指向第一个元素的位置)
            ((Buffer) position).position(0);
            int location = program.getPositionLocation();
            // 为顶点位置属性加载并启用顶点数据
            // 方法定义：
            // GLES20.glVertexAttribPointer (int indx, int size, int type, boolean normalized, int stride, Buffer ptr)

            // indx: 指定要修改的顶点属性索引
            // size: 指定每个顶点属性的组件数量。必须1、2、3或者4。初始值是4。（如position是由3个（x,y,z）组成，而颜色是4个（r,g,b,a））
            // type: 指定数组中的值的类型。可选的值：(GL_BYTE,GL_UNSIGNED_BYTE,GL_SHORT,GL_UNSIGNED_SHORT,GL_FIXED, GL_FLOAT)
            // normalized: 指定当被访问时，固定点数据值是否应该被归一化（GL_TRUE）或者直接转换为固定点值（GL_FALSE）
            // stride: 指定连续顶点属性之间的偏移量。如果为0，那么顶点属性会被理解为：它们是紧密排列在一起的。初始值为0。
            // ptr: 顶点数据所在的Buffer
            GLES20.glVertexAttribPointer(location, POSITION_SIZE, GLES20.GL_FLOAT, false, 0, position);
            // 启用顶点位置属性
            GLES20.glEnableVertexAttribArray(location);
        }

    }

    public void setIndexBuffer(ShortBuffer indexBuffer) {
        this.indexBuffer = indexBuffer;
    }

    /**
     * Returns null for a slot that was never filled.
     */
    public FloatBuffer getPositionBuffer(int index) {
        return positionBuffers.get(index);
    }

    public ShortBuffer getIndexBuffer() {
        return indexBuffer;
    }

    public void setTexCoordBuffer(int index, FloatBuffer buffer) {
        texCoordBuffers.put(index, buffer);
    }

    // UV纹理坐标
    public void bindTexCoord(ShaderProgram program, int index) {
        // As with positions, an empty slot leaves the texture coordinate attribute untouched.
        FloatBuffer texCoords = getTexCoordBuffer(index);
        if (texCoords != null) {
            // (必须首先移动指向第一个元素的位置)
            ((Buffer) texCoords).position(0);
            int location = program.getTexCoordLocation();
            // 为纹理坐标属性加载数据
            GLES20.glVertexAttribPointer(location, TEXCOORD_SIZE, GLES20.GL_FLOAT, false, 0, texCoords);
            // 启用纹理坐标属性
            GLES20.glEnableVertexAttribArray(location);
        }

    }

    public FloatBuffer getTexCoordBuffer(int index) {
        return texCoordBuffers.get(index);
    }

    // 绘制
    public void draw() {
        // indexCount counts index entries when an index buffer is set and vertices otherwise; the
        // meshes here set it to their index array length.
        if (getIndexBuffer() != null) {
            // (必须首先移动指向第一个元素的位置)
            ((Buffer) getIndexBuffer()).position(0);
            // 使用索引绘制三角形
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, getIndexCount(), GLES20.GL_UNSIGNED_SHORT, getIndexBuffer());
        } else {
            // 没有索引时按顶点顺序绘制三角形
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, getIndexCount());
        }
    }
}
