/*
 * Computes u, v, x and y scale factors from the aspect ratio of a bounds rectangle, a target
 * aspect and a fit mode. Callers set the target, call computeScale, then read the four getters.
 * Until computeScale runs, all four are 1.
 */
package com.norretro.sharklibrary.geometry;

import android.graphics.RectF;

/**
 * 作用: 协助，创建适合视频界面大小的UV和XY坐标。
 */

public class FitScaler {

    // UV与XY的单位
    private static final float UNIT = 1.0f;

    private float uScale = UNIT;

    private float vScale = UNIT;

    private float xScale = UNIT;

    private float yScale = UNIT;

    // 设置的aspect的目标纵横比
    private float targetAspect;

    // 显示适合的标记
    private int fitMode;

    // VideoTexture的Bounds属性
    private RectF bounds;

    public FitScaler(int fitMode, RectF bounds) {
        this.fitMode = fitMode;
        this.bounds = bounds;
    }

    // 横纵比率 宽/高
    public float getAspectRatio() {
        // Width over height; a bounds of zero height gives infinity or NaN.
        return bounds.width() / bounds.height();
    }

    // 设置目标纵横比率
    public void setTargetAspect(float targetAspect) {
        this.targetAspect = targetAspect;
    }

    public float getUScale() {
        return uScale;
    }

    public float getVScale() {
        return vScale;
    }

    public float getXScale() {
        return xScale;
    }

    public float getYScale() {
        return yScale;
    }

    /**
     * Mode 318 and the default branch use the same formulas with opposite comparisons. With bounds
     * 1920 × 1080 (actual ≈ 1.778) and target 1.0, mode 318 gives u = 1, x ≈ 1.778 and v = y = 1,
     * while the default gives u = v = x = 1 and y = 0.5625. A target left at 0 takes the default's
     * else branch and makes v infinite.
     */
    public void computeScale() {

        float target = targetAspect; // 目标纵横比
        float actual = getAspectRatio(); // 当前纵横比率

        switch (fitMode) {
            case 318:
                if (actual > target) {
                    uScale = UNIT * target;
                    vScale = UNIT;
                    xScale = UNIT * actual;
                    yScale = UNIT;
                } else {
                    uScale = UNIT;
                    vScale = UNIT / target;
                    xScale = UNIT;
                    yScale = UNIT / actual;
                }
                break;
            // UV和XY坐标都取单位值，一比一拉伸，相当于进行了拉伸填充
            case 319:
                uScale = UNIT;
                vScale = UNIT;
                xScale = UNIT;
                yScale = UNIT;
                break;
            default:
                if (target > actual) {
                    uScale = UNIT * target;
                    vScale = UNIT;
                    xScale = UNIT * actual;
                    yScale = UNIT;
                } else {
                    uScale = UNIT;
                    vScale = UNIT / target;
                    xScale = UNIT;
                    yScale = UNIT / actual;
                }
                break;
        }
    }
}
