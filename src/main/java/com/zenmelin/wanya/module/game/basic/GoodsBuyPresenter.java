/*
 * Sends a goods purchase request through the API client on an IO thread and handles the reply on
 * the Android main thread. A reply that succeeds and carries at least one loot entry takes several
 * steps. The whole loot list goes to AppHelper.applyUpdates. Each entry other than ids 10001 and
 * 10002 has its after-purchase amount written into InventoryManager. Then a sound plays, the view
 * is notified and a success toast is shown. Any other reply shows a failure toast or the server
 * message. Every request is held in one CompositeDisposable, and detach clears it before dropping
 * the view.
 */
package com.zenmelin.wanya.module.game.basic;

import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.ExchangeBody;
import com.zenmelin.wanya.http.result.Loot;
import com.zenmelin.wanya.http.result.LootResult;
import com.zenmelin.wanya.manager.InventoryManager;
import com.zenmelin.wanya.manager.audio.MusicManager;
import com.zenmelin.wanya.manager.audio2.SoundEffects;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.util.ToastUtils;

public class GoodsBuyPresenter implements BuyGoodsContract.BuyGoodsPresenter {

    /**
     * Receives onPurchaseDone after a successful purchase; set to null by detach.
     */
    private BuyGoodsContract.BuyGoodsView view;
    /**
     * Collects each purchase subscription so detach can dispose them together.
     */
    private io.reactivex.disposables.CompositeDisposable subscription;

    public GoodsBuyPresenter(BuyGoodsContract.BuyGoodsView view) {
        this.view = view;
        subscription = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void purchaseGoods(String goodsId, String goodsCount, int price, String currencyType) {
        String userId = null;
        ExchangeBody exchangeBody = ExchangeBody.create(userId, goodsId, goodsCount, price, currencyType);
        // Runs the network call on the IO scheduler and delivers the reply on the main thread,
        // because the callback touches the view and shows toasts.
        subscription.add(RetrofitClient.api().buyGoodsV2(exchangeBody).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ApiResponse<LootResult.LootData>>() {
                    @Override
                    public void accept(ApiResponse<LootResult.LootData> lootDataApiResponse) throws Exception {
                        if (lootDataApiResponse.isSuccess()) {

                            // A success reply with null or empty loot is still reported to the
                            // user as a failed purchase, and the view is not notified.
                            if (lootDataApiResponse.data.loot != null && lootDataApiResponse.data.loot.size() > 0) {
                                // The full list, including the skipped ids, is handed over before
                                // the per-item loop.
                                AppHelper.applyUpdates(lootDataApiResponse.data.loot);
                                for (Loot loot : lootDataApiResponse.data.loot) {
                                    // ids 10002 and 10001 are not stored as item counts
                                    if (loot.lootId.equals("10002")
                                            || loot.lootId.equals("10001")) {
                                        continue;
                                    }
                                    // afterAmount is the count after the purchase, so it replaces
                                    // the stored value; an entry with afterAmount 7 sets that item
                                    // to 7 whatever it held before.
                                    grantGoods(String.valueOf(loot.afterAmount), loot.lootId);
                                }
                                MusicManager.getInstance().playSound(SoundEffects.SoundIds.BOX_PLUZZ);
                                view.onPurchaseDone();
                                ToastUtils.showCenterAt(null, "购买成功");
                            } else {
                                ToastUtils.showCenterAt(null, "购买失败");
                            }
                        } else {
                            ToastUtils.showCenterAt(null, lootDataApiResponse.msg);
                        }
                    }
                }));
    }

    private void grantGoods(String afterAmount, String lootId) {
        // Overwrites the count rather than adding to it; the amount comes in as a string and is
        // parsed back to an int here.
        InventoryManager.getInstance().setItemCount(lootId, Integer.parseInt(afterAmount));
    }

    @Override
    public void detach() {
        // Clearing disposes pending requests, so their callbacks never reach the view once it is
        // nulled below.
        if (subscription != null) {
            subscription.clear();
        }
        view = null;
    }
}
