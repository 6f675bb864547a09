/*
 * Follows the first start from the splash screen through the privacy agreement and phone login
 * into Main. A later start skips the agreement, and the phone login screen refuses bad numbers
 * before anything is sent. Each test gets fresh StandIns in setUp, and tearDown stops them.
 * Replies are tailored with put before the flow begins.
 */
package com.zenmelin.wanya.module.loginv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.zenmelin.stub.ApiServer;
import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.home.MainActivity;
import com.zenmelin.wanya.module.loginv2.ui.LoginActivity;
import com.zenmelin.wanya.module.loginv2.ui.PhoneLoginActivity;
import com.zenmelin.wanya.module.loginv2.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: privacy agreement, phone login to Main, the login screen's own checks, logout. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
    public void firstLaunchAsksForAgreementAndPhoneLoginOpensMainWithTheNickname() throws Exception {
        // Swaps the nickname in the canned login reply, so the name shown on Main can only have
        // come from this reply.
        standIns.put("POST_v1_auth_phoneLogin.json", standIns.read("POST_v1_auth_phoneLogin.json").replace("小玩家", "阿狼"));
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // follow waits for the splash screen to start its next screen; the agreement dialog then
        // shows as the latest dialog.
        activity = StandIns.follow(activity, 1500);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        StandIns.find(agreement, "btn_sure").performClick();
        // Accepting clears the flag that asks for the agreement; the next test clears it by hand
        // to stand for this.
        assertFalse(ProfileStorageUtil.isAppShowPrivacy());

        activity = StandIns.follow(activity, 1500);
        assertEquals(LoginActivity.class, activity.getClass());
        StandIns.find(activity, "phone_login_iv").performClick();
        activity = StandIns.follow(activity, 1000);
        assertEquals(PhoneLoginActivity.class, activity.getClass());
        ((TextView) StandIns.find(activity, "tel_login_tel_edit")).setText("13800000000");
        StandIns.find(activity, "get_auth_code").performClick();
        ((TextView) StandIns.find(activity, "auth_code_edit")).setText("1234");
        StandIns.find(activity, "tel_login_btn").performClick();
        activity = StandIns.follow(activity, 2000);

        assertEquals(MainActivity.class, activity.getClass());
        final Activity main = activity;
        // The nickname fills in some time after Main opens, so it is waited for rather than read
        // at once.
        assertTrue(StandIns.waitFor(() -> "阿狼".equals(((TextView) StandIns.find(main, "tv_user_name")).getText().toString()), 3000));
        assertTrue(UserManager.getInstance().isLoggedIn());
        ApiServer.Request login = standIns.last("POST", "/v1/auth/phoneLogin");
        assertTrue(login.body, login.body.contains("13800000000") && login.body.contains("1234"));
    }

    @Test
    public void laterLaunchesSkipTheAgreement() throws Exception {
        // Clearing the flag stands for an agreement already accepted, as the first test shows
        // accepting does.
        ProfileStorageUtil.clearAppShowPrivacy();
        Activity activity = StandIns.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 1500);
        assertEquals(LoginActivity.class, activity.getClass());
    }

    @Test
    public void phoneLoginRefusesAnEmptyOrInvalidNumberWithoutAsking() throws Exception {
        // Built directly, without passing through the login screen.
        Activity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((TextView) StandIns.find(activity, "auth_code_edit")).setText("1234");
        StandIns.find(activity, "tel_login_btn").performClick();
        assertEquals("请先输入手机号码", StandIns.toastText());
        ((TextView) StandIns.find(activity, "tel_login_tel_edit")).setText("12345");
        StandIns.find(activity, "get_auth_code").performClick();
        assertEquals("请输入正确的手机号码", StandIns.toastText());
        // Runs the looper, so any request that slipped through would be recorded before the two
        // checks.
        StandIns.waitFor(() -> false, 300);
        assertNull(standIns.last("POST", "/v1/auth/phoneLogin"));
        assertNull(standIns.last("POST", "/v1/auth/validateCode"));
    }
}
