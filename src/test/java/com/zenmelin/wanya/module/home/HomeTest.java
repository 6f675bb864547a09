/*
 * Robolectric tests of the home tab. Each test logs in through StandIns.phoneLogin and then drives
 * real activities, dialogs and popups by clicking views it finds by resource id or by text. It
 * checks three things: what the screens render, which requests were recorded (read back with
 * standIns.last by method and path), and which activity intents the application queued. setUp
 * clears leftovers, builds a fresh StandIns, tracks screens and grants permissions; tearDown
 * closes the tracked screens and then stops the instance. Waiting is done by advancing the main
 * looper through waitFor rather than sleeping. nextIntent pops queued intents, so successive
 * screen assertions consume them in click order.
 */
package com.zenmelin.wanya.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.module.game.create.CreateRoomActivity;
import com.zenmelin.wanya.module.game.wolf.WolfGameInfoManager;
import com.zenmelin.wanya.widget.dialog.DayTaskDialog;
import com.zenmelin.wanya.widget.dialog.FirstEnterDialogV2;
import com.zenmelin.wanya.widget.dialog.HomeGameCreateDialog;
import com.zenmelin.wanya.widget.dialog.HomeLrsGameCreateDialog;
import com.zenmelin.wanya.widget.dialog.SearchRoomDialog;
import com.zenmelin.wanya.widget.dialog.WeeklyCheckInDialog;
import com.zenmelin.wanya.widget.dialog.checkin.WeeklyCheckIn;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Home;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.communication.netty.NettyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The home tab: header, rooms, search, create and match. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Rebuilt in setUp for every test. Tests read recorded requests from it, rewrite responses
     * with put/read before logging in, and push messages through its game member.
     */
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        // Called statically before the new instance exists, so whatever closeLeftovers clears from
        // an earlier test is gone before this test's StandIns is built.
        StandIns.closeLeftovers();
        standIns = new StandIns();
        // Screen tracking starts before any login, so the screens opened later are among those
        // closeScreens handles in tearDown.
        standIns.trackScreens();
        // The permissions are granted on the shadow application before login, so runtime
        // permission checks made by the screens under test report them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO",
                "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
    }

    @After
    public void tearDown() {
        // The reverse of setUp's order: the tracked screens are closed first, then the instance is
        // stopped.
        standIns.closeScreens();
        standIns.stop();
    }

    @Test
    public void headerShowsTheUserCurrenciesAndVoiceRoomsAndItsButtonsOpenTheirScreens() throws Exception {
        // The header texts are read right after login. Only the voice list below is polled,
        // because it fills from a later request.
        Activity main = StandIns.phoneLogin(1500);
        assertEquals("小玩家", text(main, "tv_user_name"));
        assertEquals("50", text(main, "diamond_num_tv"));
        assertEquals("1.0k", text(main, "coin_num_tv"));
        assertTrue(waitFor(() -> texts(StandIns.find(main, "voice_list_rv")).contains("深夜电台"), 2000));
        // A recorded GET for the voice room list shows the 深夜电台 row came from that request.
        assertNotNull(standIns.last("GET", "/v1/voice/room_list"));

        // Each opens() clicks and then pops the next started intent, so these lines must follow
        // the click order. A click that starts nothing yields null, and the equality then fails.
        assertEquals("RoomListActivity", opens(StandIns.find(main, "btn_room")));
        assertEquals("RechargeActivity", opens(StandIns.find(main, "currency_view")));
        assertEquals("DiscoverActivity", opens(StandIns.find(main, "btn_found")));
        assertEquals("RankListActivity", opens(StandIns.find(main, "btn_rank")));
        assertEquals("VoiceRoomListActivity", opens(StandIns.find(main, "voice_more")));
        assertEquals("UserDetailActivityV2", opens(StandIns.find(main, "iv_user_avatar")));
        // btn_more opens another window. btn_mall is therefore looked up across all window roots
        // with inWindows rather than with StandIns.find on main.
        StandIns.find(main, "btn_more").performClick();
        assertEquals("StoreActivity", opens(inWindows("btn_mall")));
    }

    @Test
    public void roomListShowsTheServerRoomsAndATapAsksTheGameServer() throws Exception {
        Activity main = StandIns.phoneLogin(1500);
        StandIns.find(main, "btn_room").performClick();
        // The room list screen is the activity StandIns.startNext returns after the btn_room
        // click.
        Activity rooms = StandIns.startNext();
        assertTrue(waitFor(() -> texts(rooms.getWindow().getDecorView()).contains("1001号房间"), 2000));
        // The match_list query is compared whole, so an extra parameter besides gType=1 fails the
        // test.
        assertEquals("gType=1", standIns.last("GET", "/v1/rooms/match_list").query);
        ((android.support.v4.view.ViewPager) StandIns.find(rooms, "viewPager")).setCurrentItem(1);
        // Page 1 must load its own list with room 2001. The pager is then put back on page 0 so
        // the tapped row belongs to room 1001.
        assertTrue(waitFor(() -> texts(rooms.getWindow().getDecorView()).contains("2001号房间"), 2000));
        ((android.support.v4.view.ViewPager) StandIns.find(rooms, "viewPager")).setCurrentItem(0);

        // the game server knows the listed room 1001: a tap asks for its password and enters it
        assertTrue(waitFor(NettyManager::isAuthenticated, 3000));
        // firstRecycler takes the first visible RecyclerView in depth-first order, and child 0 is
        // its first laid-out row.
        RecyclerView list = firstRecycler(rooms.getWindow().getDecorView());
        list.getChildAt(0).performClick();
        // The dialog appears only after the game server answers. The wait therefore checks both
        // its type and that it is showing.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SearchRoomDialog && ShadowDialog.getLatestDialog().isShowing(), 2000));
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_submit").performClick();
        assertEquals("WFKillMainActivity", nextStarted(2000));
        // Entering must both start WFKillMainActivity and leave 1001 as the room number held by
        // WolfGameInfoManager.
        assertEquals("1001", WolfGameInfoManager.getInstance().getGameInfo().getRoomNo());
    }

    @Test
    public void createdRoomOpensTheRoomScreenAndIsFoundByNumberWithItsPassword() throws Exception {
        Activity main = StandIns.phoneLogin(1500);
        assertTrue(waitFor(NettyManager::isAuthenticated, 3000));
        // CreateRoomActivity is built directly with Robolectric rather than reached through the
        // home screen.
        Activity create = Robolectric.buildActivity(CreateRoomActivity.class).setup().get();
        StandIns.find(create, "btn_create_lrs").performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof HomeGameCreateDialog, 1000));
        Dialog stages = ShadowDialog.getLatestDialog();
        // Item 0 of the stage dialog's first list creates the room. The room screen and a SINGLE
        // game type are then expected.
        clickItem(firstRecycler(stages.getWindow().getDecorView()), 0);
        assertEquals("WFKillMainActivity", nextStarted(2000));
        Room.SRoomInfo room = WolfGameInfoManager.getInstance().getGameInfo();
        assertEquals(Defined.GameType.SINGLE, room.getGameType());
        // the owner locks it in the room screen (another module's)
        NettyManager.send(Room.CRoomPwd.newBuilder().setRoomNo(room.getRoomNo()).setPwd("1234").build());

        // found by number from the room list's search; a wrong password shows the server's answer
        Activity rooms = Robolectric.buildActivity(RoomListActivity.class).setup().get();
        // search returns the password dialog's title before submitting. 0000 differs from the 1234
        // set through CRoomPwd above, so the 密码错误 toast is the server's refusal.
        assertEquals("输入房间密码", search(rooms, room.getRoomNo(), "0000"));
        assertTrue(waitFor(() -> "密码错误".equals(StandIns.toastText()), 2000));
        // The same search with the right password 1234 must go on to start the room screen.
        assertEquals("输入房间密码", search(rooms, room.getRoomNo(), "1234"));
        assertEquals("WFKillMainActivity", nextStarted(2000));
    }

    @Test
    public void createRoomSendsEachTypeAndQuickMatchFromTheGameListEntersTheRoom() throws Exception {
        Activity main = StandIns.phoneLogin(1500);
        assertTrue(waitFor(NettyManager::isAuthenticated, 3000));
        Activity create = Robolectric.buildActivity(CreateRoomActivity.class).setup().get();
        // The draw and CSI buttons each start their own game screen, checked in that order through
        // the intent queue.
        StandIns.find(create, "btn_create_draw").performClick();
        assertEquals("DrawMainActivity", nextStarted(2000));
        // The condition never holds, so this only advances the looper for the full 1100 ms before
        // the second create click.
        waitFor(() -> false, 1100);
        StandIns.find(create, "btn_create_csi").performClick();
        assertEquals("CrimeMainActivity", nextStarted(3000));

        // 标准 on the home list: its stages' dialog, a stage matches (Room.CMatchRoom)
        RecyclerView games = (RecyclerView) StandIns.find(main, "recyclerView");
        // Position 2 of the home game list is the 标准 entry. clickItem scrolls there first so its
        // view holder exists.
        clickItem(games, 2);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof HomeLrsGameCreateDialog, 1000));
        // the dialog shares the list's click listener, which takes one tap in 600 ms
        waitFor(() -> false, 700);
        // Stage 1 of the dialog must match into a room whose number type is NINE.
        clickItem(firstRecycler(ShadowDialog.getLatestDialog().getWindow().getDecorView()), 1);
        assertEquals("WFKillMainActivity", nextStarted(2000));
        assertEquals(Defined.NumType.NINE, WolfGameInfoManager.getInstance().getGameInfo().getNumType());
    }

    @Test
    public void anInviteFromTheGameServerShowsOnMainAndJoiningEntersTheRoom() throws Exception {
        Activity main = StandIns.phoneLogin(1500);
        assertTrue(waitFor(NettyManager::isAuthenticated, 3000));
        Activity create = Robolectric.buildActivity(CreateRoomActivity.class).setup().get();
        StandIns.find(create, "btn_create_draw").performClick();
        assertEquals("DrawMainActivity", nextStarted(2000));
        create.finish();
        // The invite carries the number of the draw room just created, so joining it targets a
        // room the game server knows.
        String roomNo = com.zenmelin.wanya.module.game.draw.DrawGameManager.getInstance().getRoomInfo().getRoomNo();

        // The invite is pushed under 5101 with an empty password, the nickname 阿狼 and the DRAW
        // game type.
        standIns.game.push(5101, Home.SInviteMsg.newBuilder().setRoomNo(roomNo).setPwd("").setNickname("阿狼")
                .setGameType(Defined.GameType.DRAW).build());
        // The invite shows in its own window, so it is found through inWindows. Its root view is
        // then searched for the nickname and for btn_sure.
        assertTrue(waitFor(() -> inWindows("invite_time_cb") != null, 3000));
        assertTrue(texts(inWindows("invite_time_cb").getRootView()).contains("阿狼"));
        inWindows("invite_time_cb").getRootView().findViewById(id("btn_sure")).performClick();
        // Accepting goes through a SearchRoomDialog, and its submit enters the draw room.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SearchRoomDialog, 2000));
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_submit").performClick();
        assertEquals("DrawMainActivity", nextStarted(2000));
    }

    @Test
    public void discoverListsNewestAndNearbyUsersWithTheLocationAndTheFilter() throws Exception {
        // The coordinates are set as amap system properties. The near request's query must then
        // carry them as lat=30.25 and lng=120.16.
        System.setProperty("amap.latitude", "30.25");
        System.setProperty("amap.longitude", "120.16");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION");
        StandIns.phoneLogin(1500);
        Activity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        assertTrue(waitFor(() -> texts(discover.getWindow().getDecorView()).contains("新来的"), 2000));
        ((ViewPager) StandIns.find(discover, "viewPager")).setCurrentItem(1);
        assertTrue(waitFor(() -> texts(discover.getWindow().getDecorView()).contains("附近的人"), 2000));
        String near = standIns.last("GET", "/v1/find/near").query;
        // The query is also the assertion message, so a failure prints what was actually sent.
        assertTrue(near, near.contains("lat=30.25") && near.contains("lng=120.16"));

        // 男: both lists load again for sex 0, and the choice is kept
        discover.findViewById(id("title_bar_right_tv")).performClick();
        // A 200 ms looper run lets the filter window appear before male is searched across
        // windows.
        waitFor(() -> false, 200);
        inWindows("male").performClick();
        // Choosing male reloads the newer list with sex=0. The kept choice is read back as the
        // string "0".
        assertTrue(waitFor(() -> standIns.last("GET", "/v1/find/newer").query.contains("sex=0"), 2000));
        assertEquals("0", com.zenmelin.wanya.manager.ProfileStorageUtil.getDiscoverSelectedType());
    }

    @Test
    public void rankShowsTheCharmAndRichBoardsFromTopList() throws Exception {
        // Each month board's 榜一 entry is renamed differently. The text on each pager page
        // therefore proves which board that page loaded.
        standIns.put("GET_v1_top_charm_month.json", standIns.read("GET_v1_top_charm_month.json").replace("榜一", "魅力之星"));
        standIns.put("GET_v1_top_rich_month.json", standIns.read("GET_v1_top_rich_month.json").replace("榜一", "富甲一方"));
        StandIns.phoneLogin(1500);
        Activity rank = Robolectric.buildActivity(com.zenmelin.wanya.module.home.rank.RankListActivity.class).setup().get();
        assertTrue(waitFor(() -> texts(rank.getWindow().getDecorView()).contains("魅力之星"), 2000));
        ((ViewPager) StandIns.find(rank, "viewPager")).setCurrentItem(1);
        assertTrue(waitFor(() -> texts(rank.getWindow().getDecorView()).contains("富甲一方"), 2000));
    }

    @Test
    public void tasksCheckInAndNoticesOpenFromTheHeader() throws Exception {
        // The GET /v1/new response is switched to mission true, which is what the task button's
        // dot is expected to follow.
        standIns.put("GET_v1_new.json", standIns.read("GET_v1_new.json").replace("\"mission\": false", "\"mission\": true"));
        Activity main = StandIns.phoneLogin(1500);
        // a finished task puts the dot on the task button
        assertTrue(waitFor(() -> dotShown(StandIns.find(main, "btn_task")), 2000));

        StandIns.find(main, "btn_task").performClick();
        // The task list shows as a DayTaskDialog. Its full text is passed as the assertion message
        // so a failure shows what rendered.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof DayTaskDialog, 2000));
        String tasks = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(tasks, tasks.contains("完成1局狼人杀") && tasks.contains("完成3局任意游戏") && tasks.contains("剩余1次"));
        ShadowDialog.getLatestDialog().dismiss();

        StandIns.find(main, "btn_more").performClick();
        inWindows("btn_reward").performClick();
        // The check-in is an activity started by intent. Its class and seven-item extra are
        // checked on the intent, and the same intent then builds the screen.
        Intent checkIn = nextIntent(2000);
        assertEquals(WeeklyCheckInDialog.class.getName(), checkIn.getComponent().getClassName());
        assertEquals(7, checkIn.getParcelableArrayListExtra("items").size());
        Activity week = Robolectric.buildActivity(WeeklyCheckInDialog.class, checkIn).setup().get();
        String days = texts(week.getWindow().getDecorView());
        assertTrue(days, days.contains("01") && days.contains("07") && days.contains("60金币"));

        StandIns.find(main, "btn_notify").performClick();
        waitFor(() -> false, 200);
        // The notice button adds a fragment tagged notice. Its dialog must then show 新手福利, and a
        // banner POST must be recorded.
        assertNotNull(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("notice"));
        assertTrue(waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新手福利"), 1000));
        assertNotNull(standIns.last("POST", "/v1/bi/banner"));
    }

    @Test
    public void theFirstHomeOfTheDayOpensTheCheckInAndLaterOnesDoNot() throws Exception {
        Activity main = StandIns.phoneLogin(1500);
        // a new day: the home shown again opens the check-in, once
        android.app.Instrumentation home = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Resetting WeeklyCheckIn is what makes the next resume count as the first home of a day.
        WeeklyCheckIn.getInstance().reset();
        home.callActivityOnPause(main);
        home.callActivityOnResume(main);
        // The first pause/resume cycle queues the check-in intent. The second must queue nothing
        // within 1000 ms, so nextIntent returns null.
        assertEquals(WeeklyCheckInDialog.class.getName(), nextIntent(2000).getComponent().getClassName());
        home.callActivityOnPause(main);
        home.callActivityOnResume(main);
        assertEquals(null, nextIntent(1000));
    }

    @Test
    public void aNewUserIsOfferedTheGiftAndClaimsIt() throws Exception {
        // The login response is switched to newUser true, which makes the gift dialog appear after
        // login.
        standIns.put("POST_v1_auth_phoneLogin.json", standIns.read("POST_v1_auth_phoneLogin.json").replace("\"newUser\": false", "\"newUser\": true"));
        StandIns.phoneLogin(1500);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof FirstEnterDialogV2, 2000));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("1000金币"));
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_submit").performClick();
        assertTrue(waitFor(() -> "领取成功".equals(StandIns.toastText()), 2000));
        // The claim's recorded body must carry 10002:1000.
        assertTrue(standIns.last("POST", "/v1/activity/newUser").body.contains("10002:1000"));
    }

    @Test
    public void newMailFromTheGameServerPutsTheBadgeOnMainUntilTheMailListIsOpened() throws Exception {
        // no unread mail to sync: only the new-mail flag holds the badge
        standIns.put("GET_v1_mail_pull.json", "{\"code\": 0, \"msg\": \"\", \"data\": {\"list\": []}, \"time\": 0}");
        Activity main = StandIns.phoneLogin(1500);
        assertTrue(waitFor(NettyManager::isAuthenticated, 3000));
        // The dot must first be off, so a later visible dot proves the 5104 push turned it on.
        assertTrue(waitFor(() -> StandIns.find(main, "main_tab_message_dot").getVisibility() != View.VISIBLE, 2000));
        standIns.game.push(5104, Home.SInviteMsg.getDefaultInstance());
        assertTrue(waitFor(() -> StandIns.find(main, "main_tab_message_dot").getVisibility() == View.VISIBLE, 2000));

        // EmailListActivity is run through its whole lifecycle. refreshUnreadCount on main must
        // then hide the dot again.
        Robolectric.buildActivity(EmailListActivity.class).setup().pause().stop().destroy();
        ((MainActivity) main).refreshUnreadCount();
        assertTrue(waitFor(() -> StandIns.find(main, "main_tab_message_dot").getVisibility() != View.VISIBLE, 2000));
    }

    /** Search from the room list: number and password, then the password the server asks for; that dialog's title. */
    private String search(Activity rooms, String roomNo, String pwd) throws Exception {
        StandIns.find(rooms, "btn_search").performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SearchRoomDialog, 1000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) StandIns.find(dialog, "et_room_no")).setText(roomNo);
        StandIns.find(dialog, "btn_submit").performClick();
        // The answer is a second SearchRoomDialog. The identity check keeps the number dialog from
        // being taken as the answer.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof SearchRoomDialog, 2000));
        Dialog answer = ShadowDialog.getLatestDialog();
        ((TextView) StandIns.find(answer, "et_password")).setText(pwd);
        // The title is read before the final submit, so the returned text is the answer dialog's
        // own title.
        String title = ((TextView) StandIns.find(answer, "tv_title")).getText().toString();
        StandIns.find(answer, "btn_submit").performClick();
        return title;
    }

    // ---- helpers ----

    /** StandIns.waitFor in 40 ms steps of the main looper's clock, so delayed posts run. */
    private static boolean waitFor(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
        // The 40 ms step is passed through. The result is false when the time runs out, and some
        // callers ignore it to use this as a fixed pause.
        return StandIns.waitFor(condition, millis, 40);
    }

    /** Clicks the view; the simple name of the screen the app asked for. */
    private static String opens(View view) throws Exception {
        view.performClick();
        // The click must queue an intent within 1000 ms, otherwise null is returned.
        return nextStarted(1000);
    }

    private static String nextStarted(long millis) throws Exception {
        Intent next = nextIntent(millis);
        // The regex strips everything up to the last dot, so a short name of
        // ".module.home.RoomListActivity" or "RoomListActivity" both give RoomListActivity. With
        // no intent the result is null.
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private static Intent nextIntent(long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda keep the popped intent. getNextStartedActivity
        // removes it from the queue, so each call sees the next one.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Whether the button's red dot (its BadgeDrawable) is on. */
    private static boolean dotShown(View button) throws Exception {
        // The drawable is cast and searched for a field named visible declared on its own class. A
        // drawable of another type throws NoSuchFieldException instead of returning false.
        Object badge = ((android.widget.ImageView) button).getDrawable();
        java.lang.reflect.Field visible = badge.getClass().getDeclaredField("visible");
        visible.setAccessible(true);
        return (Boolean) visible.get(badge);
    }

    private static int id(String name) {
        // getIdentifier resolves the name in the application's package and gives 0 for an unknown
        // name.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    private static String text(Activity activity, String id) {
        return ((TextView) StandIns.find(activity, id)).getText().toString();
    }

    private static void clickItem(RecyclerView list, int position) throws Exception {
        // Scrolling first makes the list bind a holder for the position. The poll waits for
        // layout, and a holder still missing after 1000 ms ends in a NullPointerException on the
        // next line.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static RecyclerView firstRecycler(View v) {
        // The search is depth-first and the first match wins. A hidden RecyclerView is not
        // returned, but its children are still searched because it is a ViewGroup.
        if (v instanceof RecyclerView && v.getVisibility() == View.VISIBLE) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = firstRecycler(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with this id in the newest window that has one (popups included). */
    @SuppressWarnings("unchecked")
    private static View inWindows(String id) throws Exception {
        // WindowManagerGlobal is reached by reflection to get every window root view, which
        // includes dialogs and popups that the activity's own view tree lacks.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Method views = global.getDeclaredMethod("getWindowViews");
        views.setAccessible(true);
        // The roots are copied into a new list so iteration runs over a fixed snapshot.
        List<View> roots = new ArrayList<>((List<View>) views.invoke(instance));
        int res = RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        // The scan runs from the last root back to the first, so a later-added window that holds
        // the id is preferred over older ones.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).findViewById(res);
            if (found != null) {
                return found;
            }
        }
        // Null when no window holds the id, which lets callers poll for a popup until it appears.
        return null;
    }

    private static String texts(View v) {
        // Every TextView's text, including buttons, is joined one per line. Callers check it with
        // contains, so a match may span only part of a view's text.
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            // The text is appended even when empty, so each TextView adds at least a newline.
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
