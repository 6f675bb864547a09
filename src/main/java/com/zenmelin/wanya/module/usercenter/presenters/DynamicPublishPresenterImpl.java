package com.zenmelin.wanya.module.usercenter.presenters;

import android.content.Context;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.event.DynamicPublishEvent;
import com.zenmelin.wanya.manager.UploadRecordManager;
import com.zenmelin.wanya.manager.db.pojo.PersonalDynamic;
import com.zenmelin.wanya.module.usercenter.contract.ReportContract;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Publishing a post (DynamicPublishActivity). The post is kept as a PersonalDynamic record: a
 * draft when the screen is left with "保留", restored (and taken out) when the screen opens again;
 * a record to upload when it is published, which UploadImageService then sends.
 */
public class DynamicPublishPresenterImpl extends BasePresenter<ReportContract.Presenter, BaseModel>
        implements ReportContract.View2 {

    public DynamicPublishPresenterImpl(ReportContract.Presenter view) {
        super(view);
    }

    @Override
    protected BaseModel createModel() {
        return null;
    }

    @Override
    public void bindListeners() {

    }

    /**
     * Restores the kept draft, if there is one.
     */
    @Override
    public void loadDraft() {
        addSubscription(UploadRecordManager.getInstance().fetchLatestRecord()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersonalDynamic>() {
                    @Override
                    public void accept(PersonalDynamic dynamic) throws Exception {
                        if (!isViewDetached()) {
                            getView().restoreDraft(dynamic);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Keeps the text and photos as a draft. Not tied to the screen, which closes right away.
     */
    @Override
    public void saveDraft(String content, List<String> paths) {
        UploadRecordManager.getInstance().createRecord(content, paths, true)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean saved) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Saves the post as a record to upload, announces it to the post list (DynamicPublishEvent)
     * and hands back to the screen, which starts the upload through uploadPendingRecords.
     */
    @Override
    public void publish(String content, List<String> paths) {
        addSubscription(UploadRecordManager.getInstance().createRecord(content, paths, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean saved) throws Exception {
                        EventBus.getDefault().post(new DynamicPublishEvent());
                        if (!isViewDetached()) {
                            getView().start();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (!isViewDetached()) {
                            getView().start();
                        }
                    }
                }));
    }

    /**
     * Starts the upload of every record still waiting to be sent.
     */
    @Override
    public void uploadPendingRecords(Context context) {
        UploadRecordManager.getInstance().uploadPendingRecords();
    }
}
