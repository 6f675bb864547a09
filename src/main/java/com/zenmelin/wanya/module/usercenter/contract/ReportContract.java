/*
 * Declares an Api with no methods. Presenter, a BaseView, offers start and restoreDraft, which
 * takes a PersonalDynamic. View2, on the MVP Presenter base, publishes, saves and loads a draft
 * made of text plus a list of paths, and uploads pending records using a Context.
 */
package com.zenmelin.wanya.module.usercenter.contract;

import android.content.Context;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.manager.db.pojo.PersonalDynamic;

import java.util.List;

public interface ReportContract {
    interface Api extends BaseModel {
    }

    interface Presenter extends BaseView {
        void start();

        void restoreDraft(PersonalDynamic personalDynamic);
    }

    interface View2 extends com.zenmelin.wanya.base.mvp.Presenter {
        void uploadPendingRecords(Context context);

        void publish(String content, List<String> paths);

        void loadDraft();

        void saveDraft(String content, List<String> paths);
    }
}
