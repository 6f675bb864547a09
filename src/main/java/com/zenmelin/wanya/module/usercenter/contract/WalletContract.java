package com.zenmelin.wanya.module.usercenter.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;

public interface WalletContract {
    interface Api extends BaseModel {
    }

    interface View2 extends com.zenmelin.wanya.base.mvp.Presenter {
        /**
         * type is a boxed Integer, so implementations must handle null before unboxing it.
         */
        void sendRoomAction(Integer type, int operator, String roomID, long gameId, int playerId, String userId);
    }

    interface Presenter extends BaseView {
    }
}
