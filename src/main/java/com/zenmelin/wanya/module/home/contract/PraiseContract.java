package com.zenmelin.wanya.module.home.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.PresenterView;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.result.PostEvent;

public interface PraiseContract {


    /**
     * loadRecords pages by cursor, and View2.showPraiseResult answers with a PageResult for that
     * same cursor.
     */
    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

        /**
         * 获取动态详情
         * @param postId 动态id
         * @param event 点赞信息
         */
        void loadPostDetail(String postId, PostEvent event);

        /**
         * 获取点赞和评论记录
         * @param page 分页游标
         * @param pageSize 每页条数
         */
        void loadRecords(String page, int pageSize);

        /**
         * 获取评论详情
         * @param commentId 评论id
         * @param event 点赞信息
         */
        void loadCommentDetail(String commentId, PostEvent event);
    }

    /**
     * This view is bound to this contract's presenter through PresenterView.
     */
    interface View2 extends PresenterView<Presenter> {

        /**
         * 展示点赞结果
         * @param page 分页游标
         * @param result 分页数据
         */
        void showPraiseResult(String page, PageResult<PostEvent> result);

        /**
         * 打开动态详情
         * @param event 点赞消息
         */
        void showPostDetail(PostEvent event);

        /**
         * 打开评论详情
         * @param event 点赞消息
         */
        void showCommentDetail(PostEvent event);
    }

    interface Model extends BaseModel {


    }
}
