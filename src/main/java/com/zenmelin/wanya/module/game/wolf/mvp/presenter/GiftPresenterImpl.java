/*
 * Binds a GiftView to a presenter whose model is a GiftModelImpl built through createGiftModel,
 * which a subclass can override. It binds no listeners and defines no gift operations of its own.
 */
package com.zenmelin.wanya.module.game.wolf.mvp.presenter;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.module.game.wolf.mvp.contract.GiftContract;
import com.zenmelin.wanya.module.game.wolf.mvp.model.GiftModelImpl;

public class GiftPresenterImpl extends BasePresenter implements GiftContract.GiftPresenter {

    public GiftPresenterImpl(GiftContract.GiftView giftView) {
        super(giftView);
    }

    @Override
    public void bindListeners() {

    }

    @Override
    protected BaseModel createModel() {
        return createGiftModel();
    }

    protected GiftContract.GiftModel createGiftModel() {
        return new GiftModelImpl();
    }

}
