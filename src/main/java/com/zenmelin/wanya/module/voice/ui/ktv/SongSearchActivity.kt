/*
 * Searches for songs by keyword and shows two short result lists, a server list and a 163 list,
 * each capped at four rows with a footer that opens the full list. A search from the keyboard's
 * search action or the submit button goes to the presenter's server search. Its callback fills the
 * server list and then starts the 163 search with the same keywords. That callback fills the 163
 * list and calls updateUi. The two has-data flags pass each result's emptiness to updateUi, and
 * tapping a row's add button hands that song to LiveSongMgr.
 */
package com.zenmelin.wanya.module.voice.ui.ktv

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.zenmelin.wanya.R
import com.zenmelin.wanya.base.WanYaBaseMvpActivity
import com.zenmelin.wanya.event.NoticeBean
import com.zenmelin.wanya.module.voice.LiveSongMgr
import com.zenmelin.wanya.module.voice.adapter.SongListAdapter
import com.zenmelin.wanya.module.voice.contract.SongListContract
import com.zenmelin.wanya.module.voice.data.SongHistory
import com.zenmelin.wanya.module.voice.presenter.SongListPresenter
import com.zenmelin.wolf.common.util.DensityUtil
import com.zenmelin.wolf.common.util.KeyboardUtil
import kotlinx.android.synthetic.main.activity_song_search.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SongSearchActivity : WanYaBaseMvpActivity<SongListContract.Presenter>(), SongListContract.SearchView {

    private lateinit var m163MusicAdapter: SongListAdapter

    private lateinit var mServerMusicAdapter: SongListAdapter

    /**
     * Set by every search trigger before the presenter is called; the 163 search and the footers
     * reuse it, so both lists always reflect the same query.
     */
    private lateinit var mKeyWords: String

    /**
     * Set by the two update callbacks on each search and read together in updateUi to choose what
     * is visible.
     */
    var has163ListData = false
    var hasServerListData = false

    /**
     * This activity is the presenter's third argument, so its search results come back through
     * updateServerSearchList and update163SearchList.
     */
    override fun createPresenter(): SongListPresenter = SongListPresenter(null, null, this)

    override fun getLayoutId() = R.layout.activity_song_search

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .titleBarMarginTop(2131886459)
                .statusBarDarkFont(true)
                .init()
    }

    override fun initViews() {
        music_list_163.setHasFixedSize(true)
        music_list_163.isNestedScrollingEnabled = false
        server_music_list.setHasFixedSize(true)
        server_music_list.isNestedScrollingEnabled = false
        val linearManager = LinearLayoutManager(activity)
        val linearManager2 = LinearLayoutManager(activity)
        linearManager.isSmoothScrollbarEnabled = true //平滑滚动
        linearManager.isAutoMeasureEnabled = true //自动测即
        linearManager2.isSmoothScrollbarEnabled = true //平滑滚动
        linearManager2.isAutoMeasureEnabled = true //自动测即
        music_list_163.layoutManager = linearManager
        server_music_list.layoutManager = linearManager2
        // Only the IME search action is consumed, returning true; any other action returns false
        // and keeps its default handling.
        inputView.setOnEditorActionListener(object :
                TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?) = if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mKeyWords = inputView.text.toString().trim()
                presenter.searchMusicByKwFromServer(mKeyWords)
                true
            } else {
                false
            }
        })
    }

    override fun initData() {

    }

    override fun initListeners() {
        btn_back.setOnClickListener {
            finish()
        }
        btnSubmit.setOnClickListener {
            mKeyWords = inputView.text.toString().trim()
            presenter.searchMusicByKwFromServer(mKeyWords)
        }
        // The adapters are created here, so no search result may arrive before this method has
        // run.
        music_list_163.setUseEmptyViewImm(false)
        server_music_list.setUseEmptyViewImm(false)
        m163MusicAdapter = SongListAdapter()
        music_list_163.layoutManager = LinearLayoutManager(activity)
        music_list_163.adapter = m163MusicAdapter

        mServerMusicAdapter = SongListAdapter()
        server_music_list.layoutManager = LinearLayoutManager(activity)
        server_music_list.adapter = mServerMusicAdapter

        // Only clicks on a row's add button count; the type check also skips a null item from
        // getItem.
        mServerMusicAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btn_add) {
                val song = mServerMusicAdapter.getItem(position)

                if (song is SongHistory) {
                    showToast("点歌成功")
                    LiveSongMgr.add(song, 1)
                }
            }

        }

        m163MusicAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btn_add) {
                val song = m163MusicAdapter.getItem(position)

                if (song is SongHistory) {
                    showToast("点歌成功")
                    LiveSongMgr.add(song, 1)
                }
            }

        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Posting defers showing the keyboard until after the current layout pass, when the input
        // view is in the window.
        inputView.post {
            KeyboardUtil.showSoftInput(inputView.context, inputView)
        }
    }

    /**
     * An empty or null list only clears the flag; the adapter keeps its previous rows and header,
     * and updateUi hides the section instead.
     */
    override fun updateServerSearchList(list: List<SongHistory>?) {
        hasServerListData = !list.isNullOrEmpty()
        if (hasServerListData) {
            // The header is added only once, on the first non-empty result, and is reused by later
            // searches.
            if (mServerMusicAdapter.headerLayout == null) {
                mServerMusicAdapter.addHeaderView(getHeaderView(1))
            }

            // For example, 7 songs show the first 4 plus a footer of type 0, while 3 songs remove
            // any footer and show all 3.
            if (list!!.size > 4) {
                if (mServerMusicAdapter.footerLayoutCount == 0) {
                    mServerMusicAdapter.addFooterView(getFooterView(0))
                }
                mServerMusicAdapter.setNewData(list.subList(0, 4))
            } else {
                mServerMusicAdapter.removeAllFooterView()
                mServerMusicAdapter.setNewData(list)
            }
        }
        // The 163 search is chained here, so it runs even when the server result is empty.
        presenter.searchMusicByKwFrom163(mKeyWords)
    }

    override fun update163SearchList(list: List<SongHistory>?) {
        has163ListData = !list.isNullOrEmpty()
        if (has163ListData) {
            if (m163MusicAdapter.headerLayout == null) {
                m163MusicAdapter.addHeaderView(getHeaderView(2))
            }

            // Same four-row cap as the server list, but its footer uses type 1.
            if (list!!.size > 4) {
                if (m163MusicAdapter.footerLayoutCount == 0) {
                    m163MusicAdapter.addFooterView(getFooterView(1))
                }
                m163MusicAdapter.setNewData(list.subList(0, 4))
            } else {
                m163MusicAdapter.removeAllFooterView()
                m163MusicAdapter.setNewData(list)
            }
        }
        // updateUi runs only here, after both results are known, so the flags are current for this
        // query.
        updateUi()

    }

    /**
     * Type 1 gives one title and icon; any other value gives the other.
     */
    private fun getHeaderView(type: Int): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_search_song_head, null)
        val textView = view.findViewById<TextView>(R.id.text)
        if (type == 1) {
            textView.text = "玩家分享"
            textView.setCompoundDrawablesWithIntrinsicBounds(activity.resources.getDrawable(R.drawable.icon_wanjiafenxiang), null, null, null)
        } else {
            textView.text = "为你推荐"
            textView.setCompoundDrawablesWithIntrinsicBounds(activity.resources.getDrawable(R.drawable.icon_weinituijian), null, null, null)
        }
        return view
    }

    private fun getFooterView(type: Int): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_search_song_footer, null)
        // Reads mKeyWords when tapped, not when built, so a footer kept from an earlier search
        // opens the newest query.
        view.setOnClickListener {
            SongSearchMoreActivity.start(activity, type, mKeyWords)
        }
        return view
    }

    private fun updateUi() {
        // The divider line is shown only when both lists have results.
        if (hasServerListData && has163ListData) {
            empty_root.visibility = View.GONE
            search_result_ns.visibility = View.VISIBLE
            music_list_163.visibility = View.VISIBLE
            server_music_list.visibility = View.VISIBLE
            line.visibility = View.VISIBLE
        } else if (!hasServerListData && has163ListData) {
            empty_root.visibility = View.GONE
            search_result_ns.visibility = View.VISIBLE
            music_list_163.visibility = View.VISIBLE
            server_music_list.visibility = View.GONE
            line.visibility = View.GONE
        } else if (hasServerListData && !has163ListData) {
            empty_root.visibility = View.GONE
            search_result_ns.visibility = View.VISIBLE
            music_list_163.visibility = View.GONE
            server_music_list.visibility = View.VISIBLE
            line.visibility = View.GONE
        } else {
            empty_root.visibility = View.VISIBLE
            search_result_ns.visibility = View.GONE
        }
        // The keyboard is hidden once results are shown.
        DensityUtil.hideSoftInput(activity)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, SongSearchActivity::class.java)
            // Assigning flags replaces any earlier ones, leaving only the no-animation flag.
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }

    /**
     * Opts in to the base class's event-bus handling, which the subscriber below needs.
     */
    override fun useEventBus(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoomNotExistEvent(event: NoticeBean) {
        // Any NoticeBean closes this screen; the check keeps finish from running twice when the
        // activity is already closing.
        if (!isFinishing) {
            finish()
        }
    }

}
