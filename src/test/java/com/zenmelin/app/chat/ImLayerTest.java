/*
 * Drives the app under Robolectric through phone login to Main, then checks the IM connection and
 * push alias. The local servers come from a fresh StandIns per test. Tests steer the servers'
 * answers with put and read what the app sent from the API server's recorded requests. Conditions
 * are awaited through until, which moves the main looper's clock forward.
 */
package com.zenmelin.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.zenmelin.stub.ApiServer;
import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.module.home.MainActivity;
import com.zenmelin.wanya.module.loginv2.ui.PhoneLoginActivity;
import com.zenmelin.wanya.module.other.SettingsActivity;

import io.rong.imlib.ImHub;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The IM layer under the running app: the connection made with the token from getIMToken (and
 * the refresh endpoint when that token is missing or refused), and what login and logout do to the
 * IM and the push alias.
 */
@RunWith(RobolectricTestRunner.class)
public class ImLayerTest {

    /**
     * The current user id the app must report after logging in with 13800000000.
     */
    private static final String ME = "prod_10001";

    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        // A new StandIns per test copies the API answers afresh and resets the app singletons an
        // earlier test left behind.
        standIns = new StandIns();
        ImHub.reset();
    }

    @After
    public void tearDown() {
        // Closes leftover screens, the socket client and both servers, so the next test starts its
        // own.
        standIns.stop();
    }

    @Test
    public void aLostConnectionShowsTheErrorRowAndATapReconnectsWithARefreshedToken() throws Exception {
        Activity main = login(new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class));
        // Login took its token from the plain endpoint, so no refresh has been posted yet.
        assertEquals(0, refreshes());
        StandIns.find(main, "main_tab_message").performClick();
        View error = StandIns.find(main, "errorView");
        assertEquals(View.GONE, error.getVisibility());

        // the plain endpoint has no token now: the refresh endpoint gives one
        standIns.put("GET_v1_rongCloud.json", "{\"code\":0,\"msg\":\"\",\"data\":\"\",\"time\":{{NOW}}}");
        // put rewrote the answer file the API server reads, so the token fetch after this
        // disconnect gets the new body.
        RongIMClient.getInstance().disconnect();
        assertTrue(until(() -> error.getVisibility() == View.VISIBLE));
        error.performClick();
        assertTrue(until(() -> ChatManager.getInstance().isConnected() && error.getVisibility() == View.GONE));
        // The count is cumulative over the test: one refresh for the empty token here, a second
        // one below.
        assertEquals(1, refreshes());
        assertEquals(ME, RongIMClient.getInstance().getCurrentUserId());

        // the IM refuses the token it is given: the refresh endpoint again
        standIns.put("GET_v1_rongCloud.json", "{\"code\":0,\"msg\":\"\",\"data\":\"expired\",\"time\":{{NOW}}}");
        RongIMClient.getInstance().disconnect();
        assertTrue(until(() -> error.getVisibility() == View.VISIBLE));
        error.performClick();
        assertTrue(until(() -> ChatManager.getInstance().isConnected() && error.getVisibility() == View.GONE));
        // It rises from 1 to 2, so the refused token also went through the refresh endpoint
        // exactly once.
        assertEquals(2, refreshes());
    }

    @Test
    public void pushTypeReachesMainAndTheAliasAndIMFollowLoginAndLogout() throws Exception {
        // Cleared first, so the alias check below proves this login set it.
        MiPushClient.unsetAlias(RuntimeEnvironment.getApplication(), ME, null);
        // The extra rides on the login intent, and the app must carry it through to Main and
        // report it.
        Activity main = login(new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class).putExtra("pushType", "5"));
        assertTrue(until(() -> standIns.last("POST", "/v1/stat/push") != null));
        ApiServer.Request stat = standIns.last("POST", "/v1/stat/push");
        assertTrue(stat.query, stat.query.contains("type=5"));
        assertTrue(MiPushClient.getAllAlias(main).contains(ME));

        StandIns.find(main, "main_tab_mine").performClick();
        StandIns.find(main, "setting_ll").performClick();
        Activity settings = StandIns.startNext();
        assertEquals(SettingsActivity.class, settings.getClass());
        StandIns.find(settings, "btn_logout").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        StandIns.find(confirm, "btn_sure").performClick();
        assertTrue(until(() -> !ChatManager.getInstance().isConnected() && RongIMClient.getInstance().getCurrentUserId() == null));
        assertFalse(MiPushClient.getAllAlias(main).contains(ME));
        assertNull(ChatManager.getInstance().getUserCache().getSelfUser());
        // offline now: a message waits for the next login
        ImHub.deliver("prod_10002", ME, TextMessage.obtain("你下线了吗"));
        // Exactly one pending message for ME shows the IM held it rather than delivering it.
        assertEquals(1, ImHub.takePending(ME).size());
    }

    /**
     * Counts every refresh POST the API server recorded since this test's StandIns started.
     */
    private int refreshes() {
        int count = 0;
        for (ApiServer.Request r : standIns.api.requests()) {
            if (r.method.equals("POST") && r.path.equals("/v1/rongCloud/refresh")) {
                count++;
            }
        }
        return count;
    }

    /** Phone login to Main; the app connects to the IM with the token from getIMToken. */
    private static Activity login(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().get();
        ((TextView) StandIns.find(activity, "tel_login_tel_edit")).setText("13800000000");
        StandIns.find(activity, "get_auth_code").performClick();
        ((TextView) StandIns.find(activity, "auth_code_edit")).setText("1234");
        StandIns.find(activity, "tel_login_btn").performClick();
        // Starts each screen the app asks for until 1000 ms pass with none new, and login must end
        // on Main.
        activity = StandIns.follow(activity, 1000);
        assertEquals(MainActivity.class, activity.getClass());
        assertTrue(until(() -> ChatManager.getInstance().isConnected()));
        assertEquals(ME, RongIMClient.getInstance().getCurrentUserId());
        return activity;
    }

    /** Lets simulated time pass (delayed work of the lists) until the condition holds. */
    private static boolean until(Callable<Boolean> condition) throws Exception {
        // Waits up to 3000 ms of real time, with the clock moving 120 ms per look: a 500 ms delay
        // posted by the app runs by the fifth look (5 × 120 = 600).
        return StandIns.waitFor(condition, 3000, 120);
    }
}
