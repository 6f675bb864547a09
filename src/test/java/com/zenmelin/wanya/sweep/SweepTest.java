/*
 * Exercises code that no module test covers, under Robolectric: the kill-self and live services,
 * the phone-state and connectivity receivers, the crash and test screens, the upload of a post
 * whose picture is missing, analytics reports during login, and the Room database's migration and
 * room lock storage. setUp creates a new StandIns, empties MobclickAgent.REPORTED and destroys the
 * socket clients before screens are tracked, so each test starts with an empty report list and a
 * socket client made anew for this application. tearDown closes the tracked screens before
 * stopping StandIns. Timed behaviour on the main thread is driven by idle, which advances the main
 * looper's clock, while work elsewhere is awaited by polling with StandIns.waitFor.
 */
package com.zenmelin.wanya.sweep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.manager.UploadRecordManager;
import com.zenmelin.wanya.manager.db.DBCenter;
import com.zenmelin.wanya.manager.db.config.DatabaseConfig;
import com.zenmelin.wanya.manager.db.pojo.AppEmail;
import com.zenmelin.wanya.manager.db.pojo.PersonalDynamic;
import com.zenmelin.wanya.manager.db.pojo.RoomLockList;
import com.zenmelin.wanya.module.basic.CrashActivity;
import com.zenmelin.wanya.module.basic.TestActivity;
import com.zenmelin.wanya.module.loginv2.ui.SplashActivity;
import com.zenmelin.wanya.module.voice.LiveServiceMgr;
import com.zenmelin.wanya.service.LiveService;
import com.zenmelin.wanya.service.PhoneStateReceiver;
import com.zenmelin.wanya.service.UploadImageService;
import com.zenmelin.wanya.service.killSelfService;
import com.zenmelin.wolf.common.communication.netty.NettyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * What no module owned: the services and receivers, the crash and test screens, analytics over the
 * stand-ins and the Room database, each from the code that uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class SweepTest {

    private StandIns standIns;
    /**
     * The Robolectric application of this test; started activities, started and stopped services
     * and broadcasts are read back through its shadow.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        app = RuntimeEnvironment.getApplication();
        // Cleared so that the contains checks in the analytics test see only the events recorded
        // during that test.
        MobclickAgent.REPORTED.clear();
        // the socket client starts anew with this app
        NettyManager.destroyAll();
        // Paired with closeScreens in tearDown.
        standIns.trackScreens();
    }

    @After
    public void tearDown() {
        // Screens close first and StandIns stops last, the reverse of the order in setUp.
        standIns.closeScreens();
        standIns.stop();
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due in that
     * window, so delayed posts fire without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void killSelfServiceRelaunchesTheAppAfterTheDelayThenStops() throws Exception {
        // the request AppHelper.scheduleKillSelf sends before it ends the process
        Intent kill = new Intent(app, killSelfService.class);
        // The extras name the package to relaunch and a delay of 1500 ms.
        kill.putExtra("PackageName", app.getPackageName());
        kill.putExtra("Delayed", 1500L);
        // startCommand(0, 1) passes flags 0 and start id 1, delivering the intent the way a
        // started service receives it.
        ServiceController<killSelfService> service = Robolectric.buildService(killSelfService.class, kill).create().startCommand(0, 1);

        // At 1400 of the 1500 ms nothing has been relaunched and the service still runs; the next
        // 200 ms crosses the delay.
        idle(1400);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        idle(200);
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertNotNull(relaunch);
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void phoneStateBroadcastsReachTheDeclaredReceiverWhichThenListensForCallStates() throws Exception {
        Intent phoneState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Querying the package manager for this action within the app's package finds receivers
        // declared in the manifest, so this checks the declaration rather than a registration made
        // at runtime.
        assertEquals(PhoneStateReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(phoneState.setPackage(app.getPackageName()), 0).get(0).activityInfo.name);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        // an outgoing call is only logged
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        // The outgoing-call broadcast leaves no listener registered with TelephonyManager.
        idle(50);
        assertNull(shadowOf(telephony).getListener());

        // A phone-state broadcast makes the receiver register a PhoneStateListener, read back
        // through the TelephonyManager shadow.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle(50);
        PhoneStateListener listener = shadowOf(telephony).getListener();
        assertNotNull(listener);
        // the listener takes every call state, the unknown ones too, without failing
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "10086");
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
        // 9 is none of the call state constants used above, and the listener must still return
        // normally.
        listener.onCallStateChanged(9, "");
    }

    @Test
    public void losingTheNetworkDropsTheGameSessionAndItsReturnSignsInAgain() throws Exception {
        // Starts from a signed-in user whose game socket has authenticated within 3 s.
        StandIns.phoneLogin(1500);
        assertTrue(StandIns.waitFor(NettyManager::isAuthenticated, 3000));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the original network can be put back at the end.
        NetworkInfo mobile = connectivity.getActiveNetworkInfo();

        // the first broadcast after registering (Android's sticky one) is passed over
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(50);
        // Still authenticated: this first broadcast is the one passed over.
        assertTrue(NettyManager.isAuthenticated());

        // The second broadcast, still with no active network, ends the session.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(50);
        assertFalse(NettyManager.isAuthenticated());

        // A connected Wi-Fi network comes back; signing in again is polled for up to 3 s rather
        // than idled.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(StandIns.waitFor(NettyManager::isAuthenticated, 3000));
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
    }

    @Test
    public void aPostWhosePictureIsGoneIsNeitherUploadedNorPublishedAndStaysPending() throws Exception {
        StandIns.phoneLogin(1500);
        // A path under the cache directory that is never created, so the picture is missing when
        // the upload runs.
        String gone = new File(app.getCacheDir(), "gone.jpg").getAbsolutePath();
        // The record is created on an io thread and blocked on, so it exists before
        // uploadPendingRecords looks for pending records.
        UploadRecordManager.getInstance().createRecord("相册丢了", Collections.singletonList(gone), false)
                .subscribeOn(Schedulers.io()).blockingFirst();
        UploadRecordManager.getInstance().uploadPendingRecords();
        // A one-slot array lets the lambda hand back the matching intent; any other started
        // services drained while polling are passed over.
        final Intent[] upload = new Intent[1];
        assertTrue(StandIns.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && UploadImageService.class.getName().equals(next.getComponent().getClassName())) {
                upload[0] = next;
            }
            return upload[0] != null;
        }, 3000));
        // The captured intent is delivered to a newly built UploadImageService, as a real start
        // would.
        Robolectric.buildService(UploadImageService.class, upload[0]).create().startCommand(0, 1);

        // The condition never holds, so this is a fixed second in which an upload or publish
        // request would show up.
        StandIns.waitFor(() -> false, 1000);
        assertNull(standIns.last("POST", "/v1/qiniu"));
        assertNull(standIns.last("POST", "/v1/social/post"));
        // The post is still pending, with the missing path kept in pathExtra.
        List<PersonalDynamic> pending = UploadRecordManager.getInstance().queryPendingRecords().subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(1, pending.size());
        assertEquals(gone, pending.get(0).pathExtra);
    }

    @Test
    public void liveServiceRunsInTheForegroundOnceUntilStopped() throws Exception {
        // A single manager instance, reached through its companion object.
        LiveServiceMgr manager = LiveServiceMgr.Companion.getInstance();
        manager.startService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LiveService.class.getName(), started.getComponent().getClassName());
        // A second start while the service is already started issues no new start.
        manager.startService(app);
        assertNull(shadowOf(app).getNextStartedService());

        // Creating the service and sending its start command puts it in the foreground with
        // notification id 3.
        LiveService service = Robolectric.buildService(LiveService.class, started).create().startCommand(0, 1).get();
        assertEquals(3, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("语音房进行中", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

        manager.stopService(app);
        assertEquals(LiveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // A second stop when the service is already stopped issues no new stop.
        manager.stopService(app);
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void crashScreenShowsTheErrorAndBackAsksBeforeEndingTheApp() throws Exception {
        // The errorInfo extra is shown unchanged in the view with id text.
        Intent intent = new Intent(app, CrashActivity.class).putExtra("errorInfo", "java.lang.IllegalStateException: 房间已解散");
        Activity crash = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
        assertEquals("java.lang.IllegalStateException: 房间已解散", ((TextView) StandIns.find(crash, "text")).getText().toString());

        // Back opens a confirm dialog instead of leaving; cancelling it closes the dialog while
        // the activity keeps running and the process is not killed.
        crash.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要关闭？", ((TextView) StandIns.find(ask, "desc")).getText().toString());
        StandIns.find(ask, "btn_cancel").performClick();
        assertFalse(ask.isShowing());
        assertFalse(crash.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // Confirming finishes the activity and kills the current process, which ShadowProcess
        // records.
        crash.onBackPressed();
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_sure").performClick();
        assertTrue(crash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void testScreenOpensWithItsGiftButtonsAndClosesCleanly() throws Exception {
        // TestActivity.start is called from a plain activity, and the intent it starts is replayed
        // into a built TestActivity.
        TestActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, intent).setup();
        Activity test = controller.get();
        // performClick returns true only when a click listener is set, so each of the four gift
        // buttons must have one.
        for (String id : new String[]{"btn_xiaomi1", "btn_xiaomi2", "btn_oppo", "btn_vivo"}) {
            assertTrue(StandIns.find(test, id).performClick());
        }
        // After 500 ms of looper time the effect layout has no children left.
        idle(500);
        assertEquals(0, ((android.view.ViewGroup) StandIns.find(test, "effect_layout")).getChildCount());
        // Runs the rest of the lifecycle to check that pausing, stopping and destroying complete
        // without throwing.
        controller.pause().stop().destroy();
    }

    @Test
    public void phoneLoginReachesTheAnalyticsWithTheClickTheRegistrationAndTheSignIn() throws Exception {
        StandIns.phoneLogin(1500);
        // Each assertion shows the whole report list as its message, so a failure shows everything
        // that was recorded.
        assertTrue(MobclickAgent.REPORTED.toString(), MobclickAgent.REPORTED.contains("phone_login_click_event {button_name=手机登录}"));
        assertTrue(MobclickAgent.REPORTED.toString(), MobclickAgent.REPORTED.contains("event_login_register {type=mobile}"));
        assertTrue(MobclickAgent.REPORTED.toString(), MobclickAgent.REPORTED.contains("signIn 10001"));
    }

    @Test
    public void anOlderDatabaseKeepsItsMailThroughTheMigrationsToVersion8() throws Exception {
        // an app of schema 2 left a mail behind, and the chat tables that 3 to 4 drops
        File file = app.getDatabasePath(DatabaseConfig.getDatabaseName());
        // The file is written before DBCenter first opens it, so the database found there is at
        // version 2 and has to be migrated.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE `app_email` (`email_id` TEXT NOT NULL, `email_type` INTEGER NOT NULL, `email_title` TEXT, "
                + "`email_content` TEXT, `email_timestamp` INTEGER NOT NULL, `email_expired` INTEGER NOT NULL, `email_delete_type` INTEGER NOT NULL, "
                + "`email_read` INTEGER NOT NULL, `email_received` INTEGER NOT NULL, `email_extra` TEXT, PRIMARY KEY(`email_id`))");
        // The one mail row that has to survive the migrations.
        old.execSQL("INSERT INTO app_email VALUES ('m1', 0, '旧邮件', '', 0, 4102444800000, 0, 0, 0, NULL)");
        // Tables present at version 2 that the step from 3 to 4 drops; a single column is enough
        // for them to exist.
        for (String table : new String[] {"agora_message", "agora_black", "agora_conversation"}) {
            old.execSQL("CREATE TABLE " + table + " (id TEXT)");
        }
        // Sets the SQLite user version, the number the migrations start from.
        old.setVersion(2);
        old.close();

        final DBCenter db = DBCenter.getInstance();
        List<AppEmail> mails = db.emailDao().queryValidEmails(0).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, mails.size());
        assertEquals("旧邮件", mails.get(0).emailTitle);
        // The open database reports version 8 once the migrations have run.
        assertEquals(8, db.getOpenHelper().getReadableDatabase().getVersion());
    }

    @Test
    public void homeStoresTheServerLockSchedulesKeyedByGameAndSize() throws Exception {
        // The rooms response lists two schedules: game 3 with 9 players and status 1 with open
        // hours, and game 1 with 12 players and status 0.
        standIns.put("GET_v1_rooms.json", "{\"code\":0,\"msg\":\"\",\"time\":{{NOW}},\"data\":{\"list\":["
                + "{\"gameType\":3,\"numType\":9,\"status\":1,\"openMsg\":\"每晚20点开放\",\"startTime\":\"20:00:00\",\"endTime\":\"23:59:59\",\"repeatDate\":\"1234567\"},"
                + "{\"gameType\":1,\"numType\":12,\"status\":0,\"openMsg\":\"暂未开放\"}]}}");
        StandIns.phoneLogin(1500);
        // An array of one holds the latest query result so the polling lambda can hand it back.
        final List<RoomLockList>[] rows = new List[1];
        assertTrue(StandIns.waitFor(() -> {
            rows[0] = DBCenter.getInstance().roomLockDao().observeAll().subscribeOn(Schedulers.io()).blockingGet();
            return rows[0] != null && rows[0].size() == 2;
        }, 3000));
        // The rows are told apart by lockId rather than by their order: game type then player
        // count as text, so 3 and 9 give 39 and 1 and 12 give 112.
        RoomLockList nine = "39".equals(rows[0].get(0).lockId) ? rows[0].get(0) : rows[0].get(1);
        RoomLockList twelve = nine == rows[0].get(0) ? rows[0].get(1) : rows[0].get(0);
        assertEquals("39", nine.lockId);
        assertEquals("每晚20点开放", nine.lockOpenMsg);
        assertEquals("1234567", nine.lockRepeat);
        assertEquals("112", twelve.lockId);
        assertEquals(0, twelve.lockStatus);
    }
}
