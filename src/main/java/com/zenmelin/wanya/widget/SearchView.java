/*
 * An image view whose drawing is shifted around a small circle to animate a searching motion.
 * onMeasure enlarges the view by insert pixels in each direction, and onSizeChanged builds a
 * circle of diameter insert around the view's center. onDraw offsets the drawing by the current
 * point's distance from that center. startAnimation moves the point once round the circle every
 * 1.5 seconds until resetPosition or detaching cancels it.
 */
package com.zenmelin.wanya.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.zenmelin.wolf.common.ResourceHelper;

public class SearchView extends AppCompatImageView {

    private static final String TAG = "SearchView";

    private Path path;
    private PathMeasure pathMeasure;
    /**
     * The current point on the circle as x and y; onDraw reads it, and getPosTan writes it from
     * the update listener, onSizeChanged and resetPosition.
     */
    private float[] position = new float[2];
    /**
     * Serves as both the extra size added in onMeasure and the circle's diameter, so the offset
     * never exceeds insert / 2 in any direction.
     */
    private int insert = 20;
    private ValueAnimator animator;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceHelper.getStyleableArray("SearchView"));
        insert = typedArray.getDimensionPixelSize(ResourceHelper.getStyleableIndex("SearchView_insert"), insert);
        typedArray.recycle();

        path = new Path();
        pathMeasure = new PathMeasure();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adds insert to the measured size so the shifted image has room; for a 48x48 image and
        // insert 20 the view measures 68x68.
        setMeasuredDimension(getMeasuredWidth() + insert, getMeasuredHeight() + insert);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        // Centered in the view with radius insert / 2, e.g. 10 for the default of 20.
        path.addCircle(w / 2.0f, h / 2.0f, insert / 2.0f, Path.Direction.CW);
        pathMeasure.setPath(path, true);
        // Distance 0 is the path's start point, used as the resting position.
        pathMeasure.getPosTan(0, position, null);
    }

    /**
     * Cancels a running animation and returns to the start point; the animator is kept and can be
     * restarted.
     */
    public void resetPosition() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        pathMeasure.getPosTan(0, position, null);
        invalidate();
    }

    public void startAnimation() {
        if (animator == null) {
            // Built once and animates a fraction of the path; the current path length is read on
            // each update, so the range stays valid after the first onSizeChanged.
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(1500);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated value is a fraction of the path, from 0 to 1, scaled to a
                    // distance by the current length.
                    float percentage = (float) animation.getAnimatedValue();
                    pathMeasure.getPosTan(percentage * pathMeasure.getLength(), position, null);
                    SearchView.this.postInvalidate();
                }
            });
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinitely repeating animation when the view leaves the window.
        resetPosition();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Translating by the point minus the view's center offsets the drawing by the point's
        // distance from the center, which is at most the circle's radius.
        canvas.translate(position[0] - getMeasuredWidth() / 2.0f, position[1] - getMeasuredHeight() / 2.0f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
