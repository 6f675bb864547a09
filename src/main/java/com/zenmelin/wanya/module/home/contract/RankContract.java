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
         * @param rankType 榜单类型
         * @param rankCategory 榜单分类
         */
        void updateRank(int rankType, String rankCategory);

        /**
         * 刷新榜单分页数据
         * @param page 当前页数
         * @param selectedDate 选择日期
         */
        void updateItem(int page, String selectedDate);
    }

    interface View2 extends PresenterView<Presenter> {

        /**
         * 显示榜单
         * @param rankType 榜单类型
         * @param rankCategory 榜单分类
         * @param rankClassify 榜单分类
         */
        void showRank(int rankType, int rankCategory, String rankClassify);

        /**
         * 显示榜单详情
         * @param rankCategory 榜单分类
         * @param requestType 请求类型
         * @param selectedDate 选择日期
         */
        void showRankDetail(int rankCategory, int requestType, String selectedDate);
    }

    /**
     * rankType and rankInfo are passed as Strings, so an int type chosen through updateRank has to
     * be converted before fetching.
     */
    interface Model extends BaseModel {

        /**
         * 获取榜单
         * @param rankType 榜单分类
         * @return Observable
         */
        Observable<ApiResponse<FollowResult.FollowCounter>> fetchRank(String rankType);

        /**
         * 获取榜单详情
         * @param rankInfo 榜单信息
         * @return Observable
         */
        Observable<ApiResponse<FollowResult.FollowCounter>> fetchRankDetail(String rankInfo);
    }
}
