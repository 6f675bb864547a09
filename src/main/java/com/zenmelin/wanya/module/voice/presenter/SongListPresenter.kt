package com.zenmelin.wanya.module.voice.presenter

import com.zenmelin.wanya.base.BasePresenter
import com.zenmelin.wanya.base.mvp.BaseView
import com.zenmelin.wanya.http.RetrofitClient
import com.zenmelin.wanya.http.body.MusicSearchRequest
import com.zenmelin.wanya.module.voice.LiveSongMgr
import com.zenmelin.wanya.module.voice.contract.SongListContract
import com.zenmelin.wanya.module.voice.model.SongListModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the KTV song lists: the shared songs from the server, the songs requested before from the
 * database, and the searches of the server's songs and of the 163 songs. Each screen passes itself
 * in the slot of the view it is, and gets its results there.
 */
class SongListPresenter @JvmOverloads constructor(
        mainView: SongListContract.View?,
        private val listView: SongListContract.ListView? = null,
        view: SongListContract.SearchView? = null
) : BasePresenter<BaseView, SongListContract.Model>(mainView ?: listView ?: view), SongListContract.Presenter {

    private val searchView: SongListContract.SearchView? = view

    override fun createModel(): SongListContract.Model = SongListModel()

    override fun bindListeners() {
    }

    override fun refreshShareList() {
        addSubscription(model.refreshMusicList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    listView?.onRefreshShareListCallback(response.isSuccess, response.data)
                }, {
                    listView?.onRefreshShareListCallback(false, null)
                }))
    }

    override fun refreshSongedList() {
        addSubscription(LiveSongMgr.queryAllFromHistoryDB()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    listView?.onRefreshSongedListCallback(true, list)
                }, {
                    listView?.onRefreshSongedListCallback(false, null)
                }))
    }

    /**
     * A failed search reports null, so the search screen still moves on to its next step.
     */
    override fun searchMusicByKwFrom163(keyWords: String) {
        addSubscription(RetrofitClient.api().search163Music(MusicSearchRequest(SEARCH_COUNT, null, keyWords))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    searchView?.update163SearchList(if (response.isSuccess) response.data?.items else null)
                }, {
                    searchView?.update163SearchList(null)
                }))
    }

    override fun searchMusicByKwFromServer(keyWords: String) {
        addSubscription(RetrofitClient.api().searchServerMusic(MusicSearchRequest(SEARCH_COUNT, null, keyWords))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    searchView?.updateServerSearchList(if (response.isSuccess) response.data?.items else null)
                }, {
                    searchView?.updateServerSearchList(null)
                }))
    }

    companion object {
        /**
         * The first page of a search; the search screen shows four and offers the rest.
         */
        private const val SEARCH_COUNT = 10
    }
}
