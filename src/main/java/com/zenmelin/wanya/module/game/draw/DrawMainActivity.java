/*
 * Runs one drawing-game room screen. It builds its views from the room info that DrawGameManager
 * already holds, then registers as that manager's listener. Parsed server messages then arrive
 * through its package-private on* methods and the base class's room callbacks. Messages that carry
 * state, such as the room, game id, drawer and word, update the manager first. The views are
 * updated after that: seat panel, board visibility, whether the user may draw, the topic line and
 * the chat list. User actions go to the presenter, and local state such as the last reviewed
 * picture stays in fields here.
 */
package com.zenmelin.wanya.module.game.draw;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.http.result.GoodsResult;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.Marker;
import com.zenmelin.wanya.module.game.basic.BuyGoodsDialog;
import com.zenmelin.wanya.module.game.basic.GlobalGameActivity;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.widget.ShareDialog;
import com.zenmelin.wanya.widget.dialog.DrawFinishExhibitionDialog;
import com.zenmelin.wanya.widget.dialog.ErrorReportDialog;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Draw;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Room;

import java.io.File;
import java.util.Locale;

/**
 * 传情画意的游戏页：四个座位的准备界面（DrawReadyController）、画板和聊天（猜词）。
 * 房间信息在进入前已放入 DrawGameManager；长链消息经 DrawGameMessageHandler 到这里。
 */
public class DrawMainActivity extends GlobalGameActivity<DrawGameContract.DrawExhibitionListener>
        implements Marker, DrawGameContract.DrawExhibitionView, DrawContract.DrawExhibitionListener,
        com.zenmelin.wanya.module.game.draw.listener.DrawExhibitionListener, View.OnClickListener {

    private DrawReadyController readyController;
    private WriteBoardView boardView;
    private View boardLayout;
    private TextView topicView;
    private ViewGroup wordsLayout;
    private View clearButton;
    private View finishButton;
    private View praiseButton;
    private RecyclerView messageListView;
    private MessageAdapter messageAdapter;

    /**
     * Set by showReview and read by the praise button, so only the picture shown last can be
     * praised.
     */
    private Draw.SGameReview lastReview;
    private Defined.Picture lastPicture;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DrawMainActivity.class));
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("activity_draw_main");
    }

    @Override
    public DrawGameContract.DrawExhibitionListener createPresenter() {
        return new DrawPresenter(this);
    }

    @Override
    protected void initListeners() {
        findViewById(ResourceHelper.getId("btn_back")).setOnClickListener(this);
        findViewById(ResourceHelper.getId("btn_report")).setOnClickListener(this);
        findViewById(ResourceHelper.getId("btn_clear")).setOnClickListener(this);
        findViewById(ResourceHelper.getId("btn_finish")).setOnClickListener(this);
        findViewById(ResourceHelper.getId("btn_praise")).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        boardView = (WriteBoardView) findViewById(ResourceHelper.getId("boardView"));
        boardLayout = findViewById(ResourceHelper.getId("boardLayout"));
        topicView = (TextView) findViewById(ResourceHelper.getId("topicView"));
        wordsLayout = (ViewGroup) findViewById(ResourceHelper.getId("wordsLayout"));
        clearButton = findViewById(ResourceHelper.getId("btn_clear"));
        finishButton = findViewById(ResourceHelper.getId("btn_finish"));
        praiseButton = findViewById(ResourceHelper.getId("btn_praise"));
        messageListView = (RecyclerView) findViewById(ResourceHelper.getId("messageListView"));
        messageListView.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new MessageAdapter();
        messageListView.setAdapter(messageAdapter);

        // The screen cannot work without room info: it finishes and returns before readyController
        // exists, so nothing below runs in that case.
        Draw.SRoomInfo roomInfo = DrawGameManager.getInstance().getRoomInfo();
        if (roomInfo == null) {
            finish();
            return;
        }
        readyController = new DrawReadyController();
        readyController.init(this, this);
        readyController.bindListeners();
        // Touch events on the board go straight to the presenter, not through this activity.
        boardView.setListener(presenter);
        bindRoom(roomInfo);

        // Registered after the views are bound, so a message handled from here on finds
        // readyController and the board already set up.
        DrawGameManager.getInstance().setListener(this);
        DrawGameManager.getInstance().register();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DrawGameManager.getInstance().resume();
    }

    /**
     * 离开房间时删掉这个房间存下的画
     */
    @Override
    protected void onDestroy() {
        // Runs only while a presenter exists and the manager still has room info.
        if (presenter != null && DrawGameManager.getInstance().getRoomInfo() != null) {
            presenter.deleteRoomDrawings();
        }
        // Undoes the register call made at the end of initViews.
        DrawGameManager.getInstance().unregister();
        super.onDestroy();
    }

    @Override
    public String getSessionRoomNo() {
        return DrawGameManager.getInstance().getRoomNo();
    }

    @Override
    protected void onGiftReceived(Item.SGiftReceive m) {

    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation; the presenter is told first, and then the screen closes.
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
        int id = v.getId();
        if (id == ResourceHelper.getId("btn_back")) {
            onBackPressed();
        } else if (id == ResourceHelper.getId("btn_report")) {
            new ErrorReportDialog(this, this).show();
        } else if (id == ResourceHelper.getId("btn_clear")) {
            // The local board is wiped at once, and clearBoard is also sent to the presenter.
            boardView.clear();
            presenter.clearBoard();
        } else if (id == ResourceHelper.getId("btn_finish")) {
            presenter.sendBoardAction();
        } else if (id == ResourceHelper.getId("btn_praise")) {
            // Praise needs a picture from showReview; the button hides after one tap and reappears
            // only on the next showReview.
            if (lastReview != null && lastPicture != null) {
                presenter.praisePicture(lastReview, lastPicture, true);
                praiseButton.setVisibility(View.GONE);
            }
        }
    }

    private void bindRoom(Draw.SRoomInfo roomInfo) {
        readyController.updateRoomInfo(roomInfo.getPlayersList());
        // Game state is read back from the manager, so callers update the manager before calling
        // this; the ready panel and the board are never shown together.
        boolean gaming = DrawGameManager.getInstance().isGaming();
        readyController.setReadyVisible(!gaming);
        boardLayout.setVisibility(gaming ? View.VISIBLE : View.GONE);
        // Drawing is always switched off here; only a start-of-turn action for the user's own seat
        // turns it on again.
        setDrawing(false);
    }

    /**
     * 自己作画时才能落笔、清屏和画完
     */
    private void setDrawing(boolean drawing) {
        boardView.setDrawEnabled(drawing);
        clearButton.setVisibility(drawing ? View.VISIBLE : View.GONE);
        finishButton.setVisibility(drawing ? View.VISIBLE : View.GONE);
    }

    private void addMessage(GameMessage message) {
        messageAdapter.addData(message);
        // Scrolls to the newest line after each append; after the first message the index is 0.
        messageListView.scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    private DrawPlayerInfo getSeatPlayer(int number) {
        SparseArray<DrawPlayerInfo> players = readyController.getSeatPlayers();
        // Returns null when the ready controller has no player at that seat number.
        return players.get(number);
    }

    /************************ 准备界面 *************************/

    @Override
    public void onReadyClick(boolean ready) {
        presenter.setReady(ready);
    }

    @Override
    public void onSeatClick(int seatNumber) {
        presenter.changePosition(seatNumber);
    }

    /************************ 画作展示 *************************/

    @Override
    public void onPlayerImageReady(DrawPlayerInfo player, String imagePath) {
        // Each ready image opens its own new dialog for that player's seat and image path.
        new DrawFinishExhibitionDialog(this, this, player.number, player, imagePath).show();
    }

    /**
     * 复盘时逐张取出本地存下的画展示，最后展示的一张可以点赞
     */
    @Override
    public void showReview(Draw.SGameReview gameReview, Defined.Picture picture, String ranking) {
        lastReview = gameReview;
        lastPicture = picture;
        praiseButton.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(ranking)) {
            topicView.setText(ranking);
        }
        // The picture's seat number is mapped to a player through the ready controller before the
        // presenter is asked for that player's stored drawing.
        presenter.loadDrawing(gameReview.getGameId(), getSeatPlayer(picture.getNumber()));
    }

    @Override
    public void onWordTipsLoaded(GoodsResult.GoodsSummary goods) {
        // Opens a purchase dialog built from the loaded goods summary and its meta id.
        BuyGoodsDialog.newInstance(goods.metaId, goods).show(getSupportFragmentManager(), "buy_goods");
    }

    @Override
    public void share(String title, String content, String imagePath) {
        // The image is built once, outside the listener, and reused for whichever share button is
        // tapped.
        final UMImage image = new UMImage(this, new File(imagePath));
        ShareDialog shareDialog = ShareDialog.newEmptyInstance();
        shareDialog.show(getSupportFragmentManager(), "share_dialog");
        shareDialog.setOnActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHARE_MEDIA platform;
                // Any id other than the QQ, Qzone and WeChat buttons falls back to WeChat Moments.
                if (v.getId() == R.id.qq_share) {
                    platform = SHARE_MEDIA.QQ;
                } else if (v.getId() == R.id.qq_zone_share) {
                    platform = SHARE_MEDIA.QZONE;
                } else if (v.getId() == R.id.weixin_share) {
                    platform = SHARE_MEDIA.WEIXIN;
                } else {
                    platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                }
                new ShareAction(DrawMainActivity.this).setPlatform(platform).withMedia(image)
                        .setCallback(DrawMainActivity.this).share();
            }
        });
    }

    @Override
    public void download(String imagePath) {
        presenter.saveImageToAlbum(imagePath);
    }

    @Override
    public void submitErrorReport(int type, String content) {
        presenter.submitFeedback(type, content);
    }

    /************************ 长链消息 *************************/

    void onRoomInfo(Draw.SRoomInfo roomInfo) {
        // The manager is updated first because bindRoom reads the game state back from it.
        DrawGameManager.getInstance().setRoomInfo(roomInfo);
        bindRoom(roomInfo);
    }

    @Override
    public void onReadyPlayers(Room.SReadyPlayers m) {
        readyController.updateReadyPlayers(m);
    }

    @Override
    public void onJoinRoom(Room.SJoinRoom m) {
        super.onJoinRoom(m);
        // Seat 0 is the spectator seat, so a spectator joining leaves the seat panel unchanged.
        if (m.getNumber() > 0) {
            readyController.onJoinRoom(m);
        }
    }

    /**
     * 自己离开（被踢）时关闭页面，别人离开时空出座位
     */
    @Override
    public void onLeaveRoom(Room.SLeaveRoom m) {
        super.onLeaveRoom(m);
        // When the one leaving is the local user, the page closes without touching any seat.
        if (m.getUserId().equals(UserManager.getInstance().getUserId())) {
            finish();
        } else if (m.getLeaveNum() > 0) {
            readyController.clearSeat(m.getLeaveNum());
        }
    }

    @Override
    public void onChangePosition(Room.SChangePosition m) {
        super.onChangePosition(m);
        readyController.onChangePosition(m);
    }

    @Override
    public void onRoomMessage(Room.SRoomMessage message) {
        // Every room message, guesses included, becomes one chat line.
        addMessage(GameMessage.fromRoomMessageCheckSelf(message));
    }

    void onGameStart(Draw.SGameStart gameStart) {
        DrawGameManager.getInstance().onGameStart(gameStart.getGameId());
        // A kick countdown still running from the ready phase is stopped once play begins.
        readyController.cancelKickTimer();
        readyController.setReadyVisible(false);
        boardLayout.setVisibility(View.VISIBLE);
        boardView.clear();
        // The praise button left over from an earlier review is hidden for the new game.
        praiseButton.setVisibility(View.GONE);
        addMessage(GameMessage.createSystem("游戏开始"));
    }

    void onGameEnd(Draw.SGameEnd gameEnd) {
        DrawGameManager.getInstance().onGameEnd();
        setDrawing(false);
        // Word choices still on screen are removed so they cannot be picked after the game ends.
        wordsLayout.removeAllViews();
        boardLayout.setVisibility(View.GONE);
        readyController.setReadyVisible(true);
        addMessage(GameMessage.createSystem("游戏结束"));
    }

    /**
     * 轮到自己时列出可选的词，其他人看到提示
     */
    void onWordSelect(Draw.SWordSelect wordSelect) {
        wordsLayout.removeAllViews();
        // Only the seat named in the message gets clickable words; everyone else sees that seat's
        // number in the topic line.
        if (wordSelect.getNumber() == DrawGameManager.getInstance().getMyNumber()) {
            topicView.setText("请选择一个词");
            for (final Draw.SWordSelect.Word word : wordSelect.getWordsList()) {
                TextView wordView = new TextView(this);
                wordView.setText(word.getContent());
                wordView.setPadding(24, 12, 24, 12);
                wordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.selectWord(word);
                        // The choices disappear right after the first tap, so a second tap cannot
                        // send another word.
                        wordsLayout.removeAllViews();
                    }
                });
                wordsLayout.addView(wordView);
            }
        } else {
            topicView.setText(String.format(Locale.getDefault(), "%d号玩家正在选词", wordSelect.getNumber()));
        }
    }

    /**
     * act 1 开始作画：清空画板，作画的人看到题目；act 2 作画结束：把这一轮的画存下来
     */
    void onDrawAction(Draw.SDrawAction drawAction) {
        // Compares the action's seat with the local seat; a spectator has seat 0, so it is false
        // for any real seat.
        boolean isDrawer = drawAction.getNumber() == DrawGameManager.getInstance().getMyNumber();
        if (drawAction.getAct() == 1) {
            // Drawer seat and word are stored before the views change, because the turn-end branch
            // reads the word back from the manager.
            DrawGameManager.getInstance().onDrawStart(drawAction.getNumber(), drawAction.getWord());
            wordsLayout.removeAllViews();
            boardView.clear();
            // Pen state is held statically, so it is reset together with the board at the start of
            // each turn.
            DrawPenState.reset();
            presenter.initCanvasSize(boardView);
            setDrawing(isDrawer);
            // For example, with seat 2 drawing and the user in seat 3, the line reads "2号玩家正在作画
            // 提示：" followed by the tip.
            topicView.setText(isDrawer ? String.format("请画：%s", drawAction.getWord().getContent())
                    : String.format(Locale.getDefault(), "%d号玩家正在作画 提示：%s", drawAction.getNumber(), drawAction.getTip()));
        } else if (drawAction.getAct() == 2) {
            setDrawing(false);
            // The drawing is saved only when the drawer's seat is known and the board has a
            // bitmap; the page index is always 1.
            DrawPlayerInfo drawer = getSeatPlayer(drawAction.getNumber());
            if (drawer != null && boardView.getBitmap() != null) {
                presenter.saveDrawing(DrawGameManager.getInstance().getGameId(), 1, boardView.getBitmap(),
                        drawer, DrawGameManager.getInstance().getCurrentQuestion().getContent());
            }
        }
    }

    void onDrawPaint(Draw.DrawPaint drawPaint) {
        // Strokes that carry the local seat number are not applied again; only strokes from other
        // seats are replayed on the board.
        if (drawPaint.getPlayNum() != DrawGameManager.getInstance().getMyNumber()) {
            boardView.applyPaint(drawPaint);
        }
    }

    /**
     * 猜词结果
     */
    void onActionFinished(Draw.SActionFinished actionFinished) {
        // An empty user id becomes 0; any other value must parse as a long, or parseLong throws.
        long userId = TextUtils.isEmpty(actionFinished.getUserId()) ? 0 : Long.parseLong(actionFinished.getUserId());
        // An empty seat yields a null player for the result line.
        addMessage(GameMessage.createResult(getSeatPlayer(actionFinished.getNumber()), actionFinished.getCode(),
                actionFinished.getAnswer(), userId));
    }

    void onDrawTips(Draw.SDrawTips drawTips) {
        addMessage(GameMessage.createHint(drawTips.getTip()));
    }

    void onDrawPraise(Draw.SDrawPraise drawPraise) {
        // For example, 5 praises for seat 3 read "3号的画收到了5个赞".
        addMessage(GameMessage.createHighlight(String.format(Locale.getDefault(), "%d号的画收到了%d个赞",
                drawPraise.getNumber(), drawPraise.getCount())));
    }

    void onGameReview(Draw.SGameReview gameReview) {
        // Each picture goes to the presenter separately, with the same review and the same ranking
        // text.
        for (Defined.Picture picture : gameReview.getPicturesList()) {
            presenter.showReview(gameReview, picture, gameReview.getRanking());
        }
    }

    void onReadyKick(Draw.SReadyKick readyKick) {
        readyController.onReadyKick(readyKick);
    }

    /**
     * 聊天行：玩家消息带座位号和昵称，系统、结果和提示只显示内容
     */
    private static class MessageAdapter extends BaseQuickAdapter<GameMessage, BaseViewHolder> {

        MessageAdapter() {
            super(ResourceHelper.getLayoutId("item_draw_message"));
        }

        @Override
        protected void convert(BaseViewHolder helper, GameMessage item) {
            // Only self and other-player messages get the prefix, e.g. "2号 nick：hi"; system,
            // result and hint lines show their content alone.
            boolean fromPlayer = item.getItemType() == GameMessage.TYPE_SELF || item.getItemType() == GameMessage.TYPE_OTHER;
            helper.setText(ResourceHelper.getId("contentView"), fromPlayer
                    ? String.format(Locale.getDefault(), "%d号 %s：%s", item.number, item.senderNickname, item.content)
                    : item.content);
        }
    }
}
