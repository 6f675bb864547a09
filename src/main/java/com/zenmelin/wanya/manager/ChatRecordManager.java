package com.zenmelin.wanya.manager;

import com.zenmelin.wanya.manager.db.DBCenter;
import com.zenmelin.wanya.manager.db.pojo.AppUserCellEmail;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stored name, avatar and head wear of chat partners (app_user_cell_email), keyed by user id
 * without the environment prefix. Room refuses the main thread, so every database call runs on one
 * background thread; findUser waits for its answer, writes do not.
 */
public class ChatRecordManager {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ChatRecordManager() {
    }

    public static ChatRecordManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Inserts or replaces the user's record.
     */
    public void saveRecord(final AppUserCellEmail record) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DBCenter.getInstance().cellEmailDao().insert(record);
            }
        });
    }

    /**
     * null when the user has no record.
     */
    public AppUserCellEmail findUser(final String userId) {
        try {
            return executor.submit(new Callable<AppUserCellEmail>() {
                @Override
                public AppUserCellEmail call() throws Exception {
                    return DBCenter.getInstance().cellEmailDao().findByUserId(userId);
                }
            }).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void deleteRecord(String userId) {
        final AppUserCellEmail record = AppUserCellEmail.ofUserId(userId);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DBCenter.getInstance().cellEmailDao().delete(record);
            }
        });
    }

    public void deleteRecords(List<String> userIds) {
        for (String userId : userIds) {
            deleteRecord(userId);
        }
    }

    private static class InstanceHolder {
        private static final ChatRecordManager INSTANCE = new ChatRecordManager();
    }
}
