package com.zenmelin.wanya.module.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zenmelin.app.chat.ChatInfoProvider;
import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.app.chat.fragment.ConversationListFragment;
import com.zenmelin.app.chat.model.EaseUser;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.LazyMvpFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.InviteBean;
import com.zenmelin.wanya.event.ItemSelectionBean;
import com.zenmelin.wanya.event.NameBean;
import com.zenmelin.wanya.event.ProfileBean;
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

/**
 * Hosts the chat conversation list as a child fragment and adds one header row above it. That
 * header shows comment/like notices and email notices.
 */
public class ConversationFragment extends LazyMvpFragment implements
        ChatManager.ConversationActionListener, EmailManager.EmailCallback, ProfileContract.View2 {

    private MainActivity mainActivity;
    private ConversationListFragment conversationListFragment;
    private ConversationItemView systemItemView;
    private CompositeDisposable disposables;

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays null when the host is not MainActivity. Every use of it is null-checked.
        if (context instanceof MainActivity) mainActivity = (MainActivity) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    public ChannelPresenter newPresenter() {
        return new ChannelPresenter(this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        conversationListFragment = ConversationListFragment.newInstance(R.layout.layout_conversation_item);
        // Uses commitAllowingStateLoss so the commit does not throw if the host state has already
        // been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, conversationListFragment, "conversation")
                .commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment becomes visible again. The header count check
        // ensures the system header is added only once. setHeaderAndEmpty keeps the header visible
        // while the conversation list is empty.
        if (conversationListFragment.getConversationAdapter().getHeaderLayoutCount()<=0) {
            addSystemHeader();
            conversationListFragment.getConversationAdapter().setHeaderAndEmpty(true);
            conversationListFragment.getConversationAdapter().enableSwipeItem();
        }

    }

    private void addSystemHeader() {
        // systemItemView exists only after this runs in onStart. onEmailReady uses it without a
        // null check, so it must not be called earlier.
        systemItemView = new ConversationItemView(activity);
        systemItemView.setSysNickname("评论和点赞");
        systemItemView.setSysAvatar(R.drawable.icon_notify_news);
        systemItemView.setSysMessageContent("点击获取评论和点赞详情");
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
                // Opening the comment/like list clears the stored unread count for it.
                ProfileStorageUtil.setDynamicUnReadMessage(0);
            }
        });
        conversationListFragment.getConversationAdapter().addHeaderView(systemItemView);
    }

    @Override
    public void onLazyLoad() {
        // Each lazy load starts a new container. The first email and the latest record are then
        // fetched into it.
        disposables = new CompositeDisposable();
        disposables.add(EmailManager.getInstance().fetchFirstEmail(this));
        loadRecordList();
    }

    // 取最新一条评论/点赞记录显示在系统消息栏
    private void loadRecordList() {
        // Requests from the empty cursor with 10 items, but only the first item is shown.
        Disposable disposable = RetrofitClient.api().getRecordList("", 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<List<PostEvent>>>() {
                    @Override
                    public void accept(ApiResponse<List<PostEvent>> response) throws Exception {
                        if (response.isSuccess()) {
                            // A failed or empty response leaves the header text as it was.
                            if (response.data != null && response.data.size() > 0) {
                                showRecord(response.data.get(0));
                            }
                        }
                    }
                });
        disposables.add(disposable);
    }

    private void showRecord(PostEvent postEvent) {
        if (postEvent != null) {
            // For example, nickname X, interaction label Y and type label Z give "XY了我的Z".
            String info = String.format(Locale.getDefault(), "%s%s了我的%s",
                    postEvent.operatorNickname, AppHelper.getInteractionLabel(postEvent.operation),
                    AppHelper.getCommentTypeLabel(postEvent.contentType));
            systemItemView.setSysMessageContent(info);
            systemItemView.setSysMessageTime(postEvent.createTime);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the notice row and its unread count on every resume.
        onEmailReady(AppEmail.empty());
        // The listener is registered only while the fragment is resumed. onPause clears it, so
        // clicks are not delivered to a paused fragment.
        ChatManager.getInstance().setConversationActionListener(this);
        if (systemItemView != null) {
            systemItemView.setSysMessageCount(ProfileStorageUtil.getDynamicUnReadMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ChatManager.getInstance().setConversationActionListener(null);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onDestroy() {
        // Null when neither the lazy load nor onEmailReady has run.
        if (disposables != null) disposables.clear();
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return null;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ConversationFragment.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }


    @SuppressLint("CheckResult")
    @Override
    public void onEmailReady(AppEmail email) {
        systemItemView.setNickname("通知");
        systemItemView.setAvatar(R.drawable.icon_notify_email);
        // onResume can reach this before the lazy load has created the container.
        if (disposables == null) disposables = new CompositeDisposable();
        disposables.add(EmailManager.getInstance().countUnread()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        systemItemView.setMessageCount(integer);
                    }
                }));

        // Falls back to the prompt text when there is no email or its content is empty.
        systemItemView.setMessageContent(
                email != null && !TextUtils.isEmpty(email.emailContent)
                        ? email.emailContent
                        : "点击获取邮件详情"
        );
        // A null email shows the current time instead.
        systemItemView.setMessageTime(email == null  ? AppController.get().getSystemCurrentTime() : email.emailTimestamp);
        EventBus.getDefault().post(new RoomBean());
        if (mainActivity != null) mainActivity.refreshUnreadCount();
    }

    @Override
    public void showNewEmail(boolean show) {

    }

    @Override
    public void showNewDynamicMessage(boolean show) {
        // Every call adds one to the stored unread count for comments and likes, whatever the
        // value of show. It then refreshes the header, the main badge and the latest record.
        ProfileStorageUtil.setDynamicUnReadMessage(ProfileStorageUtil.getDynamicUnReadMessage()+1);
        if (systemItemView != null) {
            systemItemView.setSysMessageCount(ProfileStorageUtil.getDynamicUnReadMessage());
        }
        if (mainActivity != null) mainActivity.refreshUnreadCount();
        EventBus.getDefault().post(new ItemSelectionBean());
        loadRecordList();
    }

    @Override
    public void onConversationClick(int position, Conversation conversation) {
        ChatInfoProvider provider = ChatManager.getInstance().getInfoProvider();
        if (provider != null) {
            // Assumes the provider returns a user for every conversation. Only the id passed to
            // the chat screen has the environment prefix stripped.
            EaseUser user = provider.getUserInfo(conversation.getTargetId(), conversation);
            ChatActivity.start(activity, ChatOne.create(
                    user.avatar,
                    user.nickname,
                    AppConstants.stripEnvPrefix(conversation.getTargetId()))
                    .setExtra(user.headWear));
        }
    }

    @Override
    public boolean onConversationLongClick(int position, Conversation conversation) {
        DialogHelper.showDeleteSessionDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the first option in the dialog deletes the session.
                if (which == 0) {
                    // The local record is keyed by the stripped id, and the conversation cache by
                    // the raw target id. The list is then reloaded.
                    ChatRecordManager.getInstance().deleteRecord(AppConstants.stripEnvPrefix(conversation.getTargetId()));
                    ChatManager.getInstance().getMessageManager().removeConversation(conversation.getTargetId());
                    if (conversationListFragment != null) conversationListFragment.scheduleLoad();
                }
            }
        });
        return true;
    }

    // 重新连接，并左右抖动提示
    @Override
    public void onErrorLoginStatusClick(final View view) {
        ChatManager.getInstance().getImManager().connect(AppConstants.buildEnvKey(UserManager.getInstance().getUserId()));
        // Shakes between -20 and 20 px. Each pass takes 100 ms, and 6 reversing repeats make 7
        // passes. That is about 700 ms after a 100 ms delay, and the shake ends at +20.
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationX", -20f, 20f);
        translateAnimator.setRepeatMode(ValueAnimator.REVERSE);
        translateAnimator.setRepeatCount(6);
        translateAnimator.setDuration(100);
        translateAnimator.setInterpolator(new LinearInterpolator());
        translateAnimator.setStartDelay(100);
        translateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view stays disabled while the shake plays. Because the last pass ends at an
                // offset, translation is reset to 0 here.
                view.setEnabled(true);
                view.setTranslationX(0);
                translateAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                view.setEnabled(false);
            }
        });
        translateAnimator.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmailListChangedEvent(ProfileBean bean) {
        // Refetches the first email when the email list changes. The result comes back through
        // onEmailReady.
        disposables.add(EmailManager.getInstance().fetchFirstEmail(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMainThreadAccept(NameBean event) {
        // Refreshing is skipped once the activity is finishing or the child list is not attached.
        if (activity.isFinishing() || conversationListFragment == null || !conversationListFragment.isAdded()) return;
        conversationListFragment.scheduleRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasUnReadRecordEvent(InviteBean event) {
        // The event can arrive before onStart has created the header.
        if (systemItemView != null) {
            systemItemView.setSysMessageCount(ProfileStorageUtil.getDynamicUnReadMessage());
        }
    }
}
