/*
 * Sends each detail-page action to the REST API through RetrofitClient.api() and reports the
 * outcome back to the screen held as the view. Every request follows one pattern: it runs on the
 * io scheduler, its result is observed on the Android main thread, and the Disposable is handed to
 * addSubscription. A successful ApiResponse reaches the screen only while the screen is still
 * attached. A server refusal shows the response's own msg as a centered toast, and a transport
 * error shows a fixed toast for that action. sendComment and sendReply share send, and deletePost
 * and deleteComment share delete, so each pair handles its results the same way.
 */
package com.zenmelin.wanya.module.usercenter.presenters;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.MessageTypeBody;
import com.zenmelin.wanya.http.body.PostCommentBody;
import com.zenmelin.wanya.http.body.ReplyBody;
import com.zenmelin.wanya.http.result.PostItem;
import com.zenmelin.wanya.http.result.ReplyItem;
import com.zenmelin.wanya.module.usercenter.contract.BindContract;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A post with its comments (DynamicDetailActivity) and a comment with its replies
 * (DiscussReportActivity): load, like, comment, reply and delete. cType of the social calls: 1
 * comment, 2 reply, 3 post.
 */
public class DiscussReportPresenterImpl extends BasePresenter<BindContract.Presenter, BaseModel>
        implements BindContract.View2 {

    /**
     * cType sent for a post; comments and replies take their cType from the caller instead.
     */
    private static final int TYPE_POST = 3;

    public DiscussReportPresenterImpl(BindContract.Presenter view) {
        super(view);
    }

    @Override
    protected BaseModel createModel() {
        // No model is used: every request in this class calls RetrofitClient.api() directly.
        return null;
    }

    @Override
    public void bindListeners() {

    }

    /**
     * Loads the post.
     */
    @Override
    public void loadPost(String postId) {
        // The PostItem in response.data goes to updateInfo unchanged; a failure leaves whatever
        // the screen already shows.
        addSubscription(RetrofitClient.api().getDynamicDetail(postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<PostItem>>() {
                    @Override
                    public void accept(ApiResponse<PostItem> response) throws Exception {
                        if (response.isSuccess()) {
                            // Checked after the network round trip because the screen may have
                            // been closed in the meantime; the toast branches run either way,
                            // since they need no view.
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
                        ToastUtils.showCenter("动态获取失败");
                    }
                }));
    }

    /**
     * Loads the comment.
     */
    @Override
    public void loadComment(String commentId) {
        // Same flow as loadPost, but the ReplyItem for the comment goes to updateDetail.
        addSubscription(RetrofitClient.api().getCommentDetail(commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<ReplyItem>>() {
                    @Override
                    public void accept(ApiResponse<ReplyItem> response) throws Exception {
                        if (response.isSuccess()) {
                            if (!isViewDetached()) {
                                getView().updateDetail(response.data);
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

    /**
     * Likes or unlikes the post (cType 3) or comment (cType 1).
     */
    @Override
    public void praise(int cType, String msgId) {
        // The request carries no target state and togglePraise takes no argument, so the screen
        // flips its own liked state only once the server has accepted the call; on any failure the
        // state stays as it was.
        addSubscription(RetrofitClient.api().praise(MessageTypeBody.create(cType, msgId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> response) throws Exception {
                        if (response.isSuccess()) {
                            if (!isViewDetached()) {
                                getView().togglePraise();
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
     * Comments on the post.
     */
    @Override
    public void sendComment(String postId, String text) {
        // PostCommentBody pairs the post id with the text; the outcome is handled in send.
        send(RetrofitClient.api().comment(PostCommentBody.create(postId, text)));
    }

    /**
     * Replies to the comment (pType 1) or to a reply (pType 2).
     */
    @Override
    public void sendReply(String msgId, int pType, String text) {
        // ReplyBody carries msgId, pType and text as given, with no check here that pType is 1 or
        // 2.
        send(RetrofitClient.api().discuss(ReplyBody.create(msgId, pType, text)));
    }

    /**
     * Shared by both send paths: on success the view's clearInputAndReload runs, while on a
     * refusal or a transport error the view is not called, so the typed text is left in place to
     * send again.
     */
    private void send(Observable<ApiResponse<Object>> request) {
        addSubscription(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> response) throws Exception {
                        if (response.isSuccess()) {
                            if (!isViewDetached()) {
                                getView().clearInputAndReload();
                            }
                        } else {
                            ToastUtils.showCenter(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showCenter("发送失败");
                    }
                }));
    }

    /**
     * Deletes the post; position is its row in the list the page was opened from.
     */
    @Override
    public void deletePost(final int position, String postId) {
        // Always sends cType 3 and flags the result as a post, so success calls showPostDeleted.
        delete(TYPE_POST, postId, position, true);
    }

    /**
     * Deletes the comment (cType 1); position is its row in the list the page was opened from.
     */
    @Override
    public void deleteComment(int position, int cType, String msgId) {
        // cType is passed through unchanged, and the result is flagged as a comment, so success
        // calls showCommentDeleted.
        delete(cType, msgId, position, false);
    }

    /**
     * position and post are final because the anonymous consumer captures them; position is only
     * handed back to the view and is never checked against a list here.
     */
    private void delete(int cType, String msgId, final int position, final boolean post) {
        addSubscription(RetrofitClient.api().delete(cType, msgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> response) throws Exception {
                        if (response.isSuccess()) {
                            if (!isViewDetached()) {
                                // For example, deletePost(4, id) reaches showPostDeleted(4), while
                                // deleteComment(4, 1, id) reaches showCommentDeleted(4).
                                if (post) {
                                    getView().showPostDeleted(position);
                                } else {
                                    getView().showCommentDeleted(position);
                                }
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
}
