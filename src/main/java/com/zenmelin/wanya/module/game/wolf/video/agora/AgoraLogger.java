/*
 * Writes Agora diagnostics to android.util.Log under the tag Agora, and only after
 * setDebugEnabled(true). logError turns an engine error code into one debug line, and logStats
 * prints the main counters of an RtcStats object. The flag is static, so one call switches logging
 * for every caller in the process.
 */
package com.zenmelin.wanya.module.game.wolf.video.agora;

import android.text.TextUtils;
import android.util.Log;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class AgoraLogger {
    /**
     * Public so that AgoraEventDispatcher logs its warning and connection lines under the same
     * tag.
     */
    public static final String TAG = "Agora";

    /**
     * Starts false, so both logging methods do nothing until setDebugEnabled(true) is called.
     */
    private static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean debugEnabled) {
        AgoraLogger.debugEnabled = debugEnabled;
    }

    /**
     * The message is chosen in three steps. The engine's own description of the code comes first.
     * If that is null or empty, errorMsg is used. The per-case literal is reached only when
     * errorMsg is also null. For example, code 2 with an empty engine description and errorMsg
     * "failed" logs "failed". successMsg is used only for code 0.
     */
    public static void logError(int error, String successMsg, String errorMsg) {
        if (debugEnabled) {
            // Looked up only while debugging is on, so there is no engine call otherwise.
            String errorDescription = RtcEngine.getErrorDescription(error);
            if (TextUtils.isEmpty(errorDescription)) {
                errorDescription = errorMsg;
            }
            // Every listed nonzero code prints non-null text, because its literal backs up both
            // earlier sources.
            switch (error) {
                // Code 0 logs successMsg and ignores any description.
                case 0:
                    Log.d(TAG, successMsg);
                    break;
                case 1:
                    // AgoraEventDispatcher.onError always passes a non-null errorMsg, so for its
                    // calls these literals are never printed.
                    Log.d(TAG, errorDescription == null?"方法调用出错": errorDescription);
                    break;
                case 2:
                    Log.d(TAG, errorDescription == null?"参数出错": errorDescription);
                    break;
                case 3:
                    Log.d(TAG, errorDescription == null?"没有成功初始化": errorDescription);
                    break;
                case 4:
                    Log.d(TAG,  errorDescription == null?"不支持的操作": errorDescription);
                    break;
                case 5:
                    Log.d(TAG, errorDescription == null?"操作被拒绝": errorDescription);
                    break;
                case 6:
                    Log.d(TAG, errorDescription == null?"缓存区设置太小": errorDescription);
                    break;
                case 7:
                    Log.d(TAG, errorDescription == null?"没有初始化成功": errorDescription);
                    break;
                case 9:
                    Log.d(TAG, errorDescription == null?"缺少必要的权限": errorDescription);
                    break;
                case 10:
                    Log.d(TAG, errorDescription == null?"方法超时": errorDescription);
                    break;
                case 11:
                    Log.d(TAG, errorDescription == null?"取消操作": errorDescription);
                    break;
                case 12:
                    Log.d(TAG, errorDescription == null?"调用太频繁，请稍后再试": errorDescription);
                    break;
                case 13:
                    Log.d(TAG, errorDescription == null?"socket绑定失败": errorDescription);
                    break;
                case 14:
                    Log.d(TAG, errorDescription == null?"网络异常": errorDescription);
                    break;
                // Codes 14 and 15 share the same fallback text.
                case 15:
                    Log.d(TAG, errorDescription == null?"网络异常": errorDescription);
                    break;
                case 17:
                    Log.d(TAG, errorDescription == null?"加入频道被拒绝": errorDescription);
                    break;
                case 18:
                    Log.d(TAG, errorDescription == null?"离开频道被拒绝": errorDescription);
                    break;
                case 19:
                    Log.d(TAG, errorDescription == null?"已经在使用中": errorDescription);
                    break;
                case 101:
                    Log.d(TAG, errorDescription == null?"AppId不正确": errorDescription);
                    break;
                case 102:
                    Log.d(TAG, errorDescription == null?"频道名称错误": errorDescription);
                    break;
                case 111:
                    Log.d(TAG, errorDescription == null?"网络连接异常": errorDescription);
                    break;
                case 112:
                    Log.d(TAG, errorDescription == null?"连接丢失": errorDescription);
                    break;
                case 113:
                    Log.d(TAG, errorDescription == null?"不再频道内": errorDescription);
                    break;
                case 114:
                    Log.d(TAG, errorDescription == null?"尺寸太大": errorDescription);
                    break;
                case 115:
                    Log.d(TAG, errorDescription == null?"被限制": errorDescription);
                    break;
                case 116:
                    Log.d(TAG, errorDescription == null?"数据流过多": errorDescription);
                    break;
                case 120:
                    Log.d(TAG, errorDescription == null?"解码错误": errorDescription);
                    break;
                case 1001:
                    Log.d(TAG,  errorDescription == null?"音频设备加载失败": errorDescription);
                    break;
                case 1002:
                    Log.d(TAG, errorDescription == null?"ERR_START_CALL": errorDescription);
                    break;
                case 1003:
                    Log.d(TAG, errorDescription == null?"摄像头打开失败": errorDescription);
                    break;
                case 1004:
                    Log.d(TAG, errorDescription == null?"视频渲染出错": errorDescription);
                    break;
                case 1005:
                    Log.d(TAG, errorDescription == null?"程序出错::ERR_ADM_GENERAL_ERROR": errorDescription);
                    break;
                case 1006:
                    Log.d(TAG, errorDescription == null?"程序资源错误::ERR_ADM_JAVA_RESOURCE": errorDescription);
                    break;
                case 1007:
                    Log.d(TAG, errorDescription == null?"ERR_ADM_SAMPLE_RATE": errorDescription);
                    break;
                case 1008:
                    Log.d(TAG, errorDescription == null?"ERR_ADM_INIT_PLAYOUT": errorDescription);
                    break;
                case 1009:
                    Log.d(TAG, errorDescription == null?"ERR_ADM_START_PLAYOUT": errorDescription);
                    break;
                case 1010:
                    Log.d(TAG, errorDescription == null?"ERR_ADM_STOP_PLAYOUT": errorDescription);
                    break;
                case 1011:
                    Log.d(TAG, errorDescription == null?"ERR_ADM_INIT_RECORDING": errorDescription);
                    break;
                case 1012:
                    Log.d(TAG, errorDescription == null?"ERR_ADM_START_RECORDING": errorDescription);
                    break;
                case 1013:
                    Log.d(TAG, errorDescription == null?"ERR_ADM_STOP_RECORDING": errorDescription);
                    break;
                case 1015:
                    Log.d(TAG, errorDescription == null?"ERR_ADM_RUNTIME_PLAYOUT_ERROR": errorDescription);
                    break;
                case 1017:
                    Log.d(TAG, errorDescription == null?"ERR_ADM_RUNTIME_RECORDING_ERROR": errorDescription);
                    break;
                case 1018:
                    Log.d(TAG, errorDescription == null?"ERR_ADM_RECORD_AUDIO_FAILED": errorDescription);
                    break;
                case 1022:
                    Log.d(TAG, errorDescription == null?"ERR_ADM_INIT_LOOPBACK": errorDescription);
                    break;
                case 1023:
                    Log.d(TAG, errorDescription == null?"ERR_ADM_START_LOOPBACK": errorDescription);
                    break;
                case 1030:
                    Log.d(TAG,  errorDescription == null?"ERR_AUDIO_BT_SCO_FAILED": errorDescription);
                    break;
                case 1501:
                    Log.d(TAG,  errorDescription == null?"ERR_VDM_CAMERA_NOT_AUTHORIZED": errorDescription);
                    break;
                // Codes without a case, such as 8, 16 or 1014, log nothing even if the engine has
                // a description for them.
                default:
                    break;
            }
        }
    }

    /**
     * Returns without output for null stats as well as when debugging is off. Otherwise it prints
     * one line with total duration, byte counts, kbit rates overall and split into audio and
     * video, user count and CPU usage.
     */
    public static void logStats(IRtcEngineEventHandler.RtcStats stats) {
        if (!debugEnabled || stats == null) return;
        Log.d(TAG, "RtcStats::{totalDuration=" + stats.totalDuration + ", txBytes=" + stats.txBytes + ", rxBytes=" + stats.rxBytes + ", txKBitRate=" + stats.txKBitRate + ", rxKBitRate=" + stats.rxKBitRate + ", txAudioKBitRate=" + stats.txAudioKBitRate + ", rxAudioKBitRate=" + stats.rxAudioKBitRate + ", txVideoKBitRate=" + stats.txVideoKBitRate + ", rxVideoKBitRate=" + stats.rxVideoKBitRate + ", users=" + stats.users + ", cpuTotalUsage=" + stats.cpuTotalUsage + ", cpuAppUsage=" + stats.cpuAppUsage + "}");
    }
}
