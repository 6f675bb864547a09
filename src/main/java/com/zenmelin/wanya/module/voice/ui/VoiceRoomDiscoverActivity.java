/*
 * Shows two voice room pages in a ViewPager, a contribution ranking and an online user list, with
 * a MagicIndicator title bar above them. initToolbar builds the pages and the indicator, and jumps
 * to the online page when the scrollOnline extra is true. initViews shows the online count label
 * only while that page is selected. Each title is a badge wrapper, and both a title click and a
 * page change clear the badge of the page involved. updateOnlineCount fills the label, and any
 * EnabledPayload event closes the screen.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.event.EnabledPayload;
import com.zenmelin.wanya.manager.SessionCounter;
import com.zenmelin.wanya.module.home.adapter.FragmentListPagerAdapter;
import com.zenmelin.wanya.module.voice.ui.rule.VoiceRoomRuleActivity;
import com.zenmelin.wanya.widget.indicator.HXLinePagerIndicator;
import com.zenmelin.wanya.widget.indicator.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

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

public class VoiceRoomDiscoverActivity extends WanYaBaseActivity {

    private final static String[] TITLES = new String[] {"贡献榜", "在线人数"};

    /**
     * The navigator adapter reads this list for both the title count and each title text.
     */
    private List<String> titleList;

    private MagicIndicator indicator;

    private ViewPager viewPager;

    private TextView onlineSizeText;

    {
        // This is a fixed-size list over TITLES. Its order must match the fragment order built in
        // initToolbar.
        titleList = Arrays.asList(TITLES);
    }

    /**
     * scrollOnline true opens the screen on the online users page instead of the first page.
     */
    public static void start(Context context, boolean scrollOnline) {
        Intent intent = new Intent(context, VoiceRoomDiscoverActivity.class);
        intent.putExtra("scrollOnline", scrollOnline);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_room_discover;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();


        Intent intent = getIntent();

        boolean scrollOnline = intent.getBooleanExtra("scrollOnline", false);

        getTitleView().setupRightView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceRoomRuleActivity.launch(activity, 2);
            }
        });

        indicator = findViewById(R.id.head_indicator);
        viewPager = findViewById(R.id.voice_room_discover_vp);

        onlineSizeText = findViewById(R.id.online_size);

        // Page order must match TITLES: index 0 is contributions and index 1 is online users.
        // onPageSelected and the scrollOnline jump both rely on index 1 being the online page.
        List<Fragment> list = new ArrayList<>();
        list.add(ContributeFragment.newInstance());
        list.add(OnlineUserFragment.newInstance());

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), list);

        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 3 keeps both fragments alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(3);

        setupIndicator();

        if (scrollOnline) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void initViews() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the online page shows the count label; other positions leave the label as
                // it was.
                if (position == 0) {
                    onlineSizeText.setVisibility(View.GONE);
                } else if (position == 1) {
                    onlineSizeText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupIndicator() {
        indicator.setBackgroundColor(Color.WHITE);

        final CommonNavigator navigator = new CommonNavigator(activity);
        // With adjust mode off, titles keep their own widths and the bar scrolls; the 0.8 pivot
        // sets where the selected title settles during that scroll.
        navigator.setScrollPivotX(0.8f);
        navigator.setAdjustMode(false);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while titleList is null, so the navigator builds no titles instead of
                // failing.
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // Each title is a badge wrapper around a scaling text view; the listener below
                // casts that wrapper back.
                final BadgePagerTitleView badgeTitle = new BadgePagerTitleView(context);
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titleList.get(position));
                titleView.setTextSize(21);
                titleView.setNormalColor(Color.parseColor("#252525"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                // Clicking a title moves the pager to that page and drops that title's badge.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                        badgeTitle.setBadgeView(null);
                    }
                });

                if (SessionCounter.getCount() > 0 && position == 2) {
                    TextView badgeView = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_count_badge_layout, null);
                    badgeView.setText(" ");
                    badgeTitle.setBadgeView(badgeView);
                }

                badgeTitle.setInnerPagerTitleView(titleView);

                // The badge sits at the content's right edge, pulled in by 2dp, and is aligned
                // with the content top.
                BadgeRule badgeRule = new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 2.0));
                badgeTitle.setXBadgeRule(badgeRule);
                BadgeRule badgeRule2 = new BadgeRule(BadgeAnchor.CONTENT_TOP, 0);
                badgeTitle.setYBadgeRule(badgeRule2);
                // Auto cancel lets the library remove the badge once the title is selected.
                badgeTitle.setAutoCancelBadge(true);

                return badgeTitle;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                HXLinePagerIndicator indicator = new HXLinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setLineWidth(UIUtil.dip2px(context, 20.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3.0));
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return indicator;
            }
        });

        indicator.setNavigator(navigator);
        // Clears the badge of whichever page becomes selected, which covers swipes as well as
        // title clicks.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The cast relies on navigator.getPagerTitleView returning what getTitleView built, and
                // getTitleView always returns a BadgePagerTitleView.
                BadgePagerTitleView badgeTitle = (BadgePagerTitleView) navigator.getPagerTitleView(position);
                badgeTitle.setBadgeView(null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Forwards pager scroll and selection to the indicator, so the title bar follows the
        // pages.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected void initData() {

    }

    public void updateOnlineCount(int size) {
        // Shows one less than size, so a size of 5 displays 4 followed by the unit.
        onlineSizeText.setText(String.format(Locale.getDefault(), "%d人", (size - 1)));
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishLiveRoomEvent(EnabledPayload event) {
        if (!isFinishing()) {
            finish();
        }
    }
}
