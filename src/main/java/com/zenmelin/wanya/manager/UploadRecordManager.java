/*
 * Stores, reads and deletes PersonalDynamic records for the current user through the
 * personalDynamicDao, and starts UploadImageService for the ones not yet sent. createRecord builds
 * a record from a description and file paths and inserts it. uploadPendingRecords reads the
 * pending records and starts one upload per record. The database calls run on the subscriber's
 * thread when it subscribes, except in uploadPendingRecords and deleteRecord, which subscribe
 * themselves on the io scheduler.
 */
package com.zenmelin.wanya.manager;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.manager.db.DBCenter;
import com.zenmelin.wanya.manager.db.pojo.PersonalDynamic;
import com.zenmelin.wanya.service.UploadImageService;
import com.zenmelin.wolf.common.ResourceHelper;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.MaybeSource;

import java.util.List;

public class UploadRecordManager {
    private static class InstanceHolder {
        static final UploadRecordManager instance
                = new UploadRecordManager();
    }

    public static UploadRecordManager getInstance() {
        return InstanceHolder.instance;
    }

    public void uploadPendingRecords() {
        // Reads on the io scheduler and calls startUpload on the main thread, once for each record
        // in the list; errors are only printed.
        queryPendingRecords()
                .flatMap(new io.reactivex.functions.Function<List<PersonalDynamic>, org.reactivestreams.Publisher<PersonalDynamic>>() {
                    @Override
                    public org.reactivestreams.Publisher<PersonalDynamic> apply(List<PersonalDynamic> personalDynamics) throws Exception {
                        return Flowable.fromIterable(personalDynamics);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<PersonalDynamic>() {
                    @Override
                    public void accept(PersonalDynamic personalDynamic) throws Exception {
                        UploadImageService.startUpload(ResourceHelper.getContext(), personalDynamic);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Reads the current user's records not yet sent to the server (send_server 0).
     */
    public Flowable<List<PersonalDynamic>> queryPendingRecords() {
        // The DAO returns a Maybe, so the Flowable gives at most one list and then completes; the
        // flatMap passes the list on unchanged.
        return DBCenter.getInstance().personalDynamicDao()
                .observeSentByUserId(UserManager.getInstance().getUserId(), 0)
                .flatMap(new io.reactivex.functions.Function<List<PersonalDynamic>, MaybeSource<List<PersonalDynamic>>>() {
                    @Override
                    public MaybeSource<List<PersonalDynamic>> apply(List<PersonalDynamic> personalDynamics) throws Exception {
                        return io.reactivex.Maybe.just(personalDynamics);
                    }
                }).toFlowable();
    }

    public Flowable<Boolean> createRecord(String desc, List<String> pathList, boolean noNeedUpload) {
        return insertRecord(buildRecord(desc, pathList, noNeedUpload));
    }

    @org.jetbrains.annotations.NotNull
    private PersonalDynamic buildRecord(String desc, List<String> pathList, boolean noNeedUpload) {
        PersonalDynamic record = new PersonalDynamic();
        // The id is the current time in milliseconds as a decimal string, read separately from the
        // timestamp below.
        record.dynamicId = String.valueOf(AppController.get().getSystemCurrentTime());
        record.userId = UserManager.getInstance().getUserId();
        record.dynamicContent = desc;
        record.dynamicTimestamp = AppController.get().getSystemCurrentTime();
        record.sendToServer = false;
        // finished takes noNeedUpload, while sendToServer always starts false.
        record.finished = noNeedUpload;
        // paths are joined with ':'
        StringBuilder pathExtra = new StringBuilder();
        // The last path gets no separator, so ["a", "b", "c"] gives "a:b:c", and an empty list
        // leaves pathExtra empty.
        for (int i=0; i < pathList.size(); i++) {
            if (i == pathList.size() - 1) {
                pathExtra.append(pathList.get(i));
            } else {
                pathExtra.append(pathList.get(i)).append(":");
            }
        }
        record.pathExtra = pathExtra.toString();

        return record;
    }


    public Flowable<Boolean> insertRecord(final PersonalDynamic dynamic) {
        return Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                // An exception thrown by insert reaches the subscriber through onError, since
                // Flowable.create catches it; true is emitted only after the insert returns.
                DBCenter.getInstance().personalDynamicDao().insert(dynamic);
                e.onNext(true);
                e.onComplete();
            }
        }, io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * Same result as insertRecord, but the write goes through the list insert with one element.
     */
    public Flowable<Boolean> insertRecordAsArray(final PersonalDynamic dynamic) {
        return Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                DBCenter.getInstance().personalDynamicDao().insert(java.util.Collections.singletonList(dynamic));
                e.onNext(true);
                e.onComplete();
            }
        }, io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * Hands out the newest record not yet sent and then deletes it, so each record comes out only
     * once. With no record nothing is emitted (RxJava takes no null).
     */
    public Flowable<PersonalDynamic> fetchLatestRecord() {
        return Flowable.create(new FlowableOnSubscribe<PersonalDynamic>() {
            @Override
            public void subscribe(FlowableEmitter<PersonalDynamic> e) throws Exception {
                PersonalDynamic record = DBCenter.getInstance().personalDynamicDao()
                        .findLatestSent(UserManager.getInstance().getUserId(), 0);
                if (record != null) {
                    e.onNext(record);
                    // The record is emitted before the delete starts, and deleteRecord runs on the
                    // io scheduler, so the row may still exist when this stream completes.
                    UploadRecordManager.getInstance().deleteRecord(record);
                }
                e.onComplete();
            }
        }, io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * Unlike fetchLatestRecord, this leaves the record in the database. With no record nothing is
     * emitted.
     */
    public Flowable<PersonalDynamic> fetchRecord() {
        return Flowable.create(new FlowableOnSubscribe<PersonalDynamic>() {
            @Override
            public void subscribe(FlowableEmitter<PersonalDynamic> e) throws Exception {
                PersonalDynamic record = DBCenter.getInstance().personalDynamicDao()
                        .findByUserId(UserManager.getInstance().getUserId());
                if (record != null) {
                    e.onNext(record);
                }
                e.onComplete();
            }
        }, io.reactivex.BackpressureStrategy.BUFFER);
    }

    public void deleteRecord(final PersonalDynamic record) {
        // A null record is ignored; otherwise the delete runs on the io scheduler, and its result,
        // true when at least one row was removed, is delivered on the main thread.
        if (record != null) {
            Flowable.create(new FlowableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                    e.onNext(DBCenter.getInstance().personalDynamicDao().delete(record) > 0);
                    e.onComplete();
                }
            }, io.reactivex.BackpressureStrategy.BUFFER)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {

                            }
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Failures are only printed; the caller gets no signal.
                            throwable.printStackTrace();
                        }
                    });
        }
    }
}
