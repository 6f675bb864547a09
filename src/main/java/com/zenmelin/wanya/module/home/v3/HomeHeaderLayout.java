/*
 * Builds the home screen header: it inflates the header layout, fills name, avatar, headwear,
 * diamond and coin counts from UserManager, shows a horizontal list of voice rooms, and forwards
 * taps to a HomeHeaderListener. A HomeHeaderFunctionsHelper is created and bound to the view in
 * the constructor and is later handed the listener, and tab red dots and found-avatar updates are
 * delegated to it. Each button handler checks for a null listener, so button taps before
 * setHomeHeadLayoutListener do nothing, while voice room item taps post on EventBus whether or not
 * a listener is set.
 */
package com.zenmelin.wanya.module.home.v3;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.event.MessageInfo;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.RoomResult;
import com.zenmelin.wanya.listener.ThrottledItemClickListener;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.home.adapter.VoiceListAdapter;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wanya.widget.AvatarImageView;
import com.zenmelin.wanya.widget.CommonCurrencyView;
import com.zenmelin.wanya.widget.WolfImageView;
import com.zenmelin.wolf.common.protocol.Home;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页header容器，通过监听器分发点击事件
 */
public class HomeHeaderLayout extends LinearLayout {
    private final RecyclerView voiceListView;
    private HomeHeaderListener listener;
    private final TextView nameView;
    private final AvatarImageView avatarView;
    private final WolfImageView notifyButton;
    private final TextView moreButton;
    private final LinearLayout voiceRoomListLayout;
    private CommonCurrencyView currencyView;
    /**
     * Created once per view; it receives this view through bindUI and the listener through
     * bindEvent(listener).
     */
    private HomeHeaderFunctionsHelper presenter;
    private VoiceListAdapter voiceListAdapter;
    /**
     * Must be the same list the adapter shows, since item clicks index into it by adapter
     * position; setVoiceRooms assigns both together.
     */
    private List<RoomResult.RoomInfo> voiceList = new ArrayList<>();

    public HomeHeaderLayout(Context context) {
        this(context, null);
    }

    public HomeHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the views are looked up right after inflation, and initVoiceList,
     * refreshUserInfo and bindClickListeners all use those fields, so none of these calls may move
     * above the findViewById calls.
     */
    public HomeHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_ui_home_header, this);
        this.presenter = new HomeHeaderFunctionsHelper();
        this.presenter.bindUI(this);
        currencyView = (CommonCurrencyView) this.findViewById(R.id.currency_view);
        voiceListView = (RecyclerView) this.findViewById(R.id.voice_list_rv);
        nameView = (TextView) this.findViewById(R.id.tv_user_name);
        avatarView = (AvatarImageView) this.findViewById(R.id.iv_user_avatar);
        notifyButton = (WolfImageView) this.findViewById(R.id.btn_notify);
        moreButton = (TextView) this.findViewById(R.id.voice_more);
        voiceRoomListLayout = (LinearLayout) this.findViewById(R.id.voice_room_list_ll);
        initVoiceList();
        refreshUserInfo();
        bindClickListeners();
    }

    private void initVoiceList() {
        // Horizontal and not reversed, so rooms scroll left to right in list order.
        voiceListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
        voiceListAdapter = new VoiceListAdapter();
        voiceListView.setAdapter(voiceListAdapter);
        // Each tap is wrapped by ThrottledItemClickListener; the room id goes out as an EventBus
        // MessageInfo and is also reported to EventTracker.
        voiceListAdapter.setOnItemClickListener(new ThrottledItemClickListener(){
            @Override
            protected void onThrottledItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position comes from the adapter, and after setVoiceRooms voiceList is the
                // adapter's own data, so the index selects the tapped room.
                RoomResult.RoomInfo voiceInfo = voiceList.get(position);
                EventBus.getDefault().post(new MessageInfo(8, voiceInfo.id, "", 1));
                EventTracker.reportVoiceRoomNumber(voiceInfo.id);
            }
        });
    }

    /**
     * Replaces any earlier listener; the click handlers read the field at tap time, so the new one
     * takes effect at once, and the presenter receives the same instance.
     */
    public void setHomeHeadLayoutListener(HomeHeaderListener listener) {
        this.listener = listener;
        this.presenter.bindEvent(this.listener);
    }

    /**
     * 绑定用户各个功能按钮的点击事件
     */
    private void bindClickListeners() {
        // Name and avatar taps both go to onChatClick.
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onChatClick(v);
            }
        });

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onChatClick(v);
            }
        });

        currencyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onRechargeClick(v);
            }
        });

        notifyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onNoticeClick(v);
            }
        });

        moreButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The tracking report sits inside the null check, so it is sent only when a
                // listener handled the tap.
                if (listener != null) {
                    listener.onVoiceRoomClick(v);
                    EventTracker.reportHomeButtonClick("语音房更多");
                }
            }
        });

        // This no-argument bindEvent runs during construction, before any listener exists; the
        // one-argument form is called later from setHomeHeadLayoutListener.
        presenter.bindEvent();
    }

    /**
     * 更新用户界面信息
     */
    public void refreshUserInfo() {
        // Reads the user without a null check, so UserManager must already hold a user when the
        // view is constructed, since the constructor calls this.
        User user = UserManager.getInstance().getUser();
        avatarView.setAvatarUrl(user.avatar);
        nameView.setText(user.nickname);
        // Both counts are shortened by AppHelper.formatCountShort and come from the inventory, not
        // from the User object.
        currencyView.setupDiamondText(AppHelper.formatCountShort(UserManager.getInstance().getInventory().getDiamondCount()));
        currencyView.setupCoinText(AppHelper.formatCountShort(UserManager.getInstance().getInventory().getCoinCount()));
        avatarView.setHeadWearUrl(user.headwear);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The recharge body is not read; any recharge simply reloads every field from UserManager.
     */
    public void onDiamondRecharge(Home.SDiamondRecharge body) {
        refreshUserInfo();
    }

    public void onUserInfoChanged() {
        refreshUserInfo();
    }

    /**
     * Only forwards to the presenter; this view keeps no tab state of its own.
     */
    public void updateTab(HomeTab tab, boolean dotShown) {
        this.presenter.refreshFunctionsButtonRedPoint(tab, dotShown);
    }

    public void setNotifyDot(boolean dotShown) {
        notifyButton.setShowDot(dotShown);
    }

    /**
     * Also delegated, passing the followed user along with the dot flag.
     */
    public void updateTabs(boolean dotShown, FollowResult.FollowUser user) {
        this.presenter.refreshFoundAvatarShown(dotShown, user);
    }

    // 主动触发通知按钮的点击事件
    public void clickNotify() {
        // performClick runs the notify button's OnClickListener, so this reaches onNoticeClick
        // only when a listener is set.
        notifyButton.performClick();
    }

    public void onLayoutChanged() {

    }

    /**
     * Passes null as the view, so onRewardClick implementations must not rely on v.
     */
    public void onHeaderClick() {
        if (listener != null) listener.onRewardClick(null);
    }

    /**
     * Updates only the headwear overlay; a later refreshUserInfo resets it from the stored user.
     */
    public void setHeadWearUrl(String headUrl) {
        avatarView.setHeadWearUrl(headUrl);
    }

    /**
     * 更新钻石文本
     */
    public void refreshDiamond() {
        // Touches only the diamond text, leaving name, avatar and coins as they are.
        currencyView.setupDiamondText(AppHelper.formatCountShort(UserManager.getInstance().getInventory().getDiamondCount()));
    }

    /**
     * 更新金币文本
     */
    public void refreshCoin() {
        // Same as refreshDiamond but for the coin text; each call reads the latest inventory.
        currencyView.setupCoinText(AppHelper.formatCountShort(UserManager.getInstance().getInventory().getCoinCount()));
    }

    /**
     * HomeHeaderLayout的点击事件回调接口
     */
    public interface HomeHeaderListener {
        /**
         * 钻石数变化后刷新
         */
        void refreshDiamond();

        /**
         * 大厅按钮点击事件回调
         *
         * @param v 事件发生的view
         */
        void onRoomClick(View v);

        /**
         * 更换头饰后刷新首页头部
         *
         */
        void refreshHeadwear(String headWearUrl);

        /**
         * 金币数变化后刷新
         */
        void refreshCoin();

        /**
         * 充值按钮点击事件回调
         *
         * @param v 事件发生的view
         */
        void onRechargeClick(View v);

        /**
         * 消息页面按钮点击事件回调
         *
         * @param v 事件发生的view
         */
        void onChatClick(View v);

        /**
         * 发现页面按钮点击事件回调
         *
         * @param v 事件发生的view
         */
        void onDiscoverClick(View v);

        /**
         * 设置页面按钮点击事件回调
         *
         * @param v 事件发生的view
         */
        void onSettingsClick(View v);

        /**
         * 通知按钮点击事件回调
         *
         * @param v 事件发生的view
         */
        void onNoticeClick(View v);

        /**
         * 商城页面按钮点击事件回调
         *
         * @param v 事件发生的view
         */
        void onStoreClick(View v);

        /**
         * 任务页面按钮点击事件回调
         *
         * @param v 事件发生的view
         */
        void onTaskClick(View v);

        /**
         * 每日奖励按钮点击事件回调
         *
         * @param v 事件发生的view
         */
        void onRewardClick(View v);

        /**
         * 语音房更多点击事件回调
         *
         * @param v 事件发生的view
         */
        void onVoiceRoomClick(View v);

        /**
         * 排行榜点击回调
         *
         * @param v 事件发生的view
         */
        void onRankClick(View v);
    }

    /**
     * Stores the caller's list itself and hands it to the adapter so that item clicks index the
     * same data; the room section becomes visible even when the list is empty.
     */
    public void setVoiceRooms(List<RoomResult.RoomInfo> rooms) {
        voiceList = rooms;
        voiceListAdapter.setNewData(voiceList);
        voiceRoomListLayout.setVisibility(VISIBLE);
    }
}
