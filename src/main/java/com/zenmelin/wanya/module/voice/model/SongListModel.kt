package com.zenmelin.wanya.module.voice.model

import com.zenmelin.wanya.http.LrsHttpClient
import com.zenmelin.wanya.http.Result
import com.zenmelin.wanya.module.voice.contract.SongListContract
import com.zenmelin.wanya.module.voice.data.Song
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

open class SongListModel: SongListContract.Model{

    override fun refreshMusicList(): Observable<Result<List<Song>>> {
        // Runs the request on the IO scheduler so it never blocks the caller's thread; callers
        // choose the observe thread.
        return LrsHttpClient.rx().refreshMusicList().subscribeOn(Schedulers.io())
    }

}
