/*
 * A title bar that inflates a toolbar layout into itself and sets it up from styled attributes:
 * title, navigation icon, optional right image, optional right text and a bottom line.
 * hasRightImage and hasRightText record which right views have content, so setRightVisible can
 * hide both but only shows those that were configured. Back navigation finishes the hosting
 * Activity unless setupBackView replaces the listener.
 */
package com.zenmelin.wanya.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.R;

public class BaseTitleView extends FrameLayout {

    private final Toolbar toolbar;

    private boolean hasRightImage;
    private boolean hasRightText;

    private final TextView titleView;
    private ImageView rightImageView;
    private TextView rightTextView;

    public BaseTitleView(Context context) {
        this(context, null);
    }

    public BaseTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.layout_base_title_v2, this);
        titleView = (TextView) findViewById(R.id.app_title);
        rightImageView = (ImageView) findViewById(R.id.title_bar_right_iv);
        rightTextView = (TextView) findViewById(R.id.title_bar_right_tv);
        toolbar = (Toolbar) findViewById(R.id.app_toolbar);

        // Attribute indices: 0 is the title, 1 the navigation icon, 2 the right drawable, 3 the
        // bottom line flag (default true) and 4 the right text.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BaseTitleView);
        String title = ta.getString(0);
        Drawable rightDrawable = ta.getDrawable(2);
        // A right drawable shows the image and marks it as configured. Without one the image is
        // GONE and stays unflagged until a setup method supplies content.
        if (rightDrawable != null) {
            rightImageView.setImageDrawable(rightDrawable);
            rightImageView.setVisibility(VISIBLE);
            hasRightImage = true;
        } else {
            rightImageView.setVisibility(GONE);
            hasRightImage = false;
        }

        String rightText = ta.getString(4);
        if (rightText != null) {
            rightTextView.setText(rightText);
            rightTextView.setVisibility(VISIBLE);
            hasRightText = true;
        } else {
            rightTextView.setVisibility(GONE);
            hasRightText = false;
        }
        Drawable iconback = ta.getDrawable(1);
        if (iconback != null) {
            toolbar.setNavigationIcon(iconback);
        } else {
            // Without a custom icon the default back drawable is used, so the navigation button is
            // present either way.
            toolbar.setNavigationIcon(R.drawable.ui_icon_back);
        }
        titleView.setText(title);
        boolean needLine = ta.getBoolean(3, true);
        findViewById(R.id.base_title_line).setVisibility(needLine ? VISIBLE : GONE);
        ta.recycle();

        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes when the view's context is itself an Activity; any other context
                // makes the click do nothing.
                if (v.getContext() instanceof Activity) {
                    ((Activity)v.getContext()).finish();
                }
            }
        });
    }

    /**
     * Besides setting the icon and listener, marks the image as configured so setRightVisible will
     * show it.
     */
    public void setupRightImage(@DrawableRes int iconId, OnClickListener listener) {
        rightImageView.setImageResource(iconId);
        rightImageView.setVisibility(VISIBLE);
        hasRightImage = true;
        rightImageView.setOnClickListener(listener);
    }

    public void setupRightText(String rightText, OnClickListener listener) {
        rightTextView.setText(rightText);
        rightTextView.setVisibility(VISIBLE);
        hasRightText = true;
        rightTextView.setOnClickListener(listener);
    }

    public void setupRightView(@DrawableRes int iconId) {
        rightImageView.setImageResource(iconId);
        rightImageView.setVisibility(VISIBLE);
        hasRightImage = true;
    }

    public void setupRightView(String rightText) {
        rightTextView.setText(rightText);
        rightTextView.setVisibility(VISIBLE);
        hasRightText = true;
    }

    /**
     * Sets one listener on both right views and leaves their image, text and visibility unchanged.
     */
    public void setupRightView(OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
        rightImageView.setOnClickListener(listener);
    }

    public void setRightVisible(boolean visible) {
        // Example: with only a right image configured, setRightVisible(true) shows the image and
        // keeps the text GONE.
        rightImageView.setVisibility(visible && hasRightImage ? VISIBLE : GONE);
        rightTextView.setVisibility(visible && hasRightText ? VISIBLE : GONE);
    }

    public void setupBackView(OnClickListener listener) {
        toolbar.setNavigationOnClickListener(listener);
    }

    public void setTitle(CharSequence titleStringId) {
        titleView.setText(titleStringId);
    }

    /**
     * Applies the value to the toolbar rather than to this frame layout.
     */
    @Override
    public void setBackgroundColor(@ColorRes int colorId) {
        toolbar.setBackgroundColor(colorId);
    }

    public TextView getTitleView() {
        return titleView;
    }
}
