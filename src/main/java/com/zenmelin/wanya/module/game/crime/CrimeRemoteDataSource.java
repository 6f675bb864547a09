/*
 * Supplies the crime game's goods lookup by delegating directly to the Retrofit API client and
 * returning its Observable as is.
 */
package com.zenmelin.wanya.module.game.crime;

import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.GoodsResult;

import io.reactivex.Observable;

public class CrimeRemoteDataSource implements CrimeContract.CrimeDataSource {

    @Override
    public Observable<ApiResponse<GoodsResult.GoodsSummaryWrapper>> fetchGoodsInfo(String goodsId) {
        return RetrofitClient.api().getGoodsInfo(goodsId);
    }
}
