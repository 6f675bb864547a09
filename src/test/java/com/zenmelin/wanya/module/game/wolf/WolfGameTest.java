/*
 * Drives a RoomReadyActivity through scripted werewolf games under Robolectric. setUp logs in,
 * opens a six-seat room from the home screen and fills seats 2 to 6. Each test then pushes server
 * messages by protocol number through standIns.game and checks two things: the screen, and the
 * last message the client sent back under a given number. push waits 150 ms after each message so
 * the room handles it before the next arrives. action builds the SGameAction that announces each
 * stage. The pushes in a test must follow the game's order, because later checks read state left
 * by earlier messages.
 */
package com.zenmelin.wanya.module.game.wolf;

import static com.zenmelin.wanya.module.game.wolf.WolfRoomTest.chat;
import static com.zenmelin.wanya.module.game.wolf.WolfRoomTest.enterRoom;
import static com.zenmelin.wanya.module.game.wolf.WolfRoomTest.fillSeats;
import static com.zenmelin.wanya.module.game.wolf.WolfRoomTest.tapSeat;
import static com.zenmelin.wanya.module.game.wolf.WolfRoomTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.module.game.wolf.base.RoomReadyActivity;
import com.zenmelin.wanya.module.game.wolf.base.ReviewRecordFragment;
import com.zenmelin.wanya.widget.dialog.VoteResultDialog;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Game;
import com.zenmelin.wolf.common.protocol.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A werewolf game in a 6-seat room, each phase pushed by the game server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WolfGameTest {

    /**
     * Game id carried by every pushed SGameStart and SGameAction; the tests expect it back in the
     * client's CGameElect and CActionStart.
     */
    private static final long GAME_ID = 77;

    /**
     * Server side for one test: game.push sends a numbered message to the room, and game.last
     * gives the bytes of the client's latest message under a number, null until one arrives.
     */
    private StandIns standIns;
    /**
     * The room screen opened in setUp; the room's own player sits in seat 1, so an actors list
     * containing 1 means the self player may act.
     */
    private RoomReadyActivity room;
    /**
     * Read once after entering and copied into every pushed message.
     */
    private String roomNo;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own StandIns, stopped again in tearDown.
        standIns = new StandIns();
        // the judge's voice and the music play nothing here
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Option 0 is the six-seat room; fillSeats then pushes joins for seats 2 to 6 and waits
        // for seat 6, so each test starts at a full table.
        room = enterRoom(standIns, 0);
        roomNo = room.getRoomNo();
        fillSeats(standIns, room, 2);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void aSeerPlaysAScriptedGameToTheResultAndReview() throws Exception {
        // Deals the self player one live SEER card; the identity view turning visible shows the
        // room has handled the start.
        push(4106, Room.SGameStart.newBuilder().setRoomNo(roomNo).setGameId(GAME_ID)
                .addIdCards(Defined.IdCard.newBuilder().setActorType(Defined.ActorType.SEER).setLive(true)).build());
        assertTrue(StandIns.waitFor(() -> StandIns.find(room, "identityView").getVisibility() == View.VISIBLE, 3000));
        assertEquals(Defined.ActorType.SEER, room.getSelfPlayer().identity);
        assertTrue(chat(room).contains("游戏开始"));

        // Night opens, then the seer's action lists only seat 1, the self player, so the room
        // shows the choose prompt rather than the watching text seen in the next test.
        push(3101, action(Game.Stage.NIGHT_START, Defined.ActionType.NO_ACTION, true));
        push(3101, action(Game.Stage.NIGHT_ACTION, Defined.ActionType.SEER_CHECK, true, 1));
        assertTrue(StandIns.waitFor(() -> "预言家请选择要查验的玩家".equals(text(room, "tv_god_say")), 3000));
        // Tapping seat 4's avatar answers the prompt with a CGameElect under number 3001 whose
        // actor number is 4 and whose type is SEER_CHECK.
        tapSeat(room, 4);
        assertTrue(StandIns.waitFor(() -> standIns.game.last(3001) != null, 3000));
        Game.CGameElect elect = Game.CGameElect.parseFrom(standIns.game.last(3001));
        assertEquals(4, elect.getActorNum());
        assertEquals(Defined.ActionType.SEER_CHECK.getNumber(), elect.getType());
        assertEquals(GAME_ID, elect.getGameId());
        // The server's answer marks seat 4 as a WOLF, which must appear as a chat line.
        push(3111, Game.SSeerCheck.newBuilder().setRoomNo(roomNo).setNumber(4).setActorType(Defined.ActorType.WOLF).build());
        assertTrue(StandIns.waitFor(() -> chat(room).contains("4号玩家是狼人"), 3000));
        // Closes the seer step before the day stage begins.
        push(3108, Game.SActionFinished.newBuilder().setRoomNo(roomNo).setActionType(Defined.ActionType.SEER_CHECK).build());

        push(3101, action(Game.Stage.DAY_START, Defined.ActionType.NO_ACTION, false));
        // Seat 2 dies; both the chat line and the dead mark on seat 2's player view must appear.
        push(3103, Game.SActorDead.newBuilder().setRoomNo(roomNo).addNumbers(2).build());
        assertTrue(StandIns.waitFor(() -> chat(room).contains("2号玩家出局"), 3000));
        assertTrue(room.getPlayerViewAt(2).isDeadShown());

        // The vote lists the living seats 1 and 3 to 6 as actors, leaving out seat 2, which just
        // died.
        push(3101, action(Game.Stage.DAY_ACTION, Defined.ActionType.VOTE, false, 1, 3, 4, 5, 6));
        assertTrue(StandIns.waitFor(() -> "请选择要放逐的玩家".equals(text(room, "tv_god_say")), 3000));
        tapSeat(room, 4);
        // The VOTE elect replaces the earlier SEER_CHECK one as the latest 3001 message, so the
        // type is checked rather than mere presence.
        assertTrue(StandIns.waitFor(() -> Game.CGameElect.parseFrom(standIns.game.last(3001)).getType()
                == Defined.ActionType.VOTE.getNumber(), 3000));
        // Seats 1, 3 and 5 voted for seat 4; the result must open a VoteResultDialog.
        push(3106, Game.SVoteResult.newBuilder().setRoomNo(roomNo).addVotes(Game.SVoteResult.Vote.newBuilder()
                .setTarget(4).addVoters(1).addVoters(3).addVoters(5)).build());
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VoteResultDialog
                && ShadowDialog.getLatestDialog().isShowing(), 3000));

        // Result 1 is the one the chat reports as the good side's win; after it the red button
        // reads as it does before a game.
        push(3110, Game.SGameResult.newBuilder().setRoomNo(roomNo).setResult(1).build());
        assertTrue(StandIns.waitFor(() -> chat(room).contains("游戏结束，好人胜利"), 3000));
        assertEquals("开始游戏", text(room, "btn_red"));
        // The review lists one actor, seat 1 with user 10001 as SEER, and must show as a
        // ReviewRecordFragment dialog.
        push(3109, Game.SGameReview.newBuilder().setRoomNo(roomNo).setResult(1)
                .addActors(Game.SGameReview.Actor.newBuilder().setNumber(1).setUserId("10001")
                        .addIdCard(Defined.IdCard.newBuilder().setActorType(Defined.ActorType.SEER)))
                .build());
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReviewRecordFragment
                && ShadowDialog.getLatestDialog().isShowing(), 3000));
    }

    @Test
    public void theWolvesSeeEachOtherAndTheirKillsAndOnlyALivingActorChooses() throws Exception {
        // The wolf team is seats 1 and 3 and the self player holds a WOLF card, so seat 3 must
        // show as a wolf while seat 2 must not.
        push(4106, Room.SGameStart.newBuilder().setRoomNo(roomNo).setGameId(GAME_ID).addWolfTeam(1).addWolfTeam(3)
                .addIdCards(Defined.IdCard.newBuilder().setActorType(Defined.ActorType.WOLF).setLive(true)).build());
        assertTrue(StandIns.waitFor(() -> room.getPlayerViewAt(3).getCurrentAliveActorType() == Defined.ActorType.WOLF, 3000));
        assertTrue(room.getPlayerViewAt(2).getCurrentAliveActorType() != Defined.ActorType.WOLF);

        // Both wolves are actors for WOLF_KILL, so the self player in seat 1 gets the kill prompt.
        push(3101, action(Game.Stage.NIGHT_ACTION, Defined.ActionType.WOLF_KILL, true, 1, 3));
        assertTrue(StandIns.waitFor(() -> "狼人请睁眼，请选择要击杀的玩家".equals(text(room, "tv_god_say")), 3000));
        tapSeat(room, 2);
        assertTrue(StandIns.waitFor(() -> standIns.game.last(3001) != null, 3000));
        Game.CGameElect kill = Game.CGameElect.parseFrom(standIns.game.last(3001));
        assertEquals(Defined.ActionType.WOLF_KILL.getNumber(), kill.getType());
        assertEquals(2, kill.getActorNum());
        // The server reports seat 3 choosing seat 2; seat 2's view must then show its kill
        // container.
        push(3102, Game.SGameWolfElect.newBuilder().setRoomNo(roomNo).setFromNum(3).setToNum(2).build());
        assertTrue(StandIns.waitFor(() -> room.getPlayerViewAt(2).findViewById(
                room.getResources().getIdentifier("ll_kill_container", "id", room.getPackageName())).getVisibility() == View.VISIBLE, 3000));
        push(3108, Game.SActionFinished.newBuilder().setRoomNo(roomNo).setActionType(Defined.ActionType.WOLF_KILL).build());

        // another player's action: the wolf only watches, a tap sends nothing
        push(3101, action(Game.Stage.NIGHT_ACTION, Defined.ActionType.SEER_CHECK, true, 4));
        assertTrue(StandIns.waitFor(() -> "预言家正在行动".equals(text(room, "tv_god_say")), 3000));
        tapSeat(room, 5);
        push(3108, Game.SActionFinished.newBuilder().setRoomNo(roomNo).setActionType(Defined.ActionType.SEER_CHECK).build());
        // The latest 3001 message is still the kill, byte for byte, so the tap on seat 5 sent no
        // elect.
        assertEquals(kill.toByteString(), standIns.game.last(3001));

        // the dead wolf is out of the vote, and so is a dead target
        push(3103, Game.SActorDead.newBuilder().setRoomNo(roomNo).addNumbers(1).addNumbers(6).build());
        assertTrue(StandIns.waitFor(() -> "你已出局".equals(StandIns.toastText()), 3000));
        // Seat 1 is listed as an actor but is dead, and seat 6 is dead and unlisted; neither the
        // tap on 4 nor the tap on 6 may send a vote.
        push(3101, action(Game.Stage.DAY_ACTION, Defined.ActionType.VOTE, false, 1, 2, 3, 4, 5));
        tapSeat(room, 4);
        tapSeat(room, 6);
        // A condition that is never true just waits 300 ms, giving any stray send time to arrive
        // before the check below.
        StandIns.waitFor(() -> false, 300);
        assertEquals(kill.toByteString(), standIns.game.last(3001));
    }

    @Test
    public void theSpeakerTalksAndEndsTheTurnWhileOthersOnlyListen() throws Exception {
        // The self player holds a plain VILLAGE card, so only the day's speaking and police steps
        // matter here.
        push(4106, Room.SGameStart.newBuilder().setRoomNo(roomNo).setGameId(GAME_ID)
                .addIdCards(Defined.IdCard.newBuilder().setActorType(Defined.ActorType.VILLAGE).setLive(true)).build());
        // SPoliceElect lists seats 1 and 3; the chat must name both, and seat 3's view must show
        // its handle mark.
        push(3113, Game.SPoliceElect.newBuilder().setRoomNo(roomNo).addNumbers(1).addNumbers(3).build());
        assertTrue(StandIns.waitFor(() -> chat(room).contains("上警玩家：1、3号"), 3000));
        assertTrue(room.getPlayerViewAt(3).isHandleShown());

        // Seat 3 is the speaker, so the self player only listens: the prompt names seat 3 and the
        // red button is hidden.
        push(3101, action(Game.Stage.DAY_ACTION, Defined.ActionType.SPEAK, false, 1, 2, 3).toBuilder().setSpeaker(3).build());
        assertTrue(StandIns.waitFor(() -> "3号玩家发言".equals(text(room, "tv_god_say")), 3000));
        assertEquals(View.GONE, StandIns.find(room, "btn_red").getVisibility());

        // Now seat 1, the self player, speaks: the red button becomes the end-turn button and the
        // prompt addresses the player directly.
        push(3101, action(Game.Stage.DAY_ACTION, Defined.ActionType.SPEAK, false, 1, 2, 3).toBuilder().setSpeaker(1).build());
        assertTrue(StandIns.waitFor(() -> "结束发言".equals(text(room, "btn_red")), 3000));
        assertEquals("轮到你发言", text(room, "tv_god_say"));
        View voice = StandIns.find(room, "btn_voice");
        // Pressing the voice button shows seat 1's voice mark and sends a CRoomMessage under 4006
        // with empty text; releasing it clears the mark.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(room.getPlayerViewAt(1).isVoiceShown());
        assertTrue(StandIns.waitFor(() -> standIns.game.last(4006) != null, 3000));
        assertEquals("", Room.CRoomMessage.parseFrom(standIns.game.last(4006)).getText());
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(!room.getPlayerViewAt(1).isVoiceShown());
        // Ending the turn sends a CActionStart under 3002 whose cat is the SPEAK type number and
        // which carries GAME_ID.
        StandIns.find(room, "btn_red").performClick();
        assertTrue(StandIns.waitFor(() -> standIns.game.last(3002) != null, 3000));
        Game.CActionStart end = Game.CActionStart.parseFrom(standIns.game.last(3002));
        assertEquals(Defined.ActionType.SPEAK.getNumber(), end.getCat());
        assertEquals(GAME_ID, end.getGameId());

        // Seat 3 gets the insignia: its view gains the badge and drops the handle it showed as a
        // candidate.
        push(3112, Game.SPoliceInsignia.newBuilder().setRoomNo(roomNo).setNumber(3).build());
        assertTrue(StandIns.waitFor(() -> chat(room).contains("3号玩家当选警长"), 3000));
        assertTrue(room.getPlayerViewAt(3).isBadgeShown());
        assertTrue(!room.getPlayerViewAt(3).isHandleShown());
    }

    /**
     * Pushes one message under its protocol number, then waits 150 ms with a never-true condition
     * so the room can handle it before the test pushes again or reads the screen.
     */
    private void push(int protoNum, com.google.protobuf.MessageLite message) throws Exception {
        standIns.game.push(protoNum, message);
        StandIns.waitFor(() -> false, 150);
    }

    /**
     * Builds the stage message for this room and game on day 1, with a deadline 15 s from now;
     * actors are the seats allowed to choose. For example, action(NIGHT_ACTION, SEER_CHECK, true,
     * 1) lets only seat 1 act.
     */
    private Game.SGameAction action(Game.Stage stage, Defined.ActionType type, boolean night, Integer... actors) {
        Game.SGameAction.Builder action = Game.SGameAction.newBuilder().setRoomNo(roomNo).setGameId(GAME_ID)
                .setDayNum(1).setNight(night).setStage(stage).setActionType(type)
                .setEndTime(System.currentTimeMillis() + 15000);
        for (int actor : actors) {
            action.addActors(actor);
        }
        return action.build();
    }
}
