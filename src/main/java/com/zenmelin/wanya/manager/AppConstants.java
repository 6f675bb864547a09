package com.zenmelin.wanya.manager;

import com.zenmelin.wanya.BuildConfig;
import com.zenmelin.wanya.module.home.model.GameStageInfo;
import com.zenmelin.wanya.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide constants: build flags, env-prefixed keys, report reasons and fixed texts.
 */
public class AppConstants {

    /**
     * True while SettingsActivity exists; it sets and resets the flag itself.
     */
    public static boolean initialized;

    private AppConstants() {}

    public static boolean isDebugBuild() {
        return BuildConfig.DEBUG;
    }

    /**
     * Prefixes a key with the build's env, the same way as the push alias: "123" gives
     * "prod_123". Chat ids are built this way.
     */
    public static String buildEnvKey(String key) {
        return AppHelper.prefixWithEnv(key);
    }

    /**
     * Reverses buildEnvKey: "prod_123" gives "123". A key without exactly one "_" comes back
     * unchanged.
     */
    public static String stripEnvPrefix(String key) {
        String[] split = key.split("_");
        if (split.length == 2) {
            return split[1];
        }
        return key;
    }

    public static String getNetworkErrorText() {
        return "网络连接失败，请检查网络设置";
    }

    /*
     * Report reasons, one row per reason: {label, code}. The code is parsed as an int on submit;
     * the last row is "其他" with code 99, which asks for a description. The codes share one
     * range with the voice-room report (LiveRoomReportActivity).
     */

    // 动态、评论举报
    public static String[][] getPostReportReasons() {
        return new String[][]{{"人身攻击", "7"},
                              {"推销广告", "8"},
                              {"淫秽色情", "9"},
                              {"抄袭侵权", "10"},
                              {"政治敏感", "11"},
                              {"其他", "99"}};
    }

    // 房间举报
    public static String[][] getRoomReportReasons() {
        return new String[][]{{"人身攻击", "7"},
                              {"推销广告", "8"},
                              {"淫秽色情", "9"},
                              {"抄袭侵权", "10"},
                              {"政治敏感", "11"},
                              {"索要礼物", "12"},
                              {"房主挂机", "13"},
                              {"其他", "99"}};
    }

    // 用户举报
    public static String[][] getUserReportReasons() {
        return new String[][]{{"人身攻击", "7"},
                              {"推销广告", "8"},
                              {"淫秽色情", "9"},
                              {"政治敏感", "11"},
                              {"其他", "99"}};
    }

    /*
     * 狼人杀场次 {gameType, 人数}: the home screen's 娱乐 and 标准 buttons list one group each, the
     * create dialog lists both. Each call gives new items, since the lock schedule writes into them.
     */

    // 娱乐模式：双身份、狼猎场、随机事件、单身份明牌局
    public static List<GameStageInfo> getHomeFeatureList() {
        List<GameStageInfo> list = new ArrayList<>();
        list.add(new GameStageInfo(0, 2, 3));
        list.add(new GameStageInfo(0, 2, 6));
        list.add(new GameStageInfo(0, 3, 9));
        list.add(new GameStageInfo(0, 4, 9));
        list.add(new GameStageInfo(0, 7, 6));
        return list;
    }

    // 标准模式：6、9、12人场
    public static List<GameStageInfo> getVipOptionList() {
        List<GameStageInfo> list = new ArrayList<>();
        list.add(new GameStageInfo(0, 1, 6));
        list.add(new GameStageInfo(0, 1, 9));
        list.add(new GameStageInfo(0, 1, 12));
        return list;
    }

    public static List<GameStageInfo> getAllOptionList() {
        List<GameStageInfo> list = getVipOptionList();
        list.addAll(getHomeFeatureList());
        return list;
    }
}
