/*
 * Plays the crime game end to end under Robolectric. Each test enters CrimeMainActivity through
 * enter(), then pushes server messages with standIns.game.push and reads the requests the app sent
 * back with standIns.game.last. Screen updates and sends land only after a push or click, so every
 * check that follows one polls with StandIns.waitFor instead of reading at once. The first test
 * walks a whole round from seating to the review. The second checks the actions refused outside
 * the user's own turn, and the third covers a room that holds the user only as a viewer, plus the
 * kick message.
 */
package com.zenmelin.wanya.module.game.crime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelin.wanya.StandIns;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The crime game, matched from the home screen against the game server's stand-in pushing a short round. */
@RunWith(RobolectricTestRunner.class)
public class CrimeGameTest {

    /**
     * Built before each test and stopped after it, so no test sees another's pushes or recorded
     * requests.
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
    public void aMatchedRoomSeatsTheUserAndPlaysARoundFromRolesAndCardsToTheReview() throws Exception {
        // Returns only once the room is showing and the match request has been checked as a CSI
        // match.
        CrimeMainActivity room = enter();
        // Every later push reuses this key as its room number, matching the room the app has just
        // entered.
        String roomNo = CrimeGameManager.getInstance().getSessionKey();
        assertEquals("房间号：" + roomNo, text(room, "roomNoView"));
        // Seat 1 holds the logged-in user (10001) straight after the match, before any room info
        // is pushed.
        assertTrue(room.findPlayerViewByNumber(1).getPlayer().user.isMe);
        assertEquals(View.VISIBLE, StandIns.find(room, "btn_start").getVisibility());

        // another player joins; the owner kicks him from his card
        standIns.game.push(4104, Room.SJoinRoom.newBuilder().setRoomNo(roomNo).setNumber(2).setUserId("10002")
                .setNickName("阿花").build());
        // The join is handled after push returns, so the seat is polled for up to 3000 ms; waitFor
        // reports whether the condition held in time.
        assertTrue(StandIns.waitFor(() -> room.findPlayerViewByNumber(2).getPlayer() != null, 3000));
        // A long press opens the player's card as a dialog, which ShadowDialog.getLatestDialog
        // then returns.
        room.findPlayerViewByNumber(2).performLongClick();
        Dialog card = ShadowDialog.getLatestDialog();
        // The card's btn_assassinate view carries the kick label here and the shot label during
        // the snipe phase further down.
        assertEquals("踢人", ((TextView) StandIns.find(card, "btn_assassinate")).getText().toString());
        StandIns.find(card, "btn_assassinate").performClick();
        // Command 2003 carries the kick request, which names the kicked player by user id rather
        // than by seat.
        assertTrue(StandIns.waitFor(() -> standIns.game.last(2003) != null, 3000));
        assertEquals("10002", Csi.CKickPlayer.parseFrom(standIns.game.last(2003)).getUserId());

        StandIns.find(room, "btn_start").performClick();
        assertTrue(StandIns.waitFor(() -> standIns.game.last(2009) != null, 3000));
        assertEquals(roomNo, Csi.CGameStart.parseFrom(standIns.game.last(2009)).getRoomNo());
        // Game id 55 is expected back in later requests; the snipe request checks it.
        standIns.game.push(2109, Csi.SGameStart.newBuilder().setGameId(55).build());
        assertTrue(StandIns.waitFor(() -> "游戏开始".equals(text(room, "tipView")), 3000));
        // Once the game has started, the start button is hidden until the game-end push below.
        assertEquals(View.GONE, StandIns.find(room, "btn_start").getVisibility());

        // roles and cards
        standIns.game.push(2101, Csi.SRoomInfo.newBuilder().setRoomNo(roomNo).setRoomSize(4).setGameId(55)
                .addPlayers(player(1, "10001", Csi.CSIActor.MURDER, 1, 2, 3, 4).setMaster(true))
                .addPlayers(player(2, "10002", Csi.CSIActor.WITNESS, 5, 6, 7, 8))
                .addPlayers(player(3, "10003", Csi.CSIActor.DETECTIVE, 9, 10, 11, 12))
                .addPlayers(player(4, "10004", Csi.CSIActor.ACCOMPLICE, 13, 14, 15, 16)).build());
        // player() splits each four-card list into two blue and two red cards, so seat 2 holds
        // blue 5, 6 and red 7, 8.
        assertTrue(StandIns.waitFor(() -> "凶手".equals(text(room, "roleNameView")), 3000));

        // the murderer picks his evidence: a blue card of his own
        standIns.game.push(2111, Csi.SCSIAction.newBuilder().setActionType(Defined.CSIActionType.CSI_NO_ACT)
                .setCurrentNumber(1).setActor(Csi.CSIActor.MURDER).build());
        // The current seat is the user's own and the actor is MURDER, so this no-act action opens
        // the evidence panel for him.
        assertTrue(StandIns.waitFor(() -> "凶手正在选择证物".equals(text(room, "tipView")), 3000));
        // The condition never holds, so this is a plain 100 ms pause for the evidence panel to lay
        // out.
        StandIns.waitFor(() -> false, 100);
        assertEquals(View.VISIBLE, StandIns.find(room, "evidenceLayout").getVisibility());
        ViewGroup blue = (ViewGroup) StandIns.find(room, "firstCardsView");
        // The blue row lists the user's blue cards in order, so its first child names card 1.
        assertEquals(CrimeCardRepository.getInstance().getBlueCard(1).name, ((TextView) blue.getChildAt(0)).getText().toString());
        // The second blue card (id 2) goes out as card index 1: its position in the row, not its
        // id.
        blue.getChildAt(1).performClick();
        assertTrue(StandIns.waitFor(() -> standIns.game.last(2016) != null, 3000));
        assertEquals(1, Csi.SelectCard.parseFrom(standIns.game.last(2016)).getCardIndex());
        StandIns.find(room, "btn_close_evidence").performClick();
        // Ends the evidence action before the clues are pushed.
        standIns.game.push(2112, Csi.SCSIActionEnd.getDefaultInstance());

        // the clues: death and place
        standIns.game.push(2114, Csi.SViewClues.newBuilder()
                .setDeath(Csi.Clue.newBuilder().setClueId(11).setSelectIndex(0))
                .setLocation(Csi.Clue.newBuilder().setClueId(21).setSelectIndex(1)).build());
        // Polls until the clue layout exists, because mainView only appears once the clues arrive.
        assertTrue(StandIns.waitFor(() -> StandIns.find(room, "mainView") != null, 3000));
        ViewGroup main = (ViewGroup) StandIns.find(room, "mainView");
        // Clue 11 with selection 0 and clue 21 with selection 1 become the first and second rows
        // of the clue view.
        assertEquals("死因：窒息", ((TextView) main.getChildAt(0)).getText().toString());
        assertEquals("地点：客厅", ((TextView) main.getChildAt(1)).getText().toString());

        // own speaking turn: push to talk, then end it
        standIns.game.push(2111, Csi.SCSIAction.newBuilder().setActionType(Defined.CSIActionType.CSI_SPEAK_ACT)
                .setCurrentNumber(1).setEndTime(System.currentTimeMillis() + 30000).build());
        // The end time lies 30 s ahead, well past the checks below, so the turn does not run out
        // during the test.
        assertTrue(StandIns.waitFor(() -> "1号玩家发言".equals(text(room, "tipView")), 3000));
        // The mic indicator sits inside seat 1's own player view, so it is looked up there by
        // resource name.
        View mic = room.findPlayerViewByNumber(1).findViewById(room.getResources().getIdentifier("voiceInputView", "id", room.getPackageName()));
        assertEquals(View.VISIBLE, mic.getVisibility());
        // The mic starts visible, so ACTION_UP is sent first to show it hide, then ACTION_DOWN to
        // show it return.
        touch(StandIns.find(room, "btn_center"), MotionEvent.ACTION_UP);
        assertEquals(View.GONE, mic.getVisibility());
        touch(StandIns.find(room, "btn_center"), MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, mic.getVisibility());
        // This button ends the user's turn and sends command 2012.
        StandIns.find(room, "btn_center_3").performClick();
        assertTrue(StandIns.waitFor(() -> standIns.game.last(2012) != null, 3000));
        standIns.game.push(2112, Csi.SCSIActionEnd.newBuilder().setActionType(Defined.CSIActionType.CSI_SPEAK_ACT).build());

        // an allegation against seat 2: one blue and one red card of his
        room.findPlayerViewByNumber(2).performClick();
        // A 100 ms pause lets seat 2's cards fill the two rows before they are clicked.
        StandIns.waitFor(() -> false, 100);
        // The allege button appears for another player's seat while the game runs.
        assertEquals(View.VISIBLE, StandIns.find(room, "btn_allege").getVisibility());
        ((ViewGroup) StandIns.find(room, "firstCardsView")).getChildAt(1).performClick();
        ((ViewGroup) StandIns.find(room, "secondCardsView")).getChildAt(0).performClick();
        // The blue card at index 1 (id 6) and the red card at index 0 (id 7) were picked, and the
        // request carries those ids.
        StandIns.find(room, "btn_allege").performClick();
        assertTrue(StandIns.waitFor(() -> standIns.game.last(2011) != null, 3000));
        Csi.CSelectAction allege = Csi.CSelectAction.parseFrom(standIns.game.last(2011));
        assertEquals(Csi.ACT_TYPE.ALLEGE, allege.getActType());
        assertEquals(2, allege.getToNumber());
        assertEquals(6, allege.getAllege().getBlueCard());
        assertEquals(7, allege.getAllege().getRedCard());
        // The allegation is echoed back as an event from seat 1 to seat 2, reusing the cards that
        // were sent.
        standIns.game.push(2118, Csi.SAllegeEvent.newBuilder().setNumber(1).setToNumber(2).setAllege(allege.getAllege()).build());
        assertTrue(StandIns.waitFor(() -> "1号玩家指认了2号玩家".equals(text(room, "tipView")), 3000));
        // Each allegation event adds one row to this list.
        assertEquals(1, ((ViewGroup) StandIns.find(room, "allegeListView")).getChildCount());

        // the murderer's shot at the witness
        standIns.game.push(2111, Csi.SCSIAction.newBuilder().setActionType(Defined.CSIActionType.CSI_SNIPE_ACT)
                .setCurrentNumber(1).setActor(Csi.CSIActor.MURDER).build());
        // Seat 1 is the current player as MURDER, so the shot phase below is the user's own.
        assertTrue(StandIns.waitFor(() -> "凶手正在刺杀目击者".equals(text(room, "tipView")), 3000));
        // Clicking seat 2 now opens a card whose btn_assassinate shows the shot label instead of
        // the kick label.
        room.findPlayerViewByNumber(2).performClick();
        Dialog target = ShadowDialog.getLatestDialog();
        assertEquals("刺杀", ((TextView) StandIns.find(target, "btn_assassinate")).getText().toString());
        StandIns.find(target, "btn_assassinate").performClick();
        // Command 2011 already holds the earlier ALLEGE request, so waiting for a non-null value
        // would return at once; the poll waits for SNIPE instead.
        assertTrue(StandIns.waitFor(() -> Csi.CSelectAction.parseFrom(standIns.game.last(2011)).getActType() == Csi.ACT_TYPE.SNIPE, 3000));
        assertEquals(2, Csi.CSelectAction.parseFrom(standIns.game.last(2011)).getToNumber());
        assertEquals(55, Csi.CSelectAction.parseFrom(standIns.game.last(2011)).getGameId());

        // the review, then the end
        standIns.game.push(2115, Csi.SGameReview.newBuilder().setGameResult(1)
                .addPlayers(player(1, "10001", Csi.CSIActor.MURDER)).addPlayers(player(2, "10002", Csi.CSIActor.WITNESS))
                .setMurderInfo(Csi.MurderInfo.newBuilder().setNumber(1).setBlueCardId(2).setRedCardId(3)).build());
        // The shot card may still be the latest dialog, so the wait needs a different dialog that
        // also contains resultView.
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != target && StandIns.find(ShadowDialog.getLatestDialog(), "resultView") != null, 3000));
        assertEquals("好人胜利", ((TextView) StandIns.find(ShadowDialog.getLatestDialog(), "resultView")).getText().toString());
        // Game end puts the room back into its waiting state with the start button visible, and
        // the activity stays open.
        standIns.game.push(2110, Csi.SGameEnd.getDefaultInstance());
        assertTrue(StandIns.waitFor(() -> "游戏结束".equals(text(room, "tipView")), 3000));
        assertEquals(View.VISIBLE, StandIns.find(room, "btn_start").getVisibility());
        assertFalse(room.isFinishing());
    }

    @Test
    public void outsideTheirOwnTurnPlayersCannotPickEvidenceAllegeWithOneCardOrShoot() throws Exception {
        CrimeMainActivity room = enter();
        String roomNo = CrimeGameManager.getInstance().getSessionKey();
        // No wait follows this push; the role-label wait below covers both pushes.
        standIns.game.push(2109, Csi.SGameStart.newBuilder().setGameId(56).build());
        // The user on seat 1 is DETECTIVE and seat 2 is MURDER, so each MURDER action below
        // belongs to another seat.
        standIns.game.push(2101, Csi.SRoomInfo.newBuilder().setRoomNo(roomNo).setRoomSize(4).setGameId(56)
                .addPlayers(player(1, "10001", Csi.CSIActor.DETECTIVE, 1, 2, 3, 4))
                .addPlayers(player(2, "10002", Csi.CSIActor.MURDER, 5, 6, 7, 8))
                .addPlayers(player(3, "10003", Csi.CSIActor.WITNESS, 9, 10, 11, 12)).build());
        assertTrue(StandIns.waitFor(() -> "探员".equals(text(room, "roleNameView")), 3000));

        // the murderer's pick is his alone: it doesn't open here, and own cards send nothing
        standIns.game.push(2111, Csi.SCSIAction.newBuilder().setActionType(Defined.CSIActionType.CSI_NO_ACT)
                .setCurrentNumber(2).setActor(Csi.CSIActor.MURDER).build());
        assertTrue(StandIns.waitFor(() -> "凶手正在选择证物".equals(text(room, "tipView")), 3000));
        // The current seat is 2, not the user's, so the evidence panel stays hidden.
        assertEquals(View.GONE, StandIns.find(room, "evidenceLayout").getVisibility());
        // On the user's own seat, the allege button stays hidden and a card click sends no
        // evidence pick; the null checks at the end confirm this.
        room.findPlayerViewByNumber(1).performClick();
        StandIns.waitFor(() -> false, 100);
        assertEquals(View.GONE, StandIns.find(room, "btn_allege").getVisibility());
        ((ViewGroup) StandIns.find(room, "firstCardsView")).getChildAt(0).performClick();

        // an allegation needs a blue and a red card
        room.findPlayerViewByNumber(2).performClick();
        // Pause so seat 2's cards are shown before one blue card alone is picked.
        StandIns.waitFor(() -> false, 100);
        ((ViewGroup) StandIns.find(room, "firstCardsView")).getChildAt(0).performClick();
        // With only a blue card picked, the allegation is refused with a toast and sends nothing.
        StandIns.find(room, "btn_allege").performClick();
        assertEquals("请选择一张蓝卡和一张红卡", StandIns.toastText());

        // another's shot: a card offers no 刺杀
        standIns.game.push(2111, Csi.SCSIAction.newBuilder().setActionType(Defined.CSIActionType.CSI_SNIPE_ACT)
                .setCurrentNumber(2).setActor(Csi.CSIActor.MURDER).build());
        assertTrue(StandIns.waitFor(() -> "凶手正在刺杀目击者".equals(text(room, "tipView")), 3000));
        // During another seat's shot, seat 3's card hides the shot button.
        room.findPlayerViewByNumber(3).performClick();
        assertEquals(View.GONE, StandIns.find(ShadowDialog.getLatestDialog(), "btn_assassinate").getVisibility());
        // A 300 ms pause gives any stray send time to arrive, so the two null checks cover every
        // click in this test.
        StandIns.waitFor(() -> false, 300);
        assertNull(standIns.game.last(2016));
        assertNull(standIns.game.last(2011));
    }

    @Test
    public void aViewerGetsNoStartAndOnlyTheUsersOwnKickClosesTheRoom() throws Exception {
        CrimeMainActivity room = enter();
        String roomNo = CrimeGameManager.getInstance().getSessionKey();
        // The only player is 10002 as master on seat 1 and the user is absent, so the app marks
        // the user as a viewer and hides start.
        standIns.game.push(2101, Csi.SRoomInfo.newBuilder().setRoomNo(roomNo).setRoomSize(4)
                .addPlayers(player(1, "10002", Csi.CSIActor.CSI_ACTOR_NONE).setMaster(true)).build());
        assertTrue(StandIns.waitFor(() -> StandIns.find(room, "btn_start").getVisibility() == View.GONE, 3000));
        assertTrue(CrimeGameManager.getInstance().isViewer());

        // A kick naming another user leaves the room open even after 300 ms.
        standIns.game.push(2103, Csi.SKickPlayer.newBuilder().setUserId("10002").build());
        StandIns.waitFor(() -> false, 300);
        assertFalse(room.isFinishing());
        // Only a kick naming the user's own id, 10001, closes the room and shows the removal
        // toast.
        standIns.game.push(2103, Csi.SKickPlayer.newBuilder().setUserId("10001").build());
        assertTrue(StandIns.waitFor(room::isFinishing, 3000));
        assertEquals("你已被移出房间", StandIns.toastText());
    }

    // ---------------------------------------------------------------- helpers

    private static Csi.Player.Builder player(int number, String userId, Csi.CSIActor actor, int... cards) {
        // The nickname is built from the seat number, for example seat 3 becomes "玩家3".
        Csi.Player.Builder p = Csi.Player.newBuilder().setNumber(number).setUserId(userId).setActor(actor)
                .setNickName("玩家" + number);
        for (int i = 0; i < cards.length; i++) {
            // The first half of the cards is blue and the rest red: 5, 6, 7, 8 gives blue 5, 6 and
            // red 7, 8. Three cards give one blue and two red (3 / 2 = 1), and none gives empty
            // hands, as in the review's players.
            if (i < cards.length / 2) {
                p.addBlueCards(cards[i]);
            } else {
                p.addRedCards(cards[i]);
            }
        }
        return p;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at point (1, 1); dispatchTouchEvent runs the
        // view's touch handling, which performClick would skip.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    private static String text(Activity activity, String id) {
        // Views are looked up by resource name, so a missing id fails here with a cast or null
        // error.
        return ((TextView) StandIns.find(activity, id)).getText().toString();
    }

    /** Logs in as 10001 and taps the home list's CSI tile: a match, answered with the room's info. */
    private CrimeMainActivity enter() throws Exception {
        Activity activity = standIns.loginFromSplash();
        RecyclerView games = (RecyclerView) StandIns.find(activity, "recyclerView");
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list scrolls and pauses before the tile is clicked.
        games.scrollToPosition(3);
        StandIns.waitFor(() -> false, 100);
        games.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Follows the activity changes in 300 ms steps until the room opens or 6 s pass.
        for (long end = System.currentTimeMillis() + 6000; !(activity instanceof CrimeMainActivity) && System.currentTimeMillis() < end; ) {
            activity = StandIns.follow(activity, 300);
        }
        // The message names the activity reached and the latest toast, to show where a failed
        // match stalled.
        assertTrue("at " + activity + " toast " + StandIns.toastText(), activity instanceof CrimeMainActivity);
        // Command 4007 is the match request, and its game type shows which tile was tapped.
        assertEquals(Defined.GameType.CSI, Room.CMatchRoom.parseFrom(standIns.game.last(4007)).getGameType());
        return (CrimeMainActivity) activity;
    }
}
