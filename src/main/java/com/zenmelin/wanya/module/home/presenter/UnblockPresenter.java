/*
 * Unblocks a user for the account screen by calling unblockUser on UserRelationHelper, subscribed
 * on the io scheduler and observed on the main thread. showResult receives a success flag and a
 * message once the view is confirmed attached. UnblackModel is created as the model, but unblock
 * calls the helper directly.
 */
package com.zenmelin.wanya.module.home.presenter;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.module.basic.UserRelationHelper;
import com.zenmelin.wanya.module.home.contract.AccountContract;
import com.zenmelin.wanya.module.home.model.UnblackModel;

public class UnblockPresenter extends BasePresenter implements AccountContract.Presenter {

    public UnblockPresenter(AccountContract.View2 view) {
        super(view);
    }

    @Override
    public void bindListeners() {
    }

    @Override
    protected AccountContract.Model createModel() {
        return new UnblackModel();
    }

    @Override
    public void unblock(String id) {
        UserRelationHelper.unblockUser(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        if (isViewDetached()) return;
                        // Only an explicit true reports 解除成功. Both false and null fall through to
                        // 解除失败, the same message as a transport error.
                        if (data != null && data) {
                            ((AccountContract.View2) getView()).showResult(true, "解除成功");
                        } else {
                            ((AccountContract.View2) getView()).showResult(false, "解除失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (isViewDetached()) return;
                        ((AccountContract.View2) getView()).showResult(false, "解除失败");
                    }
                });
    }
}
