/*
 * Shows game rooms on two pages, one for waiting rooms and one for rooms in play, switched by a
 * tab indicator bound to a ViewPager. initToolbar builds both RoomListFragments, the pager adapter
 * and the indicator. initViews wires the create button, a search button that only posts an
 * AvatarBean on EventBus, and a game-type filter in the title bar. The picked type is kept in
 * filterIndex so the picker reopens on it, and it is pushed to every page fragment.
 */
package com.zenmelin.wanya.module.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.FragmentListPagerAdapter;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.event.AvatarBean;
import com.zenmelin.wanya.module.game.create.CreateRoomActivity;
import com.zenmelin.wanya.module.usercenter.PickerUtils;
import com.zenmelin.wanya.widget.indicator.CommonIndicatorAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;

public class RoomListActivity extends WanYaBaseActivity {

    private View createButton, searchButton;
    private ViewPager viewPager;
    /**
     * Index of the last picked game type; it is 0 until the picker is first used, so the picker
     * opens on the first item.
     */
    private int filterIndex;

    @Override
    public int getLayoutId() {
        return R.layout.activity_room_list;
    }

    @Override
    protected void initImmersionBar() {
        // Transparent status bar with dark icons; titleBar keeps the title layout from being drawn
        // under the status bar.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).titleBar(R.id.titleLayout).init();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        searchButton = findViewById(R.id.btn_search);
        viewPager = findViewById(R.id.viewPager);
        createButton = findViewById(R.id.btn_create);
        indicator = findViewById(R.id.message_head_indicator);
        CommonNavigator navigator = new CommonNavigator(this);
        // The tab titles must stay in the same order and count as the fragments added below, since
        // the indicator and the pager are matched by position.
        navigator.setAdapter(new CommonIndicatorAdapter(viewPager, Arrays.asList("等待", "观战"), false));
        indicator.setNavigator(navigator);
        List<Fragment> items = new ArrayList<>(2);
        items.add(RoomListFragment.newInstance(RoomListFragment.TYPE_MATCH,1));
        items.add(RoomListFragment.newInstance(RoomListFragment.TYPE_GAMING,1));
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), items);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages' fragments loaded while they are off screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setCurrentItem(0,false);
        // bind forwards the pager's scrolling and page selection to the indicator so the
        // highlighted tab follows swipes.
        ViewPagerHelper.bind(indicator,viewPager);
    }

    @Override
    protected void initViews() {
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateRoomActivity.start(activity);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search is not handled on this screen: the tap only posts an AvatarBean for
                // whichever subscriber listens for it.
                EventBus.getDefault().post(new AvatarBean());
            }
        });

        getTitleView().setupRightView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.showGameTypePicker(v.getContext(), filterIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the picked position. It is stored so the picker reopens on it,
                        // then applied to every page in the loop.
                        filterIndex = which;
                        for (int i = 0; i < pagerAdapter.getCount(); i++) {
                            // The cast assumes every page is a RoomListFragment, as built in
                            // initToolbar.
                            RoomListFragment baseFragment = (RoomListFragment) pagerAdapter.getItem(i);
                            baseFragment.setGameType(which);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RoomListActivity.class);
        context.startActivity(intent);
    }


    /**
     * Assigned in initToolbar and read later by the filter callback in initViews.
     */
    private MagicIndicator indicator;
    private FragmentListPagerAdapter pagerAdapter;

}
