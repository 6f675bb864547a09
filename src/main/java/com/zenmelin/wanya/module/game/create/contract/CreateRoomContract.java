/*
 * Groups the view, model and presenter interfaces for the create-room screen; none adds methods to
 * its base type.
 */
package com.zenmelin.wanya.module.game.create.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;

public interface CreateRoomContract {

    interface View2 extends BaseView {

    }

    interface Model extends BaseModel {

    }

    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

    }

}
