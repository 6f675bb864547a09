/*
 * Full-screen image browser that pages through a list of image URLs passed in the starting Intent.
 * start() packs the list and a start index into the Intent, and initData() builds a
 * PhotoPagerAdapter with one zoomable PhotoView per URL before jumping to the requested page. When
 * there is more than one image, a circle indicator is attached, and this activity forwards every
 * ViewPager page event to it so the dots track the pager. Tapping any image closes the screen.
 */
package com.zenmelin.wanya.module.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.widget.indicator.DummyCircleNavigator;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wanya.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 图片浏览
 */

public class PhotoViewerActivity extends WanYaBaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private MagicIndicator indicator;


    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_viewer;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The pager and indicator are looked up here, and initData() uses both, so it relies on
        // this having run first.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (MagicIndicator) findViewById(R.id.indicator);
    }

    @Override
    protected void initData() {
        // The "urls" extra must be present, because its size is read below and by the adapter's
        // getCount().
        ArrayList<String> imgUrlList = getIntent().getStringArrayListExtra("urls");
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setAdapter(new PhotoPagerAdapter(imgUrlList));
        viewPager.setCurrentItem(position);

        // With a single image no navigator is set, so the indicator shows no dots; with three
        // images it shows three circles.
        if (imgUrlList.size() > 1) {
            DummyCircleNavigator navigator = new DummyCircleNavigator(activity);
            navigator.setCircleColor(Color.WHITE);
            navigator.setCircleCount(imgUrlList.size());
            // Spacing, radius and stroke are given in dp and converted to pixels for the current
            // screen density.
            navigator.setCircleSpacing(DensityUtil.dp2px(this, 5.0F));
            navigator.setRadius(DensityUtil.dp2px(this, 4.0F));
            navigator.setStrokeWidth(DensityUtil.dp2px(this, 1.0F));
            indicator.setNavigator(navigator);
        }
        // The listener is registered only after setCurrentItem, so the starting page is pushed to
        // the indicator by hand here.
        indicator.onPageSelected(position);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        indicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        indicator.onPageScrollStateChanged(state);
    }

    @Override
    protected void onDestroy() {
        // Detaches this listener before the activity goes away so the pager no longer calls back
        // into it.
        viewPager.removeOnPageChangeListener(this);
        viewPager.removeAllViews();
        super.onDestroy();
    }

    /**
     * position is the index of the image to show first and should fall within the urls list.
     */
    public static void start(Context context, ArrayList<String> urls, int position) {
        Intent intent = new Intent(context, PhotoViewerActivity.class);
        intent.putExtra("urls", urls);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Builds one page per URL on demand and hands the created view back as the page key, so
     * isViewFromObject compares by identity.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        private List<String> urls;

        PhotoPagerAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            String url = urls.get(position);
            PhotoView imageView = new PhotoView(container.getContext());
            ImageLoader2.with(imageView).load(url).into(new com.bumptech.glide.request.target.DrawableImageViewTarget(imageView) {
            });
            imageView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // The finish only happens when the view's context is an Activity; otherwise a
                    // tap does nothing.
                    if (view.getContext() instanceof Activity) {
                        ((Activity) view.getContext()).finish();
                    }
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page key is the PhotoView itself, so removing it directly undoes
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
