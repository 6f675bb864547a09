package com.zenmelin.wanya.module.home.model

import com.zenmelin.wanya.http.LrsHttpClient
import com.zenmelin.wanya.http.Result
import com.zenmelin.wanya.http.result.RankResponse
import com.zenmelin.wanya.module.home.contract.RankListContract
import io.reactivex.Observable

class RankListModel : RankListContract.Model {

    override fun refresh(fs: String, ps: String): Observable<Result<RankResponse.Result>> {
        return LrsHttpClient.rx().topList(fs, ps)
    }

}
