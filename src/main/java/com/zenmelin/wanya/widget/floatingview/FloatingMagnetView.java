/*
 * A FrameLayout that follows the finger while dragged, stays on screen, and reports short touches
 * as clicks. A touch-down records the view and finger positions and refreshes the drag limits from
 * the screen and view sizes. Each move places the view at its start position plus the finger's
 * travel, clamped below the status bar and inside the screen. Lifting the finger calls snapToEdge
 * and then treats the gesture as a click if it lasted under 150 ms. Callbacks go through the
 * protected listener field, which subclasses also use.
 */
package com.zenmelin.wanya.widget.floatingview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zenmelin.wolf.common.util.DensityUtil;

/**
 * 可拖拽、可点击的悬浮FrameLayout
 */
public class FloatingMagnetView extends FrameLayout {

    public static final int EDGE_MARGIN = 13;
    /**
     * Only the time since touch-down decides a click and the distance moved is not checked, so a
     * quick flick also counts as a click.
     */
    private static final int CLICK_TIMEOUT_MS = 150;
    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;
    private long downTime;
    /**
     * Largest x and y that keep the whole view on screen, recomputed on each touch-down by
     * updateBounds.
     */
    protected int maxX;
    private int maxY;
    /**
     * Top limit for dragging, set to the status bar height so the view cannot slide under the bar.
     */
    private int minY;
    /**
     * When false, drags move the view vertically only.
     */
    private boolean horizontalEnabled = true;

    protected FloatingViewListener listener;

    protected MagnetAnimator mover;


    /**
     * 设置监听
     *
     * @param listener FloatingViewListener
     */
    public void setMagnetViewListener(FloatingViewListener listener) {
        this.listener = listener;
    }

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 最先执行的初始化各项参数的值
     */
    private void init() {
        minY = DensityUtil.getStatusBarHeight(getContext());
        setClickable(true);
        // At construction the view has not been measured, so getWidth and getHeight are 0 and the
        // limits equal the full screen size. The refresh on touch-down corrects them.
        updateBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordTouchDown(event);
                updateBounds();
                break;
            case MotionEvent.ACTION_MOVE:
                moveWithTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                snapToEdge();
                if (isClickGesture()) {
                    handleClick();
                }
                break;
        }
        // Every event is consumed, so a touch that starts on this view never reaches its parents.
        return true;
    }

    protected void handleClick() {
        if (listener != null) {
            listener.onMagnetClick(this);
        }
    }

    protected boolean isClickGesture() {
        return (System.currentTimeMillis() - downTime) < CLICK_TIMEOUT_MS;
    }

    /**
     * 设置移动时最大距离
     *
     * @param event MotionEvent
     */
    private void moveWithTouch(MotionEvent event) {
        // Example: a view at y 300, with the finger down at raw y 500 and now at 560, gives 360,
        // which is then clamped to minY..maxY.
        float tempY = downY + event.getRawY() - downRawY;
        if (tempY < minY) {
            tempY = minY;
        }
        if (tempY > maxY) {
            tempY = maxY;
        }
        setY(tempY);

        // X is clamped to 0..maxX even when horizontal moves are off; in that case the value is
        // simply not applied.
        float tempX = downX + event.getRawX() - downRawX;
        if (tempX < 0) {
            tempX = 0;
        }
        if (tempX > maxX) {
            tempX = maxX;
        }
        if (horizontalEnabled) {
            setX(tempX);
        }
    }

    private void recordTouchDown(MotionEvent event) {
        downX = getX();
        downY = getY();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        downTime = System.currentTimeMillis();
    }

    /**
     * 设置了拖拽的最大距离，即宽和高
     */
    protected void updateBounds() {
        maxX = DensityUtil.getScreenWidth(getContext()) - getWidth();
        maxY = DensityUtil.getScreenHeight(getContext()) - getHeight();
    }

    /**
     * 松开手指后调用，目前只计算右侧目标位置，不移动悬浮球
     */
    public void snapToEdge() {
        if (!isOnLeftHalf()) {
            float destinationX = maxX - EDGE_MARGIN;
        }
    }

    /**
     * 判断悬浮球所处的位置，通过X坐标
     *
     * @return true，表示处于左半边，false，代表其他
     */
    protected boolean isOnLeftHalf() {
        // maxX / 2 is integer division. Example: maxX 901 compares against 450.
        return getX() < maxX / 2;
    }

    /**
     * Forwards to onPositionChanged only when a listener is set.
     */
    public void notifyPositionChanged() {
        if (listener != null) {
            listener.onPositionChanged(this);
        }
    }

    public void setSurportHorizontal(boolean surportHorizontal) {
        horizontalEnabled = surportHorizontal;
    }

    /**
     * Execute animation for magnet adsorption
     */
    protected class MagnetAnimator implements Runnable {
        private float targetX;
        private float targetY;
        private long startTime;
        private Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Records the target and start time, then posts run to the main looper, so it can be
         * called from any thread.
         */
        void animateTo(float x, float y) {
            targetX = x;
            targetY = y;
            startTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // Stops reposting once the root view has no parent, so the loop ends after the view is
            // removed.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }
            // progress rises from 0 to 1 over 400 ms, and each frame moves that fraction of the
            // remaining distance. Motion therefore eases out and lands exactly on the target at 1.
            // Example: at x 0 with target 100, a frame at 200 ms moves 50.
            float progress = Math.min(1, (System.currentTimeMillis() - startTime) / 400f);
            float deltaX = (targetX - getX()) * progress;
            float deltaY = (targetY - getY()) * progress;
            translateBy(deltaX, deltaY);
            if (progress < 1) {
                handler.post(this);
            }
        }

        /**
         * Removes pending posts of this runnable, which halts an animation part way.
         */
        private void cancelAnimation() {
            handler.removeCallbacks(this);
        }
    }

    private void translateBy(float deltaX, float deltaY) {
        setX(getX() + deltaX);
        setY(getY() + deltaY);
    }
}
