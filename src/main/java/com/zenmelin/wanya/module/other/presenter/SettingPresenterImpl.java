/*
 * Sends notification settings to the server without reporting anything back to the view.
 * notifySetting subscribes on the main thread with an empty consumer and keeps each Disposable in
 * a CompositeDisposable. releaseDisposables cancels every pending request.
 */
package com.zenmelin.wanya.module.other.presenter;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.module.other.contract.SettingContract;
import com.zenmelin.wanya.module.other.impl.SettingModelImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class SettingPresenterImpl extends BasePresenter implements SettingContract.SettingPresenter {

    /**
     * Set to null after release, so later notifySetting calls still send their request but no
     * longer track it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected BaseModel createModel() {
        return createSettingModel();
    }

    @Override
    public void bindListeners() {}

    public SettingPresenterImpl(SettingContract.SettingView view) {
        super(view);
    }

    protected SettingContract.SettingModel createSettingModel() {
        return new SettingModelImpl();
    }

    public void notifySetting(boolean enable, int notifyTypeMask) {
        Disposable d = ((SettingContract.SettingModel) getModel()).notifySettingBi(enable, notifyTypeMask)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> response) throws Exception {
                    }
                });
        if (disposables != null) {
            disposables.add(d);
        }
    }

    public void releaseDisposables() {
        // The isDisposed check together with nulling the field makes a second call do nothing.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
    }
}
