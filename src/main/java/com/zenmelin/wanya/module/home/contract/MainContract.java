package com.zenmelin.wanya.module.home.contract;

import android.os.Bundle;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.http.result.BannerResult;
import com.zenmelin.wanya.http.result.UpdateResponse;
import com.zenmelin.wanya.http.result.UserBagResponse;
import com.zenmelin.wanya.module.home.MainActivity;

import io.reactivex.Flowable;

/**
 * Main screen contract. checkUpdate and Model.checkUpdate take the concrete MainActivity rather than
 * View2, which ties both to that one screen.
 */
public interface MainContract {


    /**
     * onSave and onRestore pass an Android Bundle, which lets the presenter store state and read
     * it back when the activity is recreated.
     */
    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

        /**
         * 上报推送点击
         * @param taskId 推送任务id
         */
        void reportPushClick(String taskId);

        /**
         * 恢复状态
         * @param savedState 状态
         */
        void onRestore(Bundle savedState);

        /**
         * 生命周期 -> onResume
         */
        void onResume();

        /**
         * 保存状态
         */
        void onSave(Bundle state);

        /**
         * 生命周期 -> onStart
         */
        void onStart();

        /**
         * 检查更新
         * @param activity MainActivity
         */
        void checkUpdate(MainActivity activity);
    }

    interface View2 extends BaseView {

        /**
         * 显示更新
         * @param update 更新
         */
        void showUpdate(UpdateResponse.Update update);

        /**
         * 显示公告
         * @param item 数据
         */
        void showNotice(BannerResult.NoticeItem item);

        /**
         * 显示背包
         * @param content 内容
         */
        void showBagpack(UserBagResponse.BagContent content);

        /**
         * 更新检查重试
         * @param retryCount 重试次数
         */
        void showRetry(int retryCount);
    }

    interface Model extends BaseModel {

        Flowable<Object> checkUpdate(MainActivity activity);
    }
}
