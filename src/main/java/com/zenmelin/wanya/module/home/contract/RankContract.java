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
         * 刷新榜单数据
         * @param position 列表位置
         * @param uid 用户id
         */
        void updateRank(int position, String uid);

        /**
         * 刷新榜单分页数据
         * @param position 列表位置
         * @param uid 用户id
         */
        void updateItem(int position, String uid);
    }

    interface View2 extends PresenterView<Presenter> {

        /**
         * 显示榜单
         * @param position 列表位置
         * @param relation 关系, -1 表示失败
         * @param msg 提示信息
         */
        void showRank(int position, int relation, String msg);

        /**
         * 显示榜单详情
         * @param position 列表位置
         * @param relation 关系, -1 表示失败
         * @param msg 提示信息
         */
        void showRankDetail(int position, int relation, String msg);
    }

    /**
     * rankType and rankInfo are passed as Strings, so an int type chosen through updateRank has to
     * be converted before fetching.
     */
    interface Model extends BaseModel {

        /**
         * 获取榜单
         * @param uid 用户id
         * @return Observable
         */
        Observable<ApiResponse<FollowResult.FollowCounter>> fetchRank(String uid);

        /**
         * 获取榜单详情
         * @param uid 用户id
         * @return Observable
         */
        Observable<ApiResponse<FollowResult.FollowCounter>> fetchRankDetail(String uid);
    }
}
