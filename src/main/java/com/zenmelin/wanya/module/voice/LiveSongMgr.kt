/*
 * Keeps a voice room's shared karaoke queue and accompaniment playback in step with the server.
 * Local actions (add, remove, top, play, pause, resume, stop) either send Live protobuf commands
 * through NettyManager or drive audio mixing on the RtcEngine. The engine's mixing states come
 * back through onAudioMixingStateChanged and are reported to the server by sendMusicStatus. The
 * server's pushed replies reach onResponse and rebuild mutableDataSet, current and the shared
 * Music object, then notify MusicPlayCallbacks and EventBus. The response handler is registered
 * only while isModelOpened is true, and exit tears everything down.
 */
package com.zenmelin.wanya.module.voice

import android.support.annotation.IntRange
import android.support.annotation.WorkerThread
import android.text.TextUtils
import android.os.CountDownTimer

import com.zenmelin.wanya.AppController
import com.zenmelin.wanya.event.MixingState
import com.zenmelin.wanya.event.SongChangedEvent
import com.zenmelin.wanya.http.ResponseListener
import com.zenmelin.wanya.http.b.ResponseUtils
import com.zenmelin.wanya.manager.WolfVideoManager
import com.zenmelin.wanya.manager.GameSession
import com.zenmelin.wanya.manager.ProfileStorageUtil
import com.zenmelin.wanya.manager.UserManager
import com.zenmelin.wanya.manager.db.DBCenter
import com.zenmelin.wanya.module.voice.data.Music
import com.zenmelin.wanya.module.voice.data.SongHistory
import com.zenmelin.wanya.module.voice.data.SongQueueItem
import com.zenmelin.wanya.module.voice.ktv.VoiceLiveHelper
import com.zenmelin.wanya.util.ext.showNoNetworkToast
import com.zenmelin.wolf.common.communication.netty.NettyManager
import com.zenmelin.wolf.common.protocol.Live
import com.zenmelin.wolf.common.protocol.Resp.SResponse
import com.zenmelin.wolf.common.util.ToastUtils
import com.zenmelin.wolf.common.task.TaskScheduler

import io.agora.rtc.RtcEngine
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * A singleton, so the queue, current song, timer and callbacks are shared process-wide across
 * every screen that uses it.
 */
object LiveSongMgr : ResponseListener {
    /**
     * Created on first use; exit calls clear rather than dispose, so disposables added later are
     * still accepted.
     */
    private val dispose: CompositeDisposable by lazy { CompositeDisposable() }
    /**
     * Holds the server's current song. It is replaced by update, ready and resume pushes, marked
     * STOP by a stop push and set to null only when a song-over push arrives.
     */
    private var current: SongQueueItem? = null
    /**
     * Local mirror of the server queue in server order; entries are matched by
     * SongQueueItem.position (the server list id), never by index.
     */
    val mutableDataSet = mutableListOf<SongQueueItem>()
    //是否是房主
    var isYouOwner: Boolean = false
    /**
     * At most one timer runs, because startTimer cancels the previous one before creating another.
     */
    var mCountDownTimer: MusicPlayCountDown? = null

    /**
     * Listeners stay unique only through addMusicCountDown's contains check; clear() empties the
     * list.
     */
    private val mCallbacks by lazy { mutableListOf<MusicPlayCallback>() }
    /**
     * A single Music instance reused for the whole session. Callbacks receive this same object, so
     * any reference they keep sees later updates.
     */
    private val mCurrentMusic by lazy { Music() }

    var mixingState: MixingState = MixingState.NONE
        set(value) {
            // Callbacks are notified on every assignment, even when the new value equals the old
            // one.
            field = value
            onMusicPlayerStateChanged(mCurrentMusic, field)
        }

    var isModelOpened: Boolean = false
        set(value) {
            // On closing, the setter pauses the song only if this user is the owner or the
            // requester, cancels the timer and moves to PAUSED before the dispatcher flag is
            // turned off. On opening, it refreshes the owner flag and then registers.
            field = value
            if (!field) {
                //关闭时暂停正在播放的歌曲
                val it = current
                // Only a song that is PLAYING or READY_TO_PLAY is paused; other states skip the
                // engine call but still reset the timer and state below.
                if (it != null && (it.state == Live.SongState.PLAYING || it.state == Live.SongState.READY_TO_PLAY)) {
                    if (isYouOwner) pause() else if (UserManager.get().userId == it.song.sourceId) pause()
                }
                cancelTimer()//停止计时器
                mixingState = MixingState.PAUSED
            }
            dispatchAudioMixingChangedState(field)
            if (field) {
                //开启时更新房主状态并注册事件
                isYouOwner = VoiceRoomManager.getInstance().isRoomOwner
                register()
            } else unregister()
            // Runs after the refresh above, so on opening it uses the current room role, while on
            // closing it uses the value kept from the last opening.
            if (isYouOwner) setLowLatency(field)
        }


    fun register() {
        AppController.get().registerChannelResponseHandler(this)
    }

    private fun unregister() {
        AppController.get().unregisterChannelResponseHandler(this)
    }

    /**
     * Tracks a subscription so that exit can cancel it; not to be confused with add(SongHistory),
     * which requests a song.
     */
    fun add(disposable: Disposable) {
        dispose.add(disposable)
    }


    fun getCurrentMusic() = mCurrentMusic

    fun getCurrent() = current
    fun getSize() = mutableDataSet.size

    fun exit() {
        // Read before mixingState is reset, because after the reset isSongPlaying would always be
        // false.
        val playing = isSongPlaying
        mixingState = MixingState.NONE
        dispose.clear()
        // clear() empties mCallbacks after the NONE state above has already reached them.
        clear()
        if (playing) {
            current?.run {
                // Only the song's requester stops the engine, since only that user's device is
                // mixing the file.
                if (UserManager.get().userId == song.sourceId) stop()
            }
        }
        unregister()
    }


    /**
     * Resets the queue, listeners, shared Music and timer, but leaves current and mixingState
     * untouched; it posts SongChangedEvent(false) so lists redraw.
     */
    fun clear() {
        mutableDataSet.clear()
        dispatchAudioMixingChangedState(false)
        mCallbacks.clear()
        getCurrentMusic().let {
            it.currentPosition = 0
            it.duration = 0
            it.song = null
        }
        mCountDownTimer?.cancel()
        EventBus.getDefault().post(SongChangedEvent(false))
    }

    @WorkerThread
    private fun addSongToDB(ss: SongHistory) {
        // Only the owner records history, and a song with an empty name is skipped; listType 2 is
        // the value queryAllFromHistoryDB later loads by.
        if (isYouOwner && !TextUtils.isEmpty(ss.songName)) {
            ss.playedAt = AppController.get().systemCurrentTime
            ss.listType = 2
            DBCenter.getInstance()
                    .songDao()
                    .insert(ss)
        }
    }

    /**
     * Runs nothing when offline. Otherwise it resolves the URL on the io scheduler and starts
     * mixing on the main thread, without loopback or replacement, playing once. With progress set,
     * for example 30000, it seeks to that millisecond position right after starting.
     */
    private fun play(song: SongHistory, progress: Int? = null) {
        if (showNoNetworkToast()) return

        val disposable = Observable.just(song)
                .flatMap { getRedirectUrl(it.songUrl) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ path ->
                    rtcEngine().startAudioMixing(path, false, false, 1)
                    progress?.let { time -> rtcEngine().setAudioMixingPosition(time) }
                }, { next() })
        add(disposable)
    }


    private fun getRedirectUrl(path: String): Observable<String> {
        // Emits the given path unchanged and completes, so play's flatMap gets exactly one URL.
        val first = Observable.create<String> {
            it.onNext(path)
            it.onComplete()
        }
        return first
    }


    /**
     * Reads the engine's values in milliseconds; nothing is cached here.
     */
    fun getDuration(): Int {
        return rtcEngine().audioMixingDuration
    }

    fun getPosition(): Int {
        return rtcEngine().audioMixingCurrentPosition
    }

    fun setPosition(pos: Int): Int {
        return rtcEngine().setAudioMixingPosition(pos)
    }

    //设置/获取 伴奏音量
    fun adjustAccVoiceVolume(@IntRange(from = 0, to = 100) volume: Int) {
        // Offline, the volume is neither applied nor saved, so getAccVoiceVolume keeps returning
        // the last value that was saved.
        if (showNoNetworkToast()) return
        rtcEngine().adjustAudioMixingVolume(volume)
        ProfileStorageUtil.setAudioValue(volume)
    }

    fun getAccVoiceVolume() = ProfileStorageUtil.getAudioValue()


    //设置/获取 人声音量
    fun setHumanVoiceVolume(@IntRange(from = 0, to = 400) volume: Int) {
        // Allows up to 400, unlike the accompaniment volume, which stops at 100; the value is
        // saved only when it was applied.
        if (showNoNetworkToast()) return
        rtcEngine().adjustPlaybackSignalVolume(volume)
        ProfileStorageUtil.setVolumeValue(volume)
    }

    fun getHumeVoiceVolume() = ProfileStorageUtil.getVolumeValue()


    /**
     * True only for PLAY. After a resume push the state is RESUME, so this reads false even though
     * the song is audible.
     */
    val isSongPlaying get() = mixingState == MixingState.PLAY

    private fun dispatchAudioMixingChangedState(dispatch: Boolean) {
        // Set to true when the mode opens and to false when it closes or clear() runs.
        WolfVideoManager.getInstance().videoEngine.eventDispatcher.setAudioMixingEnabled(dispatch)
    }

    @JvmOverloads
    fun add(song: SongHistory, from: Int? = null) {
        // Stamps the caller's SongHistory with the current user as sourceId before serializing,
        // which changes the passed object. The queue itself changes only when the server's
        // SONG_ADD push arrives.
        if (showNoNetworkToast()) return

        val msg = Live.CSongListManage
                .newBuilder()
                .run {
                    roomNo = VoiceRoomManager.getInstance().sessionKey
                    this.op = Live.SongListOp.SONG_ADD
                    song.sourceId = UserManager.get().userId
                    this.song = song.toSongItem()
                    build()
                }
        val disposable = NettyManager.send(msg)
                .subscribeOn(Schedulers.io())
                .doOnNext { addSongToDB(song) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { it.printStackTrace() })
        add(disposable)
    }

    /**
     * Sends the delete only; the local entry disappears when the SONG_DELETE push reaches
     * songListDeleteResponse.
     */
    fun remove(song: SongQueueItem) {
        if (showNoNetworkToast()) return

        val msg = Live.CSongListManage
                .newBuilder()
                .run {
                    roomNo = VoiceRoomManager.getInstance().sessionKey
                    this.op = Live.SongListOp.SONG_DELETE
                    this.song = song.song.toSongItem()
                    build()
                }
        val disposable = NettyManager.send(msg)
                .subscribeOn(Schedulers.io())
                .subscribe()
        add(disposable)
    }

    /**
     * Unlike add and remove, this subscription is not added to dispose, so exit does not cancel
     * it.
     */
    fun top(song: SongQueueItem) {
        if (showNoNetworkToast()) return

        val itemSong = song.song
        val msg = Live.CSongListManage
                .newBuilder()
                .run {
                    roomNo = VoiceRoomManager.getInstance().sessionKey
                    this.op = Live.SongListOp.SONG_TOP

                    this.song = itemSong.toSongItem()
                    build()
                }
        NettyManager.send(msg)
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    fun onAudioMixingStateChanged(state: Int, errorCode: Int) {
        // Maps each engine mixing state to a MediaPlayerOp and reports it for the current item
        // with the engine's duration and position. With no current song nothing is sent.
        when (state) {
            710 -> {// 本地音频文件开始播放。
                getCurrent()?.let { item ->
                    //检查自己的麦克风是否开启
                    if (UserManager.get().userId == item.song.sourceId) {
                        // Only the requester gets the microphone warning, checked per room through
                        // the session key.
                        if (!ProfileStorageUtil.isVrYouOpenedMicrophone(VoiceRoomManager.getInstance().sessionKey)) ToastUtils.showCenter("麦克风未开启")
                    }
                    sendMusicStatus(
                            item.position,
                            Live.MediaPlayerOp.MEDIA_START,
                            getDuration().toLong(),
                            getPosition().toLong()
                    )
                }
            }
            711 -> {// 本地音频文件暂停播放
                getCurrent()?.let {
                    sendMusicStatus(
                            it.position,
                            Live.MediaPlayerOp.MEDIA_PAUSE,
                            getDuration().toLong(),
                            getPosition().toLong()
                    )
                }
            }
            712 -> {// 本地音频文件恢复播放。
                getCurrent()?.let {
                    sendMusicStatus(
                            it.position,
                            Live.MediaPlayerOp.MEDIA_RESUME,
                            getDuration().toLong(),
                            getPosition().toLong()
                    )
                }
            }
            713 -> {// 本地音频文件播放已停止。
                getCurrent()?.let {
                    sendMusicStatus(
                            it.position,
                            Live.MediaPlayerOp.MEDIA_STOP,
                            getDuration().toLong(),
                            getPosition().toLong()
                    )
                }
            }
            714 -> {// 本地音频文件播放出错。
                // The three handled error codes each show a toast and report STOP with zero
                // duration and progress; any other code is ignored.
                when (errorCode) {
                    701 -> {// 无法打开音频文件
                        ToastUtils.showBottom("音乐文件播放出错")
                        getCurrent()?.let {
                            sendMusicStatus(
                                    it.position,
                                    Live.MediaPlayerOp.MEDIA_STOP,
                                    0,
                                    0
                            )
                        }
                    }
                    702 -> {// 操作太频繁。
                        ToastUtils.showBottom("操作太频繁")
                        getCurrent()?.let {
                            sendMusicStatus(
                                    it.position,
                                    Live.MediaPlayerOp.MEDIA_STOP,
                                    0,
                                    0
                            )
                        }
                    }
                    703 -> {// 插入的音频流意外终止。
                        ToastUtils.showBottom("音乐文件播放出错")
                        getCurrent()?.let {
                            sendMusicStatus(
                                    it.position,
                                    Live.MediaPlayerOp.MEDIA_STOP,
                                    0,
                                    0
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * listId is SongQueueItem.position, the server's list id, not an index into mutableDataSet.
     */
    private fun sendMusicStatus(listId: Int, op: Live.MediaPlayerOp, duration: Long, progress: Long) {
        // Fire-and-forget: the subscription is not tracked, so exit cannot cancel it.
        val msg = Live.CMediaPlayerManage
                .newBuilder()
                .run {
                    this.op = op
                    this.id = listId
                    this.progress = progress
                    this.duration = duration

                    roomNo = VoiceRoomManager.getInstance().sessionKey
                    build()
                }
        NettyManager.send(msg)
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * Pushes are ignored during a game. Each handled code needs a successful response with data,
     * then it parses the protobuf and drops messages meant for another room.
     */
    override fun onResponse(code: Int, response: SResponse?) {
        //游戏中，不处理语音房的事件
        if (GameSession.getInstance().isGaming) return

        when (code) {
            //播放控制
            6224 -> {
                if (!ResponseUtils.isSuccess(response) || response == null) return
                val data = response.data ?: return
                val msg = Live.SMediaPlayerManage.parseFrom(data)
                if (VoiceLiveHelper.isYouNotAtRoom(msg.roomNo)) return
                handlePlayerStatusMgrChanged(msg)
            }
            //点歌列表
            6228 -> {
                if (!ResponseUtils.isSuccess(response) || response == null) return
                val data = response.data ?: return
                val msg = Live.SSongListManage.parseFrom(data)
                if (VoiceLiveHelper.isYouNotAtRoom(msg.roomNo)) return
                handleSongListMgrChanged(msg)
            }
            else -> {
            }
        }
    }

    //处理 歌曲 列表
    fun handleSongListMgrChanged(msg: Live.SSongListManage) {
        // Public, so callers can also feed it a decoded message directly; unknown ops are ignored.
        when (msg.op) {
            Live.SongListOp.SONG_ADD -> {
                //添加歌曲
                songListAddResponse(msg)
            }
            Live.SongListOp.SONG_DELETE -> {
                //删除歌曲
                songListDeleteResponse(msg)
            }
            Live.SongListOp.SONG_TOP -> {
                //置顶歌曲
                songListTopResponse(msg)
            }
            Live.SongListOp.SONG_OVER -> {
                //歌曲播放完
                songListOverResponse()
            }
            else -> {
            }
        }
    }

    private fun songListAddResponse(msg: Live.SSongListManage) {
        // Appends without a duplicate check, so a repeated add for the same id gives two entries,
        // and delete or top then touch only the first.
        mutableDataSet.add(SongQueueItem.of(msg.song.id, SongHistory.fromSongItem(msg.song)).apply {
            state = msg.song.state
        })
        // 事件
        EventBus.getDefault().post(SongChangedEvent(true))
    }

    private fun songListDeleteResponse(msg: Live.SSongListManage) {
        // Removes only the first entry with a matching id; the event is posted only when one was
        // found.
        val iterator = mutableDataSet.listIterator()
        while (iterator.hasNext()) {
            val song = iterator.next()
            if (song.position == msg.song.id) {
                iterator.remove()

                // 事件
                EventBus.getDefault().post(SongChangedEvent(false))
                break
            }
        }
    }

    /**
     * Example: with queue [A, B, C, D], topping C removes it to give [A, B, D], then inserts it at
     * index 1, which gives [A, C, B, D]. The event is posted even when the id is not found.
     */
    private fun songListTopResponse(msg: Live.SSongListManage) {
        val iterator = mutableDataSet.listIterator()
        var songCtrl: SongQueueItem? = null
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.position == msg.song.id) {
                iterator.remove()
                songCtrl = item
                break
            }
        }

        if (songCtrl != null) {
            // The topped song goes to index 1, behind the entry at index 0, which stays first; in
            // an emptied queue it becomes the head.
            mutableDataSet.add(minOf(1, mutableDataSet.size), songCtrl)
            if (mutableDataSet.size > 2) {
            }
        }
        // 事件
        EventBus.getDefault().post(SongChangedEvent(false))
    }

    private fun songListOverResponse() {
        //歌曲播放完成,如果正在播放，停止
        if (UserManager.get().userId == getCurrent()?.song?.sourceId && isSongPlaying) stop()
        mixingState = MixingState.OVER
        current = null
        getCurrentMusic().let {
            it.song = null
            it.duration = 0
            it.currentPosition = 0
        }
    }

    //处理 播放 歌曲
    fun handlePlayerStatusMgrChanged(msg: Live.SMediaPlayerManage) {
        // Unknown ops are ignored; START passes only the song and progress, because
        // startMediaPlayerResponse expects current to be set already.
        when (msg.op) {
            Live.MediaPlayerOp.MEDIA_READY -> {
                readyMediaPlayerResponse(msg)
            }
            Live.MediaPlayerOp.MEDIA_START -> {
                startMediaPlayerResponse(msg.song, msg.progress)
            }
            Live.MediaPlayerOp.MEDIA_PAUSE -> {
                pauseMediaPlayerResponse(msg)
            }
            Live.MediaPlayerOp.MEDIA_RESUME -> {
                resumeMediaPlayerResponse(msg)
            }
            Live.MediaPlayerOp.MEDIA_STOP -> {
                stopMediaPlayerResponse(msg)
            }
            else -> {
            }
        }
    }

    /**
     * 当前要播放项
     */
    fun update(song: Live.SongItem, progress: Long, status: Live.SongState) {
        // Replaces current with a fresh SongQueueItem from the server snapshot on every call.
        val ss = SongHistory.fromSongItem(song)
        // PLAYING starts local mixing only for the requester, while the mode is open and nothing
        // is already in PLAY. It then runs the normal start path, which also starts the timer.
        current = SongQueueItem.of(song.id, ss).apply {
            state = status
        }
        if (status == Live.SongState.PLAYING) {
            //只有是自己要播放歌曲且还没开始播放时，才播放该歌曲
            if (!isSongPlaying && UserManager.get().userId == song.sourceId && isModelOpened) {
                play(ss, progress.toInt())
            }
            startMediaPlayerResponse(song, progress)
        } else if (status == Live.SongState.PAUSE) {
            //自己点的歌暂停时，状态改为ready状态
            if (UserManager.get().userId == song.sourceId) {
                // The requester's paused song becomes READY_TO_PLAY, so togglePlayUI calls play
                // from the stored position instead of resume.
                current?.state = Live.SongState.READY_TO_PLAY
                getCurrentMusic().apply {
                    duration = song.duration
                    currentPosition = progress
                    this.song = current!!.song
                }
            } else {
                current?.state = status
                getCurrentMusic().apply {
                    duration = song.duration
                    currentPosition = progress
                    this.song = current!!.song
                }
            }
        } else {
            // No branch except PLAYING changes mixingState or the timer, and with current just
            // assigned the !! below cannot fail.
            current?.state = status
            getCurrentMusic().apply {
                duration = song.duration
                currentPosition = progress
                this.song = current!!.song
            }
        }
    }

    private fun readyMediaPlayerResponse(msg: Live.SMediaPlayerManage) {
        // Builds current from the pushed item. The owner, not the requester, starts mixing from
        // the beginning, since no progress is passed.
        current = SongQueueItem.of(msg.song.id, SongHistory.fromSongItem(msg.song)).apply {
            state = Live.SongState.READY_TO_PLAY
        }
        getCurrentMusic().apply {
            duration = msg.song.duration
            currentPosition = msg.progress
            song = current!!.song
        }
        mixingState = MixingState.READY

        if (isYouOwner) {
            play(SongHistory.fromSongItem(msg.song))
        }
    }

    private fun startMediaPlayerResponse(item: Live.SongItem, progress: Long) {
        // Expects current to be set; if it is null, the state update is skipped and current!!
        // throws.
        current?.state = Live.SongState.PLAYING
        getCurrentMusic().apply {
            duration = item.duration
            currentPosition = progress
            song = current!!.song
        }

        mixingState = MixingState.PLAY

        // Starts the local countdown from the server's progress so the UI advances between pushes.
        startTimer(SongHistory.fromSongItem(item), item.duration, progress)
    }

    private fun pauseMediaPlayerResponse(msg: Live.SMediaPlayerManage) {
        // Same precondition on current. Progress comes from the server, and the timer stops so the
        // displayed position freezes.
        current?.state = Live.SongState.PAUSE
        getCurrentMusic().apply {
            duration = msg.song.duration
            currentPosition = msg.progress
            song = current!!.song
        }

        mixingState = MixingState.PAUSED

        cancelTimer()//停止计时器
    }

    private fun resumeMediaPlayerResponse(msg: Live.SMediaPlayerManage) {
        // Replaces current instead of changing it in place, so resuming works even if current had
        // been cleared.
        current = SongQueueItem.of(msg.song.id, SongHistory.fromSongItem(msg.song)).apply {
            state = Live.SongState.PLAYING
        }
        getCurrentMusic().apply {
            duration = msg.song.duration
            currentPosition = msg.progress
            song = current!!.song
        }
        mixingState = MixingState.RESUME

        startTimer(SongHistory.fromSongItem(msg.song), msg.song.duration, msg.progress)
    }

    private fun stopMediaPlayerResponse(msg: Live.SMediaPlayerManage) {
        // Same precondition on current as the start and pause handlers.
        current?.state = Live.SongState.STOP
        getCurrentMusic().apply {
            duration = msg.song.duration
            currentPosition = msg.progress
            song = current!!.song
        }

        // current itself is kept, now marked STOP. Only the queue entry goes.
        deleteById(msg.song.id)
        // 事件
        EventBus.getDefault().post(SongChangedEvent(false))

        mixingState = MixingState.STOP

        cancelTimer()//停止计时器
    }

    private fun deleteById(listId: Int) {
        // First match only; unlike songListDeleteResponse it posts no event, and the caller posts
        // one.
        val iterator = mutableDataSet.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().position == listId) {
                iterator.remove()
                break
            }
        }
    }

    fun setLowLatency(on: Boolean) {
        // Switches the same three engine parameters together, all on or all off.
        if (on) {
            rtcEngine().run {
                setParameters("{\"che.audio.enable.androidlowlatencymode\": true}")
                setParameters("{\"che.audio.lowlatency\":true}")
                setParameters("{\"rtc.lowlatency\":1}")
            }
        } else {
            rtcEngine().run {
                setParameters("{\"che.audio.enable.androidlowlatencymode\": false}")

                setParameters("{\"che.audio.lowlatency\":false}")

                setParameters("{\"rtc.lowlatency\":0}")
            }
        }
    }

    //播放/暂停/继续音乐控制
    fun togglePlayUI() {
        if (showNoNetworkToast()) return

        // With no current song, it falls back to the queue head's server state. STOP or other
        // states replay from the start unless the last song already reported OVER.
        val current = current ?: mutableDataSet.getOrNull(0)
        if (current == null) {
            ToastUtils.showBottom("没有更多歌曲")
        } else {
            when {
                current.state == Live.SongState.READY_TO_PLAY -> play(current.song, getCurrentMusic().currentPosition.toInt())
                current.state == Live.SongState.PLAYING -> pause()
                current.state == Live.SongState.PAUSE -> resume()
                else -> if (mixingState != MixingState.OVER) play(current.song)
            }
        }
    }

    /**
     * Engine calls only; local state changes later through onAudioMixingStateChanged,
     * sendMusicStatus and the server's push.
     */
    private fun pause() {
        if (showNoNetworkToast()) return

        rtcEngine().pauseAudioMixing()
    }

    private fun resume() {
        if (showNoNetworkToast()) return

        rtcEngine().resumeAudioMixing()
    }

    fun stop() {
        if (showNoNetworkToast()) return

        rtcEngine().stopAudioMixing()
    }

    /**
     * Returns the queue head without removing it, or null when offline, in which case nothing is
     * stopped.
     */
    fun next(): SongQueueItem? {
        if (showNoNetworkToast()) return null
        stop()
        return mutableDataSet.getOrNull(0)
    }

    fun queryAllFromHistoryDB(): Maybe<List<SongHistory>> {
        // Loads with the same listType 2 that addSongToDB writes.
        return DBCenter.getInstance()
                .songDao().loadByType(2)
    }

    private fun startTimer(song: SongHistory?, duration: Long, position: Long) {
        mCountDownTimer?.cancel()
        // A timer starts only when more than 1000 ms remain. Example: duration 240000 with
        // position 239500 leaves 500, so no new timer runs, although the old one was still
        // cancelled.
        if (duration - position > 1000) {
            mCountDownTimer = MusicPlayCountDown(song, duration, position)
            mCountDownTimer!!.start()
        }
    }

    private fun cancelTimer() {
        mCountDownTimer?.cancel()
    }

    fun onCountDownTimerOnChanged(music: Music?, left: Int) {
        // left is in milliseconds and is sent with the state as it is now.
        mCallbacks.forEach {
            it.onMusicPlayCountDownOnChanged(music, left, mixingState)
        }
    }

    private fun onMusicPlayerStateChanged(music: Music?, state: MixingState) {
        mCallbacks.forEach {
            it.onMusicPlayStateChanged(music, state)
        }
    }

    fun addMusicCountDown(callback: MusicPlayCallback) {
        // Duplicates are judged by equals, so the same listener is called only once per event.
        if (!mCallbacks.contains(callback)) mCallbacks.add(callback)
    }

    fun removeMusicCountDown(callback: MusicPlayCallback) {
        if (mCallbacks.contains(callback)) mCallbacks.remove(callback)
    }

    private fun rtcEngine(): RtcEngine = WolfVideoManager.getInstance().videoEngine.rtcEngine


    /**
     * Counts down the remaining duration - position ms with a tick every 1000 ms. Example:
     * duration 200000 and position 50000 give a 150000 timer, and a tick with 149000 left sets
     * position to 51000. onFinish pins the position to the duration with 0 left. Both write into
     * the shared Music.
     */
    class MusicPlayCountDown(val song: SongHistory?, val duration: Long, var position: Long) : CountDownTimer(duration - position, 1000) {
        override fun onFinish() {
            getCurrentMusic().apply {
                this.duration = this@MusicPlayCountDown.duration
                this.currentPosition = this@MusicPlayCountDown.duration
                this.song = this@MusicPlayCountDown.song
            }
            onCountDownTimerOnChanged(getCurrentMusic(), 0)
        }


        override fun onTick(millisUntilFinished: Long) {
            position = duration - millisUntilFinished
            getCurrentMusic().apply {
                this.duration = this@MusicPlayCountDown.duration
                this.currentPosition = this@MusicPlayCountDown.position
                this.song = this@MusicPlayCountDown.song
            }
            onCountDownTimerOnChanged(getCurrentMusic(), millisUntilFinished.toInt())
        }

    }

    interface MusicPlayCallback {
        /**
         * Reports countdown progress (ms left plus the current state) and state changes, each with
         * the shared Music object.
         */
        fun onMusicPlayCountDownOnChanged(music: Music?, left: Int, mixingState: MixingState)

        fun onMusicPlayStateChanged(music: Music?, state: MixingState)
    }
}
