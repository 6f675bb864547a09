/*
 * Runs the crime scene game page: a row of seat views, the player's own role, a tip line, a start
 * button and an evidence panel hosted in a fragment. initViews builds the seats from the room info
 * already stored in CrimeGameManager. It then makes the voice presenter the manager's listener and
 * registers the manager. Long-connection messages arrive through the package-private handler
 * methods, several of which update the manager before the views. Seats are found by number, where
 * number n is child n-1, or by user id when matching voice channel uids. User actions go out
 * through CrimeGamePresenter, and onDestroy releases the voice presenter and unregisters the
 * manager.
 */
package com.zenmelin.wanya.module.game.crime;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.Marker;
import com.zenmelin.wanya.module.game.basic.GlobalGameActivity;
import com.zenmelin.wanya.module.game.wolf.base.util.WolfGameUtil;
import com.zenmelin.wanya.module.other.CommonReportActivity;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.protocol.Game;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Room;

import java.util.Locale;

import permissions.dispatcher.PermissionRequest;

/**
 * 犯罪现场（CSI）的游戏页。房间信息在进入前已放入 CrimeGameManager；
 * 长链消息经 CrimeGameMessageHandler 到 CrimeVoicePresenter，语音之外的部分再交给这里更新界面。
 */
public class CrimeMainActivity extends GlobalGameActivity<CrimeGamePresenter> implements Marker, View.OnClickListener, View.OnLongClickListener {

    private ViewGroup playersLayout;
    private TextView roomNoView;
    private TextView tipView;
    private ImageView roleView;
    private TextView roleNameView;
    private View startButton;
    private View allegeButton;
    private View evidenceLayout;

    /**
     * Becomes the manager's listener and is released in onDestroy; it stays null if initViews
     * closed the page early.
     */
    private CrimeVoicePresenter voicePresenter;
    /**
     * The evidence fragment now shown, or null once hidden; submitAllege and incoming card-pick
     * and allegation messages reach it only while this is set.
     */
    private CrimeEvidenceFragment evidenceFragment;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CrimeMainActivity.class));
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("activity_crime_main");
    }

    @Override
    public CrimeGamePresenter createPresenter() {
        return new CrimeGamePresenter();
    }

    /**
     * Seat views get their click listeners in bindRoom instead, because they are created there.
     */
    @Override
    protected void initListeners() {
        findViewById(ResourceHelper.getId("btn_back")).setOnClickListener(this);
        findViewById(ResourceHelper.getId("btn_start")).setOnClickListener(this);
        findViewById(ResourceHelper.getId("btn_allege")).setOnClickListener(this);
        findViewById(ResourceHelper.getId("btn_close_evidence")).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        playersLayout = (ViewGroup) findViewById(ResourceHelper.getId("playersLayout"));
        roomNoView = (TextView) findViewById(ResourceHelper.getId("roomNoView"));
        tipView = (TextView) findViewById(ResourceHelper.getId("tipView"));
        roleView = (ImageView) findViewById(ResourceHelper.getId("roleView"));
        roleNameView = (TextView) findViewById(ResourceHelper.getId("roleNameView"));
        startButton = findViewById(ResourceHelper.getId("btn_start"));
        allegeButton = findViewById(ResourceHelper.getId("btn_allege"));
        evidenceLayout = findViewById(ResourceHelper.getId("evidenceLayout"));

        // Room info must be stored in the manager before this page opens; without it the page
        // closes right away.
        Csi.SRoomInfo roomInfo = CrimeGameManager.getInstance().getRoomInfo();
        if (roomInfo == null) {
            finish();
            // Returning here skips setting the listener and registering, but onDestroy still calls
            // unregister on the manager.
            return;
        }
        bindRoom(roomInfo);

        // The listener is set before register, while the voice input listeners are only turned on
        // later, in onPermissionsGranted.
        voicePresenter = new CrimeVoicePresenter(this).bindViews(null);
        CrimeGameManager.getInstance().setListener(voicePresenter);
        CrimeGameManager.getInstance().register();
        // The result returns through onRequestPermissionsResult to CrimePermissionHelper.
        CrimePermissionHelper.requestStoragePermissions(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is resumed each time the page comes back to the foreground.
        CrimeGameManager.getInstance().resume();
    }

    @Override
    protected void onDestroy() {
        // Null when initViews returned early because the room info was missing.
        if (voicePresenter != null) {
            voicePresenter.release();
        }
        CrimeGameManager.getInstance().unregister();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CrimePermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * 有录音权限后才打开按住说话
     */
    void onPermissionsGranted() {
        // Permissions are only requested after voicePresenter is built in initViews, so it is set
        // by the time this runs.
        voicePresenter.setListeners();
    }

    void onPermissionsDenied() {
        showToast("请打开麦克风权限~");
    }

    void showPermissionRationale(final PermissionRequest request) {
        DialogHelper.showConfirmDialog(this, "为了确保游戏体验，请开启录音和存储权限", "权限申请", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // proceed lets the pending permission request continue once the user confirms.
                request.proceed();
            }
        });
    }

    @Override
    public String getSessionRoomNo() {
        // The same session key the presenter sends as the room number.
        return CrimeGameManager.getInstance().getSessionKey();
    }

    @Override
    protected void onGiftReceived(Item.SGiftReceive m) {

    }

    @Override
    public void onBackPressed() {
        // Back only asks for confirmation. On confirm the leave message is sent before the page
        // closes, and onDestroy then unregisters the manager.
        DialogHelper.showConfirmDialog(this, "确定要退出房间吗？", "退出房间", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                presenter.leaveRoom();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name at runtime, so they cannot be switch cases; seat
        // views are handled last, by their type.
        int id = v.getId();
        if (id == ResourceHelper.getId("btn_back")) {
            onBackPressed();
        } else if (id == ResourceHelper.getId("btn_start")) {
            presenter.startGame();
        } else if (id == ResourceHelper.getId("btn_allege")) {
            submitAllege();
        } else if (id == ResourceHelper.getId("btn_close_evidence")) {
            hideEvidence();
        } else if (v instanceof CrimePlayerView) {
            onSeatClick((CrimePlayerView) v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on an empty seat returns false and does not consume the event.
        if (v instanceof CrimePlayerView && ((CrimePlayerView) v).getPlayer() != null) {
            showAvatarDialog(((CrimePlayerView) v).getPlayer());
            return true;
        }
        return false;
    }

    /**
     * 游戏外和刺杀阶段点座位看资料卡，游戏中点座位看他的证物：自己的座位可选证物，别人的座位可指认
     */
    private void onSeatClick(CrimePlayerView view) {
        CrimePlayerData player = view.getPlayer();
        if (player == null) return;
        // Outside a game, or whenever the manager reports a crime state, a tap opens the profile
        // card. Evidence opens only during play with no crime state; for example, tapping another
        // player's seat 3 then opens mode 1 for seat 3.
        if (!CrimeGameManager.getInstance().isGaming() || CrimeGameManager.getInstance().getCrimeState() != null) {
            showAvatarDialog(player);
        } else {
            showEvidence(player.user.isMe ? 0 : 1, player.user.seat);
        }
    }

    private void showAvatarDialog(CrimePlayerData player) {
        CrimePlayerView myView = getMyPlayerView();
        // The owner option depends on the master flag of the user's own seat; with no own seat or
        // an empty seat it is false.
        boolean isMaster = myView != null && myView.getPlayer() != null && myView.getPlayer().master;
        new CrimeAvatarDialog(this, player.user, player.user.isMe, isMaster).show();
    }

    private void showEvidence(int type, int seat) {
        // A new fragment replaces the old one each time, so picks made in a previous panel are
        // lost.
        evidenceFragment = CrimeEvidenceFragment.newInstance(type, seat);
        replaceFragment(ResourceHelper.getId("evidenceContainer"), evidenceFragment, "evidence");
        evidenceLayout.setVisibility(View.VISIBLE);
        // The allege button is shown only for other players' seats, and never for viewers.
        allegeButton.setVisibility(type == 1 && !CrimeGameManager.getInstance().isViewer() ? View.VISIBLE : View.GONE);
    }

    private void hideEvidence() {
        evidenceLayout.setVisibility(View.GONE);
        // Clearing the reference stops later card and allegation messages from reaching the hidden
        // fragment.
        evidenceFragment = null;
    }

    /**
     * 指认选中的一张蓝卡和一张红卡，下标换成卡牌编号后发出
     */
    private void submitAllege() {
        if (evidenceFragment == null) return;
        CrimePlayerView view = findPlayerViewByNumber(evidenceFragment.getNumber());
        if (view == null || view.getPlayer() == null) return;
        int first = evidenceFragment.getPendingFirst();
        int second = evidenceFragment.getPendingSecond();
        // A negative pending index means no card has been picked in that row.
        if (first < 0 || second < 0) {
            showToast("请选择一张蓝卡和一张红卡");
            return;
        }
        CrimePlayerData player = view.getPlayer();
        // Pending values are indexes into the seat's hands and are mapped to card numbers here;
        // for example, first 1 with blue hand [4, 9] sends blue card 9. The seat's allegation list
        // only changes when the server's allegation event arrives.
        presenter.allege(player.user.seat, player.firstCards.get(first), player.secondCards.get(second));
        evidenceFragment.clearPending();
        // Both the pending indexes and the on-screen highlight are cleared so the next allegation
        // starts fresh.
        evidenceFragment.clearSelection();
    }

    void openReport(String userId, String nickname) {
        CommonReportActivity.startUserReport(this, userId, nickname, 2, 3);
    }

    /**
     * 座位数取房间人数，玩家按号码放到对应座位
     */
    private void bindRoom(Csi.SRoomInfo roomInfo) {
        roomNoView.setText(String.format("房间号：%s", roomInfo.getRoomNo()));
        // Seats are rebuilt only when the room size changes; otherwise the existing views are
        // reused along with their listeners and timers.
        if (playersLayout.getChildCount() != roomInfo.getRoomSize()) {
            playersLayout.removeAllViews();
            for (int i = 0; i < roomInfo.getRoomSize(); i++) {
                CrimePlayerView view = new CrimePlayerView(this);
                view.setNumber(i + 1);
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
                playersLayout.addView(view);
            }
        }
        // Every seat is emptied first so players no longer listed disappear, and then seats are
        // refilled from the player list.
        for (int i = 0; i < playersLayout.getChildCount(); i++) {
            ((CrimePlayerView) playersLayout.getChildAt(i)).setPlayer(null);
        }
        for (Csi.Player player : roomInfo.getPlayersList()) {
            CrimePlayerView view = findPlayerViewByNumber(player.getNumber());
            // Players whose number falls outside 1 to the seat count are skipped.
            if (view != null) {
                view.setPlayer(CrimePlayerData.fromPlayer(player));
            }
        }
        CrimePlayerView myView = getMyPlayerView();
        // With no own seat, or an empty one, the role shown is CSI_ACTOR_NONE.
        Csi.CSIActor actor = myView != null && myView.getPlayer() != null ? myView.getPlayer().actor : Csi.CSIActor.CSI_ACTOR_NONE;
        roleView.setImageResource(WolfGameUtil.getCsiActorNameRes(actor));
        roleNameView.setText(WolfGameUtil.getCsiActorLabel(actor));
        refreshGameState();
    }

    private void refreshGameState() {
        boolean gaming = CrimeGameManager.getInstance().isGaming();
        // Start shows only outside a game and never for viewers.
        startButton.setVisibility(!gaming && !CrimeGameManager.getInstance().isViewer() ? View.VISIBLE : View.GONE);
    }

    private void showTip(String tip) {
        tipView.setText(tip);
    }

    /**
     * 座位号从 1 开始
     */
    public CrimePlayerView findPlayerViewByNumber(int number) {
        // For example, number 1 is child 0. Zero, negative numbers and numbers past the seat count
        // return null, as does any call made before initViews has run.
        if (playersLayout == null || number <= 0 || number > playersLayout.getChildCount()) {
            return null;
        }
        return (CrimePlayerView) playersLayout.getChildAt(number - 1);
    }

    /**
     * 语音频道的 uid 就是用户 id
     */
    public CrimePlayerView findPlayerViewByUid(int uid) {
        // The uid's string form is compared with each seated user's id; empty seats are skipped
        // and the first match wins.
        String userId = String.valueOf(uid);
        for (int i = 0; i < playersLayout.getChildCount(); i++) {
            CrimePlayerView view = (CrimePlayerView) playersLayout.getChildAt(i);
            if (view.getPlayer() != null && userId.equals(view.getPlayer().user.userId)) {
                return view;
            }
        }
        return null;
    }

    public CrimePlayerView getMyPlayerView() {
        // Null when the manager's self number is not a valid seat.
        return findPlayerViewByNumber(CrimeGameManager.getInstance().getSelfNumber());
    }

    /************************ 长链消息 *************************/

    void updateRoomInfo(Csi.SRoomInfo info) {
        // The manager is updated before bindRoom, which reads the manager's state for the own seat
        // and the start button.
        CrimeGameManager.getInstance().setRoomInfo(info);
        bindRoom(info);
    }

    void onGameBegin(Csi.SGameStart startInfo) {
        // The manager is updated before refreshGameState reads isGaming. Any open evidence panel
        // is closed.
        CrimeGameManager.getInstance().onGameStart(startInfo.getGameId());
        hideEvidence();
        refreshGameState();
        showTip("游戏开始");
    }

    void onGameEnd(Csi.SGameEnd gameEnd) {
        CrimeGameManager.getInstance().onGameEnd();
        refreshGameState();
        showTip("游戏结束");
    }

    /**
     * 凶手选证物时自动打开自己的证物
     */
    void handleAction(Csi.SCSIAction action) {
        // The manager records the action before the tip is chosen.
        CrimeGameManager.getInstance().onAction(action);
        switch (action.getActionType()) {
            case CSI_SPEAK_ACT:
                showTip(String.format(Locale.getDefault(), "%d号玩家发言", action.getCurrentNumber()));
                break;
            case CSI_SNIPE_ACT:
                showTip("凶手正在刺杀目击者");
                break;
            default:
                // For other action types only the murderer's turn gives a tip, and the evidence
                // panel opens in mode 0 only on the device whose seat number matches the current
                // number.
                if (action.getActor() == Csi.CSIActor.MURDER) {
                    showTip("凶手正在选择证物");
                    if (action.getCurrentNumber() == CrimeGameManager.getInstance().getSelfNumber()) {
                        showEvidence(0, action.getCurrentNumber());
                    }
                }
                break;
        }
    }

    void onActionEnd(Csi.SCSIActionEnd actionEnd) {
        CrimeGameManager.getInstance().onActionEnd();
    }

    void onSelectCard(Csi.SelectCard selectCard) {
        // Card picks from the server are applied only while an evidence panel is open.
        if (evidenceFragment != null) {
            evidenceFragment.applySelectCard(selectCard);
        }
    }

    void onSelectClue(Csi.SelectClue selectClue) {
        showTip("目击者选择了线索");
    }

    void onKickPlayer(Csi.SKickPlayer kickPlayer) {
        // The page closes only when the kicked user id is this user's.
        if (kickPlayer.getUserId().equals(UserManager.getInstance().getUserId())) {
            showToast("你已被移出房间");
            finish();
        }
    }

    /**
     * 死因和地点显示在页面上，点开看全部线索；地点对应的场景换背景色
     */
    void onViewClues(final Csi.SViewClues viewClues) {
        // Confirming in the fragment opens the full clue dialog with the same message.
        CrimeDeadFragment fragment = CrimeDeadFragment.newInstance(viewClues);
        fragment.setListener(new CrimeDeadFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                new CrimeDetailClueDialog(CrimeMainActivity.this, viewClues).show();
            }
        });
        replaceFragment(ResourceHelper.getId("clueContainer"), fragment, "clues");
        CrimeDetail location = CrimeCardRepository.getInstance().getClue(viewClues.getLocation().getClueId());
        // The background changes only when the location clue is known, has details and the
        // selected index is below their count; for example, index 2 with three details uses the
        // third detail's scene.
        if (location != null && location.getDetailList() != null && viewClues.getLocation().getSelectIndex() < location.getDetailList().size()) {
            SceneConfig scene = CrimeCardRepository.getInstance().getBackground(location.getDetailList().get(viewClues.getLocation().getSelectIndex()));
            if (scene != null && !TextUtils.isEmpty(scene.dcolor)) {
                findViewById(ResourceHelper.getId("rootView")).setBackgroundColor(Color.parseColor(scene.dcolor));
            }
        }
    }

    void onGameReview(Csi.SGameReview gameReview) {
        new CrimeGameResultDialog(this, gameReview).show();
    }

    /**
     * 指认记在被指认的座位上
     */
    void onAllegeEvent(Csi.SAllegeEvent allegeEvent) {
        CrimePlayerView view = findPlayerViewByNumber(allegeEvent.getToNumber());
        if (view != null && view.getPlayer() != null) {
            // The allegation is appended to the seat's data, so an open panel for that seat can
            // rebuild its list from it.
            view.getPlayer().alleges.add(allegeEvent.getAllege());
        }
        if (evidenceFragment != null && evidenceFragment.getNumber() == allegeEvent.getToNumber()) {
            evidenceFragment.updateAllegeList();
        }
        showTip(String.format(Locale.getDefault(), "%d号玩家指认了%d号玩家", allegeEvent.getNumber(), allegeEvent.getToNumber()));
    }

    void onIncrSpeakTime(Csi.SIncrSpeakTime incrSpeakTime) {
        CrimePlayerView view = findPlayerViewByNumber(incrSpeakTime.getNumber());
        if (view != null) {
            // The end time is absolute, so it is turned into remaining milliseconds against the
            // app's clock; an end time already passed stops and hides the countdown.
            view.startCountDown(incrSpeakTime.getEndTime() - AppController.get().getSystemCurrentTime());
        }
    }

    void onPlayerOnline(Csi.SOnline online) {
        // The online flag picks between the came-back text and the dropped text.
        showTip(String.format(Locale.getDefault(), online.getOnline() ? "%d号玩家回来了" : "%d号玩家掉线了", online.getNumber()));
    }

    void onSystemMessage(Game.SSystemMsg systemMsg) {
        showTip(TextUtils.join("\n", systemMsg.getTextList()));
    }

    @Override
    public void onJoinRoom(Room.SJoinRoom m) {
        // The seat is filled with a player built only from number, user id, nickname and avatar,
        // so its role and cards stay at their protobuf defaults.
        super.onJoinRoom(m);
        CrimePlayerView view = findPlayerViewByNumber(m.getNumber());
        if (view != null) {
            view.setPlayer(CrimePlayerData.fromPlayer(Csi.Player.newBuilder().setNumber(m.getNumber())
                    .setUserId(m.getUserId()).setNickName(m.getNickName()).setAvatar(m.getAvatar()).build()));
        }
    }

    /**
     * 自己离开（被踢）时关闭页面，别人离开时空出座位
     */
    @Override
    public void onLeaveRoom(Room.SLeaveRoom m) {
        super.onLeaveRoom(m);
        // Compared by user id against the logged-in user.
        if (m.getUserId().equals(UserManager.getInstance().getUserId())) {
            finish();
            return;
        }
        // The seat is found by the leave number, not by user id.
        CrimePlayerView view = findPlayerViewByNumber(m.getLeaveNum());
        if (view != null) {
            view.setPlayer(null);
        }
    }
}
