/*
 * Shows a paged list of song search results and lets the user queue a song from it. newInstance
 * puts a type and a keyword into the fragment's arguments, and initView copies them into fields.
 * createRequest then uses those fields with a next cursor and a count to choose the server or the
 * 163 search call. Tapping a row's add button hands that song to LiveSongMgr. Each loaded page
 * hides the soft keyboard.
 */
package com.zenmelin.wanya.module.voice.ui.ktv

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zenmelin.wanya.R
import com.zenmelin.wanya.base.BaseListFragment
import com.zenmelin.wanya.http.ApiResponse
import com.zenmelin.wanya.http.PageResult
import com.zenmelin.wanya.http.RetrofitClient
import com.zenmelin.wanya.http.body.MusicSearchRequest
import com.zenmelin.wanya.module.voice.LiveSongMgr
import com.zenmelin.wanya.module.voice.adapter.SongListAdapter
import com.zenmelin.wanya.module.voice.contract.SongListContract
import com.zenmelin.wanya.module.voice.data.SongHistory
import com.zenmelin.wanya.module.voice.presenter.SongListPresenter
import com.zenmelin.wolf.common.util.DensityUtil
import io.reactivex.Observable

class SongSearchListFragment : BaseListFragment<SongHistory, SongListAdapter, SongListContract.Presenter>(), SongListContract.SearchView {

    companion object {

        fun newInstance(type: Int, keyWords: String): SongSearchListFragment {
            val fragment = SongSearchListFragment()
            val args = Bundle()
            // These keys must match the ones read back in initView.
            args.putInt("type", type)
            args.putString("keyWords", keyWords)
            fragment.arguments = args
            return fragment
        }
    }


    private var mType = 0
    /**
     * This is lateinit, so it must be set by initView or refreshKeyWords before createRequest
     * reads it, or the read throws.
     */
    private lateinit var mKeyWords: String

    override fun updateServerSearchList(data: List<SongHistory>?) {
    }

    override fun update163SearchList(data: List<SongHistory>?) {
    }

    override fun createPresenter(): SongListPresenter {
        return SongListPresenter(null, view = this)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun createAdapter(): SongListAdapter {
        return SongListAdapter()
    }

    // mType 0 searches the server's songs, 1 searches 163 music
    override fun createRequest(next: String?, count: Int): Observable<ApiResponse<PageResult<SongHistory>>>? {
        // Any type other than 0 or 1 returns Observable.empty(), which completes without emitting
        // a page.
        return when (mType) {
            0 -> RetrofitClient.api().searchServerMusic(MusicSearchRequest(count, next, mKeyWords))
            1 -> RetrofitClient.api().search163Music(MusicSearchRequest(count, next, mKeyWords))
            else -> Observable.empty()
        }
    }

    override fun initView(view: View?) {
        super.initView(view)
        // The casts throw if the arguments are missing or lack these keys, so the fragment has to
        // be built through newInstance.
        mType = arguments?.get("type") as Int
        mKeyWords = arguments?.get("keyWords") as String
        recyclerView.setEmptyText("没有找到相关结果")
        recyclerView.setEmptyImage(R.drawable.pic_nojieguo)
        recyclerView.setUseEmptyViewImm(false)
    }

    override fun initListeners() {
        super.initListeners()
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btn_add) {
                // The position indexes the adapter's own data list. The toast is shown before
                // LiveSongMgr.add runs.
                val song = adapter.data[position] as SongHistory
                showToast("点歌成功")
                LiveSongMgr.add(song, 1)
            }
        }
    }

    override fun getPageName() = SongSearchListFragment::class.java.simpleName

    override fun getPageSize(): Int = 10


    override fun isLoadMoreEnabled(): Boolean = true

    override fun onPageLoaded(data: PageResult<SongHistory>?) {
        super.onPageLoaded(data)
        // Runs after the base class has handled the page, so the keyboard closes once the results
        // arrive.
        DensityUtil.hideSoftInput(activity)
    }

    /**
     * This only swaps the keyword that later requests use. Nothing here reloads the list.
     */
    fun refreshKeyWords(keyWords: String) {
        mKeyWords = keyWords
    }
}
