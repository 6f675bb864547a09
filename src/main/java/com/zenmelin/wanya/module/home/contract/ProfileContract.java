package com.zenmelin.wanya.module.home.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;

/**
 * Presenter and model add nothing to their base types; the view only reacts to the new-mail and
 * new-dynamic-message pushes.
 */
public interface ProfileContract {

    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {


    }

    interface View2 extends BaseView {

        /**
         * 收到新邮件
         * @param visibility 是否显示
         */
        void showNewEmail(boolean visibility);

        /**
         * 收到新动态消息
         * @param visibility 是否显示
         */
        void showNewDynamicMessage(boolean visibility);

    }

    interface Model extends BaseModel {

    }
}
