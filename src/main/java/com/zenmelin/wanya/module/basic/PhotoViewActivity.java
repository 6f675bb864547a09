/*
 * Full-screen image preview. The start helpers put a URL list and an optional start index in the
 * intent, handleIntent reads them, and initToolbar loads the list into a Banner and moves its
 * pager to the chosen image. Tapping an image finishes the activity, and finishing plays a
 * fade-scale-out exit. Orientation requests are forwarded only when AppHelper allows them.
 */
package com.zenmelin.wanya.module.basic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.gyf.immersionbar.ImmersionBar;
import com.zenmelin.wanya.base.BaseActivity;
import com.zenmelin.wanya.module.home.model.BannerImageLoader;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.ResourceHelper;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览图片
 */

public class PhotoViewActivity extends BaseActivity {

    private ViewPager viewPager;
    private Banner banner;

    private List<String> imageUrls;
    private int startPosition;

    @Override
    protected void preCreate(Bundle savedInstanceState) {
        super.preCreate(savedInstanceState);
        AppHelper.isOrientationFixNeeded(this);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).transparentStatusBar().init();
    }

    @Override
    protected boolean initWindow(Bundle savedInstanceState) {
        // 转场动画
        if (Build.VERSION.SDK_INT >= 21) {
            // requestFeature has to be called before content is added to the window. Below API 21,
            // a fade-in enter animation is used instead.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        } else {
            overridePendingTransition(ResourceHelper.getAnimRes("fade_in"), 0);
        }
        return super.initWindow(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Otherwise the request is dropped and the orientation stays as it is.
        if (AppHelper.isOrientationAllowed(this)) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        super.handleIntent(intent, savedInstanceState);
        if(intent != null){
            // A missing url extra leaves imageUrls null, which makes initToolbar finish right
            // away.
            imageUrls = intent.getStringArrayListExtra("url");
            startPosition = intent.getIntExtra("position",0);
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        banner = findViewById(ResourceHelper.getIdRes("banner"));
        viewPager = findViewById(ResourceHelper.getIdRes("bannerViewPager"));
        // A tap on any image closes the preview.
        banner.setImageLoader(new BannerImageLoader(2, new BannerImageLoader.OnImageTapListener() {
            @Override
            public void onImageTap() {
                finish();
            }
        }));
        if(imageUrls == null){
            finish();
        }else{
            banner.update(imageUrls);
            // The pager index is one above the list index, so position 2 selects pager item 3.
            // Position 0 leaves the banner on its own start page.
            if (startPosition > 0) {
                viewPager.setCurrentItem(startPosition + 1);
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutRes("activity_photo_view");
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so this exit animation replaces the default one.
        overridePendingTransition(0, ResourceHelper.getAnimRes("fade_scale_out"));
    }

    /**
     * Without a position extra, startPosition falls back to 0, the first image.
     */
    public static void start(Context context, ArrayList<String> url){
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putStringArrayListExtra("url", url);
        context.startActivity(intent);
    }

    public static void startAtPosition(Context context, ArrayList<String> url,int position){
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putStringArrayListExtra("url", url);
        intent.putExtra("position",position);
        context.startActivity(intent);
    }
}
