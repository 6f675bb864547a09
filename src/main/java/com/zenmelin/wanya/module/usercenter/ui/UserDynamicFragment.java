/*
 * Shows one user's posts in a paged single-column list and keeps that list in step with like,
 * comment, publish and delete events from the event bus. Paging goes through the base list
 * fragment: createRequest passes the cursor and page size to the presenter and returns null, and
 * pages come back through submit. The presenter also answers through togglePraise, removeItem and
 * addPostAtTop, which edit the adapter's data list in place and then notify the adapter. Arguments
 * written by newInstance are read in onCreate, so instances must come from newInstance.
 */
package com.zenmelin.wanya.module.usercenter.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseListFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.DiscussCountEvent;
import com.zenmelin.wanya.event.DynamicChangeEvent;
import com.zenmelin.wanya.event.DynamicPublishEvent;
import com.zenmelin.wanya.event.DynamicUpdateEvent;
import com.zenmelin.wanya.event.IdBean;
import com.zenmelin.wanya.event.SeatInfo;
import com.zenmelin.wanya.event.StatusBean;
import com.zenmelin.wanya.event.SuccessResult;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.result.PostItem;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.listener.ThrottledChildClickListener;
import com.zenmelin.wanya.listener.ThrottledItemClickListener;
import com.zenmelin.wanya.module.other.CommonReportActivity;
import com.zenmelin.wanya.module.usercenter.adapter.DynamicListAdapter;
import com.zenmelin.wanya.module.usercenter.contract.RealNameContract;
import com.zenmelin.wanya.module.usercenter.presenters.UserDynamicPresenter;
import com.zenmelin.wanya.widget.ShareDialog;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows one user's posts. The presenter is built in newPresenter and cast to
 * RealNameContract.View2 wherever it is used. When userType is 1, the "more" dialog deletes the
 * post. For any other value it reports the post.
 */
public class UserDynamicFragment extends BaseListFragment implements RealNameContract.Presenter{

    /**
     * Profile whose user.id keys every page request in createRequest; it is read from the
     * arguments in onCreate and is null before that.
     */
    private UserResponse.DetailResponse userDetail;

    /**
     * Delegates to newPresenter, whose View2 return type is what presenter is cast back to
     * everywhere below.
     */
    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * The adapter is built from userType, which stays 0 until onCreate has read the arguments.
     */
    @Override
    protected BaseQuickAdapter createAdapter() {
        return newAdapter();
    }

    /**
     * The keys "userDetail" and "type" must match the ones onCreate reads. A userType of 1 makes
     * the more-dialog delete posts, while 0 or 2, for example, make it open the report screen.
     */
    public static UserDynamicFragment newInstance(UserResponse.DetailResponse userDetail, int userType) {
        Bundle args = new Bundle();
        args.putParcelable("userDetail", userDetail);
        args.putInt("type", userType);
        UserDynamicFragment fragment = new UserDynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int userType = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless setArguments was called, as newInstance does, so a
        // fragment built another way throws here.
        userType = getArguments().getInt("type");
        userDetail = getArguments().getParcelable("userDetail");
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        getRecyclerView().setEmptyText("暂无任何动态~");
        getRecyclerView().setEmptyImage(R.drawable.pic_faxian);
        // 70dp is converted to pixels for the current screen density before it becomes the list's
        // bottom padding.
        getRecyclerView().setPadding(0, 0, 0, DensityUtil.dp2px(getActivity(), 70.0F));
    }

    protected DynamicListAdapter newAdapter() {
        return new DynamicListAdapter(userType);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        ((DynamicListAdapter) getAdapter()).setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            protected void onThrottledItemClick(BaseQuickAdapter adapter, View view, int position) {
                PostItem post = (PostItem) adapter.getItem(position);
                // Clicks on an expanded post are ignored; onDynamicRefreshEvent clears expanded
                // once a pending post is confirmed, which makes it clickable again. The final
                // false opens the detail screen without the flag that the discuss button sets to
                // true.
                if (post != null && !post.expanded) {
                    DynamicDetailActivity.start(activity, true, post, position, false);
                }
            }
        });

        ((DynamicListAdapter) getAdapter()).setOnItemChildClickListener(new ThrottledChildClickListener() {
            @Override
            protected void onThrottledChildClick(BaseQuickAdapter adapter, View view, int position) {
                PostItem post = (PostItem) adapter.getItem(position);
                if (post != null) {
                    // Child views are matched by resource name through ResourceHelper, not by R.id
                    // constants; a praise click only hands the position and postId to the
                    // presenter.
                    if (view.getId() == ResourceHelper.getResId("praise")) {

                        ((RealNameContract.View2) presenter).praise(position, post.postId);

                    } else if (view.getId() == ResourceHelper.getResId("discuss")) {
                        DynamicDetailActivity.start(activity, true, post, position, true);
                    } else if (view.getId() == ResourceHelper.getResId("more")){

                        // The second argument is true only for userType 1, the same test that
                        // picks delete over report below.
                        ShareDialog dialog = ShareDialog.newInstance(
                                3, userType == 1);

                        dialog.show(activity.getSupportFragmentManager(), "share_dialog");
                        // The listener is attached after show; only the deleteOrReport id is
                        // handled, and any other id falls through the switch doing nothing.
                        dialog.setOnActionListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.deleteOrReport:
                                        // userType 1 asks the presenter to delete by position and
                                        // postId; otherwise the report screen opens for the post's
                                        // id.
                                        if (userType == 1) {
                                            ((RealNameContract.View2) presenter).deletePost(position, post.postId);
                                        } else { //举报
                                            CommonReportActivity.startMessageReport(
                                                    activity,
                                                    3,
                                                    3,
                                                    post.postId);
                                        }
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Returns null instead of a request: the presenter is asked to load the page for this user's
     * id, and the result arrives later through submit. The nextPage cursor and pageSize are passed
     * through unchanged.
     */
    @Override
    public Observable<ApiResponse<PageResult<PostItem>>> createRequest(String nextPage, int pageSize) {
        ((RealNameContract.View2) presenter).loadPosts(
                userDetail.user.id,
                nextPage,
                pageSize);
        return null;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    public String getPageName() {
        return UserDynamicFragment.class.getSimpleName();
    }

    protected RealNameContract.View2 newPresenter(){
        return new UserDynamicPresenter(this);
    }

    /**
     * Flips liked and moves likeCount one step with it: liked false with 4 likes becomes liked
     * true with 5, and a second call goes back to false with 4. Positions at or beyond the list
     * size are ignored, and the "jbsx" payload rebinds only that row.
     */
    @Override
    public void togglePraise(int position) {
        if (((DynamicListAdapter) getAdapter()).getData().size() > position) {
            List<PostItem> list = ((DynamicListAdapter) getAdapter()).getData();
            list.get(position).liked = !list.get(position).liked;
            if (list.get(position).liked) {
                list.get(position).likeCount += 1;
            } else {
                list.get(position).likeCount -= 1;
            }
            ((DynamicListAdapter) getAdapter()).notifyItemChanged(position, "jbsx");
        }
    }

    /**
     * Removes by index and redraws the whole list, then posts DynamicChangeEvent so other
     * subscribers learn the post list changed.
     */
    @Override
    public void removeItem(int position) {
        ((DynamicListAdapter) getAdapter()).getData().remove(position);
        ((DynamicListAdapter) getAdapter()).notifyDataSetChanged();
        org.greenrobot.eventbus.EventBus.getDefault().post(new DynamicChangeEvent());
    }

    /**
     * On an empty list the item goes straight into the data list without a notify; on a non-empty
     * list addData inserts and notifies. In both cases the list scrolls to the top shortly after.
     */
    @Override
    public void addPostAtTop(PostItem item) {
        if (((DynamicListAdapter) getAdapter()).getData().size() == 0) {
            ((DynamicListAdapter) getAdapter()).getData().add(0, item);
        } else {
            ((DynamicListAdapter) getAdapter()).addData(0, item);
        }
        // A size of 1 here means the list was empty before this call, so loading is finished, the
        // load-more state is set with 0 and load-more is ended.
        if (((DynamicListAdapter) getAdapter()).getData().size() == 1) {
            finishLoading();
            updateLoadMoreState(0);
            ((DynamicListAdapter) getAdapter()).loadMoreEnd(true);
        }
        scrollToTopLater();
    }

    /**
     * Deferred 100 ms with postDelayed instead of scrolling at once; the instanceof check skips
     * the scroll if the layout manager is not linear, and offset 0 puts the first item flush at
     * the top.
     */
    private void scrollToTopLater() {
        getRecyclerView().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager manager = getRecyclerView().getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) manager).scrollToPositionWithOffset(0, 0);
                }
            }
        }, 100L);
    }

    /**
     * Hands the page to onPageLoaded first; only a null cursor or the cursor "1" then scrolls back
     * to the top, and any other cursor keeps the scroll position.
     */
    @Override
    public void submit(String tsRequest, PageResult<PostItem> response) {
        onPageLoaded(response);
        if (tsRequest == null || "1".equals(tsRequest)) {
            scrollToTopLater();
        }
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean useEventBus() {
        // Returns true so the base class uses the event bus; the @Subscribe handlers below rely on
        // it.
        return true;
    }

    /**
     * The event's own fields are not read; each publish event just asks the presenter for the
     * pending post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicPublishEvent(DynamicPublishEvent event) {
        ((RealNameContract.View2) presenter).loadPendingPost();
    }

    /**
     * Matches the first item whose commentPostId equals the result's. On success it takes the
     * server's postId and createTs, clears expanded, rebinds that row and posts
     * DynamicChangeEvent; on failure it drops the item and shows a centered toast. Posts without a
     * commentPostId are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicRefreshEvent(SuccessResult result) {
        List<PostItem> data = ((DynamicListAdapter) getAdapter()).getData();
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                PostItem item = data.get(i);
                if (item != null && !TextUtils.isEmpty(item.commentPostId)) {
                    if (item.commentPostId.equals(result.getResult().commentPostId)) {
                        if (result.isSuccess()) {
                            item.postId = result.getResult().post.postId;
                            item.createTs = result.getResult().post.createTs;
                            item.expanded = false;
                            ((DynamicListAdapter) getAdapter()).notifyItemChanged(i, "jbsx");
                            org.greenrobot.eventbus.EventBus.getDefault().post(new DynamicChangeEvent());
                        } else {
                            ((DynamicListAdapter) getAdapter()).getData().remove(item);
                            ((DynamicListAdapter) getAdapter()).notifyDataSetChanged();
                            ToastUtils.showCenter("动态审核失败，发布不成功");
                        }
                        // Stops at the first match, so one event touches at most one item, and the
                        // removal above never disturbs the loop's index.
                        return;
                    }
                }
            }
        }
    }

    /**
     * liked is set to the event's value rather than flipped, and likeCount moves one step that
     * way: with 3 likes, liked true gives 4 and liked false gives 2. A null item skips the update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicPraiseChangeEvent(SeatInfo event) {
        PostItem item = (PostItem) ((DynamicListAdapter) getAdapter()).getItem(event.getPosition());
        if (item != null) {
            item.liked = event.isLiked();
            if (item.liked) {
                item.likeCount += 1;
            } else {
                item.likeCount -= 1;
            }
            ((DynamicListAdapter) getAdapter()).notifyItemChanged(event.getPosition(), "jbsx");
        }
    }

    /**
     * Overwrites commentCount with the event's absolute value and rebinds only that row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicCommentCountChangeEvent(DiscussCountEvent event) {
        PostItem item = (PostItem) ((DynamicListAdapter) getAdapter()).getItem(event.getPosition());
        if (item != null) {
            item.commentCount = event.getCommentCount();
            ((DynamicListAdapter) getAdapter()).notifyItemChanged(event.getPosition(), "jbsx");
        }
    }

    /**
     * Both counts are taken as absolute values from the event, not as deltas, so repeating an
     * event leaves the same numbers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicCommentCountEvent(DynamicUpdateEvent event) {
        PostItem item = (PostItem) ((DynamicListAdapter) getAdapter()).getItem(event.getPosition());
        if (item != null) {
            item.commentCount = event.getCommentCount();
            item.likeCount = event.getLikeCount();
            ((DynamicListAdapter) getAdapter()).notifyItemChanged(event.getPosition(), "jbsx");
        }
    }

    /**
     * Removes by the event's position, redraws the whole list and rebroadcasts DynamicChangeEvent,
     * as removeItem does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicDeleteEvent(IdBean event) {
        ((DynamicListAdapter) getAdapter()).getData().remove(event.getPosition());
        ((DynamicListAdapter) getAdapter()).notifyDataSetChanged();
        org.greenrobot.eventbus.EventBus.getDefault().post(new DynamicChangeEvent());
    }


    /**
     * Only a centered toast; the list is left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicPublishFailedEvent(StatusBean event) {
        ToastUtils.showCenter("动态发布异常");
    }
}
