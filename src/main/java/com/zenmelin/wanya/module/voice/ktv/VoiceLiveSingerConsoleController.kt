/*
 * Shows a bottom-anchored dialog that controls live singing: it lists the song queue held by
 * LiveSongMgr, shows a queue count, the remaining time of the current song, the play button state
 * and the lyric toggle. View binding happens in initCloseButton, before the base class calls
 * initData and initViews. Play, skip, pin and delete act on LiveSongMgr directly. List, volume and
 * lyric clicks go to the host through OnSingerConsoleCallback. Updates arrive from
 * SongChangedEvent on the main thread, and from the host calling onRefresh,
 * onMusicPlayCountDownOnChanged or onMusicPlayStateChanged.
 */
package com.zenmelin.wanya.module.voice.ktv

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.zenmelin.wanya.R
import com.zenmelin.wanya.event.MixingState
import com.zenmelin.wanya.event.SongChangedEvent
import com.zenmelin.wanya.manager.ProfileStorageUtil
import com.zenmelin.wanya.manager.UserManager
import com.zenmelin.wanya.module.voice.VoiceRoomManager
import com.zenmelin.wanya.module.voice.LiveSongMgr
import com.zenmelin.wanya.module.voice.adapter.SongConsoleAdapter
import com.zenmelin.wanya.module.voice.data.Music
import com.zenmelin.wanya.module.voice.data.SongQueueItem
import com.zenmelin.wanya.util.ext.click
import com.zenmelin.wanya.util.ext.showNoNetworkToast
import com.zenmelin.wanya.widget.LrsRecyclerView
import com.zenmelin.wanya.widget.dialog.AnimatedDialogFragment
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.util.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VoiceLiveSingerConsoleController : AnimatedDialogFragment() {

    /**
     * Implemented by the host. It is looked up only in onAttach, so a host that does not implement
     * it gets the permission toasts but no callback.
     */
    interface OnSingerConsoleCallback {

        fun onSongListClick(view: View)

        fun onVolumeAdjustClick(view: View)

        fun onSongLrcClick(view: View, isChecked: Boolean, current: SongQueueItem?)
    }

    private lateinit var titleView: TextView

    private lateinit var timeView: TextView

    private lateinit var btnPlay: ImageView

    private lateinit var btnNext: ImageView

    private lateinit var btnList: ImageView

    private lateinit var btnAdjust: ImageView

    private lateinit var btnLrc: CheckBox

    private lateinit var recyclerView: LrsRecyclerView

    private lateinit var mAdapter: SongConsoleAdapter

    /**
     * Stays null when the attaching Context does not implement the callback; each use goes through
     * ?. and is then skipped.
     */
    private var mCallback: OnSingerConsoleCallback? = null

    companion object {

        @JvmStatic
        fun newInstance(): VoiceLiveSingerConsoleController = VoiceLiveSingerConsoleController()
    }

    override fun getPageName(): String = VoiceLiveSingerConsoleController::class.java.simpleName

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Only the attaching Context is checked, so a parent fragment that implements the
        // interface is not picked up.
        if (context is OnSingerConsoleCallback) {
            mCallback = context
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_voice_live_singer_ctrl

    override fun initCloseButton(view: View) {
        super.initCloseButton(view)
        // The recycler view's id comes from the R class of a different package, unlike the other
        // views here.
        recyclerView = view.findViewById(com.zenmelin.app.chat.R.id.recyclerView)
        titleView = view.findViewById(R.id.titleView)
        timeView = view.findViewById(R.id.timeView)
        btnPlay = view.findViewById(R.id.btnPlay)
        btnNext = view.findViewById(R.id.btnNext)
        btnList = view.findViewById(R.id.btnList)
        btnAdjust = view.findViewById(R.id.btnAdjust)
        btnLrc = view.findViewById(R.id.btnLrc)

        recyclerView.apply {
            setEmptyText("你还没有点歌呢")
            setEmptyImage(R.drawable.pic_nosong)
            setEmptyViewVerticalBias(0.5f)
        }

        // The adapter wraps LiveSongMgr's shared mutable list, so notifyDataSetChanged in the
        // event handler shows changes made to that list elsewhere without a replaceData call.
        mAdapter = SongConsoleAdapter(LiveSongMgr.mutableDataSet)

        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@VoiceLiveSingerConsoleController.context)
            adapter = mAdapter
        }

        // This uses the lateinit views, so it must run after those are assigned above. The base
        // runs initData and initViews next, on the same views and adapter.
        updateTitle()
    }

    /**
     * leftTime is read as milliseconds. A positive value is formatted by updateProgress, and zero
     * or a negative value shows 00:00.
     */
    override fun initData() {
        val current = LiveSongMgr.getCurrentMusic()
        if (current.leftTime > 0) {
            updateProgress(current)
        } else {
            timeView.text = "00:00"
        }
    }

    override fun initViews() {
        // Only SongQueueItem rows react. Pin and delete change the queue in LiveSongMgr.
        // Afterwards this handler refreshes only the title count and does not notify the adapter
        // itself.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            adapter.getItem(position)?.let {
                if (it is SongQueueItem) {
                    when (view.id) {
                        R.id.btnTop -> LiveSongMgr.top(it)
                        R.id.btnDelete -> LiveSongMgr.remove(it)
                    }
                    updateTitle()
                }
            }
        }

        btnAdjust.setOnClickListener {
            if (!LiveSongMgr.isYouOwner) {
                ToastUtils.showBottom("暂未对房员开放")
                return@setOnClickListener
            }

            // When isRoomOwner is false, the owner may adjust volume only while they are the
            // current song's singer. With no current song the singer is null, and the toast is
            // shown.
            if (!VoiceRoomManager.getInstance().isRoomOwner()) { // 不是当前房间的房主
                val you = UserManager.get().userId
                val singer = LiveSongMgr.getCurrent()?.song?.sourceId
                if (you != singer) { // 自己不是歌手
                    ToastUtils.showBottom("暂未对房员开放")
                    return@setOnClickListener
                }
            }
            mCallback?.onVolumeAdjustClick(it)
        }

        // A CheckBox flips its checked state before this listener runs, so isChecked is already
        // the new value. It is stored under the room's session key, which updatePlayState later
        // reads back.
        btnLrc.setOnClickListener {
            if (LiveSongMgr.isYouOwner) {
                val roomImAccId = VoiceRoomManager.getInstance().getSessionKey()
                ProfileStorageUtil.setVrYouOpenedLyric(roomImAccId, btnLrc.isChecked)
                mCallback?.onSongLrcClick(it, btnLrc.isChecked, LiveSongMgr.getCurrent())
            } else {
                ToastUtils.showBottom("点歌模式未打开")
            }

        }

        // The network check runs first, so offline users see only the network toast. Opening the
        // list needs both isYouOwner and isRoomOwner.
        btnList.setOnClickListener {
            if (showNoNetworkToast()) return@setOnClickListener
            if (LiveSongMgr.isYouOwner && VoiceRoomManager.getInstance().isRoomOwner()) {
                mCallback?.onSongListClick(it)
                return@setOnClickListener
            }
            ToastUtils.showBottom("暂未对房员开放")
        }

        // Toggling playback has the same two-flag requirement as the list button, with no
        // exception for the current singer.
        btnPlay.click {
            if (LiveSongMgr.isYouOwner && VoiceRoomManager.getInstance().isRoomOwner()) {
                onPlay(it)
            } else {
                ToastUtils.showBottom("暂未对房员开放")
            }
        }

        // Skipping is allowed for the owner when isRoomOwner is true, or otherwise for the owner who
        // is singing the current song. Every other case falls through to the toast.
        btnNext.click {
            if (LiveSongMgr.isYouOwner) {
                if (VoiceRoomManager.getInstance().isRoomOwner()) {
                    onNext()
                    return@click
                }
                val you = UserManager.get().userId
                val singer = LiveSongMgr.getCurrent()?.song?.sourceId
                if (you == singer) { // 自己是歌手
                    onNext()
                    return@click
                }
            }
            ToastUtils.showBottom("暂未对房员开放")
        }
    }

    /**
     * Replaces the adapter's data with the given list, then refreshes the count, the play icon and
     * the lyric toggle from current state.
     */
    fun onRefresh(data: List<SongQueueItem>) {
        mAdapter.replaceData(data)
        updateTitle()
        updatePlayState()
    }

    fun updateTitle() {
        titleView.text = "播放列表(${LiveSongMgr.getSize()})"
    }

    /**
     * MixingState.PLAY selects the first drawable, and every other state selects the second. The
     * lyric checkbox is reset from the preference stored for this session key, which overwrites
     * any unsaved toggle.
     */
    fun updatePlayState() {
        btnPlay.setImageResource(
            if (LiveSongMgr.mixingState == MixingState.PLAY) R.drawable.btn_zhanting_big_n else R.drawable.btn_playbig_n
        )
        VoiceRoomManager.getInstance().run {
            btnLrc.isChecked = ProfileStorageUtil.isVrYouOpenedLyric(getSessionKey())
        }
    }

    fun onPlay(view: View) {
        LiveSongMgr.togglePlayUI()
    }

    private fun onNext() {
        LiveSongMgr.next()
    }

    override fun usesEventBus(): Boolean = true

    /**
     * Delivered on the main thread because the handler touches views. The adapter's rows are the
     * shared LiveSongMgr list, so a plain notify is enough to redraw them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainThreadSongCountChanged(event: SongChangedEvent) {
        mAdapter.notifyDataSetChanged()
        updateTitle()
        updatePlayState()
    }

    /**
     * Only music.leftTime drives the display. A null music leaves the shown time as it is.
     */
    fun onMusicPlayCountDownOnChanged(music: Music?, left: Int, state: MixingState) {
        if (music != null) {
            updateProgress(music)
        }
    }

    /**
     * Worked example: a leftTime of 185000 gives 185000 / 60000 = 3 minutes, and 185000 % 60000 /
     * 1000 = 5 seconds, which prints "03:05". A value of 100 minutes or more prints three minute
     * digits.
     */
    private fun updateProgress(it: Music) {
        val minutes = (it.leftTime) / 60000
        val seconds = (it.leftTime) % 60000 / 1000
        timeView.text = String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * STOP and OVER clear the timer. Any other state copies the song's state onto the adapter's
     * first row, which treats the head of the queue as the playing song. Both paths then refresh
     * the title and the play state.
     */
    fun onMusicPlayStateChanged(music: Music?, state: MixingState) {
        if (state == MixingState.STOP || state == MixingState.OVER) {
            timeView.text = "00:00"
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.getItem(0)?.let {
                it.setState(music?.song?.state)
            }
            mAdapter.notifyDataSetChanged()
        }
        updateTitle()
        updatePlayState()
    }

    /**
     * The dialog closes on back press or on a touch outside the window.
     */
    override fun configureDialog(dialog: Dialog) {
        super.configureDialog(dialog)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
    }

    override fun shouldDimBackground(): Boolean = false

    /**
     * Returns no enter or exit animator. The sliding motion comes from the BottomPushAnimation
     * window style set in applyWindowLayout.
     */
    override fun createEnterAnimator(view: View?): AnimatorSet? {
        return null
    }

    override fun createExitAnimator(view: View?): AnimatorSet? {
        return null
    }

    /**
     * The window spans the full width, wraps its content height and sits at the bottom on a
     * transparent background, with a 0.3 dim amount. dialog.window is forced non-null, so this
     * must run only while the dialog exists.
     */
    override fun applyWindowLayout() {
        dialog.window!!.let { window ->
            window.setBackgroundDrawableResource(ResourceHelper.getColorId("colorTransparent"))
            window.setDimAmount(0.3f)

            val wlp = window.attributes
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            wlp.gravity = Gravity.BOTTOM
            wlp.windowAnimations = ResourceHelper.getStyleId("BottomPushAnimation")
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = wlp
        }
    }
}
