package com.zenmelin.wanya.module.home.contract

import com.zenmelin.wanya.base.inte.IActivityView
import com.zenmelin.wanya.base.inte.IModel
import com.zenmelin.wanya.base.inte.IPresenter
import com.zenmelin.wanya.http.result.RankResponse
import io.reactivex.Observable

interface RankListContract {
    interface Model : IModel {
        fun refresh(fs: String, ps: String): Observable<com.zenmelin.wanya.http.Result<RankResponse.Result>>
    }

    interface View : IActivityView

    interface ParentView : IActivityView

    interface ListView : IActivityView {
        /**
         * Single callback for both outcomes; result and msg are nullable, so ok is what tells
         * success from failure.
         */
        fun onRefreshDataCallback(ok: Boolean, result: RankResponse.DataResult?, msg: String?)
    }

    interface Presenter : IPresenter {
        fun refresh(fromPage: Int, page: Int)
    }
}
