/*
 * Drives the moments feature through MainActivity under Robolectric: publishing with photos, the
 * moments list, a post's detail, and comment actions. Each test logs in, opens a profile, switches
 * its pager to page 1, then clicks through the publish, detail, comment-menu and reply screens. It
 * checks widgets, adapter data and the requests StandIns recorded. The helpers imported from
 * ProfileTest move the main looper's clock (run, until) and start the screens the app asked for
 * (next), so a click that launches a screen must be followed by next before that screen is used.
 * The upload service only runs when runUploadService starts it, and the post request cannot appear
 * before that.
 */
package com.zenmelin.wanya.module.usercenter;

import static com.zenmelin.wanya.module.usercenter.ProfileTest.dialog;
import static com.zenmelin.wanya.module.usercenter.ProfileTest.next;
import static com.zenmelin.wanya.module.usercenter.ProfileTest.run;
import static com.zenmelin.wanya.module.usercenter.ProfileTest.text;
import static com.zenmelin.wanya.module.usercenter.ProfileTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenmelin.stub.ApiServer;
import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.http.result.PostItem;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.module.home.MainActivity;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.other.CommonReportActivity;
import com.zenmelin.wanya.module.usercenter.adapter.DynamicListAdapter;
import com.zenmelin.wanya.module.usercenter.ui.DynamicDetailActivity;
import com.zenmelin.wanya.module.usercenter.ui.DynamicPublishActivity;
import com.zenmelin.wanya.service.UploadImageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Moments: publish with photos through the upload service, the list, the detail with likes and comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MomentsTest {

    /**
     * Created fresh in setUp and stopped in tearDown, so each test reads only its own requests
     * through last(method, path) and api.requests().
     */
    private StandIns standIns;
    /**
     * The screen every test opens its first profile from; built after logIn.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        // The session goes into UserManager before MainActivity is built, so the activity is
        // created with user 10001 already set.
        ProfileTest.logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /**
     * self picks the own-profile route (openUserDetailWithFlag with true) over the chat route.
     * Either way the helper waits for the post-count request, lets 300 ms pass and moves the pager
     * to page 1. It then demands at least one post within 3 s, so it fails for a user whose list
     * stays empty.
     */
    private Activity openMoments(String uid, boolean self) throws Exception {
        if (self) {
            TransitionUtil.openUserDetailWithFlag(main, ChatOne.create("", "小玩家", uid), true);
        } else {
            TransitionUtil.openUserDetailFromChat(main, ChatOne.create("", "小狼", uid));
        }
        final Activity profile = next(main);
        // The count request marks the profile's load, and the extra 300 ms lets it settle before
        // the pager is touched.
        assertTrue(until(() -> standIns.last("GET", "/v1/social/post/count") != null, 3000));
        run(300);
        ((ViewPager) StandIns.find(profile, "message_view_pager")).setCurrentItem(1);
        assertTrue(until(() -> posts(profile).size() > 0, 3000));
        return profile;
    }

    private static RecyclerView list(Activity profile) {
        return (RecyclerView) StandIns.find(profile, "recyclerView");
    }

    /**
     * Reads the adapter's model list directly, so assertions see the PostItem fields rather than
     * the rows drawn on screen.
     */
    private static List<PostItem> posts(Activity profile) {
        return ((DynamicListAdapter) list(profile).getAdapter()).getData();
    }

    /** A photo in the gallery, as the album picker hands it back. */
    private static String photo(String name) throws Exception {
        // Writes a 40x30 PNG into the app's cache directory and returns its absolute path, the
        // form the picker result carries; calling again with the same name overwrites the file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The host's part for services: runs the upload the app asked for, as the system would; false when none was asked. */
    private static boolean runUploadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Started-service intents are taken in order and consumed. Any not aimed at
        // UploadImageService are dropped, and the first match is created and given one
        // startCommand with start id 1. Returns false once the queue is empty, so until polls
        // again.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (UploadImageService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(UploadImageService.class, intent).create().startCommand(0, 1);
                return true;
            }
        }
        return false;
    }

    @Test
    public void publishAPostWithTwoPhotosUploadsThemAndTheListShowsIt() throws Exception {
        final Activity profile = openMoments("10001", true);
        int before = posts(profile).size();
        // On the own profile the publish entry is shown; a test through the chat route would not
        // reach it.
        assertEquals(View.VISIBLE, StandIns.find(profile, "snapshoot_moment").getVisibility());
        StandIns.find(profile, "snapshoot_moment").performClick();
        Activity publish = next(profile);
        assertEquals(DynamicPublishActivity.class, publish.getClass());

        ((TextView) StandIns.find(publish, "inputView")).setText("周末开黑");
        // Permissions are granted before the add cell is clicked, so the click goes on to start
        // the picker that the lines below answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        RecyclerView photos = (RecyclerView) StandIns.find(publish, "recyclerView");
        // With nothing picked yet, child 0 is the add cell.
        photos.getChildAt(0).performClick();
        // the album picker answers with two pictures
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo("a.png"));
        picked.add(photo("b.png"));
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        run(200);
        // Two picked photos plus the add cell make 3 items.
        assertEquals(3, photos.getAdapter().getItemCount());
        // a picked photo fills its square cell before its image loads
        View image = ((android.view.ViewGroup) photos.getChildAt(1)).getChildAt(0);
        assertTrue(image.getHeight() > 0 && image.getHeight() == image.getWidth());

        StandIns.find(publish, "btnSubmit").performClick();
        final Activity publishing = publish;
        // A final copy is needed for the method reference; the publish screen closes before
        // anything is uploaded.
        assertTrue(until(publishing::isFinishing, 3000));
        // the pending post shows at once on top of the list
        assertTrue(until(() -> posts(profile).size() == before + 1, 3000));
        assertEquals("周末开黑", posts(profile).get(0).text);
        // The pending item is marked expanded, which tells it apart from the server's post checked
        // below.
        assertTrue(posts(profile).get(0).expanded);

        // Nothing is uploaded until this call runs the service; until retries while the start
        // intent has not been queued.
        assertTrue(until(MomentsTest::runUploadService, 3000));
        assertTrue(until(() -> standIns.last("POST", "/v1/social/post") != null, 10000));
        ApiServer.Request post = standIns.last("POST", "/v1/social/post");
        // The body must carry the text and a mediaUrls array of exactly two names, each of word
        // characters ending in .jpg, in that order and with nothing between them.
        assertTrue(post.body, post.body.contains("周末开黑") && post.body.matches(".*\"mediaUrls\":\\[\"\\w+\\.jpg\",\"\\w+\\.jpg\"\\].*"));
        int uploads = 0;
        for (ApiServer.Request r : standIns.api.requests()) {
            // Counts POSTs to the upload host: one per picked photo, so two photos give 2.
            uploads += "upload.qiniu.example".equals(r.host) && "POST".equals(r.method) ? 1 : 0;
        }
        assertEquals(2, uploads);
        // the server's post replaces the pending one, with its text
        assertTrue(until(() -> "p3".equals(posts(profile).get(0).postId) && !posts(profile).get(0).expanded, 3000));
        assertEquals("周末开黑", posts(profile).get(0).text);
    }

    /** Row i of a list, laid out with room for all its rows (some sit below the fold on the small screen). */
    static View row(RecyclerView list, int i) {
        // Measuring at exactly 360x1200 lays out rows that would fall below the 640dp screen, so
        // getChildAt(i) exists; i counts laid-out children from the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 1200);
        return list.getChildAt(i);
    }

    private static View child(View row, String id) {
        // Resolves the id name at run time in the app's package; an unknown name or a view without
        // that id gives null.
        return row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName()));
    }

    @Test
    public void aPostOpensItsDetailWhereALikeAndACommentGoOutAndTheListFollows() throws Exception {
        final Activity profile = openMoments("10002", false);
        // User 10002 has exactly two posts, and the first is the one opened below.
        assertEquals(2, posts(profile).size());
        row(list(profile), 0).performClick();
        final Activity detail = next(profile);
        assertEquals(DynamicDetailActivity.class, detail.getClass());
        assertTrue(until(() -> "今晚一起玩狼人杀吗？".equals(text(detail, "content")), 3000));
        // praise and discuss show the counts as text; they start at 3 and 1 and are checked again
        // after each action.
        assertEquals("3", text(detail, "praise"));
        assertEquals("1", text(detail, "discuss"));
        final RecyclerView comments = (RecyclerView) StandIns.find(detail, "recyclerView");
        assertTrue(until(() -> comments.getAdapter().getItemCount() >= 2, 3000));

        StandIns.find(detail, "praise").performClick();
        assertTrue(until(() -> "4".equals(text(detail, "praise")), 3000));
        ApiServer.Request like = standIns.last("POST", "/v1/social/like");
        assertTrue(like.body, like.body.contains("p1"));
        // The like is reflected back into the profile's list, so the list's first item must match
        // the detail (liked, 4) within 2 s.
        assertTrue(until(() -> posts(profile).get(0).liked && posts(profile).get(0).likeCount == 4, 2000));

        StandIns.find(detail, "discuss").performClick();
        assertTrue(until(() -> dialog(detail, "dynamic_input_dialog") != null, 2000));
        // The comment input is reached through the DialogFragment's view rather than the dialog's
        // window.
        View input = ((android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) detail)
                .getSupportFragmentManager().findFragmentByTag("dynamic_input_dialog")).getView();
        ((TextView) child(input, "et_input_content")).setText("算我一个");
        child(input, "btn_send").performClick();
        assertTrue(until(() -> standIns.last("POST", "/v1/social/comment") != null, 3000));
        ApiServer.Request comment = standIns.last("POST", "/v1/social/comment");
        assertTrue(comment.body, comment.body.contains("算我一个") && comment.body.contains("p1"));
        // The detail's count goes from 1 to 2 and the list's PostItem follows with commentCount 2.
        assertTrue(until(() -> "2".equals(text(detail, "discuss")), 3000));
        assertTrue(until(() -> posts(profile).get(0).commentCount == 2, 2000));

        // someone else's post: the menu reports it
        StandIns.find(detail, "title_bar_right_iv").performClick();
        assertTrue(until(() -> dialog(detail, "share_dialog") != null, 2000));
        // For someone else's post the menu entry reads 举报; clicking it opens the report screen
        // with the post id as msgId.
        assertEquals("举报", ((TextView) StandIns.find(dialog(detail, "share_dialog"), "deleteOrReport")).getText().toString());
        StandIns.find(dialog(detail, "share_dialog"), "deleteOrReport").performClick();
        Activity report = next(detail);
        assertEquals(CommonReportActivity.class, report.getClass());
        assertEquals("p1", report.getIntent().getStringExtra("msgId"));
    }

    /**
     * Opens user 10002's first post and waits for at least two rows: the post header plus at least
     * one comment.
     */
    private Activity openDetailOfFirstPost() throws Exception {
        final Activity profile = openMoments("10002", false);
        row(list(profile), 0).performClick();
        final Activity detail = next(profile);
        final RecyclerView comments = (RecyclerView) StandIns.find(detail, "recyclerView");
        assertTrue(until(() -> comments.getAdapter().getItemCount() >= 2, 3000));
        return detail;
    }

    /**
     * Returns the decor view of the tagged DialogFragment's window. It throws if the fragment or
     * its dialog is absent, so callers wait on dialog(...) first.
     */
    private static View dialogView(Activity activity, String tag) {
        return ((android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    @Test
    public void aCommentIsCopiedRepliedToAndItsRepliesShown() throws Exception {
        // the reply quotes a text that names its author again
        standIns.put("GET_v1_social_echo.json", standIns.read("GET_v1_social_echo.json").replace("\"我来！\"", "\"我来！@小玩家\""));
        final Activity detail = openDetailOfFirstPost();
        final RecyclerView comments = (RecyclerView) StandIns.find(detail, "recyclerView");
        // row 0 is the post's header, row 1 the comment c1
        row(comments, 1).performClick();
        assertTrue(until(() -> dialog(detail, "operate_dialog") != null, 2000));
        // text2 copies the comment's text, and the clipboard then holds exactly 我来！.
        child(dialogView(detail, "operate_dialog"), "text2").performClick();
        assertEquals("复制成功", StandIns.toastText());
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) detail.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("我来！", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The wait lets the first menu close. The next wait also checks isShowing, so a closed
        // earlier dialog still found by its tag does not count.
        run(600);
        row(comments, 1).performClick();
        assertTrue(until(() -> dialog(detail, "operate_dialog") != null && dialog(detail, "operate_dialog").isShowing(), 2000));
        // text1 opens the comment's thread screen.
        child(dialogView(detail, "operate_dialog"), "text1").performClick();
        final Activity thread = next(detail);
        assertEquals(com.zenmelin.wanya.module.usercenter.ui.DiscussReportActivity.class, thread.getClass());
        assertTrue(until(() -> "我来！".equals(text(thread, "content")), 3000));
        final RecyclerView replies = (RecyclerView) StandIns.find(thread, "recyclerView");
        assertTrue(until(() -> replies.getAdapter().getItemCount() >= 2 && standIns.last("GET", "/v1/social/echo") != null, 3000));
        // the name before the colon is marked, not the one in the quoted text
        assertEquals("@小玩家: 我来！@小玩家", ((TextView) child(row(replies, 1), "report")).getText().toString());
        // No click comes before this wait: the thread screen opens its input dialog by itself.
        assertTrue(until(() -> dialog(thread, "input_dialog") != null, 2000));
        View input = dialogView(thread, "input_dialog");
        ((TextView) child(input, "et_input_content")).setText("几点？");
        child(input, "btn_send").performClick();
        assertTrue(until(() -> standIns.last("POST", "/v1/social/echo") != null, 3000));
        ApiServer.Request reply = standIns.last("POST", "/v1/social/echo");
        // The reply goes out with the comment id c1 and the new text.
        assertTrue(reply.body, reply.body.contains("几点？") && reply.body.contains("c1"));
    }

    @Test
    public void ownCommentCanBeDeletedAndTheCountDrops() throws Exception {
        final Activity detail = openDetailOfFirstPost();
        final RecyclerView comments = (RecyclerView) StandIns.find(detail, "recyclerView");
        row(comments, 1).performClick();
        assertTrue(until(() -> dialog(detail, "operate_dialog") != null, 2000));
        View menu = dialogView(detail, "operate_dialog");
        // my own comment: delete, no report
        assertEquals(View.GONE, child(menu, "text3").getVisibility());
        child(menu, "text4").performClick();
        assertTrue(until(() -> standIns.last("DELETE", "/v1/social") != null, 3000));
        // After the delete the count label ends up as an empty string rather than a number.
        assertTrue(until(() -> "".equals(text(detail, "discuss")), 3000));
    }

    @Test
    public void publishRefusesAnEmptyPostKeepsADraftAndReportsAFailedUpload() throws Exception {
        final Activity profile = openMoments("10001", true);
        StandIns.find(profile, "snapshoot_moment").performClick();
        Activity publish = next(profile);
        // An empty post is refused with a toast and the screen stays open.
        StandIns.find(publish, "btnSubmit").performClick();
        assertEquals("请先完善需要发布的动态内容", StandIns.toastText());
        assertFalse(publish.isFinishing());

        // leaving with text asks, and "保留" keeps a draft that the screen shows next time
        ((TextView) StandIns.find(publish, "inputView")).setText("草稿一条");
        // Leaving with text shows a dialog whose btn_cancel reads 保留; pressing it closes the
        // screen and keeps the text as a draft.
        publish.onBackPressed();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("保留", ((TextView) StandIns.find(ask, "btn_cancel")).getText().toString());
        StandIns.find(ask, "btn_cancel").performClick();
        assertTrue(publish.isFinishing());
        // 500 ms pass before reopening, so the close completes before the draft is read back.
        run(500);
        StandIns.find(profile, "snapshoot_moment").performClick();
        final Activity again = next(profile);
        assertTrue(until(() -> "草稿一条".equals(text(again, "inputView")), 3000));

        // the server is down when the post goes out
        standIns.put("POST_v1_social_post.json", "");
        StandIns.find(again, "btnSubmit").performClick();
        assertTrue(until(again::isFinishing, 3000));
        assertTrue(until(MomentsTest::runUploadService, 3000));
        // The failure toast can only come after the service has run and the post request has been
        // sent, hence the long wait and the request check after it.
        assertTrue(until(() -> "动态发布异常".equals(StandIns.toastText()), 10000));
        assertNotNull(standIns.last("POST", "/v1/social/post"));
    }
}
