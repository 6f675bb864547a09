/*
 * Drives the header of a voice room screen: the room title, ID, tag and topic, the notice button,
 * the online count, an owner-only elapsed-time label, the contributor list, and the avatar views
 * for the anchor and seat positions. bindRoomInfo is the main entry point. It fills the text,
 * rebuilds both position sets from server lists and, for the owner, starts a one-second
 * TickHandler loop that redraws the duration. Avatar views sit in two SparseArrays keyed by
 * 1-based position number, in the same order as their container children, so the resize methods
 * can trim both by index. Avatar clicks come back to onClick, and release stops the timer and
 * drops the activity.
 */
package com.zenmelin.wanya.module.voice.ktv;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.data.MicSeat;
import com.zenmelin.wanya.module.voice.ui.VoiceRoomMainActivity;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.widget.LiveAvatarView;
import com.zenmelin.wanya.widget.dialog.VoiceLiveUserDetailDialog;
import com.zenmelin.wanya.widget.dialog.VoiceSeatSettingDialog;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the click listener of every avatar view it creates, so all seat and anchor taps
 * arrive at onClick below.
 */
public class RoomHeaderController implements View.OnClickListener {

    private final LinearLayout anchorContainer;
    private final GridLayout seatContainer;
    private final TextView titleView;
    private final TextView roomNoView;
    private final TextView themeView;
    private final TextView themeDescView;
    private final TextView noticeButton;
    private final LinearLayout contributeContainer;
    private final TextView onlineNumView;
    private final LinearLayout rootLayout;

    /**
     * Width in pixels of one seat cell, shared by all seats. For example, on a 1080 px screen at
     * density 3, (1080 - 138) / 4 gives 235.
     */
    private final int seatWidth;
    /**
     * Anchor avatar width, 24% of screen width; 1080 px gives 259 after the int cast.
     */
    private final int anchorAvatarSize;
    private static final int seatsPerRow = 4;

    /**
     * Keyed by seat number, starting at 1, not by child index; requestLeaveSeat relies on sorted
     * keys 1..n so that valueAt(i) matches child i.
     */
    private SparseArray<LiveAvatarView> seatViews;
    private SparseArray<LiveAvatarView> anchorViews;

    private final View themeEditButton;
    private VoiceRoomMainActivity activity;

    /**
     * Created lazily by startTimer and only for the room owner; it stays null for other users.
     */
    private TickHandler timerHandler;
    /**
     * Server creation timestamp in the same millisecond clock as AppController's
     * getSystemCurrentTime; set in bindRoomInfo before the first duration update.
     */
    private long roomCreateTime;
    private final TextView timeView;

    public RoomHeaderController(VoiceRoomMainActivity activity) {
        this.activity = activity;
        anchorViews = new SparseArray<>(1);
        seatViews = new SparseArray<>(8);

        anchorContainer = activity.findViewById(R.id.owner_container);
        seatContainer = activity.findViewById(R.id.other_container);

        titleView = activity.findViewById(R.id.titleView);
        roomNoView = activity.findViewById(R.id.identityView);
        themeView = activity.findViewById(R.id.themeView);
        themeDescView = activity.findViewById(R.id.themeDescView);
        themeDescView.setSelected(true);
        noticeButton = activity.findViewById(R.id.btn_notice);
        themeEditButton = activity.findViewById(R.id.btn_theme_edit);
        contributeContainer = activity.findViewById(R.id.ll_contribute_top);

        onlineNumView = activity.findViewById(R.id.onlineNumView);
        timeView = activity.findViewById(R.id.timeView);

        rootLayout = activity.findViewById(R.id.ll);

        // 46 dp is taken off the screen width before dividing, and the remainder is split into
        // four equal cells.
        seatWidth = (DensityUtil.getScreenWidth(this.activity) - DensityUtil.dpToPx(activity, 46.0F)) / seatsPerRow;
        anchorAvatarSize = (int) (DensityUtil.getScreenWidth(this.activity) * 0.24f);

        // 麦位
        setAnchorCount(1);
        setSeatCount(8);
    }

    public LiveAvatarView getSeatView(int index) {
        return seatViews.get(index);
    }

    /**
     * An index with no view is ignored, so updates for positions outside the current count are
     * dropped.
     */
    public void setSeatPosition(int index, MicSeat position) {
        LiveAvatarView maybeView = seatViews.get(index, null);
        if (maybeView != null) {
            maybeView.setupPositionWrapper(position);
        }
    }

    public LiveAvatarView getAnchorView(int index) {
        return anchorViews.get(index);
    }

    public void setAnchorPosition(int index, MicSeat position) {
        LiveAvatarView anchorView = anchorViews.get(index, null);
        if (anchorView != null) {
            anchorView.setupPositionWrapper(position);
        }
    }

    /**
     * The index must be a present key, since getAnchorView returns null for a missing one and the
     * call on it would throw.
     */
    @Nullable
    public MicSeat getAnchorPosition(int index) {
        return getAnchorView(index).getPositionWrapper();
    }

    @Nullable
    public MicSeat getSeatPosition(int index) {
        return getSeatView(index).getPositionWrapper();
    }

    /**
     * Anchors are searched before seats, so if the same user appears in both, the anchor view is
     * returned. The int is compared as its decimal string against each seated user's ID.
     */
    @Nullable
    public LiveAvatarView findViewByUserId(int userId) {
        for (int i = 0; i < anchorViews.size(); i++) {
            LiveAvatarView view = anchorViews.valueAt(i);
            MicSeat position = view.getPositionWrapper();
            if (position.getUser() != null && position.getUser().getUserId().equals(String.valueOf(userId))) {
                return view;
            }
        }
        for (int i = 0; i < seatViews.size(); i++) {
            LiveAvatarView view = seatViews.valueAt(i);
            MicSeat position = view.getPositionWrapper();
            if (position.getUser() != null && position.getUser().getUserId().equals(String.valueOf(userId))) {
                return view;
            }
        }
        return null;
    }

    @Nullable
    public LiveAvatarView findViewByUserIdString(String userId) {
        // Integer.parseInt throws NumberFormatException on a non-numeric or null ID, so callers
        // must pass numeric user IDs.
        int curUserId = Integer.parseInt(userId);
        return findViewByUserId(curUserId);
    }

    public void updateRoomInfo(Live.RoomBase roomBase, Live.RoomChangeType type) {
        // A null change type means a full bind from bindRoomInfo, which also relays out the notice
        // button and theme; change events only refresh the four text fields.
        if (type == null) {
            titleView.setText(roomBase.getName());
            roomNoView.setText(String.format("ID %s", roomBase.getRoomNo()));
            themeView.setText(String.format("#%s#", roomBase.getTag()));
            themeDescView.setText(roomBase.getTopic());
            updateTitleLayout(roomBase.getVisible());
        } else {
            themeView.setText(String.format("#%s#", roomBase.getTag()));
            themeDescView.setText(roomBase.getTopic());
            titleView.setText(roomBase.getName());
            roomNoView.setText(String.format("ID %s", roomBase.getRoomNo()));
        }
    }

    /**
     * Rebuilds the whole header from a room snapshot; anchors and seats are replaced, not merged.
     */
    public void bindRoomInfo(Live.SRoomInfo roomInfo) {
        updateRoomInfo(roomInfo.getRoom(), null);

        // 用户麦位
        updateAnchors(roomInfo.getAnchorsList());

        // 麦位
        updateSeats(roomInfo.getSeatsList());

        // 编辑按钮
        themeEditButton.setVisibility(VoiceRoomManager.getInstance().isRoomOwner() ? View.VISIBLE : View.GONE);

        // 房间时间
        this.roomCreateTime = roomInfo.getCreateTs();
        // 房间在线
        setOnlineNum(roomInfo.getOnlineAmount());
        if (VoiceRoomManager.getInstance().isRoomOwner()) { // 房主才展示
            timeView.setVisibility(View.VISIBLE);
            updateDuration();
            // The duration is drawn once right away, because the first tick only fires after one
            // second.
            startTimer();
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * Static so it holds no implicit link to the controller; the WeakReference lets the controller
     * be collected while ticks are still queued.
     */
    private static class TickHandler extends Handler {

        private WeakReference<RoomHeaderController> ownerRef;

        TickHandler(RoomHeaderController owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RoomHeaderController owner = ownerRef.get();
            if (owner != null) {
                owner.updateDuration();
            }
            // Each tick schedules the next one, so the loop runs once per second until
            // removeCallbacksAndMessages in release clears the queue.
            sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void startTimer() {
        if (timerHandler == null) {
            timerHandler = new TickHandler(this);
        }
        // Pending ticks are removed first; otherwise a second bindRoomInfo would start a second
        // self-rescheduling chain and the label would update twice per second.
        if (timerHandler.hasMessages(0)) {
            timerHandler.removeMessages(0);
        }
        timerHandler.sendEmptyMessageDelayed(0, 1000);
    }


    public void updateDuration() {
        long current = AppController.get().getSystemCurrentTime();
        // One minute is added, so a room younger than a minute already reads 00:01. For example,
        // 3,725,000 ms after creation, diff is 3,785,000, hour is 1 and minute is 185,000 / 60000
        // = 3, giving "时长 01:03".
        long diff = current - roomCreateTime + 60 * 1000;
        int hour = (int) (diff / 3600000);
        int minute;
        if (hour > 0) {
            minute = (int) ((diff % 3600000) / 60000);
        } else {
            minute = (int) (diff / 60000);
        }
        String timeString = String.format(Locale.getDefault(), "时长 %02d:%02d", hour, minute);
        timeView.setText(timeString);
    }

    /**
     * Uses the same one-minute offset as updateDuration, so callers get the value the label shows,
     * in milliseconds.
     */
    public long getElapsedTime() {
        long current = AppController.get().getSystemCurrentTime();
        return current - roomCreateTime + 60 * 1000;
    }

    public void updateAnchors(List<Live.Position> anchors) {
        anchorViews.clear();
        anchorContainer.removeAllViews();
        if (anchors != null && anchors.size() > 0) {
            for (int i = 0; i < anchors.size(); i++) {
                Live.Position position = anchors.get(i);
                MicSeat positionWrapper = new MicSeat(position);
                LiveAvatarView view = createAnchorView(anchorAvatarSize);
                view.setupPositionWrapper(positionWrapper);
                anchorContainer.addView(view);
                // The key is the server's position number, not the loop index, so a list that
                // skips a number leaves a gap in keys.
                anchorViews.put(position.getNum(), view);
            }
        }
    }

    public void updateSeats(List<Live.Position> seats) {
        seatViews.clear();
        seatContainer.removeAllViews();
        if (seats != null && seats.size() > 0) {
            for (int i = 0; i < seats.size(); i++) {
                Live.Position position = seats.get(i);
                MicSeat positionWrapper = new MicSeat(position);
                // Layout margins come from the loop index i, so the first four seats form the top
                // row whatever their position numbers.
                LiveAvatarView view = createSeatView(i, seatWidth, seatsPerRow);
                view.setupPositionWrapper(positionWrapper);
                seatContainer.addView(view);
                seatViews.put(position.getNum(), view);
            }
        }
    }

    private LiveAvatarView createSeatView(int index, int seatWidth, int seatsPerRow) {
        LiveAvatarView view = new LiveAvatarView(activity);
        view.setStyle(false, 12, DensityUtil.dpToPx(activity, 6.0F));
        view.setAvatarSize(seatWidth);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                seatWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the first column has no left margin and only rows after the first get a top gap.
        // Index 5 gives 5 % 4 = 1, so it gets a 12 dp left margin and a 6 dp top margin; index 4
        // gets no left margin and a 6 dp top margin.
        lp.leftMargin = index % seatsPerRow == 0 ? 0 : DensityUtil.dpToPx(activity, 12.0F);
        lp.topMargin = index >= seatsPerRow ? DensityUtil.dpToPx(activity, 6.0F) : 0;
        view.setOnClickListener(this);
        view.setLayoutParams(lp);
        return view;
    }

    private LiveAvatarView createAnchorView(int size) {
        LiveAvatarView view = new LiveAvatarView(activity);
        view.setStyle(true, 14, DensityUtil.dpToPx(activity, 6.0F));
        view.setAvatarSize(size);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                size, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every anchor, including the first, gets a 12 dp left margin, because anchors line up in
        // a single LinearLayout row.
        lp.leftMargin = DensityUtil.dpToPx(activity, 12.0F);
        view.setOnClickListener(this);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Views get keys 1..newCount with no MicSeat attached; a later updateAnchors or
     * setAnchorPosition supplies the data.
     */
    public void setAnchorCount(int newCount) {
        anchorContainer.removeAllViews();
        anchorViews.clear();
        for (int i = 0; i < newCount; i++) {
            LiveAvatarView view = createAnchorView(anchorAvatarSize);
            anchorContainer.addView(view);
            anchorViews.put(i + 1, view);
        }
    }

    public void setSeatCount(int newCount) {
        seatContainer.removeAllViews();
        for (int index = 0; index < newCount; index++) {
            LiveAvatarView view = createSeatView(index, seatWidth, seatsPerRow);
            seatContainer.addView(view);
            // Keys start at 1 to match server position numbers; put overwrites any view already
            // under the same key.
            seatViews.put(index + 1, view);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof LiveAvatarView) {
            LiveAvatarView avatarView = (LiveAvatarView) v;
            MicSeat maybePosition = avatarView.getPositionWrapper();
            // An empty seat means different things by role: managers and the owner get the seat
            // settings dialog, while others try to take the seat unless it is closed.
            if (maybePosition.isEmpty()) {
                // 打开设置对话框
                if (VoiceRoomManager.getInstance().isCurrentUserManaged() || VoiceRoomManager.getInstance().isRoomOwner()) {
                    VoiceSeatSettingDialog.newInstance(maybePosition).show(activity.getSupportFragmentManager(), "seat");
                } else { // 去坐麦
                    if (!avatarView.isClosed()) {
                        activity.presenter.requestForMicrophone(maybePosition.getPosition());
                    } else {
                        activity.showToast("该座位已关闭");
                    }
                }
            } else {
                // 打开个人信息对话框
                new VoiceLiveUserDetailDialog(activity, maybePosition.getUser(), maybePosition.getPosition(), true, isSelfOnSeat()).show();
            }
        }
    }

    /**
     * Compares against the container's child count, not seatViews, and new seats are numbered from
     * that count.
     */
    public void resizeSeats(int newSeatCount) {
        int oldSeatCount = seatContainer.getChildCount();
        if (newSeatCount != oldSeatCount) {
            if (newSeatCount == 0) {
                // Before removing every seat, all current positions are scanned so a seated
                // current user is asked to leave first.
                requestLeaveSeat(seatViews, Live.PositionType.POSITION_SEAT, newSeatCount, oldSeatCount);
                seatContainer.removeAllViews();
                seatViews.clear();
            } else {
                if (newSeatCount > oldSeatCount) {
                    int diff = newSeatCount - oldSeatCount;
                    for (int i = 0; i < diff; i++) {
                        // Reads the child count again on each pass because addView below grows it.
                        // Growing from 8 to 10 creates seats numbered 9 and then 10.
                        int lastIndex = seatContainer.getChildCount();
                        // 添加
                        LiveAvatarView view = createSeatView(lastIndex, seatWidth, seatsPerRow);
                        int num = lastIndex + 1;
                        Live.Position emptyPosition = VoiceLiveHelper.INSTANCE.createPosition(num, Live.PositionType.POSITION_SEAT);
                        MicSeat positionWrapper = new MicSeat(emptyPosition);
                        view.setupPositionWrapper(positionWrapper);
                        seatContainer.addView(view);
                        seatViews.put(emptyPosition.getNum(), view);
                    }
                } else { // 删除
                    int diff = oldSeatCount - newSeatCount;
                    // The leave request must run before the trim, while the views being removed
                    // still hold their users. Shrinking from 8 to 6 scans indexes 6 and 7, which
                    // are positions 7 and 8.
                    requestLeaveSeat(seatViews, Live.PositionType.POSITION_SEAT, newSeatCount, oldSeatCount);
                    // 移除
                    AppHelper.removeRange(seatViews, newSeatCount, diff);
                    seatContainer.removeViews(newSeatCount, diff);
                }
            }
        }
    }

    /**
     * Walks indexes newSeatCount..oldSeatCount-1 of views (the seats or the anchors), which with
     * keys 1..n are positions newSeatCount+1..oldSeatCount. If the current user sits on one, a
     * single REQUEST_FOR_AUDIENCE is sent and the scan stops at the first match.
     */
    private void requestLeaveSeat(SparseArray<LiveAvatarView> views, Live.PositionType positionType, int newSeatCount, int oldSeatCount) {
        // 判断自己是否在要下的麦上
        for (int i = newSeatCount; i < oldSeatCount; i++) {
            // Index access relies on keys being a dense 1..n run; a map with gaps would shift
            // which positions are checked.
            LiveAvatarView maybeView = views.valueAt(i);
            if (maybeView != null) {
                MicSeat positionWrapper = maybeView.getPositionWrapper();
                if (positionWrapper.getUser() != null) {
                    String userId = UserManager.getInstance().getUserId();
                    if (userId.equals(positionWrapper.getUser().getUserId())) {//下我！
                        Live.SMicrophoneManage micManage = Live.SMicrophoneManage.newBuilder()
                                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                                .setOp(Live.MicrophoneOp.REQUEST_FOR_AUDIENCE)
                                .setFromPositionType(positionType)
                                .setFromPositionNum(maybeView.getPositionWrapper().getSeatNumber())
                                .build();
                        activity.onMicrophoneManage(micManage);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Mirrors resizeSeats for the anchor row, numbering added anchors from the current child
     * count.
     */
    public void resizeAnchors(int newCount) {
        int oldCount = anchorContainer.getChildCount();
        if (newCount != oldCount) {
            if (newCount == 0) {
                // Clearing all anchors here removes the views directly, without the leave request
                // that resizeSeats sends for zero seats.
                anchorContainer.removeAllViews();
                anchorViews.clear();
            } else {
                if (newCount > oldCount) {
                    int diff = newCount - oldCount;
                    for (int i = 0; i < diff; i++) {
                        int lastIndex = anchorContainer.getChildCount();
                        // 添加
                        LiveAvatarView view = createAnchorView(anchorAvatarSize);
                        Live.Position emptyPosition = VoiceLiveHelper.INSTANCE.createPosition(lastIndex + 1, Live.PositionType.POSITION_ANCHOR);
                        MicSeat positionWrapper = new MicSeat(emptyPosition);
                        view.setupPositionWrapper(positionWrapper);
                        anchorContainer.addView(view);
                        anchorViews.put(emptyPosition.getNum(), view);
                    }
                } else { // 删除
                    int diff = oldCount - newCount;
                    // A seated current user on a removed anchor position is asked to leave before
                    // its view is dropped.
                    requestLeaveSeat(anchorViews, Live.PositionType.POSITION_ANCHOR, newCount, oldCount);
                    // 移除
                    AppHelper.removeRange(anchorViews, newCount, diff);
                    anchorContainer.removeViews(newCount, diff);
                }
            }
        }
    }

    public void updateContributors(final List<Live.User> contributors) {
        // 房间贡献榜
        contributeContainer.removeAllViews();
        if (contributors != null && contributors.size() != 0) {
            for (int i = 0; i < contributors.size(); i++) {
                final Live.User user = contributors.get(i);
                View root = LayoutInflater.from(activity).inflate(R.layout.layout_vr_contribute_top_user ,null);
                ImageView headView = root.findViewById(R.id.avatarView);
                ImageView levelView = root.findViewById(R.id.levelView);
                TextView scoreView = root.findViewById(R.id.scoreView);
                ImageLoader2.loadImage(headView.getContext(), headView, user.getAvatar());
                // Only the top three entries with a positive score get a rank badge, drawable
                // abc_watch_no1 to abc_watch_no3; index 0 gives abc_watch_no1.
                if (i < 3 && user.getScore() > 0) {
                    levelView.setVisibility(View.VISIBLE);
                    levelView.setImageResource(ResourceHelper.getDrawableId("abc_watch_no" + (i + 1)));
                } else {
                    levelView.setVisibility(View.GONE);
                }
                if (user.getScore() > 0) {
                    scoreView.setVisibility(View.VISIBLE);
                    scoreView.setText(VoiceLiveHelper.INSTANCE.asContributeTopScore(user.getScore()));
                } else {
                    scoreView.setVisibility(View.GONE);
                }
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No position is passed, so the dialog opens for a list entry rather than
                        // a seat; isSelfOnSeat is read at click time, not when the row is built.
                        new VoiceLiveUserDetailDialog(activity, user, null, false, isSelfOnSeat()).show();
                    }
                });
                contributeContainer.addView(root);
            }
        }
    }

    /**
     * Does nothing when the current user holds no anchor or seat.
     */
    public void setSelfSpeaking(boolean isSpeaking) {
        String userId = UserManager.getInstance().getUserId();
        LiveAvatarView view = findViewByUserIdString(userId);
        if (view != null) {
            if (isSpeaking) {
                view.startSpeaking();
            } else {
                view.stopSpeaking();
            }
        }
    }

    public void setOnlineNum(int amount) {
        onlineNumView.setText(VoiceLiveHelper.INSTANCE.asOnlineAmount(amount));
    }

    public boolean isSelfOnSeat() {
        String userId = UserManager.getInstance().getUserId();
        return isUserOnSeat(userId);
    }

    /**
     * Counts both anchor and seat positions as on seat, because the lookup searches both maps.
     */
    public boolean isUserOnSeat(String userId) {
        LiveAvatarView maybeView = findViewByUserIdString(userId);
        return maybeView != null;
    }

    public void updateTitleLayout(boolean visible) {
        // The owner always sees the notice button; other users see it only when the room's visible
        // flag is set.
        boolean isShowNotice = VoiceRoomManager.getInstance().isRoomOwner() || visible;
        noticeButton.setVisibility(isShowNotice ? View.VISIBLE : View.GONE);
        if (!isShowNotice) {
            // With no notice button, the theme tag is pinned to both the top and bottom of ll,
            // which centers it vertically.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) themeView.getLayoutParams();
            lp.topToTop = R.id.ll;
            lp.bottomToBottom = R.id.ll;
            lp.topMargin = 0;
            themeView.setLayoutParams(lp);
        } else {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) themeView.getLayoutParams();
            // The opposite constraints are reset to UNSET, or ConstraintLayout would keep the
            // centering from the other branch alongside the new below-notice anchor.
            lp.topToTop = ConstraintLayout.LayoutParams.UNSET;
            lp.topToBottom = R.id.btn_notice;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            lp.topMargin = DensityUtil.dpToPx(activity, 9.0F);
            themeView.setLayoutParams(lp);
        }
    }

    /**
     * Reads the container, so it reflects the last resize or update, not the map size.
     */
    public int getSeatCount() {
        return seatContainer.getChildCount();
    }

    public void release() {
        if (anchorContainer != null) {
            anchorContainer.removeAllViews();
        }
        if (seatContainer != null) {
            seatContainer.removeAllViews();
        }
        if (seatViews != null) {
            seatViews.clear();
        }
        if (anchorViews != null) {
            anchorViews.clear();
        }
        if (timerHandler != null) {
            // Passing null removes every pending tick, which ends the self-rescheduling loop in
            // TickHandler.
            timerHandler.removeCallbacksAndMessages(null);
        }
        // After this the controller cannot open dialogs or create views, so it should not be used
        // again.
        activity = null;
    }
}
