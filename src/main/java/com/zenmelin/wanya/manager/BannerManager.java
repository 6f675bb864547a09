/*
 * Keeps the banner and notice lists fetched from the server and the banner display flags stored in
 * the "app_notice_pref" preferences. fetchBanners downloads a NoticePopup and saves its banner
 * version and popup flag. It keeps banners for this platform that are inside their time window,
 * sorted by index, and notices inside their time window. On the main thread it records whether
 * this version counts as shown, stores both lists and posts a sticky UpdatePayload. The shown
 * record is a string of the form "banner_<version>_<1|-1>", which shouldShowBanner and
 * isBannerVersionNew parse back.
 */
package com.zenmelin.wanya.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.event.UpdatePayload;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.BannerResult;
import com.zenmelin.wolf.common.util.HSON;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class BannerManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BannerManager instance;
    /**
     * Null until a fetchBanners call succeeds; after that it holds only the filtered, index-sorted
     * banners.
     */
    private List<BannerResult.BannerItem> banners;
    private List<BannerResult.NoticeEntry> notices;
    /**
     * Wall-clock time in milliseconds when the last fetch finished, whether it succeeded or
     * failed. The starting value of 0 lets the first fetchBanners pass its 3000 ms check.
     */
    private long lastFetchTime = 0;
    /**
     * Read at construction, so AppController's context must exist before the first getInstance
     * call.
     */
    private SharedPreferences prefs = AppController.getContext().getSharedPreferences("app_notice_pref", Context.MODE_PRIVATE);

    private BannerManager() {

    }

    public static BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
        }
        return instance;
    }

    /**
     * The server's banner version, stored so it can be compared with the version inside the
     * "banner_version_shown" record.
     */
    public void setBannerVersion(int version) {
        prefs.edit().putInt("banner_ver", version).apply();
    }

    public int getBannerVersion() {
        return prefs.getInt("banner_ver", 0);
    }

    public void setBannerPopup(boolean isPopup) {
        prefs.edit().putBoolean("banner_popup", isPopup).apply();
    }

    /**
     * Parses a record such as "banner_7_1": with a stored version of 7 and at least one banner
     * held, the result is true. "banner_7_-1", a different version, or no record at all gives
     * false.
     */
    public boolean shouldShowBanner() {
        boolean show = false;
        String data = prefs.getString("banner_version_shown", null);
        if (data != null) {
            final int verIndex = 1;
            final int showIndex = 2;
            // Splitting "banner_7_1" on "_" gives ["banner", "7", "1"], so index 1 is the version
            // and index 2 is the shown flag.
            String[] items = data.split("_");
            int ver = Integer.parseInt(items[verIndex]);
            int isShown = Integer.parseInt(items[showIndex]);
            show = ver == getBannerVersion() && isShown == 1 && getBanners() != null && getBanners().size() > 0;
        }
        return show;
    }

    /**
     * True when no record exists yet or the record's version differs from the stored one, for
     * example a record of "banner_6_1" with a stored version of 7.
     */
    private boolean isBannerVersionNew() {
        final int verIndex = 1;
        String data = prefs.getString("banner_version_shown", null);
        if (data == null) return true;
        String[] items = data.split("_");
        int ver = Integer.parseInt(items[verIndex]);
        return ver != getBannerVersion();
    }

    public void setBannerShown(int ver, boolean shown) {
        // A shown value of true is written as 1 and false as -1; shouldShowBanner treats only 1 as
        // shown.
        prefs.edit().putString("banner_version_shown", "banner_" + ver + "_" + (shown ? 1 : -1)).apply();
    }

    public boolean isBannerPopup() {
        return prefs.getBoolean("banner_popup", false);
    }

    public boolean isBannerVersionChanged() {
        return prefs.getBoolean("banner_version_changed", false);
    }

    public void setBannerVersionChanged(boolean changed) {
        prefs.edit().putBoolean("banner_version_changed", changed).apply();
    }

    /**
     * Only the day of the month is stored. A mark made on the 15th therefore makes
     * needsBannerToday return false on the 15th of any month.
     */
    public void markBannerShownToday() {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(AppController.get().getSystemCurrentTime());
        int today = c.get(Calendar.DAY_OF_MONTH);
        prefs.edit().putInt("banner_last_show_day", today).apply();
    }

    public boolean needsBannerToday() {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(AppController.get().getSystemCurrentTime());
        int today = c.get(Calendar.DAY_OF_MONTH);
        // The default of 0 never equals a day of the month (1 to 31), so the method returns true
        // until markBannerShownToday has run.
        int lastShown = prefs.getInt("banner_last_show_day", 0);
        return today != lastShown;
    }

    @SuppressLint("CheckResult")
    public void fetchBanners() {
        String url = ServerUrls.getInstance().buildWanyaUrl("banner_notice");
        // Skips the request when less than 3000 ms have passed since lastFetchTime or when the URL
        // is empty.
        if (System.currentTimeMillis() - lastFetchTime > 3000
                && !TextUtils.isEmpty(url)) {
            RetrofitClient.api()
                .noticeAndBanner(url)
                .flatMap(new Function<ResponseBody, ObservableSource<BannerResult.NoticePopup>>() {
                    @Override
                    public ObservableSource<BannerResult.NoticePopup> apply(@NonNull ResponseBody response) throws Exception {
                        Observable<BannerResult.NoticePopup> result;
                        if (response == null) {
                            result = Observable.error(new Exception("未发现停服公告"));
                        } else {
                            // The body is read in full and closed before it is parsed.
                            String body = response.string();
                            response.close();
                            BannerResult.NoticePopup noticePopup = HSON.parse(body, BannerResult.NoticePopup.class);
                            // This must run before setBannerVersion, which overwrites the stored
                            // version used in the comparison.
                            setBannerVersionChanged(getBannerVersion() != noticePopup.bannerVer);
                            setBannerVersion(noticePopup.bannerVer);
                            setBannerPopup(noticePopup.popup);
                            result = Observable.just(noticePopup);
                        }
                        return result;
                    }
                }).flatMap(new Function<BannerResult.NoticePopup, ObservableSource<BannerResult.NoticeList>>() {
                @Override
                public ObservableSource<BannerResult.NoticeList> apply(BannerResult.NoticePopup noticePopup) throws Exception {
                    // Each side emits one list, so zip produces a single NoticeList that pairs the
                    // banners with the notices.
                    return Observable.zip(Observable.fromIterable(noticePopup.banners)
                                    .filter(new Predicate<BannerResult.BannerItem>() {
                                        @Override
                                        public boolean test(BannerResult.BannerItem bannerItem) throws Exception {
                                            long nowTimestamp = AppController.get().getSystemCurrentTime();
                                            // Keeps a banner only when pf is "android" or "all",
                                            // ignoring case, and the current time lies within
                                            // startTime and endTime, both ends included. Banners
                                            // with a null pf are dropped.
                                            boolean rightPF = bannerItem.pf != null && (bannerItem.pf.equalsIgnoreCase("android") || bannerItem.pf.equalsIgnoreCase("all"));
                                            return rightPF && bannerItem.startTime <= nowTimestamp && bannerItem.endTime >= nowTimestamp;
                                        }
                                    })
                                    .toSortedList(new Comparator<BannerResult.BannerItem>() {
                                        @Override
                                        public int compare(BannerResult.BannerItem first, BannerResult.BannerItem second) {
                                            // Sorts by index in ascending order; the difference is
                                            // negative when first has the lower index.
                                            return first.index == second.index ? 0 : (first.index - second.index);
                                        }
                                    })
                                    .toObservable(),
                            Observable.fromIterable(noticePopup.notices)
                                    .filter(new Predicate<BannerResult.NoticeEntry>() {
                                        @Override
                                        public boolean test(BannerResult.NoticeEntry noticeEntry) throws Exception {
                                            long nowTimestamp = AppController.get().getSystemCurrentTime();
                                            return nowTimestamp >= noticeEntry.startTime && nowTimestamp <= noticeEntry.endTime;
                                        }
                                    })
                                    .toList()
                                    .toObservable(),
                            new BiFunction<List<BannerResult.BannerItem>, List<BannerResult.NoticeEntry>, BannerResult.NoticeList>() {
                                @Override
                                public BannerResult.NoticeList apply(List<BannerResult.BannerItem> items, List<BannerResult.NoticeEntry> entries) throws Exception {
                                    return new BannerResult.NoticeList(entries, items);
                                }
                            }
                    );
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BannerResult.NoticeList>() {
                        @Override
                        public void accept(BannerResult.NoticeList noticeList) throws Exception {
                            if (isBannerVersionNew()) {
                                // The first time a version is seen, it is marked shown if the
                                // popup flag is set or at least one banner passed the filter.
                                boolean shown = isBannerPopup() || (noticeList.banners != null && noticeList.banners.size() > 0);
                                setBannerShown(getBannerVersion(), shown);
                            }

                            banners = noticeList.banners;
                            notices = noticeList.notices;
                            // Posted as a sticky event, so subscribers that register later still
                            // receive the latest payload.
                            EventBus.getDefault().postSticky(new UpdatePayload(noticeList));
                            lastFetchTime = System.currentTimeMillis();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors also reset the timer, so another fetch within 3000 ms of a
                            // failure is skipped too.
                            lastFetchTime = System.currentTimeMillis();
                        }
                    });
        }
    }

    public List<BannerResult.BannerItem> getBanners() {
        return banners;
    }

    public List<BannerResult.NoticeEntry> getNotices() {
        return notices;
    }
}
