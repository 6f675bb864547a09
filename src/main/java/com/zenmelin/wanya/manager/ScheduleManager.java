/*
 * Works out which game stages are open. refreshSchedules joins the stored room lock rows with a
 * list of GameStageInfo items by game type and player count, and marks each matched item open only
 * inside its weekly time window. saveSchedules gives each row an id and then writes the rows to
 * the database.
 */
package com.zenmelin.wanya.manager;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.manager.db.DBCenter;
import com.zenmelin.wanya.manager.db.pojo.RoomLockList;
import com.zenmelin.wanya.module.home.model.GameStageInfo;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Game Schedule Manager
 */

public class ScheduleManager {

    /**
     * Shared by every call; it formats in the default time zone, and the fixed-width HH:mm:ss text
     * lets times be compared as strings.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
      "HH:mm:ss", Locale.getDefault());

    static class InstanceHolder {
        static volatile ScheduleManager instance = new ScheduleManager();
    }

    public static ScheduleManager getInstance() {
        return InstanceHolder.instance;
    }

    private ScheduleManager() {}

    public Flowable<List<GameStageInfo>> refreshSchedules(final List<GameStageInfo> items) {
        // Each list the DAO emits is split into rows, and every row emits the same items list
        // again after updating its matching item, so a table of 4 rows gives 4 emissions of that
        // one mutated list.
        return DBCenter.getInstance().roomLockDao().observeAll()
                .toFlowable()
                .flatMap(new io.reactivex.functions.Function<List<RoomLockList>, org.reactivestreams.Publisher<RoomLockList>>() {
                    @Override
                    public org.reactivestreams.Publisher<RoomLockList> apply(List<RoomLockList> roomLockLists) throws Exception {
                        return Flowable.fromIterable(roomLockLists);
                    }
                })
                .flatMap(new io.reactivex.functions.Function<RoomLockList, org.reactivestreams.Publisher<List<GameStageInfo>>>() {
                    @Override
                    public org.reactivestreams.Publisher<List<GameStageInfo>> apply(RoomLockList roomLockList) throws Exception {
                        // Rows with no item of the same game type and player count are skipped.
                        GameStageInfo item = findScheduleItem(items, roomLockList.lockGameType, roomLockList.lockNumType);
                        if (item != null) {
                            item.openTime = roomLockList.lockOpenMsg;
                            // A row whose status is not 1, or whose window does not hold now,
                            // leaves the stage locked.
                            item.locked = !(roomLockList.lockStatus == 1
                              && isInTimeWindow(roomLockList.lockStartTime, roomLockList.lockEndTime, roomLockList.lockRepeat));
                        }
                        return Flowable.just(items);
                    }
                });
    }

    private GameStageInfo findScheduleItem(List<GameStageInfo> list, int gameType, int numType) {
        for (GameStageInfo item : list) {
            // The row's player count is matched against gameMode; the first match wins.
            if (item.gameType == gameType && item.gameMode == numType) {
                return item;
            }
        }
        return null;
    }

    private boolean isInTimeWindow(String beginTime, String endTime, String weekDays) {
        // A null day list means the window never matches, so the stage stays locked.
        if (weekDays != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(AppController.get().getSystemCurrentTime());
            // Monday = 1 ... Sunday = 7
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            // Calendar's Sunday is 1, which becomes 0 and then 7; Monday, 2, becomes 1.
            weekDay = weekDay == 0 ? 7 : weekDay;
            String timeNow = timeFormat.format(AppController.get().getSystemCurrentTime());

            // The day test is a substring search, so "135" accepts Monday, Wednesday and Friday;
            // both time bounds are inclusive, and a begin later than the end matches no time.
            return weekDays.contains(String.valueOf(weekDay)) && timeNow.compareTo(beginTime) >= 0
                    && timeNow.compareTo(endTime) <= 0;
        }
        return false;
    }

    public Flowable<List<Long>> saveSchedules(final List<RoomLockList> lockList) {
        return Flowable.create(new FlowableOnSubscribe<List<Long>>() {
            @Override
            public void subscribe(FlowableEmitter<List<Long>> e) throws Exception {
                for (RoomLockList item : lockList) {
                    // The id puts game type and player count side by side as digits, so 3 and 9 give "39".
                    item.lockId = String.format(Locale.getDefault(), "%d%d", item.lockGameType, item.lockNumType);
                }
                // Runs on whichever thread subscribes, as no scheduler is set here; the emitted
                // list is what the DAO's insertAll returns.
                e.onNext(DBCenter.getInstance().roomLockDao().insertAll(lockList));
                e.onComplete();
            }
        }, io.reactivex.BackpressureStrategy.BUFFER);
    }
}
