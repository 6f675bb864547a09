package com.zenmelin.wanya.manager;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.manager.db.DBCenter;
import com.zenmelin.wanya.manager.db.pojo.PersonalDynamic;
import com.zenmelin.wanya.service.UploadImageService;
import com.zenmelin.wolf.common.ResourceHelper;

import io.a.l_2;
import io.a.n_2;
import io.a.o_2;
import io.a.y;

import java.util.List;

/**
 * Keeps the current user's PersonalDynamic records in the local database and starts their uploads.
 * There is one shared instance, built on the first getInstance call.
 */
public class UploadRecordManager {
    private static class InstanceHolder {
        static final UploadRecordManager instance
                = new UploadRecordManager();
    }

    public static UploadRecordManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Calls UploadImageService.startUpload once for every record from queryPendingRecords. A
     * failure is only printed, so nothing is retried here.
     */
    public void uploadPendingRecords() {
        queryPendingRecords()
                .p(new io.a.f.h<List<PersonalDynamic>, org.c.b_2<PersonalDynamic>>() {
                    @Override
                    public org.c.b_2<PersonalDynamic> a(List<PersonalDynamic> personalDynamics) throws Exception {
                        return l_2.e(personalDynamics);
                    }
                })
                .c(io.a.m.b_2.b())
                .a(io.a.a.b.a_2.a())
                .b(new io.a.f.g<PersonalDynamic>() {
                    @Override
                    public void a(PersonalDynamic personalDynamic) throws Exception {
                        UploadImageService.startUpload(ResourceHelper.getContext(), personalDynamic);
                    }
                }, new io.a.f.g<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Reads the current user's records through findAll, with 0 as the second argument.
     */
    public l_2<List<PersonalDynamic>> queryPendingRecords() {
        return DBCenter.getInstance().agoraDao()
                .findAll(UserManager.getInstance().getUserId(), 0)
                .b(new io.a.f.h<List<PersonalDynamic>, y<List<PersonalDynamic>>>() {
                    @Override
                    public y<List<PersonalDynamic>> a(List<PersonalDynamic> personalDynamics) throws Exception {
                        return io.a.s.a(personalDynamics);
                    }
                }).j();
    }

    /**
     * The record always belongs to the user logged in at call time.
     */
    public l_2<Boolean> createRecord(String desc, List<String> pathList, boolean noNeedUpload) {
        PersonalDynamic d = buildRecord(desc, pathList, noNeedUpload);
        return insertRecord(d);
    }

    @org.b.a.d
    private PersonalDynamic buildRecord(String desc, List<String> pathList, boolean noNeedUpload) {
        PersonalDynamic d = new PersonalDynamic();
        // The id is the current time as text, so two records built in the same millisecond share
        // an id. The time is read a second time for the timestamp, so the two values can differ.
        d.dynamicId = String.valueOf(AppController.get().getSystemCurrentTime());
        d.userId = UserManager.getInstance().getUserId();
        d.dynamicContent = desc;
        d.dynamicTimestamp = AppController.get().getSystemCurrentTime();
        d.sendToServer = false;
        // Records that need no upload start out finished, and none start as sent.
        d.finished = noNeedUpload;
        // paths are joined with ':'
        StringBuilder pathExtra = new StringBuilder();
        // Example: ["a.jpg", "b.jpg"] gives "a.jpg:b.jpg", with no trailing ':'. An empty list
        // leaves pathExtra empty.
        for (int i=0; i < pathList.size(); i++) {
            if (i == pathList.size() - 1) {
                pathExtra.append(pathList.get(i));
            } else {
                pathExtra.append(pathList.get(i)).append(":");
            }
        }
        d.pathExtra = pathExtra.toString();

        return d;
    }


    public l_2<Boolean> insertRecord(final PersonalDynamic dynamic) {
        return l_2.a(new o_2<Boolean>() {
            @Override
            public void a(n_2<Boolean> e) throws Exception {
                DBCenter.getInstance().agoraDao().insert(dynamic);
                e.a(true);
                e.G_();
            }
        }, io.a.b_2.BUFFER);
    }

    /**
     * Same result as insertRecord, but the write goes through insertAll with a one-element array.
     */
    public l_2<Boolean> insertRecordAsArray(final PersonalDynamic dynamic) {
        return l_2.a(new o_2<Boolean>() {
            @Override
            public void a(n_2<Boolean> e) throws Exception {
                DBCenter.getInstance().agoraDao().insertAll(new PersonalDynamic[]{dynamic});
                e.a(true);
                e.G_();
            }
        }, io.a.b_2.BUFFER);
    }

    /**
     * Hands out the first matching record and then deletes it, so each record comes out only once.
     * deleteRecord skips the delete when no record is found.
     */
    public l_2<PersonalDynamic> fetchLatestRecord() {
        return l_2.a(new o_2<PersonalDynamic>() {
            @Override
            public void a(n_2<PersonalDynamic> e) throws Exception {
                PersonalDynamic record = DBCenter.getInstance().agoraDao()
                        .findFirst(UserManager.getInstance().getUserId(), 0);
                e.a(record);
                UploadRecordManager.getInstance().deleteRecord(record);
                e.G_();
            }
        }, io.a.b_2.BUFFER);
    }

    /**
     * Unlike fetchLatestRecord, this leaves the record in the database.
     */
    public l_2<PersonalDynamic> fetchRecord() {
        return l_2.a(new o_2<PersonalDynamic>() {
            @Override
            public void a(n_2<PersonalDynamic> e) throws Exception {
                PersonalDynamic record = DBCenter.getInstance().agoraDao()
                        .findByUser(UserManager.getInstance().getUserId());
                e.a(record);
                e.G_();
            }
        }, io.a.b_2.BUFFER);
    }

    /**
     * A null record is ignored. A failed delete is only printed.
     */
    public void deleteRecord(final PersonalDynamic r) {
        if (r != null) {
            l_2.a(new o_2<Boolean>() {
                @Override
                public void a(n_2<Boolean> e) throws Exception {
                    e.a(DBCenter.getInstance().agoraDao().delete(r) > 0);
                    e.G_();
                }
            }, io.a.b_2.BUFFER)
                    .c(io.a.m.b_2.b())
                    .a(io.a.a.b.a_2.a())
                    .b(new io.a.f.g<Boolean>() {
                        @Override
                        public void a(Boolean aBoolean) throws Exception {
                            if (aBoolean) {

                            }
                        }
                    }, new io.a.f.g<Throwable>() {
                        @Override
                        public void a(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        }
    }
}
