/*
 * Drives the voice-room screens end to end under Robolectric: it logs in through the splash
 * screen, clicks real views, and StandIns answers the HTTP calls and the game connection. Each
 * test starts in setUp, which builds new StandIns and clears the EventBus default instance, and
 * ends in tearDown, which stops them. A test reaches a room in one of three ways: through the list
 * and create form, through ownRoom posting a CreateRoomEvent, or through visit pushing a room-info
 * frame. enterRoom and until then follow started activities until the room screen is on top.
 * Assertions check the views and also the protobuf frames the app sent, read back by number from
 * standIns.game.last.
 */
package com.zenmelin.wanya.module.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenmelin.stub.ApiServer;
import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.event.CreateRoomEvent;
import com.zenmelin.wanya.event.MixingState;
import com.zenmelin.wanya.widget.floatingview.MusicFloatingView;
import com.zenmelin.wanya.manager.GameSession;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.home.MainActivity;
import com.zenmelin.wanya.module.voice.ui.CreateVoiceRoomActivity;
import com.zenmelin.wanya.module.voice.ui.VoiceRoomListActivity;
import com.zenmelin.wanya.module.voice.ui.LiveDataActivity;
import com.zenmelin.wanya.module.voice.ui.admin.AddAdministratorActivity;
import com.zenmelin.wanya.module.voice.ui.admin.AdministratorListActivity;
import com.zenmelin.wanya.module.voice.ui.VoiceRoomFinishActivity;
import com.zenmelin.wanya.module.voice.ui.VoiceRoomInfoSettingActivity;
import com.zenmelin.wanya.module.voice.ui.VoiceRoomMainActivity;
import com.zenmelin.wanya.module.voice.ui.VoiceRoomSeatSettingActivity;
import com.zenmelin.wanya.module.voice.ui.authentication.AuthenticationActivity;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wanya.widget.LiveAvatarView;
import com.zenmelin.wanya.widget.dialog.VoiceLiveFinishDialog;
import com.zenmelin.wanya.widget.dialog.SearchRoomDialog;
import com.zenmelin.wanya.widget.dialog.VoiceLiveEditNoticeDialog;
import com.zenmelin.wanya.widget.dialog.VoiceLiveSortMikeDialog;
import com.zenmelin.wanya.widget.dialog.VoiceRoomNoticeDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** Voice rooms from Main against the stand-ins: the list and creating a room, the live room, admin, KTV. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceRoomTest {

    /**
     * A new instance is built for every test in setUp and stopped in tearDown. Tests that need
     * other canned answers change them with put before they log in.
     */
    private StandIns standIns;

    /** Main, once logged in. */
    private Activity main;

    /**
     * Runs before every test. Any put or read on the canned answers has to come after this line,
     * because this is where the instance is created.
     */
    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        // each test as a fresh start of the app: no event bus left from an earlier one
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // The field is private, so it has to be made accessible before its static value can be
        // overwritten.
        bus.setAccessible(true);
        // For a static field the receiver argument is ignored, so this nulls the shared instance.
        // The next EventBus.getDefault() then builds a new bus, and subscribers registered by
        // screens of an earlier test do not receive this test's events.
        bus.set(null, null);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /**
     * Takes a user who is not certified from Main's room list through the certification prompt and
     * form, then the create form with a cover picked, cropped and uploaded, and finally into the
     * new room. At that point the sent create frame and the room header are checked against what
     * was typed.
     */
    @Test
    public void theListLeadsThroughCertificationAndTheCreateFormIntoTheNewRoom() throws Exception {
        login();
        // voice_more on Main opens the room list. follow is given 800 ms to land on the next
        // screen.
        StandIns.find(main, "voice_more").performClick();
        Activity list = StandIns.follow(main, 800);
        assertEquals(VoiceRoomListActivity.class, list.getClass());
        RecyclerView rooms = (RecyclerView) StandIns.find(list, "recyclerView");
        // The rows come from the canned room list, which holds two rooms. The first row is
        // identified by its description and the second by its nickname.
        assertTrue(StandIns.waitFor(() -> rooms.getChildCount() == 2, 3000));
        assertEquals("深夜电台", text(rooms.getChildAt(0), "short_description"));
        assertEquals("星星", text(rooms.getChildAt(1), "nickname"));

        // not certified: the dialog leads to the certification form
        StandIns.find(list, "title_bar_right_tv").performClick();
        // The condition never holds, so this is a fixed 200 ms pause that lets the not-certified
        // dialog come up before getLatestDialog is read.
        StandIns.waitFor(() -> false, 200);
        // Confirming the dialog is what starts the certification form. Without the click, follow
        // would find no new screen.
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_sure").performClick();
        Activity auth = StandIns.follow(list, 500);
        assertEquals(AuthenticationActivity.class, auth.getClass());
        ((TextView) StandIns.find(auth, "real_name_et")).setText("张三");
        ((TextView) StandIns.find(auth, "id_card_num_et")).setText("110101199001011234");
        // On the canned success answer, submitting moves straight on to the create form. The lines
        // below then check that both typed fields went into the posted body and that the user is
        // now flagged as certified.
        StandIns.find(auth, "apply_certification_info_tv").performClick();
        Activity create = StandIns.follow(auth, 800);
        assertEquals(CreateVoiceRoomActivity.class, create.getClass());
        ApiServer.Request cert = standIns.last("POST", "/v1/cert");
        assertTrue(cert.body, cert.body.contains("张三") && cert.body.contains("110101199001011234"));
        assertTrue(UserManager.getInstance().getUser().certification);

        // cover: album, crop, upload
        StandIns.find(create, "add_cover_image_rl").performClick();
        // Writes a real 20×20 PNG, so that the cover steps receive a file that exists and decodes.
        File png = picture();
        // Plays the album picker's part. The selected path goes back under select_result to the
        // activity the create form started for a result.
        answer(create, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(png.getPath()))));
        // Plays the crop screen's part with the same file under crop_result. The upload that
        // follows shows up as a POST to the identify endpoint, which is awaited next.
        answer(create, new Intent().putExtra("crop_result", png.getPath()));
        assertTrue(StandIns.waitFor(() -> standIns.last("POST", "/v1/qiniu/identify") != null, 3000));
        StandIns.waitFor(() -> false, 200);
        ((TextView) StandIns.find(create, "voice_room_name_edit")).setText("夜 聊");
        ((TextView) StandIns.find(create, "voice_room_description_edit")).setText("随便聊聊");
        // Submits the form. The room is created over the game connection, not over HTTP, so the
        // frame is read from standIns.game.
        StandIns.find(create, "begin_start").performClick();

        VoiceRoomMainActivity room = enterRoom(create);
        // The name was typed as "夜 聊" with a space and arrives as "夜聊", so the form sends the name
        // without that space.
        Room.CCreateRoom sent = Room.CCreateRoom.parseFrom(standIns.game.last(4001));
        assertEquals("夜聊", sent.getName());
        // the cover is the uploaded picture
        String key = new com.google.gson.JsonParser().parse(standIns.last("POST", "/v1/qiniu/identify").body).getAsJsonObject().get("key").getAsString();
        assertEquals("http://upload.qiniu.example/" + key, sent.getCover());
        // The room header shows the name and description from the form. The ID line shows 10001,
        // the logged-in user's id, as the room's number.
        assertEquals("夜聊", text(room, "titleView"));
        assertEquals("随便聊聊", text(room, "themeDescView"));
        assertEquals("#闯关#", text(room, "themeView"));
        assertEquals("ID 10001", text(room, "identityView"));
    }

    /**
     * A visitor taps a listed room, passes the password dialog and enters. They take seat 2, send
     * one chat line, read the owner's notice and leave through the exit confirmation. Each step is
     * checked against the frame the app sent.
     */
    @Test
    public void aVisitorEntersAListedRoomTakesASeatChatsOnceReadsTheNoticeAndLeaves() throws Exception {
        login();
        StandIns.find(main, "voice_more").performClick();
        Activity list = until(VoiceRoomListActivity.class, main);
        RecyclerView rooms = (RecyclerView) StandIns.find(list, "recyclerView");
        assertTrue(StandIns.waitFor(() -> rooms.getChildCount() == 2, 3000));
        // the game server knows the listed room: a tap asks for its password and enters it
        rooms.getChildAt(0).performClick();
        // The password dialog appears only after the game server has answered for that room, so
        // the test waits until a SearchRoomDialog is actually showing.
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SearchRoomDialog && ShadowDialog.getLatestDialog().isShowing(), 3000));
        // Submits the dialog as it stands. The room screen opening afterwards is the proof that
        // the entry was accepted.
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_submit").performClick();
        VoiceRoomMainActivity room = enterRoom(list);
        assertEquals("深夜电台", text(room, "titleView"));
        // names come from the users' records
        assertEquals("小狼", room.resetFollowBusy().getAnchorView(1).getPositionWrapper().getUser().getNickName());
        // The seat view is kept before the click, so the same object can be polled after the
        // server answers.
        LiveAvatarView seat = room.resetFollowBusy().getSeatView(2);
        assertEquals(8, room.resetFollowBusy().getSeatCount());

        seat.performClick();
        // The seat fills only once the server's reply arrives, so the frame and the seat's user
        // are read after this wait.
        assertTrue(StandIns.waitFor(() -> seat.getPositionWrapper().getUser() != null, 3000));
        Live.CMicrophoneManage take = Live.CMicrophoneManage.parseFrom(standIns.game.last(6211));
        assertEquals(Live.MicrophoneOp.REQUEST_FOR_MICROPHONE, take.getOp());
        // The request names position 2, the seat that was tapped, not an index into the seat list.
        assertEquals(2, take.getToPositionNum());
        assertEquals("10001", seat.getPositionWrapper().getUser().getUserId());
        assertEquals("小玩家", seat.getPositionWrapper().getUser().getNickName());
        assertTrue(room.resetFollowBusy().isSelfOnSeat());

        StandIns.find(room, "btnInput").performClick();
        // A fixed pause, so that the input dialog is the latest dialog when it is read.
        StandIns.waitFor(() -> false, 200);
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) StandIns.find(input, "et_input_content")).setText("晚上好");
        StandIns.find(input, "btn_send").performClick();
        assertTrue(StandIns.waitFor(() -> chatLines(room).contains("晚上好"), 3000));
        // The extra 300 ms gives a second copy of the line time to show up before the count below
        // is taken.
        StandIns.waitFor(() -> false, 300);
        // Splitting with limit -1 keeps trailing empty pieces, so the number of pieces is the
        // number of occurrences plus one. One line gives 2 - 1 = 1, and a line shown twice would
        // give 2 and fail.
        assertEquals(1, chatLines(room).split("晚上好", -1).length - 1);
        // The line also carries the sender's nickname. The message in the assert prints the whole
        // chat text when this fails.
        assertTrue(chatLines(room), chatLines(room).contains("小玩家"));
        assertEquals("晚上好", Room.CRoomMessage.parseFrom(standIns.game.last(4006)).getText());

        StandIns.find(room, "btn_notice").performClick();
        // The dialog is recognised both by its type and by the notice text it shows, which arrives
        // only after the room has asked the server for it.
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VoiceRoomNoticeDialog
                && shown(ShadowDialog.getLatestDialog()).contains("欢迎来聊天"), 3000));
        // The notice request names 800001, the number of the room entered from the list.
        assertEquals("800001", Live.CGetNotice.parseFrom(standIns.game.last(6217)).getRoomNo());
        ShadowDialog.getLatestDialog().dismiss();

        StandIns.find(room, "btn_exit").performClick();
        StandIns.waitFor(() -> false, 200);
        // The exit button opens a confirmation first. Only btn_sure on that dialog makes the room
        // send its leave frame and finish.
        Dialog confirm = ShadowDialog.getLatestDialog();
        StandIns.find(confirm, "btn_sure").performClick();
        assertTrue(StandIns.waitFor(room::isFinishing, 3000));
        assertEquals("800001", Live.CLeaveRoom.parseFrom(standIns.game.last(6215)).getRoomNo());
    }

    /**
     * The owner turns the seat queue on. A second player joins over its own socket and asks to be
     * arranged. The owner then opens the queue dialog and moves that player up, and the player
     * lands on seat 1.
     */
    @Test
    public void theOwnerArrangesAQueuedVisitorOntoTheFirstFreeSeat() throws Exception {
        VoiceRoomMainActivity room = ownRoom();
        // In a new room the first tap on the queue button asks to turn the queue on, and btn_sure
        // confirms it. The manager only reports active after that.
        StandIns.find(room, "btn_paimai").performClick();
        StandIns.waitFor(() -> false, 200);
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_sure").performClick();
        assertTrue(StandIns.waitFor(() -> VoiceRoomManager.getInstance().isActive(), 3000));
        // Connects player 10002 on a socket of its own. try-with-resources closes the socket once
        // the player has joined and queued.
        try (java.net.Socket guest = standIns.player("10002")) {
            // Joins room 10001, the owner's user id, which is also the room number of a room made
            // by ownRoom.
            StandIns.send(guest, 6213, Live.CJoinRoom.newBuilder().setRoomNo("10001").build());
            StandIns.send(guest, 6211, Live.CMicrophoneManage.newBuilder().setRoomNo("10001")
                    .setOp(Live.MicrophoneOp.REQUEST_FOR_ARRANGE).build());
            assertTrue(StandIns.waitFor(() -> Live.CMicrophoneManage.parseFrom(standIns.game.last(6211)).getOp()
                    == Live.MicrophoneOp.REQUEST_FOR_ARRANGE, 3000));
        }
        // With the queue now on, the same button opens the queue dialog instead of the
        // confirmation. The test waits until the dialog lists the queued player's nickname.
        StandIns.find(room, "btn_paimai").performClick();
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VoiceLiveSortMikeDialog
                && shown(ShadowDialog.getLatestDialog()).contains("小狼"), 3000));
        RecyclerView queue = (RecyclerView) StandIns.find(ShadowDialog.getLatestDialog(), "recyclerView");
        // child returns btn_up from the first row that has one, which here is the only queued
        // player.
        child(queue, "btn_up").performClick();
        // Seat 1 is the first free seat in a new room, so that is where the player is expected.
        assertTrue(StandIns.waitFor(() -> room.resetFollowBusy().getSeatView(1).getPositionWrapper().getUser() != null, 3000));
        assertEquals("小狼", room.resetFollowBusy().getSeatView(1).getPositionWrapper().getUser().getNickName());
    }

    /**
     * The owner cuts the seats from 8 to 4, which is sent when leaving the setting screen. The
     * owner then edits the room name, topic and password, where a short password is refused by
     * toast before four digits are accepted. Last, the owner sets a notice and sees it again on
     * reopening.
     */
    @Test
    public void theOwnerSetsTheSeatCountAndEditsTheRoomInfoAndPassword() throws Exception {
        VoiceRoomMainActivity room = ownRoom();
        assertEquals(8, room.resetFollowBusy().getSeatCount());

        // btnMore opens the owner's menu. ownerMore reads its dialog from the fragment tagged
        // ownerMore, and text2 leads to the seat setting.
        StandIns.find(room, "btnMore").performClick();
        StandIns.waitFor(() -> false, 200);
        StandIns.find(ownerMore(room), "text2").performClick();
        Activity seats = StandIns.follow(room, 500);
        assertEquals(VoiceRoomSeatSettingActivity.class, seats.getClass());
        // rb_report_02 is the option that the frame below carries as 4 seats.
        StandIns.find(seats, "rb_report_02").performClick();
        // Only the toolbar's back button sends the choice, so the test waits for both the screen
        // finishing and a 6209 frame before checking it.
        backOf(seats).performClick();
        assertTrue(StandIns.waitFor(() -> seats.isFinishing() && standIns.game.last(6209) != null, 3000));
        assertEquals(4, Live.CSeatSetting.parseFrom(standIns.game.last(6209)).getNum());
        // The room redraws its seats only after the server's reply, so the count is polled rather
        // than read once.
        assertTrue(StandIns.waitFor(() -> room.resetFollowBusy().getSeatCount() == 4, 3000));

        StandIns.find(room, "btnMore").performClick();
        StandIns.waitFor(() -> false, 200);
        // text1 opens a settings hub. room_setting in that hub leads to the info form.
        StandIns.find(ownerMore(room), "text1").performClick();
        Activity hub = StandIns.follow(room, 500);
        StandIns.find(hub, "room_setting").performClick();
        Activity info = StandIns.follow(hub, 500);
        assertEquals(VoiceRoomInfoSettingActivity.class, info.getClass());
        // The form opens with the room's current name, "夜聊" from ownRoom.
        assertEquals("夜聊", text(info, "voice_room_name"));
        ((TextView) StandIns.find(info, "voice_room_name")).setText("午夜电台");
        ((TextView) StandIns.find(info, "voice_room_topic")).setText("只放老歌");
        ((android.widget.CheckBox) StandIns.find(info, "switch_black")).setChecked(true);
        ((TextView) StandIns.find(info, "voice_room_password")).setText("12");
        // With the two-digit password "12" the save is refused with a toast and the form stays
        // open. The four-digit retry below is the one that sends.
        StandIns.find(info, "save_room_info").performClick();
        assertEquals("请输入四位数字密码", StandIns.toastText());
        ((TextView) StandIns.find(info, "voice_room_password")).setText("1234");
        StandIns.find(info, "save_room_info").performClick();
        // Both a finished form and a recorded 6203 frame are required, so the frame read next is
        // the one from this save.
        assertTrue(StandIns.waitFor(() -> info.isFinishing() && standIns.game.last(6203) != null, 3000));
        Live.RoomBase sent = Live.CChangeRoom.parseFrom(standIns.game.last(6203)).getRoom();
        assertEquals("1234", sent.getPwd());
        assertEquals("10001", sent.getRoomNo());
        assertTrue(StandIns.waitFor(() -> "午夜电台".equals(text(room, "titleView")), 3000));
        assertEquals("只放老歌", text(room, "themeDescView"));
        // The manager's stored room takes the new password as well, not just the header on screen.
        assertEquals("1234", VoiceRoomManager.getInstance().getRoomInfo().getRoom().getPwd());

        // the notice the owner sets is what the room reads back
        StandIns.find(room, "btn_notice").performClick();
        // Because the owner is the one opening the notice, the editable dialog appears rather than
        // the read-only one a visitor sees.
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VoiceLiveEditNoticeDialog, 3000));
        // a room's first notice is shown unless the owner ticks "hide"
        assertTrue(!((android.widget.CompoundButton) StandIns.find(ShadowDialog.getLatestDialog(), "checkbox")).isChecked());
        ((TextView) StandIns.find(ShadowDialog.getLatestDialog(), "edit_text")).setText("今晚只聊音乐");
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_sure").performClick();
        assertTrue(StandIns.waitFor(() -> standIns.game.last(6219) != null, 3000));
        // The "hide" box was left unticked, so the update frame carries visible = true.
        assertTrue(Live.CUpdateNotice.parseFrom(standIns.game.last(6219)).getVisible());
        // Gives the update time to come back from the server before the notice is opened again.
        StandIns.waitFor(() -> false, 300);
        StandIns.find(room, "btn_notice").performClick();
        // Reopening shows the saved text in the edit field, which proves the room reads back what
        // the owner sent.
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VoiceLiveEditNoticeDialog && ShadowDialog.getLatestDialog().isShowing()
                && "今晚只聊音乐".equals(((TextView) StandIns.find(ShadowDialog.getLatestDialog(), "edit_text")).getText().toString()), 3000));
    }

    /**
     * The owner turns song requests on from the menu, which reveals the KTV button and opens the
     * console showing an empty playlist. The owner then searches a singer from the playlist screen
     * and adds the first song. The test checks the sent song, the queue size of 1 and the
     * console's updated count.
     */
    @Test
    public void theOwnerTurnsKtvOnSearchesAndQueuesASong() throws Exception {
        VoiceRoomMainActivity room = ownRoom();
        View ktv = StandIns.find(room, "btn_ktv");
        // The KTV button stays hidden until song requests are switched on.
        assertEquals(View.GONE, ktv.getVisibility());

        StandIns.find(room, "btn_more").performClick();
        StandIns.waitFor(() -> false, 200);
        // pick taps the cell of the "menu" sheet whose texts contain this label.
        pick(room, "menu", "开启点歌");
        assertTrue(StandIns.waitFor(() -> ktv.getVisibility() == View.VISIBLE, 3000));
        assertTrue(Live.CKtvState.parseFrom(standIns.game.last(6231)).getIsOpen());
        // Turning KTV on also opens the console dialog tagged ctrl and sends a 6229 frame. The
        // test waits for both before it reads the playlist title.
        assertTrue(StandIns.waitFor(() -> console(room) != null && standIns.game.last(6229) != null, 3000));
        assertEquals("播放列表(0)", text(console(room).getView(), "titleView"));

        StandIns.find(console(room).getDialog(), "btnList").performClick();
        // btnList in the console opens the playlist screen. Its input view opens the search screen
        // in turn.
        Activity list = StandIns.follow(room, 500);
        StandIns.find(list, "inputView").performClick();
        Activity search = StandIns.follow(list, 500);
        ((TextView) StandIns.find(search, "inputView")).setText("邓丽君");
        StandIns.find(search, "btnSubmit").performClick();
        RecyclerView found = (RecyclerView) StandIns.find(search, "server_music_list");
        // The wait needs both the search request and more than one row, because the expected
        // result is read from child 1.
        assertTrue(StandIns.waitFor(() -> standIns.last("POST", "/v1/music/search") != null && found.getChildCount() > 1, 3000));
        // The separate local-search request must also carry the typed singer.
        assertTrue(standIns.last("POST", "/v1/music/search_local").body.contains("邓丽君"));
        View first = found.getChildAt(1);
        assertEquals("月亮代表我的心", text(first, "songName"));
        // btn_add is looked up inside that row, so the tap adds that song and not another one.
        first.findViewById(search.getResources().getIdentifier("btn_add", "id", search.getPackageName())).performClick();
        assertEquals("点歌成功", StandIns.toastText());

        // The song manager's queue grows only after the server confirms, hence the poll.
        assertTrue(StandIns.waitFor(() -> LiveSongMgr.INSTANCE.getSize() == 1, 3000));
        Live.SongItem sent = Live.CSongListManage.parseFrom(standIns.game.last(6227)).getSong();
        assertEquals("月亮代表我的心", sent.getSongName());
        // The song's source id is the requester's own user id, 10001.
        assertEquals("10001", sent.getSourceId());
        assertEquals("播放列表(1)", text(console(room).getView(), "titleView"));
    }

    /**
     * The owner taps open seat 3. The sheet's third entry offers to close the seat, and the seat
     * closes once the server replies. A second tap then offers to reopen it. Each state change
     * waits for the reply, and the sent op is checked each time.
     */
    @Test
    public void theOwnerClosesAndReopensASeatAsTheServerReplies() throws Exception {
        VoiceRoomMainActivity room = ownRoom();
        LiveAvatarView seat = room.resetFollowBusy().getSeatView(3);
        seat.performClick();
        StandIns.waitFor(() -> false, 200);
        // For an open seat the third entry of the seat sheet reads "关闭位置". The same entry reads
        // "开启位置" once the seat is closed.
        assertEquals("关闭位置", text(seatSheet(room).getView(), "text3"));
        StandIns.find(seatSheet(room).getDialog(), "text3").performClick();
        // The seat shows as closed only after the reply, so both the op and the empty seat are
        // checked after this wait.
        assertTrue(StandIns.waitFor(seat::isClosed, 3000));
        assertEquals(Live.MicrophoneOp.CLOSE_POSITION, Live.CMicrophoneManage.parseFrom(standIns.game.last(6211)).getOp());
        assertTrue(seat.getPositionWrapper().isEmpty());

        seat.performClick();
        StandIns.waitFor(() -> false, 200);
        assertEquals("开启位置", text(seatSheet(room).getView(), "text3"));
        StandIns.find(seatSheet(room).getDialog(), "text3").performClick();
        assertTrue(StandIns.waitFor(() -> !seat.isClosed(), 3000));
        assertEquals(Live.MicrophoneOp.OPEN_POSITION, Live.CMicrophoneManage.parseFrom(standIns.game.last(6211)).getOp());
    }

    /**
     * In a visited room with seat 3 closed, a tap on that seat is refused locally with a toast and
     * no frame is sent. The visitor then sits on seat 2, which shows btn_more, and leaves it
     * through the seat's dialog, which hides btn_more again.
     */
    @Test
    public void aVisitorCannotTakeAClosedSeatAndLeavesItsOwnSeat() throws Exception {
        // visit pushes a room in which seat 3 is closed, so no close step is needed here.
        VoiceRoomMainActivity room = visit(login());
        LiveAvatarView closed = room.resetFollowBusy().getSeatView(3);
        assertTrue(closed.isClosed());
        closed.performClick();
        assertEquals("该座位已关闭", StandIns.toastText());
        StandIns.waitFor(() -> false, 300);
        // After 300 ms there is still no 6211 frame, which shows that the refusal happened before
        // anything was sent.
        assertEquals(null, standIns.game.last(6211));

        LiveAvatarView seat = room.resetFollowBusy().getSeatView(2);
        seat.performClick();
        assertTrue(StandIns.waitFor(() -> room.resetFollowBusy().isSelfOnSeat(), 3000));
        // btn_more becomes visible once the visitor is on a seat. The last line of the test checks
        // it is gone again after stepping down.
        assertEquals(View.VISIBLE, StandIns.find(room, "btn_more").getVisibility());
        seat.performClick();
        StandIns.waitFor(() -> false, 200);
        // Tapping one's own seat opens a dialog whose btn_down asks to go back to the audience.
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_down").performClick();
        assertTrue(StandIns.waitFor(() -> !room.resetFollowBusy().isSelfOnSeat(), 3000));
        Live.CMicrophoneManage down = Live.CMicrophoneManage.parseFrom(standIns.game.last(6211));
        assertEquals(Live.MicrophoneOp.REQUEST_FOR_AUDIENCE, down.getOp());
        // Stepping down names the seat being left, 2, as its position.
        assertEquals(2, down.getToPositionNum());
        assertTrue(seat.getPositionWrapper().isEmpty());
        assertEquals(View.GONE, StandIns.find(room, "btn_more").getVisibility());
    }

    /**
     * With 1000 coins and no diamonds, a 1-diamond shake at the owner is refused by toast and
     * sends nothing. A 10-coin shake is sent to the owner with the item live_amuse_1.
     */
    @Test
    public void douYiDouChecksTheBalanceOfTheItemsOwnCurrency() throws Exception {
        // 1000 coins, no diamonds
        standIns.put("GET_v1_bagpack.json", standIns.read("GET_v1_bagpack.json").replace("\"diamond\": 50", "\"diamond\": 0"));
        // Diamonds are set to 0 in the login answer as well as the bag answer, so both sources of
        // the balance agree.
        standIns.put("POST_v1_auth_phoneLogin.json", standIns.read("POST_v1_auth_phoneLogin.json").replace("\"diamond\": 50", "\"diamond\": 0"));
        VoiceRoomMainActivity room = visit(login());
        // The visitor takes a seat first, before opening the owner's card.
        room.resetFollowBusy().getSeatView(2).performClick();
        assertTrue(StandIns.waitFor(() -> room.resetFollowBusy().isSelfOnSeat(), 3000));
        // Tapping the owner on anchor 1 opens a card whose btn_dou leads to the shake sheet.
        room.resetFollowBusy().getAnchorView(1).performClick();
        StandIns.waitFor(() -> false, 200);
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_dou").performClick();
        StandIns.waitFor(() -> false, 200);
        // Each cell shows its amount and its currency on two lines, so "1\n钻石" matches the
        // 1-diamond cell.
        pick(room, "douyidou", "1\n钻石");
        assertEquals("钻石不足，请充值", StandIns.toastText());
        StandIns.waitFor(() -> false, 300);
        // After the refusal and 300 ms of waiting, no 6221 frame has been sent.
        assertEquals(null, standIns.game.last(6221));

        room.resetFollowBusy().getAnchorView(1).performClick();
        StandIns.waitFor(() -> false, 200);
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_dou").performClick();
        StandIns.waitFor(() -> false, 200);
        // Ten coins fit in the 1000 available, so this choice is sent.
        pick(room, "douyidou", "10\n金币");
        assertTrue(StandIns.waitFor(() -> standIns.game.last(6221) != null, 3000));
        Live.CMakefun fun = Live.CMakefun.parseFrom(standIns.game.last(6221));
        // The shake is aimed at the owner, 20002, taken from the anchor that was tapped.
        assertEquals("20002", fun.getToId());
        assertEquals("live_amuse_1", fun.getItemId());
    }

    /**
     * A guest gives the owner two gifts, then the owner ends the room. The finish screen shows the
     * summary and the live time, and its data screen shows the day's row. Afterwards the owner,
     * now visiting another room, gets that room's finish dialog, and the room list is requested
     * with count=4.
     */
    @Test
    public void theOwnersEndShowsItsSummaryAndLiveDataWhileAVisitorIsOfferedOtherRooms() throws Exception {
        VoiceRoomMainActivity room = ownRoom();
        try (java.net.Socket guest = standIns.player("10002")) {
            // a visitor comes in and gives two roses: the summary counts them
            StandIns.send(guest, 6213, Live.CJoinRoom.newBuilder().setRoomNo("10001").build());
            StandIns.send(guest, 7002, Item.CGiftGive.newBuilder().setRoomNo("10001").setReceiveId("10001")
                    .setGiftId("2001").setGiftNum(2).build());
            // The guest's gift is sent before the socket closes. Waiting for the frame keeps the
            // summary from being read before the gifts are counted.
            assertTrue(StandIns.waitFor(() -> standIns.game.last(7002) != null, 3000));
        }
        StandIns.find(room, "btn_exit").performClick();
        StandIns.waitFor(() -> false, 200);
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_sure").performClick();
        // For the owner, leaving opens a summary screen instead of just finishing the room.
        VoiceRoomFinishActivity finish = until(VoiceRoomFinishActivity.class, room);
        assertEquals("10001", Live.CLeaveRoom.parseFrom(standIns.game.last(6215)).getRoomNo());
        assertEquals("1", text(finish, "text1"));
        // text2 shows 2, which matches the guest's gift count.
        assertEquals("2", text(finish, "text2"));
        // The room was open for under a minute, so the duration is matched with zero hours and
        // minutes and any number of seconds.
        assertTrue(text(finish, "timeView"), text(finish, "timeView").matches("直播时长 0小时0分钟\\d+秒"));
        assertTrue(StandIns.waitFor(room::isFinishing, 3000));
        StandIns.find(finish, "btnMore").performClick();
        Activity data = until(LiveDataActivity.class, finish);
        // The data screen's texts come from the user_stat answer. The dated line and the room
        // number prove it was loaded.
        assertTrue(shown(data), StandIns.waitFor(() -> shown(data).contains("2026-12-15\n") && shown(data).contains("房间号：10001"), 3000));
        assertNotNull(standIns.last("GET", "/v1/voice/user_stat"));

        // Waits for the game connection to report authenticated again before another room is
        // entered.
        assertTrue(StandIns.waitFor(NettyManager::isAuthenticated, 5000));
        VoiceRoomMainActivity visited = visit(data);
        // A finish frame is pushed for room 20002 while the app is inside it, which makes the room
        // offer the finish dialog.
        standIns.game.push(6200, Live.SLiveFinish.newBuilder().setRoomNo("20002").setLiveTime(600).build());
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VoiceLiveFinishDialog, 3000));
        // The dialog's suggestions come from a room-list request asking for four rooms.
        assertTrue(standIns.last("GET", "/v1/voice/room_list").query.contains("count=4"));
    }

    /**
     * After a second player joins the owner's room, the online list shows both nicknames, owner
     * first. After that player leaves, it shows only the owner.
     */
    @Test
    public void theOnlineListShowsWhoJoinedAndDropsWhoLeft() throws Exception {
        VoiceRoomMainActivity room = ownRoom();
        try (java.net.Socket other = standIns.player("10002")) {
            StandIns.send(other, 6213, Live.CJoinRoom.newBuilder().setRoomNo("10001").build());
            // Fixed pauses give the join and the leave time to reach the room before the list is
            // opened.
            StandIns.waitFor(() -> false, 300);
            assertEquals(java.util.Arrays.asList("小玩家", "小狼"), online(room));
            StandIns.send(other, 6215, Live.CLeaveRoom.newBuilder().setRoomNo("10001").build());
            StandIns.waitFor(() -> false, 300);
            assertEquals(Collections.singletonList("小玩家"), online(room));
        }
    }

    /**
     * The owner opens the administrator list, which asks for the ADMIN list type. The owner finds
     * user 10002 by id and adds them, and the room's manager then knows them as managed. The owner
     * then calls them, checks that a repeated add event does not duplicate the row, and deletes
     * them through the long-press menu.
     */
    @Test
    public void theOwnerAddsCallsAndRemovesAnAdministrator() throws Exception {
        VoiceRoomMainActivity room = ownRoom();
        StandIns.find(room, "btnMore").performClick();
        StandIns.waitFor(() -> false, 200);
        StandIns.find(ownerMore(room), "text1").performClick();
        Activity hub = StandIns.follow(room, 500);
        StandIns.find(hub, "room_manager").performClick();
        // The hub's room_manager entry opens the administrator list, which sends a user-list
        // request at once.
        Activity admins = until(AdministratorListActivity.class, hub);
        assertEquals(Live.ListType.TYPE_ADMIN, Live.CUserList.parseFrom(standIns.game.last(6205)).getType());

        StandIns.find(admins, "title_bar_right_iv").performClick();
        Activity add = until(AddAdministratorActivity.class, admins);
        // the one found is offered beside those online (the owner)
        RecyclerView found = (RecyclerView) StandIns.find(add, "recyclerView");
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> rows = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) found.getAdapter();
        // Before any search the add screen offers one row, the online owner. The search adds a
        // second.
        assertTrue(StandIns.waitFor(() -> rows.getData().size() == 1, 3000));
        ((TextView) StandIns.find(add, "user_edit")).setText("10002");
        StandIns.find(add, "btnSubmit").performClick();
        // Searching by id makes a GET for that user and appends the result as row 2.
        assertTrue(StandIns.waitFor(() -> rows.getData().size() == 2, 3000));
        assertNotNull(standIns.last("GET", "/v1/users/10002"));
        View wolf = found.getChildAt(1);
        assertEquals("小狼", text(wolf, "nickname"));
        // The add button is looked up inside that row, so the user being made an administrator is
        // 10002.
        wolf.findViewById(wolf.getResources().getIdentifier("add_admin_tv", "id", wolf.getContext().getPackageName())).performClick();
        // the room learns the new manager on its own path (VoiceMessageHandler), apart from the list's toast
        assertTrue(StandIns.waitFor(() -> "添加成功".equals(StandIns.toastText()) && VoiceRoomManager.getInstance().isManaged("10002"), 3000));
        Live.CUserManage added = Live.CUserManage.parseFrom(standIns.game.last(6207));
        assertEquals(Live.UserManageOp.ADD, added.getOp());
        assertEquals(Live.UserType.ADMIN, added.getUserType());
        assertEquals("10002", added.getTargetUserId());

        // the list asks again and shows the new administrator
        RecyclerView list = (RecyclerView) StandIns.find(admins, "recyclerView");
        assertTrue(StandIns.waitFor(() -> child(list, "call_back") != null, 3000));
        // call_back in the administrator's row sends a CALL op, which the app confirms with a
        // toast.
        child(list, "call_back").performClick();
        assertTrue(StandIns.waitFor(() -> "召唤成功".equals(StandIns.toastText()), 3000));
        assertEquals(Live.UserManageOp.CALL, Live.CUserManage.parseFrom(standIns.game.last(6207)).getOp());
        // a further addition reloads the list from its first page: each administrator shows once
        standIns.game.push(6208, Live.SUserManage.newBuilder().setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.UserManageOp.ADD).setUserType(Live.UserType.ADMIN)
                .setTargetUser(Live.User.newBuilder().setUserId("10002")).build());
        StandIns.waitFor(() -> false, 500);
        // After the extra add, the list is reloaded and still holds a single row for 10002.
        assertEquals(1, ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().size());

        list.getChildAt(0).performLongClick();
        StandIns.waitFor(() -> false, 200);
        android.support.v7.app.AlertDialog menu = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The first item of the long-press menu is the delete entry. Its DELETE op is checked
        // below.
        menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
        // The wait covers three things at once: the toast, the row's call button disappearing, and
        // the manager no longer listing 10002.
        assertTrue(StandIns.waitFor(() -> "删除成功".equals(StandIns.toastText()) && child(list, "call_back") == null
                && !VoiceRoomManager.getInstance().isManaged("10002"), 3000));
        assertEquals(Live.UserManageOp.DELETE, Live.CUserManage.parseFrom(standIns.game.last(6207)).getOp());
    }

    /**
     * The owner minimises the room with btnBack. No leave frame is sent and GameSession keeps the
     * room number. Back on the list, another room is refused with a dialog and no 4008 frame. The
     * row for the owner's own room enters it again with a join frame.
     */
    @Test
    public void minimisingKeepsTheRoomWhichTheListEntersAgainWhileOtherRoomsAreRefused() throws Exception {
        // The list's second room gets the owner's number, 10001, so that one row points back at
        // the minimised room.
        standIns.put("GET_v1_voice_room_list.json", standIns.read("GET_v1_voice_room_list.json").replace("\"800002\"", "\"10001\""));
        VoiceRoomMainActivity room = ownRoom();
        StandIns.find(room, "btnBack").performClick();
        assertTrue(StandIns.waitFor(room::isFinishing, 3000));
        // The session still holds 10001 as the current room after the screen closes.
        assertEquals("10001", GameSession.getInstance().getBasicInfo().getFirst());
        assertEquals(null, standIns.game.last(6215));

        // back on Main, which stayed beneath the room
        StandIns.find(main, "voice_more").performClick();
        Activity list = until(VoiceRoomListActivity.class, main);
        RecyclerView rooms = (RecyclerView) StandIns.find(list, "recyclerView");
        assertTrue(StandIns.waitFor(() -> rooms.getChildCount() == 2, 3000));
        rooms.getChildAt(0).performClick();
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "desc").contains("不能进入其他房间"), 3000));
        // No 4008 frame was sent, so the refusal happens before the game server is asked anything.
        assertEquals(null, standIns.game.last(4008));
        ShadowDialog.getLatestDialog().dismiss();

        StandIns.waitFor(() -> false, 700); // past the list's 600 ms click throttle
        // Row 1 is the owner's own room, and tapping it joins it again rather than being refused.
        rooms.getChildAt(1).performClick();
        VoiceRoomMainActivity again = enterRoom(list);
        assertEquals("10001", Live.CJoinRoom.parseFrom(standIns.game.last(6213)).getRoomNo());
        assertEquals("夜聊", text(again, "titleView"));
    }

    /**
     * A canned certification answer rejects the request. Blank name and blank id are each refused
     * by toast with nothing posted. The rejected answer leaves the form open and the user
     * uncertified. A create form with no cover is refused, and no create frame is sent.
     */
    @Test
    public void certificationAndTheCreateFormRefuseMissingOrRejectedInput() throws Exception {
        // The outer code is 0 but the inner data carries code 1 with a reason. The expected
        // failure toast therefore depends on the inner code.
        standIns.put("POST_v1_cert.json", "{\"code\":0,\"msg\":\"\",\"data\":{\"code\":1,\"reason\":\"不匹配\"},\"time\":{{NOW}}}");
        login();
        // The form is built directly, so no list or dialog comes before it.
        Activity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        StandIns.find(auth, "apply_certification_info_tv").performClick();
        assertEquals("请先输入姓名", StandIns.toastText());
        ((TextView) StandIns.find(auth, "real_name_et")).setText("张三");
        StandIns.waitFor(() -> false, 1100); // past the button's 1 s debounce
        StandIns.find(auth, "apply_certification_info_tv").performClick();
        assertEquals("请先输入身份证号码", StandIns.toastText());
        // Neither empty-field case reached the server.
        assertEquals(null, standIns.last("POST", "/v1/cert"));
        ((TextView) StandIns.find(auth, "id_card_num_et")).setText("110101199001011234");
        StandIns.waitFor(() -> false, 1100); // past the button's 1 s debounce
        StandIns.find(auth, "apply_certification_info_tv").performClick();
        assertTrue(StandIns.waitFor(() -> "实名认证失败,请检查输入是否正确".equals(StandIns.toastText()), 3000));
        // On the failed answer the form stays open, so the user can correct the input.
        assertTrue(!auth.isFinishing());
        assertTrue(!UserManager.getInstance().getUser().certification);

        // The create form is also built directly. With only a name filled in, the missing cover is
        // what gets refused.
        Activity create = Robolectric.buildActivity(CreateVoiceRoomActivity.class).setup().get();
        ((TextView) StandIns.find(create, "voice_room_name_edit")).setText("夜聊");
        StandIns.find(create, "begin_start").performClick();
        assertEquals("请先上传房间封面", StandIns.toastText());
        StandIns.waitFor(() -> false, 300);
        // No create frame went out, which shows the cover check runs before sending.
        assertEquals(null, standIns.game.last(4001));
        assertEquals(MainActivity.class, main.getClass());
    }

    /**
     * With KTV turned on, the server's side is pushed: the song is added and then put on top,
     * which keeps the single entry. When the server says the song is ready, the app answers with a
     * start for song id 1. Playback runs, the lyrics are fetched, the floating view appears, and
     * the console's play button pauses playback and sends the pause.
     */
    @Test
    public void theQueuedSongPlaysWhenTheServerSaysReadyShowsItsLyricsAndPauses() throws Exception {
        VoiceRoomMainActivity room = ownRoom();
        StandIns.find(room, "btn_more").performClick();
        StandIns.waitFor(() -> false, 200);
        pick(room, "menu", "开启点歌");
        assertTrue(StandIns.waitFor(() -> console(room) != null, 3000));
        // The song's numeric id 1 and its songId "song-1" are the values expected back in the
        // start frame and the lyric path.
        Live.SongItem song = Live.SongItem.newBuilder().setId(1).setSongId("song-1").setSongName("月亮代表我的心")
                .setSinger("邓丽君").setSongUrl("http://main-server.example/music/song-1.mp3").setSongType(1)
                .setSourceId("10001").setDuration(205000).build();
        // the server's part: the song joins the queue and, at its head, is ready for its requester
        standIns.game.push(6228, Live.SSongListManage.newBuilder().setRoomNo("10001").setOp(Live.SongListOp.SONG_ADD).setSong(song).build());
        assertTrue(StandIns.waitFor(() -> "播放列表(1)".equals(text(console(room).getView(), "titleView")), 3000));
        // topping the only song in the queue leaves it there
        standIns.game.push(6228, Live.SSongListManage.newBuilder().setRoomNo("10001").setOp(Live.SongListOp.SONG_TOP).setSong(song).build());
        StandIns.waitFor(() -> false, 300);
        // Topping the only song reorders nothing, and the queue still holds one song.
        assertEquals(1, LiveSongMgr.INSTANCE.getSize());
        // A ready frame carrying the song in state READY_TO_PLAY. The app's reply to it is the
        // start frame read next.
        standIns.game.push(6224, Live.SMediaPlayerManage.newBuilder().setRoomNo("10001").setOp(Live.MediaPlayerOp.MEDIA_READY)
                .setSong(song.toBuilder().setState(Live.SongState.READY_TO_PLAY)).build());

        assertTrue(StandIns.waitFor(() -> standIns.game.last(6223) != null, 3000));
        Live.CMediaPlayerManage start = Live.CMediaPlayerManage.parseFrom(standIns.game.last(6223));
        assertEquals(Live.MediaPlayerOp.MEDIA_START, start.getOp());
        // The start names the song by its numeric id, 1, not by its songId.
        assertEquals(1, start.getId());
        assertTrue(StandIns.waitFor(() -> LiveSongMgr.INSTANCE.getMixingState() == MixingState.PLAY, 3000));
        // The lyric request path is built from both ids: /v1/music/lyric/1/song-1.
        assertTrue(StandIns.waitFor(() -> standIns.last("GET", "/v1/music/lyric/1/song-1") != null, 3000));
        assertNotNull(find(room.getWindow().getDecorView(), MusicFloatingView.class));

        // btnPlay in the console toggles. During play it pauses, which both sets the mixing state
        // and sends MEDIA_PAUSE.
        StandIns.find(console(room).getDialog(), "btnPlay").performClick();
        assertTrue(StandIns.waitFor(() -> LiveSongMgr.INSTANCE.getMixingState() == MixingState.PAUSED, 3000));
        assertTrue(StandIns.waitFor(() -> Live.CMediaPlayerManage.parseFrom(standIns.game.last(6223)).getOp() == Live.MediaPlayerOp.MEDIA_PAUSE, 3000));
    }

    /**
     * A visitor opens the gift panel, picks its first gift and sends it. The frame names the room
     * and the owner 20002 as receiver, and one effect view appears in presentLayout.
     */
    @Test
    public void aGiftToTheOwnerComesBackAsAnEffectOnTheRoom() throws Exception {
        VoiceRoomMainActivity room = visit(login());
        StandIns.find(room, "btn_liwu").performClick();
        // The panel is a fragment tagged present, and its GridView is filled later. The wait
        // covers both before any gift is tapped.
        assertTrue(StandIns.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("present") != null
                && find(room.getSupportFragmentManager().findFragmentByTag("present").getView(), android.widget.GridView.class) != null, 3000));
        View panel = room.getSupportFragmentManager().findFragmentByTag("present").getView();
        android.widget.GridView gifts = find(panel, android.widget.GridView.class);
        assertTrue(StandIns.waitFor(() -> gifts.getChildCount() > 0, 3000));
        // performItemClick selects the first gift as if it had been tapped. btn_submit then sends
        // the selection.
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        panel.findViewById(room.getResources().getIdentifier("btn_submit", "id", room.getPackageName())).performClick();

        assertTrue(StandIns.waitFor(() -> standIns.game.last(7002) != null, 3000));
        Item.CGiftGive gift = Item.CGiftGive.parseFrom(standIns.game.last(7002));
        assertEquals("20002", gift.getRoomNo());
        // The room number and the receiver are both 20002, because the owner is the one receiving.
        assertEquals("20002", gift.getReceiveId());
        android.view.ViewGroup effects = (android.view.ViewGroup) StandIns.find(room, "presentLayout");
        // The effect is added as a child of presentLayout once the gift comes back, so exactly one
        // child is expected.
        assertTrue(StandIns.waitFor(() -> effects.getChildCount() == 1, 3000));
    }

    @Test
    public void aRoomScreenStartedWithoutItsRoomClosesItself() throws Exception {
        // as after the process was recreated: the room manager holds no room
        login();
        com.zenmelin.wanya.module.voice.VoiceRoomManager.getInstance().setRoomInfo(null);
        // With no room held by the manager, the room screen finishes during its own setup.
        assertTrue(Robolectric.buildActivity(VoiceRoomMainActivity.class).setup().get().isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in as user 10001 and opens Main. */
    private Activity login() throws Exception {
        // The splash login lands on Main. The field is set here so that tests can reopen the list
        // from Main later.
        main = until(MainActivity.class, standIns.loginFromSplash());
        // Tests only go on once the game connection reports authenticated, because rooms are
        // entered over that connection.
        assertTrue(StandIns.waitFor(NettyManager::isAuthenticated, 5000));
        return main;
    }

    /** Follows the app until the live room is on top. */
    private static VoiceRoomMainActivity enterRoom(Activity from) throws Exception {
        // Uses until's 6 s budget, since entering a room may pass through several screens.
        return until(VoiceRoomMainActivity.class, from);
    }

    /** Follows the app until a screen of this class is on top. */
    private static <T extends Activity> T until(Class<T> screen, Activity from) throws Exception {
        Activity current = from;
        // Steps from screen to screen, giving each follow 300 ms, until a screen of the wanted
        // class is current or 6 s have passed.
        for (long end = System.currentTimeMillis() + 6000; !screen.isInstance(current) && System.currentTimeMillis() < end; ) {
            current = StandIns.follow(current, 300);
        }
        // On failure the message names the screen reached and the last toast, which usually tells
        // why the flow stopped.
        assertTrue(current + ", toast: " + StandIns.toastText(), screen.isInstance(current));
        return screen.cast(current);
    }

    /** The host's part for a screen started for a result: answers it with RESULT_OK and data. */
    private static void answer(Activity activity, Intent data) throws Exception {
        // A short pause so that the start of the picker or crop screen has been recorded before it
        // is read.
        StandIns.waitFor(() -> false, 100);
        // The most recent screen started for a result. Its intent is passed back with
        // receiveResult, so the result reaches the right request.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        // Takes the same start off the application's queue as well, so that it is not left there
        // for a later read of started screens.
        shadowOf(activity.getApplication()).getNextStartedActivity();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    private static File picture() throws Exception {
        // The temporary file is not deleted here. The tests only use its path.
        File png = File.createTempFile("cover", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    private static String text(Activity activity, String id) {
        return ((TextView) StandIns.find(activity, id)).getText().toString();
    }

    private static String text(View view, String id) {
        // Resolves the id by name in the view's own package. If the view has no such id, the
        // lookup returns null and the cast text read throws.
        return ((TextView) view.findViewById(view.getResources().getIdentifier(id, "id", view.getContext().getPackageName()))).getText().toString();
    }

    /** Enters the room of user 20002 (its owner on the anchor, 8 seats, seat 3 closed), as the server answers a join. */
    private VoiceRoomMainActivity visit(Activity main) throws Exception {
        // Builds room 20002, owned by user 20002, whose record sits on anchor position 1 with the
        // OWNER status. The online amount is 2 and the creation time is now.
        Live.SRoomInfo.Builder info = Live.SRoomInfo.newBuilder()
                .setRoom(Live.RoomBase.newBuilder().setRoomNo("20002").setName("月亮的房间").setTopic("聊天").setTag("闲聊").setVisible(true))
                .setCreateTs(System.currentTimeMillis()).setOnlineAmount(2).setLiveId("1")
                .addAnchors(Live.Position.newBuilder().setType(Live.PositionType.POSITION_ANCHOR).setNum(1).setOpen(true).setMicrophoneOpen(true)
                        .setUser(Live.User.newBuilder().setUserId("20002").setNickName("月亮").setUserStatus(Defined.LiveUserStatus.OWNER)));
        // Seats are numbered 1 to 8, and only seat 3 is closed, because open is false when i is 3.
        for (int i = 1; i <= 8; i++) {
            info.addSeats(Live.Position.newBuilder().setType(Live.PositionType.POSITION_SEAT).setNum(i).setOpen(i != 3).setMicrophoneOpen(true));
        }
        // Pushes the room as the server's answer to a join. The app then opens the room screen,
        // which enterRoom follows from the given screen.
        standIns.game.push(6202, info.build());
        return enterRoom(main);
    }

    /** The view with this id in the list's first row holding one, or null. */
    private static View child(RecyclerView list, String id) {
        // Rows are checked in child order, so the first row that has a view with this id wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(list.getResources().getIdentifier(id, "id", list.getContext().getPackageName()));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of this class under the root, or null. */
    private static <T extends View> T find(View root, Class<T> type) {
        // A depth-first search in which a node is tested before its children, so an outer match is
        // found before a nested one.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the screen shows, one a line. */
    private static String shown(Activity activity) {
        StringBuilder lines = new StringBuilder();
        collect(activity.getWindow().getDecorView(), lines);
        return lines.toString();
    }

    private static String shown(Dialog dialog) {
        StringBuilder lines = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), lines);
        return lines.toString();
    }

    /** The chat's lines as shown, one a line. */
    private static String chatLines(VoiceRoomMainActivity room) {
        View list = room.getSupportFragmentManager().findFragmentByTag("chat").getView();
        StringBuilder lines = new StringBuilder();
        collect(list, lines);
        return lines.toString();
    }

    /**
     * Every TextView adds its text and a newline, empty ones included, so blank lines can appear.
     * Other views are skipped unless they are groups.
     */
    private static void collect(View view, StringBuilder lines) {
        if (view instanceof TextView) {
            lines.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        }
    }

    /** Creates user 10001's own room from Main, as the create form does. */
    private VoiceRoomMainActivity ownRoom() throws Exception {
        // Logs in first, because the event is only handled once Main is up and subscribed.
        login();
        // Posts the same event the create form would: 8 seats, name, description, tag, a
        // no-password flag and the cover URL. This skips the form and its upload.
        EventBus.getDefault().post(new CreateRoomEvent(8, "夜聊", "随便聊聊", "闲聊", false, "http://upload.qiniu.example/10001"));
        return enterRoom(main);
    }

    /** The names on the online list, opened from the room's watcher count and closed again. */
    private static java.util.List<String> online(VoiceRoomMainActivity room) throws Exception {
        StandIns.find(room, "btn_watch").performClick();
        // btn_watch opens a screen with pages. The online page is an OnlineUserFragment, and its
        // RecyclerView holds the names.
        Activity discover = until(com.zenmelin.wanya.module.voice.ui.VoiceRoomDiscoverActivity.class, room);
        RecyclerView list = null;
        for (android.support.v4.app.Fragment page : ((android.support.v4.app.FragmentActivity) discover).getSupportFragmentManager().getFragments()) {
            // If more than one page is an OnlineUserFragment, the last one found in the fragment
            // list is used.
            list = page instanceof com.zenmelin.wanya.module.voice.ui.OnlineUserFragment ? find(page.getView(), RecyclerView.class) : list;
        }
        RecyclerView shown = list;
        // The wait's result is not checked. An empty list simply gives an empty name list.
        StandIns.waitFor(() -> shown.getChildCount() > 0, 3000);
        java.util.List<String> names = new ArrayList<>();
        for (int i = 0; i < shown.getChildCount(); i++) {
            names.add(text(shown.getChildAt(i), "nickname"));
        }
        // The discover screen is closed, so the next call opens it again and reads fresh names.
        discover.finish();
        return names;
    }

    private static Dialog ownerMore(VoiceRoomMainActivity room) {
        return ((android.support.v4.app.DialogFragment) room.getSupportFragmentManager().findFragmentByTag("ownerMore")).getDialog();
    }

    /** The title bar's back button. */
    private static View backOf(Activity activity) {
        android.support.v7.widget.Toolbar bar = (android.support.v7.widget.Toolbar) StandIns.find(activity, "app_toolbar");
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The first ImageButton among the toolbar's children is taken as the back button. A
            // Toolbar shows its navigation icon as an ImageButton.
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no back button");
    }

    private static android.support.v4.app.DialogFragment console(VoiceRoomMainActivity room) {
        return (android.support.v4.app.DialogFragment) room.getSupportFragmentManager().findFragmentByTag("ctrl");
    }

    /** Taps the item with this text in a bottom selection sheet. */
    private static void pick(VoiceRoomMainActivity room, String tag, String item) {
        // Looks the sheet up by fragment tag and only searches the pager's first page, child 0, so
        // items on later pages are not found.
        View sheet = ((android.support.v4.app.DialogFragment) room.getSupportFragmentManager().findFragmentByTag(tag)).getView();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) sheet.findViewById(
                room.getResources().getIdentifier("viewPager", "id", room.getPackageName()));
        android.widget.GridView grid = (android.widget.GridView) pager.getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            StringBuilder lines = new StringBuilder();
            collect(grid.getChildAt(i), lines);
            if (lines.toString().contains(item)) {
                // The cell's index serves as both its position and its id in the item click.
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        StringBuilder all = new StringBuilder();
        collect(sheet, all);
        // The failure message lists the cell count, every text in the sheet and the pager's child
        // count, so a missing item can be traced.
        throw new AssertionError("no " + item + " in " + grid.getChildCount() + " " + all + " pager " + pager.getChildCount());
    }

    private static android.support.v4.app.DialogFragment seatSheet(VoiceRoomMainActivity room) {
        return (android.support.v4.app.DialogFragment) room.getSupportFragmentManager().findFragmentByTag("seat");
    }
}
