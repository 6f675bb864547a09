/*
 * Drives gift sending end to end under Robolectric. Each test signs in through the phone login
 * form and waits for Main to load a coin balance. It then opens the gift panel, either from a
 * profile or by showing PresentDialog directly. A profile gift is checked as an HTTP POST, one
 * pending IM message and a diamond drop from 50 to 40 on both the panel and Main. A gift shown
 * with a room number is checked as a socket frame, with no HTTP call. Every test gets its own
 * StandIns, and tearDown stops it afterwards.
 */
package com.zenmelin.wanya.module.present;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmelin.stub.ApiServer;
import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.home.MainActivity;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.loginv2.ui.PhoneLoginActivity;
import com.zenmelin.wanya.module.usercenter.UserDetailActivityV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import io.rong.imlib.ImHub;
import io.rong.imlib.model.Message;
import com.zenmelin.wolf.common.protocol.Item;

/**
 * Sending gifts: from a profile over HTTP with an IM message, in a room over the socket; a refused
 * gift for want of diamonds opens the quick recharge.
 */
@RunWith(RobolectricTestRunner.class)
public class PresentTest {

    /**
     * Built fresh before each test. Recorded requests are read back through last(method, path),
     * and response bodies are replaced through put under a method-and-path key.
     */
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the StandIns is stopped either way.
        standIns.stop();
    }

    @Test
    public void aGiftFromAProfileIsPaidAndTheBalanceFollows() throws Exception {
        Activity main = login();
        // Opens the profile of user id 10002 from a chat entry; that id is what the gift POST body
        // must carry later.
        TransitionUtil.openUserDetailFromChat(main, ChatOne.create("", "小狼", "10002"));
        // The activity that follow returns after Main must be the profile screen, or the test
        // stops here.
        Activity profile = StandIns.follow(main, 500);
        assertEquals(UserDetailActivityV2.class, profile.getClass());
        // the gift button answers once the profile is in
        FragmentManager fragments = ((FragmentActivity) profile).getSupportFragmentManager();
        // Clicks again on every poll because early clicks can land before the profile has loaded.
        // executePendingTransactions lets a dialog fragment just shown be found by its tag
        // "present" within the same poll.
        assertTrue(StandIns.waitFor(() -> {
            StandIns.find(profile, "btnBottomStart").performClick();
            fragments.executePendingTransactions();
            return fragments.findFragmentByTag("present") != null;
        }, 3000));
        Dialog panel = panel((FragmentActivity) profile);
        assertEquals("小狼", text(panel, "nickname"));
        // The panel starts from the 50 diamonds the signed-in account holds.
        assertEquals("50", text(panel, "diamond_num_tv"));
        GridView gifts = (GridView) StandIns.find(panel, "gridView");
        assertEquals(2, gifts.getAdapter().getCount());

        // Picks the first of the two gifts. The POST must name receiver 10002 and gift 2001, and
        // the balance must fall from 50 to 40 in the panel and on Main, so the refresh has to
        // reach both screens.
        gifts.performItemClick(null, 0, 0);
        StandIns.find(panel, "btn_submit").performClick();
        assertTrue(StandIns.waitFor(() -> "赠送成功".equals(StandIns.toastText()), 3000));
        ApiServer.Request sent = standIns.last("POST", "/v1/gift");
        assertTrue(sent.body, sent.body.contains("10002") && sent.body.contains("2001"));
        assertEquals("40", text(panel, "diamond_num_tv"));
        assertEquals("40", ((TextView) StandIns.find(main, "diamond_num_tv")).getText().toString());
        // Exactly one IM message is pending under the receiver's key, built with the same
        // AppConstants.buildEnvKey call on "10002".
        java.util.List<Message> im = ImHub.takePending(AppConstants.buildEnvKey("10002"));
        assertEquals(1, im.size());
    }

    @Test
    public void aGiftNeedsAChoiceAndOneRefusedForWantOfDiamondsOpensTheQuickRecharge() throws Exception {
        Activity main = login();
        // Shown directly with first argument 1, a null second argument and the single receiver
        // from persons(); submitting before any gift is chosen only raises the choose-a-gift
        // toast.
        PresentDialog.newInstance(1, null, persons()).show(((FragmentActivity) main).getSupportFragmentManager(), "present");
        Dialog panel = panel((FragmentActivity) main);
        StandIns.find(panel, "btn_submit").performClick();
        assertEquals("请选择礼物", StandIns.toastText());

        // From here the gift POST answers code 511 with its message, so submitting the second gift
        // is refused by the server.
        standIns.put("POST_v1_gift.json", "{\"code\":511,\"msg\":\"钻石不足\",\"data\":null,\"time\":0}");
        ((GridView) StandIns.find(panel, "gridView")).performItemClick(null, 1, 1);
        StandIns.find(panel, "btn_submit").performClick();
        assertTrue(StandIns.waitFor(() -> "钻石不足".equals(StandIns.toastText()), 3000));
        // The recharge dialog is looked up in the panel's child fragment manager, since that is
        // where it is found, not in the activity's.
        FragmentManager children = ((DialogFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("present")).getChildFragmentManager();
        assertTrue(StandIns.waitFor(() -> children.findFragmentByTag("recharge") != null, 1000));
        Dialog recharge = ((DialogFragment) children.findFragmentByTag("recharge")).getDialog();
        RecyclerView packs = (RecyclerView) StandIns.find(recharge, "recyclerView");
        // two diamond packs and the coin exchange
        assertTrue(StandIns.waitFor(() -> packs.getAdapter().getItemCount() == 3, 3000));
        // The refusal leaves the balance at 50 both in the inventory and in the panel.
        assertEquals(50, UserManager.getInstance().getInventory().getDiamondCount());
        assertEquals("50", text(panel, "diamond_num_tv"));
        // The first pack costs ¥6; paying through pay_ali posts a pre-order whose body names the
        // d6 product.
        cell(packs, 0).performClick();
        Dialog payment = ShadowDialog.getLatestDialog();
        assertEquals("¥6", text(payment, "pay_price_tv"));
        StandIns.find(payment, "pay_ali").performClick();
        assertTrue(StandIns.waitFor(() -> standIns.last("POST", "/v1/order/pre_order/ali") != null, 3000));
        assertEquals("productId=com.astralAge.wanya.d6", standIns.last("POST", "/v1/order/pre_order/ali").body);
    }

    @Test
    public void aGiftInARoomGoesOverTheSocket() throws Exception {
        Activity main = login();
        // signed in on the game socket (CValidateLogin)
        assertTrue(StandIns.waitFor(() -> standIns.game.last(1003) != null, 3000));
        // A condition that never holds just spends the full 300 ms of clock after the socket
        // sign-in, before the panel is opened.
        StandIns.waitFor(() -> false, 300);
        // First argument 3 with room number 100001: the gift goes out as the frame recorded under
        // 7002, and no /v1/gift POST is recorded.
        PresentDialog.newInstance(3, "100001", persons()).show(((FragmentActivity) main).getSupportFragmentManager(), "present");
        Dialog panel = panel((FragmentActivity) main);
        ((GridView) StandIns.find(panel, "gridView")).performItemClick(null, 1, 1);
        StandIns.find(panel, "btn_submit").performClick();
        assertTrue(StandIns.waitFor(() -> standIns.game.last(7002) != null, 3000));
        // The recorded bytes parse as CGiftGive: the second gift 2002, one unit, room 100001,
        // receiver 10002.
        Item.CGiftGive give = Item.CGiftGive.parseFrom(standIns.game.last(7002));
        assertEquals("2002", give.getGiftId());
        assertEquals(1, give.getGiftNum());
        assertEquals("100001", give.getRoomNo());
        assertEquals("10002", give.getReceiveId());
        assertNull(standIns.last("POST", "/v1/gift"));
    }

    // ---- helpers ----

    private Activity login() throws Exception {
        // Main connects the game socket once its permissions are granted
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        // Signs in by typing a phone number, requesting a code with get_auth_code, typing the code
        // and pressing the login button; the next activity must be MainActivity.
        Activity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((TextView) StandIns.find(activity, "tel_login_tel_edit")).setText("13800000000");
        StandIns.find(activity, "get_auth_code").performClick();
        ((TextView) StandIns.find(activity, "auth_code_edit")).setText("1234");
        StandIns.find(activity, "tel_login_btn").performClick();
        Activity main = StandIns.follow(activity, 1000);
        assertEquals(MainActivity.class, main.getClass());
        // A non-zero coin count shows that the account inventory has loaded before any test reads
        // balances.
        assertTrue(StandIns.waitFor(() -> UserManager.getInstance().getInventory().getCoinCount() > 0, 3000));
        return main;
    }

    /**
     * Wrapped in a new ArrayList because newInstance takes an ArrayList, and
     * Collections.singletonList gives a fixed one-element list of another type.
     */
    private static ArrayList<PersonPopItem> persons() {
        return new ArrayList<>(Collections.singletonList(
                PersonPopItem.create("10002", "小狼", "http://main-server.example/images/avatar_10002.png")));
    }

    /** The gift panel shown under the tag "present", once its gifts are in. */
    private static Dialog panel(FragmentActivity host) throws Exception {
        FragmentManager fragments = host.getSupportFragmentManager();
        assertTrue(StandIns.waitFor(() -> fragments.findFragmentByTag("present") != null, 1000));
        Dialog panel = ((DialogFragment) fragments.findFragmentByTag("present")).getDialog();
        assertNotNull(panel);
        // Ready only when the grid exists, has an adapter and holds at least one gift; the grid
        // view can be null while the dialog is still being built.
        assertTrue(StandIns.waitFor(() -> {
            View grid = StandIns.find(panel, "gridView");
            return grid != null && ((GridView) grid).getAdapter() != null && ((GridView) grid).getAdapter().getCount() > 0;
        }, 3000));
        return panel;
    }

    /** The list's cell at the position once laid out (frames are drawn as the clock moves on). */
    private static View cell(RecyclerView list, int position) {
        // Moves the main looper on in 20 ms steps, up to 50 times (about one second of clock),
        // until the holder for that position exists.
        for (int i = 0; i < 50 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the text of the view with that id name in the dialog; the view must be a TextView.
     */
    private static String text(Dialog dialog, String id) {
        return ((TextView) StandIns.find(dialog, id)).getText().toString();
    }
}
