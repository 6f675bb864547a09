/*
 * Renders one FullscreenBanner page inside the banner dialog. It reads the "banner" argument, then
 * picks one of two layouts. With an image, white text sits at the bottom over the picture; without
 * one, a white card carries dark, scrollable text. It then loads the image, fills in the title and
 * description, and makes a tap on the image open a web page or post a room event. initViews and
 * initListeners use the banner field that initView sets, so they depend on running after it.
 */
package com.zenmelin.wanya.widget.banner;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseFragment;
import com.zenmelin.wanya.event.MessageInfo;
import com.zenmelin.wanya.module.basic.WebViewActivity;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class BannerImageFragment extends BaseFragment {

    private ImageView imageView;
    private TextView titleView;
    private TextView descView;
    private FrameLayout contentLayout;

    private FullscreenBanner banner;

    @Override
    protected void initView(View view) {
        super.initView(view);

        imageView = view.findViewById(R.id.imageView);
        titleView = view.findViewById(R.id.titleView);
        contentLayout = view.findViewById(R.id.contentLayout);
        descView = view.findViewById(R.id.desc);
        banner = getArguments().getParcelable("banner");
        // Text-only mode applies when the URL is empty or newInstance marked the banner as
        // imageless with layoutMode 1.
        if(TextUtils.isEmpty(banner.imageUrl) || banner.layoutMode==1) {
            contentLayout.setBackgroundColor(0);
            imageView.setBackgroundColor(0xFFFFFFFF);
            titleView.setTextColor(0xFF000000);
            descView.setTextColor(Color.parseColor("#3c3c3c"));
            descView.setMovementMethod(new ScrollingMovementMethod());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            // Passing 0 as the anchor removes the bottom-alignment rule, so the text block is no
            // longer pinned to the bottom of the page.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            contentLayout.setLayoutParams(params);
        } else {
            titleView.setTextColor(0xFFFFFFFF);
            descView.setTextColor(0xFFFFFFFF);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentLayout.setLayoutParams(params);
        }
    }

    @Override
    protected void initViews() {
        // Loads only when a URL exists. The custom target swaps the background to transparent once
        // the image arrives, clearing the white backing that text-only mode would have set.
        if(!TextUtils.isEmpty(banner.imageUrl)) {
            ImageLoader2.with(this).load(banner.imageUrl).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(500))
                    .placeholder(0)
                    .error(0)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            imageView.setBackground(new ColorDrawable(0));
                            imageView.setImageDrawable(resource);
                        }
                    });
        }
        titleView.setText(banner.title);
        // An empty description hides the whole content block rather than leaving an empty area.
        if(TextUtils.isEmpty(banner.desc)) {
            contentLayout.setVisibility(View.GONE);
        }
        descView.setText(banner.desc);
    }

    @Override
    protected void initListeners() {
        // A "web" type with a non-empty target opens the target URL in WebViewActivity. A "room"
        // type posts a MessageInfo carrying the room number on the default EventBus, or shows a
        // toast when the number is empty. Any other type ignores the tap.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(banner!=null) {
                    if ("web".equalsIgnoreCase(banner.type) && !TextUtils.isEmpty(banner.target)) {
                        WebViewActivity.start(getContext(), "详情", banner.target);
                    } else if ("room".equalsIgnoreCase(banner.type)) {
                        if (!TextUtils.isEmpty(banner.target)) {
                            EventBus.getDefault().post(new MessageInfo(banner.target, "", 1));
                        } else {
                            ToastUtils.showCenter("房间不存在");
                        }
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_banner_fullscreen_image;
    }

    @Override
    public String getPageName() {
        return "BannerImageFragment";
    }

    /**
     * Stores the banner under the "banner" key that initView reads back.
     */
    public static BannerImageFragment newInstance(FullscreenBanner banner) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("banner", banner);
        BannerImageFragment fragment = new BannerImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
