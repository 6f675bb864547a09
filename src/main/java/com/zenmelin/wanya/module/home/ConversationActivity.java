/*
 * Shows the message list. A ConversationListFragment renders the conversations, and a
 * ConversationItemView header above it carries two fixed rows: one for notification emails and one
 * for comment and like activity. initData creates disposables and starts both the first-email
 * fetch and the recent-record request. onResume and the EmailManager callbacks refill the email
 * row, while EventBus events refresh the list or the activity count. Clicks in the list arrive
 * through ChatManager's action listener, which is registered only between onResume and onPause.
 * They open chats, delete them and reconnect after a login error.
 */
package com.zenmelin.wanya.module.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.zenmelin.app.chat.ChatInfoProvider;
import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.app.chat.fragment.ConversationListFragment;
import com.zenmelin.app.chat.model.EaseUser;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.ItemSelectionBean;
import com.zenmelin.wanya.event.NameBean;
import com.zenmelin.wanya.event.RoomBean;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.PostEvent;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.manager.ChatRecordManager;
import com.zenmelin.wanya.manager.EmailManager;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.db.pojo.AppEmail;
import com.zenmelin.wanya.module.home.contract.ProfileContract;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.home.presenter.ChannelPresenter;
import com.zenmelin.wanya.module.home.weidget.ConversationItemView;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.DialogHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Conversation;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationActivity extends WanYaBaseMvpActivity
        implements ChatManager.ConversationActionListener,
        EmailManager.EmailCallback, ProfileContract.View2 {

    FrameLayout fragmentContainer;

    private CompositeDisposable disposables;
    private ConversationItemView systemItemView;
    private ConversationListFragment conversationFragment;

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_conversation;
    }

    public ChannelPresenter newPresenter() {
        return new ChannelPresenter(this);
    }

    @Override
    protected void afterContentSet(Bundle savedInstanceState) {
        super.afterContentSet(savedInstanceState);
        fragmentContainer = (FrameLayout) findViewById(R.id.frameLayout);
        // On first creation the fragment is built and added under the "conversation" tag. After
        // recreation the restored instance is reused by that tag, so the list is never added
        // twice.
        if (savedInstanceState == null) {
            conversationFragment = ConversationListFragment
                    .newInstance(R.layout.layout_conversation_item);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frameLayout, conversationFragment, "conversation")
                    .commit();
        } else {
            conversationFragment = (ConversationListFragment) getSupportFragmentManager()
                    .findFragmentByTag("conversation");
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Needs conversationFragment from afterContentSet: its adapter is used without a null
        // check to add the header and to enable swipe.
        initSystemItem();
        conversationFragment.getConversationAdapter().setHeaderAndEmpty(true);
        conversationFragment.getConversationAdapter().enableSwipeItem();
    }

    private void initSystemItem() {
        systemItemView = new ConversationItemView(activity);
        systemItemView.setSysNickname("评论和点赞");
        systemItemView.setSysAvatar(R.drawable.icon_notify_news);
        systemItemView.setSysMessageContent("点击获取评论和点赞详情");
        // Until loadRecentRecord supplies the newest record, the activity row shows placeholder
        // text, the current time and the stored unread count.
        systemItemView.setSysMessageTime(AppController.get().getSystemCurrentTime());
        systemItemView.setSysMessageCount(ProfileStorageUtil.getDynamicUnReadMessage());
        systemItemView.setClickCallback(new ConversationItemView.ConversationClickCallback() {
            @Override
            public void onWolfClick() {
                EmailListActivity.start(activity);
            }

            @Override
            public void onSysClick() {
                PraiseListActivity.start(activity);
                // Opening the activity list resets the stored unread count to 0. The header badge
                // changes only when an ItemSelectionBean event rereads that count.
                ProfileStorageUtil.setDynamicUnReadMessage(0);
            }
        });
        conversationFragment.getConversationAdapter().addHeaderView(systemItemView);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the email row on every resume with an empty email. onEmailReady adds to
        // disposables without a null check, so initData must already have run. systemItemView
        // comes from onPostCreate, which Android calls before onResume.
        onEmailReady(AppEmail.empty());
        ChatManager.getInstance().setConversationActionListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause, so list clicks only reach this screen while it is resumed.
        ChatManager.getInstance().setConversationActionListener(null);
    }

    @Override
    protected void initData() {
        // Created here. onResume, showNewEmail and loadRecentRecord all add to it, and onDestroy
        // clears it.
        disposables = new CompositeDisposable();
        disposables.add(EmailManager.getInstance().fetchFirstEmail(this));

        loadRecentRecord();
    }

    private void loadRecentRecord() {
        // Calls getRecordList with an empty string and 10. Only the first returned record is
        // shown. An empty, unsuccessful or null-data response leaves the default text in place.
        final Disposable subscribe = RetrofitClient.api()
                .getRecordList("", 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<List<PostEvent>>>() {
                    @Override
                    public void accept(ApiResponse<List<PostEvent>> response) throws Exception {
                        if (response.isSuccess() && response.data != null && response.data.size()
                                > 0) {
                            showRecord(response.data.get(0));
                        }
                    }
                });
        disposables.add(subscribe);

    }

    private void showRecord(PostEvent postEvent) {
        if (postEvent != null) {
            // The line joins the operator's nickname, the interaction label for the operation and
            // the content type label, with fixed text between them. The row's time becomes the
            // record's createTime.
            systemItemView.setSysMessageContent(String.format(Locale.getDefault(), "%s%s了我的%s",
                    postEvent.operatorNickname, AppHelper.getInteractionLabel(
                            postEvent.operation), AppHelper.getCommentTypeLabel(
                            postEvent.contentType)));
            systemItemView.setSysMessageTime(postEvent.createTime);
        }
    }

    @Override
    protected void onDestroy() {
        if (disposables != null) {
            disposables.clear();
        }
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ConversationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    @SuppressLint("CheckResult")
    public void onEmailReady(AppEmail email) {
        systemItemView.setNickname("通知");
        systemItemView.setAvatar(R.drawable.icon_notify_email);
        // The unread count is computed on the io scheduler and applied on the main thread. The
        // subscription is held in disposables so that onDestroy cancels it.
        disposables.add(EmailManager.getInstance()
                .countUnread()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        systemItemView.setMessageCount(integer);
                    }
                }));
        // A null email or an empty title falls back to placeholder text. Only a null email falls
        // back to the current time; otherwise emailTimestamp is used as it is.
        String emailTit = email == null || TextUtils.isEmpty(email.emailTitle) ? "点击获取邮件详情"
                : email.emailTitle;
        systemItemView.setMessageContent(emailTit);
        systemItemView
                .setMessageTime(email == null ? AppController.get().getSystemCurrentTime() : email.emailTimestamp);
        // A RoomBean is posted on every call, including once per resume.
        EventBus.getDefault().post(new RoomBean());
    }

    @Override
    public void showNewEmail(boolean active) {
        // Only showNewEmail(true) re-fetches the first email; false is ignored.
        if (active && disposables != null) {
            disposables.add(EmailManager.getInstance().fetchFirstEmail(this));
        }
    }

    @Override
    public void showNewDynamicMessage(boolean show) {

    }

    @Override
    public void onConversationClick(int position, final Conversation conversation) {
        ChatInfoProvider session = ChatManager.getInstance().getInfoProvider();
        // Without an info provider the click does nothing, and getUserInfo must return a user. The
        // target ID is stripped of its environment prefix before it reaches ChatActivity.
        // ChatActivity compares that bare ID with event user IDs and rebuilds the prefixed key
        // when it removes the conversation.
        if (session != null) {
            EaseUser chatUser = session.getUserInfo(conversation.getTargetId(), conversation);
            ChatActivity.start(activity, ChatOne.create(chatUser.avatar, chatUser.nickname, AppConstants.stripEnvPrefix(conversation.getTargetId())).setExtra(chatUser.headWear));
        }
    }

    @Override
    public boolean onConversationLongClick(int position, final Conversation conversation) {
        DialogHelper.showDeleteSessionDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only dialog option 0 deletes. The local chat record is removed by the bare ID
                // and the conversation by the prefixed target ID as stored, then the list reloads.
                if (which == 0) {   // delete
                    ChatRecordManager.getInstance().deleteRecord(AppConstants.stripEnvPrefix(conversation.getTargetId()));
                    ChatManager.getInstance().getMessageManager().removeConversation(conversation.getTargetId());
                    if (conversationFragment != null) {
                        conversationFragment.scheduleLoad();
                    }
                }
            }
        });
        // Returns true whether or not the dialog ends up deleting anything.
        return true;
    }

    @Override
    public void onErrorLoginStatusClick(final View view) {
        // Reconnects with the current user's environment-prefixed ID, then shakes the tapped view.
        ChatManager.getInstance().getImManager().connect(AppConstants.buildEnvKey(UserManager.getInstance().getUserId()));
        // The view moves from -20 to 20 pixels, reversing 6 times at 100 ms per pass. That makes 7
        // passes, about 700 ms after a 100 ms delay. The view is disabled from start to end so it
        // takes no taps mid-shake, then it is re-enabled and moved back to 0.
        final ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(view, "translationX", -20, 20);
        shakeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        shakeAnimator.setRepeatCount(6);
        shakeAnimator.setDuration(100);
        shakeAnimator.setInterpolator(new LinearInterpolator());
        shakeAnimator.setStartDelay(100);
        shakeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setEnabled(true);
                view.setTranslationX(0);
                shakeAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                view.setEnabled(false);
            }
        });
        shakeAnimator.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMainThreadAccept(NameBean b) {
        // Skipped while finishing. The fragment is refreshed only while isAdded reports it
        // attached.
        if (isFinishing()) {
            return;
        }
        if (conversationFragment != null && conversationFragment.isAdded()) {
            conversationFragment.scheduleRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicUnReadCountRefreshEvent(ItemSelectionBean refreshEvent) {
        // Rereads the stored unread count instead of taking it from the event. systemItemView is
        // still null before onPostCreate.
        if (systemItemView != null) {
            systemItemView.setSysMessageCount(ProfileStorageUtil.getDynamicUnReadMessage());
        }
    }
}
