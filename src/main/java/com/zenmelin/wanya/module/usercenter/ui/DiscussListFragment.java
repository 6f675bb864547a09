/*
 * Shows a paged list of either the comments on a post (type 3) or the replies to one comment (type
 * 1), with a header view above the rows that displays one separately loaded item. Loads, likes and
 * deletes are started on the presenter, and the fragment's contract methods submit, togglePraise,
 * removeItem and updateInfo apply the results to the rows and the header. Changes made on other
 * screens arrive as EventBus events. Position -1 means the header item throughout, while 0 and up
 * index the adapter's data list. When the header item also appears as a row, a like or delete on
 * either side is mirrored on the other, matched by commentId for comments or echoId for replies.
 */
package com.zenmelin.wanya.module.usercenter.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseListFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.CoinBean;
import com.zenmelin.wanya.event.DiscussCountEvent;
import com.zenmelin.wanya.event.LevelBean;
import com.zenmelin.wanya.event.PointBean;
import com.zenmelin.wanya.event.VoteInfo;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.result.PostItem;
import com.zenmelin.wanya.http.result.ReplyItem;
import com.zenmelin.wanya.listener.ThrottledChildClickListener;
import com.zenmelin.wanya.listener.ThrottledItemClickListener;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.other.CommonReportActivity;
import com.zenmelin.wanya.module.usercenter.adapter.DynamicDiscussListAdapter;
import com.zenmelin.wanya.module.usercenter.contract.ModifyInfoContract;
import com.zenmelin.wanya.module.usercenter.presenters.DiscussListPresenter;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.widget.DiscussHeadContentView;
import com.zenmelin.wanya.widget.dialog.DynamicOperateDialog;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscussListFragment extends BaseListFragment implements ModifyInfoContract.Presenter {

    private TextView titleView;
    /**
     * Selects the list kind: 3 for a post's comments, 1 for a comment's replies. Branches that
     * test for these two values do nothing for any other value.
     */
    private int type = 0;
    private String commentId;
    private String echoId;
    private PostItem dynamicData;
    private ReplyItem commentData;
    private DiscussHeadContentView headContentView;
    private DiscussChangeListener listener;
    /**
     * The item shown in the header, set by updateInfo and null until it arrives. The sync helpers
     * compare rows against its commentId or echoId.
     */
    private ReplyItem headComment;
    /**
     * Set by reloadAndScrollToBottom and kept across page loads until a short page comes back, so
     * every page loaded in between scrolls the list to its end.
     */
    private boolean reloadPending;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return newAdapter();
    }

    public void setListener(DiscussChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the hosting screen. onRequestRefresh follows a reload request. onCountChanged
     * gets how many comments a removal takes away. onReply fires when the user chooses to answer a
     * reply. onDeleted follows any removal in the reply list.
     */
    public interface DiscussChangeListener {
        void onRequestRefresh();

        void onCountChanged(int count);

        void onReply(String echoId, String nickname);

        void onDeleted();
    }

    /**
     * For type 3. createRequest and the header title read the PostItem, so it must be given. A
     * non-empty commentId picks the comment loaded into the header.
     */
    public static DiscussListFragment newInstance(int type, PostItem dynamic, String commentId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("commentId", commentId);
        bundle.putSerializable("dynamic", dynamic);
        DiscussListFragment fragment = new DiscussListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * For type 1. createRequest reads commentId from the given ReplyItem to page its replies. A
     * non-empty echoId picks the reply loaded into the header.
     */
    public static DiscussListFragment newInstance(int type, ReplyItem comment, String echoId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("echoId", echoId);
        bundle.putSerializable("comment", comment);
        DiscussListFragment fragment = new DiscussListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys the chosen factory did not write come back null, so dynamicData exists only with
        // the PostItem factory and commentData only with the ReplyItem one.
        type = getArguments().getInt("type");
        commentId = getArguments().getString("commentId");
        echoId = getArguments().getString("echoId");
        dynamicData = (PostItem) getArguments().getSerializable("dynamic");
        commentData = (ReplyItem) getArguments().getSerializable("comment");
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        // The header is built before the adapter takes it. Its title starts at the post's comment
        // count for comments, or at 0 for replies.
        headContentView = new DiscussHeadContentView(getActivity());
        if (type == 3) {
            headContentView.updateTitle(type, dynamicData.commentCount);
        } else if (type == 1) {
            headContentView.updateTitle(type, 0);
        }
        headContentView.setHeadContentViewCallBack(new DiscussHeadContentView.HeadContentCallback() {
            @Override
            public void onPraiseClick(ReplyItem reply) {
                // Position -1 marks the header, which togglePraise treats as the header item. 1 is
                // passed for comments and 2 for replies, each with that kind's id.
                if (type == 3) {
                    ((ModifyInfoContract.View2) presenter).praise(-1, 1, reply.commentId);
                } else if (type == 1) {
                    ((ModifyInfoContract.View2) presenter).praise(-1, 2, reply.echoId);
                }
            }

            @Override
            public void onLookForMoreClick(ReplyItem reply) {
                // The header opens the detail screen with position -1 and the last flag false, as
                // the row look_for_more path does with its own position.
                DiscussReportActivity.startWithComment(activity, true, reply, -1, false);
            }

            @Override
            public void onAvatarClick(ReplyItem reply) {
                // Tapping one's own avatar does nothing; any other user's avatar opens their
                // profile.
                String selfUid = UserManager.getInstance().getUid();
                if (!reply.uid.equals(selfUid)) {
                    ChatOne chatOne = ChatOne.create(reply.avatar, reply.nickname, reply.uid);
                    TransitionUtil.openUserDetailFromChatWithViews(activity, chatOne, null, null);
                }
            }

            @Override
            public void onContentClick(ReplyItem reply) {
                showOperateDialog(-1, reply);
            }
        });
        // Only the two list kinds get an empty-state text and image.
        if (type == 3) {
            getRecyclerView().setEmptyText("没有任何评论");
            getRecyclerView().setEmptyImage(R.drawable.pic_xioaxi);
        } else if (type == 1) {
            getRecyclerView().setEmptyText("没有任何回复");
            getRecyclerView().setEmptyImage(R.drawable.pic_xioaxi);
        }
        ((DynamicDiscussListAdapter) getAdapter()).addHeaderView(headContentView);

    }

    @Override
    protected void initViews() {
        super.initViews();
        // The header item is fetched only when an id was passed. Without one the header stays
        // unbound and headComment stays null.
        if (type == 3) {
            if (!TextUtils.isEmpty(commentId)) {
                ((ModifyInfoContract.View2) presenter).loadHeadComment(commentId);
            }
        } else if (type == 1) {

            if (!TextUtils.isEmpty(echoId)) {
                ((ModifyInfoContract.View2) presenter).loadHeadReply(echoId);
            }
        }
    }

    protected DynamicDiscussListAdapter newAdapter() {
        return new DynamicDiscussListAdapter(type);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ((DynamicDiscussListAdapter) getAdapter()).setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            protected void onThrottledItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap opens the same operate dialog as the header, but with the row's data
                // position instead of -1.
                final ReplyItem reply = (ReplyItem) adapter.getItem(position);
                if (reply != null) {
                    showOperateDialog(position, reply);
                }
            }
        });

        ((DynamicDiscussListAdapter) getAdapter()).setOnItemChildClickListener(new ThrottledChildClickListener() {
            @Override
            protected void onThrottledChildClick(BaseQuickAdapter adapter, View view, int position) {
                ReplyItem reply = (ReplyItem) adapter.getItem(position);
                if (reply != null) {
                    // Child views are told apart by ids looked up by name at runtime. Praise uses
                    // the same 1/2 kind numbers as the header, here with the row's position.
                    if (view.getId() == ResourceHelper.getId("praise")) {
                        if (type == 3) {
                            ((ModifyInfoContract.View2) presenter).praise(position, 1, reply.commentId);
                        } else if (type == 1) {
                            ((ModifyInfoContract.View2) presenter).praise(position, 2, reply.echoId);
                        }
                    } else if (view.getId() == ResourceHelper.getId("look_for_more")) {
                        DiscussReportActivity.startWithComment(activity, true, reply, position, false);
                    } else if (view.getId() == ResourceHelper.getId("avatarView")) {
                        // Same rule as the header: no profile for one's own avatar.
                        String selfUid = UserManager.getInstance().getUid();
                        if (!reply.uid.equals(selfUid)) {
                            ChatOne chatOne = ChatOne.create(reply.avatar, reply.nickname, reply.uid);
                            TransitionUtil.openUserDetailFromChatWithViews(activity, chatOne, null, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * position is -1 for the header or a row index. It is passed on to delete and to the detail
     * screen, and removeItem reads -1 and 0-and-up the same way.
     */
    private void showOperateDialog(final int position, final ReplyItem reply) {
        // Dialog arguments are the kind (1 for comments, 2 otherwise), whether the current user
        // wrote this item, whether the current user matches the item's postUid, and false.
        final DynamicOperateDialog dialog = DynamicOperateDialog.newInstance(type == 3 ? 1 : 2,
                UserManager.getInstance().getUid().equals(reply.uid), UserManager.getInstance().getUid().equals(reply.postUid), false);
        dialog.show(activity.getSupportFragmentManager(), "operate_dialog");
        dialog.setItemClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.text1:
                                if (type == 3) {
                                    // For comments, replying opens the detail screen with the last
                                    // flag true. For replies, the host screen takes the input
                                    // through onReply.
                                    DiscussReportActivity.startWithComment(activity, true, reply, position, true);
                                } else if (type == 1) {
                                    if (listener != null) {
                                        listener.onReply(reply.echoId, reply.nickname);
                                    }
                                }
                                break;
                            case R.id.text2:
                                if (activity != null) {
                                    AppHelper.copyToClipboard(activity, reply.txt);
                                    ToastUtils.showCenter("复制成功");
                                }
                                break;
                            case R.id.text3:
                                if (type == 3) {
                                    CommonReportActivity.startMessageReport(activity, 1, 3, reply.commentId);
                                } else if (type == 1) {
                                    CommonReportActivity.startMessageReport(activity, 2, 3, reply.echoId);
                                }
                                break;
                            // Delete goes to the presenter with the same position and the kind
                            // numbers 1 or 2, as praise does.
                            case R.id.text4:
                                if (type == 3) {
                                    ((ModifyInfoContract.View2) presenter).delete(position, 1, reply.commentId);
                                } else if (type == 1) {
                                    ((ModifyInfoContract.View2) presenter).delete(position, 2, reply.echoId);
                                }
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Starts the load on the presenter instead of building an Observable, so null is always
     * returned and pages reach the list through submit. The post's id pages comments; the
     * comment's id pages replies.
     */
    @Override
    public Observable<ApiResponse<PageResult<ReplyItem>>> createRequest(String token, int page) {
        if (type == 3) {
            ((ModifyInfoContract.View2) presenter).loadComments(dynamicData.postId, token, page);
        } else if (type == 1) {
            ((ModifyInfoContract.View2) presenter).loadReplies(commentData.commentId, token, page);
        }
        return null;
    }

    @Override
    public int getPageSize() {
        // Ten rows per page. submit also uses this number to detect the last page.
        return 10;
    }

    @Override
    public String getPageName() {
        return DiscussListFragment.class.getSimpleName();
    }

    protected ModifyInfoContract.View2 newPresenter() {
        return new DiscussListPresenter(this);
    }

    @Override
    protected boolean isRefreshEnabled() {
        // Pull-to-refresh is off; reloads come from reloadAndScrollToBottom.
        return false;
    }

    @Override
    protected boolean useEventBus() {
        // The @Subscribe handlers below only receive events while the fragment is registered on
        // EventBus.
        return true;
    }

    @Override
    public void submit(String token, PageResult<ReplyItem> data) {
        // Hands each page to the base list, then scrolls to the end while a reload is pending.
        onPageLoaded(data);
        if (reloadPending) {
            scrollToBottom();
            // A full page of 10 leaves the flag set, since more may follow. A page of 4, or a null
            // item list, clears it.
            if (data.items == null || data.items.size() < getPageSize()) {
                reloadPending = false;
            }
        }
    }

    @Override
    public void togglePraise(int position) {
        // Flips the like on the row and moves likeCount by one (liked 5 -> 6, unliked 6 -> 5),
        // then mirrors it onto the header if that row is the header item. Other negative values
        // and positions past the end change nothing.
        if (((DynamicDiscussListAdapter) getAdapter()).getData().size() > position && position >= 0) {
            List<ReplyItem> list = ((DynamicDiscussListAdapter) getAdapter()).getData();
            list.get(position).liked = !list.get(position).liked;
            if (list.get(position).liked) {
                list.get(position).likeCount++;
            } else {
                list.get(position).likeCount--;
            }
            ((DynamicDiscussListAdapter) getAdapter()).notifyDataSetChanged();
            if (isHeadComment(list.get(position))) {
                syncHeadContent(false);
            }
        }
        // The reverse direction: the header flips first, then updateItemState flips the matching
        // row.
        if (position == -1) {
            if (headContentView != null) {
                headContentView.togglePraise();
            }
            updateItemState(type, 0, true);
        }

    }

    /**
     * For every row whose id equals the header item's id, flips the header's like and, on delete,
     * also calls hideDiscuss. Nothing happens while headComment is null or no row matches.
     */
    public void syncHeadContent(boolean isDelete) {
        List<ReplyItem> items = ((DynamicDiscussListAdapter) getAdapter()).getData();
        if (headComment != null) {
            for (int i = 0; i < items.size(); i++) {
                ReplyItem reply = items.get(i);
                if (type == 3) {
                    if (reply.commentId.equals(headComment.commentId)) {
                        if (headContentView != null) {
                            headContentView.togglePraise();
                            if (isDelete) {
                                headContentView.hideDiscuss();
                            }
                        }
                    }
                } else if (type == 1) {
                    if (reply.echoId.equals(headComment.echoId)) {
                        if (headContentView != null) {
                            headContentView.togglePraise();
                            if (isDelete) {
                                headContentView.hideDiscuss();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void removeItem(int index) {
        // Position -1 removes the header item; 0 and up removes a row. Removing a row that is the
        // header item also clears the header, and removing the header also drops its matching row.
        if (type == 3) {
            if (index >= 0) {
                // The item is read before the list is changed, because after remove(index) the
                // same index names the following row.
                ReplyItem reply = (ReplyItem) ((DynamicDiscussListAdapter) getAdapter()).getItem(index);
                if (reply != null && listener != null) {
                    // The host learns how many comments disappear: the removed one plus its
                    // replies, so a comment with 2 replies reports 3.
                    listener.onCountChanged(reply.echoCount + 1);
                }
                if (isHeadComment(reply)) {
                    syncHeadContent(true);
                }
                ((DynamicDiscussListAdapter) getAdapter()).getData().remove(index);
                ((DynamicDiscussListAdapter) getAdapter()).notifyDataSetChanged();
            }
            if (index == -1) {
                if (headComment != null && listener != null) {
                    listener.onCountChanged(headComment.echoCount + 1);
                }
                if (headContentView != null) {
                    headContentView.hideDiscuss();
                }
                removeHeadComment(type);
            }

        } else if (type == 1) {

            if (index >= 0) {
                if (isHeadComment((ReplyItem) ((DynamicDiscussListAdapter) getAdapter()).getItem(index))) {
                    syncHeadContent(true);
                }
                ((DynamicDiscussListAdapter) getAdapter()).getData().remove(index);
                ((DynamicDiscussListAdapter) getAdapter()).notifyDataSetChanged();
            }
            // In the reply list the host is told of every deletion, whatever the index.
            if (listener != null) {
                listener.onDeleted();
            }
            if (index == -1) {
                if (headContentView != null) {
                    headContentView.hideDiscuss();
                }
                removeHeadComment(type);
            }
        }

    }

    /**
     * Finds the first row matching headComment and makes it follow a change made on the header.
     * countDelta is added to echoCount for comments only, and with isLiked true the like flips and
     * likeCount moves by one. headComment must be set whenever the list has rows. The adapter is
     * notified even with no match.
     */
    private void updateItemState(int type, int countDelta, boolean isLiked) {
        List<ReplyItem> items = ((DynamicDiscussListAdapter) getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            ReplyItem reply = items.get(i);
            if (type == 3 && reply.commentId.equals(headComment.commentId)) {
                reply.echoCount = reply.echoCount + countDelta;
                if (isLiked) {
                    reply.liked = !reply.liked;
                    if (reply.liked) {
                        reply.likeCount = reply.likeCount + 1;
                    } else {
                        reply.likeCount = reply.likeCount - 1;
                    }
                }
                break;
            } else if (type == 1 && reply.echoId.equals(headComment.echoId)) {
                if (isLiked) {
                    reply.liked = !reply.liked;
                    if (reply.liked) {
                        reply.likeCount = reply.likeCount + 1;
                    } else {
                        reply.likeCount = reply.likeCount - 1;
                    }
                }
                break;
            }
        }
        ((DynamicDiscussListAdapter) getAdapter()).notifyDataSetChanged();

    }

    /**
     * Compares by commentId for comments and by echoId for replies. Returns false for either null
     * or for any other type.
     */
    private boolean isHeadComment(ReplyItem reply) {
        if (headComment == null || reply == null) {
            return false;
        }
        if (type == 3) {
            return reply.commentId.equals(headComment.commentId);
        } else if (type == 1) {
            return reply.echoId.equals(headComment.echoId);
        }
        return false;
    }

    /**
     * Drops the first row whose id matches headComment, if any, so the item deleted from the
     * header does not stay in the list. headComment must be set when the list has rows.
     */
    private void removeHeadComment(int type) {
        List<ReplyItem> list = ((DynamicDiscussListAdapter) getAdapter()).getData();
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            ReplyItem item = list.get(i);
            if (type == 3 && item.commentId.equals(headComment.commentId)) {
                index = i;
                break;
            } else if (type == 1 && item.echoId.equals(headComment.echoId)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            ((DynamicDiscussListAdapter) getAdapter()).getData().remove(index);
        }
        ((DynamicDiscussListAdapter) getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void updateInfo(ReplyItem reply) {
        // Both the reply and the view are needed; a null reply leaves the previous headComment in
        // place.
        if (reply != null && headContentView != null) {
            this.headComment = reply;
            // The header view was added in initView; adding it again would give it two parents.
            headContentView.bindData(reply);
        }
    }

    private void scrollToBottom() {
        // Runs 100 ms later on the RecyclerView's queue, and the last position is read when the
        // runnable runs, not when it is posted.
        getRecyclerView().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager manager = getRecyclerView().getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) manager).scrollToPositionWithOffset(((DynamicDiscussListAdapter) getAdapter()).getItemCount() - 1, 0);
                }
            }
        }, 100L); // delay 100 ms
    }

    public void reloadAndScrollToBottom() {
        // The flag is set before reloadData so the first page that arrives already scrolls. The
        // host is then asked to refresh too.
        reloadPending = true;
        reloadData();
        if (listener != null) {
            listener.onRequestRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiscussPlusEvent(LevelBean levelBean) {
        // A reply was added elsewhere. For a row position, that comment's echoCount rises by one.
        // For -1, the header count rises and its matching row follows through updateItemState. The
        // reply list ignores this event.
        if (type == 3) {
            if (levelBean.getPosition() >= 0) {
                ReplyItem reply = (ReplyItem) ((DynamicDiscussListAdapter) getAdapter()).getItem(levelBean.getPosition());
                if (reply != null) {
                    reply.echoCount = reply.echoCount + 1;
                    ((DynamicDiscussListAdapter) getAdapter()).notifyDataSetChanged();
                }
            }
            if (levelBean.getPosition() == -1) {
                if (headContentView != null) {
                    headContentView.increaseReplyCount();
                }
                updateItemState(type, 1, false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiscussMinusEvent(CoinBean coinBean) {
        // Mirror of the handler above for a removed reply: the same counts drop by one.
        if (type == 3) {
            if (coinBean.getPosition() >= 0) {
                ReplyItem reply = (ReplyItem) ((DynamicDiscussListAdapter) getAdapter()).getItem(coinBean.getPosition());
                if (reply != null) {
                    reply.echoCount = reply.echoCount - 1;
                    ((DynamicDiscussListAdapter) getAdapter()).notifyDataSetChanged();
                }
            }
            if (coinBean.getPosition() == -1) {
                if (headContentView != null) {
                    headContentView.decreaseReplyCount();
                }
                updateItemState(type, -1, false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicPraiseChangeEvent(VoteInfo voteInfo) {
        if (type == 3) {
            if (voteInfo.getPosition() >= 0) {
                ReplyItem reply = (ReplyItem) ((DynamicDiscussListAdapter) getAdapter()).getItem(voteInfo.getPosition());
                if (reply != null) {
                    // For a row, liked takes the event's value and likeCount moves one step in
                    // that direction. For -1, the header flips and its matching row flips with it
                    // through updateItemState.
                    reply.liked = voteInfo.isLiked();
                    if (reply.liked) {
                        reply.likeCount = reply.likeCount + 1;
                    } else {
                        reply.likeCount = reply.likeCount - 1;
                    }
                    ((DynamicDiscussListAdapter) getAdapter()).notifyDataSetChanged();
                }
            }
            if (voteInfo.getPosition() == -1) {
                if (headContentView != null) {
                    headContentView.togglePraise();
                }
                updateItemState(type, 0, true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicCommentCountChangeEvent(DiscussCountEvent discussCountEvent) {
        // Only the comment list shows the post's comment count in the header title.
        if (type == 3) {
            if (headContentView != null) {
                headContentView.updateTitle(type, discussCountEvent.getCommentCount());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicDiscussDeleteEvent(PointBean point) {
        // Comments only, like the sibling handlers: the reply list of the page that posts this
        // must not drop a row too.
        if (type != 3) {
            return;
        }
        // Same steps as removeItem for comments: report the removed comment plus its replies,
        // clear the header if it is involved, then drop the row or the header item's row.
        int index = point.getPosition();
        if (index >= 0) {
            ReplyItem reply = (ReplyItem) ((DynamicDiscussListAdapter) getAdapter()).getItem(index);
            if (reply != null && listener != null) {
                listener.onCountChanged(reply.echoCount + 1);
            }
            if (isHeadComment(reply)) {
                syncHeadContent(true);
            }
            ((DynamicDiscussListAdapter) getAdapter()).getData().remove(index);
            ((DynamicDiscussListAdapter) getAdapter()).notifyDataSetChanged();
        }
        if (index == -1) {
            if (headComment != null && listener != null) {
                listener.onCountChanged(headComment.echoCount + 1);
            }
            if (headContentView != null) {
                headContentView.hideDiscuss();
            }
            removeHeadComment(type);
        }
    }
}
