package com.zenmelin.wanya.module.loginv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelin.stub.ApiServer;
import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.home.MainActivity;
import com.zenmelin.wanya.module.loginv2.presenter.LoginPresenterImpl;
import com.zenmelin.wanya.module.loginv2.ui.LoginActivity;
import com.zenmelin.wanya.module.loginv2.ui.PhoneLoginActivity;
import com.zenmelin.wanya.module.other.SettingsActivity;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Home;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The start's other jobs: the auto-login gate, third-party login, the socket session, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {

    /**
     * Made anew for each test; its api and game servers give the canned replies and record what
     * the app sent.
     */
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        StandIns.closeLeftovers();
        standIns = new StandIns();
        // Screens opened from here on are tracked, so tearDown can close them.
        standIns.trackScreens();
    }

    @After
    public void tearDown() {
        // Removes the TestScheduler hook that the retry test installs; left set, every later test
        // would run its computation work on a frozen clock.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        standIns.closeScreens();
        standIns.stop();
    }

    @Test
    public void autoLoginDownloadsTheConfigThenAllowsLogin() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The gate shows a dialog while it works, so a hidden or absent dialog is taken to mean
        // the gate is done.
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing(), 3000));
        assertNotNull(standIns.last("GET", "/wanya/android/server.json"));
        StandIns.find(login, "phone_login_iv").performClick();
        assertEquals(PhoneLoginActivity.class, StandIns.follow(login, 500).getClass());
    }

    @Test
    public void gateShowsTheMaintenanceNoticeWhenTheServerIsDownAndAForcedUpdateForANewerVersion() throws Exception {
        // Starts from the stock config, so only the fields replaced below differ.
        String config = standIns.read("GET_wanya_android_server.json");
        // closeT passed and the API server not answering: the notice from the maintain file
        standIns.put("GET_wanya_android_server.json", config.replace("\"closeT\": 0", "\"closeT\": 1"));
        standIns.put("GET_.json", "");
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(StandIns.waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("停服维护公告"), 3000));
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("服务器正在维护"));

        // closeT passed but the server answers: no notice; a newer forced version asks for the update
        standIns.put("GET_.json", "{}");
        standIns.put("GET_wanya_android_server.json", config.replace("\"closeT\": 0", "\"closeT\": 1")
                .replace("\"forceVer\": \"1.0.0\"", "\"forceVer\": \"9.9.9\"").replace("当前已是最新版本", "修复若干问题"));
        // Keeps the earlier, still-latest dialog, so the wait below passes only on a dialog the
        // second screen made.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && texts(ShadowDialog.getLatestDialog()).contains("修复若干问题"), 3000));
        assertFalse(texts(ShadowDialog.getLatestDialog()).contains("停服维护公告"));
    }

    @Test
    public void gateRetriesAfterAConfigErrorAndRefusesLoginUntilThen() throws Exception {
        // With the computation scheduler replaced, the retry delay passes only when advanceTimeBy
        // is called, not in real time.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        String config = standIns.read("GET_wanya_android_server.json");
        // Unparseable config is the error case under test.
        standIns.put("GET_wanya_android_server.json", "{ not json");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(StandIns.waitFor(() -> standIns.last("GET", "/wanya/android/server.json") != null, 3000));
        // A condition that is never true just lets the main looper run for 300 ms, so the error
        // handling settles before the tap.
        StandIns.waitFor(() -> false, 300);
        StandIns.find(login, "phone_login_iv").performClick();
        // The tap is refused with a toast, and startNext being null shows that no screen was
        // started.
        assertEquals("请先勾选服务协议", StandIns.toastText());
        assertNull(StandIns.startNext());

        // The good config goes back before the clock moves, so the retry gets it.
        standIns.put("GET_wanya_android_server.json", config);
        // Moves the virtual clock six seconds, which must be past the retry delay that the gate
        // schedules.
        clock.advanceTimeBy(6, TimeUnit.SECONDS);
        // Two or more fetches of the config prove that the retry ran.
        assertTrue(StandIns.waitFor(() -> count("/wanya/android/server.json") >= 2
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()), 3000));
        StandIns.waitFor(() -> false, 1100);
        StandIns.find(login, "phone_login_iv").performClick();
        assertEquals(PhoneLoginActivity.class, StandIns.follow(login, 500).getClass());
    }

    @Test
    public void thirdPartyLoginCancelledByTheSdkStaysOnLoginAndASuccessLogsInThroughPfLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing(), 3000));
        StandIns.find(login, "qq_login").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the Umeng stand-in answers cancelled: the loading goes, nothing is sent, no screen opens
        assertTrue(StandIns.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 2000));
        assertNull(standIns.last("POST", "/v2/auth/pfLogin"));
        assertNull(StandIns.startNext());
        assertFalse(UserManager.getInstance().isLoggedIn());

        // what the SDK hands the presenter on success goes on to doThirdPfLogin and Main
        Map<String, String> info = new HashMap<>();
        info.put("unionid", "union-1");
        info.put("openid", "open-1");
        info.put("accessToken", "qq-token");
        ((LoginPresenterImpl) login.presenter).onComplete(SHARE_MEDIA.QQ, 0, info);
        Activity next = StandIns.follow(login, 1500);
        assertEquals(MainActivity.class, next.getClass());
        ApiServer.Request pf = standIns.last("POST", "/v2/auth/pfLogin");
        // The body is the failure message, so a failing check prints what was sent; the quoted qq
        // is the platform name.
        assertTrue(pf.body, pf.body.contains("qq-token") && pf.body.contains("open-1") && pf.body.contains("\"qq\""));
        assertTrue(UserManager.getInstance().isLoggedIn());
        // The secret key from the canned pfLogin reply must end up in profile storage.
        assertEquals("secret-10001", ProfileStorageUtil.getUserSecretKey());
    }

    @Test
    public void theSocketSessionStartsAfterLoginAndCarriesPushes() throws Exception {
        Activity main = StandIns.phoneLogin(1500);
        // The push is sent only once the socket session has authenticated.
        assertTrue(StandIns.waitFor(NettyManager::isAuthenticated, 3000));
        standIns.game.push(5103, Home.SDiamondRecharge.newBuilder().setCurrency("10001").setBlance(777).build());
        // The pushed balance reaching the diamond count view shows that the push went from the
        // socket to the screen.
        assertTrue(StandIns.waitFor(() -> "777".equals(((TextView) StandIns.find(main, "diamond_num_tv")).getText().toString()), 3000));
    }

    @Test
    public void logoutFromSettingsReturnsToLoginWithTheSessionCleared() throws Exception {
        Activity main = StandIns.phoneLogin(1500);
        StandIns.find(main, "main_tab_mine").performClick();
        StandIns.find(main, "setting_ll").performClick();
        Activity settings = StandIns.follow(main, 800);
        assertEquals(SettingsActivity.class, settings.getClass());
        StandIns.find(settings, "btn_logout").performClick();
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_sure").performClick();
        Activity login = StandIns.follow(settings, 1000);

        assertEquals(LoginActivity.class, login.getClass());
        // Main finishing as well shows that logout closes the screens behind it, rather than only
        // opening login.
        assertTrue(main.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
        // Each part of the session is checked: the token, the stored secret key and socket
        // authentication.
        assertNull(UserManager.getInstance().getAccessToken());
        assertNull(ProfileStorageUtil.getUserSecretKey());
        assertFalse(NettyManager.isAuthenticated());
    }

    /**
     * Counts the recorded API requests whose path matches exactly, so each repeat of the same
     * fetch counts once.
     */
    private int count(String path) {
        int n = 0;
        for (ApiServer.Request r : standIns.api.requests()) {
            if (r.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Joins the texts of every TextView in a showing dialog, one per line; a null or hidden dialog
     * gives an empty string, so contains checks turn false instead of throwing.
     */
    private static String texts(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /**
     * Depth-first walk: a view's own text is added before its children are searched.
     */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
