package com.zenmelin.wanya.module.home.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.PresenterView;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.result.FollowResult;

import io.reactivex.Observable;

/**
 * Rank board contract. The view is bound to this contract's presenter, and the model's two fetches
 * share one response type.
 */
public interface RankContract {

    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

        /**
         * 关注用户
         * @param position 列表位置
         * @param uid 用户id
         */
        void follow(int position, String uid);

        /**
         * 取消关注
         * @param position 列表位置
         * @param uid 用户id
         */
        void unfollow(int position, String uid);
    }

    interface View2 extends PresenterView<Presenter> {

        /**
         * 显示关注结果
         * @param position 列表位置
         * @param relation 关系, -1 表示失败
         * @param msg 提示信息
         */
        void showFollowResult(int position, int relation, String msg);

        /**
         * 显示取消关注结果
         * @param position 列表位置
         * @param relation 关系, -1 表示失败
         * @param msg 提示信息
         */
        void showUnfollowResult(int position, int relation, String msg);
    }

    /**
     * follow and unfollow both take the target user's uid as a String.
     */
    interface Model extends BaseModel {

        /**
         * 取消关注
         * @param uid 用户id
         * @return Observable
         */
        Observable<ApiResponse<FollowResult.FollowCounter>> unfollow(String uid);

        /**
         * 关注用户
         * @param uid 用户id
         * @return Observable
         */
        Observable<ApiResponse<FollowResult.FollowCounter>> follow(String uid);
    }
}
