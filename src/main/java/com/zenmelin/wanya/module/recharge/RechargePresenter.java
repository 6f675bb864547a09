/*
 * Presenter that loads the product list off the main thread and hands it to a DataCallback. It
 * also exchanges diamonds for coins through the API, reporting the outcome and a message to an
 * ExchangeCallback. Either callback may be null, and a result is dropped when its callback is
 * null.
 */
package com.zenmelin.wanya.module.recharge;

import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.http.result.LootResult;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.util.AppHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RechargePresenter implements RechargeContract.Presenter {

    private RechargeContract.DataCallback view;

    private RechargeContract.ExchangeCallback resultListener;

    /**
     * Holds the load subscriptions; the exchange request is not added here.
     */
    private CompositeDisposable disposables;

    public RechargePresenter(RechargeContract.DataCallback cb,
                             RechargeContract.ExchangeCallback rcb) {
        view = cb;
        resultListener = rcb;
        disposables = new CompositeDisposable();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void load() {
        // The request includes the exchange placeholder; results and errors are delivered on the
        // main thread.
        addDisposable(RechargeDataSource.getInstance().getDiamondItems(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Object>>() {
                    @Override
                    public void accept(List<Object> data) throws Exception {
                        if (view != null) {
                            view.onDataLoaded(data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view != null) {
                            // Errors reach the view as null rather than as an empty list.
                            view.onDataLoaded(null);
                        }
                    }
                }));
    }

    @Override
    public void exchange(int coinAmount) {
        // 能否兑换
        boolean allow = UserManager.getInstance().getInventory().hasDiamonds(0);
        // The server is called only when the inventory check passes; otherwise the listener gets
        // the insufficient-diamonds message without any request.
        if (allow) {
            RetrofitClient.api().exchangeCoin(String.valueOf(coinAmount))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<ApiResponse<LootResult.LootData>>() {
                        @Override
                        public void onSuccess(ApiResponse<LootResult.LootData> loot) {
                            // Counts as success only when the response succeeded and carries a
                            // loot list of at least two entries; those entries are passed to
                            // AppHelper.applyUpdates before the listener is told.
                            if (loot.isSuccess() && loot.data != null && loot.data.loot != null &&
                                    loot.data.loot.size() >= 2) {
                                LootResult.LootData data = loot.data;
                                AppHelper.applyUpdates(data.loot);
                                if (resultListener != null) {
                                    resultListener.onExchanged(true, "兑换成功");
                                }
                            } else {
                                if (resultListener != null) {
                                    // Any other response reports the server's own message.
                                    resultListener.onExchanged(false, loot.msg);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // Transport failures report a fixed failure message.
                            if (resultListener != null) {
                                resultListener.onExchanged(false, "兑换失败");
                            }
                        }
                    });
        } else {
            if (resultListener != null) {
                resultListener.onExchanged(false, "钻石不足，请先充值");
            }
        }
    }

}
