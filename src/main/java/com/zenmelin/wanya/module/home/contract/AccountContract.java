package com.zenmelin.wanya.module.home.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.PresenterView;
import com.zenmelin.wanya.http.ApiResponse;

import io.reactivex.Observable;

/**
 * Binds the presenter, view and model for loading one user's account; the view is typed to this
 * contract's presenter through PresenterView.
 */
public interface AccountContract {


    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

        /**
         * 加载用户账户
         * @param userId 用户id
         */
        void loadAccount(String userId);
    }

    interface View2 extends PresenterView<Presenter> {

        /**
         * 显示数据
         * @param userId 用户id
         */
        void showResult(boolean success, String userId);
    }

    interface Model extends BaseModel {

        /**
         * 获取用户账户信息
         * @param userId 用户id
         * @return Observable
         */
        Observable<ApiResponse<Object>> fetchAccount(String userId);
    }
}
