package com.zenmelin.wanya.module.home.presenter;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.module.home.contract.EmailContract;

/**
 * Binds an EmailContract.View2 with no behaviour of its own: newModel returns null, so createModel
 * hands BasePresenter a null model, and bindListeners registers nothing.
 */
public class PlaceholderPresenter2 extends BasePresenter {

    @Override
    protected BaseModel createModel() {
        return newModel();
    }

    public PlaceholderPresenter2(EmailContract.View2 view) {
        super(view);
    }

    protected EmailContract.Model newModel() {
        return null;
    }

    @Override
    public void bindListeners() {
    }

}
