package com.zenmelin.wanya.module.home.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.PresenterView;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.result.PostEvent;

public interface PraiseContract {


    /**
     * onPraise pages by offset for one user, and View2.showPraiseResult answers with a PageResult
     * for that same userId.
     */
    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

        /**
         * 处理点赞条目
         * @param userId 用户id
         * @param event 点赞信息
         */
        void onPraiseItem(String userId, PostEvent event);

        /**
         * 处理点赞
         * @param userId 用户id
         * @param offset 偏移量
         */
        void onPraise(String userId, int offset);

        /**
         * 取消点赞
         * @param userId 用户id
         * @param event 点赞信息
         */
        void onUnpraise(String userId, PostEvent event);
    }

    /**
     * This view is bound to this contract's presenter through PresenterView.
     */
    interface View2 extends PresenterView<Presenter> {

        /**
         * 展示点赞结果
         * @param userId 用户id
         * @param result 分页数据
         */
        void showPraiseResult(String userId, PageResult<PostEvent> result);

        /**
         * 展示点赞
         * @param event 点赞消息
         */
        void showPraise(PostEvent event);

        /**
         * 显示点赞详情
         * @param event 点赞消息
         */
        void showPraiseDetail(PostEvent event);
    }

    interface Model extends BaseModel {


    }
}
