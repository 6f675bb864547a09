/*
 * Hosts the message screen: a pager with a chat page, followed users and followers, under a tab
 * indicator. initView creates the three child pages, then initNavigator binds the tab strip to the
 * pager, and only after that can a tab badge be set. A badge on the followers tab marks new
 * follows. It is set when the view is built with unread sessions counted, and again on each
 * FollowEvent. Selecting a tab clears that tab's badge.
 */
package com.zenmelin.wanya.module.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.LazyFragment;
import com.zenmelin.wanya.event.FollowEvent;
import com.zenmelin.wanya.manager.SessionCounter;
import com.zenmelin.wanya.module.home.adapter.FragmentListPagerAdapter;
import com.zenmelin.wanya.widget.indicator.CommonIndicatorAdapter;
import com.zenmelin.wolf.common.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends LazyFragment {

    /**
     * Tab order must match the pages added in initView: chat, then FriendListFragment with 1, then
     * FriendListFragment with 3.
     */
    private static final String[] TAB_NAMES = {"聊天", "关注", "粉丝"};

    private List<String> tabNames;
    private MagicIndicator indicator;

    private ViewPager viewPager;

    /**
     * Set only when the fragment is attached to a MainActivity, otherwise it stays null.
     */
    private MainActivity mainActivity;

    public MessageFragment() {
        tabNames = Arrays.asList(TAB_NAMES);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onLazyLoad() {
        if (visibleToUser && !viewCreated) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.log("创建view", MessageFragment.class.getSimpleName());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initNavigator() {
        indicator.setBackgroundColor(Color.WHITE);
        final CommonNavigator navigator = new CommonNavigator(getContext());
        // Pivot 0.8 and non-adjust mode let the tab strip scroll rather than stretch its tabs
        // across the width.
        navigator.setScrollPivotX(0.8f);
        navigator.setAdjustMode(false);
        List<String> tabs = Arrays.asList(TAB_NAMES);

        CommonIndicatorAdapter adapter = new CommonIndicatorAdapter(viewPager, tabs, true);
        navigator.setAdapter(adapter);
        indicator.setNavigator(navigator);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Fires for taps and swipes alike, so any page the user reaches loses its badge.
            @Override
            public void onPageSelected(int position) {
                // 点击标签清除数量
                BadgePagerTitleView titleView = (BadgePagerTitleView) navigator.getPagerTitleView(position);
                titleView.setBadgeView(null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Binding forwards pager scroll state to the indicator so the tab highlight follows the
        // page.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        indicator = (MagicIndicator) root.findViewById(R.id.message_head_indicator);
        viewPager = (ViewPager) root.findViewById(R.id.message_view_pager);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new ConversationFragment());
        fragmentList.add(FriendListFragment.newInstance(1));
        fragmentList.add(FriendListFragment.newInstance(3));
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, limit 3 keeps all child fragments alive instead of recreating them on
        // each swipe.
        viewPager.setOffscreenPageLimit(3);
        // Must run before updateUnreadBadge below, which reads the navigator that this call
        // installs.
        initNavigator();
        root.findViewById(R.id.title_bar_right_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFriendActivity.start(getContext());
            }
        });

        // 进入首页的时候, 有未读就展示
        if (SessionCounter.getCount() > 0) {
            updateUnreadBadge();
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Every follow event re-adds the followers badge, even if the user is already on that tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewFollowEvent(FollowEvent event) {
        updateUnreadBadge();
    }

    /**
     * Needs initView to have run, because it casts the indicator's navigator to CommonNavigator
     * and uses index 2, the followers tab.
     */
    private void updateUnreadBadge() {
        CommonNavigator navigator = (CommonNavigator) indicator.getNavigator();
        BadgePagerTitleView pagerTitleView = (BadgePagerTitleView) navigator.getPagerTitleView(2);
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.simple_count_badge_layout, null);
        // The badge text is a single space, so it marks unread follows without showing a count.
        textView.setText(" ");
        pagerTitleView.setBadgeView(textView);
    }
}
