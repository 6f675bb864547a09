/*
 * Loads three JSON arrays bundled as app assets and hands each parsed list to the StoreCache
 * singleton. JsonLoader reads and parses on the RxJava io scheduler, and the result is delivered
 * on the Android main thread. Each method subscribes and returns at once without keeping the
 * Disposable. The three methods write through different StoreCache setters, so they can be called
 * in any order.
 */
package com.zenmelin.wanya.util;

import android.annotation.SuppressLint;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.module.store.StoreCache;
import com.zenmelin.wanya.module.store.model.StoreAmount;
import com.zenmelin.wanya.module.store.model.StoreRewardItem;
import com.zenmelin.wolf.common.bean.Province;

import java.util.List;

/**
 * The CheckResult lint warns when the value returned by subscribe() is ignored; here every
 * subscription is left to run until it finishes.
 */
@SuppressLint("CheckResult")
public class ConfigLoader {

    /**
     * Parses mission.json as StoreRewardItem objects and passes the list to setRewards; on a read
     * or parse failure the error consumer does nothing, so setRewards is not called and no error
     * is reported.
     */
    public static void loadMissions() {
        JsonLoader.loadAssetJsonArray(AppController.getContext(), StoreRewardItem[].class,
                null, "mission.json").subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<List<StoreRewardItem>>() {
            @Override
            public void accept(List<StoreRewardItem> list) throws Exception {
                StoreCache.getInstance().setRewards(list);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Same flow for missionrefresh.json as StoreAmount objects through setAmounts; failures are
     * likewise dropped without a trace.
     */
    public static void loadMissionRefresh() {
        JsonLoader.loadAssetJsonArray(AppController.getContext(), StoreAmount[].class, null,
                "missionrefresh.json").subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<List<StoreAmount>>() {
                    @Override
                    public void accept(List<StoreAmount> list) throws Exception {
                        StoreCache.getInstance().setAmounts(list);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Parses province.json as Province objects into setWolfItems; unlike the two loaders above, a
     * failure prints its stack trace.
     */
    public static void loadProvinces() {
        JsonLoader.loadAssetJsonArray(AppController.getContext(), Province[].class, null, "province.json")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<Province>>() {
                    @Override
                    public void accept(List<Province> list) throws Exception {
                        StoreCache.getInstance().setWolfItems(list);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

}
