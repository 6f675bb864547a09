/*
 * Passes the notification switch and type mask straight to the API and returns the request
 * Observable untouched, leaving scheduling, subscription and disposal to the presenter.
 */
package com.zenmelin.wanya.module.other.impl;

import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.module.other.contract.SettingContract;

import io.reactivex.Observable;

public class SettingModelImpl implements SettingContract.SettingModel {
    @Override
    public Observable<ApiResponse<Object>> notifySettingBi(boolean notifyEnable, int notifyTypeMask) {
        return RetrofitClient.api().notifySettingBi(notifyEnable, notifyTypeMask);
    }
}
