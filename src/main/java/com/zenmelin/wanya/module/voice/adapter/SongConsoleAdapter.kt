/*
 * Binds each queued song in the room's song console to a row showing name, singer, uploader, queue
 * number, playing indicator and the delete and top controls. convert sets what is shown from the
 * item's SongState and row position, then playStatusSetup swaps the indicator image and starts or
 * stops its frame animation. Delete and top clicks are reported as child clicks to the adapter's
 * listener.
 */
package com.zenmelin.wanya.module.voice.adapter

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenmelin.wanya.R
import com.zenmelin.wanya.manager.UserManager
import com.zenmelin.wanya.module.voice.VoiceRoomManager
import com.zenmelin.wanya.module.voice.data.SongQueueItem
import com.zenmelin.wolf.common.protocol.Live

class SongConsoleAdapter : BaseQuickAdapter<SongQueueItem, BaseViewHolder> {
    constructor(data: MutableList<SongQueueItem>) : super(
        R.layout.item_voice_live_singer_ctrl,
        data
    )

    override fun convert(holder: BaseViewHolder, item: SongQueueItem) {
        val song = item.song
        holder.setText(R.id.songName, song.songName)
        holder.setText(R.id.singerName, song.singer.trim())
        // setGone takes a visibility flag, so the uploader label appears only when uploader is
        // non-empty; its text is set either way.
        holder.setGone(R.id.uploaderName, !TextUtils.isEmpty(song.uploader))
        holder.setText(R.id.uploaderName, "上传者:${song.uploader}")

        // Shows the position counted from 1, so the third row reads 3; it is visible only for INIT
        // or STOP songs and otherwise hidden with its space kept.
        holder.setText(R.id.songOrderNum, (holder.adapterPosition + 1).toString())
        holder.setVisible(
            R.id.songOrderNum,
            item.state == Live.SongState.INIT || item.state == Live.SongState.STOP
        )

        // READY_TO_PLAY, PLAYING and PAUSE all count as the current song, which gets the indicator
        // and red name text; other states get dark text.
        val songIsPlaying =
            item.state == Live.SongState.READY_TO_PLAY || item.state == Live.SongState.PLAYING ||
                    item.state == Live.SongState.PAUSE
        holder.setGone(R.id.playingView, songIsPlaying)
        playStatusSetup(holder, item)
        holder.setTextColor(R.id.songName, if (songIsPlaying) 0xFFEF465F.toInt() else 0xFF252525.toInt())

        // Position 0 never gets a delete button; other rows show it to the room owner or when
        // the user id matches sourceId.
        val deleteBtnVisible = holder.adapterPosition != 0 &&
                (VoiceRoomManager.getInstance().isRoomOwner() || UserManager.get().userId == song.sourceId)
        holder.setVisible(R.id.btnDelete, deleteBtnVisible)
        // Shown only from position 2 onward and only to the room owner.
        val topBtnVisible =
            holder.adapterPosition > 1 && VoiceRoomManager.getInstance().isRoomOwner()
        holder.setVisible(R.id.btnTop, topBtnVisible)
        // Both ids report to the child-click listener even when their buttons are hidden.
        holder.addOnClickListener(R.id.btnDelete, R.id.btnTop)
    }

    /**
     * 正在播放中的动画状态处理
     */
    private fun playStatusSetup(holder: BaseViewHolder, item: SongQueueItem) {
        val playingView = holder.getView<ImageView>(R.id.playingView)
        // Rows are recycled, so this drawable may be left from another song; it is replaced unless
        // it is already an AnimationDrawable.
        var playDrawable = playingView.drawable
        if (item.state == Live.SongState.PLAYING) {
            if (playDrawable !is AnimationDrawable) {
                playingView.setImageResource(R.drawable.live_ktv_song_play)
                playDrawable = playingView.drawable
            }
            // Checked again because the loaded resource may not be an AnimationDrawable, in which
            // case a still icon is shown instead.
            if (playDrawable is AnimationDrawable) {
                // A running animation is left alone, so rebinding the row does not restart it.
                if (!playDrawable.isRunning) {
                    playDrawable.setVisible(true, true)
                    playDrawable.start()
                }
            } else {
                playingView.setImageResource(R.drawable.icon_playing_n)
            }
        } else if (item.state == Live.SongState.READY_TO_PLAY || item.state == Live.SongState.PAUSE) {
            if (playDrawable is AnimationDrawable) {
                playDrawable.stop()
            }
            playingView.setImageResource(R.drawable.live_ktv_song_play01)
        } else {
            if (playDrawable is AnimationDrawable) {
                playDrawable.stop()
            }
            playingView.setImageResource(0)
        }
    }
}
