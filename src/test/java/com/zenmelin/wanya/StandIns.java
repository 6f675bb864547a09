package com.zenmelin.wanya;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenmelin.stub.ApiServer;
import com.zenmelin.stub.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The servers' stand-ins on loopback for a run or a test, and the host's part of moving between
 * screens: what the app starts is started.
 */
public class StandIns {

    public final GameServer game;
    public final ApiServer api;
    public final File data;

    /**
     * Both stand-ins, the HTTP one answering from a copy of stubs/data/api that the caller may change.
     * What outlives a test's application in this JVM is let go first: the socket client, the event
     * bus's subscribers (screens of earlier tests), the network monitor and the logged-in user.
     */
    public StandIns() throws Exception {
        com.zenmelin.wolf.common.communication.netty.NettyManager.destroyClientSingleton();
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        java.lang.reflect.Field subscribers = org.greenrobot.eventbus.EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new java.util.ArrayList<>(((java.util.Map<?, ?>) subscribers.get(bus)).keySet())) {
            bus.unregister(subscriber);
        }
        bus.removeAllStickyEvents();
        java.lang.reflect.Field monitor = com.zenmelin.wolf.common.monitor.NetworkMonitor.class.getDeclaredField("instance");
        monitor.setAccessible(true);
        monitor.set(null, null);
        // as in a new process: no game left from another test, and no room's handler waiting for the sounds
        com.zenmelin.wanya.manager.GameSession.getInstance().reset();
        com.zenmelin.wanya.manager.db.DBCenter.getInstance().reset();
        com.zenmelin.wanya.manager.SessionCounter.reset();
        java.lang.reflect.Field handler = com.zenmelin.wanya.manager.audio.MusicManager.class.getDeclaredField("handlerRef");
        handler.setAccessible(true);
        handler.set(com.zenmelin.wanya.manager.audio.MusicManager.getInstance(), null);
        data = Files.createTempDirectory("api").toFile();
        File[] files = new File("stubs/data/api").listFiles();
        if (files != null) {
            for (File f : files) {
                Files.copy(f.toPath(), new File(data, f.getName()).toPath());
            }
        }
        game = new GameServer(data).start(0);
        api = new ApiServer(data).setGameServer(GameServer.HOST + ":" + game.getPort()).start(0).useAsProxy();
        com.zenmelin.wanya.manager.UserManager.getInstance().clear();
        // the home's daily check-in counts as shown today, so that it covers no test's screens
        com.zenmelin.wanya.widget.dialog.checkin.WeeklyCheckIn.getInstance().markShownToday();
    }

    /** Replaces the answer to one request, e.g. put("POST_v1_auth_phoneLogin.json", "{...}"). */
    public void put(String name, String body) throws IOException {
        Files.write(new File(data, name).toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    public String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    /** The last request the app sent with this method and path, or null. */
    public ApiServer.Request last(String method, String path) {
        ApiServer.Request found = null;
        for (ApiServer.Request r : api.requests()) {
            if (r.method.equals(method) && r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }

    /**
     * A person's first start: permissions granted, the privacy agreement not yet seen, splash, the
     * login screen and phone login as user 10001; the screen it ends on (Main).
     */
    public Activity loginFromSplash() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO",
                "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        com.zenmelin.wanya.manager.ProfileStorageUtil.clearAppShowPrivacy();
        Activity activity = Robolectric.buildActivity(com.zenmelin.wanya.module.loginv2.ui.SplashActivity.class).setup().get();
        for (long end = System.currentTimeMillis() + 5000; !(activity instanceof com.zenmelin.wanya.module.loginv2.ui.LoginActivity)
                && System.currentTimeMillis() < end; ) {
            activity = follow(activity, 300);
        }
        find(activity, "phone_login_iv").performClick();
        activity = follow(activity, 500);
        ((android.widget.TextView) find(activity, "tel_login_tel_edit")).setText("13800000000");
        find(activity, "get_auth_code").performClick();
        ((android.widget.TextView) find(activity, "auth_code_edit")).setText("1234");
        find(activity, "tel_login_btn").performClick();
        return follow(activity, 1500);
    }

    /** Phone login on its own screen as user 10001; Main, once the app has been quiet for quietMillis. */
    public static Activity phoneLogin(long quietMillis) throws Exception {
        Activity activity = Robolectric.buildActivity(com.zenmelin.wanya.module.loginv2.ui.PhoneLoginActivity.class).setup().get();
        ((android.widget.TextView) find(activity, "tel_login_tel_edit")).setText("13800000000");
        ((android.widget.TextView) find(activity, "auth_code_edit")).setText("1234");
        find(activity, "tel_login_btn").performClick();
        activity = follow(activity, quietMillis);
        org.junit.Assert.assertEquals(com.zenmelin.wanya.module.home.MainActivity.class, activity.getClass());
        return activity;
    }

    /** Screens an earlier test left in the app's stack are closed first (an invite goes to the oldest Main). */
    public static void closeLeftovers() {
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        com.zenmelin.wanya.manager.ActivityStack stack = com.zenmelin.wanya.manager.ActivityStack.getInstance();
        while (!stack.isStackEmpty()) {
            Activity a = stack.getTopBaseActivity();
            stack.popActivity();
            if (a != null) {
                try { instrumentation.callActivityOnDestroy(a); } catch (RuntimeException ignored) { }
            }
        }
    }

    /** Every screen the app opened since trackScreens, so closeScreens can close them as the system would. */
    private final java.util.List<Activity> opened = new java.util.ArrayList<>();

    public void trackScreens() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, android.os.Bundle b) { opened.add(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { opened.remove(a); }
        });
    }

    /** Pauses, stops and destroys what is still open (screens unregister from EventBus then) and drops the socket client. */
    public void closeScreens() {
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        for (Activity a : new java.util.ArrayList<>(opened)) {
            try { instrumentation.callActivityOnPause(a); } catch (RuntimeException ignored) { }
            try { instrumentation.callActivityOnStop(a); } catch (RuntimeException ignored) { }
            try { instrumentation.callActivityOnDestroy(a); } catch (RuntimeException ignored) { }
        }
        // the socket client is a singleton: the next test connects anew to its own game server
        com.zenmelin.wolf.common.communication.netty.NettyManager.destroyAll();
    }

    /** A second player on the game server's stand-in, logged in as userId. */
    public java.net.Socket player(String userId) throws Exception {
        java.net.Socket socket = new java.net.Socket(GameServer.HOST, game.getPort());
        send(socket, 1003, com.zenmelin.wolf.common.protocol.Auth.CValidateLogin.newBuilder().setAccessToken(userId).build());
        return socket;
    }

    /** One command frame as the app's socket client writes it: [body length][command id][body]. */
    public static void send(java.net.Socket socket, int command, com.google.protobuf.MessageLite message) throws Exception {
        byte[] body = message.toByteArray();
        java.io.DataOutputStream out = new java.io.DataOutputStream(socket.getOutputStream());
        out.writeInt(body.length);
        out.writeInt(command);
        out.write(body);
        out.flush();
    }

    /** Ends the app's socket session and both stand-ins. */
    public void stop() {
        // the test's own screens close with it, so that what they end (a room's sounds) ends before the next test
        closeLeftovers();
        com.zenmelin.wolf.common.communication.netty.NettyManager.destroyClientSingleton();
        api.stop();
        game.stop();
    }

    /**
     * Runs the main looper until the condition holds or the time is up; true when it held. The
     * looper's clock moves on with the time waited, so what the app posts for later runs too.
     */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        return waitFor(condition, millis, 20);
    }

    /** waitFor, the looper's clock moving on by stepMillis between two looks at the condition. */
    public static boolean waitFor(Callable<Boolean> condition, long millis, long stepMillis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMillis));
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Lets the app work for a while and starts what it asks for; the last screen started. */
    public static Activity follow(Activity current, long quietMillis) throws Exception {
        long end = System.currentTimeMillis() + quietMillis;
        while (System.currentTimeMillis() < end) {
            waitFor(() -> false, 100);
            Activity next = startNext();
            if (next != null) {
                current = next;
                end = System.currentTimeMillis() + quietMillis;
            }
        }
        return current;
    }

    public static View find(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    public static View find(Dialog dialog, String id) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
    }

    /** The text of the last toast shown (the app's toasts carry their text in a custom view), or null. */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view == null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        View message = view.findViewById(view.getResources().getIdentifier("message", "id", view.getContext().getPackageName()));
        return ((android.widget.TextView) message).getText().toString();
    }

    /** The host's part: starts the next activity the app asked for, or returns null. */
    public static Activity startNext() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
