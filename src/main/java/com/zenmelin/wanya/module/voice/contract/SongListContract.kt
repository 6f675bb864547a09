/*
 * Declares the MVP contract for song lists. The Model fetches song history as an RxJava Observable
 * of ApiResponse, and the Presenter's refresh and keyword-search calls are matched by callbacks in
 * ListView and SearchView.
 */
package com.zenmelin.wanya.module.voice.contract

import com.zenmelin.wanya.base.mvp.BaseModel
import com.zenmelin.wanya.base.mvp.BaseView
import com.zenmelin.wanya.http.ApiResponse
import com.zenmelin.wanya.module.voice.data.SongHistory
import io.reactivex.Observable

interface SongListContract {
    interface Model : BaseModel {

        fun refreshMusicList(): Observable<ApiResponse<List<SongHistory>>>

    }

    interface View : BaseView {
    }

    interface ListView : BaseView {
        /**
         * success tells whether the refresh worked, and list may be null.
         */
        fun onRefreshSongedListCallback(success: Boolean, list: List<SongHistory>?)

        fun onRefreshShareListCallback(success: Boolean, list: List<SongHistory>?)
    }

    interface SearchView : BaseView {
        fun update163SearchList(data: List<SongHistory>?)

        fun updateServerSearchList(data: List<SongHistory>?)
    }


    interface Presenter : com.zenmelin.wanya.base.mvp.Presenter {

        fun refreshSongedList()

        fun refreshShareList()

        fun searchMusicByKwFrom163(keyWords: String)

        fun searchMusicByKwFromServer(keyWords: String)

    }
}
