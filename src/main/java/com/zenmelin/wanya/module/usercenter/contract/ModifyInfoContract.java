package com.zenmelin.wanya.module.usercenter.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.result.ReplyItem;

import io.reactivex.Observable;

/**
 * Contract for one screen. Api returns server calls wrapped in Observable<ApiResponse<…>>. View2 receives
 * results, and Presenter is the screen that View2 reports to.
 */
public interface ModifyInfoContract {
    interface Api extends BaseModel {
        Observable<ApiResponse<Object>> fetchInfo(int reportId, String content);
    }

    /**
     * praise and delete take the same parameters, and so does each comment loader and its reply
     * twin (loadHeadComment/loadHeadReply, loadComments/loadReplies).
     */
    interface View2 extends com.zenmelin.wanya.base.mvp.Presenter {
        void praise(int position, int cType, String msgId);

        void loadHeadComment(String commentId);

        void loadComments(String postId, String lastCommentId, int pageSize);

        void delete(int position, int cType, String msgId);

        void loadHeadReply(String echoId);

        void loadReplies(String commentId, String lastEchoId, int pageSize);
    }

    interface Presenter extends BaseView {
        void updateInfo(ReplyItem replyItem);

        void submit(String key, PageResult<ReplyItem> pageResult);

        void togglePraise(int position);

        void removeItem(int position);
    }
}
