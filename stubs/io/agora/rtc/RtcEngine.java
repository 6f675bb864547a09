/* Stand-in for Agora's RtcEngine (stubs/): plain stand-in; no audio, video or network. Calls the event handler back (on its own thread, in order) as a channel with
   only this user would: join/leave/role change, lastmile result "unknown" (0), audio-mixing states 710 playing, 711 paused, 712 resumed, 713 stopped, 714 error (701: file cannot be opened). Other calls return 0. */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Keeps channel, uid, role and mixing state on the one shared instance and delivers each callback
 * on a single daemon thread to whichever handler is current when it runs; unlike Agora,
 * onRtcStats, onNetworkQuality and remote-user callbacks never arrive while joined.
 */
public class RtcEngine {
    private static final int ROLE_AUDIENCE = 2;
    private static final int MIXING_IDLE = 0;
    private static final int MIXING_PLAYING = 710;
    private static final int MIXING_PAUSED = 711;

    private static RtcEngine instance;

    private final ExecutorService events = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "rtc-events");
            thread.setDaemon(true);
            return thread;
        }
    });
    private volatile IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinedAt;
    private int role = ROLE_AUDIENCE;
    private int mixingState = MIXING_IDLE;
    private int mixingPosition;
    private final IAudioEffectManager effects = new IAudioEffectManager() {
        @Override
        public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
            return 0;
        }

        @Override
        public int stopEffect(int soundId) {
            return 0;
        }
    };

    private RtcEngine() {
    }

    /** The one engine of the process; a later create only swaps the handler. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (instance == null) {
            instance = new RtcEngine();
        }
        instance.handler = handler;
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.events.shutdown();
            instance = null;
        }
    }

    /** No descriptions: callers use their own text. */
    public static String getErrorDescription(int error) {
        return "";
    }

    /** A surface that stays empty. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** uid 0 gets a random one; -17 while already in a channel. */
    public synchronized int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        // The token is ignored, so joining succeeds without the server check Agora makes on it.
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        if (channel != null) {
            return -17;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        joinedAt = System.currentTimeMillis();
        final int joinedUid = uid;
        emit(new Event() {
            @Override
            void fire(IRtcEngineEventHandler h) {
                h.onJoinChannelSuccess(channelName, joinedUid, (int) (System.currentTimeMillis() - joinedAt));
            }
        });
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        // Only totalDuration and users are filled; Agora's leave stats also carry traffic,
        // bitrates and CPU usage, which stay zero here.
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        stats.users = 1;
        channel = null;
        emit(new Event() {
            @Override
            void fire(IRtcEngineEventHandler h) {
                h.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    /** 1 broadcaster, 2 audience; onClientRoleChanged while in a channel. */
    public synchronized int setClientRole(final int newRole) {
        final int oldRole = role;
        role = newRole;
        if (channel != null && oldRole != newRole) {
            emit(new Event() {
                @Override
                void fire(IRtcEngineEventHandler h) {
                    h.onClientRoleChanged(oldRole, newRole);
                }
            });
        }
        return 0;
    }

    /** The result arrives as onLastmileQuality(0): quality unknown, nothing was measured. */
    public int enableLastmileTest() {
        emit(new Event() {
            @Override
            void fire(IRtcEngineEventHandler h) {
                h.onLastmileQuality(0);
            }
        });
        return 0;
    }

    public int disableLastmileTest() {
        return 0;
    }

    /** URLs, "/assets/…" and existing files start (710); anything else fails (714, 701). */
    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        // Paths under /assets/ and URLs pass without any check that they exist, and loopback,
        // replace and cycle are ignored; nothing plays, so unlike Agora no 713 follows when a file
        // would end.
        boolean readable = filePath != null && (filePath.startsWith("http://") || filePath.startsWith("https://")
                || filePath.startsWith("/assets/") || new File(filePath).isFile());
        if (!readable) {
            mixingState = MIXING_IDLE;
            mixingEvent(714, 701);
            return 0;
        }
        mixingState = MIXING_PLAYING;
        mixingPosition = 0;
        mixingEvent(710, 0);
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        if (mixingState == MIXING_PLAYING) {
            mixingState = MIXING_PAUSED;
            mixingEvent(711, 0);
        }
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        if (mixingState == MIXING_PAUSED) {
            mixingState = MIXING_PLAYING;
            mixingEvent(712, 0);
        }
        return 0;
    }

    public synchronized int stopAudioMixing() {
        if (mixingState != MIXING_IDLE) {
            mixingState = MIXING_IDLE;
            mixingPosition = 0;
            mixingEvent(713, 0);
        }
        return 0;
    }

    /** Milliseconds; 0, nothing is decoded. */
    public int getAudioMixingDuration() {
        return 0;
    }

    /** Milliseconds; the position last set (playback does not advance). */
    public synchronized int getAudioMixingCurrentPosition() {
        return mixingState == MIXING_IDLE ? 0 : mixingPosition;
    }

    public synchronized int setAudioMixingPosition(int pos) {
        mixingPosition = pos;
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return 0;
    }

    public IAudioEffectManager getAudioEffectManager() {
        return effects;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int disableAudio() {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    /** No reports follow: there is no audio. */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    private abstract static class Event {
        abstract void fire(IRtcEngineEventHandler h);
    }

    private void mixingEvent(final int state, final int errorCode) {
        emit(new Event() {
            @Override
            void fire(IRtcEngineEventHandler h) {
                h.onAudioMixingStateChanged(state, errorCode);
            }
        });
    }

    private void emit(final Event event) {
        if (events.isShutdown()) {
            return;
        }
        events.execute(new Runnable() {
            @Override
            public void run() {
                IRtcEngineEventHandler h = handler;
                if (h != null) {
                    event.fire(h);
                }
            }
        });
    }
}
