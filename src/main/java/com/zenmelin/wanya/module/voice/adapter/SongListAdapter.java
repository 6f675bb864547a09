package com.zenmelin.wanya.module.voice.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.voice.data.SongHistory;

/**
 * Songs to pick from: name, singer, uploader and the add button, whose taps go to the child click
 * listener.
 */
public class SongListAdapter extends BaseQuickAdapter<SongHistory, BaseViewHolder> {

    public SongListAdapter() {
        super(R.layout.item_song_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, SongHistory song) {
        holder.setText(R.id.songName, song.songName);
        holder.setText(R.id.singerName, song.singer);
        holder.setGone(R.id.uploaderName, !TextUtils.isEmpty(song.uploader));
        holder.setText(R.id.uploaderName, "上传者:" + song.uploader);
        holder.addOnClickListener(R.id.btn_add);
    }
}
