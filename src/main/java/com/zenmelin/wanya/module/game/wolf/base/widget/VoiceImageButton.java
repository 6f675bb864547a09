package com.zenmelin.wanya.module.game.wolf.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 发言按钮：按住发言
 */
public class VoiceImageButton extends AppCompatTextView {
    /**
     * Hold-to-talk button. It only acts as a press button when it has a top drawable.
     */
    public TouchEventCallback touchEventCallback;

    private long lastClickTime = 0;
    int              minClickInterval = 1000;

    public VoiceImageButton(Context context) {
        super(context);
    }

    public VoiceImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param defStyle Default style to apply to this view. If 0, no style will be applied (beyond what is included in the theme). This may either be an attribute resource, whose value will be retrieved from the current theme, or an explicit style resource.
     */
    public VoiceImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;
        Drawable drawable = getCompoundDrawables()[1];

        // 没有顶部图标时按普通 TextView 处理
        if (drawable == null) {
            consumed = super.onTouchEvent(event);
            return consumed;
        }
        // A DOWN within minClickInterval ms of the last accepted one returns false. The view then
        // gets no more events of that gesture, and no callback fires.
        long nowTime = System.currentTimeMillis();
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            if (nowTime - lastClickTime <= minClickInterval) {
                consumed = false;
            } else {
                lastClickTime = nowTime;
                if (touchEventCallback != null) {
                    touchEventCallback.onPressStart(this);
                }
                setPressed(true);
            }
        } else if (1 == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
            if (touchEventCallback != null) {
                touchEventCallback.onPressEnd(this);
            }
            setPressed(false);
        } else {
            if (touchEventCallback != null) {
                touchEventCallback.onPressMove(this);
            }
            // Every other action, such as a move, reports onPressMove but returns false.
            consumed = false;
        }
        return consumed;
    }

    /**
     * 居中显示和Textview垂直居中较难处理 故此处Drawable和Text一起居中
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawables[] = getCompoundDrawables();
        Drawable drawableTop = drawables[1];
        if (drawableTop != null) {
            // Moves the whole content (icon, padding and text) down by half the unused height.
            int bodyHeight = drawableTop.getIntrinsicHeight() + getCompoundDrawablePadding()
                    + getLineCount() * getLineHeight();
            canvas.translate(0, (getHeight() - bodyHeight) / 2);
        }
        super.onDraw(canvas);
    }

    public interface TouchEventCallback {
        public void onPressStart(View view);

        public void onPressEnd(View view);

        public void onPressMove(View view);
    }

    public void setOnTouchEventCallback(TouchEventCallback callback) {
        touchEventCallback = callback;
    }
}
