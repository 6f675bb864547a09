/*
 * Loads store listings from the REST client and passes them to the view from getView, cast to
 * ProductContracts.ProductCallback. Each request runs on the io scheduler and reports on the
 * Android main thread, so view callbacks may touch widgets. loadGoods and loadDiamondProducts act
 * only on a zero response code, and they toast the server message when the list is null.
 * loadDecorations merges three category requests and routes each reply by the type of its first
 * item.
 */
package com.zenmelin.wanya.module.store.presenter;

import android.annotation.SuppressLint;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.http.result.DiamondListResponse;
import com.zenmelin.wanya.http.result.GoodsResponse;
import com.zenmelin.wanya.http.result.ShopResult;
import com.zenmelin.wanya.module.store.contract.ProductContracts;
import com.zenmelin.wanya.module.store.model.StoreModel;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

@SuppressLint("CheckResult")
public class StorePresenter extends BasePresenter implements ProductContracts.ProductView{

    public StorePresenter(ProductContracts.ProductCallback view) {
        super(view);
    }

    @Override
    protected BaseModel createModel() {
        return createStoreModel();
    }

    /**
     * Overridable so a subclass can substitute its own model; createModel returns whatever this
     * method gives.
     */
    protected ProductContracts.ProductPresenter createStoreModel() {
        return new StoreModel();
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void loadGoods(String type) {
        RetrofitClient.api().getStoreItemListV2(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<ApiResponse<GoodsResponse.GoodsList>>() {
            @Override
            public void onSuccess(ApiResponse<GoodsResponse.GoodsList> result) {
                // Only code 0 is acted on, and any other code ends here with no message. A code-0
                // reply with null goods shows result.msg as a centered toast instead.
                if (result.code == 0) {
                    if (result.data.goods != null) {
                        ((ProductContracts.ProductCallback) getView()).showProducts(result.data.goods);
                    }else {
                        ToastUtils.showCenterAt(null, result.msg);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    @Override
    public void loadDiamondProducts() {
        // The "101" argument is passed unchanged; as in loadGoods, only a zero code reaches the
        // view.
        RetrofitClient.api().getDiamondItemList("101").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<DiamondListResponse.DiamondProductList>>() {
                    @Override
                    public void onSuccess(ApiResponse<DiamondListResponse.DiamondProductList> result) {
                        if (result.code == 0) {
                            if (result.data.products != null) {
                                // Each product's localName is filled from its productId before the
                                // view sees the list, so showDiamondProducts receives entries that
                                // are ready to display.
                                for (DiamondListResponse.Products products : result.data.products) {
                                    products.localName = AppHelper.getProductSuffix(products.productId);
                                }
                                ((ProductContracts.ProductCallback) getView()).showDiamondProducts(result.data.products);
                            }else {
                                ToastUtils.showCenterAt(null, result.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Failures are only printed; the view gets no callback.
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void loadDecorations() {
        // One request per category, using the same strings the subscriber below compares against
        // each item's type.
        Observable<ApiResponse<ShopResult.ShopGoodsList>> api = RetrofitClient.api().getDecorationItemListV2("decoration");
        Observable<ApiResponse<ShopResult.ShopGoodsList>> api2 = RetrofitClient.api().getDecorationItemListV2("home_decor");
        Observable<ApiResponse<ShopResult.ShopGoodsList>> api3 = RetrofitClient.api().getDecorationItemListV2("microphone");
        // merge subscribes to all three at once and emits each reply as it arrives, so the show
        // calls fire in response order, not in the order declared. The resulting Disposable is
        // handed to addSubscription.
        addSubscription(Observable.merge(api, api2, api3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<ShopResult.ShopGoodsList>>() {
                    @Override
                    public void accept(ApiResponse<ShopResult.ShopGoodsList> result) throws Exception {
                        // Replies are routed by the type of their first good, not by which request
                        // sent them. Example: a reply whose goods start with type home_decor goes
                        // to showHomeDecorations. An empty list, a failed reply, or a first type
                        // that matches none of the three is dropped.
                        if (result.isSuccess() && result.data != null && result.data.goods != null && result.data.goods.size() > 0) {
                            if ("decoration".equals(result.data.goods.get(0).type)) {
                                ((ProductContracts.ProductCallback) getView()).showHeadDecorations(result.data);
                            } else if ("home_decor".equals(result.data.goods.get(0).type)) {
                                ((ProductContracts.ProductCallback) getView()).showHomeDecorations(result.data);
                            } else if ("microphone".equals(result.data.goods.get(0).type)) {
                                ((ProductContracts.ProductCallback) getView()).showMicrophoneDecorations(result.data);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // An error from any one request ends the merged stream, so replies not yet
                    // delivered are dropped. The error is consumed with no change to the view.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }
}
