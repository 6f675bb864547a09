/* Stand-in for PhotoView 2.x's PhotoView (stubs/): small working replacement, an ImageView showing the
   whole image that reports taps (and clicks) to its OnViewTapListener; zoom is left out. */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher = new PhotoViewAttacher();
    private final GestureDetector detector;
    private float lastX = -1;
    private float lastY = -1;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                lastX = e.getX();
                lastY = e.getY();
                return performClick();
            }
        });
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    /** A click without a touch (e.g. from code) reports a tap at the centre. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        float x = lastX >= 0 ? lastX : getWidth() / 2f;
        float y = lastY >= 0 ? lastY : getHeight() / 2f;
        lastX = lastY = -1;
        if (attacher.viewTapListener != null) {
            attacher.viewTapListener.onViewTap(this, x, y);
            return true;
        }
        return handled;
    }
}
