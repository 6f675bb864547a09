/*
 * Tests the profile screen and the screens it leads to: editing, nickname, credit, gifts,
 * reporting, the room card and blocking. Each test starts from MainActivity and checks labels,
 * started intents and the requests StandIns recorded. The class also holds the static helpers
 * MomentsTest imports. logIn seeds UserManager, run and until move the main looper through
 * StandIns.waitFor, and next starts queued screens. text and dialog read a TextView by id or a
 * DialogFragment's dialog by tag. Screens opened for a result get it back only when a test calls
 * deliverResult or receiveResult.
 */
package com.zenmelin.wanya.module.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenmelin.stub.ApiServer;
import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.home.MainActivity;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.other.CommonReportActivity;
import com.zenmelin.wanya.widget.dialog.AnimatedDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The profile page and the screens it leads to, against the stand-ins, from Main. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProfileTest {

    /**
     * Created per test in setUp and stopped in tearDown; its api holds the requests count reads.
     */
    private StandIns standIns;
    /**
     * Screen from which profiles, cards and reports are opened.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /** The session a phone login leaves for 10001 (token, id, profile). */
    static void logIn() {
        // UserManager is a shared singleton, so it is cleared first and then filled with token, id
        // and user in the same state for every test.
        UserManager.getInstance().clear();
        User user = new User();
        user.id = "10001";
        user.nickname = "小玩家";
        user.avatar = "http://main-server.example/images/avatar_10001.png";
        UserManager.getInstance().setAccessToken("token-10001");
        UserManager.getInstance().setUserId("10001");
        UserManager.getInstance().setUser(user);
    }

    /** Lets the app work for a while, the main looper's clock moving with it. */
    static void run(long millis) throws Exception {
        // The condition never holds, so this always waits the full time.
        StandIns.waitFor(() -> false, millis);
    }

    static boolean until(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
        // True as soon as the condition holds within millis, false on timeout; every caller
        // asserts the result.
        return StandIns.waitFor(condition, millis);
    }

    /** Starts what the app asked for, moving the clock; the last screen started. */
    static Activity next(Activity current) throws Exception {
        // Each started screen becomes current and the clock moves 300 ms, so a chain of launches
        // from one click ends on the last screen. If nothing was started, the caller's own screen
        // comes back, and a class assertion then catches it.
        run(300);
        Activity next;
        while ((next = StandIns.startNext()) != null) {
            current = next;
            run(300);
        }
        return current;
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    static String text(Activity activity, String id) {
        return ((TextView) StandIns.find(activity, id)).getText().toString();
    }

    static Dialog dialog(Activity activity, String tag) {
        // Null when no fragment has the tag or its dialog is not yet created.
        DialogFragment f = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getDialog();
    }

    /**
     * Takes the chat route, which treats uid as someone else, and returns once the post-count
     * request has gone out plus 300 ms.
     */
    private Activity openProfile(String uid, String nickname) throws Exception {
        TransitionUtil.openUserDetailFromChat(main, ChatOne.create("", nickname, uid));
        final Activity profile = next(main);
        assertEquals(UserDetailActivityV2.class, profile.getClass());
        assertTrue(until(() -> standIns.last("GET", "/v1/social/post/count") != null, 3000));
        run(300);
        return profile;
    }

    @Test
    public void profileShowsTheUserAndFollowsUnfollowsFromTheButtonAndTheMoreMenu() throws Exception {
        final Activity profile = openProfile("10002", "小狼");
        assertEquals("小狼", text(profile, "nickname"));
        assertEquals("ID:10002", text(profile, "identityView"));
        // Fans and following counts for 10002 read 3 and 2.
        assertEquals("3", text(profile, "fansView"));
        assertEquals("2", text(profile, "flowView"));
        assertEquals("嗷呜", text(profile, "signView"));
        // relation 2 (each other): chat and gift bar, no follow button
        assertEquals(View.VISIBLE, StandIns.find(profile, "bottomLayout").getVisibility());
        assertEquals(View.GONE, StandIns.find(profile, "follow_btn").getVisibility());
        StandIns.find(profile, "btnBottomStart").performClick();
        // The gift button adds a fragment tagged present rather than starting a screen.
        assertTrue(until(() -> ((FragmentActivity) profile).getSupportFragmentManager().findFragmentByTag("present") != null, 2000));
        StandIns.find(profile, "btnBottomEnd").performClick();
        // The chat button's start is read from the application's started-activity record, not
        // through next.
        assertEquals(com.zenmelin.wanya.module.home.ChatActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        StandIns.find(profile, "title_bar_right_iv").performClick();
        assertTrue(until(() -> dialog(profile, "bottom") != null, 2000));
        Dialog more = dialog(profile, "bottom");
        assertEquals("取消关注", ((TextView) StandIns.find(more, "cancel")).getText().toString());
        assertEquals("加入黑名单", ((TextView) StandIns.find(more, "text1")).getText().toString());
        // Unfollowing from the menu shows the follow button again and hides the bottom bar, which
        // is checked together with the DELETE request.
        StandIns.find(more, "cancel").performClick();
        assertTrue(until(() -> StandIns.find(profile, "follow_btn").getVisibility() == View.VISIBLE, 3000));
        assertNotNull(standIns.last("DELETE", "/v1/friendship/follow/10002"));
        assertEquals(View.GONE, StandIns.find(profile, "bottomLayout").getVisibility());

        StandIns.find(profile, "follow_btn").performClick();
        // Following hides the button again, and the POST body names 10002.
        assertTrue(until(() -> StandIns.find(profile, "follow_btn").getVisibility() == View.GONE, 3000));
        ApiServer.Request follow = standIns.last("POST", "/v1/friendship/follow");
        assertTrue(follow.body, follow.body.contains("10002"));
        // the menu label follows the relation now held
        StandIns.find(profile, "title_bar_right_iv").performClick();
        // isShowing is added because the earlier bottom fragment could still be found by its tag.
        assertTrue(until(() -> dialog(profile, "bottom") != null && dialog(profile, "bottom").isShowing(), 2000));
        assertEquals("取消关注", ((TextView) StandIns.find(dialog(profile, "bottom"), "cancel")).getText().toString());

        // report from the menu
        StandIns.find(dialog(profile, "bottom"), "text2").performClick();
        Activity report = next(profile);
        assertEquals(CommonReportActivity.class, report.getClass());
        assertEquals("10002", report.getIntent().getStringExtra("uid"));
    }

    /** Hands the result the finished screen set back to the screen that started it for a result. */
    static void deliverResult(Activity finished, Activity caller) {
        // Takes the caller's next recorded for-result request, so each call consumes one launch in
        // launch order, and passes the finished screen's code and data.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private Activity openSelfProfile() throws Exception {
        TransitionUtil.openUserDetailWithFlag(main, ChatOne.create("", "小玩家", "10001"), true);
        final Activity profile = next(main);
        assertEquals(UserDetailActivityV2.class, profile.getClass());
        // The wait is on the identity label as well as the count request, so the own profile's
        // data has shown before the test reads it.
        assertTrue(until(() -> "ID:10001".equals(text(profile, "identityView")) && standIns.last("GET", "/v1/social/post/count") != null, 3000));
        run(300);
        return profile;
    }

    @Test
    public void editProfileSavesANewNicknameAndRegionKeepingTheOtherFieldsAndTheProfileReloads() throws Exception {
        Activity profile = openSelfProfile();
        assertEquals(View.GONE, StandIns.find(profile, "bottomLayout").getVisibility());
        // the own fans and following counts open their lists
        StandIns.find(profile, "fansView").performClick();
        // Fans opens a list with type 3 and following one with type 1.
        assertEquals(3, shadowOf(profile).getNextStartedActivity().getIntExtra("type", 0));
        StandIns.find(profile, "flowView").performClick();
        assertEquals(1, shadowOf(profile).getNextStartedActivity().getIntExtra("type", 0));
        StandIns.find(profile, "title_bar_right_iv").performClick();
        Activity edit = next(profile);
        assertEquals(UserDetailEditActivity.class, edit.getClass());
        assertEquals("小玩家", text(edit, "nickname"));
        assertEquals("一起来玩吧", text(edit, "signView"));

        StandIns.find(edit, "nickname").performClick();
        Activity nick = next(edit);
        assertEquals(UserNickActivity.class, nick.getClass());
        ((TextView) StandIns.find(nick, "editView")).setText("阿狼!");
        StandIns.find(nick, "title_bar_right_tv").performClick();
        assertTrue(nick.isFinishing());
        deliverResult(nick, edit);
        assertEquals("阿狼", text(edit, "nickname"));
        // region picker over the provinces bundled in the assets (first row: 北京)
        StandIns.find(edit, "locationView").performClick();
        run(200);
        // Confirming without scrolling picks the first province row, 北京.
        StandIns.find(edit, "btn_ok").performClick();
        assertEquals("北京", text(edit, "locationView"));

        // Profile loads are counted before saving, so the reload after deliverResult shows as a
        // higher count.
        int loads = count("GET", "/v1/users/10001");
        StandIns.find(edit, "btnSubmit").performClick();
        final Activity editing = edit;
        assertTrue(until(editing::isFinishing, 3000));
        assertEquals("资料更新成功", StandIns.toastText());
        ApiServer.Request put = standIns.last("PUT", "/v2/users");
        // birthday and the online times the pickers did not touch go back as they were
        assertTrue(put.body, put.body.contains("\"nickname\":\"阿狼\"") && put.body.contains("\"birthday\":946656000000")
                && put.body.contains("\"olTime\":1") && put.body.contains("\"personSign\":\"一起来玩吧\"")
                && put.body.contains("\"city\":\"北京\""));
        deliverResult(edit, profile);
        assertTrue(until(() -> count("GET", "/v1/users/10001") > loads, 3000));
    }

    /**
     * Counts requests whose method and path both match exactly; query or host are not looked at.
     */
    private int count(String method, String path) {
        int n = 0;
        for (ApiServer.Request r : standIns.api.requests()) {
            if (r.method.equals(method) && r.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void nicknameAndEditChecksRefuseWithoutSending() throws Exception {
        Activity profile = openSelfProfile();
        StandIns.find(profile, "title_bar_right_iv").performClick();
        Activity edit = next(profile);
        // nothing changed: the screen just closes
        StandIns.find(edit, "btnSubmit").performClick();
        assertTrue(edit.isFinishing());

        StandIns.find(profile, "title_bar_right_iv").performClick();
        edit = next(profile);
        StandIns.find(edit, "nickname").performClick();
        Activity nick = next(edit);
        ((TextView) StandIns.find(nick, "editView")).setText("");
        StandIns.find(nick, "title_bar_right_tv").performClick();
        // An empty nickname is refused with a toast and the nickname screen stays open.
        assertEquals("昵称不能为空", StandIns.toastText());
        assertFalse(nick.isFinishing());
        // longer than 8: cut to 8
        ((TextView) StandIns.find(nick, "editView")).setText("一二三四五六七八九十");
        assertEquals("一二三四五六七八", text(nick, "editView"));

        // the edit screen's own check, on what it is handed back
        Intent data = new Intent().putExtra("nick", " ");
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        StandIns.find(edit, "btnSubmit").performClick();
        assertEquals("昵称不能为空", StandIns.toastText());
        assertFalse(edit.isFinishing());
        run(300);
        // No PUT was sent at any point in this test.
        assertNull(standIns.last("PUT", "/v2/users"));
    }

    @Test
    public void aboutTabLeadsToCreditRecordAndReceivedGifts() throws Exception {
        Activity profile = openSelfProfile();
        // The credit score label reads 95分 on the own profile.
        assertEquals("95分", text(profile, "text01"));

        StandIns.find(profile, "user_credit").performClick();
        final Activity credit = next(profile);
        assertEquals(UserDetailCreditActivity.class, credit.getClass());
        assertTrue(until(() -> ((RecyclerView) StandIns.find(credit, "recyclerView")).getAdapter().getItemCount() >= 2, 3000));
        assertNotNull(standIns.last("GET", "/v1/credit/10001"));
        StandIns.find(credit, "title_bar_right_iv").performClick();
        StandIns.find(credit, "title_bar_right_tv").performClick();
        assertTrue(until(() -> dialog(credit, "bottom") != null, 2000));
        // text2 in the credit screen's bottom menu opens the credit rules.
        StandIns.find(dialog(credit, "bottom"), "text2").performClick();
        assertEquals(UserCreditRuleActivity.class, next(credit).getClass());

        StandIns.find(profile, "user_stat").performClick();
        Activity record = next(profile);
        assertEquals(UserCombatGainsActivity.class, record.getClass());
        assertEquals("55%", text(record, "text01"));
        // The combat record shows 55% and exactly three rows.
        assertEquals(3, ((android.view.ViewGroup) StandIns.find(record, "recyclerView")).getChildCount());

        StandIns.find(profile, "more_gift").performClick();
        final Activity gifts = next(profile);
        assertEquals(RecentGiftActivity.class, gifts.getClass());
        final RecyclerView list = (RecyclerView) StandIns.find(gifts, "recyclerView");
        assertTrue(until(() -> list.getChildCount() >= 1, 3000));
        list.getChildAt(0).performClick();
        Activity giver = next(gifts);
        assertEquals(UserDetailActivityV2.class, giver.getClass());
        // Clicking a gift row opens the giver's profile, identified by the ChatOne in the intent.
        assertEquals("10003", ((ChatOne) giver.getIntent().getParcelableExtra("chatOne")).encoded);
    }

    @Test
    public void reportAUserSendsTheReasonAndTextAndTheOtherReasonNeedsText() throws Exception {
        CommonReportActivity.startUserReport(main, "10002", "小狼", 1, 0);
        Activity report = next(main);
        RadioGroup reasons = (RadioGroup) StandIns.find(report, "ll");
        assertTrue(reasons.getChildCount() > 1);
        // the last reason ("other", 99) asks for a text
        ((android.widget.RadioButton) reasons.getChildAt(reasons.getChildCount() - 1)).setChecked(true);
        assertEquals(View.VISIBLE, StandIns.find(report, "input_rl").getVisibility());
        StandIns.find(report, "btnSubmit").performClick();
        assertEquals("请先填写举报原因", StandIns.toastText());
        run(300);
        assertNull(standIns.last("POST", "/v1/prosecutes"));

        ((TextView) StandIns.find(report, "editText")).setText("骂人");
        StandIns.find(report, "btnSubmit").performClick();
        final Activity reporting = report;
        assertTrue(until(reporting::isFinishing, 3000));
        assertEquals("举报成功!", StandIns.toastText());
        ApiServer.Request sent = standIns.last("POST", "/v1/prosecutes");
        // The sent report carries the user id, the text and reason 99.
        assertTrue(sent.body, sent.body.contains("10002") && sent.body.contains("骂人") && sent.body.contains("99"));
    }

    @Test
    public void roomCardReportsKicksAndOpensTheProfileOutsideAGame() throws Exception {
        // A kick card for room 800001 not in a game, with 3 people; it loads user 10002 before its
        // labels are read.
        UserDetailCardDialog card = UserDetailCardDialog.newInstance("10002", "http://main-server.example/images/avatar_10002.png", "小狼");
        card.setKick(true).setRoomNo("800001").setGaming(false).setNum(3);
        AnimatedDialogFragment.showFragment((FragmentActivity) main, card, "detail_card");
        assertTrue(until(() -> dialog(main, "detail_card") != null && standIns.last("GET", "/v1/users/10002") != null, 3000));
        run(300);
        final Dialog shown = dialog(main, "detail_card");
        assertEquals("小狼", ((TextView) StandIns.find(shown, "nickname")).getText().toString());

        assertEquals("互相关注", ((TextView) StandIns.find(shown, "btn_start")).getText().toString());
        // outside a game room the kick reaches no game: nothing breaks, the card closes
        assertEquals("踢 人", ((TextView) StandIns.find(shown, "btn_submit")).getText().toString());

        StandIns.find(shown, "btn_report").performClick();
        Activity report = next(main);
        assertEquals(CommonReportActivity.class, report.getClass());
        // The report from the card starts with gameRoomType 0.
        assertEquals(0, report.getIntent().getIntExtra("gameRoomType", -1));

        // A second card is used for the kick. Outside a game the kick only closes the card, so it
        // is no longer added.
        card = UserDetailCardDialog.newInstance("10002", "", "小狼");
        card.setKick(true).setRoomNo("800001").setGaming(false).setNum(3);
        AnimatedDialogFragment.showFragment((FragmentActivity) main, card, "detail_card2");
        assertTrue(until(() -> dialog(main, "detail_card2") != null, 3000));
        run(500);
        StandIns.find(dialog(main, "detail_card2"), "btn_submit").performClick();
        run(200);
        assertFalse(card.isAdded());

        // Without kick or room settings, btn_home opens the user's profile.
        card = UserDetailCardDialog.newInstance("10002", "", "小狼");
        AnimatedDialogFragment.showFragment((FragmentActivity) main, card, "detail_card3");
        assertTrue(until(() -> dialog(main, "detail_card3") != null, 3000));
        run(500);
        StandIns.find(dialog(main, "detail_card3"), "btn_home").performClick();
        Activity profile = next(main);
        assertEquals(UserDetailActivityV2.class, profile.getClass());
    }

    @Test
    public void blockAsksFirstAndClosesTheProfileAndTheMenuThenOffersUnblock() throws Exception {
        final Activity profile = openProfile("10002", "小狼");
        StandIns.find(profile, "title_bar_right_iv").performClick();
        assertTrue(until(() -> dialog(profile, "bottom") != null, 2000));
        StandIns.find(dialog(profile, "bottom"), "text1").performClick();
        // The block entry asks first; the confirmation is the latest dialog, and btn_sure closes
        // the profile.
        Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        StandIns.find(ask, "btn_sure").performClick();
        assertTrue(until(profile::isFinishing, 3000));
        assertEquals("拉黑成功", StandIns.toastText());
        assertNotNull(standIns.last("POST", "/v1/friendship/black/10002"));

        final Activity again = openProfile("10002", "小狼");
        StandIns.find(again, "title_bar_right_iv").performClick();
        assertTrue(until(() -> dialog(again, "bottom") != null, 2000));
        // Reopened after blocking, the same menu entry reads 取消拉黑 and unblocks without closing the
        // screen.
        assertEquals("取消拉黑", ((TextView) StandIns.find(dialog(again, "bottom"), "text1")).getText().toString());
        StandIns.find(dialog(again, "bottom"), "text1").performClick();
        assertTrue(until(() -> "解除成功".equals(StandIns.toastText()), 3000));
        assertNotNull(standIns.last("DELETE", "/v1/friendship/unBlack/10002"));
        assertFalse(again.isFinishing());
    }
}
