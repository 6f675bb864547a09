/*
 * Runs the KTV (song) mode of the voice room screen: it shows the KTV button, opens a singer
 * console dialog and passes playback callbacks from LiveSongMgr on to that dialog. Server messages
 * for KTV state, play progress and the song list arrive through the onLive...Issue methods. These
 * methods update LiveSongMgr, the room info and the dialog. The isModelOpened setter keeps the
 * flag, LiveSongMgr, the button's visibility and the callback registration in step. Call onDestroy
 * to unregister the callback.
 */
package com.zenmelin.wanya.module.voice.controller

import android.view.View
import android.widget.ImageView
import com.zenmelin.wanya.R
import com.zenmelin.wanya.event.MixingState
import com.zenmelin.wanya.manager.ProfileStorageUtil
import com.zenmelin.wanya.module.voice.VoiceRoomManager
import com.zenmelin.wanya.module.voice.LiveSongMgr
import com.zenmelin.wanya.module.voice.contract.MemberListContract
import com.zenmelin.wanya.module.voice.data.Music
import com.zenmelin.wanya.module.voice.data.SongHistory
import com.zenmelin.wanya.module.voice.data.SongQueueItem
import com.zenmelin.wanya.module.voice.ktv.VoiceLiveHelper
import com.zenmelin.wanya.module.voice.ktv.VoiceLiveSingerConsoleController
import com.zenmelin.wanya.module.voice.ktv.VolumeAdjustDialog
import com.zenmelin.wanya.module.voice.ui.VoiceRoomMainActivity
import com.zenmelin.wanya.module.voice.ui.ktv.SongListActivity
import com.zenmelin.wanya.util.EventTracker
import com.zenmelin.wanya.util.ext.showNoNetworkToast
import com.zenmelin.wolf.common.protocol.Live

class KTVModelController(val activity: VoiceRoomMainActivity) : LiveSongMgr.MusicPlayCallback {

    private val btnKtv: ImageView = activity.findViewById(R.id.btn_ktv)
    /**
     * Backing flag; setup and onLivePlayerProgressIssue read it directly, without the setter's
     * side effects.
     */
    private var ktvOpened = false
    /**
     * Created on first open and then reused; while it is null, callbacks and song list refreshes
     * are dropped.
     */
    private var songCtrlDialog: VoiceLiveSingerConsoleController? = null

    var isModelOpened: Boolean
        get() = ktvOpened
        set(value) {
            ktvOpened = value
            // 同步到ktv
            LiveSongMgr.isModelOpened = ktvOpened

            btnKtv.visibility = if (ktvOpened) View.VISIBLE else View.GONE
            // Callbacks are registered only while KTV is open, so a closed room gets no countdown
            // updates; setting true again calls addMusicCountDown again.
            toggleListener(ktvOpened)

            if (!ktvOpened) {
                songCtrlDialog?.let {
                    // Dismisses only when the dialog is showing; dismissAllowingStateLoss does not
                    // throw if the activity state is already saved.
                    if (it.dialog?.isShowing == true) {
                        it.dismissAllowingStateLoss()
                    }
                }
            }
        }

    init {
        btnKtv.setOnClickListener {
            // The click does nothing more when showNoNetworkToast returns true.
            if (!showNoNetworkToast()) {
                if (isModelOpened) {
                    openSongCtrl()
                } else {
                    activity.showToast("未开启")
                }
            }
        }
    }

    fun setup() {
        // Progress is requested only when KTV is already open, but the saved volumes are applied
        // in every case.
        if (ktvOpened) {
            (activity.presenter as MemberListContract.MemberListView).requestPlayProgress()
        }

        LiveSongMgr.adjustAccVoiceVolume(ProfileStorageUtil.getAudioValue())
        LiveSongMgr.setHumanVoiceVolume(ProfileStorageUtil.getVolumeValue())
    }

    private fun openSongCtrl() {
        // Showing a fragment that is already added would throw, so a second tap while the dialog
        // is up is ignored.
        if (songCtrlDialog?.isAdded == true) {
            return
        }

        val ctrlDialog = songCtrlDialog ?: VoiceLiveSingerConsoleController.newInstance().also {
            songCtrlDialog = it
        }
        ctrlDialog.show(activity.supportFragmentManager, "ctrl")
        EventTracker.reportKtvClick("KTV按钮点击")
        (activity.presenter as MemberListContract.MemberListView).requestSongList()
    }

    fun routeToList() {
        SongListActivity.start(activity)
        EventTracker.reportKtvClick("点歌按钮点击")
    }

    fun openVolumeAdjustView() {
        val dialog = VolumeAdjustDialog.newInstance()
        dialog.show(activity.supportFragmentManager, "volume")
    }

    fun closeDialog() {
        songCtrlDialog?.dismiss()
    }

    /**
     * Only unregisters the callback; an open console dialog stays open.
     */
    fun onDestroy() {
        toggleListener(false)
    }

    private fun toggleListener(add: Boolean) {
        if (add) {
            LiveSongMgr.addMusicCountDown(this)
        } else {
            LiveSongMgr.removeMusicCountDown(this)
        }
    }

    override fun onMusicPlayCountDownOnChanged(
        music: Music?,
        count: Int,
        pstate: MixingState
    ) {
        songCtrlDialog?.onMusicPlayCountDownOnChanged(music, count, pstate)
    }

    override fun onMusicPlayStateChanged(music: Music?, pstate: MixingState) {
        songCtrlDialog?.onMusicPlayStateChanged(music, pstate)
    }

    fun onLivePlayerProgressIssue(msg: Live.SPlayProgress) {
        // Progress is ignored while KTV is closed.
        if (msg.hasSong() && msg.song != null && ktvOpened) {
            LiveSongMgr.update(msg.song, msg.progress, msg.song.state)
        }
    }

    fun onLiveKtvStateChangedIssue(msg: Live.SKtvState) {
        // Goes through the setter, so the visibility, listener and dismiss side effects run first.
        isModelOpened = msg.isOpen
        // The room info is rebuilt through its builder with the new isKtv value, because it is not
        // changed in place.
        val roomInfo = VoiceRoomManager.getInstance().roomInfo
        // 同时刷新当前房间的ktv状态
        VoiceRoomManager.getInstance().roomInfo = roomInfo.toBuilder().setIsKtv(msg.isOpen).build()

        // 如果是房主则直接打开弹窗
        if (msg.isOpen && VoiceRoomManager.getInstance().isRoomOwner) {
            // openSongCtrl also requests the song list, so the owner's console gets filled in.
            openSongCtrl()
        }
    }

    fun onLiveGetSongListIssue(msg: Live.SGetSongList) {
        // The server state of each item is copied onto its queue item.
        val songList = msg.songsList.map { item ->
            SongQueueItem.of(item.id, SongHistory.fromSongItem(item)).also { it.state = item.state }
        }
        songCtrlDialog?.onRefresh(songList)
    }

    fun updateKtvBottomMenu() {
        val menu = VoiceLiveHelper.findBottomMenu("live_menu_ktv")
        if (menu != null) {
            // Reads the room info that onLiveKtvStateChangedIssue keeps current; nothing happens
            // if the menu is not found.
            val open = VoiceRoomManager.getInstance().roomInfo.isKtv
            menu.isChecked = open
            menu.menuName = if (open) "关闭点歌" else "开启点歌"
        }
    }
}
