/*
 * Circular image view that reports press, release and click to an OnTouchableListener. Every
 * constructor installs the click and touch listeners. setPressed turns press state changes into
 * onPressed and onTouchUp calls, and the listener is dropped on detach.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.hdodenhof.circleimageview.CircleImageView;

public class TouchableCircleImageView extends CircleImageView {

    private OnTouchableListener touchListener;

    public TouchableCircleImageView(Context context) {
        super(context);
        initListeners();
    }

    public TouchableCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public TouchableCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    public void initListeners() {
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchListener != null) {
                    touchListener.onClick(v);
                }
            }
        });
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Consuming moves keeps them from the view's own handling, so a drag off the
                    // view neither cancels the press nor prevents the click.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // onTouchUp may be reported here and again when setPressed(false) runs for the
                    // same release.
                    if (touchListener != null) touchListener.onTouchUp(v);
                }
                return false;
            }
        });
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            if (touchListener != null) touchListener.onPressed(this);
        }
        // Any unpress, including one the framework makes after a tap, is reported as onTouchUp.
        if (!pressed) {
            if (touchListener != null) touchListener.onTouchUp(this);
        }
    }

    public void setOnTouchableListener(OnTouchableListener listener) {
        this.touchListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the listener stops callbacks after detach; it must be set again if the view is
        // attached once more.
        touchListener = null;
        super.onDetachedFromWindow();
    }

    public interface OnTouchableListener {
        boolean onClick(View v);

        boolean onTouchUp(View v);

        void onPressed(View v);
    }
}
