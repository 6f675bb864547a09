/*
 * Animator evaluator that moves a PointF along a quadratic Bézier curve from the start value to
 * the end value, bent toward the control point given to the constructor.
 */
package com.zenmelin.wanya.module.voice.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 贝塞尔动画赋值器
 */
public class BezierEvaluator implements TypeEvaluator {

    PointF controlPoint;//保存控制点
    /**
     * Reused on every evaluate call, so each returned point is the same object and is overwritten
     * on the next frame.
     */
    PointF resultPoint = new PointF();//最终会变化

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (PointF) startValue, (PointF) endValue);
    }

    public BezierEvaluator(PointF controlPoint) {
        this.controlPoint = controlPoint;
    }

    public PointF interpolate(float fraction, PointF startValue, PointF endValue) {
        return calculate(startValue, endValue, controlPoint, fraction);
    }

    /**
     * 二阶贝塞尔曲线公式计算
     */
    private PointF calculate(PointF start, PointF end, PointF control, float t) {
        // Example: start (0,0), control (100,0), end (100,100) at t = 0.5 gives x = 0.25*0 +
        // 0.5*100 + 0.25*100 = 75 and y = 0 + 0 + 0.25*100 = 25.
        resultPoint.x = (1 - t) * (1 - t) * start.x + 2 * t * (1 - t) * control.x + t * t * end.x;
        resultPoint.y = (1 - t) * (1 - t) * start.y + 2 * t * (1 - t) * control.y + t * t * end.y;
        return resultPoint;
    }
}
