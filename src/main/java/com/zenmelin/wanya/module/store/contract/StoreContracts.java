package com.zenmelin.wanya.module.store.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.base.mvp.Presenter;

/**
 * Contract of the backpack pages. As in ProductContracts the role names are swapped: StoreView is
 * the presenter (DecorationPresenter), StoreModel the page (BackpackFragment) and StorePresenter
 * the model (DecorationModel).
 */
public interface StoreContracts {

    interface StoreView extends Presenter {
    }

    interface StoreModel extends BaseView {
    }

    interface StorePresenter extends BaseModel {
    }
}
