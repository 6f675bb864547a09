/*
 * Runs the pre-game ready screen: four seat avatars, the ready and cancel button, spectator tips,
 * chat input and the kick countdown. init must run first to find the views and build the seat
 * list. bindListeners then sends clicks to onClick, which reports ready and seat choices to the
 * listener or sends chat through the activity's presenter. Server messages (room info, joins,
 * ready states, seat changes, kicks) update the seats by mapping seat number n to avatarLayouts
 * index n - 1. They also read and write the local seat number kept in DrawGameManager, where 0
 * means watching.
 */
package com.zenmelin.wanya.module.game.draw;

import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.usercenter.UserDetailCardDialog;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Draw;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DrawReadyController implements View.OnClickListener {

    private TextView submitButton;
    private TextView readyKickTipView;
    private TextView readyTipBottomView;
    private TextView watchButton;
    private TextView readyTipView;
    private TextView watchTipView;

    private ImageButton voiceButton;
    private ImageButton sendButton;
    private EditText inputView;

    private View rootView;

    /**
     * Seat layouts in seat order, so index i holds seat i + 1.
     */
    private ArrayList<DrawReadyAvatarLayout> avatarLayouts;

    private DrawMainActivity activity;
    private DrawContract.DrawExhibitionListener listener;

    /**
     * At most one kick countdown is kept here. onReadyKick replaces it, and it is cancelled on
     * stand-up or through cancelKickTimer.
     */
    private KickCountDownTimer kickTimer;

    /**
     * The last user card opened, kept so that setReadyVisible(false) can dismiss it.
     */
    private UserDetailCardDialog userCardDialog;

    /**
     * Views are found by resource name through ResourceHelper, so the activity layout must already
     * be set. The ready button starts hidden until setReadyVisible or a sit-down shows it.
     */
    public void init(DrawMainActivity activity, DrawContract.DrawExhibitionListener listener) {
        this.activity = activity;
        this.listener = listener;

        submitButton = (TextView) activity.findViewById(ResourceHelper.getId("btn_submit"));
        readyKickTipView = (TextView)activity.findViewById(ResourceHelper.getId("readyKickTipView"));
        readyTipBottomView = (TextView)activity.findViewById(ResourceHelper.getId("readyTipBottomView"));
        watchButton = (TextView)activity.findViewById(ResourceHelper.getId("btn_watch"));
        readyTipView = (TextView) activity.findViewById(ResourceHelper.getId("readyTipView"));
        watchTipView = (TextView) activity.findViewById(ResourceHelper.getId("watchTipView"));
        voiceButton = (ImageButton)activity.findViewById(ResourceHelper.getId("btn_input_voice"));
        sendButton = (ImageButton) activity.findViewById(ResourceHelper.getId("btn_send"));
        inputView = (EditText)activity.findViewById(ResourceHelper.getId("inputView"));
        rootView =  activity.findViewById(ResourceHelper.getId("rootView"));
        initAvatarLayouts(activity);
        submitButton.setVisibility(View.GONE);
    }

    /**
     * Builds exactly four seat layouts from the ids avatarLayout01 to avatarLayout04 and gives
     * each its seat number, so that avatarLayouts.get(n - 1) is seat n.
     */
    private void initAvatarLayouts(DrawMainActivity activity) {
        avatarLayouts = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            int id = ResourceHelper.getId("avatarLayout0"+(i+1));
            DrawReadyAvatarLayout avatarLayout = (DrawReadyAvatarLayout) activity.findViewById(id);
            avatarLayouts.add(avatarLayout);
        }
        // 给每个布局设置座位号
        for (int i = 0; i < avatarLayouts.size(); i ++) {
            avatarLayouts.get(i).setSeatNumber(i + 1);
        }
    }

    /**
     * Must run after init, because it uses the views that init found.
     */
    public void bindListeners() {
        submitButton.setOnClickListener(this);
        for (DrawReadyAvatarLayout avatarLayout : avatarLayouts) {
            avatarLayout.setOnClickListener(this);
        }
        voiceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // A touch anywhere on the background hides the keyboard, and returning true consumes the
        // event.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DensityUtil.hideSoftInput(activity, v);
                return true;
            }
        });

        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter arrives as both a down and an up event. Only the down
                    // sends; the up is swallowed, so one key press sends one message.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    sendButton.performClick();
                    DensityUtil.hideSoftInput(activity, inputView);
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Disabling also clears focus from the input. The send path checks isEnabled as well, so
     * disabled input shows a toast instead of sending.
     */
    public void setInputEnabled(boolean enabled) {
        inputView.setEnabled(enabled);
        voiceButton.setEnabled(enabled);

        if (!enabled) {
            inputView.clearFocus();
        }
    }

    public void cancelKickTimer() {
        if (kickTimer != null) {
            kickTimer.cancel();
        }
    }

    /**
     * time is inserted into the ready_kick_message string, and the result is parsed as HTML.
     */
    public void showKickMessage(int time) {
        readyKickTipView.setText(Html.fromHtml(activity.getString(ResourceHelper.getStringId("ready_kick_message"), time)));
    }

    public void setKickTipVisible(boolean visible) {
        readyKickTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only a seated player (my number > 0) gets the ready button. A spectator keeps it hidden and,
     * when the screen is shown, gets the watch tip instead. Tips are cleared first so that old
     * kick or bottom tips do not survive a show or hide.
     */
    public void setReadyVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        hideTips();
        if (DrawGameManager.getInstance().getMyNumber() > 0) {
            submitButton.setVisibility(visibility);
        } else {
            submitButton.setVisibility(View.GONE);
            if (isVisible) {
                showWatchTip();
            }
        }
        // Rebuilds the seat list if it was never built or no longer holds four entries, so the
        // loop below covers every seat.
        if (isVisible && (avatarLayouts == null || avatarLayouts.size() != 4)) {
            initAvatarLayouts(activity);
        }
        for (DrawReadyAvatarLayout avatarLayout : avatarLayouts) {
            avatarLayout.setVisibility(visibility);
        }
        readyTipView.setVisibility(visibility);

        // Hiding the screen also closes an open user card. Any exception from dismissing is
        // printed and then ignored.
        if (!isVisible) {
            if (userCardDialog != null && userCardDialog.isDialogShowing()) {
                try {
                    userCardDialog.dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getId("btn_submit")) { // 处理准备按钮
            // The button text doubles as the state: it reads 准备 while the player is not ready.
            // true asks to become ready, and false asks to cancel.
            listener.onReadyClick("准备".equals(submitButton.getText().toString()));
        } else if (v instanceof DrawReadyAvatarLayout) { // 处理点击头像逻辑, 此头像可能是空头像.透明的头像, 或者是真实的用户头像
            DrawReadyAvatarLayout layout = (DrawReadyAvatarLayout) v;
            // Seat clicks are ignored unless the room status is 0.
            if (DrawGameManager.getInstance().getRoomStatus() != 0) {
                return;
            }
            DrawPlayerInfo playerInfo = layout.getPlayer();
            if (playerInfo == null) {// 这里是空头像, 去坐下
                listener.onSeatClick(layout.getSeatNumber());
                return;
            }

            if (playerInfo.isSelf) { // 点击自己的头像则回到观众位
                listener.onSeatClick(0);
            } else { // 用户信息卡处理
                // Another player's card carries the game state, that player's seat, the room
                // number and whether kicking is allowed, all read from DrawGameManager at click
                // time.
                userCardDialog = UserDetailCardDialog.newInstance(playerInfo.userId,
                        playerInfo.avatar, playerInfo.nickname);
                userCardDialog.setGaming(DrawGameManager.getInstance().isGaming()).setNum(playerInfo.number)
                        .setRoomNo(DrawGameManager.getInstance().getRoomNo()).setKick(DrawGameManager.getInstance().canKick());
                UserDetailCardDialog.showFragment(activity, userCardDialog, "detail_card");
            }

        } else if (v.getId() == ResourceHelper.getId("btn_send")) {  // 发送聊天消息
            String word = inputView.getText().toString();
            // The enabled check comes before the empty check, so a disabled input shows 当前无法聊天
            // even when text has been typed.
            if (!inputView.isEnabled()) {
                activity.showToast("当前无法聊天");
                return;
            }
            if (TextUtils.isEmpty(word)) {
                activity.showToast("请输入聊天内容");
                return;
            }
            // The cast assumes activity.presenter implements DrawChatContract.Presenter; otherwise
            // it throws. The input is cleared only after sendMessage returns.
            DrawChatContract.Presenter p = (DrawChatContract.Presenter) activity.presenter;
            p.sendMessage(word);
            inputView.setText("");
        }
    }

    /**
     * Each player number must be 1 to 4, because it indexes the seat list; for example, number 2
     * updates avatarLayouts.get(1). For the local seat, the button changes to 取消准备 once ready and
     * back to 准备 otherwise, and the kick tip and bottom tip swap.
     */
    void updateReadyPlayers(Room.SReadyPlayers sReadyPlayers) {
        for (Room.SReadyPlayers.Player player : sReadyPlayers.getPlayersList()) {
            avatarLayouts.get(player.getNumber() - 1).setReadyState(player.getReady());
            if (player.getNumber() == DrawGameManager.getInstance().getMyNumber()) {
                if (player.getReady()) {
                    submitButton.setText("取消准备");
                    readyKickTipView.setVisibility(View.GONE);
                    readyTipBottomView.setVisibility(View.VISIBLE);
                } else {
                    submitButton.setText("准备");
                    readyKickTipView.setVisibility(View.VISIBLE);
                    readyTipBottomView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Puts the joining user at index number - 1. A spectator's watch tip is refreshed because the
     * seats may now be full.
     */
    public void onJoinRoom(Room.SJoinRoom sJoinRoom) {
        DrawPlayerInfo player = DrawPlayerInfo.fromJoinRoom(sJoinRoom);
        // 这里要将加入的用户放在该放的位置
        avatarLayouts.get(player.number - 1).setPlayer(player);
        if (DrawGameManager.getInstance().getMyNumber() == 0) {
            showWatchTip();
        }
    }

    private void hideTips() {
        readyKickTipView.setVisibility(View.GONE);
        readyTipBottomView.setVisibility(View.GONE);
        watchTipView.setVisibility(View.GONE);
    }

    /**
     * The tip depends on whether any seat layout has no player. One empty seat gives the
     * tap-to-sit tip; four occupied seats give the seats-full tip.
     */
    private void showWatchTip() {
        readyTipView.setText("围观中...");
        boolean hasSeat = false;
        for (DrawReadyAvatarLayout layout : avatarLayouts) {
            if (layout.getPlayer() == null) {
                hasSeat = true;
                break;
            }
        }
        watchTipView.setVisibility(View.VISIBLE);
        String tip = hasSeat ? "你在观众位，点击空位准备游戏" : "座位已坐满，先在观众位围观";
        watchTipView.setText(tip);
    }

    /**
     * All four seats are reset before the list fills them, so a seat missing from the list ends up
     * empty. The local player's entry sets the button text and bottom tip. Afterwards a spectator
     * sees the watch tip and a seated player sees 等待中....
     */
    public void updateRoomInfo(List<Draw.SRoomInfo.Player> playersList) {
        // 更新玩家信息
        for (DrawReadyAvatarLayout layout : avatarLayouts) {
            layout.reset();
        }
        for (Draw.SRoomInfo.Player player : playersList) {
            DrawPlayerInfo info = DrawPlayerInfo.fromRoomPlayer(player);
            avatarLayouts.get(player.getNumber() - 1).setPlayer(info);
            if (player.getNumber() == DrawGameManager.getInstance().getMyNumber()) {
                if (player.getReady()) {
                    submitButton.setText("取消准备");
                    readyTipBottomView.setVisibility(View.VISIBLE);
                } else {
                    submitButton.setText("准备");
                    readyTipBottomView.setVisibility(View.GONE);
                }
            }
        }

        if (DrawGameManager.getInstance().getMyNumber() == 0) {
            showWatchTip();
        } else {
            readyTipView.setText("等待中...");
        }
    }

    /**
     * 当用户换座或上座或者下座时都需要设置一下
     */
    public void onChangePosition(Room.SChangePosition changePostion) {
        // The sit-down branch tests only fromNum == 0 and takes toNum as the new seat. For the
        // local user it saves the new seat in DrawGameManager and resets the button to 准备. For
        // anyone else it only refreshes a spectator's tip.
        if (changePostion.hasFromNum() && changePostion.getFromNum() == 0) {  // 上座
            avatarLayouts.get(changePostion.getToNum() - 1).setPlayer(DrawPlayerInfo.fromSeat(changePostion.getToNum(), changePostion.getFromPlayer()));
            if (changePostion.getFromPlayer().getUserId().equals(UserManager.getInstance().getUserId())) { //  更新游戏状态为准备
                submitButton.setVisibility(View.VISIBLE);
                hideTips();
                DrawGameManager.getInstance().setMyNumber(changePostion.getToNum());
                submitButton.setText("准备");
                readyTipView.setVisibility(View.VISIBLE);
                readyTipView.setText("等待中...");
            } else {
                if (DrawGameManager.getInstance().getMyNumber() == 0) {
                    showWatchTip();
                }
            }
        } else if (changePostion.hasFromNum() && changePostion.getFromNum() > 0
                && changePostion.hasToNum() && changePostion.getToNum() == 0) {   //   下座
            avatarLayouts.get(changePostion.getFromNum() - 1).setPlayer(null);
            if (changePostion.getFromPlayer().getUserId().equals(UserManager.getInstance().getUserId())) { // 更新游戏状态为观众位
                submitButton.setVisibility(View.GONE);
                if (changePostion.hasTimeout() && changePostion.getTimeout() && activity != null) {
                    activity.showToast("由于长时间为准备，你已经被放入观战席");
                }
                DrawGameManager.getInstance().setMyNumber(changePostion.getToNum());
                readyTipView.setVisibility(View.VISIBLE);
                readyTipView.setText("围观中...");
                hideTips();
                showWatchTip();
                if (kickTimer != null) {
                    kickTimer.cancel();
                }

            } else {
                if (DrawGameManager.getInstance().getMyNumber() == 0) {
                    showWatchTip();
                }
            }
        } else if (changePostion.hasFromNum() && changePostion.getFromNum() > 0
                && changePostion.hasToNum() && changePostion.getToNum() > 0) { // 换座
            // For a swap, the destination takes the source's player and ready state before the
            // source is cleared; clearing first would move a null player. Example: fromNum 1 and
            // toNum 3 copy index 0 into index 2, then empty index 0.
            DrawReadyAvatarLayout srcLayout = avatarLayouts.get(changePostion.getFromNum() - 1);
            DrawReadyAvatarLayout desLayout = avatarLayouts.get(changePostion.getToNum() - 1);

            desLayout.setPlayer(srcLayout.getPlayer());
            desLayout.setReadyState(srcLayout.getReadyState());
            srcLayout.setPlayer(null);
            if (changePostion.getFromPlayer().getUserId().equals(UserManager.getInstance().getUserId())) { // 更新座位状态
                DrawGameManager.getInstance().setMyNumber(changePostion.getToNum());
            }
        }
    }

    /**
     * fromNum starts at 1. A spectator is told a seat is free without checking the other seats,
     * since this seat has just been emptied.
     */
    public void clearSeat(int fromNum) {
        avatarLayouts.get(fromNum - 1).reset();
        if (DrawGameManager.getInstance().getMyNumber() == 0) {
            hideTips();
            watchTipView.setVisibility(View.VISIBLE);
            watchTipView.setText("你在观众位，点击空位准备游戏");
        }
    }

    /**
     * Keys are seat numbers 1 to 4, and an empty seat maps to null.
     */
    public SparseArray<DrawPlayerInfo> getSeatPlayers() {
        SparseArray<DrawPlayerInfo> layouts = new SparseArray<>(4);
        for (int i = 0; i < avatarLayouts.size(); i ++) {
            layouts.put(i + 1, avatarLayouts.get(i).getPlayer());
        }

        return layouts;
    }

    /**
     * Clears each player with setPlayer(null) and hides the tips. The ready button's visibility is
     * left unchanged.
     */
    public void clearAllSeats() {
        for (DrawReadyAvatarLayout layout : avatarLayouts) {
            layout.setPlayer(null);
        }
        hideTips();
    }

    /**
     * Any earlier countdown is cancelled when a new kick targets the local seat, so at most one
     * timer runs.
     */
    public void onReadyKick(Draw.SReadyKick kick) {
        // Only a kick aimed at the local seat is handled. Time left is the kick time minus
        // AppController's system time. With 4500 ms left, seconds = 4500 / 1000 + 1 = 5, so a 5000
        // ms countdown starts; adding one stops the integer division from dropping the
        // part-second. If the deadline has already passed, the tip is hidden and no timer runs.
        if (kick.getNumber() == DrawGameManager.getInstance().getMyNumber()) {
            if (kickTimer != null) {
                kickTimer.cancel();
            }
            long millisLeft = kick.getKickTime() - AppController.get().getSystemCurrentTime();
            if (millisLeft > 0) {
                int seconds = (int) (millisLeft / 1000 + 1);
                kickTimer = new KickCountDownTimer(this, seconds * 1000);
                kickTimer.start();
            } else {
                setKickTipVisible(false);
                if (kickTimer != null) {
                    kickTimer.cancel();
                }
            }
        }
    }

    /**
     * Opens a card with only the kick flag set. Unlike a seat click, it passes no game, seat or
     * room details.
     */
    public void showUserCard(String userId, String nickname, String avatarUrl) {
        userCardDialog = UserDetailCardDialog.newInstance(userId,
                avatarUrl, nickname);
        userCardDialog.setKick(DrawGameManager.getInstance().canKick());
        UserDetailCardDialog.showFragment(activity, userCardDialog, "detail_card");
    }

    /**
     * Ticks once per second. It holds the controller only through a weak reference, so once the
     * controller has been collected, the callbacks do nothing.
     */
    private static class KickCountDownTimer extends CountDownTimer {

        private WeakReference<DrawReadyController> ownerRef;

        public KickCountDownTimer(DrawReadyController owner, long millisInFuture) {
            super(millisInFuture, 1000);
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            DrawReadyController owner = ownerRef.get();
            // The tip is shown only while no game is running. It displays whole seconds left, so
            // 4999 ms shows 4.
            if (owner != null && !DrawGameManager.getInstance().isGaming()) {
                owner.setKickTipVisible(true);
                owner.showKickMessage((int) (millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {
            DrawReadyController owner = ownerRef.get();
            // The tip is hidden when the countdown ends, unless the controller has already been
            // collected.
            if (owner != null) {
                owner.setKickTipVisible(false);
            }
        }
    }
}
