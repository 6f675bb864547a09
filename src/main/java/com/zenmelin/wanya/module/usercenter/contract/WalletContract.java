package com.zenmelin.wanya.module.usercenter.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;

public interface WalletContract {
    interface Api extends BaseModel {
    }

    interface View2 extends com.zenmelin.wanya.base.mvp.Presenter {
        /**
         * recordType is a boxed Integer, so implementations must handle null before unboxing it.
         */
        void showWalletRecord(Integer recordType, int credits, String recordTitle, long date, int topUpType, String phoneNumber);
    }

    interface Presenter extends BaseView {
    }
}
