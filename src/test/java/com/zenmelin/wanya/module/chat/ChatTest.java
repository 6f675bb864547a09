/*
 * Robolectric tests that drive the chat screens through the app's own entry points and then read
 * the rendered views. login() goes from PhoneLoginActivity to MainActivity and waits until
 * ChatManager is connected to the IM as ME. openChat() then starts ChatActivity for user 10002 as
 * a profile's chat button would. ImHub.deliver injects messages from WOLF to ME, and
 * ImHub.takePending returns what the app sent to WOLF. StandIns records the HTTP requests, so
 * tests check the POSTs the screens make. Lists refresh after a delay, so view checks go through
 * until(), and the helpers at the end read rows, texts and ids off the shown RecyclerViews.
 */
package com.zenmelin.wanya.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.app.chat.adapter.EaseConversationAdapter;
import com.zenmelin.app.chat.model.MessageExtras;
import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.event.MessageInfo;
import com.zenmelin.wanya.manager.SessionCounter;
import com.zenmelin.wanya.module.home.ChatActivity;
import com.zenmelin.wanya.module.home.MainActivity;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.loginv2.ui.PhoneLoginActivity;
import com.zenmelin.wanya.module.usercenter.UserDetailActivityV2;

import io.rong.imlib.ImHub;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat module from the running app: the Message tab's conversations, the one-to-one chat, the
 * rows of its thread, the followed notice. The IM replacement (ImHub) plays user 10002.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * IM user ids carry the env prefix that buildEnvKey adds; the screens and ChatOne use only the
     * numeric part, such as "10002".
     */
    private static final String ME = "prod_10001";
    private static final String WOLF = "prod_10002";

    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        // Each test gets new servers, an empty ImHub and no cached chat partner. The test for a
        // chat without a partner relies on the cache being null.
        standIns = new StandIns();
        ImHub.reset();
        ChatManager.getInstance().getUserCache().setChatUser(null);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void messageTabListsConversationsTapOpensTheChatLongPressDeletes() throws Exception {
        Activity main = login();
        // Two texts from one sender make one conversation row, which shows the later text and an
        // unread count of 2.
        ImHub.deliver(WOLF, ME, TextMessage.obtain("在吗"));
        ImHub.deliver(WOLF, ME, TextMessage.obtain("一起玩狼人杀"));
        StandIns.find(main, "main_tab_message").performClick();
        RecyclerView list = conversations(main);
        assertTrue(until(() -> rows(list).size() == 1));
        View row = rows(list).get(0);
        assertEquals("昵称10002", text(row, "ease_msg_nickname"));
        assertEquals("一起玩狼人杀", text(row, "ease_conversation_txt_content"));
        assertEquals("2", text(row, "ease_conversation_unread"));
        View dot = StandIns.find(main, "main_tab_message_dot");
        // The tab dot shows while messages are unread, and it hides once the chat has been opened
        // and read.
        assertTrue(until(() -> dot.getVisibility() == View.VISIBLE));

        row.performClick();
        // Returns the activity that the row click started, so the test goes on in the chat screen.
        Activity chat = StandIns.startNext();
        assertEquals(ChatActivity.class, chat.getClass());
        RecyclerView thread = (RecyclerView) StandIns.find(chat, "recyclerView");
        assertTexts(thread, "content", "在吗", "一起玩狼人杀");
        assertTrue(until(() -> dot.getVisibility() == View.GONE));
        // Closing the chat brings the conversation list back for the long-press step.
        chat.finish();

        rows(list).get(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the long-press dialog is the delete action; the conversation must leave both
        // the adapter's data and the shown rows.
        dialog.getListView().performItemClick(null, 0, 0);
        assertTrue(until(() -> ((EaseConversationAdapter) list.getAdapter()).getData().isEmpty() && rows(list).isEmpty()));
    }

    @Test
    public void aChatWithoutAPartnerClosesWithItsNotice() throws Exception {
        login();
        // Built with no ChatOne extra, and with the cached partner cleared in setUp, ChatActivity
        // finishes right away and shows its toast.
        Activity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        assertTrue(chat.isFinishing());
        assertEquals("聊天对象不存在", StandIns.toastText());
    }

    @Test
    public void chatSendsTextWithItsStatusAndShowsTheReplyTheIMDelivers() throws Exception {
        Activity main = login();
        Activity chat = openChat(main);
        TextView input = (TextView) StandIns.find(chat, "idInput");
        View send = StandIns.find(chat, "btn_send");
        // Send is enabled only while the input has text; sending clears the input, which turns the
        // button off again.
        assertFalse(send.isEnabled());
        input.setText("今晚开黑吗");
        assertTrue(send.isEnabled());
        send.performClick();
        assertEquals("", input.getText().toString());
        assertFalse(send.isEnabled());

        RecyclerView thread = (RecyclerView) StandIns.find(chat, "recyclerView");
        assertTexts(thread, "content", "今晚开黑吗");
        // The status view stays hidden for a message the IM accepted.
        assertEquals(View.GONE, thread.getChildAt(0).findViewById(id(chat, "ease_msg_send_status")).getVisibility());
        // takePending returns what the IM holds for WOLF. Exactly one message arrives, and it
        // carries the sender's name in its user info.
        List<Message> sent = ImHub.takePending(WOLF);
        assertEquals(1, sent.size());
        assertEquals("今晚开黑吗", ((TextMessage) sent.get(0).getContent()).getContent());
        assertEquals("小玩家", sent.get(0).getContent().getUserInfo().getName());
        // The text is also posted to /v1/chat; until waits because the request is sent
        // asynchronously.
        assertTrue(until(() -> standIns.last("POST", "/v1/chat") != null));
        assertTrue(standIns.last("POST", "/v1/chat").body.contains("今晚开黑吗"));

        // deliver returns true when the IM accepts the message, unlike the blocked case below.
        assertTrue(ImHub.deliver(WOLF, ME, TextMessage.obtain("好呀")));
        assertTexts(thread, "content", "今晚开黑吗", "好呀");

        // the partner's avatar opens the partner's profile
        thread.getChildAt(1).findViewById(id(chat, "user_avatar_rl")).performClick();
        // The avatar click starts the profile directly; its ChatOne carries the uid without the
        // env prefix.
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDetailActivityV2.class.getName(), profile.getComponent().getClassName());
        assertEquals("10002", ((ChatOne) profile.getParcelableExtra("chatOne")).encoded);
    }

    @Test
    public void chatLoadsOlderMessagesWhenScrolledToTheTop() throws Exception {
        Activity main = login();
        for (int i = 1; i <= 25; i++) {
            ImHub.deliver(WOLF, ME, TextMessage.obtain("消息" + i));
        }
        Activity chat = openChat(main);
        RecyclerView thread = (RecyclerView) StandIns.find(chat, "recyclerView");
        // Of 25 messages, the first load shows 20; scrolling to the top loads the other 5, and a
        // second scroll brings the oldest into view.
        assertTrue(until(() -> thread.getAdapter().getItemCount() == 20));
        thread.scrollToPosition(0);
        assertTrue(until(() -> thread.getAdapter().getItemCount() == 25));
        thread.scrollToPosition(0);
        assertTrue(until(() -> texts(thread, "content").contains("消息1")));
    }

    @Test
    public void chatSendsAGiftFromThePresentPanel() throws Exception {
        Activity main = login();
        Activity chat = openChat(main);
        StandIns.find(chat, "btn_present").performClick();
        android.support.v4.app.FragmentManager fragments = ((FragmentActivity) chat).getSupportFragmentManager();
        // The gift panel is a DialogFragment added under the tag "present"; its grid fills
        // asynchronously, hence the wait before picking item 0.
        assertTrue(until(() -> fragments.findFragmentByTag("present") != null));
        Dialog panel = ((android.support.v4.app.DialogFragment) fragments.findFragmentByTag("present")).getDialog();
        GridView gifts = (GridView) StandIns.find(panel, "gridView");
        assertTrue(until(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() > 0));
        gifts.performItemClick(null, 0, 0);
        StandIns.find(panel, "btn_submit").performClick();

        assertTrue(until(() -> standIns.last("POST", "/v1/gift") != null));
        // The first gift in the grid has id 2001. The purchase is posted to /v1/gift, a row is
        // added to the thread, and the IM text carries the gift id in its extra.
        assertTrue(standIns.last("POST", "/v1/gift").body.contains("2001"));
        RecyclerView thread = (RecyclerView) StandIns.find(chat, "recyclerView");
        assertTexts(thread, "content", "送你一朵玫瑰");
        List<Message> sent = ImHub.takePending(WOLF);
        assertEquals(1, sent.size());
        assertTrue(((TextMessage) sent.get(0).getContent()).getExtra().contains("\"giftId\":\"2001\""));
    }

    @Test
    public void roomInviteCardShowsItsTextAndATapAsksToJoinThatRoom() throws Exception {
        Activity main = login();
        Activity chat = openChat(main);
        TextMessage invite = TextMessage.obtain("");
        // message_sub_type 2 marks a room invite; the card shows the extra's "message", since the
        // text content is empty.
        invite.setExtra("{\"message_sub_type\":2,\"roomNo\":\"100234\",\"message\":\"来我的语音房玩\",\"cover\":\"\"}");
        ImHub.deliver(WOLF, ME, invite);
        RecyclerView thread = (RecyclerView) StandIns.find(chat, "recyclerView");
        assertTexts(thread, "content_txt", "来我的语音房玩");

        JoinRequests joins = new JoinRequests();
        EventBus.getDefault().register(joins);
        try {
            // A tap posts one MessageInfo on the default EventBus, carrying id 8 and the invite's
            // room number.
            thread.getChildAt(0).findViewById(id(chat, "voice_live_push")).performClick();
            assertEquals(1, joins.seen.size());
            assertEquals(8, joins.seen.get(0).id);
            assertEquals("100234", joins.seen.get(0).roomNo);
        } finally {
            EventBus.getDefault().unregister(joins);
        }
    }

    /**
     * The code's check on blocked users: the blacklist the server keeps is handed to the IM on
     * connect, which then refuses that user's messages; a text to a user who blocked me fails.
     */
    @Test
    public void blockedUsersCannotBeMessaged() throws Exception {
        // 小狼 blocked me on his own client earlier
        RongIMClient.connect(ImHub.tokenFor(WOLF), null);
        // Logging in as WOLF and blacklisting ME stores the block on the IM side before ME logs
        // in.
        RongIMClient.getInstance().addToBlacklist(ME, null);
        RongIMClient.getInstance().logout();
        Activity main = login();
        // until retries because the blacklist from the server is applied only after the connect;
        // from then on, messages from prod_10007 are refused.
        assertTrue(until(() -> !ImHub.deliver("prod_10007", ME, TextMessage.obtain("捣乱"))));

        Activity chat = openChat(main);
        ((TextView) StandIns.find(chat, "idInput")).setText("在吗");
        StandIns.find(chat, "btn_send").performClick();
        RecyclerView thread = (RecyclerView) StandIns.find(chat, "recyclerView");
        assertTexts(thread, "content", "在吗");
        // A text to a user who blocked ME still appears in the thread, but with a toast and a
        // visible status view, and nothing reaches WOLF.
        assertEquals("消息已发出，但被对方拒收了", StandIns.toastText());
        assertEquals(View.VISIBLE, thread.getChildAt(0).findViewById(id(chat, "ease_msg_send_status")).getVisibility());
        assertTrue(ImHub.takePending(WOLF).isEmpty());
    }

    /** Received rows follow the text's message_sub_type: gift lines, unknown gifts, newer types. */
    @Test
    public void receivedRowsFollowTheSubType() throws Exception {
        Activity main = login();
        TextMessage gift = TextMessage.obtain("2002");
        gift.setExtra("{\"message_sub_type\":1,\"giftId\":\"2002\",\"amount\":3}");
        TextMessage unknownGift = TextMessage.obtain("9999");
        unknownGift.setExtra("{\"message_sub_type\":1,\"giftId\":\"9999\"}");
        TextMessage newer = TextMessage.obtain("新版本的消息");
        newer.setExtra("{\"message_sub_type\":7}");
        ImHub.deliver(WOLF, ME, gift);
        ImHub.deliver(WOLF, ME, unknownGift);
        ImHub.deliver(WOLF, ME, newer);
        Activity chat = openChat(main);
        RecyclerView thread = (RecyclerView) StandIns.find(chat, "recyclerView");
        // Three rows are shown, but only the two gift rows have a "content" TextView, so texts()
        // returns two entries. A known gift id shows its catalog name, and an unknown one shows a
        // placeholder.
        assertTrue(until(() -> thread.getChildCount() == 3));
        assertEquals(list("甜甜的蛋糕", "[礼物]"), texts(thread, "content"));
        assertEquals(View.VISIBLE, thread.getChildAt(0).findViewById(id(chat, "ease_msg_send_status")).getVisibility());
        assertEquals(View.GONE, thread.getChildAt(1).findViewById(id(chat, "ease_msg_send_status")).getVisibility());
        // A sub-type this code does not handle gets a fallback row, so its text is searched across
        // the whole row.
        assertTrue(allText(thread.getChildAt(2)).contains("[暂不支持的消息类型]"));
    }

    @Test
    public void extrasMadeWithoutAMessageBuildANewOne() {
        MessageExtras extras = new MessageExtras();
        extras.putInt("message_sub_type", 7);
        // With no message to start from, build() makes a new extra, and a MessageExtras built from
        // that reads the value back.
        assertEquals(7, new MessageExtras(extras.build()).optInt("message_sub_type", 0));
    }

    @Test
    public void followedNoticeRaisesTheFansBadgeAndOtherCommandsDoNot() throws Exception {
        Activity main = login();
        StandIns.find(main, "main_tab_message").performClick();
        BadgePagerTitleView fans = fansTab(main);
        // An unknown command and a "followed" command whose payload is not valid JSON are both
        // ignored; the 200 ms wait gives them time to be handled.
        ImHub.deliver(WOLF, ME, CommandMessage.obtain("kicked", "{}"));
        ImHub.deliver(WOLF, ME, CommandMessage.obtain("followed", "not json"));
        StandIns.waitFor(() -> false, 200);
        // The fans tab has one child while there is no badge, and SessionCounter stays at 0.
        assertEquals(1, fans.getChildCount());
        assertEquals(0, SessionCounter.getCount());

        ImHub.deliver(WOLF, ME, CommandMessage.obtain("followed",
                "{\"followerUid\":\"10002\",\"followerNickname\":\"小狼\",\"followerAvatar\":\"\",\"roomNo\":\"\"}"));
        // A valid followed notice adds the badge as a second child and raises SessionCounter to 1.
        assertTrue(until(() -> fans.getChildCount() == 2));
        assertEquals(1, SessionCounter.getCount());
    }

    /**
     * Static, so it can be created and registered without an enclosing test instance; seen keeps
     * events in delivery order.
     */
    public static class JoinRequests {
        final List<MessageInfo> seen = new ArrayList<>();

        @Subscribe
        public void on(MessageInfo info) {
            seen.add(info);
        }
    }

    // ---- the app's own ways in ----

    /** Phone login to Main; the app connects to the IM with the token from getIMToken. */
    private Activity login() throws Exception {
        Activity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((TextView) StandIns.find(activity, "tel_login_tel_edit")).setText("13800000000");
        StandIns.find(activity, "get_auth_code").performClick();
        ((TextView) StandIns.find(activity, "auth_code_edit")).setText("1234");
        StandIns.find(activity, "tel_login_btn").performClick();
        // follow waits up to 1000 ms for the activity the login click starts.
        activity = StandIns.follow(activity, 1000);
        assertEquals(MainActivity.class, activity.getClass());
        // The IM connects after Main opens, so the test waits for it; the current IM user id then
        // carries the env prefix.
        assertTrue(until(() -> ChatManager.getInstance().isConnected()));
        assertEquals(ME, RongIMClient.getInstance().getCurrentUserId());
        return activity;
    }

    /** The chat with 小狼 as a profile's chat button opens it. */
    private static Activity openChat(Activity from) throws Exception {
        // The arguments are avatar, nickname and uid; the uid has no env prefix.
        ChatActivity.start(from, ChatOne.create("http://main-server.example/images/avatar_10002.png", "小狼", "10002"));
        Activity chat = StandIns.startNext();
        assertEquals(ChatActivity.class, chat.getClass());
        return chat;
    }

    /** Lets simulated time pass (the lists load 200 ms after a change) until the condition holds. */
    private static boolean until(Callable<Boolean> condition) throws Exception {
        // Returns the result instead of throwing, so callers either assert on it or, as in
        // assertTexts, follow it with their own check.
        return StandIns.waitFor(condition, 3000, 120);
    }

    private static RecyclerView conversations(Activity main) {
        // The conversation list is found by its adapter type, through a depth-first search of the
        // whole window.
        return find(main.getWindow().getDecorView(), RecyclerView.class, v -> v.getAdapter() instanceof EaseConversationAdapter);
    }

    private static BadgePagerTitleView fansTab(Activity main) {
        MagicIndicator indicator = (MagicIndicator) StandIns.find(main, "message_head_indicator");
        // Index 2 of the navigator's titles is the fans tab. A badge adds a child to the title
        // view, which is how the tests see it.
        return (BadgePagerTitleView) ((CommonNavigator) indicator.getNavigator()).getPagerTitleView(2);
    }

    /** The conversation rows shown (the notice header left out). */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Adapter positions below the header count belong to the notice header, so they are
            // skipped.
            if (list.getChildAdapterPosition(child) >= ((EaseConversationAdapter) list.getAdapter()).getHeaderLayoutCount()) {
                rows.add(child);
            }
        }
        return rows;
    }

    private static void assertTexts(RecyclerView list, String viewId, String... expected) throws Exception {
        // The wait's result is ignored; the assertEquals that follows fails with the actual texts,
        // which makes a mismatch easy to read.
        until(() -> texts(list, viewId).equals(list(expected)));
        assertEquals(list(expected), texts(list, viewId));
    }

    /** The texts of the views with this id in the rows shown, top to bottom. */
    private static List<String> texts(RecyclerView list, String viewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows that have no TextView with this id add nothing, so the result can be shorter
            // than the number of rows shown.
            View view = list.getChildAt(i).findViewById(id(list, viewId));
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Walks the view tree depth first, joining every TextView's text with '|', so a row's text can
     * be searched without knowing its layout.
     */
    private static String allText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.append(allText(((ViewGroup) v).getChildAt(i))).append('|');
            }
        }
        return all.toString();
    }

    private static String text(View parent, String viewId) {
        return ((TextView) parent.findViewById(id(parent, viewId))).getText().toString();
    }

    private static int id(View view, String name) {
        // The id is looked up by name at runtime in the app package, because the test refers to
        // layout ids as strings.
        return view.getResources().getIdentifier(name, "id", view.getContext().getPackageName());
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static List<String> list(String... items) {
        return java.util.Arrays.asList(items);
    }

    private interface Matcher<T> {
        boolean test(T t);
    }

    /**
     * Depth-first search that returns the first view of the given type that passes the test, or
     * null if none does.
     */
    private static <T extends View> T find(View v, Class<T> type, Matcher<T> test) {
        if (type.isInstance(v) && test.test(type.cast(v))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
