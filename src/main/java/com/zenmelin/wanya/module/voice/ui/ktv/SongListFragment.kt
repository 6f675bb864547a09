/*
 * Shows a lazily loaded song list in one of two modes picked by the "type" argument: mode 0 lists
 * shared songs behind a spinning refresh button, and mode 1 lists songs already requested. The
 * refresh button, the lazy load and the bus event all go through refresh(), which asks the
 * presenter. The presenter answers through the two callbacks, which fill the adapter. initView
 * must run before initListeners and onLazyLoad, since both use the lateinit mAdapter.
 */
package com.zenmelin.wanya.module.voice.ui.ktv

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.animation.LinearInterpolator
import com.zenmelin.wanya.R
import com.zenmelin.wanya.base.LazyMvpFragment
import com.zenmelin.wanya.event.RefreshSongListEvent
import com.zenmelin.wanya.module.voice.LiveSongMgr
import com.zenmelin.wanya.module.voice.adapter.SongListAdapter
import com.zenmelin.wanya.module.voice.contract.SongListContract
import com.zenmelin.wanya.module.voice.data.SongHistory
import com.zenmelin.wanya.module.voice.presenter.SongListPresenter
import com.zenmelin.wanya.util.ext.showNoNetworkToast
import com.zenmelin.wolf.common.util.ToastUtils
import kotlinx.android.synthetic.main.fragment_song_list.*
import org.greenrobot.eventbus.Subscribe

class SongListFragment : LazyMvpFragment<SongListContract.Presenter>(), SongListContract.ListView {
  companion object {
    /**
     * The mode is stored in the arguments Bundle so that it survives recreation of the fragment;
     * initView reads it back.
     */
    fun newInstance(type: Int = 0): SongListFragment {
      return SongListFragment().also {
        it.arguments = Bundle().also { args -> args.putInt("type", type) }
      }
    }
  }

  override fun createPresenter(): SongListPresenter = SongListPresenter(null, this)

  // 0 = shared songs, 1 = songs the user has already requested
  private var type = 0

  private lateinit var mAdapter: SongListAdapter

  override fun initView(view: View?) {
    super.initView(view)
    // Requires arguments as set by newInstance; a fragment built any other way throws here.
    type = arguments!!.getInt("type")
    btn_refresh.visibility = if (type == 0) View.VISIBLE else View.GONE
    recyclerView.also {
      it.setEmptyText(if (type == 0) "暂时没有共享歌曲" else "还没有点过歌呢")
      it.setEmptyViewVerticalBias(0.3f)
      it.setEmptyImage(R.drawable.pic_nosong)
      // Only the load callbacks switch this to true, so the empty-state setting changes once a
      // result has arrived.
      it.setUseEmptyViewImm(false)
      mAdapter = SongListAdapter()
      it.layoutManager = LinearLayoutManager(context)
      it.adapter = mAdapter
    }
  }

  override fun onLazyLoad() {
    if (visibleToUser && viewCreated) {
      // Loads only while the adapter is empty, so showing the tab again keeps the list already
      // fetched.
      if (mAdapter.data.isEmpty()) {
        refresh()
      }
    }
  }

  private fun refresh() {
    // Only mode 0 spins the icon, because its button is the only one made visible; any type other
    // than 0 or 1 loads nothing.
    if (type == 0) {
      startRefreshAnim(true)
      presenter.refreshShareList()
    } else if (type == 1) {
      presenter.refreshSongedList()
    }
  }

  override fun initListeners() {
    btn_refresh.setOnClickListener {
      if (showNoNetworkToast()) return@setOnClickListener
      refresh()
    }
    mAdapter.setOnItemChildClickListener { _, view, p ->
      if (showNoNetworkToast()) return@setOnItemChildClickListener
      when (view.id) {
        R.id.btn_add -> {
          val song = mAdapter.getItem(p)
          if (song is SongHistory) {
            ToastUtils.showCenter("")
            // Passes 1 for the requested-songs mode and null for shared songs.
            LiveSongMgr.add(song, if (type == 1) type else null)
          }
        }
      }
    }
  }

  private var refreshAnim: ObjectAnimator? = null

  private fun startRefreshAnim(start: Boolean) {
    if (!start) {
      labelView.text = ""
      refreshAnim?.cancel()
    } else {
      labelView.text = ""
      refreshAnim?.cancel()
      // The animator is kept and reused; cancelling first restarts the turn from 0. A repeat count
      // of -1 turns it endlessly, once every 500 ms, until the share-list callback stops it.
      refreshAnim = refreshAnim ?: ObjectAnimator.ofFloat(refreshView, "rotation", 0f, 360f).setDuration(500L).apply {
        interpolator = LinearInterpolator()
        repeatCount = -1
        repeatMode = ValueAnimator.RESTART
      }
      refreshAnim?.start()
    }
  }

  override fun getLayoutId(): Int = R.layout.fragment_song_list

  override fun getPageName(): String = SongListFragment::class.java.simpleName

  override fun onRefreshShareListCallback(success: Boolean, list: List<SongHistory>?) {
    // Stops the spinner on both success and failure; on failure the old list stays in place.
    startRefreshAnim(false)
    recyclerView.setUseEmptyViewImm(true)
    if (success) {
      mAdapter.setNewData(list)
    } else {
      showToast("")
    }
  }

  override fun onRefreshSongedListCallback(success: Boolean, list: List<SongHistory>?) {
    recyclerView.setUseEmptyViewImm(true)
    if (success) {
      mAdapter.setNewData(list)
    }
  }

  override fun useEventBus(): Boolean = true

  @Subscribe
  fun onThreadMainSongListRefreshEvent(event: RefreshSongListEvent) {
    // Only a matching mode reloads, so an event with type 1 refreshes just the requested-songs
    // list.
    if (type == event.type) {
      refresh()
    }
  }
}
