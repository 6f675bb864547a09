/*
 * Supplies the presenter's one network call: a goods lookup by keyword through the shared Retrofit
 * API, returned as an Observable.
 */
package com.zenmelin.wanya.module.game.draw;

import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.GoodsResult;

import io.reactivex.Observable;

public class DrawGameModel implements DrawGameContract.DrawExhibitionModel {

    /**
     * 提示道具的物品信息
     */
    @Override
    public Observable<ApiResponse<GoodsResult.GoodsSummaryWrapper>> loadWordTips(String keyword) {
        return RetrofitClient.api().getGoodsInfo(keyword);
    }
}
