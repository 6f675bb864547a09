/*
 * Fetches the diamond product list from the API and turns it into a list of Recharge objects for
 * the recharge grids. The list can optionally end with a placeholder object, which the adapters
 * draw as the coin-exchange tile. A single shared instance is reached through getInstance.
 */
package com.zenmelin.wanya.module.recharge;

import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.DiamondListResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class RechargeDataSource {

    private RechargeDataSource() {
    }

    public static RechargeDataSource getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, which gives a lazily created
     * single instance without locking.
     */
    private static class SingletonHolder {
        static RechargeDataSource INSTANCE = new RechargeDataSource() ;
    }


    public Observable<List<Object>> getDiamondItems(final boolean autoAddExchangeItem) {
        // Wrapping the request in flatMap makes the API call happen per subscription, on whatever
        // scheduler the subscriber picks, rather than when this method is called.
        return Observable.just(1)
                .flatMap(new Function<Integer, ObservableSource<List<Object>>>() {
                    @Override
                    public ObservableSource<List<Object>> apply(Integer integer) throws Exception {
                        return RetrofitClient.api().getDiamondItemList("101")
                                .map(new Function<ApiResponse<DiamondListResponse.DiamondProductList>, List<Object>>() {
                                    @Override
                                    public List<Object> apply(ApiResponse<DiamondListResponse.DiamondProductList> response) throws Exception {
                                        List<Object> data = new ArrayList<>();
                                        // A failed response, missing data or an empty product list
                                        // yields an empty list rather than an error; network
                                        // errors still reach the subscriber's error path.
                                        if (response.isSuccess() && response.data != null
                                                && response.data.products != null
                                                && response.data.products.size() != 0) {
                                            for (DiamondListResponse.Products product : response.data.products) {
                                                // Each product becomes a Recharge, which is the type
                                                // the adapters and dialogs test for.
                                                Recharge rc = new Recharge();
                                                rc.productId = product.productId;
                                                rc.price = product.price;
                                                rc.diamondCount = product.diamondCount;
                                                rc.productName = product.productName;
                                                rc.productDesc = product.productDesc;
                                                rc.firstRecharge = product.firstRecharge;
                                                rc.firstRechargeBonus = product.firstRechargeBonus;
                                                rc.orderType = product.orderType;
                                                data.add(rc);
                                            }
                                        }
                                        return data;
                                    }
                                }).map(new Function<List<Object>, List<Object>>() {
                                    @Override
                                    public List<Object> apply(List<Object> objects) throws Exception {
                                        // 末尾追加一个兑换金币的条目
                                        if (autoAddExchangeItem) {
                                            // Builds a new list instead of adding to the incoming
                                            // one. When no products came back, the result holds
                                            // the placeholder alone, so the grid still shows the
                                            // exchange tile.
                                            List<Object> newList = new ArrayList<>(objects);
                                            newList.add(new Object());
                                            return newList;
                                        }
                                        return objects;
                                    }
                                });
                    }
                });
    }
}
