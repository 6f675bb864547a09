/*
 * Contract for the settings screen, where only the model has an operation; it returns an
 * Observable instead of taking a callback, so the caller subscribes, picks the thread and keeps
 * the Disposable.
 */
package com.zenmelin.wanya.module.other.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.ApiResponse;

import io.reactivex.Observable;

public interface SettingContract {
    interface SettingView extends BaseView {}
    interface SettingPresenter extends Presenter {}
    interface SettingModel extends BaseModel {
        Observable<ApiResponse<Object>> notifySettingBi(boolean enable, int typeMask);
    }
}
