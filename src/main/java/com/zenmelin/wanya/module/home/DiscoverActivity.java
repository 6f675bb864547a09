/*
 * Hosts two discover feeds in a swipeable pager with a tab indicator, asks for location permission
 * on entry, and sends a gender filter to both feeds. initToolbar does all of the setup. It reads
 * the saved discover selection and starts the permission request. It then creates the two
 * DiscoverFragment pages with matching titles, wires the adapter and indicator, and attaches the
 * filter dialog to the title bar's right button. The annotated permission methods get results that
 * onRequestPermissionsResult forwards through DiscoverPermissions.
 */
package com.zenmelin.wanya.module.home;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.FragmentListPagerAdapter;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.widget.BaseTitleView;
import com.zenmelin.wanya.widget.DiscoverFilterDialog;
import com.zenmelin.wanya.widget.indicator.HXLinePagerIndicator;
import com.zenmelin.wanya.widget.indicator.ScaleTransitionPagerTitleView;
import com.zenmelin.wanya.widget.indicator.WanyaCommonNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class DiscoverActivity extends WanYaBaseActivity {

    private ViewPager  viewPager;
    private MagicIndicator indicator;
    /**
     * titles and fragments are index-aligned: the title at position i labels the page at i, and
     * the indicator counts titles, so both lists must keep the same length.
     */
    private List<String> titles;
    private List<Fragment> fragments;

    private FragmentListPagerAdapter pagerAdapter;
    private BaseTitleView titleView;
    /**
     * Holds ProfileStorageUtil.getDiscoverSelectedType(), read once in initToolbar and handed to
     * both pages.
     */
    private String userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_discover_list;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        userId=ProfileStorageUtil.getDiscoverSelectedType();
        // The permission request starts before the pages exist; its outcome arrives later through
        // onRequestPermissionsResult.
        DiscoverPermissions.requestLocationPermission(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (MagicIndicator) findViewById(R.id.message_head_indicator);
        titleView = (BaseTitleView) findViewById(R.id.titleView);

        titles = new LinkedList<>(Arrays.asList("最新", "发现"));

        fragments = new ArrayList<>(2);
        // The first argument selects the feed, 1 for the first tab and 2 for the second, in title
        // order.
        fragments.add(DiscoverFragment.newInstance(1,userId));
        fragments.add(DiscoverFragment.newInstance(2,userId));
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // setupIndicator reads viewPager and titles, so it runs after both are set and the adapter
        // is attached.
        setupIndicator();
        titleView.setupRightView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiscoverFilterDialog dialog=new DiscoverFilterDialog();
                dialog.show(getSupportFragmentManager(),"discover_dialog");
                dialog.setOnOptionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each option maps to a filter code sent to every page: all_type 0, male
                        // 1, female 2, and other ids do nothing; for example, tapping male calls
                        // onFilterChanged(1) on both pages.
                        switch (view.getId()){
                            case R.id.all_type:
                                for (int i = 0; i <pagerAdapter.getCount() ; i++) {
                                    // The cast holds because initToolbar fills the adapter with
                                    // DiscoverFragment pages only.
                                    DiscoverFragment discoverFragment=(DiscoverFragment) pagerAdapter.getItem(i);
                                    discoverFragment.onFilterChanged(0);

                                }
                                break;
                            case R.id.male:
                                for (int i = 0; i <pagerAdapter.getCount() ; i++) {
                                    DiscoverFragment discoverFragment=(DiscoverFragment) pagerAdapter.getItem(i);
                                    discoverFragment.onFilterChanged(1);

                                }
                                break;
                            case R.id.female:
                                for (int i = 0; i <pagerAdapter.getCount() ; i++) {
                                    DiscoverFragment discoverFragment=(DiscoverFragment) pagerAdapter.getItem(i);
                                    discoverFragment.onFilterChanged(2);

                                }
                                break;
                        }
                    }
                });
            }
        });
    }

    private void setupIndicator() {
        indicator.setBackgroundColor(Color.WHITE);
        WanyaCommonNavigator commonNavigator = new WanyaCommonNavigator(activity);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // Each tab is the scaling title wrapped in a badge view, and the navigator
                // receives the badge view.
                final BadgePagerTitleView badgeView = new BadgePagerTitleView(context);
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(position));
                titleView.setTextSize(21f);
                titleView.setNormalColor(Color.parseColor("#252525"));
                titleView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                titleView.setSelectedColor(Color.parseColor("#333333"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                        // Clearing the badge on click is the only way it goes away here, since
                        // auto-cancel is turned off below.
                        badgeView.setBadgeView(null);
                    }
                });
                badgeView.setInnerPagerTitleView(titleView);

                //  设置角标
                badgeView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 2)));
                // The badge sits at the title content's top edge and, horizontally, at the
                // content's right edge shifted 2dp left.
                badgeView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));

                badgeView.setAutoCancelBadge(false);

                return badgeView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                HXLinePagerIndicator indicator = new HXLinePagerIndicator(context);
                indicator.setMode(2);
                // The underline is 3dp tall and 20dp wide with 3dp rounded corners; its start edge
                // accelerates and its end edge decelerates as the page changes.
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection to the indicator so the tabs follow
        // swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }
    /**
     * Nothing runs on grant; the method only marks which permissions are requested.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void requestLocation() {}

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showLocationRationale(final PermissionRequest request) {
        // The positive button lets the pending request go ahead; the negative button cancels it
        // before closing the dialog.
        DialogHelper.showCommonAlertDialog(activity, false, "权限申请", "发现功能正常运行需要使用到定位权限", "设置", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        request.proceed();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Denial and never-ask-again share one informational dialog whose only button closes it; it
     * does not open a settings page.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void onLocationPermissionDenied() {
        DialogHelper.showSingleButtonDialog(activity, "权限缺失", "发现功能正常运行需要使用到定位权限\n请打开权限设置页面点击允许权限，否则可能会出现获取数据异常", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to DiscoverPermissions is how the annotated handlers above receive the grant
        // results.
        DiscoverPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Plain launch, not for result.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DiscoverActivity.class));
    }
}
