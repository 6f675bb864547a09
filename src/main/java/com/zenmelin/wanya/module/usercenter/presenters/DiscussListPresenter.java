/*
 * Runs the network calls of a comment or reply list screen and passes the results to its view:
 * likes, deletions, the header item and paged lists. Each call goes straight to
 * RetrofitClient.api(), runs on the io scheduler, is observed on the main thread and is registered
 * through addSubscription. Results reach the view only while it is still attached. Server-side
 * failures show the response message as a toast; network errors show a fixed toast, except for the
 * header load, which only prints the stack trace. Comment and reply variants share one private
 * helper for headers and one for pages.
 */
package com.zenmelin.wanya.module.usercenter.presenters;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.MessageTypeBody;
import com.zenmelin.wanya.http.result.ReplyItem;
import com.zenmelin.wanya.module.usercenter.contract.ModifyInfoContract;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Comments of a post or replies to a comment (DiscussListFragment). The cType of the social calls
 * is 1 for a comment and 2 for a reply; position -1 is the comment shown in the header.
 */
public class DiscussListPresenter extends BasePresenter<ModifyInfoContract.Presenter, BaseModel>
        implements ModifyInfoContract.View2 {

    public DiscussListPresenter(ModifyInfoContract.Presenter view) {
        super(view);
    }

    /**
     * No model is created, since every request here calls the API client directly; nothing in this
     * class may rely on the base class's model.
     */
    @Override
    protected BaseModel createModel() {
        return null;
    }

    @Override
    public void bindListeners() {

    }

    /**
     * Likes or unlikes the comment (cType 1) or reply (cType 2) at position.
     */
    @Override
    public void praise(final int position, int cType, String msgId) {
        // The response carries no new state; the view is only told the position whose like
        // changed.
        addSubscription(RetrofitClient.api().praise(MessageTypeBody.create(cType, msgId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> response) throws Exception {
                        if (response.isSuccess()) {
                            // A detached view is skipped silently, though the change has already
                            // been made on the server.
                            if (!isViewDetached()) {
                                getView().togglePraise(position);
                            }
                        } else {
                            ToastUtils.showCenter(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showCenter("操作失败");
                    }
                }));
    }

    /**
     * Deletes the comment (cType 1) or reply (cType 2) at position.
     */
    @Override
    public void delete(final int position, int cType, String msgId) {
        // The item is removed by the position it had when delete was called, so the view's list
        // must not shift between the request and this callback, or another row would go.
        addSubscription(RetrofitClient.api().delete(cType, msgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> response) throws Exception {
                        if (response.isSuccess()) {
                            // The success toast appears even when the view has been detached; only
                            // the list update is skipped.
                            ToastUtils.showCenter("删除成功");
                            if (!isViewDetached()) {
                                getView().removeItem(position);
                            }
                        } else {
                            ToastUtils.showCenter(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showCenter("删除失败");
                    }
                }));
    }

    /**
     * Loads the comment to show in the header of a post's comment list.
     */
    @Override
    public void loadHeadComment(String commentId) {
        loadHead(RetrofitClient.api().getCommentDetail(commentId));
    }

    /**
     * Loads the reply to show in the header of a comment's reply list.
     */
    @Override
    public void loadHeadReply(String echoId) {
        loadHead(RetrofitClient.api().getReplyDetail(echoId));
    }

    /**
     * Both header loads share this path, and the item is passed on as returned, including null
     * data on a successful response.
     */
    private void loadHead(Observable<ApiResponse<ReplyItem>> request) {
        addSubscription(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<ReplyItem>>() {
                    @Override
                    public void accept(ApiResponse<ReplyItem> response) throws Exception {
                        if (response.isSuccess()) {
                            if (!isViewDetached()) {
                                getView().updateInfo(response.data);
                            }
                        } else {
                            ToastUtils.showCenter(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Unlike the other calls, a network error here gives no toast; the error
                        // is only printed.
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * A page of the post's comments after lastCommentId (null for the first page).
     */
    @Override
    public void loadComments(String postId, String lastCommentId, int pageSize) {
        // The cursor is the last comment id received; it is passed through to loadPage so the view
        // gets back the same value it asked with.
        loadPage(RetrofitClient.api().getCommentList(postId, lastCommentId, pageSize), lastCommentId, false);
    }

    /**
     * A page of the comment's replies after lastEchoId (null for the first page).
     */
    @Override
    public void loadReplies(String commentId, String lastEchoId, int pageSize) {
        loadPage(RetrofitClient.api().getReplyList(commentId, lastEchoId, pageSize), lastEchoId, true);
    }

    /**
     * The next page starts after the last item of this one: its echoId for replies, its commentId
     * for comments.
     */
    private void loadPage(Observable<ApiResponse<List<ReplyItem>>> request, final String token, final boolean replies) {
        // The token comes back with the page so the view can match each page to the cursor it was
        // requested with; a null token marks the first page.
        addSubscription(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<List<ReplyItem>>>() {
                    @Override
                    public void accept(ApiResponse<List<ReplyItem>> response) throws Exception {
                        if (response.isSuccess()) {
                            PageResult<ReplyItem> page = new PageResult<>();
                            page.items = response.data;
                            // An empty or null list leaves count and next at PageResult's
                            // defaults. For example, 20 replies whose last echoId is X give count
                            // 20 and next X.
                            if (response.data != null && response.data.size() > 0) {
                                ReplyItem last = response.data.get(response.data.size() - 1);
                                page.count = response.data.size();
                                // Replies are paged by echo id and comments by comment id,
                                // matching the cursor argument that getReplyList and
                                // getCommentList take.
                                page.next = replies ? last.echoId : last.commentId;
                            }
                            if (!isViewDetached()) {
                                getView().submit(token, page);
                            }
                        } else {
                            ToastUtils.showCenter(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showCenter("评论获取失败");
                    }
                }));
    }
}
