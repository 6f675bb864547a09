/*
 * Shows the user's bag as three swipeable pages under a tabbed indicator, with coin and diamond
 * totals at the top. initData first fills the totals from the cached inventory in UserManager,
 * then requests the bag. Only a successful reply stores the bag content and builds the pager and
 * then the indicator, whose adapter reads the titles list that the pager step creates. Each page
 * is a BackpackFragment given a category key and the same bag content, and a TaskBean event asks
 * every page to refresh once the pages exist.
 */
package com.zenmelin.wanya.module.store.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.event.TaskBean;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.http.result.UserBagResponse;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.store.adapter.StorePagerAdapter;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.widget.CommonCurrencyView;
import com.zenmelin.wanya.widget.indicator.HXLinePagerIndicator;
import com.zenmelin.wanya.widget.indicator.ScaleTransitionPagerTitleView;
import com.zenmelin.wolf.common.ResourceHelper;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackpackActivity extends WanYaBaseActivity implements View.OnClickListener {

    private MagicIndicator indicator;
    private ViewPager viewPager;
    private CommonCurrencyView currencyView;
    private StorePagerAdapter pagerAdapter;
    /**
     * Tab labels, created in initViewPager; the indicator adapter reads this list, so it stays
     * null until the bag has loaded.
     */
    private ArrayList<String> titles;

    public static void start(Context context) {
        Intent intent = new Intent(context, BackpackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_backpack;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // These views are bound here and used later by initData and the load callback;
        // clearDrawables is applied to the currency view as soon as it is found.
        viewPager = (ViewPager) findViewById(R.id.backpack_view_pager);
        currencyView = (CommonCurrencyView) findViewById(R.id.currency_view);
        indicator = (MagicIndicator) findViewById(R.id.head_indicator);
        currencyView.clearDrawables();
    }

    private void initIndicator() {
        indicator.setBackgroundColor(Color.WHITE);
        // Built only after the bag loads, because getCount and getTitleView read titles, so titles
        // must already be filled.
        CommonNavigator navi = new CommonNavigator(activity);
        navi.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                // Each tab wraps its title view in a BadgePagerTitleView so a badge can be
                // anchored to the title text.
                final BadgePagerTitleView badgeView = new BadgePagerTitleView(context);
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setTextSize(21);
                titleView.setNormalColor(Color.parseColor("#252525"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                titleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping a tab switches the pager to that page and removes any badge on
                        // it.
                        viewPager.setCurrentItem(index);
                        badgeView.setBadgeView(null);
                    }
                });

                badgeView.setInnerPagerTitleView(titleView);
                // The badge sits 2dp left of the text's right edge and level with the text's top.
                badgeView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT,
                        -UIUtil.dip2px(context, 2)));
                badgeView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                // With auto-cancel off, selecting a page by swiping keeps the badge; only a tap on
                // the tab clears it.
                badgeView.setAutoCancelBadge(false);
                return badgeView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A rounded underline 20dp wide and 3dp tall, which accelerates as it leaves a tab
                // and decelerates with factor 2 as it arrives.
                HXLinePagerIndicator linePagerIndicator = new HXLinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 3));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 20));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 3));
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return linePagerIndicator;
            }
        });
        indicator.setNavigator(navi);
        // Binding forwards the pager's scroll and selection events so the indicator follows
        // swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected void initViews() {
    }

    /**
     * Bag content from the last successful load, shared by all three pages.
     */
    private UserBagResponse.BagContent backpackData;

    @Override
    protected void initData() {
        // Totals come from the cached inventory rather than a request, so they show at once.
        refreshCoins();
        refreshDiamonds();
        loadBackpack();
    }

    private void loadBackpack() {
        RetrofitClient.api().getBagpack().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new ResponseObserver<ApiResponse<UserBagResponse.BagPackResponse>>() {

                    @Override
                    public void onSuccess(ApiResponse<UserBagResponse.BagPackResponse> result) {
                        // Needs code 0 plus non-null data and bagPack. Otherwise, and on failure,
                        // no pages or tabs are built and pagerAdapter stays null.
                        if (result != null && result.code == 0) {
                            if (result.data != null && result.data.bagPack != null) {
                                backpackData = result.data.bagPack;
                                // Order matters: initViewPager creates titles, which the
                                // indicator's adapter reads. In the other order, titles would
                                // still be null when the navigator asks for its count.
                                initViewPager();
                                initIndicator();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                });
    }

    private void initViewPager() {
        titles = new ArrayList<>();
        // Title i labels fragment i, so these two lists must keep the same order and length.
        titles.add("全部");
        titles.add("道具");
        titles.add("装扮");
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Each page gets its own key, 0 to 2, and the same bag content.
        fragments.add(BackpackFragment.newInstance("0", backpackData));
        fragments.add(BackpackFragment.newInstance("1", backpackData));
        fragments.add(BackpackFragment.newInstance("2", backpackData));
        pagerAdapter = new StorePagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 with three pages keeps every page alive whichever one is shown.
        viewPager.setOffscreenPageLimit(2);
    }

    private void refreshDiamonds() {
        currencyView.setupDiamondText(AppHelper.formatCountShort(UserManager.getInstance().getInventory().getDiamondCount()));
    }

    private void refreshCoins() {
        currencyView.setupCoinText(AppHelper.formatCountShort(UserManager.getInstance().getInventory().getCoinCount()));
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardReceivedEvent(TaskBean bean) {
        // the pages only exist once the backpack has loaded
        if (pagerAdapter == null) {
            return;
        }
        // Refreshes every page, not just the visible one, so hidden pages are current when the
        // user swipes to them.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // The cast holds because initViewPager fills the adapter only with BackpackFragment
            // instances.
            BackpackFragment entity = (BackpackFragment) pagerAdapter.getItem(i);
            entity.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button id is resolved by name at runtime; clicks on any other view are ignored.
        if (id == ResourceHelper.getId("btn_back")) {
            finish();
        }
    }
}
