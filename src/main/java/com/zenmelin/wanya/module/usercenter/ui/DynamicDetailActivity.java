/*
 * Shows one post with its author, text, photos, like count and comment count, and hosts its
 * comment list below. It is launched either with a PostItem taken from a list (local mode, with
 * the row position) or with a PostEvent record that carries ids. In both cases initViews asks the
 * presenter to load the post by id. updateInfo then stores the loaded post and runs bindDynamic,
 * which fills the header, attaches the comment fragment and wires the buttons. Likes, comments and
 * deletion go through the presenter, whose callbacks update the labels, and in local mode changes
 * are posted on EventBus with the row position.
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
import com.zenmelin.wanya.event.DiscussCountEvent;
import com.zenmelin.wanya.event.DynamicUpdateEvent;
import com.zenmelin.wanya.event.IdBean;
import com.zenmelin.wanya.event.LevelBean;
import com.zenmelin.wanya.event.SeatInfo;
import com.zenmelin.wanya.http.result.PostEvent;
import com.zenmelin.wanya.http.result.PostItem;
import com.zenmelin.wanya.http.result.ReplyItem;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.other.CommonReportActivity;
import com.zenmelin.wanya.module.usercenter.contract.BindContract;
import com.zenmelin.wanya.module.usercenter.presenters.DiscussReportPresenterImpl;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.widget.ShareDialog;
import com.zenmelin.wanya.widget.dialog.ChatInputDialog;
import com.zenmelin.wanya.widget.ninelayout.NineGridDynamicPhotoLayout;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wolf.common.util.NetworkUtil;
import com.zenmelin.wolf.common.util.TimeUtils;
import com.zenmelin.wolf.common.util.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态详情
 */
public class DynamicDetailActivity extends WanYaBaseMvpActivity implements View.OnClickListener,
        BindContract.Presenter, ChatInputDialog.ChatInputListener {


    /**
     * tvSendMessage mirrors the text typed in the input dialog and btnSend sends it; neither is
     * wired until bindDynamic has run.
     */
    private TextView tvSendMessage;
    private Button btnSend;

    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView publishTimeView;
    private TextView contentView;
    private NineGridDynamicPhotoLayout photosGrid;
    private TextView praiseView;
    private TextView discussView;

    /**
     * Only one source is read from the intent: dynamic in local mode, record otherwise. In record
     * mode dynamic stays null until updateInfo supplies the loaded post.
     */
    private PostItem dynamic;
    private PostEvent record;

    private ChatInputDialog inputDialog;
    private DiscussListFragment discussFragment;
    /**
     * Row index in the caller's list, read only in local mode; in record mode count events carry
     * -1 and the other list events are not posted at all.
     */
    private int position;
    private boolean local;

    private LinearLayout headContentLayout;

    /**
     * Set by bindDynamic once a post is bound; the more button in the title bar does nothing until
     * then.
     */
    private boolean loaded;

    //自动弹出评论输入框
    private boolean showInput;

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * Local-mode launch from a list: position is the row that later DiscussCountEvent, SeatInfo
     * and DynamicUpdateEvent posts carry, and showInput opens the comment dialog as soon as the
     * post is bound.
     */
    public static void start(Context context, boolean isLocal, PostItem info, int position, boolean showInput) {
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("local", isLocal);
        intent.putExtra("dynamic", info);
        intent.putExtra("position", position);
        intent.putExtra("showInput", showInput);
        context.startActivity(intent);
    }

    /**
     * Record-mode launch: no position or showInput extra is added, so showInput reads as false and
     * count events use position -1.
     */
    public static void start(Context context, boolean isLocal, PostEvent info) {
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("local", isLocal);
        intent.putExtra("record", info);
        context.startActivity(intent);
    }

    public BindContract.View2 newPresenter() {
        return new DiscussReportPresenterImpl(this);
    }


    @Override
    protected void afterContentSet(Bundle saves) {
        super.afterContentSet(saves);
        getTitleView().setTitle("详情");
        // initViews reads postId from whichever object is read here, so the launching intent must
        // carry the extra that matches its local flag.
        local = getIntent().getBooleanExtra("local", false);
        showInput = getIntent().getBooleanExtra("showInput", false);
        if (local) {
            dynamic = (PostItem) getIntent().getSerializableExtra("dynamic");
            position = getIntent().getIntExtra("position", 0);
        } else {
            record = (PostEvent) getIntent().getSerializableExtra("record");
        }
        headContentLayout = (LinearLayout) findViewById(ResourceHelper.getId("head_content_ll"));
        tvSendMessage = (TextView) findViewById(ResourceHelper.getId("tv_send_message"));
        btnSend = (Button) findViewById(ResourceHelper.getId("btn_send"));
        avatarView = (CircleImageView) findViewById(ResourceHelper.getId("avatarView"));
        nicknameView = (TextView) findViewById(ResourceHelper.getId("nickname"));
        publishTimeView = (TextView) findViewById(ResourceHelper.getId("publish_time"));
        contentView = (TextView) findViewById(ResourceHelper.getId("content"));
        photosGrid = (NineGridDynamicPhotoLayout) findViewById(ResourceHelper.getId("photos_grid_view"));
        praiseView = (TextView) findViewById(ResourceHelper.getId("praise"));
        discussView = (TextView) findViewById(ResourceHelper.getId("discuss"));

        // One dialog instance serves the bar, the comment icon and the auto-open; its listener is
        // this activity, so onDialogShown, onDialogDismissed and onSend all land here.
        inputDialog = ChatInputDialog.newInstance();
        inputDialog.setListener(this);

        getTitleView().setupRightImage(R.drawable.icon_dynamic_operate_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In record mode dynamic is null until the load finishes, so the menu stays inert
                // until bindDynamic sets loaded.
                if (loaded && dynamic != null) {
                    // The second argument is true when the current user owns the post. The owner
                    // branch below calls deletePost, and everyone else is sent to the report
                    // screen.
                    ShareDialog dialog = ShareDialog.newInstance(3, UserManager.getInstance().getUserId().
                            equals(dynamic.uid));
                    dialog.show(getSupportFragmentManager(), "share_dialog");
                    dialog.setOnActionListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.deleteOrReport:
                                    if (UserManager.getInstance().getUserId().equals(dynamic.uid)) {
                                        ((BindContract.View2) presenter).deletePost(position, dynamic.postId);
                                    } else {
                                        //举报帖子
                                        CommonReportActivity.startMessageReport(activity, 3, 3, dynamic.postId);
                                    }
                                    break;
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // Both branches load by post id. The loaded post arrives through updateInfo, so in local
        // mode nothing is drawn from the intent copy until then.
        if (local) {
            ((BindContract.View2) presenter).loadPost(dynamic.postId);
        }else {
            ((BindContract.View2) presenter).loadPost(record.postId);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_detail;
    }

    public void bindDynamic() {
        if (dynamic != null) {
            loaded = true;
            FragmentManager fm = getSupportFragmentManager();
            // The third argument is a comment id for the list fragment: always empty in local
            // mode, and in record mode record.commentId only when contentType is 1, or contentType
            // is 3 with operation 2. For example contentType 3 with operation 1 passes an empty
            // string.
            discussFragment = DiscussListFragment.newInstance(3, dynamic, local ?
                    "" : ((record.contentType == 1 || (record.contentType == 3 && record.operation == 2)) ? record
                    .commentId : ""));
            // replace rather than add, so each bindDynamic call (one per updateInfo) swaps in a
            // fresh fragment instead of stacking them; commitAllowingStateLoss lets the commit go
            // through even if the load returns after state has been saved.
            fm.beginTransaction().replace(ResourceHelper.getId("frameLayout"), discussFragment, "discuss")
                    .commitAllowingStateLoss();
            discussFragment.setListener(new DiscussListFragment.DiscussChangeListener() {
                @Override
                public void onReply(String message, String comment) {
                }

                @Override
                public void onRequestRefresh() {
                    // A refresh request from the list is counted as one new comment.
                    incrementDiscussCount();
                }

                @Override
                public void onDeleted() {
                }

                @Override
                public void onCountChanged(int count) {
                    // count is the number removed; decrementDiscussCount treats 0 as 1.
                    decrementDiscussCount(count);
                }
            });
            praiseView.setOnClickListener(this);
            discussView.setOnClickListener(this);
            tvSendMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatInputDialog.showFragment(DynamicDetailActivity.this, inputDialog, "dynamic_input_dialog");
                }
            });
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed check rejects blank or whitespace-only text with a toast. With
                    // no network nothing is sent and the text stays in the bar.
                    if (TextUtils.isEmpty(tvSendMessage.getText().toString().trim())) {
                        ToastUtils.showCenter("请先输入内容");
                    } else {
                        if (NetworkUtil.isNetworkAvailable(activity)) {
                            if (!TextUtils.isEmpty(tvSendMessage.getText())) {
                                DensityUtil.toggleSoftInput(DynamicDetailActivity.this, v);
                                ((BindContract.View2) presenter).sendComment(dynamic.postId,
                                        tvSendMessage.getText().toString().trim());
                            }

                        } else {
                            showToast(getString(ResourceHelper.getStringId("no_network")));
                        }
                    }
                }
            });
            ImageLoader2.loadCircleAvatar(activity, avatarView, dynamic.avatar);
            nicknameView.setText(dynamic.nickname);
            publishTimeView.setText(TimeUtils.formatMessageTime(new Date(dynamic.createTs)));
            // Empty text hides the body view, so a photo-only post shows no blank text row.
            if (TextUtils.isEmpty(dynamic.text)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
            contentView.setText(dynamic.text);
            photosGrid.setIsShowAll(false);
            photosGrid.setUrlList(dynamic.mediaUrls);
            if (dynamic.mediaUrls == null || dynamic.mediaUrls.size() == 0) {
                photosGrid.setVisibility(View.GONE);
            } else {
                photosGrid.setVisibility(View.VISIBLE);
            }
            updatePraiseIcon();
            // Zero or negative counts show as blank, which the increment and decrement helpers
            // read back as 0.
            praiseView.setText(dynamic.likeCount <= 0 ? "" : String.valueOf(dynamic.likeCount));
            discussView.setText(dynamic.commentCount <= 0 ? "" : String.valueOf(dynamic.commentCount));
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping your own avatar does nothing; any other author opens their user
                    // detail.
                    if (!dynamic.uid.equals(UserManager.getInstance().getUserId())) {
                        ChatOne one = ChatOne.create(dynamic.avatar, dynamic.nickname, dynamic.uid);
                        TransitionUtil.openUserDetailFromContext(activity, one, null, null);
                    }
                }
            });
            headContentLayout.setVisibility(View.VISIBLE);

            // Opens the comment dialog right after binding when the launching intent asked for it.
            if (showInput) {
                ChatInputDialog.showFragment(this, inputDialog, "dynamic_input_dialog");
            }
        }
    }

    /**
     * Reads the current count back from the label, with blank read as 0, and adds one. For example
     * "5" becomes 6, and DiscussCountEvent(position, 6) is posted, with position -1 in record mode
     * so no list row is updated. This works because the label only ever holds digits or blank.
     */
    private void incrementDiscussCount() {
        String countText = discussView.getText().toString().trim();
        if (TextUtils.isEmpty(countText)) {
            countText = "0";
        }
        int count = Integer.parseInt(countText) + 1;
        discussView.setText(count <= 0 ? "" : String.valueOf(count));
        EventBus.getDefault().post(new DiscussCountEvent(local ? position : -1, count));
    }

    /**
     * Removes total comments from the label count, or one when total is 0. For example label "5"
     * with total 3 gives 2, and label "1" with total 0 gives 0, shown blank. The result is posted
     * with the same position rule as incrementDiscussCount.
     */
    private void decrementDiscussCount(int total) {
        String countText = discussView.getText().toString().trim();
        if (TextUtils.isEmpty(countText)) {
            countText = "0";
        }
        int count = Integer.parseInt(countText);
        int delta = total == 0 ? 1 : total;
        count = count - delta;
        discussView.setText(count <= 0 ? "" : String.valueOf(count));
        EventBus.getDefault().post(new DiscussCountEvent(local ? position : -1, count));
    }

    /**
     * Chooses the highlighted or normal praise icon from dynamic.liked and sets it in the left
     * slot of the praise label.
     */
    private void updatePraiseIcon() {
        Drawable drawableTop = dynamic.liked
                ? getResources().getDrawable(ResourceHelper.getDrawableId("ui_icon_praise_high"))
                : getResources().getDrawable(ResourceHelper.getDrawableId("ui_icon_praise_normal"));
        praiseView.setCompoundDrawablesWithIntrinsicBounds(drawableTop, null, null, null);
    }

    @Override
    public void onClick(View v) {
        // Ids come from ResourceHelper at runtime, so they are compared with if rather than a
        // switch. Praise only asks the presenter; the label changes when togglePraise is called
        // back.
        if (v.getId() == ResourceHelper.getId("praise")) {
            ((BindContract.View2) presenter).praise(3, dynamic.postId);
        }else if(v.getId() == ResourceHelper.getId("discuss")) {
            ChatInputDialog.showFragment(DynamicDetailActivity.this, inputDialog, "dynamic_input_dialog");
        }
    }

    @Override
    public void onDialogShown(final EditText editText, String text) {
        // The keyboard toggle runs 100 ms later on the edit text's own queue rather than at once,
        // giving the dialog time to show first.
        if(editText != null) {
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DensityUtil.toggleSoftInput(DynamicDetailActivity.this, editText);
                }
            }, 100);
        }
    }

    @Override
    public void onDialogDismissed(EditText mInputMsgView) {
        // Mirrors the dialog's text into the bar so the draft stays visible after dismissal, and
        // enables Send only when that text is not blank.
        if (tvSendMessage != null) {
            tvSendMessage.setText(mInputMsgView.getText());
        }
        if (TextUtils.isEmpty(mInputMsgView.getText().toString().trim())) {
            btnSend.setEnabled(false);
        } else {
            btnSend.setEnabled(true);
        }
    }

    @Override
    public boolean onSend(View view, String txt, String tag) {
        // The return value reports whether the comment was handed to the presenter: false for
        // empty text or no network.
        if (TextUtils.isEmpty(txt)) {
            ToastUtils.showCenter("请先输入内容");
            return false;
        } else {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                DensityUtil.toggleSoftInput(DynamicDetailActivity.this, view);
                ((BindContract.View2) presenter).sendComment(dynamic.postId, txt);
                return true;
            } else {
                showToast(getString(ResourceHelper.getStringId("no_network")));
                return false;
            }

        }
    }

    @Override
    public void togglePraise() {
        // Applies the praise result locally: liked flips and likeCount moves by one, so 4 unliked
        // becomes 5 liked. Only local mode posts SeatInfo, so the list row can follow.
        dynamic.liked = !dynamic.liked;
        if (dynamic.liked) {
            dynamic.likeCount++;
        } else {
            dynamic.likeCount--;
        }
        praiseView.setText(dynamic.likeCount <= 0 ? "" : String.valueOf(dynamic.likeCount));
        updatePraiseIcon();
        if(local) {
            EventBus.getDefault().post(new SeatInfo(position, dynamic.liked));
        }
    }

    @Override
    public void clearInputAndReload() {
        // Empties the bar, tells the dialog to clear its field the next time it opens, disables
        // Send, and reloads the list scrolled to the bottom.
        tvSendMessage.setText("");
        if(inputDialog != null) {
            inputDialog.markClearOnShow();
        }
        btnSend.setEnabled(false);
        if (discussFragment != null) {
            discussFragment.reloadAndScrollToBottom();
        }
    }

    @Override
    public void updateInfo(PostItem dynamic) {
        // changed must be computed before the field is overwritten. In local mode an intent copy
        // with commentCount 2 against a loaded 3 posts DynamicUpdateEvent(position, 3, likeCount).
        // On the first load in record mode this.dynamic is null, so nothing is posted.
        boolean changed = this.dynamic != null && (this.dynamic.commentCount != dynamic.commentCount || this.dynamic
                .likeCount != dynamic.likeCount);
        this.dynamic = dynamic;
        if(local && changed) {
            EventBus.getDefault().post(new DynamicUpdateEvent(position, dynamic.commentCount, dynamic.likeCount));
        }
        bindDynamic();
    }

    @Override
    public void updateDetail(ReplyItem mReplyItem) {
    }

    @Override
    public void showPostDeleted(int id) {
        // The deleted id is posted only in local mode, where a list row exists; the screen closes
        // in both modes.
        ToastUtils.showCenter("删除成功");
        if(local) {
            EventBus.getDefault().post(new IdBean(id));
        }
        finish();
    }

    @Override
    public void showCommentDeleted(int type) {
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * A LevelBean counts as one added comment; its contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiscussPlusEvent(LevelBean event) {
        incrementDiscussCount();
    }

    /**
     * A CoinBean counts as one removed comment, through the zero-means-one rule of
     * decrementDiscussCount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiscussMinusEvent(CoinBean event) {
        decrementDiscussCount(0);
    }


}
