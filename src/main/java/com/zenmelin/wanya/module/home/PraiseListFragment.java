/*
 * Lists likes and comments on the user's posts, ten per page, with pull-to-refresh turned off.
 * Loading goes through RecordPresenter: createRequest only starts the presenter load. The page
 * comes back through showPraiseResult and is passed to onPageLoaded. Tapping "look for more" asks
 * the presenter for a post or comment detail, depending on the item's content type. The presenter
 * answers through showPostDetail or showCommentDetail, which open the matching screen. Tapping an
 * avatar opens that user's profile unless it is the current user.
 */
package com.zenmelin.wanya.module.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseListFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.result.PostEvent;
import com.zenmelin.wanya.listener.ThrottledChildClickListener;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.home.adapter.PraiseListAdapter;
import com.zenmelin.wanya.module.home.contract.PraiseContract;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.home.presenter.RecordPresenter;
import com.zenmelin.wanya.module.usercenter.ui.DiscussReportActivity;
import com.zenmelin.wanya.module.usercenter.ui.DynamicDetailActivity;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.NetworkUtil;

import io.reactivex.Observable;

public class PraiseListFragment extends BaseListFragment<PostEvent, PraiseListAdapter, PraiseContract.Presenter> implements PraiseContract.View2 {

    @Override
    protected PraiseContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected PraiseListAdapter createAdapter() {
        return newAdapter();
    }


    public static PraiseListFragment newInstance() {
        Bundle bundle = new Bundle();
        PraiseListFragment fragment = new PraiseListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    /**
     * Protected so that a subclass can supply another presenter or adapter while keeping the list
     * behaviour.
     */
    protected PraiseContract.Presenter newPresenter() {
        return new RecordPresenter(this);
    }

    protected PraiseListAdapter newAdapter() {
        return new PraiseListAdapter();
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        getRecyclerView().setEmptyText("暂无任何点赞和评论~");
        getRecyclerView().setEmptyImage(R.drawable.pic_xioaxi);
    }


    /**
     * No Observable is returned here; the request goes through the presenter, and results arrive
     * asynchronously in showPraiseResult.
     */
    @Override
    public Observable<ApiResponse<PageResult<PostEvent>>> createRequest(String requestNo, int limit) {
        presenter.loadRecords(requestNo, limit);
        return null;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        getAdapter().setOnItemChildClickListener(new ThrottledChildClickListener() {
            @Override
            protected void onThrottledChildClick(final BaseQuickAdapter adapter, final View view, int pos) {
                final PostEvent lastMessage = (PostEvent)adapter.getItem(pos);
                if (lastMessage != null) {
                    // The network check comes before any presenter call, so offline taps only show
                    // a toast.
                    if (view.getId() == ResourceHelper.getViewId("look_for_more")) {
                        if (!NetworkUtil.isNetworkAvailable(activity)) {
                            showToast(getString(ResourceHelper.getStringId("no_network")));
                        } else {
                            // Type 3 loads the whole post by postId; types 1 and 2 both load a
                            // comment by commentId; any other type does nothing.
                            if (lastMessage.contentType == 3) {
                                presenter.loadPostDetail(lastMessage.postId, lastMessage);
                            } else if (lastMessage.contentType == 1){
                                presenter.loadCommentDetail(lastMessage.commentId, lastMessage);
                            } else if (lastMessage.contentType == 2) {
                                presenter.loadCommentDetail(lastMessage.commentId, lastMessage);
                            }
                        }
                    } else if (view.getId() == ResourceHelper.getViewId("avatar")) {
                        // Tapping your own avatar is ignored, so the user never opens their own
                        // profile from this list.
                        if (lastMessage.operatorUid.equals(UserManager.getInstance().getUid())) {
                            return;
                        }
                        ChatOne one = ChatOne.create(lastMessage.operatorAvatar, lastMessage.operatorNickname, lastMessage.operatorUid);
                        TransitionUtil.openUserDetailFromContext(activity, one, null, null);
                    }
                }
            }
        });
    }

    @Override
    public int getPageSize() {
        // Passed to the base class as the limit handed to createRequest and on to the presenter.
        return 10;
    }

    @Override
    public String getPageName() {
        return PraiseListFragment.class.getSimpleName();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void showPraiseResult(String requestNo, PageResult<PostEvent> list) {
        onPageLoaded(list);
    }

    @Override
    public void showPostDetail(PostEvent postEvent) {
        DynamicDetailActivity.start(getActivity(),false,postEvent);
    }

    @Override
    public void showCommentDetail(PostEvent postEvent) {
        DiscussReportActivity.startWithRecord(getActivity(),false,postEvent);

    }
}
