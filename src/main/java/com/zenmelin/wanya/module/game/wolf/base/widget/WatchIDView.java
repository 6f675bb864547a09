/*
 * Circular avatar badge. It inflates its layout, sets a fixed background and loads an avatar image
 * from a URL when asked.
 */
package com.zenmelin.wanya.module.game.wolf.base.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.ResourceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class WatchIDView extends ConstraintLayout {
    private final CircleImageView avatar;

    public WatchIDView(Context context) {
        this(context, null);
    }

    public WatchIDView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchIDView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ResourceHelper.getLayoutId("layout_watch_identity"), this);
        avatar = findViewById(ResourceHelper.getViewId("circleAvatar"));
        setBackgroundResource(ResourceHelper.getDrawableId("ui_bg_picture_sousuodiwen000"));
    }

    public void setAvatarUrl(String url) {
        // Each call hands the URL to ImageLoader2, with the avatar cast to ImageView for that
        // loader.
        ImageLoader2.loadImage(getContext(), (ImageView) avatar, url);
    }
}
