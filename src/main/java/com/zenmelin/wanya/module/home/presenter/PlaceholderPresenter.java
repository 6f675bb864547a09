/*
 * Presenter for the notice screen that creates no model and binds no listeners; it only passes the
 * view to BasePresenter.
 */
package com.zenmelin.wanya.module.home.presenter;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.module.home.contract.NoticeContract;

public class PlaceholderPresenter extends BasePresenter implements NoticeContract.Presenter {
    public PlaceholderPresenter(NoticeContract.View2 view) {
        super(view);
    }

    @Override
    protected NoticeContract.Model createModel() {
        return null;
    }

    @Override
    public void bindListeners() {

    }

}
