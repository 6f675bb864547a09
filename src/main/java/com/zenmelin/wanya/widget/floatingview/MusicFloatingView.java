/*
 * A draggable floating music panel that shows lyrics in an LrcView, with play/pause, switch,
 * volume and close controls. The constructor inflates the layout, wires each control to the
 * matching MusicControlCallback method, and loads the stop and play icons. A tap does nothing
 * while no callback is set. init sets the play button icon from LiveSongMgr's mixing state, and
 * the lyric methods pass lyric lines, seek positions and download status on to the LrcView.
 */
package com.zenmelin.wanya.widget.floatingview;

import kotlin.Unit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.event.MixingState;
import com.zenmelin.wanya.module.voice.LiveSongMgr;
import com.zenmelin.wanya.util.ext.ViewClickKt;
import com.zenmelin.wanya.widget.lrc.LrcLine;
import com.zenmelin.wanya.widget.lrc.LrcView;

import java.util.List;

public class MusicFloatingView extends FloatingMagnetView {

    private final LrcView lrcView;
    private final RelativeLayout playPauseLayout;
    private final ImageView playPauseIcon;
    private final TextView switchMusicText;
    private final TextView volumeText;
    private MusicControlCallback callback;

    private final Drawable stopIcon;
    private final Drawable playIcon;
    private final LinearLayout controlLayout;
    private final ImageView closeButton;

    /**
     * True shows the control row; false sets it to GONE, so it takes no space in the layout.
     */
    public void setControlsVisible(boolean isSelf){
        if (isSelf){
            controlLayout.setVisibility(View.VISIBLE);
        }else {
            controlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called after construction, because the constructor does not set the icon. It shows
     * the stop icon while mixing is PLAY and the play icon for any other state.
     */
    public void init(){
        if (LiveSongMgr.INSTANCE.getMixingState() == MixingState.PLAY) {
            playPauseIcon.setImageDrawable(stopIcon);
        } else {
            playPauseIcon.setImageDrawable(playIcon);
        }
    }

    public void clearLyrics() {
        lrcView.reset();
    }

    public void setDownloading(boolean isDownloading){
        lrcView.setDownLoadingStatus(isDownloading);
    }

    public MusicFloatingView(@NonNull Context context) {
        super(context, null);
        inflate(context, R.layout.layout_music_controller_floating_view, this);
        lrcView = (LrcView) findViewById(R.id.lrc_view);
        playPauseLayout = (RelativeLayout) findViewById(R.id.play_pause_rl);
        playPauseIcon = (ImageView) findViewById(R.id.play_pause_iv);
        switchMusicText = (TextView) findViewById(R.id.switch_music_tv);
        volumeText = (TextView) findViewById(R.id.volume_control_tv);
        controlLayout = (LinearLayout) findViewById(R.id.control_ll);

        // Play/pause and switch go through ViewClickKt.click, while volume and close use plain
        // click listeners.
        ViewClickKt.click(playPauseLayout, new kotlin.jvm.functions.Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                if (callback != null) {
                    callback.onPlayPauseClick();
                }
                return null;
            }
        });

        ViewClickKt.click(switchMusicText, new kotlin.jvm.functions.Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                if (callback != null) {
                    callback.onSwitchMusicClick();
                }
                return null;
            }
        });

        volumeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onVolumeClick();
                }
            }
        });

        closeButton = (ImageView) findViewById(R.id.floating_btn_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCloseClick();
                }
            }
        });

        stopIcon = ContextCompat.getDrawable(context, R.drawable.btn_stop_n);
        playIcon = ContextCompat.getDrawable(context, R.drawable.btn_play_n);
    }

    public void setBtnClickCallback(MusicControlCallback c) {
        callback = c;
    }

    /**
     * Null or empty input clears the view. Otherwise the downloading status is turned off before
     * the new rows are set.
     */
    public void setLyrics(List<LrcLine> lyrics) {
        if (lyrics == null || lyrics.size() <= 0) {
            lrcView.reset();
        } else {
            setDownloading(false);
            lrcView.setLrcRows(lyrics);
        }
    }

    /**
     * Only currnum is passed on to seekTo; totalum is not used.
     */
    public void seekLyrics(int totalum, int currnum) {
        lrcView.seekTo(currnum, true, false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    /**
     * Implemented by the panel's owner; each method runs when its control is tapped.
     */
    public interface MusicControlCallback {
        void onPlayPauseClick();

        void onSwitchMusicClick();

        void onVolumeClick();

        void onCloseClick();
    }
}
