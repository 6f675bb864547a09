/*
 * Supplies ranking data for the rank list contract by passing both string arguments unchanged to
 * the API client's topList call and returning its Observable.
 */
package com.zenmelin.wanya.module.home.model

import com.zenmelin.wanya.http.ApiResponse
import com.zenmelin.wanya.http.RetrofitClient
import com.zenmelin.wanya.http.result.RankResponse
import com.zenmelin.wanya.module.home.contract.RankListContract
import io.reactivex.Observable

class RankListModel : RankListContract.Model {

    override fun refresh(fs: String, ps: String): Observable<ApiResponse<RankResponse.RankResponseResult>> {
        return RetrofitClient.api().topList(fs, ps)
    }

}
