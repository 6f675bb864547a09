/*
 * Presenter for the friend module. BasePresenter's createModel is routed through
 * createFriendModel, a protected hook that subclasses can override to supply a different
 * FriendModel, and bindListeners does nothing.
 */
package com.zenmelin.wanya.module.friend.presenter;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.module.friend.contract.FriendContract;
import com.zenmelin.wanya.module.friend.model.FriendModelImpl;

public class FriendPresenterImpl extends BasePresenter implements FriendContract.FriendPresenter {


    public FriendPresenterImpl(FriendContract.FriendView view) {
        super(view);
    }


    @Override
    protected BaseModel createModel() {
        return createFriendModel();
    }

    @Override
    public void bindListeners() {

    }

    protected FriendContract.FriendModel createFriendModel() {
        return new FriendModelImpl();
    }
}
