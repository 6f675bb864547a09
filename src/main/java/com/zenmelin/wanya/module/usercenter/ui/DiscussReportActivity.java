/*
 * Shows one comment and its replies: a header bound from a ReplyItem, with avatar, nickname, text,
 * time and likes, sits above a DiscussListFragment that lists the replies. When isLocal is true
 * the comment comes in the launch intent; otherwise the presenter loads it from a PostEvent's
 * commentId and hands it back through updateDetail. Replies are typed in a ChatInputDialog. The
 * reply mode, target id and hint are fields shared by the fragment's onReply callback, the dialog
 * callbacks and both send paths. Changes to reply count, likes and deletion are posted on EventBus
 * with the list position so the earlier list can refresh.
 */
package com.zenmelin.wanya.module.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.CoinBean;
import com.zenmelin.wanya.event.LevelBean;
import com.zenmelin.wanya.event.PointBean;
import com.zenmelin.wanya.event.VoteInfo;
import com.zenmelin.wanya.http.result.PostEvent;
import com.zenmelin.wanya.http.result.PostItem;
import com.zenmelin.wanya.http.result.ReplyItem;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.other.CommonReportActivity;
import com.zenmelin.wanya.module.usercenter.contract.BindContract;
import com.zenmelin.wanya.module.usercenter.presenters.DiscussReportPresenterImpl;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.widget.dialog.ChatInputDialog;
import com.zenmelin.wanya.widget.dialog.DynamicOperateDialog;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wolf.common.util.NetworkUtil;
import com.zenmelin.wolf.common.util.TimeUtils;
import com.zenmelin.wolf.common.util.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.Locale;

/**
 * 评论详情页
 * 包含一条评论内容和回复对于这条评论的所有回复
 */
public class DiscussReportActivity extends WanYaBaseMvpActivity implements View.OnClickListener,
        BindContract.Presenter, ChatInputDialog.ChatInputListener {
    /**
     * The comment shown in the header. It stays null until the intent or the presenter supplies
     * it, and the menu and bindCommentView do nothing while it is null.
     */
    private ReplyItem comment;
    private DiscussListFragment discussFragment;

    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView contentView;
    private TextView publishTimeView;
    private TextView praiseView;
    private TextView lookForMoreView;
    private LinearLayout headContent;
    private LinearLayout lookForMoreLayout;
    private TextView sendMessageView;
    private Button sendButton;

    /**
     * Picks the data source. When true, comment and position come from the intent. When false,
     * record comes from the intent and the comment is fetched by its commentId.
     */
    private boolean isLocal;
    /**
     * Index of the comment in the calling list, sent with every EventBus event. Launches made with
     * a record leave it at 0.
     */
    private int position;
    private PostEvent record;

    /**
     * Set only by startWithComment. When true, the input dialog opens at the end of each header
     * bind.
     */
    private boolean showInputDialog;
    private ChatInputDialog inputDialog;

    /**
     * Reply mode, entered through the fragment's onReply. onDialogDismissed clears it together
     * with replyTargetId when the dialog closes with empty text. replyHint is stored by
     * onDialogShown so showInputDialog can reuse it when the dialog is reopened.
     */
    private boolean isReplying;
    private String replyTargetId;
    private String replyHint;

    /**
     * The extra keys must match the ones read in afterContentSet. The comment travels as a
     * Serializable extra.
     */
    public static void startWithComment(Context context, boolean isLocal, ReplyItem comment, int position, boolean
            isShowInputDialog) {
        Intent intent = new Intent(context, DiscussReportActivity.class);
        intent.putExtra("isLocal", isLocal);
        intent.putExtra("comment", comment);
        intent.putExtra("position", position);
        intent.putExtra("isShowInputDialog", isShowInputDialog);
        context.startActivity(intent);
    }

    /**
     * Puts no position or isShowInputDialog extras, so those read back as 0 and false.
     */
    public static void startWithRecord(Context context, boolean isLocal, PostEvent record) {
        Intent intent = new Intent(context, DiscussReportActivity.class);
        intent.putExtra("isLocal", isLocal);
        intent.putExtra("record", record);
        context.startActivity(intent);
    }

    @Override
    public Presenter createPresenter() {
        return newReportPresenter();
    }

    /**
     * The returned presenter receives this activity as its view and is cast to BindContract.View2
     * at every later call site.
     */
    public BindContract.View2 newReportPresenter() {
        return new DiscussReportPresenterImpl(this);
    }

    @Override
    protected void afterContentSet(Bundle savedInstanceState) {
        super.afterContentSet(savedInstanceState);

        getTitleView().setTitle("回复");

        isLocal = getIntent().getBooleanExtra("isLocal", false);
        showInputDialog = getIntent().getBooleanExtra("isShowInputDialog", false);
        if (isLocal) {
            position = getIntent().getIntExtra("position", 0);
            comment = (ReplyItem) getIntent().getSerializableExtra("comment");
        } else {
            record = (PostEvent) getIntent().getSerializableExtra("record");
        }

        // Report and look_for_more are both hidden here. The look_for_more view is looked up again
        // below as lookForMoreView.
        TextView reportView = (TextView) findViewById(ResourceHelper.getViewId("report"));
        TextView lookForMoreTextView = (TextView) findViewById(ResourceHelper.getViewId("look_for_more"));
        reportView.setVisibility(View.GONE);
        lookForMoreTextView.setVisibility(View.GONE);

        headContent = (LinearLayout) findViewById(ResourceHelper.getViewId("head_content_ll"));
        sendMessageView = (TextView) findViewById(ResourceHelper.getViewId("tv_send_message"));
        sendButton = (Button) findViewById(ResourceHelper.getViewId("btn_send"));
        avatarView = (CircleImageView) findViewById(ResourceHelper.getViewId("avatarView"));
        nicknameView = (TextView) findViewById(ResourceHelper.getViewId("nickname"));
        contentView = (TextView) findViewById(ResourceHelper.getViewId("content"));
        publishTimeView = (TextView) findViewById(ResourceHelper.getViewId("publish_time"));
        praiseView = (TextView) findViewById(ResourceHelper.getViewId("praise"));
        lookForMoreView = (TextView) findViewById(ResourceHelper.getViewId("look_for_more"));
        lookForMoreLayout = (LinearLayout) findViewById(ResourceHelper.getViewId("look_for_more_rl"));

        // Taps on the title's right icon are ignored until a comment is available, for example
        // while a record launch is still loading.
        getTitleView().setupRightImage(R.drawable.icon_dynamic_operate_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment != null) {
                    showOperateMenu(position, comment);
                }
            }
        });

    }

    /**
     * The two boolean flags compare the current uid with the comment's uid and postUid. The
     * leading 1 and trailing true are passed as they stand. Item text3 reports the comment, text4
     * deletes it and text2 copies its text.
     */
    private void showOperateMenu(final int position, final ReplyItem comment) {
        // The flags tell the dialog whether the current user wrote the comment and whether the
        // current user owns the post (postUid).
        DynamicOperateDialog operateDialog = DynamicOperateDialog.newInstance(1, UserManager.getInstance().getUid().equals
                (comment.uid), UserManager.getInstance().getUid().equals(comment.postUid), true);
        operateDialog.show(getSupportFragmentManager(), "operate_dialog");
        operateDialog.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.text3:
                        // Starts a message report for this commentId, passing 1 and 3 through
                        // unchanged.
                        CommonReportActivity.startMessageReport(activity, 1, 3,
                                comment.commentId);
                        break;

                    // Deletion goes through the presenter. On success showCommentDeleted shows a toast,
                    // notifies the list for local launches, and finishes.
                    case R.id.text4:
                        ((BindContract.View2) presenter).deleteComment(position, 1, comment.commentId);
                        break;

                    case R.id.text2:
                        // The activity reference is checked before copying, and the toast is shown
                        // only after the copy.
                        if (activity != null) {
                            AppHelper.copyToClipboard(activity, comment.txt);
                            ToastUtils.showCenter("复制成功");
                        }
                        break;
                }

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_discuss_report;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // Local launches bind at once. Otherwise the presenter fetches the comment by
        // record.commentId and the result arrives in updateDetail, which calls bindCommentView.
        if (isLocal) {
            bindCommentView();
        } else {
            ((BindContract.View2) presenter).loadComment(record.commentId);
        }
    }


    /**
     * Runs again every time updateDetail delivers a comment. Each run replaces the fragment and
     * registers the click listeners anew.
     */
    public void bindCommentView() {
        if (comment != null) {
            // With echoCount 0 the title is just "回复"; with 5 it reads "回复（5）".
            getTitleView().setTitle(String.format(Locale.getDefault(), "回复%s", comment.echoCount == 0 ? "" : "（" + comment
                    .echoCount + "）"));
            FragmentManager fm = getSupportFragmentManager();
            // The third argument is empty for local launches. For record launches it is
            // record.echoId when contentType is 1 or 2, for example contentType 2 gives echoId and
            // contentType 3 gives "". Checking isLocal first keeps record from being read when it
            // was never set.
            discussFragment = DiscussListFragment.newInstance(1, comment, isLocal ? "" : record.contentType == 2 ||
                    record.contentType == 1 ? record.echoId : "");
            // commitAllowingStateLoss lets the replace go through even after the activity's state
            // has been saved, at the cost of possibly losing it on restore.
            fm.beginTransaction().replace(ResourceHelper.getViewId("frameLayout"), discussFragment, "discuss")
                    .commitAllowingStateLoss();
            discussFragment.setListener(new DiscussListFragment.DiscussChangeListener() {
                @Override
                public void onReply(String replyTargetId, String hint) {
                    // Enters reply mode for the chosen reply and opens a new dialog with the
                    // fragment's hint and no prefilled text.
                    isReplying = true;
                    DiscussReportActivity.this.replyTargetId = replyTargetId;
                    // 显示输入框
                    inputDialog = ChatInputDialog.newInstanceWithContent(hint, "");
                    inputDialog.setListener(DiscussReportActivity.this);
                    ChatInputDialog.showFragment(DiscussReportActivity.this, inputDialog, "input_dialog");

                }

                @Override
                public void onRequestRefresh() {
                    // A new reply raises the count, for example from 4 to 5, so the title becomes
                    // "回复（5）". LevelBean then tells the list at position to refresh.
                    comment.echoCount++;
                    getTitleView().setTitle(String.format(Locale.getDefault(), "回复%s", comment.echoCount == 0 ? "" : "（" +
                            comment.echoCount + "）"));
                    EventBus.getDefault().post(new LevelBean(position)); // 刷新状态
                }

                @Override
                public void onDeleted() {
                    // A deleted reply lowers the count. Going from 1 to 0 brings the title back to
                    // plain "回复", and CoinBean carries the position to the list.
                    comment.echoCount--;
                    getTitleView().setTitle(String.format(Locale.getDefault(), "回复%s", comment.echoCount == 0 ? "" : "（" +
                            comment.echoCount + "）"));
                    EventBus.getDefault().post(new CoinBean(position)); // 通知删除
                }

                @Override
                public void onCountChanged(int count) {

                }
            });
            //---------------------点赞点击事件--------------------//
            praiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BindContract.View2) DiscussReportActivity.this.presenter).praise(1, comment.commentId);
                }
            });
            //---------------------点赞点击事件--------------------//
            // 输入框点击事件
            sendMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reopens the dialog with whatever draft text the bar currently shows.
                    showInputDialog();
                }
            });
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bar's text is the draft that onDialogDismissed copied out of the dialog,
                    // so this sends what the user last typed there.
                    if (TextUtils.isEmpty(sendMessageView.getText().toString().trim())) {
                        ToastUtils.showCenter("请先输入内容");
                    } else {
                        if (NetworkUtil.isNetworkAvailable(activity)) {  // 网络连接正常
                            if (!TextUtils.isEmpty(sendMessageView.getText().toString().trim())) {
                                DensityUtil.hideKeyboard(DiscussReportActivity.this, v); // 隐藏键盘
                                // Replying to a reply sends replyTargetId with type 2; a plain
                                // reply sends comment.commentId with type 1. In reply mode with no
                                // target, nothing is sent.
                                if (isReplying) {
                                    if (!TextUtils.isEmpty(replyTargetId)) {
                                        ((BindContract.View2) presenter)
                                                .sendReply(replyTargetId,
                                                        2, sendMessageView.getText().toString().trim());
                                    }
                                } else {
                                    ((BindContract.View2) presenter)
                                            .sendReply(comment.commentId, 1,
                                                    sendMessageView.getText().toString().trim());
                                }
                            }
                        } else {
                            showToast(DiscussReportActivity.this.getString(ResourceHelper.getStringId
                                    ("no_network")));
                        }
                    }

                }
            });
            // A likeCount of 0 or below shows no number, while 3 shows "3".
            ImageLoader2.loadImage(activity, avatarView, comment.avatar);
            nicknameView.setText(comment.nickname);
            contentView.setText(comment.txt);
            publishTimeView.setText(TimeUtils.formatMessageTime(new Date(comment.createTs)));
            praiseView.setText(comment.likeCount <= 0 ? "" : String.valueOf(comment.likeCount));
            refreshPraiseIcon();
            lookForMoreLayout.setVisibility(View.GONE);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping your own avatar does nothing. Any other author opens a user detail
                    // page built from the comment's avatar, nickname and uid.
                    if (!comment.uid.equals(UserManager.getInstance().getUid())) {
                        ChatOne one = ChatOne.create(comment.avatar, comment.nickname, comment.uid);
                        TransitionUtil.openUserDetailFromContext(activity, one, null, null);
                    }
                }
            });

            headContent.setVisibility(View.VISIBLE);
            // Opening on launch happens after every bind, including the bind that follows a
            // presenter load.
            if (showInputDialog) {
                showInputDialog();
            }
        }
    }

    /**
     * Prefills the dialog from the bar so a draft survives closing the dialog. In reply mode the
     * hint is the replyHint captured by the last onDialogShown.
     */
    private void showInputDialog() {
        String prevText = sendMessageView.getText().toString().trim();
        if (isReplying) {
            inputDialog = ChatInputDialog.newInstanceWithContent(replyHint, prevText);
        } else {
            inputDialog = ChatInputDialog.newInstanceWithContent("", prevText);
        }
        inputDialog.setListener(this);
        ChatInputDialog.showFragment(this, inputDialog, "input_dialog");
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 评论弹框展开以后，设置hint
     *
     * @param editText
     */
    @Override
    public void onDialogShown(final EditText editText, String replyHint) {
        // Stored so that reopening through showInputDialog keeps the same target. A non-empty hint
        // becomes an EditText hint of the form "回复 <abbreviated hint>：".
        this.replyHint = replyHint;
        if (editText != null) {
            if (!TextUtils.isEmpty(replyHint)) {
                editText.setHint(String.format(Locale.getDefault(), "回复 %s：", AppHelper.abbreviate(replyHint)));
            }
            // Hides the keyboard after a 100 ms delay, once the dialog is shown.
            editText.postDelayed(new Runnable() {
                public void run() {
                    DensityUtil.hideKeyboard(DiscussReportActivity.this, editText);           // 隐藏键盘
                }
            }, 100);
        }
    }

    /**
     * 隐藏输入框
     *
     * @param editText
     */
    @Override
    public void onDialogDismissed(EditText editText) {
        // Closing with empty text leaves reply mode and drops the target. Closing with text keeps
        // both, so the bar's send button still replies to the same reply. The text is then copied
        // to the bar, and send is enabled only when that text is non-empty.
        String editContent = editText.getText().toString().trim();
        if (TextUtils.isEmpty(editContent)) {
            isReplying = false;
            replyTargetId = null;
        }
        if (sendMessageView != null) {
            sendMessageView.setText(editContent);
        }
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            sendButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
        }
    }

    @Override
    public boolean onSend(View v, final String content, String replyTo) {
        boolean sendSuccess = false;
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showCenter("请先输入内容");
        } else {
            if (NetworkUtil.isNetworkAvailable(activity)) {  // 网络连接正常
                DensityUtil.hideKeyboard(DiscussReportActivity.this, v); // 隐藏键盘
                if (TextUtils.isEmpty(replyTo)) {  // 直接回复评论
                    ((BindContract.View2) presenter).sendReply(comment.commentId, 1, content);
                } else {   // 回复评论中的评论
                    if (!TextUtils.isEmpty(replyTargetId)) {
                        ((BindContract.View2) presenter).sendReply(
                                replyTargetId,
                                2,
                                content);
                    }
                }
                sendSuccess = true;
            } else {
                showToast(DiscussReportActivity.this.getString(ResourceHelper.getStringId
                        ("no_network")));
            }
        }
        return sendSuccess;
    }

    @Override
    public void clearInputAndReload() {
        sendMessageView.setText("");   // 发送框
        if (inputDialog != null) {
            inputDialog.markClearOnShow();
        }
        sendButton.setEnabled(false);
        if (discussFragment != null)
            discussFragment.reloadAndScrollToBottom();
    }

    @Override
    public void updateInfo(PostItem postItem) {

    }

    /**
     * Replaces the current comment and rebuilds the whole header and fragment from it.
     */
    @Override
    public void updateDetail(ReplyItem detail) {
        comment = detail;
        bindCommentView();
    }

    @Override
    public void showPostDeleted(int position) {

    }

    @Override
    public void showCommentDeleted(int position) {
        ToastUtils.showCenter("删除成功");
        // Only local launches have a meaningful list position, so PointBean is posted only for
        // them. The screen closes either way.
        if (isLocal) {
            EventBus.getDefault().post(new PointBean(position));    // 通知删除
        }
        finish();
    }

    /**
     * Picks the highlighted or the normal small praise icon from comment.liked and places it at
     * the start of the praise view.
     */
    private void refreshPraiseIcon() {
        Drawable drawablePraise = comment.liked ? getResources().getDrawable(ResourceHelper.getDrawableId
                ("ui_icon_praise_small_high")) : (getResources().getDrawable(ResourceHelper
                .getDrawableId("ui_icon_praise_small_normal")));
        praiseView.setCompoundDrawablesWithIntrinsicBounds(drawablePraise, null, null, null);
    }

    @Override
    public void togglePraise() {
        comment.liked = !comment.liked;
        if (comment.liked) {
            comment.likeCount++;
        } else {
            comment.likeCount--;
        }
        praiseView.setText(comment.likeCount <= 0 ? "" : String.valueOf(comment.likeCount));
        refreshPraiseIcon();
        // 刷新上一页列表
        if (isLocal) {
            EventBus.getDefault().post(new VoteInfo(position, comment.liked));
        }
    }

}
