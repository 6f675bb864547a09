/*
 * MVP contract for the friend module, tying together a model, a view typed to FriendPresenter and
 * a presenter, none of which add methods.
 */
package com.zenmelin.wanya.module.friend.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.base.mvp.PresenterView;

public interface FriendContract {

    interface FriendModel extends BaseModel {

    }

    interface FriendView extends PresenterView<FriendPresenter> {

    }

    interface FriendPresenter extends Presenter {

    }
}
