/*
 * Maps the rank screen's two tab indices to the query strings of the board request. The request
 * runs off the main thread, and the result comes back on the main thread to the optional list
 * view. The model comes from createModel, and the subscription is registered with the base class
 * through addSubscription.
 */
package com.zenmelin.wanya.module.home.presenter

import com.zenmelin.wanya.base.BasePresenter
import com.zenmelin.wanya.module.home.contract.RankListContract
import com.zenmelin.wanya.module.home.model.RankListModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 排行榜: loads one board through RankListModel (ApiService.topList) for the list view. fromPage 0
 * is the 魅力榜 (gifts received), 1 the 富豪榜 (gifts sent); page 0 is the month, 1 the week.
 */
class RankListPresenter(view: RankListContract.View?, parentView: RankListContract.ParentView? = null,
                        private val listView: RankListContract.ListView? = null)
    : BasePresenter<RankListContract.View, RankListContract.Model>(view), RankListContract.Presenter {

    override fun createModel(): RankListContract.Model {
        return RankListModel()
    }

    override fun bindListeners() {
    }

    override fun refresh(fromPage: Int, page: Int) {
        // Any fromPage other than 0 becomes "rich" and any page other than 0 becomes "week". For
        // example, fromPage 1 with page 0 requests "rich" and "month".
        val type = if (fromPage == 0) "charm" else "rich"
        val time = if (page == 0) "month" else "week"
        addSubscription(model.refresh(type, time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.isSuccess && response.data != null) {
                        // A success flag with null data counts as a failure and reports
                        // response.msg; with no list view, the result is dropped.
                        listView?.onRefreshDataCallback(true, response.data, null)
                    } else {
                        listView?.onRefreshDataCallback(false, null, response.msg)
                    }
                }, { throwable ->
                    listView?.onRefreshDataCallback(false, null, throwable.message)
                }))
    }
}
