/*
 * Singleton that plays game audio: background music through either a MediaPlayer or RtcEngine
 * audio mixing, and short effects through two SoundPools. Audio ships as a zip asset; init copies
 * and unzips it into the files directory when needsUpdate finds the folder missing or the stored
 * version older than VERSION. initialize then builds the pools and player, and notifyHandler posts
 * MSG_MUSIC_READY to a weakly held Handler. loadSound and loadMusic map caller ids to files in
 * that folder, while useEngine and paused tell stop, pause and resume which output to act on.
 */
package com.zenmelin.wanya.manager.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.audio2.SoundEffects;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.util.Logger;
import com.zenmelin.wolf.common.task.TaskScheduler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p/>
 * 音频管理类
 */
public class MusicManager {
    public static final String TAG = MusicManager.class.getSimpleName();
    /**
     * Compared with the version stored after the last extraction; raising it makes needsUpdate ask
     * for a fresh extraction.
     */
    public static final String VERSION = "1.2.2.9";
    /**
     * Sent to the Handler given to setHandler once pools and player are ready; any queued copy is
     * removed first.
     */
    public static final int MSG_MUSIC_READY = 29919;
    @SuppressLint("StaticFieldLeak") // 应用级的
    private static MusicManager instance;

    private MediaPlayer mediaPlayer;//音乐播放
    /**
     * Maps a caller-chosen music id to an absolute file path; filled by loadMusic, read by
     * playMusic and hasMusicLoaded, and null until initSoundPools runs.
     */
    private SparseArray<String> musicPaths;

    /**
     * Read by the prepared listener: while it is 0, a prepared track is not started.
     */
    private int currentMusicId; // 正在播放的音乐

    /**
     * Set by the last playMusic that passed its filter, so that stop, pause and resume act on the
     * same output.
     */
    private boolean useEngine; // 使用声网播放，还是MediaPlayer

    private RtcEngine rtcEngine;
    private Context context;
    /**
     * Weak, so a discarded Handler can still be collected; every use checks get() for null.
     */
    private WeakReference<Handler> handlerRef;
    private String musicFileName = "game_music.zip";
    private String musicDirName = "game_music";
    /**
     * Makes initialize build the pools and the MediaPlayer once; release resets it so they can be
     * built again.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * 音效开关
     */
    private boolean effectsEnabled;
    private boolean musicEnabled; // 音乐开关
    private boolean paused; // 歌曲是否暂停了

    /**
     * 0 sends the next playSound to soundPool and sounds, 1 to altSoundPool and altSounds; it
     * flips after each successful play.
     */
    private int activeSlot; // 交替声道
    private SoundPool soundPool; // 短音效播放
    /**
     * sounds and altSounds hold the same ids, each paired with the sound id its own pool returned,
     * because a pool's ids mean nothing to the other pool.
     */
    private SparseArray<SoundItem> sounds;
    private SoundPool altSoundPool;
    private SparseArray<SoundItem> altSounds;

    /**
     * Only MusicHolder's static block calls this. Music starts from the stored user preference and
     * effects start enabled.
     */
    private MusicManager() {
        context = AppController.getContext();
        musicEnabled = ProfileStorageUtil.isUserGameBgmEnable();
        effectsEnabled = true;
    }

    /**
     * Frees the player and both pools, stops engine mixing and clears initialized so the next
     * initialize rebuilds everything; the engine reference itself is kept, and the id maps are
     * replaced when initSoundPools next runs.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (rtcEngine != null) {
            rtcEngine.stopAudioMixing();
        }
        releaseSoundPools();
        paused = false;
        if (initialized != null) {
            initialized.set(false);
        }
    }

    public void releaseSoundPools() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (altSoundPool != null) {
            altSoundPool.release();
            altSoundPool = null;
        }
    }

    /**
     * 判断声音文件是否加载
     */
    public boolean hasMusicLoaded(int id) {
        // Uses get with a null default, so an unknown id or an uninitialized manager gives false.
        return musicPaths != null && musicPaths.get(id, null) != null;
    }

    /**
     * 设置音乐可用性
     */
    public void setMusicEnabled(boolean enabled) {
        // Stored first so the choice survives a restart; it applies from the next playMusic, and a
        // track already playing is not stopped.
        ProfileStorageUtil.setUserGameBgmEnable(enabled);
        musicEnabled = enabled;
    }

    public static MusicManager getInstance() {
        // Calling the empty triggerInit forces MusicHolder to load, and its static block builds
        // the instance; the JVM runs that block once and thread-safely, so every caller gets the
        // same object.
        MusicHolder.triggerInit();
        return instance;
    }

    public synchronized void init() {
        // The work runs on TaskScheduler, so init returns at once and readiness arrives as
        // MSG_MUSIC_READY. On update the asset is recopied with overwrite and unpacked into the
        // files directory, which is getFilePath with an empty name.
        TaskScheduler.submit(new Runnable() {
            @Override
            public void run() {
                if (needsUpdate()) {
                    Logger.log("Music", (Object) "\u9700\u8981\u91cd\u65b0\u91ca\u653e\u97f3\u9891\u6587\u4ef6  start");
                    FileUtil.copyAssetToFile(context, getMusicFileName(), true);
                    ZipUtil.unzip(FileUtil.getFilePath(context, getMusicFileName()),
                            FileUtil.getFilePath(context, ""));
                    // Stored only after unzipping, so extraction cut short leaves the old version
                    // behind and the next check asks for extraction again.
                    updateVersion();
                    initialize();
                    notifyHandler();
                    Logger.log("Music", (Object) "\u91ca\u653e\u97f3\u9891\u6587\u4ef6  end");
                } else {
                    Logger.log("Music", (Object) "\u97f3\u9891\u6587\u4ef6\u4e0d\u9700\u8981\u66f4\u65b0  start");
                    initialize();
                    notifyHandler();
                }
            }
        });
    }

    /**
     * True only when the files directory resolves and the extracted folder is absent; an
     * unresolvable directory counts as not missing.
     */
    private boolean isMusicFileMissing() {
        String filePath = FileUtil.getFilePath(context, musicDirName);
        return filePath != null && !new File(filePath).exists();
    }

    public void setHandler(Handler handler) {
        this.handlerRef = new WeakReference<>(handler);
        // When the files are already current, this initializes and notifies in the background, so
        // a handler registered after init still gets MSG_MUSIC_READY; when an update is pending it
        // only stores the handler and leaves the notice to init.
        if (!needsUpdate()) {
            TaskScheduler.submit(new Runnable() {
                @Override
                public void run() {
                    initialize();
                    notifyHandler();
                }
            });
        }
    }

    private void notifyHandler() {
        if (handlerRef != null) {
            Handler handler = handlerRef.get();
            if (handler != null) {
                // Dropping a queued copy keeps at most one pending ready message even when both
                // init and setHandler notify.
                if (handler.hasMessages(MSG_MUSIC_READY)) {
                    handler.removeMessages(MSG_MUSIC_READY);
                }
                handler.sendEmptyMessage(MSG_MUSIC_READY);
            }
        }
    }

    public void setRtcEngine(@NonNull RtcEngine rtcEngine) {
        this.rtcEngine = rtcEngine;
    }

    public void clearRtcEngine() {
        rtcEngine = null;
    }

    public MusicManager initialize() {
        // compareAndSet lets only the first caller build pools and player when the init and
        // setHandler tasks race; later calls return at once.
        if (initialized.compareAndSet(false, true)) {
            initSoundPools();
            mediaPlayer = createMediaPlayer();
        }
        return this;
    }

    public void initSoundPools() {
        // Runs only when the pools are gone, as after release or clearCacheAsync; it then creates
        // fresh maps, dropping every earlier sound and music mapping.
        if (soundPool == null) {
            activeSlot = 0;
            sounds = new SparseArray<>();
            altSounds = new SparseArray<>();
            musicPaths = new SparseArray<>();
            soundPool = createSoundPool();
            altSoundPool = createSoundPool();
        }
    }

    private SoundPool createSoundPool() {
        SoundPool soundPool;
        // Before API 21 the older constructor is used with 15 streams on the music stream; from 21
        // on, the builder sets the same limit through legacy stream attributes.
        if (Build.VERSION.SDK_INT < 21) {
            soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 5);
        } else {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(15);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        }
        return soundPool;
    }

    public synchronized MusicManager loadSound(int id, String fileName) {
        // An id already loaded is ignored, so loading another file under it needs unloadSound
        // first. A name without an extension gets mp3: click becomes game_music/click.mp3 under
        // the files directory.
        if (sounds != null && sounds.get(id) == null) {
            String[] pair = splitFileName(fileName);
            String path = FileUtil.getFilePath(context, String.format("%s/%s.%s", musicDirName, pair[0], pair[1]));
            if (path != null) {
                // The same file is loaded into both pools, each returning its own sound id; load
                // returns before decoding finishes.
                int soundId = soundPool.load(path, 1);
                int altSoundId = altSoundPool.load(path, 1);
                sounds.put(id, new SoundItem(id, soundId, path));
                altSounds.put(id, new SoundItem(id, altSoundId, path));
            }
        }
        return this;
    }

    public synchronized MusicManager unloadSound(int id) {
        if (sounds != null && sounds.get(id) != null) {
            // Each pool unloads its own sound id, since the two pools number sounds independently.
            soundPool.unload(sounds.get(id).soundId);
            altSoundPool.unload(altSounds.get(id).soundId);
            sounds.remove(id);
            altSounds.remove(id);
        }
        return this;
    }

    public synchronized MusicManager playSound(final int id) {
        // A missing pool, map or id makes this call do nothing.
        if (effectsEnabled && sounds != null && soundPool != null && altSoundPool != null && sounds.get(id) != null) {
            // Trace: two quick plays of one id start the first on soundPool and the second on
            // altSoundPool, after which activeSlot is back to 0.
            if (activeSlot == 0) {
                final SoundItem item = sounds.get(id);
                if (item.isEnabled()) {
                    soundPool.play(item.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    activeSlot = 1;
                    item.retryCount = 0;
                } else {
                    // A disabled item leaves activeSlot unchanged and schedules a retry.
                    retryPlay(item);
                }
            } else {
                final SoundItem item = altSounds.get(id);
                if (item.isEnabled()) {
                    altSoundPool.play(item.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    activeSlot = 0;
                    item.retryCount = 0;
                } else {
                    retryPlay(item);
                }
            }
        }
        return this;
    }

    private void retryPlay(final SoundItem item) {
        // Retries through the handler 500 ms later, at most three times per item; retryCount rises
        // after each retried playSound and drops to 0 on a successful play. With no live handler
        // nothing is retried.
        if (handlerRef != null && handlerRef.get() != null && item != null && item.retryCount < 3) {
            handlerRef.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playSound(item.id);
                    item.retryCount++;
                }
            }, 500);
        }
    }

    private MediaPlayer createMediaPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        return mediaPlayer;
    }

    public MusicManager playMusic(int id, boolean useEngine, boolean loop) {
        // 音效关闭时只播放 14，音乐关闭时不播放 14
        if ((effectsEnabled || musicEnabled) && (!effectsEnabled ? id == 14 : (musicEnabled || id != 14))) {
            this.useEngine = useEngine;
            // musicPaths is null before initialization; an id never passed to loadMusic plays
            // nothing, but currentMusicId is still updated.
            if (musicPaths != null) {
                String path = musicPaths.get(id);
                currentMusicId = id;
                if (path != null) {
                    if (rtcEngine != null && useEngine) {
                        // A loop count of -1 repeats without end, while 1 plays once.
                        rtcEngine.startAudioMixing(path, true, false, loop ? -1 : 1);
                    } else if (mediaPlayer != null && !useEngine) {
                        prepareMediaPlayer(loop, path);
                    }
                }
            }
        }
        return this;
    }

    private void prepareMediaPlayer(boolean loop, String path) {
        // reset returns the player to its idle state, so setDataSource is allowed even while a
        // track is playing; prepareAsync returns at once and the prepared listener starts playback
        // later.
        try {
            //这几个方法最好用断点调试一下流程
            mediaPlayer.reset(); //恢复到未初始化状态
            mediaPlayer.setDataSource(path); //设置要播放的文件
            mediaPlayer.setLooping(loop);
            mediaPlayer.prepareAsync(); //同步设为异步的操作
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Id 0 is prepared but never started.
                    if (currentMusicId != 0) {
                        mediaPlayer.start();
                    }
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        // False while paused, which is why stopMusic also checks paused.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public MusicManager stopMusic() {
        Logger.log(TAG, (Object) "stopAudioMixing() called");
        // MediaPlayer is stopped only while it is playing or paused; the engine is stopped
        // whenever it is the chosen output.
        if (!useEngine && (isPlaying() || paused) && mediaPlayer != null) {
            // Cleared so that resumeMusic does not call start on a stopped player.
            paused = false;
            mediaPlayer.stop();
        } else if (rtcEngine != null && useEngine) {
            rtcEngine.stopAudioMixing();
        }
        return this;
    }

    public MusicManager pauseMusic() {
        // Only a playing MediaPlayer is paused, so a second pause neither calls pause again nor
        // changes paused.
        if (!useEngine && isPlaying() && mediaPlayer != null) {
            paused = true;
            mediaPlayer.pause();
        } else if (rtcEngine != null && useEngine) {
            rtcEngine.pauseAudioMixing();
        }
        return this;
    }

    public MusicManager resumeMusic() {
        // Resumes only what pauseMusic paused; a stopped or never-started player is left alone.
        if (!useEngine && isPaused() && mediaPlayer != null) {
            paused = false;
            mediaPlayer.start();
        } else if (rtcEngine != null && useEngine) {
            rtcEngine.resumeAudioMixing();
        }
        return this;
    }

    public MusicManager loadMusic(int id, String fileName) {
        Logger.log(TAG, (Object) ("loadMusic() called with: id = [" + id + "], fileName = [" + fileName + "]"));
        // sounds serves as the initialized check, and an id already mapped keeps its first path.
        if (sounds != null && musicPaths.get(id) == null) {
            String[] pair = splitFileName(fileName);
            String path = FileUtil.getFilePath(context, String.format("%s/%s.%s", musicDirName, pair[0], pair[1]));
            if (path != null) {
                musicPaths.put(id, path);
            }
        }
        return this;
    }

    public MusicManager unloadMusic(int id) {
        if (sounds != null && musicPaths.get(id) != null) {
            musicPaths.remove(id);
        }
        return this;
    }


    /**
     * 将文件名称拆分主文件名称和后缀名
     */
    public String[] splitFileName(String fileName) {
        String[] pair = new String[2];
        int filePostion = fileName.lastIndexOf(".");
        if (filePostion != -1) {
            pair[0] = fileName.substring(0, filePostion);
            pair[1] = fileName.substring(filePostion + 1, fileName.length());
        } else {
            pair[0] = fileName;
            pair[1] = "mp3";
        }
        return pair;
    }

    private static class MusicHolder {
        static {
            instance = new MusicManager();
        }

        private static void triggerInit() {
        }
    }

    private void updateVersion() {
        ProfileStorageUtil.setEffectLoadedVersion(MusicManager.VERSION);
    }

    private String getMusicFileName() {
        return musicFileName;
    }

    /**
     * 判断是否需要重新加载音频文件
     */
    private boolean needsUpdate() {
        // 判断音频文件是否不全
        if (isMusicFileMissing()) {
            return true;
        }
        // 上次加载的版本
        String loadVersion = ProfileStorageUtil.getEffectLoadedVersion();
        // 当前版本
        String curVersion = VERSION;
        // Both version strings are turned into longs by AppHelper; a stored value that yields 0
        // forces a reload.
        long loadDigits = AppHelper.parseDigitsToLong(loadVersion);
        long curDigits = AppHelper.parseDigitsToLong(curVersion);
        // 上次加载的版本无法解析时需要重新加载
        if (loadDigits == 0) {
            return true;
        }
        int loadLen = AppHelper.countDigits(loadDigits);
        int curLen = AppHelper.countDigits(curDigits);

        // When the digit counts differ, the shorter value goes to scaleByPowerOfTen with the count
        // difference, so both compare at one length; only a current value strictly greater
        // triggers a reload, and a lower current version keeps the files.
        if (loadLen > curLen) {// 上次加载的版本位数比较多，将当前版本扩到和上次加载版本位数一样
            curDigits = AppHelper.scaleByPowerOfTen(loadLen - curLen, curDigits);
        } else if (curLen > loadLen) {//当前版本位数比较多，将上次加载扩到和当前版本位数一样
            loadDigits = AppHelper.scaleByPowerOfTen(curLen - loadLen, loadDigits);
        }
        return curDigits > loadDigits ? true : false;
    }

    /**
     * Unloads the common effects and frees both pools on the io scheduler, then emits true on the
     * main thread; nothing runs until someone subscribes.
     */
    public Observable<Boolean> clearCacheAsync() {
        return Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                        SoundEffects.unloadCommonSounds();
                        releaseSoundPools();
                        e.onNext(true);
                        e.onComplete();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Recreates the pools if they are gone and loads effects through SoundEffects on io, emitting
     * true on the main thread; unlike initialize it neither creates the MediaPlayer nor touches
     * initialized.
     */
    public Observable<Boolean> initAsync() {
        return Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                        initSoundPools();
                        SoundEffects.load();
                        e.onNext(true);
                        e.onComplete();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Loads effects on the calling thread without recreating the pools.
     */
    public void startTask() {
        SoundEffects.load();
    }

    public void stopTask() {
        SoundEffects.unloadCommonSounds();
    }

    /**
     * Record of one effect in one pool; retryCount counts delayed retries for this record only, so
     * items in the two pools retry independently.
     */
    private static class SoundItem {
        int id;
        int soundId;
        int retryCount;
        String path;
        boolean enabled = Boolean.TRUE;

        SoundItem(int id, int soundId, String path) {
            this.id = id;
            this.soundId = soundId;
            this.path = path;
        }

        void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        boolean isEnabled() {
            return enabled;
        }
    }
}
