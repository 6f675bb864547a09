/*
 * Shows a floating lyric view over the voice room screen while a song plays, driven by LiveSongMgr
 * callbacks after setRegistered(true). On PLAY, it shows the view if this user opened lyrics for
 * the room's session and fetches the song's lyric. Position callbacks scroll the lyrics, and OVER
 * clears and removes the view. The view lives in the activity's android.R.id.content frame, and
 * the single pending lyric request is held in a CompositeDisposable that is cleared when a new
 * request starts or the view is hidden.
 */
package com.zenmelin.wanya.module.voice.ktv;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.event.MixingState;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.module.voice.LiveSongMgr;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.data.LyricInfo;
import com.zenmelin.wanya.module.voice.data.Music;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wanya.widget.floatingview.MusicFloatingView;
import com.zenmelin.wanya.widget.lrc.LrcLine;
import com.zenmelin.wanya.widget.lrc.LrcParser;
import com.zenmelin.wolf.common.util.DensityUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MusicFloatingController implements LiveSongMgr.MusicPlayCallback {

    /**
     * Null while hidden; set only by showFloatingView.
     */
    private MusicFloatingView floatingView;
    /**
     * Holds the id of the last lyric applied; set only after a response arrives and cleared on
     * hide, so a repeat call for the same id fetches nothing.
     */
    private String lyricUrl;
    private AppCompatActivity activity;

    private CompositeDisposable subscription;

    public MusicFloatingController(AppCompatActivity activity) {
        this.activity = activity;
        subscription = new CompositeDisposable();
    }


    public void showFloatingView() {
        // Built at most once until hidden. Controls are visible only to the room owner.
        if (floatingView == null) {
            floatingView = new MusicFloatingView(activity);
            floatingView.setSurportHorizontal(false);
            floatingView.setControlsVisible(VoiceRoomManager.getInstance().isRoomOwner());
            floatingView.setBtnClickCallback(new MusicFloatingView.MusicControlCallback() {
                @Override
                public void onVolumeClick() {
                    VolumeAdjustDialog dialog = VolumeAdjustDialog.newInstance();
                    dialog.show(activity.getSupportFragmentManager(), "volume");
                }

                @Override
                public void onPlayPauseClick() {
                    LiveSongMgr.INSTANCE.togglePlayUI();
                }

                @Override
                public void onSwitchMusicClick() {
                    LiveSongMgr.INSTANCE.next();
                }

                @Override
                public void onCloseClick() {
                    if (VoiceRoomManager.getInstance().isRoomOwner()) {
                        EventTracker.reportKtvClick("房主关闭歌词");
                    } else {
                        EventTracker.reportKtvClick("用户关闭歌词");
                    }
                    // Storing false for this session stops PLAY states from reopening the view
                    // until the flag is set true again.
                    ProfileStorageUtil.setVrYouOpenedLyric(VoiceRoomManager.getInstance().getSessionKey(), false);
                    hideFloatingView();
                }
            });

            // Layout params are set before attaching. If the content frame cannot be found, the
            // view is not attached but stays non-null, so init still runs and later calls keep
            // using it.
            floatingView.setLayoutParams(createLayoutParams());
            attachView(floatingView);
            floatingView.init();
        }
    }

    /**
     * The lyric is fetched by song type and song id (v1/music/lyric/{stype}/{id}); the id also
     * marks the lyric on show.
     */
    public void loadLyric(String musicId, final String lyricUrl) {
        // A null or empty id is ignored, and an id equal to the last one loaded is not fetched
        // again. With no view built, no request is made and nothing is remembered, so a later call
        // retries.
        if (!TextUtils.isEmpty(lyricUrl)) {
            if (!lyricUrl.equals(this.lyricUrl)) {
                if (floatingView != null) {
                    floatingView.setDownloading(true);
                    // Disposes any request still in flight, so a late response for the previous
                    // song cannot replace the new lyrics.
                    subscription.clear();
                    // Fetched on the io scheduler and delivered on the main thread, where the view
                    // is updated.
                    Disposable disposable = RetrofitClient.api().getLyricByUrl(musicId, lyricUrl)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<ApiResponse<LyricInfo>>() {
                                @Override
                                public void accept(ApiResponse<LyricInfo> apiResponse) throws Exception {
                                    List<LrcLine> lyricLines = LrcParser.getInstance().parse(apiResponse.data.lyric);
                                    floatingView.setLyrics(lyricLines);
                                    // Remembered only after the lyrics are set, so an unfinished
                                    // fetch is retried on the next call with the same id.
                                    MusicFloatingController.this.lyricUrl = lyricUrl;
                                }
                            });
                    subscription.add(disposable);
                }

            }
        }
    }

    public void updateProgress(int current, int max) {
        if (floatingView != null) {
            // seekLyrics takes the total before the current position.
            floatingView.seekLyrics(max, current);
        }
    }

    public void hideFloatingView() {
        if (floatingView != null) {
            // Removed only if attached and the content frame is found. Either way, the pending
            // fetch is disposed and the view reference and lyric id are dropped.
            if (ViewCompat.isAttachedToWindow(floatingView) && getContentLayout(activity) != null) {
                getContentLayout(activity).removeView(floatingView);
            }
            subscription.clear();
            floatingView = null;
            lyricUrl = null;
        }
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Full width minus 18 dp on each side, placed 140 dp from the top.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.setMargins(DensityUtil.dp2px(AppController.getContext(), 18),
                DensityUtil.dp2px(AppController.getContext(), 140),
                DensityUtil.dp2px(AppController.getContext(), 18),
                layoutParams.bottomMargin);
        return layoutParams;
    }

    private FrameLayout getContentLayout(Activity activity) {
        FrameLayout contentLayout = null;
        try {
            // Any failure finding or casting the content frame yields null, which callers treat as
            // "not attached".
            contentLayout = activity == null ? null : (FrameLayout)activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
            contentLayout = null;
        }
        return contentLayout;
    }


    private void attachView(MusicFloatingView floatingView) {
        FrameLayout contentLayout = getContentLayout(activity);
        if (contentLayout != null) {
            contentLayout.addView(floatingView);
        }
    }

    @Override
    public void onMusicPlayCountDownOnChanged(@Nullable Music music, int i, @NotNull MixingState source) {
        if (music != null) {
            // Position and duration are cast to int before scrolling; a null music skips the
            // update.
            updateProgress((int) music.getCurrentPosition(), (int) music.getDuration());
        }
    }

    @Override
    public void onMusicPlayStateChanged(@Nullable Music music, @NotNull MixingState state) {
        if (state == MixingState.PLAY) {
            // Needs music with a song and the stored per-session flag saying this user opened
            // lyrics.
            if (music != null && music.getSong() != null && ProfileStorageUtil.isVrYouOpenedLyric(VoiceRoomManager.getInstance().getSessionKey())) {
                showFloatingView();
                // Passes the song type as the first argument and the song id as the lyric key;
                // type 1 and id "abc" calls loadLyric("1", "abc").
                loadLyric(String.valueOf(music.getSong().songType), music.getSong().songId);
            }
        } else if (state == MixingState.OVER) {
            if (floatingView != null) {
                floatingView.clearLyrics();
                hideFloatingView();
            }
        }
        // Also runs for states other than PLAY and OVER, refreshing a view that still exists;
        // after OVER the view is null and this is skipped.
        if (floatingView != null) {
            floatingView.init();
        }
    }

    /**
     * Unlike hideFloatingView, the request is cleared even when no view exists. The controller is
     * then unregistered from LiveSongMgr and the view removed.
     */
    public void release() {
        if (subscription != null) {
            subscription.clear();
        }
        LiveSongMgr.INSTANCE.removeMusicCountDown(this);
        hideFloatingView();
    }

    public void setRegistered(boolean state) {
        if (state) {
            // Registering only adds the callbacks; the view appears on the next PLAY state.
            LiveSongMgr.INSTANCE.addMusicCountDown(this);
        } else {
            LiveSongMgr.INSTANCE.removeMusicCountDown(this);
            hideFloatingView();
        }
    }
}
