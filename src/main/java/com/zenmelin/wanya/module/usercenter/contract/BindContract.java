package com.zenmelin.wanya.module.usercenter.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.result.PostItem;
import com.zenmelin.wanya.http.result.ReplyItem;

import io.reactivex.Observable;

/**
 * Contract for saving, verifying, binding and unbinding an account. Every Api call returns an Observable
 * wrapping an ApiResponse.
 */
public interface BindContract {
    interface Api extends BaseModel {

        Observable<ApiResponse<Object>> saveValue(int reportId, String content);

        Observable<ApiResponse<PostItem>> fetchList(String uid);

        Observable<ApiResponse<Object>> verifyCode(String account, int reportId, String key);

        Observable<ApiResponse<Object>> bindAccount(String uid, String account);

        Observable<ApiResponse<ReplyItem>> fetchDetail(String uuid);

        Observable<ApiResponse<Object>> unbindAccount(String uuid);
    }

    interface View2 extends com.zenmelin.wanya.base.mvp.Presenter {

        void deleteComment(int position, int cType, String msgId);

        void praise(int cType, String msgId);

        void loadPost(String postId);

        /**
         * The parameter order here is (String, int, String), unlike loadComments and loadPosts
         * (String, String, int) in the sibling contracts, so arguments must not be passed by habit.
         */
        void sendReply(String msgId, int pType, String text);

        void sendComment(String postId, String text);

        void deletePost(int position, String postId);

        void loadComment(String commentId);
    }

    /**
     * This Presenter extends BaseView rather than PresenterView<View2>, so it is not typed to
     * View2 the way ModifyInfoContract's is.
     */
    interface Presenter extends BaseView {

        void togglePraise();

        void clearInputAndReload();

        void updateDetail(ReplyItem replyItem);

        void updateInfo(PostItem postItem);

        void showPostDeleted(int position);

        void showCommentDeleted(int position);
    }
}
