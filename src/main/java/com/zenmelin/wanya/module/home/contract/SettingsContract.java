package com.zenmelin.wanya.module.home.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.http.ApiResponse;

import io.reactivex.Observable;

public interface SettingsContract {

    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

        /**
         * 保存设置
         * @param setting 设置
         */
        void saveSetting(String setting);
    }

    /**
     * This view extends BaseView rather than PresenterView, so no presenter type is bound to it
     * here.
     */
    interface View2 extends BaseView {

        void showSetting(boolean success, String setting);
    }

    interface Model extends BaseModel {

        /**
         * 获取设置
         * @param userId 用户id
         * @return Observable
         */
        Observable<ApiResponse<Object>> fetchSetting(String userId);
    }
}
