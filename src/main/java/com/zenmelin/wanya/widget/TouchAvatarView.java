/*
 * Square frame that shows a circular avatar filling the whole view and reports clicks and finger
 * releases to a single OnTouchableListener. The constructor inflates the avatar layout and zeroes
 * the avatar's margins, and image setters forward to the avatar. Listeners are attached only when
 * initListeners is called, so callers must call it once after creating the view for any callbacks
 * to fire.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenmelin.wolf.common.ResourceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class TouchAvatarView extends FrameLayout {

    private CircleImageView avatar;
    private OnTouchableListener touchListener;

    public TouchAvatarView(Context context) {
        this(context, null);
    }

    public TouchAvatarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchAvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, ResourceHelper.getLayoutId("layout_simple_touch_avatar"), this);
        avatar = (CircleImageView) findViewById(ResourceHelper.getId("circleAvatar"));
        FrameLayout.LayoutParams avatarParams = (LayoutParams) avatar.getLayoutParams();
        // Zero margins let the avatar fill the frame with no border band.
        avatarParams.leftMargin = 0;
        avatarParams.topMargin = 0;
        avatarParams.rightMargin = 0;
        avatarParams.bottomMargin = 0;
        avatar.setLayoutParams(avatarParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is measured with the width spec, so the view is as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setImageBitmap(Bitmap bm) {
        avatar.setImageBitmap(bm);
    }

    public void setImageDrawable(Drawable drawable) {
        avatar.setImageDrawable(drawable);
    }

    public void setImageResource(@DrawableRes int resId) {
        avatar.setImageResource(resId);
    }

    public void setImageURI(Uri uri) {
        avatar.setImageURI(uri);
    }


    public ImageView getAvatarView() {
        return avatar;
    }


    /**
     * Replaces any click or touch listener set on this view earlier, since a view keeps one of
     * each.
     */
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
                    // Returning false on down lets the view's own touch handling start the press,
                    // which the click on release depends on.
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Consuming moves keeps them from the view's own handling, so dragging off the
                    // view does not cancel the press and the click still fires on release.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Falls through to return false, so the view still handles the release and
                    // performs the click after onTouchUp.
                    if (touchListener != null) touchListener.onTouchUp(v);
                }
                return false;
            }
        });
    }


    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
    }

    public void setOnTouchableListener(OnTouchableListener listener) {
        this.touchListener = listener;
    }

    public interface OnTouchableListener {
        void onPressed(View v);

        boolean onTouchUp(View v);

        boolean onClick(View v);
    }
}
