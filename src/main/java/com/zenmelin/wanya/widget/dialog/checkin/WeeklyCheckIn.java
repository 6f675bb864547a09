/*
 * Tracks the daily check-in popup and the weekly login reward schedule. A lazily created single
 * instance keeps two day-of-month markers in private shared preferences: one for when the popup
 * was last shown and one for when the day's reward was last received. loadRewardItems fetches the
 * week's schedule from the server, turns it into RewardItem rows held in rewardItems, and records
 * today's weekday. receiveReward then claims a day and updates those same rows, so it depends on a
 * completed load. Both paths mark today as received and post events when a reward has been taken.
 */
package com.zenmelin.wanya.widget.dialog.checkin;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.event.ScoreBean;
import com.zenmelin.wanya.event.TagListBean;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.ActivityResult;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.audio.MusicManager;
import com.zenmelin.wanya.manager.audio2.SoundEffects;
import com.zenmelin.wanya.module.home.model.RewardItem;
import com.zenmelin.wolf.common.ResourceHelper;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WeeklyCheckIn {

    private static WeeklyCheckIn instance;

    /**
     * Opened when the instance is created, so AppController's context must be ready by the first
     * getInstance call.
     */
    private final SharedPreferences prefs = AppController.getContext().getSharedPreferences("weekly_check_in", Context.MODE_PRIVATE);

    private WeeklyCheckIn() {
    }

    public static WeeklyCheckIn getInstance() {
        if (instance == null) {
            instance = new WeeklyCheckIn();
        }
        return instance;
    }

    /**
     * Clears both markers, so the next shouldShowToday returns true and isReceivedToday returns
     * false.
     */
    public void reset() {
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    /**
     * Only the day of month is compared, so a stored 5 matches the 5th of any month. The default 0
     * never equals a real day (1 to 31), so this returns true until markShownToday has run.
     */
    public boolean shouldShowToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(AppController.get().getSystemCurrentTime());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int lastDay = prefs.getInt("last_show_day", 0);
        return day != lastDay;
    }

    public void markShownToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(AppController.get().getSystemCurrentTime());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        prefs.edit().putInt("last_show_day", day).apply();
    }

    /**
     * True only when the stored received day equals today's day of month. With nothing stored the
     * value is 0, so this returns false.
     */
    public boolean isReceivedToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(AppController.get().getSystemCurrentTime());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int lastDay = prefs.getInt("last_received_day", 0);
        return day == lastDay;
    }

    public void markReceivedToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(AppController.get().getSystemCurrentTime());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        prefs.edit().putInt("last_received_day", day).apply();
    }


    /**
     * Weekday from the last loadRewardItems call, Monday 1 to Sunday 7, or 0 before the first
     * call.
     */
    private int today;

    /**
     * Rows built by the last schedule load; receiveReward looks rows up here by day number.
     */
    private ArrayList<RewardItem> rewardItems;

    public Observable<ArrayList<RewardItem>> loadRewardItems() {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(AppController.get().getSystemCurrentTime());
        // Calendar counts Sunday as 1 and Saturday as 7, and the shift turns this into Monday 1 to
        // Sunday 7. Example: Sunday 1 becomes 0 and then 7, and Wednesday 4 becomes 3.
        int today = calendar.get(Calendar.DAY_OF_WEEK);
        today = today - 1;
        if (today == 0) today = 7;
        this.today = today;

        // Dropped before each call, so the first subscription to a new Observable always goes to
        // the server.
        rewardItems = null;

        // Wrapping the work in just(1).flatMap defers the choice until subscription, so the cache
        // check runs at that point and not when this method is called.
        return Observable.just(1).flatMap(new Function<Integer, ObservableSource<ArrayList<RewardItem>>>() {
            @Override
            public ObservableSource<ArrayList<RewardItem>> apply(Integer integer) throws Exception {
                // Reached when the same returned Observable is subscribed again after a load has
                // filled rewardItems. The rows are then reused, and every one is marked available,
                // with no request.
                if (rewardItems != null && rewardItems.size() != 0) {
                    return Observable.just(rewardItems).map(new Function<ArrayList<RewardItem>, ArrayList<RewardItem>>() {
                        @Override
                        public ArrayList<RewardItem> apply(ArrayList<RewardItem> rewardItems) throws Exception {
                            for (RewardItem rewardItem : rewardItems) {
                                rewardItem.available = true;
                            }
                            return rewardItems;
                        }
                    });
                }

                return RetrofitClient.api()
                        .checkFormSchedule()
                        .map(new Function<ApiResponse<ActivityResult.LoginActivityData>, List<ActivityResult.LoginActivityDay>>() {
                            @Override
                            public List<ActivityResult.LoginActivityDay> apply(ApiResponse<ActivityResult.LoginActivityData> response) throws Exception {
                                // A failed response yields an empty list, so rewardItems ends up
                                // empty and the stream does not fail.
                                if (response.isSuccess()) {
                                    return response.data.loginActivity;
                                } else {
                                    return Collections.emptyList();
                                }
                            }
                        }).map(new Function<List<ActivityResult.LoginActivityDay>, ArrayList<RewardItem>>() {
                            @Override
                            public ArrayList<RewardItem> apply(List<ActivityResult.LoginActivityDay> result) throws Exception {
                                // Replaced on each load and filled in server order. receiveReward
                                // finds a day's row at index day minus 1, so that lookup matches
                                // only when the server lists days 1 to 7 in order.
                                rewardItems = new ArrayList<RewardItem>();
                                for (ActivityResult.LoginActivityDay data : result) {
                                    RewardItem item = new RewardItem();
                                    item.day = data.day;
                                    // special mirrors finished, while claimed needs both finished
                                    // and received. A finished day that has not been received is
                                    // therefore special but unclaimed.
                                    item.special = data.finished;
                                    item.claimed = data.finished && data.received;
                                    item.coins = data.amount;
                                    // quantity holds a drawable id picked from metaId and amount,
                                    // not a count.
                                    item.quantity = getRewardIconRes(data.metaId, data.amount);
                                    item.name = getDayLabel(data.day);
                                    // Only days before today are selected; today and later days
                                    // are not. getDayLabel needs data.day to be in 0 to 7.
                                    item.selected = data.day < getToday();
                                    rewardItems.add(item);

                                    // If the server reports today as already claimed, the local
                                    // received marker is synced and a ScoreBean event is posted.
                                    if (data.day == getToday() && item.claimed) {
                                        markReceivedToday();
                                        EventBus.getDefault().post(new ScoreBean());
                                    }
                                }
                                return rewardItems;
                            }
                        });
            }
        });
    }


    /**
     * Claims the reward for the given index. The request is subscribed on the io scheduler, and
     * doOnNext runs with its emission, before any downstream thread switch.
     */
    public Observable<ApiResponse<ActivityResult.RewardData>> receiveReward(int index) {
        return RetrofitClient.api()
                .checkFormReward(index)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new Consumer<ApiResponse<ActivityResult.RewardData>>() {
                    @Override
                    public void accept(ApiResponse<ActivityResult.RewardData> response) throws Exception {
                        // Nothing changes unless the response succeeds and carries a reward map.
                        if (response.isSuccess() && response.data != null && response.data.reward != null) {
                            final ActivityResult.RewardData data = response.data;
                            WeeklyCheckIn.this.markReceivedToday();
                            int rewardTotal = 0;
                            // Keys are 1-based day numbers, and each positive value marks row
                            // key-1 as claimed and not special, so rewardItems must already be
                            // filled. Example: {3: 30, 4: 0} gives a total of 30, and only the
                            // day-3 row changes.
                            for (Map.Entry<Integer, Integer> itemSet : data.reward.entrySet()) {
                                int value = itemSet.getValue();
                                rewardTotal = rewardTotal + value;
                                if (value > 0) {
                                    RewardItem item = rewardItems.get(itemSet.getKey() - 1);
                                    if (item != null) {
                                        item.special = false;
                                        item.claimed = true;
                                    }
                                }
                            }
                            // The sound plays only for a positive total, but the coins are added
                            // and both events fire even when the total is zero.
                            if (rewardTotal > 0) {
                                MusicManager.getInstance().playSound(SoundEffects.SoundIds.BOX_PLUZZ);
                            }
                            UserManager.getInstance().getInventory().addCoins(rewardTotal);
                            EventBus.getDefault().post(new TagListBean());
                            EventBus.getDefault().post(new ScoreBean());
                        }
                    }
                });
    }

    /**
     * Returns the weekday stored by the last loadRewardItems call, or 0 before any call.
     */
    public int getToday() {
        return today;
    }

    /**
     * Maps a reward id and amount to a drawable resource id looked up by name. Only "10002" and
     * "10001" are recognized, and any other id returns 0. An amount without its own case falls to
     * that id's default image, and under "10001" the amounts 10 and 20 share one image.
     */
    public static int getRewardIconRes(String id, int quantity) {
        int res = 0;
        if ("10002".equals(id)) {
            switch (quantity) {
                case 20:
                    res = ResourceHelper.getDrawableId("ui_qiandao_02");
                    break;
                case 30:
                    res = ResourceHelper.getDrawableId("ui_qiandao_04");
                    break;
                case 60:
                    res = ResourceHelper.getDrawableId("ui_qiandao_07");
                    break;
                default:
                    res = ResourceHelper.getDrawableId("ui_qiandao_05");
                    break;
            }
        } else if ("10001".equals(id)) {
            switch (quantity) {
                case 10:
                    res = ResourceHelper.getDrawableId("ui_picture_store_diamund2");
                    break;
                case 20:
                    res = ResourceHelper.getDrawableId("ui_picture_store_diamund2");
                    break;
                case 30:
                    res = ResourceHelper.getDrawableId("ui_picture_store_diamund3");
                    break;
                case 60:
                    res = ResourceHelper.getDrawableId("ui_picture_store_diamund7");
                    break;
                default:
                    res = ResourceHelper.getDrawableId("ui_picture_store_diamund5");
                    break;
            }
        }
        return res;
    }


    /**
     * Day numbers 1 to 7 map to "01" through "07"; index 0 holds a separate entry.
     */
    private static String[] dayLabels = new String[]{"零", "01", "02", "03", "04", "05", "06", "07"};

    /**
     * Indexes the array directly, so any index outside 0 to 7 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getDayLabel(int index) {
        return dayLabels[index];
    }
}
