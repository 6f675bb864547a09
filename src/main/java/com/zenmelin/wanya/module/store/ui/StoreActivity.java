/*
 * Store screen with three pages in a ViewPager: items, packs and decoration. A MagicIndicator tab
 * strip sits above them, and a currency view shows the diamond and coin balances. All setup runs
 * in initToolbar: it finds the views, opens recharge or the backpack on taps, builds the pager and
 * indicator, and fills the balances from UserManager's inventory. Balances change in two ways:
 * fragments call the StoreListener methods with new values, and EventBus events trigger a re-read
 * from the inventory. CurrencyUpdateEvent writes a new amount through AppHelper, chosen by
 * currency id.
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
import com.zenmelin.wanya.event.CurrencyUpdateEvent;
import com.zenmelin.wanya.event.SoundBean;
import com.zenmelin.wanya.event.TagListBean;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.store.StoreListener;
import com.zenmelin.wanya.module.store.adapter.StorePagerAdapter;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.widget.BaseTitleView;
import com.zenmelin.wanya.widget.CommonCurrencyView;
import com.zenmelin.wanya.widget.indicator.HXLinePagerIndicator;
import com.zenmelin.wanya.widget.indicator.ScaleTransitionPagerTitleView;

import java.util.ArrayList;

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

public class StoreActivity extends WanYaBaseActivity implements View.OnClickListener, StoreListener {

    private ViewPager viewPager;
    private MagicIndicator indicator;

    private CommonCurrencyView currencyView;

    /**
     * Tab labels; each index must line up with the fragment at the same index in the pager.
     */
    private ArrayList<String> titles;

    private BaseTitleView titleView;

    public static void start(Context context) {
        Intent intent = new Intent(context, StoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        // initViews and initData are empty; all view setup happens here.
        titleView = findViewById(R.id.title_view);

        viewPager = findViewById(R.id.store_view_pager);
        currencyView = findViewById(R.id.currency_view);
        indicator = findViewById(R.id.head_indicator);

        currencyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeActivity.start(activity);
            }
        });

        titleView.setupRightView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackpackActivity.start(StoreActivity.this);
            }
        });

        // Three titles for three fragments, matched by index: items, packs and decoration.
        titles = new ArrayList<>();
        titles.add("道具");
        titles.add("礼包");
        titles.add("装扮");

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(StoreFragment.newInstance("item"));
        fragments.add(StoreFragment.newInstance("pack"));
        // DecorationFragment requires its host to implement StoreListener, which this activity
        // does.
        fragments.add(DecorationFragment.newInstance("decoration"));

        StorePagerAdapter pagerAdapter = new StorePagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs does not re-create the fragments or reload their lists.
        viewPager.setOffscreenPageLimit(2);

        refreshDiamond();
        refreshCoin();
        // Runs after titles is filled, because the navigator adapter reads its count and labels
        // from titles.
        initIndicator();
    }

    private void initIndicator() {
        indicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this.activity);
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                final BadgePagerTitleView titleView = new BadgePagerTitleView(context);
                final SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(21);
                simplePagerTitleView.setNormalColor(Color.parseColor("#252525"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                        titleView.setBadgeView(null);
                    }
                });

                titleView.setInnerPagerTitleView(simplePagerTitleView);
                titleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 2)));
                titleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                titleView.setAutoCancelBadge(false);
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                HXLinePagerIndicator indicator = new HXLinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return indicator;
            }
        };
        commonNavigator.setAdapter(adapter);
        indicator.setNavigator(commonNavigator);
        // Keeps indicator scroll and selection in step with the pager in both directions.
        ViewPagerHelper.bind(indicator, viewPager);
    }


    /**
     * Reads the balance from UserManager's inventory.
     */
    private void refreshDiamond() {
        // Shown in the short form from AppHelper.formatCountShort.
        currencyView.setupDiamondText(AppHelper.formatCountShort(UserManager.getInstance().getInventory().getDiamondCount()));
    }

    /**
     * Coin version of refreshDiamond, also read from UserManager's inventory.
     */
    private void refreshCoin() {
        currencyView.setupCoinText(AppHelper.formatCountShort(UserManager.getInstance().getInventory().getCoinCount()));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Shows the value it is given directly; the inventory is not updated here.
     */
    @Override
    public void onIndexChanged(int diamonds) {
        currencyView.setupDiamondText(AppHelper.formatCountShort(diamonds));
    }

    @Override
    public void onToggled(boolean active) {

    }

    @Override
    public void onCountChanged(int count) {
        currencyView.setupCoinText(AppHelper.formatCountShort(count));
    }

    /**
     * A SoundBean re-reads the diamond balance, and a TagListBean below re-reads the coin balance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDimondUpdateEvent(SoundBean event) {
        refreshDiamond();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinUpdateEvent(TagListBean event) {
        refreshCoin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrencyUpdateEvent(CurrencyUpdateEvent event) {
        // Id "10001" updates the diamond count and "10002" the coin count; any other id is
        // ignored. This handler does not touch currencyView itself.
        if ("10001".equals(event.getCurrencyId())) {
            AppHelper.updateDiamondCount(event.getAmount());
        } else if ("10002".equals(event.getCurrencyId())) {
            AppHelper.updateCoinCount(event.getAmount());
        }

    }

}
