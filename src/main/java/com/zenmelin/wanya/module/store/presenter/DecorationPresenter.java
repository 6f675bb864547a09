/*
 * Connects the decoration store screen to its model and does nothing more. createModel delegates
 * to createDecorationModel, which builds a DecorationModel, and no listeners or requests are set
 * up.
 */
package com.zenmelin.wanya.module.store.presenter;

import android.annotation.SuppressLint;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.module.store.contract.StoreContracts;
import com.zenmelin.wanya.module.store.model.DecorationModel;

@SuppressLint("CheckResult")
public class DecorationPresenter extends BasePresenter implements StoreContracts.StoreView {

    public DecorationPresenter(StoreContracts.StoreModel view) {
        super(view);
    }

    @Override
    protected BaseModel createModel() {
        return createDecorationModel();
    }

    /**
     * Protected hook so a subclass can supply a different model.
     */
    protected StoreContracts.StorePresenter createDecorationModel() {
        return new DecorationModel();
    }

    @Override
    public void bindListeners() {

    }
}
