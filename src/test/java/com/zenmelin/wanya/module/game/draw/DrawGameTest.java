/*
 * Plays draw-and-guess end to end under Robolectric. Each test enters DrawMainActivity through
 * enter(), pushes server messages with standIns.game.push, and checks both the screen and the
 * requests recorded under standIns.game.last, polling with StandIns.waitFor after each push or
 * click. Native graphics mode makes the board's bitmap hold real pixels, so the stroke checks can
 * compare bitmaps. The tests cover a full round from readying to the exhibition and review, the
 * rules of the ready screen, and what the user is blocked from on another player's turn.
 */
package com.zenmelin.wanya.module.game.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.widget.dialog.DrawFinishExhibitionDialog;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Draw;
import com.zenmelin.wolf.common.protocol.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The draw-and-guess game, matched from the home screen against the game server's stand-in pushing a short round. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawGameTest {

    /**
     * Built before each test and stopped after it; its game field both pushes server messages and
     * records what the app sent.
     */
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void aMatchedRoomSeatsTheUserWhoReadiesMovesChatsAndPlaysARoundToTheExhibition() throws Exception {
        DrawMainActivity room = enter();
        // Later pushes reuse this room number, matching the room the app has just entered.
        String roomNo = DrawGameManager.getInstance().getRoomNo();
        assertTrue(seat(room, 1).getPlayer().isSelf);
        // Before readying, the submit button reads "准备"; its label flips once the ready request
        // goes out.
        assertEquals("准备", text(room, "btn_submit"));

        // ready, stand up, sit on seat 3
        StandIns.find(room, "btn_submit").performClick();
        // Command 4003 carries the ready request, with action true for readying.
        assertTrue(StandIns.waitFor(() -> "取消准备".equals(text(room, "btn_submit")), 3000));
        assertTrue(Room.CReadyOne.parseFrom(standIns.game.last(4003)).getAction());
        // Clicking the user's own seat stands him up, and my-number 0 marks the audience.
        seat(room, 1).performClick();
        assertTrue(StandIns.waitFor(() -> DrawGameManager.getInstance().getMyNumber() == 0, 3000));
        assertEquals(View.GONE, StandIns.find(room, "btn_submit").getVisibility());
        assertEquals("你在观众位，点击空位准备游戏", text(room, "watchTipView"));
        // From the audience, clicking the empty seat 3 seats the user there and brings the submit
        // button back.
        seat(room, 3).performClick();
        assertTrue(StandIns.waitFor(() -> DrawGameManager.getInstance().getMyNumber() == 3, 3000));
        assertTrue(seat(room, 3).getPlayer().isSelf);
        assertEquals(View.VISIBLE, StandIns.find(room, "btn_submit").getVisibility());

        // chat
        ((TextView) StandIns.find(room, "inputView")).setText("大家好");
        StandIns.find(room, "btn_send").performClick();
        // The chat row shows the sender's new seat, 3, before the text.
        assertTrue(StandIns.waitFor(() -> chat(room).contains("3号 小玩家：大家好"), 3000));

        // another player: his card, the owner's kick
        standIns.game.push(4104, Room.SJoinRoom.newBuilder().setRoomNo(roomNo).setNumber(2).setUserId("10002")
                .setNickName("阿花").build());
        assertTrue(StandIns.waitFor(() -> seat(room, 2).getPlayer() != null, 3000));
        seat(room, 2).performClick();
        // A 300 ms pause lets the fragment transaction show the card before it is looked up by its
        // "detail_card" tag.
        StandIns.waitFor(() -> false, 300);
        DialogFragment card = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("detail_card");
        // On this card the kick action is the dialog's btn_submit, found by resource name.
        TextView kick = card.getDialog().findViewById(room.getResources().getIdentifier("btn_submit", "id", room.getPackageName()));
        assertEquals("踢 人", kick.getText().toString());
        kick.performClick();
        assertTrue(StandIns.waitFor(() -> standIns.game.last(4005) != null, 3000));
        // Command 4005 names the kicked player by seat number, here 2.
        assertEquals(2, Room.CRoomKick.parseFrom(standIns.game.last(4005)).getNumber());
        // No server push follows the kick, yet the seat is expected to empty.
        assertTrue(StandIns.waitFor(() -> seat(room, 2).getPlayer() == null, 3000));

        // the kick countdown for an unready seat
        standIns.game.push(6119, Draw.SReadyKick.newBuilder().setNumber(3).setKickTime(System.currentTimeMillis() + 5000).build());
        // Seat 3 is the user's and the kick time lies 5 s ahead, so the countdown tip shows.
        assertTrue(StandIns.waitFor(() -> StandIns.find(room, "readyKickTipView").getVisibility() == View.VISIBLE, 3000));

        // the round: pick a word, draw it
        standIns.game.push(6110, Draw.SGameStart.newBuilder().setGameId(77).build());
        // Game start brings up the board and hides the ready button.
        assertTrue(StandIns.waitFor(() -> StandIns.find(room, "boardLayout").getVisibility() == View.VISIBLE, 3000));
        assertEquals(View.GONE, StandIns.find(room, "btn_submit").getVisibility());
        // The word choice goes to seat 3, the user, so his word buttons are filled.
        standIns.game.push(6113, Draw.SWordSelect.newBuilder().setNumber(3)
                .addWords(Draw.SWordSelect.Word.newBuilder().setNumber(1).setContent("苹果"))
                .addWords(Draw.SWordSelect.Word.newBuilder().setNumber(2).setContent("香蕉")).build());
        ViewGroup words = (ViewGroup) StandIns.find(room, "wordsLayout");
        assertTrue(StandIns.waitFor(() -> words.getChildCount() == 2, 3000));
        assertEquals("香蕉", ((TextView) words.getChildAt(1)).getText().toString());
        words.getChildAt(1).performClick();
        assertTrue(StandIns.waitFor(() -> standIns.game.last(6013) != null, 3000));
        // The second button sends the word's own number, 2, together with game id 77.
        assertEquals(2, Draw.CWordSelect.parseFrom(standIns.game.last(6013)).getSelect());
        assertEquals(77, Draw.CWordSelect.parseFrom(standIns.game.last(6013)).getGameId());

        // Act 1 with the word starts the user's drawing turn, and the prompt shows that word.
        standIns.game.push(6101, Draw.SDrawAction.newBuilder().setNumber(3).setAct(1)
                .setWord(Draw.SWordSelect.Word.newBuilder().setNumber(2).setContent("香蕉")).build());
        assertTrue(StandIns.waitFor(() -> "请画：香蕉".equals(text(room, "topicView")), 3000));
        View board = StandIns.find(room, "boardView");
        // one stroke: each touch goes out as a DrawPaint (waited for in turn: sends may overtake each other)
        touch(board, MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(StandIns.waitFor(() -> finger(6003) == Defined.FingerStatus.START, 3000));
        touch(board, MotionEvent.ACTION_MOVE, 60, 60);
        assertTrue(StandIns.waitFor(() -> finger(6003) == Defined.FingerStatus.MOVE, 3000));
        // The stroke carries the user's seat (3), game id 77 and the raw touch x of 60.
        Draw.DrawPaint stroke = Draw.DrawPaint.parseFrom(standIns.game.last(6003));
        assertEquals(3, stroke.getPlayNum());
        assertEquals(77, stroke.getGameId());
        assertEquals(60f, stroke.getPointX(), 0.01);
        touch(board, MotionEvent.ACTION_UP, 60, 60);
        assertTrue(StandIns.waitFor(() -> finger(6003) == Defined.FingerStatus.UP, 3000));

        // the round ends: the drawing is kept and shown
        standIns.game.push(6101, Draw.SDrawAction.newBuilder().setNumber(3).setAct(2).build());
        // Act 2 ends the drawing. The exhibition dialog must appear, and the toast is included in
        // the failure message to show why it did not.
        assertTrue("toast " + StandIns.toastText(), StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DrawFinishExhibitionDialog, 3000));
        // The drawing is stored under game 77 and the user's id.
        assertNotNull(DrawRecordStore.findRecordPath(77, "10001"));

        // someone else draws: his strokes land on this board
        ShadowDialog.getLatestDialog().dismiss();
        // Seat 2 draws now, so only the tip is shown, not the word.
        standIns.game.push(6101, Draw.SDrawAction.newBuilder().setNumber(2).setAct(1).setTip("水果").build());
        assertTrue(StandIns.waitFor(() -> "2号玩家正在作画 提示：水果".equals(text(room, "topicView")), 3000));
        // A copy is taken so that later drawing cannot change the baseline.
        Bitmap before = ((WriteBoardView) board).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        // paint() marks the stroke as seat 2's, the current drawer, on a 100 by 100 canvas; START
        // at (0, 0) and MOVE to (100, 100) draw a line.
        standIns.game.push(6003, paint(Defined.FingerStatus.START, 0, 0));
        standIns.game.push(6003, paint(Defined.FingerStatus.MOVE, 100, 100));
        assertTrue(StandIns.waitFor(() -> !((WriteBoardView) board).getBitmap().sameAs(before), 3000));

        // a guess in chat and its result
        ((TextView) StandIns.find(room, "inputView")).setText("苹果");
        StandIns.find(room, "btn_send").performClick();
        // The guess goes out as an ordinary chat message, command 4006.
        assertTrue(StandIns.waitFor(() -> "苹果".equals(lastChatText()), 3000));
        // Code 1 for the user's id is shown in chat as a correct guess.
        standIns.game.push(6116, Draw.SActionFinished.newBuilder().setNumber(3).setUserId("10001").setCode(1).setAnswer("苹果").build());
        assertTrue(StandIns.waitFor(() -> chat(room).contains("猜对了"), 3000));

        // the review shows the saved drawings; praise one
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The wait needs both the praise button and a dialog count above the one taken before the
        // push, so the review dialog must be new.
        standIns.game.push(6112, Draw.SGameReview.newBuilder().setGameId(77).setRanking("第一名：3号")
                .addPictures(Defined.Picture.newBuilder().setNumber(3)).build());
        assertTrue(StandIns.waitFor(() -> StandIns.find(room, "btn_praise").getVisibility() == View.VISIBLE
                && ShadowDialog.getShownDialogs().size() > dialogs, 3000));
        StandIns.find(room, "btn_praise").performClick();
        assertTrue(StandIns.waitFor(() -> standIns.game.last(6014) != null, 3000));
        // The praise request names the drawing by seat number, 3.
        assertEquals(3, Draw.CDrawPraise.parseFrom(standIns.game.last(6014)).getNumber());
        standIns.game.push(6114, Draw.SDrawPraise.newBuilder().setNumber(3).setCount(1).build());
        assertTrue(StandIns.waitFor(() -> chat(room).contains("3号的画收到了1个赞"), 3000));

        // Game end hides the board and brings back the ready button, with the activity still open.
        standIns.game.push(6111, Draw.SGameEnd.getDefaultInstance());
        assertTrue(StandIns.waitFor(() -> chat(room).contains("游戏结束"), 3000));
        assertEquals(View.GONE, StandIns.find(room, "boardLayout").getVisibility());
        assertEquals(View.VISIBLE, StandIns.find(room, "btn_submit").getVisibility());
        assertFalse(room.isFinishing());
    }

    @Test
    public void theReadyScreenRefusesEmptyChatCountsOnlyItsOwnKickAndTellsATimedOutOrCrowdedOutPlayer() throws Exception {
        DrawMainActivity room = enter();
        String roomNo = DrawGameManager.getInstance().getRoomNo();
        // Sending empty input is refused with a toast; the final null check on 4006 confirms
        // nothing went out.
        StandIns.find(room, "btn_send").performClick();
        assertEquals("请输入聊天内容", StandIns.toastText());

        // a kick countdown for another seat, or one already due, shows nothing here
        standIns.game.push(6119, Draw.SReadyKick.newBuilder().setNumber(2).setKickTime(System.currentTimeMillis() + 5000).build());
        // The first countdown is for another seat and this one for the user is already past due,
        // so neither shows the tip.
        standIns.game.push(6119, Draw.SReadyKick.newBuilder().setNumber(1).setKickTime(System.currentTimeMillis() - 1000).build());
        // A 1500 ms pause gives both countdowns time to act before the tip is checked.
        StandIns.waitFor(() -> false, 1500);
        assertEquals(View.GONE, StandIns.find(room, "readyKickTipView").getVisibility());

        // the server stands an unready player up
        standIns.game.push(4109, Room.SChangePosition.newBuilder().setRoomNo(roomNo).setFromNum(1).setToNum(0)
                .setTimeout(true).setFromPlayer(Room.SRoomInfo.Player.newBuilder().setUserId("10001")).build());
        // A timed-out move from seat 1 to 0 for the user puts him in the audience and shows the
        // timeout toast.
        assertTrue(StandIns.waitFor(() -> DrawGameManager.getInstance().getMyNumber() == 0, 3000));
        assertEquals("由于长时间为准备，你已经被放入观战席", StandIns.toastText());
        assertEquals(View.GONE, StandIns.find(room, "btn_submit").getVisibility());
        assertEquals("你在观众位，点击空位准备游戏", text(room, "watchTipView"));
        // Fills seats 1 to 4 with users 10002 to 10005 (number + 1), so no seat is left free and
        // the watch tip changes.
        for (int number = 1; number <= 4; number++) {
            standIns.game.push(4104, Room.SJoinRoom.newBuilder().setRoomNo(roomNo).setNumber(number)
                    .setUserId("1000" + (number + 1)).setNickName("玩家" + number).build());
        }
        assertTrue(StandIns.waitFor(() -> "座位已坐满，先在观众位围观".equals(text(room, "watchTipView")), 3000));
        assertNull(standIns.game.last(4006));
    }

    @Test
    public void onAnotherPlayersTurnTheUserGetsNoWordsCannotDrawOrMoveIgnoresHisOwnEchoAndCanLeave() throws Exception {
        DrawMainActivity room = enter();
        // The user stays on seat 1 while the game runs.
        standIns.game.push(6110, Draw.SGameStart.newBuilder().setGameId(78).build());
        assertTrue(StandIns.waitFor(() -> StandIns.find(room, "boardLayout").getVisibility() == View.VISIBLE, 3000));
        // A seat click during the game sends no move request; the null check on 4013 at the end
        // confirms it.
        seat(room, 2).performClick();

        standIns.game.push(6113, Draw.SWordSelect.newBuilder().setNumber(2)
                .addWords(Draw.SWordSelect.Word.newBuilder().setNumber(1).setContent("苹果")).build());
        assertTrue(StandIns.waitFor(() -> "2号玩家正在选词".equals(text(room, "topicView")), 3000));
        // The words go to seat 2, so the user only sees the choosing tip and gets no word buttons.
        assertEquals(0, ((ViewGroup) StandIns.find(room, "wordsLayout")).getChildCount());

        standIns.game.push(6101, Draw.SDrawAction.newBuilder().setNumber(2).setAct(1).setTip("两个字").build());
        assertTrue(StandIns.waitFor(() -> "2号玩家正在作画 提示：两个字".equals(text(room, "topicView")), 3000));
        // The finish button stays hidden on another player's turn.
        assertEquals(View.GONE, StandIns.find(room, "btn_finish").getVisibility());
        WriteBoardView board = (WriteBoardView) StandIns.find(room, "boardView");
        touch(board, MotionEvent.ACTION_DOWN, 10, 10);
        touch(board, MotionEvent.ACTION_UP, 60, 60);
        // The baseline is taken after the user's own touches, so only the pushed strokes below are
        // tested.
        Bitmap before = board.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        // These strokes carry the user's own seat, 1, instead of the drawer's, so they are his
        // echo and must leave the board unchanged.
        standIns.game.push(6003, Draw.DrawPaint.newBuilder(paint(Defined.FingerStatus.START, 0, 0)).setPlayNum(1).build());
        standIns.game.push(6003, Draw.DrawPaint.newBuilder(paint(Defined.FingerStatus.MOVE, 100, 100)).setPlayNum(1).build());
        StandIns.waitFor(() -> false, 300);
        assertTrue(board.getBitmap().sameAs(before));

        // Code 0 shows the failed-guess message in chat.
        standIns.game.push(6116, Draw.SActionFinished.newBuilder().setNumber(1).setUserId("10001").setCode(0).setAnswer("香蕉").build());
        assertTrue(StandIns.waitFor(() -> chat(room).contains("很遗憾，没有猜对！"), 3000));
        // No stroke was sent for the user's touches and no move for the seat click.
        assertNull(standIns.game.last(6003));
        assertNull(standIns.game.last(4013));

        // Back opens a confirm dialog, and its btn_sure sends the leave request (4002) with the
        // room number, then finishes the activity.
        room.onBackPressed();
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_sure").performClick();
        assertTrue(StandIns.waitFor(() -> standIns.game.last(4002) != null, 3000));
        assertEquals(DrawGameManager.getInstance().getRoomNo(), Room.CLeaveRoom.parseFrom(standIns.game.last(4002)).getRoomNo());
        assertTrue(room.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private Defined.FingerStatus finger(int command) throws Exception {
        // Returns null until the app has sent that command, so waitFor can poll it before the
        // first send.
        return standIns.game.last(command) == null ? null : Draw.DrawPaint.parseFrom(standIns.game.last(command)).getFinger();
    }

    private String lastChatText() throws Exception {
        // Returns the text of the latest chat request, or null when none was sent.
        return standIns.game.last(4006) == null ? null : Room.CRoomMessage.parseFrom(standIns.game.last(4006)).getText();
    }

    private static Draw.DrawPaint paint(Defined.FingerStatus finger, float x, float y) {
        // Game id 77 and seat 2 are fixed; the third test overrides the seat but keeps the game
        // id.
        return Draw.DrawPaint.newBuilder().setGameId(77).setPlayNum(2).setPointX(x).setPointY(y).setCanvasW(100)
                .setCanvasH(100).setFinger(finger).setColor(0).build();
    }

    private static DrawReadyAvatarLayout seat(DrawMainActivity room, int number) {
        // Seats are the views avatarLayout01 to avatarLayout04, looked up by seat number.
        return (DrawReadyAvatarLayout) StandIns.find(room, "avatarLayout0" + number);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Touches go through dispatchTouchEvent at the given board coordinates, with down time and
        // event time both now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) StandIns.find(activity, id)).getText().toString();
    }

    /** The chat list's rows, one a line. */
    private static String chat(DrawMainActivity room) {
        RecyclerView list = (RecyclerView) StandIns.find(room, "messageListView");
        StringBuilder text = new StringBuilder();
        // Only the rows currently laid out are read, so rows scrolled out of the list are left
        // out.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(room.getResources().getIdentifier("contentView", "id", room.getPackageName()));
            text.append(row.getText()).append('\n');
        }
        return text.toString();
    }

    /** Logs in as 10001 and taps the home list's draw tile, through its first-time guide: a match, answered with the room's info. */
    private DrawMainActivity enter() throws Exception {
        Activity activity = standIns.loginFromSplash();
        RecyclerView games = (RecyclerView) StandIns.find(activity, "recyclerView");
        // The draw tile is at adapter position 4, scrolled to and given 100 ms before its holder
        // is looked up.
        games.scrollToPosition(4);
        StandIns.waitFor(() -> false, 100);
        games.findViewHolderForAdapterPosition(4).itemView.performClick();
        // A 200 ms pause lets the first-time guide show before it is taken as the latest dialog.
        StandIns.waitFor(() -> false, 200);
        Dialog guide = ShadowDialog.getLatestDialog();
        // Three clicks on next move through the guide's pages before its submit button is clicked.
        for (int page = 1; page < 4; page++) {
            StandIns.find(guide, "nextView").performClick();
        }
        StandIns.find(guide, "btn_submit").performClick();
        // Follows the activity changes in 300 ms steps until the room opens or 6 s pass.
        for (long end = System.currentTimeMillis() + 6000; !(activity instanceof DrawMainActivity) && System.currentTimeMillis() < end; ) {
            activity = StandIns.follow(activity, 300);
        }
        assertTrue("at " + activity + " toast " + StandIns.toastText(), activity instanceof DrawMainActivity);
        // Command 4007 is the match request, so its game type shows that the draw tile was tapped.
        assertEquals(Defined.GameType.DRAW, Room.CMatchRoom.parseFrom(standIns.game.last(4007)).getGameType());
        // The guide must have closed once the room opened.
        assertFalse(guide.isShowing());
        return (DrawMainActivity) activity;
    }
}
