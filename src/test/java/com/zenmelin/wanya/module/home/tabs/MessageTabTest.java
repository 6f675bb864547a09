/*
 * Robolectric tests of the message tab and the screens it opens. messageTab logs in and switches
 * to the tab. Tests reach the tab's pages through the MessageFragment's child fragments, find list
 * rows by exact text, click them, and check rendered texts, toasts, the next screen from
 * StandIns.follow, and the requests recorded by standIns.last. Refusal paths are set up by
 * rewriting a response with standIns.put before login. The mail tests wait until
 * standIns.game.last(1003) is non-null before pushing a 5104 response, then watch the unread count
 * on the chats page.
 */
package com.zenmelin.wanya.module.home.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.module.home.AddFriendActivity;
import com.zenmelin.wanya.module.home.BlackListActivity;
import com.zenmelin.wanya.module.home.EmailListActivity;
import com.zenmelin.wanya.module.home.FriendListActivity;
import com.zenmelin.wanya.module.home.MessageFragment;
import com.zenmelin.wanya.module.home.PraiseListActivity;
import com.zenmelin.wanya.module.other.SettingsActivity;
import com.zenmelin.wanya.module.usercenter.ui.DiscussReportActivity;
import com.zenmelin.wanya.module.usercenter.ui.DynamicDetailActivity;
import com.zenmelin.wanya.module.usercenter.UserDetailActivityV2;
import com.zenmelin.wolf.common.protocol.Resp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Message tab: the mail and records rows, following and fans, mail, records, add friend, blacklist. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    /**
     * A fresh instance per test. Unlike HomeTest, setUp only builds it and tearDown only stops it.
     */
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /** Runs the main looper, its clock moving on, until the condition holds or the time is up. */
    private static boolean until(Callable<Boolean> condition, long millis) throws Exception {
        // The condition is checked between 50 ms steps. Callers that pass a condition that never
        // holds use this as a fixed pause of the given length.
        return StandIns.waitFor(condition, millis, 50);
    }

    /** Logs in on the phone login screen; Main with the message tab open. */
    private Activity messageTab() throws Exception {
        Activity activity = StandIns.phoneLogin(2000);
        StandIns.find(activity, "main_tab_message").performClick();
        // A 300 ms looper run after the tab click lets the tab's fragments attach before page and
        // messageFragment read them.
        until(() -> false, 300);
        return activity;
    }

    private static Fragment messageFragment(Activity main) {
        // The first MessageFragment found among main's fragments is returned. A missing one throws
        // AssertionError, so the test fails at this point rather than on a later null.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return f;
            }
        }
        throw new AssertionError("no message tab");
    }

    /** The root view of page i of the message tab's pager (0 chats, 1 following, 2 fans). */
    private static View page(Activity main, int i) {
        // get(i) throws when fewer than i+1 pages exist. getView gives null for a page whose view
        // has not been created.
        return messageFragment(main).getChildFragmentManager().getFragments().get(i).getView();
    }

    /** The list row (a direct child of the RecyclerView with this id under root) holding the text, or null. */
    private static View row(View root, String text) {
        // Only rows currently laid out are children of the list, so a row scrolled out of view is
        // not found. Callers poll until the row appears.
        RecyclerView list = root.findViewById(root.getResources().getIdentifier("recyclerView", "id", root.getContext().getPackageName()));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View v, String text) {
        // Exact equality, not contains: searching for 小狼 does not match a view showing 小狼赞了我的动态.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View child(View parent, String id) {
        return parent.findViewById(parent.getResources().getIdentifier(id, "id", parent.getContext().getPackageName()));
    }

    private static String text(View parent, String id) {
        return ((TextView) child(parent, id)).getText().toString();
    }

    private static void tapDialog(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed or replaced dialog fails this check instead of the click going to a closed
        // window.
        assertTrue(dialog.isShowing());
        StandIns.find(dialog, id).performClick();
    }

    @Test
    public void messageTabShowsTheRowsAndFollowingAndFansFollowAndUnfollow() throws Exception {
        Activity main = messageTab();
        View chats = page(main, 0);
        // The chats page fills from a later request, so its record line is polled for up to 5000
        // ms before the row titles are read.
        assertTrue(until(() -> "小狼赞了我的动态".equals(text(chats, "sys_conversation_txt_content")), 5000));
        assertEquals("通知", text(chats, "ease_msg_nickname"));
        assertEquals("评论和点赞", text(chats, "sys_msg_nickname"));

        // The pager's tabs are found by exact text inside the fragment's view, then clicked.
        findText(messageFragment(main).getView(), "关注").performClick();
        View following = page(main, 1);
        assertTrue(until(() -> row(following, "预言家") != null, 5000));
        assertNotNull(row(following, "小狼"));
        child(row(following, "预言家"), "relationView").performClick();
        // On a followed user the relation view asks for confirmation. btn_sure then sends a DELETE
        // to the follow path for 10003.
        tapDialog("btn_sure");
        assertTrue(until(() -> standIns.last("DELETE", "/v1/friendship/follow/10003") != null, 5000));

        findText(messageFragment(main).getView(), "粉丝").performClick();
        View fans = page(main, 2);
        assertTrue(until(() -> row(fans, "路人甲") != null, 5000));
        child(row(fans, "路人甲"), "relationView").performClick();
        // On a fan the same view follows at once, with no dialog, posting a body that contains
        // 10005.
        assertTrue(until(() -> standIns.last("POST", "/v1/friendship/follow") != null, 5000));
        assertTrue(standIns.last("POST", "/v1/friendship/follow").body.contains("10005"));
    }

    @Test
    public void friendListScreenShowsFansForTypeThreeAndFollowingForTypeOne() throws Exception {
        messageTab();
        // The type extra selects the list: 3 gives fans and 1 gives following.
        Activity fans = Robolectric.buildActivity(FriendListActivity.class,
                new Intent().putExtra("type", 3)).setup().get();
        assertTrue(until(() -> row(fans.getWindow().getDecorView(), "路人甲") != null, 5000));
        Activity following = Robolectric.buildActivity(FriendListActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        assertTrue(until(() -> row(following.getWindow().getDecorView(), "预言家") != null, 5000));
        // 路人甲 is a fan only, so its absence from the type-1 list shows the extra is not ignored.
        assertNull(row(following.getWindow().getDecorView(), "路人甲"));
    }

    @Test
    public void newMailIsSyncedListedReadClaimedAndDeleted() throws Exception {
        Activity main = messageTab();
        View chats = page(main, 0);
        assertTrue(until(() -> standIns.game.last(1003) != null, 5000));
        // The 5104 response is pushed only after the 1003 exchange is recorded. The unread count
        // must then reach 2.
        standIns.game.push(Resp.SResponse.newBuilder().setProtoNum(5104).build());
        assertTrue(until(() -> "2".equals(text(chats, "ease_conversation_unread")), 5000));

        child(chats, "wolf_rl").performClick();
        // StandIns.follow gives the screen started from main after the wolf_rl click.
        Activity mail = StandIns.follow(main, 500);
        assertEquals(EmailListActivity.class, mail.getClass());
        assertTrue(until(() -> "共 2 封邮件".equals(text(mail.getWindow().getDecorView(), "labeled")), 5000));

        // The gift mail: its attachments are claimed in one request.
        row(mail.getWindow().getDecorView(), "新手礼包").performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("新手礼包", ((TextView) StandIns.find(detail, "titleView")).getText().toString());
        // The gift mail's detail dialog shows two attachment views in its flexbox.
        assertEquals(2, ((ViewGroup) StandIns.find(detail, "flexboxLayout")).getChildCount());
        StandIns.find(detail, "btn_sure").performClick();
        assertTrue(until(() -> !detail.isShowing(), 5000));
        assertEquals("领取成功", StandIns.toastText());
        assertTrue(standIns.last("POST", "/v1/mail/draw").body.contains("mail-2"));
        // Claiming also counts the mail as read, so unread drops from 2 to 1.
        assertTrue(until(() -> "1".equals(text(chats, "ease_conversation_unread")), 5000));

        // Read the rest, then delete what is read.
        StandIns.find(mail, "title_bar_right_iv").performClick();
        until(() -> false, 200);
        // In the menu opened by title_bar_right_iv, text1 marks every mail read and confirms with
        // 已读取完毕.
        tapDialog("text1");
        assertTrue(until(() -> "已读取完毕".equals(StandIns.toastText()), 5000));
        // Once nothing is unread the count view may be hidden or show 0. Either passes.
        assertTrue(until(() -> child(chats, "ease_conversation_unread").getVisibility() != View.VISIBLE
                || "0".equals(text(chats, "ease_conversation_unread")), 5000));
        StandIns.find(mail, "title_bar_right_iv").performClick();
        until(() -> false, 200);
        tapDialog("cancel");
        // The menu's cancel item leads to a confirm dialog, and btn_sure on it deletes the read
        // mails, leaving 共 0 封邮件.
        tapDialog("btn_sure");
        assertTrue(until(() -> "共 0 封邮件".equals(text(mail.getWindow().getDecorView(), "labeled")), 5000));
        assertEquals("删除成功", StandIns.toastText());
    }

    @Test
    public void recordsOpenThePostOrTheComment() throws Exception {
        Activity main = messageTab();
        child(page(main, 0), "sys_rl").performClick();
        Activity records = StandIns.follow(main, 500);
        assertEquals(PraiseListActivity.class, records.getClass());
        View root = records.getWindow().getDecorView();
        assertTrue(until(() -> row(root, "小狼回复了我的评论") != null, 5000));

        // On a like record, look_for_more opens the post detail after a GET for post p1.
        child(row(root, "小狼赞了我的动态"), "look_for_more").performClick();
        Activity post = StandIns.follow(records, 500);
        assertEquals(DynamicDetailActivity.class, post.getClass());
        assertNotNull(standIns.last("GET", "/v1/social/post/p1"));

        // the list takes one tap per two seconds: back on Main, the records are opened again
        records.finish();
        child(page(main, 0), "sys_rl").performClick();
        Activity again = StandIns.follow(main, 500);
        View root2 = again.getWindow().getDecorView();
        assertTrue(until(() -> row(root2, "小狼回复了我的评论") != null, 5000));
        // On a reply record the same button opens the comment screen after a GET for comment c1.
        child(row(root2, "小狼回复了我的评论"), "look_for_more").performClick();
        Activity comment = StandIns.follow(again, 500);
        assertEquals(DiscussReportActivity.class, comment.getClass());
        assertNotNull(standIns.last("GET", "/v1/social/comment/c1"));
    }

    @Test
    public void addFriendByIdOpensTheProfileAndTheBlacklistUnblocks() throws Exception {
        Activity main = messageTab();
        child(messageFragment(main).getView(), "title_bar_right_iv").performClick();
        Activity add = StandIns.follow(main, 500);
        assertEquals(AddFriendActivity.class, add.getClass());
        ((TextView) StandIns.find(add, "idInput")).setText("10002");
        // A found ID opens the profile, and the add screen finishes behind it.
        StandIns.find(add, "btnSubmit").performClick();
        Activity profile = StandIns.follow(add, 500);
        assertEquals(UserDetailActivityV2.class, profile.getClass());
        assertTrue(add.isFinishing());

        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The blacklist is reached from settings by its visible text.
        clickText(settings, "黑名单");
        Activity blacks = StandIns.follow(settings, 500);
        assertEquals(BlackListActivity.class, blacks.getClass());
        View root = blacks.getWindow().getDecorView();
        assertTrue(until(() -> row(root, "捣蛋鬼") != null, 5000));
        child(row(root, "捣蛋鬼"), "btn_save").performClick();
        // btn_save on a blacklisted row unblocks 10007 and removes the row from the list.
        assertTrue(until(() -> row(root, "捣蛋鬼") == null, 5000));
        assertEquals("解除成功", StandIns.toastText());
        assertNotNull(standIns.last("DELETE", "/v1/friendship/unBlack/10007"));
    }

    @Test
    public void unclaimedGiftsStayUntilClaimedAndReadMailStaysReadAfterASync() throws Exception {
        // The draw response is made a refusal before login, so any claim in this test fails.
        standIns.put("POST_v1_mail_draw.json", "{\"code\":1,\"msg\":\"领取失败\",\"data\":null}");
        Activity main = messageTab();
        View chats = page(main, 0);
        assertTrue(until(() -> standIns.game.last(1003) != null, 5000));
        standIns.game.push(Resp.SResponse.newBuilder().setProtoNum(5104).build());
        assertTrue(until(() -> "2".equals(text(chats, "ease_conversation_unread")), 5000));
        child(chats, "wolf_rl").performClick();
        Activity mail = StandIns.follow(main, 500);
        View list = mail.getWindow().getDecorView();
        assertTrue(until(() -> row(list, "新手礼包") != null, 5000));

        // A gift mail can't be deleted before its gift is claimed.
        row(list, "新手礼包").performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        StandIns.find(gift, "btn_cancel").performClick();
        // btn_cancel is the delete action in the gift dialog. Before the gift is claimed it only
        // toasts, and the dialog stays open.
        assertEquals("请先领取附件", StandIns.toastText());
        assertTrue(gift.isShowing());
        // The server refuses the claim: the gift stays unclaimed, so still undeletable.
        StandIns.find(gift, "btn_sure").performClick();
        assertTrue(until(() -> !gift.isShowing(), 5000));
        // The refused claim still closes the dialog and shows the server's msg as the toast.
        assertEquals("领取失败", StandIns.toastText());
        row(list, "新手礼包").performClick();
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_cancel").performClick();
        // Reopening the gift mail and trying delete again gives the same toast, showing it is
        // still unclaimed.
        assertEquals("请先领取附件", StandIns.toastText());
        ShadowDialog.getLatestDialog().dismiss();

        // The plain mail is read; the next sync brings nothing back as unread.
        row(list, "欢迎来到玩呀").performClick();
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_sure").performClick();
        assertTrue(until(() -> "1".equals(text(chats, "ease_conversation_unread")), 5000));
        standIns.game.push(Resp.SResponse.newBuilder().setProtoNum(5104).build());
        // A 500 ms run gives the second 5104 push time to sync before the count and the mail total
        // are read again.
        until(() -> false, 500);
        assertEquals("1", text(chats, "ease_conversation_unread"));
        assertEquals("共 2 封邮件", text(list, "labeled"));
    }

    @Test
    public void deletedPostsAndCommentsAreHandled() throws Exception {
        // Both lookups are made to answer code 525 with a deleted message before login.
        standIns.put("GET_v1_social_post_p1.json", "{\"code\":525,\"msg\":\"动态已删除\",\"data\":null}");
        standIns.put("GET_v1_social_comment_c1.json", "{\"code\":525,\"msg\":\"评论已删除\",\"data\":null}");
        Activity main = messageTab();
        child(page(main, 0), "sys_rl").performClick();
        Activity records = StandIns.follow(main, 500);
        View root = records.getWindow().getDecorView();
        assertTrue(until(() -> row(root, "小狼赞了我的动态") != null, 5000));
        child(row(root, "小狼赞了我的动态"), "look_for_more").performClick();
        assertTrue(until(() -> "该动态已被删除".equals(StandIns.toastText()), 5000));
        // follow returns records itself, meaning nothing new started after the deleted post's
        // toast.
        assertEquals(records, StandIns.follow(records, 300));

        // A deleted comment falls back to its post.
        records.finish();
        child(page(main, 0), "sys_rl").performClick();
        Activity again = StandIns.follow(main, 500);
        View root2 = again.getWindow().getDecorView();
        assertTrue(until(() -> row(root2, "小狼回复了我的评论") != null, 5000));
        child(row(root2, "小狼回复了我的评论"), "look_for_more").performClick();
        // The deleted comment opens its post's detail screen instead.
        assertEquals(DynamicDetailActivity.class, StandIns.follow(again, 500).getClass());
    }

    @Test
    public void addFriendAndUnblockRefusalsLeaveThingsAsTheyWere() throws Exception {
        standIns.put("DELETE_v1_friendship_unBlack_10007.json", "{\"code\":1,\"msg\":\"操作失败\",\"data\":null}");
        standIns.put("GET_v1_users_99999.json", "{\"code\":404,\"msg\":\"用户不存在\",\"data\":null}");
        messageTab();
        Activity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        StandIns.find(add, "btnSubmit").performClick();
        // Submitting with an empty ID only toasts 请输入ID.
        assertEquals("请输入ID", StandIns.toastText());
        ((TextView) StandIns.find(add, "idInput")).setText("99999");
        StandIns.find(add, "btnSubmit").performClick();
        assertTrue(until(() -> "用户不存在".equals(StandIns.toastText()), 5000));
        assertFalse(add.isFinishing());
        // The unknown user 99999 leaves the add screen open and starts nothing, so follow returns
        // the same activity.
        assertEquals(add, StandIns.follow(add, 300));

        Activity blacks = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        View root = blacks.getWindow().getDecorView();
        assertTrue(until(() -> row(root, "捣蛋鬼") != null, 5000));
        child(row(root, "捣蛋鬼"), "btn_save").performClick();
        assertTrue(until(() -> "解除失败".equals(StandIns.toastText()), 5000));
        // The refused unblock toasts 解除失败, not the server's 操作失败, and the row stays in the list.
        assertNotNull(row(root, "捣蛋鬼"));
    }

    private static void clickText(Activity activity, String text) {
        View v = findText(activity.getWindow().getDecorView(), text);
        // The text is the assertion message, so a missing label is named in the failure.
        assertNotNull(text, v);
        v.performClick();
    }

    private static View findText(View v, String text) {
        // Exact match, depth-first, first found wins. clickText and the tab switching above depend
        // on this order when two views share a text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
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
}
