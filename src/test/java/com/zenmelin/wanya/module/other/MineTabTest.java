package com.zenmelin.wanya.module.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.manager.EmailManager;
import com.zenmelin.wanya.manager.GameSession;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.db.pojo.AppEmail;
import com.zenmelin.wanya.module.basic.PhotoViewActivity;
import com.zenmelin.wanya.module.basic.PhotoViewerActivity;
import com.zenmelin.wanya.module.basic.VideoActivity;
import com.zenmelin.wanya.module.basic.WebViewActivity;
import com.zenmelin.wanya.module.basic.album.AlbumPicker;
import com.zenmelin.wanya.module.friend.InviteOnlineFriendActivity;
import com.zenmelin.wanya.module.home.CropImageActivity;
import com.zenmelin.wanya.module.home.RedeemActivity;
import com.zenmelin.wanya.module.loginv2.ui.LoginActivity;
import com.zenmelin.wanya.module.other.help.GameHelpActivity;
import com.zenmelin.wanya.service.ShareService;
import com.zenmelin.wanya.widget.dialog.InviteFriendDialog;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Room;

import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import javax.imageio.ImageIO;

/** Mine tab: redeem, invite code, feedback, help, settings; room share and invite. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        // Two tests set the game type, so clearing it makes "outside a game" the starting case of
        // every test.
        GameSession.getInstance().setGameType(null);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /** Runs the main looper, its clock moving on, until the condition holds or the time is up. */
    private static boolean until(Callable<Boolean> condition, long millis) throws Exception {
        return StandIns.waitFor(condition, millis, 50);
    }

    /** Logs in on the phone login screen; Main with the mine tab open. */
    private Activity mineTab() throws Exception {
        Activity activity = StandIns.phoneLogin(2000);
        StandIns.find(activity, "main_tab_mine").performClick();
        // Gives the tab time to lay out before tests look for its rows.
        until(() -> false, 200);
        return activity;
    }

    /** Taps the view showing this text on the screen and returns the screen it opens. */
    private static Activity open(Activity from, String text) throws Exception {
        // Finds the first shown TextView whose text equals this one exactly.
        View v = findText(from.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        // the row that takes the tap
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // When the tap starts no screen, this returns the starting screen itself, which the update
        // check relies on.
        return StandIns.follow(from, 500);
    }

    private static View findText(View v, String text) {
        // Only shown views match, so a hidden tab's label with the same text is skipped.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, String id) {
        return ((TextView) StandIns.find(activity, id)).getText().toString();
    }

    /**
     * Fails at once if the newest dialog is not showing, before looking up the view in it.
     */
    private static View dialogView(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return StandIns.find(dialog, id);
    }

    /**
     * Runs the last service the app started the way Android runs an IntentService: on a worker
     * thread (the home screen's earlier watermark prefetch is left out).
     */
    private static void runStartedService() {
        // Empties the queue of started services and keeps only the last, since earlier starts sit
        // ahead of it.
        Intent last = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            last = next;
        }
        final Intent intent = last;
        assertNotNull(intent);
        assertEquals(ShareService.class.getName(), intent.getComponent().getClassName());
        // create() runs the service's onCreate; onHandleIntent is protected in IntentService, so
        // it is reached by reflection.
        final ShareService service = Robolectric.buildIntentService(ShareService.class, intent).create().get();
        // A worker thread, as IntentService uses; whatever the service posts back to the main
        // thread then needs the tests' until loops to run.
        new Thread(() -> {
            try {
                Method handle = ShareService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
            } catch (ReflectiveOperationException e) {
                // An exception here fails only this thread, not the test, which then fails by
                // timing out in its wait.
                throw new IllegalStateException(e);
            }
        }).start();
    }

    @Test
    public void mineTabRedeemsAKeyAndRegistersAnInviterOrSharesOwnCode() throws Exception {
        Activity main = mineTab();
        // The UID label fills in once the profile arrives; the invite step relies on the logged-in
        // user 10001.
        assertTrue(until(() -> "UID:10001".equals(text(main, "user_id")), 5000));

        Activity redeem = open(main, "兑换中心");
        assertEquals(RedeemActivity.class, redeem.getClass());
        ((TextView) StandIns.find(redeem, "inputView")).setText("WANYA2024");
        StandIns.find(redeem, "btn_submit").performClick();
        assertTrue(until(() -> "领取成功".equals(StandIns.toastText()), 5000));
        assertNotNull(standIns.last("GET", "/v1/activity/cdkey/WANYA2024"));
        // A successful redeem empties the input, whereas the wrong-key test checks that a failure
        // keeps it.
        assertEquals("", text(redeem, "inputView"));

        Activity invite = open(main, "邀请奖励");
        ((TextView) StandIns.find(invite, "inputView")).setText("10002");
        StandIns.find(invite, "btn_sure").performClick();
        assertTrue(until(() -> "提交成功!".equals(StandIns.toastText()), 5000));
        assertTrue(standIns.last("POST", "/v1/inviteCode").body.contains("10002"));

        // Own code: a watermarked picture with the UID, offered to the share platforms.
        StandIns.find(invite, "share_invite_code_btn").performClick();
        // The tap started ShareService, and running it is what leads to the share dialog.
        runStartedService();
        assertTrue(until(() -> ((FragmentActivity) invite).getSupportFragmentManager().findFragmentByTag("share_dialog") != null, 5000));
        // The share config must have been fetched on the way to the dialog.
        assertNotNull(standIns.last("GET", "/wanya/share_json.txt"));
        dialogView("qq_zone_share").performClick();
        // Sharing to a platform does not succeed under the test and is reported by a toast.
        assertTrue(until(() -> "分享失败".equals(StandIns.toastText()), 5000));
    }

    @Test
    public void mineTabSendsFeedbackAndOpensHelpVideos() throws Exception {
        Activity main = mineTab();
        Activity feedback = open(main, "问题反馈");
        assertEquals(FeedbackActivity.class, feedback.getClass());
        StandIns.find(feedback, "title_bar_right_iv").performClick();
        until(() -> false, 100);
        // The title bar icon opens a dialog, whose cancel button label is checked before it is
        // closed.
        assertEquals("知道了", ((TextView) dialogView("btn_cancel")).getText().toString());
        dialogView("btn_cancel").performClick();

        // A feedback type is picked by its label; without one, submit is refused, as the
        // empty-entries test shows.
        findText(feedback.getWindow().getDecorView(), "游戏问题").performClick();
        ((TextView) StandIns.find(feedback, "inputView")).setText("进不去房间");
        StandIns.find(feedback, "btn_sure").performClick();
        // The screen finishing is the sign that the send succeeded.
        assertTrue(until(feedback::isFinishing, 5000));
        assertEquals("非常感谢您的反馈!", StandIns.toastText());
        assertTrue(standIns.last("POST", "/v1/feedback").body.contains("进不去房间"));
        // Local mails are loaded on the io scheduler and the first list is awaited; the first mail
        // must carry the feedback receipt title.
        List<AppEmail> mails = EmailManager.getInstance().loadLocalEmails().subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals("反馈已收到", mails.get(0).emailTitle);

        Activity help = open(main, "游戏帮助");
        assertEquals(GameHelpActivity.class, help.getClass());
        assertTrue(until(() -> findText(help.getWindow().getDecorView(), "新手入门") != null, 5000));
        ((View) findText(help.getWindow().getDecorView(), "新手入门").getParent()).performClick();
        Activity video = StandIns.follow(help, 500);
        assertEquals(VideoActivity.class, video.getClass());
    }

    @Test
    public void settingsSwitchNotificationsOpenTheProtocolAndAboutAndLogOut() throws Exception {
        Activity main = mineTab();
        Activity settings = open(main, "设置");
        assertEquals(SettingsActivity.class, settings.getClass());

        Activity notify = open(settings, "消息通知");
        assertEquals(NotificationSettingActivity.class, notify.getClass());
        ((CompoundButton) StandIns.find(notify, "switch_chat_message")).setChecked(false);
        assertFalse(ProfileStorageUtil.isChatMessageFlag());
        assertTrue(until(() -> standIns.last("POST", "/v1/setting/push") != null, 5000));
        // The setting is sent in the query string, not the body, with open=false and type=1.
        assertEquals("open=false&type=1", standIns.last("POST", "/v1/setting/push").query);

        Activity protocol = open(settings, "用户协议");
        assertEquals(WebViewActivity.class, protocol.getClass());
        assertEquals("用户协议", text(protocol, "app_title"));
        // The WebView is found by type, as no id is used for it here.
        WebView web = (WebView) findWebView(protocol.getWindow().getDecorView());
        // The shadow records the last URL loaded; only the file name at its end is checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("user_protocol.html"));

        Activity about = open(settings, "关于我们");
        assertEquals(AboutActivity.class, about.getClass());
        assertTrue(text(about, "tv_version").startsWith("玩"));

        // The update check opens no screen, so open returns settings itself, and the result shows
        // as a toast.
        assertEquals(settings, open(settings, "检查更新"));
        assertTrue(until(() -> "当前是最新版本".equals(StandIns.toastText()), 5000));

        // Login opens only after the logout is confirmed in the dialog.
        StandIns.find(settings, "btn_logout").performClick();
        dialogView("btn_sure").performClick();
        Activity login = StandIns.follow(settings, 1000);
        assertEquals(LoginActivity.class, login.getClass());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    /**
     * Depth-first search returning the first WebView in the tree, or null.
     */
    private static View findWebView(View v) {
        if (v instanceof WebView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findWebView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emptyOrWrongEntriesAreRefused() throws Exception {
        mineTab();
        // mineTab logs in first; the screens are then built directly rather than opened from the
        // tab.
        Activity redeem = Robolectric.buildActivity(RedeemActivity.class).setup().get();
        StandIns.find(redeem, "btn_submit").performClick();
        assertEquals("请输入CDKey", StandIns.toastText());
        ((TextView) StandIns.find(redeem, "inputView")).setText("WRONGKEY");
        StandIns.find(redeem, "btn_submit").performClick();
        assertTrue(until(() -> "兑换码无效".equals(StandIns.toastText()), 5000));
        // A failed redeem keeps the entered key for another try.
        assertEquals("WRONGKEY", text(redeem, "inputView"));

        Activity invite = Robolectric.buildActivity(RegisterInviteActivity.class).setup().get();
        StandIns.find(invite, "btn_sure").performClick();
        assertEquals("请输入用户id", StandIns.toastText());

        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((TextView) StandIns.find(feedback, "inputView")).setText("没有选类型");
        StandIns.find(feedback, "btn_sure").performClick();
        assertEquals("请选择反馈类型", StandIns.toastText());

        // Runs the looper, so any request that was sent would be recorded before the checks.
        until(() -> false, 300);
        // WRONGKEY was sent, so this exact path only checks that the empty key never reached the
        // server.
        assertNull(standIns.last("GET", "/v1/activity/cdkey/"));
        assertNull(standIns.last("POST", "/v1/inviteCode"));
        assertNull(standIns.last("POST", "/v1/feedback"));
    }

    @Test
    public void roomInvitePanelInvitesAnOnlineFriendAndSharesTheRoom() throws Exception {
        Activity main = mineTab();
        assertTrue(until(() -> standIns.game.last(1003) != null, 5000));
        InviteFriendDialog invite = InviteFriendDialog.newInstance("100001", "小玩家", "");
        InviteFriendDialog.showFragment((FragmentActivity) main, invite, "invite");
        until(() -> false, 200);

        // This view in the panel opens the screen that lists online friends.
        dialogView("friendView").performClick();
        Activity friends = StandIns.follow(main, 500);
        assertEquals(InviteOnlineFriendActivity.class, friends.getClass());
        assertTrue(until(() -> findText(friends.getWindow().getDecorView(), "邀请") != null, 5000));
        View button = findText(friends.getWindow().getDecorView(), "邀请");
        button.performClick();
        // The invite goes over the game socket under 4014; its bytes parse as CInviteFriend with
        // the room and the friend's id.
        assertTrue(until(() -> standIns.game.last(4014) != null, 5000));
        Room.CInviteFriend sent = Room.CInviteFriend.parseFrom(standIns.game.last(4014));
        assertEquals("100001", sent.getRoomNo());
        assertEquals("10002", sent.getUserId());
        // After one tap the button changes its label and is disabled.
        assertEquals("已邀请", ((TextView) button).getText().toString());
        assertFalse(button.isEnabled());

        // Back in the room's invite panel: outside a game the share fails and the panel hears of
        // it; in a werewolf room the room's picture is made.
        friends.finish();
        // The panel is the DialogFragment's own dialog, still open once the friends screen is
        // finished.
        Dialog panel = invite.getDialog();
        StandIns.find(panel, "thirdShareButton").performClick();
        // With the game type cleared in setUp, the share fails at once with a toast.
        assertEquals("分享失败", StandIns.toastText());
        GameSession.getInstance().setGameType(Defined.GameType.SINGLE);
        StandIns.find(panel, "thirdShareButton").performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Skips every start marked download-only; getBooleanExtra defaults to true, so starts
        // without the extra are skipped as well. If no other start is queued, share ends up null.
        while (share != null && share.getBooleanExtra(ShareService.EXTRA_ONLY_DOWNLOAD, true)) {
            share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals("100001", share.getStringExtra(ShareService.EXTRA_ROOM_NO));
        // With the SINGLE type, the started share carries the game name lrs.
        assertEquals("lrs", share.getStringExtra(ShareService.EXTRA_GAME_NAME));
    }

    @Test
    public void withNoFriendOnlineTheRoomIsSharedAsAPicture() throws Exception {
        GameSession.getInstance().setGameType(Defined.GameType.SINGLE);
        // A friend list reply with a count of 0 and no items brings up the option to invite others
        // instead.
        standIns.put("GET_v1_friendship_friends.json", "{\"code\":0,\"msg\":\"\",\"data\":{\"count\":0,\"next\":\"\",\"items\":[]}}");
        Activity main = mineTab();
        InviteOnlineFriendActivity.start(main, "100001", "小玩家", "");
        // The static start only queues the screen; startNext builds it.
        Activity friends = StandIns.startNext();
        assertTrue(until(() -> findText(friends.getWindow().getDecorView(), "邀请其他人") != null, 5000));
        findText(friends.getWindow().getDecorView(), "邀请其他人").performClick();
        runStartedService();
        assertTrue(until(() -> ((FragmentActivity) friends).getSupportFragmentManager().findFragmentByTag("share_dialog") != null, 5000));
        dialogView("qq_share").performClick();
        assertTrue(until(() -> "分享失败".equals(StandIns.toastText()), 5000));
    }

    /** The device's pictures, as the media store lists them: the files in {@link #pictures}. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static, so the test can fill it before Robolectric creates the provider; it outlives
         * each test, which is why the picture test clears it first.
         */
        static final List<String> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row fills only the first column, so the album's projection must list the path
            // column first; a MatrixCursor refuses a row with more values than columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : pictures) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every entry is reported as PNG, matching the files that picture writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Read-only: inserts give null, and deletes and updates change 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a 120x90 all-black PNG into the cache dir and returns its absolute path, giving the
     * album, crop and viewer a real file to decode; a second call with the same name overwrites
     * the file.
     */
    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    @Test
    public void aPictureIsPickedFromTheAlbumCroppedAndViewed() throws Exception {
        MediaStoreStandIn.pictures.clear();
        MediaStoreStandIn.pictures.add(picture("a.png"));
        MediaStoreStandIn.pictures.add(picture("b.png"));
        // Registers the provider under the media store's authority, so the album's query reaches
        // it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Activity main = mineTab();

        // A count of 2, no camera tile, and 102 as the request code.
        AlbumPicker.create().count(2).camera(false).build().start(main, 102);
        Activity album = StandIns.startNext();
        // The album grid is the root view of the first fragment.
        RecyclerView grid = (RecyclerView) ((FragmentActivity) album).getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(until(() -> grid.getChildCount() == 2, 5000));
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // With pictures chosen, the title bar's right button shows its save label.
        assertEquals("保存", text(album, "title_bar_right_tv"));
        StandIns.find(album, "title_bar_right_tv").performClick();
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        ArrayList<String> picked = shadowOf(album).getResultIntent().getStringArrayListExtra("select_result");
        // The result equals the provider's list in order, so both taps were kept in the order they
        // were made.
        assertEquals(MediaStoreStandIn.pictures, picked);

        CropImageActivity.start(main, picked.get(0), 103);
        Activity crop = StandIns.startNext();
        // Gives the crop screen time to load the picture before it is saved.
        until(() -> false, 500);
        StandIns.find(crop, "title_bar_right_tv").performClick();
        assertTrue(until(crop::isFinishing, 5000));
        String cropped = shadowOf(crop).getResultIntent().getStringExtra("crop_result");
        // The crop result is the path to a file that was actually written.
        assertTrue(new File(cropped).exists());

        PhotoViewerActivity.start(main, picked, 1);
        Activity viewer = StandIns.startNext();
        ViewPager pager = (ViewPager) StandIns.find(viewer, "viewpager");
        assertEquals(2, pager.getAdapter().getCount());
        // The viewer opens at index 1, the second of the two pictures.
        assertEquals(1, pager.getCurrentItem());

        // The full-screen preview closes on a tap.
        PhotoViewActivity.start(main, picked);
        Activity preview = StandIns.startNext();
        ViewPager banner = (ViewPager) StandIns.find(preview, "bannerViewPager");
        // For two pictures the banner's adapter reports 4 pages.
        assertEquals(4, banner.getAdapter().getCount());
        until(() -> false, 200);
        ((ViewGroup) banner).getChildAt(0).performClick();
        // Tapping the first page finishes the preview at once.
        assertTrue(preview.isFinishing());
    }
}
