/*
 * Presenter for the blacklist screen that blocks a user and sends a report message through
 * UserRelationHelper. It calls the helper directly rather than the BlackModel that createModel
 * supplies. Work is subscribed on the RxJava io scheduler and observed on the Android main thread.
 * Before showBlockResult is called, the presenter checks whether the view is still attached.
 */
package com.zenmelin.wanya.module.home.presenter;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.module.basic.UserRelationHelper;
import com.zenmelin.wanya.module.home.contract.SettingsContract;
import com.zenmelin.wanya.module.home.model.BlackModel;

public class BlacklistPresenter extends BasePresenter implements SettingsContract.Presenter {

    public BlacklistPresenter(SettingsContract.View2 view) {
        super(view);
    }

    @Override
    public void bindListeners() {
    }

    @Override
    protected SettingsContract.Model createModel() {
        return new BlackModel();
    }

    @Override
    public void block(String account) {
        UserRelationHelper.blockUser(account)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        // The response can arrive after the screen has gone, so the view is
                        // touched only while it is still attached.
                        if (isViewDetached()) return;
                        // Only an explicit true reports 拉黑成功. Both false and a null Boolean report
                        // 拉黑失败, the same result as a transport error.
                        if (data != null && data) {
                            ((SettingsContract.View2) getView()).showBlockResult(true, "拉黑成功");
                        } else {
                            ((SettingsContract.View2) getView()).showBlockResult(false, "拉黑失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (isViewDetached()) return;
                        ((SettingsContract.View2) getView()).showBlockResult(false, "拉黑失败");
                    }
                });

    }

    /**
     * Sends des to id through sendChatMessage with the same io and main-thread scheduling as
     * block. No outcome is passed to the view.
     */
    public void report(String id, String des) {
        UserRelationHelper.sendChatMessage(id, des).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<Object>>() {
                    @Override
                    public void onSuccess(ApiResponse<Object> data) {

                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                });
    }
}
