/*
 * Reports user actions as named analytics events, mostly by sending the same data twice: once
 * through StatService as a Properties object and once through MobclickAgent as a Map. Every method
 * reads the application context from AppController.getContext() rather than taking one as an
 * argument, and only reportError checks that context for null. reportPhone hands off to TrackerHub
 * instead of calling either SDK. reportOrderCreate also posts the product to the server through
 * RetrofitClient. Event names and property keys are string literals inside each method, so both
 * SDKs receive the same event name for a given report.
 */
package com.zenmelin.wanya.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.PayBody;
import com.zenmelin.wanya.http.result.MissionResponse;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.bean.IProduct;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Room;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Holds no state, and every member is static, so callers report events without creating an
 * instance.
 */
public class EventTracker {

    /** 注册方式“phone“ */
    public static final String MOBILE = "mobile";
    /** 注册方式“QQ“ */
    public static final String QQ = "qq";
    /** 注册方式“微信“ */
    public static final String WEIXIN = "weixin";

    /** 注册方式: mobile: 手机; qq: QQ; weixin: 微信  */
    @StringDef({
            // Restricts the providerName passed to reportLoginRegister to these three constants;
            // with SOURCE retention the check happens only at build time and leaves nothing at run
            // time.
            MOBILE, QQ, WEIXIN
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceMarker {

    }

    /** ====== 事件KEY ====== **/
    /**
     * 注册事件key
     */
    private static final String EVENT_LOGIN_REGISTER = "event_login_register";

    /**
     * 聊天事件key
     */
    private static final String EVENT_SEND_MESSAGE = "event_send_message";

    /**
     * Sends the throwable to MobclickAgent only, and drops it without reporting when AppController
     * has no context to give.
     */
    public static void reportError(Throwable e) {
        if (AppController.getContext() != null) {
            MobclickAgent.reportError(AppController.getContext(), e);
        }
    }

    /** 注册登录 **/
    public static void reportLoginRegister(@SourceMarker String providerName) {
        Properties properties = new Properties();
        // String.valueOf turns a null provider into the text "null", which keeps setProperty from
        // throwing, because Properties is a Hashtable and rejects null values; the MobclickAgent
        // map below gets the raw value instead.
        properties.setProperty("type", String.valueOf(providerName));
        StatService.trackCustomKVEvent(AppController.getContext(), EVENT_LOGIN_REGISTER, properties);
        MobclickAgent.onEvent(AppController.getContext(), EVENT_LOGIN_REGISTER, Collections.singletonMap("type", providerName));
    }

    /** 发送消息 **/
    public static void reportSendMessage(int type, String message) {
        // StatService gets the type as text, for example 3 becomes "3", while onEventObject below
        // keeps it as a boxed Integer, so MobclickAgent receives a number.
        StatService.trackCustomEvent(AppController.getContext(), EVENT_SEND_MESSAGE, String.valueOf(type));
        MobclickAgent.onEventObject(AppController.getContext(), EVENT_SEND_MESSAGE, Collections.singletonMap("type", type));
    }

    /**
     * Not recorded as a StatService or MobclickAgent event here; TrackerHub makes each of its two
     * trackers record a phone sign-in.
     */
    public static void reportPhone(Context context, String phone) {
        TrackerHub.reportPhoneLogin(context, phone);
    }

    /**
     * Builds the event name from the room's lowercased enum names plus the fixed word "video". A
     * non-single game type g with number type n gives "event_g_n_video_game_start", while SINGLE
     * leaves the game type out and gives "event_n_video_game_start".
     */
    private static void reportGameStart(Room.SRoomInfo roomInfo) {
        String gamType = roomInfo.getGameType().toString().toLowerCase();
        String numType = roomInfo.getNumType().toString().toLowerCase();
        String video = "video";
        String event = "";
        if (roomInfo.getGameType() == Defined.GameType.SINGLE) {
            event = String.format("event_%s_%s_game_start", numType, video);
        } else {
            event = String.format("event_%s_%s_%s_game_start", gamType, numType, video);
        }
        if (!TextUtils.isEmpty(event)) {
            // Both SDKs get a plain event with no properties; the room details live only in the
            // event name.
            StatService.trackCustomEvent(AppController.getContext(), event);
            MobclickAgent.onEvent(AppController.getContext(), event);
        }
    }

    /** 游戏开始事件（仅限房主） */
    public static void reportMasterGameStart(Room.SRoomInfo roomInfo) {
        // yourNumber is treated as a 1-based seat, so 0 means no seat and a number above the
        // player count would index past the list. Both cases return without reporting, as do a
        // null room and a null player list.
        if (roomInfo == null || roomInfo.getYourNumber() == 0 || roomInfo.getPlayersList() == null || roomInfo.getYourNumber() > roomInfo.getPlayersCount()) {
            return;
        }
        // Seat n maps to list index n-1, so yourNumber 3 reads the third player; the event is sent
        // only when that player is the room master, so a client that is not the master sends
        // nothing.
        Room.SRoomInfo.Player player = roomInfo.getPlayersList().get(roomInfo.getYourNumber() - 1);
        if (player != null && player.getMaster()) {
            reportGameStart(roomInfo);
        }
    }

    /**
     * 创建订单
     */
    public static void reportOrderCreate(@NonNull IProduct product) {
        // Properties.put is called directly, so orderType must be non-null or the Hashtable
        // underneath throws; the price and diamond count are turned into strings first.
        Properties properties = new Properties();
        properties.put("order_type", product.orderType);
        properties.put("diamond_price", String.valueOf(product.price));
        properties.put("diamond_count", String.valueOf(product.diamondCount));
        StatService.trackCustomKVEvent(AppController.getContext(), "order_create_click_count", properties);
        // Also reports the order to the app's own server; subscribe() with no callbacks starts the
        // request and discards its result.
        RetrofitClient.api().stat(PayBody.fromProduct(product))
                .subscribe();

        // A separate HashMap with the same three keys and values is built for MobclickAgent,
        // because onEventObject takes a Map rather than Properties.
        Map<String, Object> pro = new HashMap<>();
        pro.put("order_type", product.orderType);
        pro.put("diamond_price", String.valueOf(product.price));
        pro.put("diamond_count", String.valueOf(product.diamondCount));
        MobclickAgent.onEventObject(AppController.getContext(),
                "order_create_click_count", pro);
    }

    /**
     * 订单支付成功
     */
    public static void reportOrderPaySuccess(int totalMoney) {
        // Amounts below 60 are not reported at all; from 60 up, the amount is divided by 10 with
        // integer division, which drops the remainder.
        if (totalMoney < 60) {
            return;
        }
        // Example: totalMoney 125 gives payment 12, so the event carries payment "12" and
        // order_type "_12_yuan"; totalMoney 60 gives "6" and "_6_yuan".
        int payment = totalMoney / 10;
        Properties properties = new Properties();
        properties.put("payment", String.valueOf(payment));
        properties.put("order_type", String.format(Locale.getDefault(),"_%d_yuan", payment));
        StatService.trackCustomKVEvent(AppController.getContext(), "order_pay_success_count", properties);

        Map<String, Object> pro = new HashMap<>();
        pro.put("payment", String.valueOf(payment));
        pro.put("order_type", String.format(Locale.getDefault(), "_%d_yuan", payment));
        MobclickAgent.onEventObject(AppController.getContext(), "order_pay_success_count", pro);
    }

    /**
     * 超时使用
     */
    public static void reportOvertimeUse(String playId, String roomId) {
        // use_type is fixed to "diamond_use", so every call is recorded as that use type; playId
        // and roomId must be non-null for these Properties puts.
        Properties properties = new Properties();
        properties.put("play_id", playId);
        properties.put("room_id", roomId);
        properties.put("use_type", "diamond_use");
        StatService.trackCustomKVEvent(AppController.getContext(), "overtime_use_count", properties);

        // Mirrors the three Properties entries above so that MobclickAgent records the same keys
        // and values.
        Map<String, Object> value = new HashMap<>();
        value.put("play_id", playId);
        value.put("room_id", roomId);
        value.put("use_type", "diamond_use");
        MobclickAgent.onEventObject(AppController.getContext(), "overtime_use_count", value);
    }

    /**
     * Sends a plain event when no extra values are given, or else one "ext" property holding all
     * values joined by Arrays.toString. For example, reportCustomEvent("e", "a", "b") sends ext
     * "[a, b]".
     */
    public static void reportCustomEvent(String event, String... value) {
        Properties properties = null;
        // value is null only when a caller passes an explicit null array; that case and a call
        // with no extra values both take the branch without properties.
        if (value != null && value.length > 0) {
            properties = new Properties();
            properties.setProperty("ext", Arrays.toString(value));
        }

        if (properties == null) {
            StatService.trackCustomEvent(AppController.getContext(), event);
            MobclickAgent.onEvent(AppController.getContext(), event);
        } else {
            StatService.trackCustomKVEvent(AppController.getContext(), event, properties);
            // Arrays.toString is computed again here, so MobclickAgent gets the same "ext" text as
            // the Properties entry.
            MobclickAgent.onEvent(AppController.getContext(), event, Collections.singletonMap("ext", Arrays.toString(value)));
        }
    }

    /**
     * 房间邀请
     */
    public static void reportRoomInvited(String invitedType) {
        // The invite type goes under invite_type to both SDKs unchanged; a null value would make
        // setProperty throw.
        Properties properties = new Properties();
        properties.setProperty("invite_type", invitedType);
        StatService.trackCustomKVEvent(AppController.getContext(), "app_room_invited", properties);
        MobclickAgent.onEvent(AppController.getContext(), "app_room_invited", Collections.singletonMap("invite_type", invitedType));
    }

    /**
     * 房间类型
     */
    public static void reportGameCreate(int gameType, int playerNumber) {
        // Builds room_type as a label for the numeric game type followed by the player count and
        // "人局". Codes 1 to 8 each have a label; any other code gets only the count, so gameType 9
        // with 12 players gives "12人局".
        Properties properties = new Properties();
        StringBuilder builder = new StringBuilder();
        if (gameType == 1) {
            builder.append("单身份");
        } else if (gameType == 2) {
            builder.append("双身份");
        } else if (gameType == 3) {
            builder.append("狼猎局");
        } else if (gameType == 4) {
            builder.append("随机事件场");
        } else if (gameType == 5) {
            builder.append("csi");
        } else if (gameType == 6) {
            builder.append("传情画意");
        } else if (gameType == 7) {
            builder.append("明牌局");
        } else if (gameType == 8) {
            builder.append("语音房");
        }

        // The count is appended for every game type, so gameType 3 with 9 players yields "狼猎局9人局".
        builder.append(String.format(Locale.getDefault(), "%d人局", playerNumber));
        String roomType = builder.toString();
        properties.setProperty("room_type", roomType);
        StatService.trackCustomKVEvent(AppController.getContext(), "app_game_create", properties);
        MobclickAgent.onEvent(AppController.getContext(), "app_game_create", Collections.singletonMap("room_type", roomType));
    }

    /**
     * Sends one event per mission, each carrying that mission's id as task_id, so five missions
     * produce five events in each SDK, and an empty list produces none.
     */
    public static void reportTaskExposure(List<MissionResponse.Mission> missions) {
        for (MissionResponse.Mission mission : missions) {
            Properties properties = new Properties();
            // missionId is converted with String.valueOf here and again for the map below;
            // reportTaskRewarded takes its id as a string already.
            properties.setProperty("task_id", String.valueOf(mission.missionId));
            StatService.trackCustomKVEvent(AppController.getContext(), "task_exposure_number", properties);
            MobclickAgent.onEvent(AppController.getContext(), "task_exposure_number", Collections.singletonMap("task_id", String.valueOf(mission.missionId)));
        }
    }

    /**
     * 任务奖励领取
     */
    public static void reportTaskRewarded(String taskId) {
        Properties properties = new Properties();
        properties.setProperty("task_id", taskId);
        StatService.trackCustomKVEvent(AppController.getContext(), "task_rewared_number", properties);
        MobclickAgent.onEvent(AppController.getContext(), "task_rewared_number", Collections.singletonMap("task_id", taskId));
    }

    /**
     * 首次启动玩家类型
     */
    public static void reportFirstInPlayerType(String type) {
        // The type goes under player_type to both SDKs without any check, so a null type makes
        // setProperty throw.
        Properties properties = new Properties();
        properties.setProperty("player_type", type);
        StatService.trackCustomKVEvent(AppController.getContext(), "first_in_player_type", properties);
        MobclickAgent.onEvent(AppController.getContext(), "first_in_player_type", Collections.singletonMap("player_type", type));
    }

    /**
     * 游戏入口点击数统计
     */
    public static void reportGameGuide(String gameType) {
        Properties properties = new Properties();
        properties.setProperty("game_type", gameType);
        StatService.trackCustomKVEvent(AppController.getContext(), "game_guide_count", properties);
        MobclickAgent.onEvent(AppController.getContext(), "game_guide_count", Collections.singletonMap("game_type", gameType));
    }

    /**
     * 主页按钮点击事件
     */
    public static void reportHomeButtonClick(String buttonName) {
        Properties properties = new Properties();
        properties.setProperty("button_name", buttonName);
        StatService.trackCustomKVEvent(AppController.getContext(), "home_button_click_event", properties);
        MobclickAgent.onEvent(AppController.getContext(), "home_button_click_event", Collections.singletonMap("button_name", buttonName));
    }

    /**
     * Follows the same pattern as the reports above it: one key with the caller's value, sent
     * under a single event name to both SDKs.
     */
    public static void reportInviteUserButton(String eventType) {
        Properties properties = new Properties();
        properties.setProperty("event_type", eventType);
        StatService.trackCustomKVEvent(AppController.getContext(), "invite_user_button_event", properties);
        MobclickAgent.onEvent(AppController.getContext(), "invite_user_button_event", Collections.singletonMap("event_type", eventType));
    }

    public static void reportPhoneLoginClick(String buttonName) {
        Properties properties = new Properties();
        properties.setProperty("button_name", buttonName);
        StatService.trackCustomKVEvent(AppController.getContext(), "phone_login_click_event", properties);
        MobclickAgent.onEvent(AppController.getContext(), "phone_login_click_event", Collections.singletonMap("button_name", buttonName));
    }

    /**
     * The key is button_name, as in reportPhoneLoginClick, but the event name differs, so the two
     * kinds of login click are counted apart.
     */
    public static void reportPfLoginClick(String buttonName) {
        Properties properties = new Properties();
        properties.setProperty("button_name", buttonName);
        StatService.trackCustomKVEvent(AppController.getContext(), "pf_login_click_event", properties);
        MobclickAgent.onEvent(AppController.getContext(), "pf_login_click_event", Collections.singletonMap("button_name", buttonName));
    }

    /**
     * Records the platform chosen for a login under platform_name; reportPfLoginClick covers the
     * button press.
     */
    public static void reportPfLogin(String platformName) {
        Properties properties = new Properties();
        properties.setProperty("platform_name", platformName);
        StatService.trackCustomKVEvent(AppController.getContext(), "pf_login_event", properties);
        MobclickAgent.onEvent(AppController.getContext(), "pf_login_event", Collections.singletonMap("platform_name", platformName));
    }

    /**
     * 语音房房间号上报统计
     */
    public static void reportVoiceRoomNumber(String voiceRoomNumber) {
        // The room number is sent under the key room_id, the same key reportOvertimeUse uses for
        // rooms.
        Properties properties = new Properties();
        properties.setProperty("room_id", voiceRoomNumber);
        StatService.trackCustomKVEvent(AppController.getContext(), "voice_room_number", properties);
        MobclickAgent.onEvent(AppController.getContext(), "voice_room_number", Collections.singletonMap("room_id", voiceRoomNumber));
    }

    /**
     * 语音房被点击的按钮名称
     */
    public static void reportVoiceRoomClick(String buttonName) {
        Properties properties = new Properties();
        properties.setProperty("button_name", buttonName);
        StatService.trackCustomKVEvent(AppController.getContext(), "voice_room_click_event", properties);
        MobclickAgent.onEvent(AppController.getContext(), "voice_room_click_event", Collections.singletonMap("button_name", buttonName));
    }


    /**
     * 被点击的emoji表情名称
     */
    public static void reportEmojiClick(String emojiName) {
        Properties properties = new Properties();
        properties.setProperty("emoji_name", emojiName);
        StatService.trackCustomKVEvent(AppController.getContext(), "emoji_click_event", properties);
        MobclickAgent.onEvent(AppController.getContext(), "emoji_click_event", Collections.singletonMap("emoji_name", emojiName));
    }

    /**
     * 被点击的dou名称
     */
    public static void reportDouClick(String douName) {
        Properties properties = new Properties();
        properties.setProperty("dou_name", douName);
        StatService.trackCustomKVEvent(AppController.getContext(), "dou_click_event", properties);
        MobclickAgent.onEvent(AppController.getContext(), "dou_click_event", Collections.singletonMap("dou_name", douName));
    }

    /**
     * 被点击的Audio名称
     */
    public static void reportAudioClick(String soundName) {
        Properties properties = new Properties();
        properties.setProperty("sound_name", soundName);
        StatService.trackCustomKVEvent(AppController.getContext(), "audio_click_event", properties);
        MobclickAgent.onEvent(AppController.getContext(), "audio_click_event", Collections.singletonMap("sound_name", soundName));
    }

    /**
     * 被点击的内容type
     */
    public static void reportShareTypeClick(String shareType) {
        Properties properties = new Properties();
        properties.setProperty("share_type", shareType);
        StatService.trackCustomKVEvent(AppController.getContext(), "share_type_click_event", properties);
        MobclickAgent.onEvent(AppController.getContext(), "share_type_click_event", Collections.singletonMap("share_type", shareType));
    }

    /**
     * 被点击的按钮名称
     */
    public static void reportKtvClick(String buttonName) {
        Properties properties = new Properties();
        properties.setProperty("button_name", buttonName);
        StatService.trackCustomKVEvent(AppController.getContext(), "ktv_click_event", properties);
        MobclickAgent.onEvent(AppController.getContext(), "ktv_click_event", Collections.singletonMap("button_name", buttonName));
    }

    /**
     * 记录查看其他人的玩家的主页
     */
    public static void reportOtherHomepageEnter(String userId) {
        // StatService gets both the viewed user's id and the current user's id from UserManager;
        // getUserId must return a non-null value here, or setProperty throws.
        Properties properties = new Properties();
        properties.setProperty("other_user_id", userId);
        properties.setProperty("owner_user_id", UserManager.getInstance().getUserId());
        StatService.trackCustomKVEvent(AppController.getContext(), "other_homepage_enter", properties);
        // MobclickAgent receives only the viewed user's id, under user_id rather than
        // other_user_id, so the two SDKs store this event with different keys.
        MobclickAgent.onEvent(AppController.getContext(), "other_homepage_enter", Collections.singletonMap("user_id", userId));
    }

}
