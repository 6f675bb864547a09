package com.zenmelin.wanya.module.home.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;

/**
 * Presenter and model add nothing to their base types; the view only switches the loading and
 * empty states.
 */
public interface ProfileContract {

    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {


    }

    interface View2 extends BaseView {

        /**
         * 显示正在加载状态
         * @param visibility 是否显示
         */
        void showLoading(boolean visibility);

        /**
         * 显示空状态
         * @param visibility 是否显示
         */
        void showEmpty(boolean visibility);

    }

    interface Model extends BaseModel {

    }
}
