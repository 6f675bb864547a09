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
     * Each show method has a showFailure twin with the same parameters, so the success and failure
     * paths carry identical data.
     */
    interface View2 extends com.zenmelin.wanya.base.mvp.Presenter {
        void showResult(int code, int reportId, String content);

        void showMessage(String msg);

        void showDetail(String title, String subTitle, int resourceId);

        void showFailure(int code, int reportId, String content);

        void showFailureMessage(String msg);

        void showFailureDetail(String title, String subTitle, int resourceId);
    }

    interface Presenter extends BaseView {
        void updateInfo(ReplyItem replyItem);

        void submit(String key, PageResult<ReplyItem> pageResult);

        void changeType(int reportId);

        void selectType(int resourceId);
    }
}
