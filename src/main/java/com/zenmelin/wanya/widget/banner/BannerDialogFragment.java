/*
 * Shows banners in a dialog as a swipeable full-width pager with one dot per page. newInstance
 * converts server banner items into FullscreenBanner objects and stores them in the arguments
 * under "banners". onViewCreated reads them back and builds the pager through BannerPagerAdapter,
 * which creates one BannerImageFragment per banner. It also builds the dot row. selectPage keeps
 * the dots and the pager on the same position, and runs both for the first page and from
 * onPageSelected on every swipe. onResume sizes and styles the dialog window each time it comes to
 * the front.
 */
package com.zenmelin.wanya.widget.banner;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.http.result.BannerResult;
import com.youth.banner.transformer.ZoomOutSlideTransformer;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class BannerDialogFragment extends AppCompatDialogFragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private View contentView;

    private ArrayList<FullscreenBanner> banners;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_banner_fullscreen,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on the fragment having been built by newInstance; without the "banners" argument
        // the calls below have no list to work on.
        banners = getArguments().getParcelableArrayList("banners");
        viewPager = view.findViewById(R.id.viewPager);
        indicatorLayout = view.findViewById(R.id.indicatorLayout);

        viewPager.setPageTransformer(true, new ZoomOutSlideTransformer());
        viewPager.setAdapter(new BannerPagerAdapter(getChildFragmentManager(), banners));
        viewPager.addOnPageChangeListener(this);
        // A limit equal to the page count keeps every banner page alive once created, so swiping
        // back never rebuilds a page fragment.
        viewPager.setOffscreenPageLimit(banners.size());

        indicatorLayout.removeAllViews();
        // A single banner gets no dots, leaving the layout empty, so selectPage then skips the dot
        // update and only moves the pager.
        if(banners.size()>1) {
            for (int i = 0; i < banners.size(); i++) {
                final ImageView indicator = new ImageView(getContext());
                indicatorLayout.addView(indicator);
            }
        }
        // An empty list selects nothing, since selectPage would index a page that does not exist.
        if(banners.size()>0) {
            selectPage(0);
        }
    }

    /**
     * Marks every dot as unselected, then highlights the one at pos and moves the pager there.
     * When dots exist, pos must be below their count.
     */
    private void selectPage(int pos) {
        if(indicatorLayout.getChildCount() > 0){
            for(int i=0;i<indicatorLayout.getChildCount();i++){
                ImageView minPager = (ImageView) indicatorLayout.getChildAt(i);
                minPager.setImageResource(R.drawable.tangchuang_point_n);
            }
            if(indicatorLayout!=null && indicatorLayout.getChildCount() > 0){
                ((ImageView)indicatorLayout.getChildAt(pos)).setImageResource(R.drawable.tanchuang_point_h);
            }
        }
        viewPager.setCurrentItem(pos);
    }


    @Override
    public void onDestroyView() {
        if (viewPager != null) {
            // Unregisters this fragment so the pager cannot call selectPage against views that are
            // being torn down.
            viewPager.removeOnPageChangeListener(this);
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if(dialog!=null && dialog.getWindow()!=null) {
            Window window = dialog.getWindow();
            // Width fills the screen and height follows the content. ColorDrawable(0) makes the
            // window background fully transparent so only the pages show, and the 0.8 dim darkens
            // what lies behind.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.8f);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @SuppressLint("CheckResult")
    public static BannerDialogFragment newInstance(List<BannerResult.BannerItem> list) {
        final ArrayList<FullscreenBanner> banners = new ArrayList<>(list.size());
        // With no scheduler set, fromIterable, map and subscribe run synchronously on the calling
        // thread, so banners is complete before the Bundle below is filled.
        Observable.fromIterable(list).map(new Function<BannerResult.BannerItem, FullscreenBanner>() {
            @Override
            public FullscreenBanner apply(BannerResult.BannerItem item) throws Exception {
                FullscreenBanner banner = new FullscreenBanner();
                banner.type = item.redirect;
                banner.imageUrl = item.imgUrl;
                // 1 marks a banner without an image
                banner.layoutMode = !TextUtils.isEmpty(item.imgUrl)? 0: 1;
                banner.enabled = true;
                // A "room" redirect, matched ignoring case, targets the room number; any other
                // redirect targets the link URL.
                banner.target = "room".equalsIgnoreCase(item.redirect) ? item.roomNo : item.linkUrl;
                banner.title = item.title;
                banner.desc = item.desc;
                return banner;
            }
        }).subscribe(new Consumer<FullscreenBanner>() {
            @Override
            public void accept(FullscreenBanner banner) throws Exception {
                // background colors, assigned by position in the list
                int nonImgBg[] = {-7051800, -10011977, -11425812, -769226,
                        -1499549, -6543440, -12079654, -9049891, -7807348, -5250700,
                        -16121, -3285959};
                // The index is the list size before add, so the first banner takes entry 0. The
                // array has twelve entries, so a thirteenth banner and any later ones get no color
                // assigned here.
                if(banners.size()<nonImgBg.length) {
                    banner.bgColor = nonImgBg[banners.size()];
                }
                banners.add(banner);
            }
        });
        Bundle args = new Bundle();
        args.putParcelableArrayList("banners", banners);
        BannerDialogFragment fragment = new BannerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
