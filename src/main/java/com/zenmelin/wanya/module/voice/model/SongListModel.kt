/*
 * Fetches the song history list for the song-list contract from the Retrofit API, and subscribes
 * the request on the IO scheduler so the network call runs off the caller's thread.
 */
package com.zenmelin.wanya.module.voice.model

import com.zenmelin.wanya.http.ApiResponse
import com.zenmelin.wanya.http.RetrofitClient
import com.zenmelin.wanya.module.voice.contract.SongListContract
import com.zenmelin.wanya.module.voice.data.SongHistory
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

open class SongListModel: SongListContract.Model{

    override fun refreshMusicList(): Observable<ApiResponse<List<SongHistory>>> {
        return RetrofitClient.api().refreshMusicList().subscribeOn(Schedulers.io())
    }

}
