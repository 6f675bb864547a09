/*
 * Runs a Looper thread that owns the Agora RtcEngine. run creates the handler and the engine, then
 * sets ready; waitForReady polls that flag. workerHandler exists only after that point, and
 * joinChannel, leaveChannel and exit need it. Joins and leaves are posted to that handler, while
 * every other setter calls the engine on the caller's thread through ensureEngine, which creates
 * and configures the engine on demand. The AgoraConfig records the current uid and channel and is
 * shared with the event dispatcher.
 */
package com.zenmelin.wanya.module.game.wolf.video.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.Logger;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * 声网引擎的工作线程：线程启动时创建引擎，加入和离开频道在本线程的 Looper 上执行，其余调用直接作用于引擎。
 * 引擎销毁后，下一次使用时重新创建。
 * client role: 1 主播（可以说话），2 观众（只听）。
 */
public class AgoraController extends Thread {

    private static final String TAG = "AgoraController";
    private static final int CLIENT_ROLE_BROADCASTER = 1;
    private static final int CLIENT_ROLE_AUDIENCE = 2;
    private static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    private static final int RENDER_MODE_HIDDEN = 1;
    /**
     * 音量提示的间隔（毫秒），0 为关闭
     */
    private static final int VOLUME_INDICATION_INTERVAL = 200;

    private final Context context;
    private final AgoraConfig config;
    private final AgoraEventDispatcher eventDispatcher;
    private Handler workerHandler;
    /**
     * volatile so that the polling in waitForReady sees the write made on the worker thread.
     */
    private volatile boolean ready;
    private RtcEngine rtcEngine;
    /**
     * Kept here so that any engine created later, including after destroy, gets the latest
     * scenario; it stays GAMING until setAudioConfig runs.
     */
    private AgoraAudioScenario audioScenario = AgoraAudioScenario.GAMING;

    public AgoraController(Context context) {
        this.context = context;
        this.config = new AgoraConfig();
        this.eventDispatcher = new AgoraEventDispatcher(config);
    }

    @Override
    public void run() {
        // Looper.prepare must run before new Handler(), which binds to this thread's Looper; loop
        // then blocks until exit quits it.
        Looper.prepare();
        workerHandler = new Handler();
        ensureEngine();
        // ready is set only after the engine exists, so a return from waitForReady also means the
        // first engine was created.
        ready = true;
        Looper.loop();
    }

    /**
     * 等到线程的 Looper 和引擎就绪
     */
    public final void waitForReady() {
        while (!ready) {
            try {
                // Polls every 20 ms; an interrupt is printed and the loop keeps waiting.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 结束线程的 Looper，之后可 join 等待线程结束
     */
    public final void exit() {
        ready = false;
        // quit is posted rather than called directly, so it runs on the worker thread after any
        // join or leave already queued.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myLooper().quit();
            }
        });
    }

    /**
     * Synchronized with setAudioConfig and destroy, so concurrent callers share a single engine
     * and each gets it with both profiles applied. After destroy, the next call creates a fresh
     * engine.
     */
    private synchronized RtcEngine ensureEngine() {
        if (rtcEngine == null) {
            // The app id is read by resource name, and engine callbacks go to the dispatcher's
            // handler.
            rtcEngine = RtcEngine.create(context, ResourceHelper.getString("agora_app_id"), eventDispatcher.engineEventHandler);
            rtcEngine.setChannelProfile(CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.setAudioProfile(audioScenario.getProfile(), audioScenario.getScenario());
        }
        return rtcEngine;
    }

    public AgoraEventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public RtcEngine getRtcEngine() {
        return ensureEngine();
    }

    public AgoraConfig getConfig() {
        return config;
    }

    public void initEngine() {
        ensureEngine();
    }

    /**
     * 直播频道，开启说话音量提示
     */
    public void prepareEngine() {
        // Sets the channel profile again even on an existing engine, and turns volume reports on
        // at the 200 ms interval.
        ensureEngine().setChannelProfile(CHANNEL_PROFILE_LIVE_BROADCASTING);
        setAudioIndicatorEnabled(true);
    }

    /**
     * 按音频场景、是否开视频、身份和视频尺寸配置引擎
     */
    public void configEngine(AgoraAudioScenario scenario, boolean videoEnabled, int clientRole,
                             VideoEncoderConfiguration.VideoDimensions dimensions) {
        // The scenario is stored before anything touches the engine, so an engine created by the
        // next step already uses it. The role is set last, after the encoder settings.
        setAudioConfig(scenario);
        setVideoEnabled(videoEnabled);
        ensureEngine().setVideoEncoderConfiguration(createEncoderConfiguration(dimensions));
        setClientRole(clientRole);
    }

    public void setupAudio(AgoraAudioScenario scenario, boolean videoEnabled, int clientRole,
                           VideoEncoderConfiguration.VideoDimensions dimensions) {
        configEngine(scenario, videoEnabled, clientRole, dimensions);
    }

    private static VideoEncoderConfiguration createEncoderConfiguration(VideoEncoderConfiguration.VideoDimensions dimensions) {
        // Frame rate, bitrate and orientation mode are fixed; only the dimensions change from call
        // to call.
        return new VideoEncoderConfiguration(dimensions, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
    }

    /**
     * 记下音频场景；引擎已创建时立即生效，否则在创建引擎时生效
     */
    public synchronized void setAudioConfig(AgoraAudioScenario scenario) {
        audioScenario = scenario;
        if (rtcEngine != null) {
            rtcEngine.setAudioProfile(scenario.getProfile(), scenario.getScenario());
        }
    }

    public void joinChannel(final String channel, final String token, final int uid) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                config.channel = channel;
                config.uid = uid;
                // config is updated before the call, so it names this channel even if the join
                // fails; the result code is only logged.
                int result = ensureEngine().joinChannel(token, channel, "", uid);
                Logger.log(TAG, (Object) ("joinChannel " + channel + " uid " + uid + " result " + result));
            }
        });
    }

    public void leaveChannel(final String channel) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no engine there is nothing to leave and none is created for it; the channel
                // record is cleared either way.
                if (rtcEngine != null) {
                    rtcEngine.leaveChannel();
                }
                Logger.log(TAG, (Object) ("leaveChannel " + channel));
                config.channel = null;
            }
        });
    }

    public void leaveChannel() {
        // Reads config.channel on the caller's thread; the value is used only for the log line.
        leaveChannel(config.channel);
    }

    /**
     * Only changes the record; the engine is not touched.
     */
    public void setChannelId(String channel) {
        config.channel = channel;
    }

    /**
     * 离开频道并销毁引擎
     */
    public synchronized void destroy() {
        // Runs on the caller's thread, not the worker. The next ensureEngine call creates a new
        // engine with the stored audio scenario, but settings such as role, video and muting must
        // be applied again.
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            RtcEngine.destroy();
            rtcEngine = null;
        }
        config.channel = null;
    }

    public void enableLastmileTest() {
        ensureEngine().enableLastmileTest();
    }

    public void disableLastmileTest() {
        ensureEngine().disableLastmileTest();
    }

    public void setClientRole(int role) {
        ensureEngine().setClientRole(role);
    }

    public void setMode(int role) {
        setClientRole(role);
    }

    /**
     * 1 切到说话，2 切到只听
     */
    public void switchChannel(int role) {
        setClientRole(role);
    }

    public void setModeWithDimensions(int role, VideoEncoderConfiguration.VideoDimensions dimensions) {
        ensureEngine().setVideoEncoderConfiguration(createEncoderConfiguration(dimensions));
        setClientRole(role);
    }

    /**
     * 房间状态 0（等待中）自由说话，其余状态只听；speakerphone 切换扬声器/听筒
     */
    public void setChannelState(int roomStatus, boolean speakerphone) {
        setClientRole(roomStatus == 0 ? CLIENT_ROLE_BROADCASTER : CLIENT_ROLE_AUDIENCE);
        setSpeakerEnabled(speakerphone);
    }

    public void muteLocalAudio(boolean muted) {
        ensureEngine().muteLocalAudioStream(muted);
    }

    public void setAudioMuted(boolean muted) {
        muteLocalAudio(muted);
    }

    public void enableLocalAudioStream(boolean enabled) {
        // Inverts to the mute flag, so true unmutes the local stream.
        muteLocalAudio(!enabled);
    }

    /**
     * 麦克风采集的开关（与是否推送本地音频流无关）
     */
    public void setMicEnabled(boolean enabled) {
        ensureEngine().enableLocalAudio(enabled);
    }

    public void setLocalAudioEnabled(boolean enabled) {
        setMicEnabled(enabled);
    }

    public void setLocalVoiceEnabled(boolean enabled) {
        setMicEnabled(enabled);
    }

    public void muteAllRemoteAudio(boolean muted) {
        ensureEngine().muteAllRemoteAudioStreams(muted);
    }

    public void setRemoteVoiceEnabled(boolean enabled) {
        muteAllRemoteAudio(!enabled);
    }

    /**
     * 游戏中听到其他人
     */
    public void enableGameAudio(boolean enabled) {
        muteAllRemoteAudio(!enabled);
    }

    /**
     * 等待中自由说话：主播身份并听到其他人
     */
    public void enableFreeTalk(boolean enabled) {
        // One flag drives both steps: true gives role 1 and unmutes remote audio, false gives role
        // 2 and mutes it.
        setClientRole(enabled ? CLIENT_ROLE_BROADCASTER : CLIENT_ROLE_AUDIENCE);
        muteAllRemoteAudio(!enabled);
    }

    public void enableAudio() {
        ensureEngine().enableAudio();
    }

    public void setSpeakerEnabled(boolean enabled) {
        ensureEngine().setEnableSpeakerphone(enabled);
    }

    public void setAudioIndicatorEnabled(boolean enabled) {
        // Only the interval depends on the flag: 200 ms when on, 0 when off.
        ensureEngine().enableAudioVolumeIndication(enabled ? VOLUME_INDICATION_INTERVAL : 0, 3, false);
    }

    public void setVideoEnabled(boolean enabled) {
        if (enabled) {
            ensureEngine().enableVideo();
        } else {
            ensureEngine().disableVideo();
        }
    }

    public void disableVideo() {
        setVideoEnabled(false);
    }

    /**
     * 本地视频流静音（关摄像头画面）
     */
    public void setMuted(boolean muted) {
        ensureEngine().muteLocalVideoStream(muted);
    }

    public void setVideoMuted(boolean muted) {
        setMuted(muted);
    }

    public void setRemoteVisible(boolean visible) {
        ensureEngine().muteAllRemoteVideoStreams(!visible);
    }

    /**
     * 本地画面画到 view 上，null 解除绑定
     */
    public void setLocalView(SurfaceView view) {
        ensureEngine().setupLocalVideo(new VideoCanvas(view, RENDER_MODE_HIDDEN, 0));
    }

    /**
     * 本地画面画到 view 上并开始预览
     */
    public void attachVideoView(SurfaceView view) {
        setLocalView(view);
        ensureEngine().startPreview();
    }

    /**
     * 开始或停止本地预览；停止时 view 为 null 解除绑定
     */
    public void applyState(boolean previewing, SurfaceView view, String channel) {
        Logger.log(TAG, (Object) ("applyState " + previewing + " channel " + channel));
        if (previewing) {
            attachVideoView(view);
        } else {
            // Preview stops before the view is rebound; with a null view this unbinds the local
            // view.
            ensureEngine().stopPreview();
            setLocalView(view);
        }
    }

    /**
     * 停止预览、解除本地画面，并恢复收听远端画面
     */
    public void clearState() {
        applyState(false, null, config.channel);
        // Also unmutes all remote video, which release does not do.
        setRemoteVisible(true);
    }

    /**
     * 按当前音频场景重新配置引擎，打开音频和音量提示
     */
    public void refreshAgora() {
        // Reapplies the stored scenario to an existing engine. If no engine exists, enableAudio
        // creates one with that scenario.
        setAudioConfig(audioScenario);
        enableAudio();
        setAudioIndicatorEnabled(true);
    }

    /**
     * 停止预览并解除本地画面
     */
    public void release() {
        applyState(false, null, config.channel);
    }
}
