/*
 * Wraps a Toolbar whose layout contains a title TextView and a right-side ImageView, and sets them
 * up through chained calls that each return this.
 */
package com.zenmelin.wanya.manager;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.R;

/**
 * Set-up/manage the top title bar of a Toolbar
 */

public class TitleBarHelper {

    private Context context;
    private Toolbar toolbar;
    private View rootView;
    private TextView titleView;
    private ImageView rightIconView;

    /**
     * Both views are looked up once inside the toolbar; the layout must contain app_title and
     * title_bar_right_iv, or the later setters fail on null. The back icon is set for every
     * toolbar.
     */
    public TitleBarHelper(Context context, Toolbar toolbar) {
        this.context = context;
        this.toolbar = toolbar;
        this.titleView = this.toolbar.findViewById(R.id.app_title);
        this.rightIconView = this.toolbar.findViewById(R.id.title_bar_right_iv);
        this.toolbar.setNavigationIcon(R.drawable.ui_icon_back);
    }

    public TitleBarHelper setTitleRes(int res) {
        return setTitle(context.getString(res));
    }

    public TitleBarHelper setTitle(@Nullable String title) {
        // A null title hides the view entirely instead of showing empty text.
        if (title == null) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(title);
        }
        return this;
    }

    public TitleBarHelper setRightIconVisible(boolean visible) {
        this.rightIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public TitleBarHelper setRightIconRes(@DrawableRes int res) {
        this.rightIconView.setImageResource(res);
        return this;
    }

    public TitleBarHelper setRightIconClickListener(View.OnClickListener listener) {
        this.rightIconView.setOnClickListener(listener);
        return this;
    }

}
