/*
 * Defines the MVP contract for a rank list screen, where a presenter asks for a page of rankings
 * and a list view receives the outcome.
 */
package com.zenmelin.wanya.module.home.contract

import com.zenmelin.wanya.base.mvp.BaseModel
import com.zenmelin.wanya.base.mvp.BaseView
import com.zenmelin.wanya.http.result.RankResponse
import io.reactivex.Observable

interface RankListContract {
    interface Model : BaseModel {
        fun refresh(fs: String, ps: String): Observable<com.zenmelin.wanya.http.ApiResponse<RankResponse.RankResponseResult>>
    }

    interface View : BaseView

    interface ParentView : BaseView

    interface ListView : BaseView {
        /**
         * Result and msg are both nullable, so implementers must handle either being absent
         * whatever ok says.
         */
        fun onRefreshDataCallback(ok: Boolean, result: RankResponse.RankResponseResult?, msg: String?)
    }

    interface Presenter : com.zenmelin.wanya.base.mvp.Presenter {
        fun refresh(fromPage: Int, page: Int)
    }
}
