/*
 * Declares the notice screen's MVP roles; presenter, view and model add nothing beyond their base
 * types.
 */
package com.zenmelin.wanya.module.home.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;

public interface NoticeContract {

    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

    }

    interface View2 extends BaseView {

    }

    interface Model extends BaseModel {

    }
}
