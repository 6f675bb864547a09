/*
 * Tests the wolf room's lobby under Robolectric and holds the static helpers that WolfGameTest
 * imports. enterRoom logs in through the splash screen. openRoom walks Main's game list and
 * seat-count dialog, then builds the room screen the app asked to start, keeping its controller in
 * roomScreen. fillSeats pushes joins for the other seats, tapSeat clicks a seat's avatar, and text
 * and chat read a view's text and the whole chat list. Each test drives the screen, checks the
 * client's last message under a protocol number, and checks how the screen reacts to messages
 * pushed back through standIns.game.
 */
package com.zenmelin.wanya.module.game.wolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.module.game.wolf.base.RoomReadyActivity;
import com.zenmelin.wanya.module.game.wolf.base.bean.GameMessage;
import com.zenmelin.wanya.module.game.wolf.base.widget.PlayerView;
import com.zenmelin.wanya.widget.dialog.VieCardDialog;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Game;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.Socket;
import java.util.ArrayList;

/** The wolf room's lobby, entered from the home screen against the game server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WolfRoomTest {

    /**
     * Created for each test and stopped afterwards; the static helpers receive it as a parameter.
     */
    private StandIns standIns;
    /** The last room screen started. */
    private static ActivityController<? extends Activity> roomScreen;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        // the judge's voice and the music play nothing here
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void homeCreatesASixSeatRoomWhereTheOwnerChatsStandsUpAndSitsElsewhere() throws Exception {
        // Option 0 gives six player views, with the self player, the owner, in seat 1 behind the
        // start-game button.
        RoomReadyActivity room = enterRoom(standIns, 0);
        assertEquals(6, room.getPlayerViews().size());
        assertEquals(room.getRoomNo() + "房", text(room, "roomNoView"));
        assertTrue(room.getPlayerViewAt(1).getPlayer().isSelf);
        assertEquals("开始游戏", text(room, "btn_red"));

        // The input button opens a dialog; the 200 ms wait lets it show before ShadowDialog reads
        // the latest one.
        StandIns.find(room, "btn_input").performClick();
        StandIns.waitFor(() -> false, 200);
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) StandIns.find(input, "et_input_content")).setText("大家好");
        // Sending puts the text in the chat and sends it as a CRoomMessage's text under number
        // 4006.
        StandIns.find(input, "iv_word_send").performClick();
        assertTrue(StandIns.waitFor(() -> chat(room).contains("大家好"), 3000));
        assertEquals("大家好", Room.CRoomMessage.parseFrom(standIns.game.last(4006)).getText());

        // Standing up frees seat 1; the leave button switching to its sit-down label shows the
        // room has handled it.
        StandIns.find(room, "btn_center_end").performClick();
        assertTrue(StandIns.waitFor(() -> "上座".equals(text(room, "btn_leave")), 3000));
        assertTrue(room.getPlayerViewAt(1).getPlayer() == null || !room.getPlayerViewAt(1).getPlayer().isSelf);

        // Tapping the empty seat 3 sits the self player there, and the red button still reads as
        // the start-game button.
        tapSeat(room, 3);
        assertTrue(StandIns.waitFor(() -> room.getSelfNumber() == 3, 3000));
        assertTrue(room.getPlayerViewAt(3).getPlayer().isSelf);
        assertEquals("开始游戏", text(room, "btn_red"));
    }

    @Test
    public void aGiftSentInTheRoomPlaysItsEffectAndARobbedIdentityUsesAnOwnedCard() throws Exception {
        // Adds an owned entry with metaId 11003 and amount 1 to the bag-pack response before
        // logging in, so the card offer later shows it as owned.
        standIns.put("GET_v1_bagpack.json", standIns.read("GET_v1_bagpack.json").replace("\"items\": [",
                "\"items\": [{\"id\": \"b2\", \"metaId\": \"11003\", \"type\": \"item\", \"amount\": 1, \"expT\": \"0\"},"));
        RoomReadyActivity room = enterRoom(standIns, 0);
        String roomNo = room.getRoomNo();
        fillSeats(standIns, room, 2);

        // The present fragment opens under the tag "present"; the first cell of its gift grid must
        // be the rose.
        StandIns.find(room, "btn_present").performClick();
        StandIns.waitFor(() -> false, 300);
        View present = room.getSupportFragmentManager().findFragmentByTag("present").getView();
        GridView gifts = present.findViewById(room.getResources().getIdentifier("gridView", "id", room.getPackageName()));
        assertEquals("玫瑰", ((TextView) gifts.getChildAt(0).findViewById(
                room.getResources().getIdentifier("text", "id", room.getPackageName()))).getText().toString());
        // Selecting the first gift and submitting sends a CGiftGive under 7002 for gift 2001 to
        // user 10002, the id fillSeats gave seat 2. It also adds a chat line and one effect view
        // to presentLayout.
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        present.findViewById(room.getResources().getIdentifier("btn_submit", "id", room.getPackageName())).performClick();
        assertTrue(StandIns.waitFor(() -> chat(room).contains("[2001] X1"), 3000));
        Item.CGiftGive give = Item.CGiftGive.parseFrom(standIns.game.last(7002));
        assertEquals("2001", give.getGiftId());
        assertEquals("10002", give.getReceiveId());
        assertEquals(1, ((ViewGroup) StandIns.find(room, "presentLayout")).getChildCount());
        // a gift the gift list does not know shows as its text in the chat
        standIns.game.push(7102, Item.SGiftReceive.newBuilder().setRoomNo(roomNo).setGiverId("10002")
                .setReceiveNick("小明").setGiftId("9999").setGiftNum(2).build());
        // The chat list and the row's content id are looked up once for the scroll check below.
        RecyclerView list = room.messageFragment.getView().findViewById(
                room.getResources().getIdentifier("recyclerView", "id", room.getPackageName()));
        int content = room.getResources().getIdentifier("content", "id", room.getPackageName());
        assertTrue(StandIns.waitFor(() -> chat(room).contains("[9999] X2"), 3000));
        // the new-message notice, shown when the list is not at its bottom, scrolls to the row
        room.messageFragment.getView().findViewById(
                room.getResources().getIdentifier("new_message", "id", room.getPackageName())).performClick();
        // Checks only the rows laid out now, so it passes once the scroll brings the gift row into
        // view; chat() could not show that, since it reads the adapter's data.
        assertTrue(StandIns.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView row = list.getChildAt(i).findViewById(content);
                if (row != null && row.getText().toString().equals("送给 小明 [9999] X2")) return true;
            }
            return false;
        }, 3000));

        // Game 78 starts without id cards, then SRobIdentity offers items 11003 and 11004 until 10
        // s from now, which must open a VieCardDialog.
        standIns.game.push(4106, Room.SGameStart.newBuilder().setRoomNo(roomNo).setGameId(78).build());
        standIns.game.push(4112, Room.SRobIdentity.newBuilder().setGameId(78)
                .addItems(Defined.Item.newBuilder().setItemId("11003"))
                .addItems(Defined.Item.newBuilder().setItemId("11004"))
                .setEndTime(System.currentTimeMillis() + 10000).build());
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VieCardDialog, 3000));
        Dialog vie = ShadowDialog.getLatestDialog();
        // text01 shows the owned count of the first offered item, 1 from the added bag entry.
        // click01 then sends a CGameItemUse under 7001 for 11003.
        assertEquals("你拥有 1", ((TextView) StandIns.find(vie, "text01")).getText().toString());
        StandIns.find(vie, "click01").performClick();
        assertTrue(StandIns.waitFor(() -> "成功获得免狼卡".equals(StandIns.toastText()), 3000));
        assertEquals("11003", Item.CGameItemUse.parseFrom(standIns.game.last(7001)).getItemId());
    }

    @Test
    public void theOwnerKicksAPlayerChangesThePasswordAndListsTheWatchers() throws Exception {
        RoomReadyActivity room = enterRoom(standIns, 0);
        fillSeats(standIns, room, 2);
        // The nicknames fillSeats gave appear as join lines in the chat.
        assertTrue(chat(room).contains("玩家2加入房间"));

        // The owner tapping an occupied seat opens the detail_card fragment, whose submit button
        // is the kick button.
        tapSeat(room, 2);
        assertTrue(StandIns.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("detail_card") != null, 2000));
        TextView kick = room.getSupportFragmentManager().findFragmentByTag("detail_card").getView().findViewById(
                room.getResources().getIdentifier("btn_submit", "id", room.getPackageName()));
        assertEquals("踢 人", kick.getText().toString());
        kick.performClick();
        // After the kick, seat 2 is empty or holds no positive user id, and the CRoomKick under
        // 4005 names seat 2.
        assertTrue(StandIns.waitFor(() -> room.getPlayerViewAt(2).getPlayer() == null
                || room.getPlayerViewAt(2).getPlayer().getUserIdValue() <= 0, 3000));
        assertEquals(2, Room.CRoomKick.parseFrom(standIns.game.last(4005)).getNumber());

        // The pushed count of 3 shows on watcherView; clicking it asks for the list with a
        // CViewerInfo under 4015 for this room.
        standIns.game.push(4111, Room.SViewerCount.newBuilder().setRoomNo(room.getRoomNo()).setCount(3).build());
        assertTrue(StandIns.waitFor(() -> "观战 3".equals(text(room, "watcherView")), 3000));
        StandIns.find(room, "watcherView").performClick();
        assertTrue(StandIns.waitFor(() -> standIns.game.last(4015) != null, 3000));
        assertEquals(room.getRoomNo(), Room.CViewerInfo.parseFrom(standIns.game.last(4015)).getRoomNo());
        standIns.game.push(4110, Room.SViewerInfo.newBuilder().setRoomNo(room.getRoomNo())
                .addPlayers(Defined.PlayerBrief.newBuilder().setUserId("10003").setNickName("观众甲")).build());
        // The watcher list sits in the application's latest popup window. Each poll measures it
        // and lays it out 1080 px wide, so rows from the pushed list are built before the text
        // search.
        View watchers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ArrayList<View> shown = new ArrayList<>();
        assertTrue(StandIns.waitFor(() -> {
            watchers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            watchers.layout(0, 0, 1080, watchers.getMeasuredHeight());
            watchers.findViewsWithText(shown, "观众甲", View.FIND_VIEWS_WITH_TEXT);
            return !shown.isEmpty();
        }, 3000));

        // The new password 1234 from the settings dialog goes out as a CRoomPwd under 4010; the
        // toast, a chat line and the room info must all reflect it.
        StandIns.find(room, "ll_room_setting").performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((TextView) StandIns.find(settings, "et_room_pwd")).setText("1234");
        StandIns.find(settings, "btn_confirm").performClick();
        assertTrue(StandIns.waitFor(() -> "密码修改成功".equals(StandIns.toastText()), 3000));
        assertEquals("1234", Room.CRoomPwd.parseFrom(standIns.game.last(4010)).getPwd());
        assertTrue(chat(room).contains("房间密码已经修改"));
        assertEquals("1234", room.getRoomInfo().getPwd());

        // a game started after the kick still deals the roles
        standIns.game.push(4106, Room.SGameStart.newBuilder().setRoomNo(room.getRoomNo()).setGameId(79)
                .addIdCards(Defined.IdCard.newBuilder().setActorType(Defined.ActorType.SEER).setLive(true)).build());
        assertTrue(StandIns.waitFor(() -> StandIns.find(room, "identityView").getVisibility() == View.VISIBLE, 3000));
    }

    @Test
    public void aPlayerWhoIsNotTheOwnerReadiesCancelsAndIsKicked() throws Exception {
        RoomReadyActivity room = enterRoom(standIns, 0);
        // A second connection as user 10002, closed by try-with-resources when the block ends.
        try (Socket other = standIns.player("10002")) {
            // the other player joins seat 2 on the server, which tells the room
            StandIns.send(other, 4011, Room.CInputPwd.newBuilder().setRoomNo(room.getRoomNo()).setPwd("").build());
            // fillSeats pushes joins for seats 2 to 6, with seat 2 under the same user id 10002.
            fillSeats(standIns, room, 2);
            // the owner stands up: the owner's mark passes to seat 2; sitting again makes a plain player
            StandIns.find(room, "btn_center_end").performClick();
            assertTrue(StandIns.waitFor(() -> "上座".equals(text(room, "btn_leave")), 3000));
            assertTrue(room.getPlayerViewAt(2).getPlayer().isMaster);
            // Sitting again lands in seat 1, now as a plain player whose red button is the ready
            // button.
            StandIns.find(room, "btn_leave").performClick();
            assertTrue(StandIns.waitFor(() -> room.getSelfNumber() == 1, 3000));
            assertEquals("准备", text(room, "btn_red"));

            // Each click on the ready button sends a CReadyOne under 4003, with action true when
            // readying and false when cancelling, and flips the label.
            StandIns.find(room, "btn_red").performClick();
            assertTrue(StandIns.waitFor(() -> "取消准备".equals(text(room, "btn_red")), 3000));
            assertTrue(Room.CReadyOne.parseFrom(standIns.game.last(4003)).getAction());
            assertTrue(room.getPlayerViewAt(1).getPlayer().isReady());
            StandIns.find(room, "btn_red").performClick();
            assertTrue(StandIns.waitFor(() -> "准备".equals(text(room, "btn_red")), 3000));
            assertTrue(!Room.CReadyOne.parseFrom(standIns.game.last(4003)).getAction());

            // the owner kicks this player
            standIns.game.push(4105, Room.SLeaveRoom.newBuilder().setRoomNo(room.getRoomNo()).setLeaveNum(1).build());
            // The leave message naming seat 1 finishes the activity and shows the kick toast.
            assertTrue(StandIns.waitFor(room::isFinishing, 3000));
            assertEquals("你被T了~", StandIns.toastText());
        }
    }

    @Test
    public void leavingIsRefusedInAGameThenConfirmedAndCountedDownBackToHomeForANineSeatRoom() throws Exception {
        // Logs in directly so that Main can be reused to open a second room afterwards.
        Activity main = standIns.loginFromSplash();
        RoomReadyActivity room = openRoom(main, 0);
        String roomNo = room.getRoomNo();
        fillSeats(standIns, room, 2);
        // The owner's start sends a CGameStart under 4004 for this room, and the room status turns
        // to 1.
        StandIns.find(room, "btn_red").performClick();
        assertTrue(StandIns.waitFor(() -> room.getRoomInfo().getRoomStatus() == 1, 3000));
        assertEquals(roomNo, Room.CGameStart.parseFrom(standIns.game.last(4004)).getRoomNo());
        // While the game runs, exit is refused with a toast and no dialog stays open.
        StandIns.find(room, "btn_exit").performClick();
        assertEquals("当前不能退出游戏~", StandIns.toastText());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // Result 2 is reported in the chat as the wolves' win; after it, exit asks for
        // confirmation.
        standIns.game.push(3110, Game.SGameResult.newBuilder().setRoomNo(roomNo).setResult(2).build());
        assertTrue(StandIns.waitFor(() -> chat(room).contains("游戏结束，狼人胜利"), 3000));
        StandIns.find(room, "btn_exit").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出房间吗？", ((TextView) StandIns.find(confirm, "desc")).getText().toString());
        // Confirming replaces the dialog with a separate countdown dialog, sends a CLeaveRoom
        // under 4002 and finishes the room.
        StandIns.find(confirm, "btn_sure").performClick();
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown != confirm && countdown.isShowing());
        assertEquals("正在退出...", ((TextView) StandIns.find(countdown, "text")).getText().toString());
        assertTrue(StandIns.waitFor(() -> standIns.game.last(4002) != null, 3000));
        assertEquals(roomNo, Room.CLeaveRoom.parseFrom(standIns.game.last(4002)).getRoomNo());
        assertTrue(StandIns.waitFor(room::isFinishing, 3000));
        // The toast is still the earlier refusal, so leaving showed no other toast.
        assertEquals("当前不能退出游戏~", StandIns.toastText());
        // the host ends the finished screen, as Android does
        roomScreen.pause().stop().destroy();

        // Waits 700 ms so the click guard noted in openRoom has passed before Main's list is
        // clicked again.
        StandIns.waitFor(() -> false, 700);
        // Option 1 must open a nine-seat room with a new number, with every seat view unlocked and
        // the self player in seat 1.
        RoomReadyActivity nine = openRoom(main, 1);
        assertTrue(nine != room && !nine.getRoomNo().equals(roomNo));
        // Counts player views without the locked mark; valueAt walks them by index, not by seat
        // number.
        int open = 0;
        for (int i = 0; i < nine.getPlayerViews().size(); i++) {
            open += nine.getPlayerViews().valueAt(i).isLockedShown() ? 0 : 1;
        }
        assertEquals(9, open);
        assertTrue(nine.getPlayerViewAt(1).getPlayer().isSelf);
    }

    // ---------------------------------------------------------------- helpers

    static RoomReadyActivity enterRoom(StandIns standIns, int option) throws Exception {
        // Logs in from the splash screen and opens the chosen room from Main; WolfGameTest also
        // enters its room this way.
        return openRoom(standIns.loginFromSplash(), option);
    }

    /** From Main: the home list's standard games, then the option (0: 6, 1: 9, 2: 12 seats). */
    static RoomReadyActivity openRoom(Activity main, int option) throws Exception {
        // The standard games sit at adapter position 2; scrolling there and waiting lets the row
        // be laid out, since findViewHolderForAdapterPosition returns null for rows that are not.
        RecyclerView games = (RecyclerView) StandIns.find(main, "recyclerView");
        games.scrollToPosition(2);
        StandIns.waitFor(() -> false, 100);
        games.findViewHolderForAdapterPosition(2).itemView.performClick();
        // the list and the dialog share one click listener that drops clicks within 600 ms
        StandIns.waitFor(() -> false, 700);
        // The option dialog lists the seat counts; option picks its row by adapter position.
        RecyclerView options = (RecyclerView) StandIns.find(ShadowDialog.getLatestDialog(), "recyclerView");
        options.findViewHolderForAdapterPosition(option).itemView.performClick();
        // the host starts the room, keeping its controller to end it later
        roomScreen = null;
        // Polls every 100 ms for up to 6 s for the intent the app asked to start. Robolectric
        // records that intent without launching it, so the activity class is built and set up
        // here.
        for (long end = System.currentTimeMillis() + 6000; System.currentTimeMillis() < end; ) {
            StandIns.waitFor(() -> false, 100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                roomScreen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup();
                StandIns.waitFor(() -> false, 300);
                break;
            }
        }
        // If nothing started, main is checked instead, so the assertion fails with the latest
        // toast in its message.
        Activity room = roomScreen != null ? roomScreen.get() : main;
        assertTrue("toast: " + StandIns.toastText(), room instanceof RoomReadyActivity);
        return (RoomReadyActivity) room;
    }

    /** The stand-in pushes players joining the seats from..6. */
    static void fillSeats(StandIns standIns, RoomReadyActivity room, int from) throws Exception {
        // Seat n joins as user 10000+n with nickname 玩家n; from 2 pushes seats 2 to 6, five joins,
        // the last being user 10006.
        for (int seat = from; seat <= 6; seat++) {
            standIns.game.push(4104, Room.SJoinRoom.newBuilder().setRoomNo(room.getRoomNo()).setNumber(seat)
                    .setUserId(String.valueOf(10000 + seat)).setNickName("玩家" + seat).build());
        }
        // Waits on seat 6, the last join pushed, until its nickname shows.
        assertTrue(StandIns.waitFor(() -> room.getPlayerViewAt(6).getPlayer() != null
                && "玩家6".equals(room.getPlayerViewAt(6).getPlayer().nickname), 3000));
    }

    static String text(Activity activity, String id) {
        // Casts the view found by resource name; an id naming a non-TextView would throw
        // ClassCastException.
        return ((TextView) StandIns.find(activity, id)).getText().toString();
    }

    static void tapSeat(RoomReadyActivity room, int seat) {
        PlayerView view = room.getPlayerViewAt(seat);
        // The avatar inside the seat's PlayerView takes the click, found by resource name in the
        // app's package.
        view.findViewById(view.getResources().getIdentifier("avatar", "id", room.getPackageName())).performClick();
    }

    /** The chat list's messages, one a line. */
    static String chat(RoomReadyActivity room) {
        // Reads the adapter's data rather than the laid-out rows, so messages scrolled out of view
        // are included.
        RecyclerView list = room.messageFragment.getView().findViewById(
                room.getResources().getIdentifier("recyclerView", "id", room.getPackageName()));
        StringBuilder text = new StringBuilder();
        // Each item is cast to GameMessage, and its content becomes one line ending in a newline.
        for (Object item : ((WFMessageAdapter) list.getAdapter()).getData()) {
            text.append(((GameMessage) item).getContent()).append('\n');
        }
        return text.toString();
    }
}
