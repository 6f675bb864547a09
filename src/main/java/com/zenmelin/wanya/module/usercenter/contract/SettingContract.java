/*
 * Declares empty Api and Presenter interfaces. View2, which extends the MVP Presenter base, has
 * one method that turns an int score into a label string.
 */
package com.zenmelin.wanya.module.usercenter.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;

public interface SettingContract {
    interface Api extends BaseModel {}

    interface Presenter extends BaseView {

    }

    interface View2 extends com.zenmelin.wanya.base.mvp.Presenter {
        String formatLabel(int score);
    }

}
