/*
 * Static facade over two PreferenceHelper stores, both created by init. "wanya_normal" holds login
 * data and per-user settings, and clear() wipes it. "wanya_keep" holds login and verification
 * limits, punishment time, effect state, the logic server address and the privacy flag, and
 * clear() leaves it alone. init must run before any other method, because until then both fields
 * are null. Each getter and setter pair shares one key string, and the default passed to the
 * getter applies whenever the key has never been written. user_id and the Qiniu token are written
 * with commit variants; all other values use apply variants.
 */
package com.zenmelin.wanya.manager;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.widget.dialog.checkin.WeeklyCheckIn;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.util.HSON;
import com.zenmelin.wolf.common.util.PreferenceHelper;

/**
 * 保存普通的选项
 */

public class ProfileStorageUtil {

    /**
     * Storage that clear() empties.
     */
    private static PreferenceHelper normalStorage;
    /**
     * Storage that outlives clear().
     */
    private static PreferenceHelper keepStorage;

    public static void init(@NonNull Context context) {
        // Uses the application context, so the helpers never hold on to the activity that called
        // init.
        Context applicationContext = context.getApplicationContext();
        normalStorage = new PreferenceHelper(applicationContext, "wanya_normal");
        keepStorage = new PreferenceHelper(applicationContext, "wanya_keep");
    }

    // ---------------------------登录信息相关-----------------------------------------------
    @Keep
    public static User getUser() {
        // Reads back the object setUser stored as HSON JSON under the same key. When nothing is
        // stored, a fresh User is returned, so callers never receive null.
        User user = normalStorage.getObject("user_obj", User.class);
        if (null == user) {
            return new User();
        }
        return user;
    }

    public static void setUser(User user) {
        normalStorage.applyString("user_obj", HSON.toJson(user));
    }

    public static String getUserToken() {
        // Null until setUserToken has been called, and null again after clear().
        return normalStorage.getString("user_token", null);
    }

    public static String getUserAgoraToken() {
        return normalStorage.getString("user_agora_token", null);
    }

    public static void setUserToken(String token) {
        normalStorage.applyString("user_token", token);
    }

    public static void setUserAgoraToken(String token) {
        normalStorage.applyString("user_agora_token", token);
    }

    public static String getUserId() {
        return normalStorage.getString("user_id", null);
    }

    public static void setUserId(String userId) {
        // Written with commitString, unlike the token setters, which use applyString.
        normalStorage.commitString("user_id", userId);
    }

    public static void clear() {
        // Only the normal store is wiped. Limits, punishment time and server settings in the keep
        // store survive. The weekly check-in state is reset along with it.
        normalStorage.clear();
        WeeklyCheckIn.getInstance().reset();
    }

    public static String getUserPhone() {
        return normalStorage.getString("user_phone", null);
    }

    public static void setUserPhone(String phone) {
        normalStorage.applyString("user_phone", phone);
    }

    public static String getQiniuAvatarToken() {
        return normalStorage.getString("qiniu_avatar_token", null);
    }

    public static void setQiniuAvatarToken(String token) {
        normalStorage.commitString("qiniu_avatar_token", token);
    }

    /**
     * 处罚截止时间
     */
    public static void setPunishmentUntilTime(long punishmentUntilTime) {
        // Kept in keepStorage, so clearing the user session does not lift the stored deadline.
        keepStorage.applyLong("PunishmentUntilTime", punishmentUntilTime);
    }

    public static long getPunishmentUntilTime() {
        // 0 when no deadline was ever stored.
        return keepStorage.getLong("PunishmentUntilTime", 0);
    }

    public static void setLoginLimitEndTime(long loginLimitEndTime) {
        keepStorage.applyLong("LoginLimitEndTime", loginLimitEndTime);
    }

    public static long getLoginLimitEndTime() {
        // The login and verification-code limits below follow the same rule: the end times and
        // counts default to 0 and persist across clear().
        return keepStorage.getLong("LoginLimitEndTime", 0);
    }

    public static int getLoginLimitCount() {
        return keepStorage.getInt("LoginLimitCount", 0);
    }

    public static void setLoginLimitCount(int count) {
        keepStorage.applyInt("LoginLimitCount", count);
    }

    public static void setVerificationCodeLimitEndTime(long verificationCodeLimitEndTime) {
        keepStorage.applyLong("VerificationCodeLimitEndTime", verificationCodeLimitEndTime);
    }

    public static long getVerificationCodeLimitEndTime() {
        return keepStorage.getLong("VerificationCodeLimitEndTime", 0);
    }

    public static void setVerificationCodeLimitCount(int count) {
        keepStorage.applyInt("VerificationCodeLimitCount", count);
    }

    public static int getVerificationCodeLimitCount() {
        return keepStorage.getInt("VerificationCodeLimitCount", 0);
    }

    public static int getAgUuid() {
        // Defaults to 0 when unset, and is kept across clear().
        return keepStorage.getInt("ag_uuid", 0);
    }

    public static void setAgUuid(int uuid) {
        keepStorage.applyInt("ag_uuid", uuid);
    }

    public static void setEffectLoaded(boolean loaded) {
        keepStorage.applyBoolean("effect_loaded", loaded);
    }

    public static void setEffectLoadedVersion(String version) {
        keepStorage.applyString("effect_loaded_version", version);
    }

    public static String getEffectLoadedVersion() {
        return keepStorage.getString("effect_loaded_version", null);
    }

    public static boolean isEffectLoaded() {
        // Only records the flag; it is read back separately from the version stored by
        // setEffectLoadedVersion.
        return keepStorage.getBoolean("effect_loaded", false);
    }

    public static void setUserSecretKey(String secretKey) {
        normalStorage.applyString("user_secertKey", secretKey);
    }

    public static String getUserSecretKey() {
        return normalStorage.getString("user_secertKey", null);
    }

    public static void setUserNewFollowCount(int count) {
        normalStorage.applyInt("user_new_follow_count", count);
    }

    public static int getUserNewFollowCount() {
        return normalStorage.getInt("user_new_follow_count", 0);
    }

    public static void setUserCreateRoom(boolean createRoom) {
        normalStorage.applyBoolean("user_create_room", createRoom);
    }

    public static boolean isUserCreateRoom() {
        // Defaults to true, so before any write the user counts as allowed to create a room.
        return normalStorage.getBoolean("user_create_room", true);
    }

    public static void setPressSpeakBtn(boolean pressSpeakBtn) {
        normalStorage.applyBoolean("press_speak_btn", pressSpeakBtn);
    }

    public static boolean isPressSpeakBtn() {
        return normalStorage.getBoolean("press_speak_btn", false);
    }

    public static String getShareImageMd5() {
        // No default is passed here, so the result for a missing key is whatever
        // PreferenceHelper's single-argument getString returns.
        return keepStorage.getString("share_image_md5");
    }

    public static void setShareImageMd5(String md5) {
        keepStorage.applyString("share_image_md5", md5);
    }

    public static void setUserIgnoreVersion(String version) {
        normalStorage.applyString("user_ignore_version", version);
    }

    public static String getUserIgnoreVersion() {
        // Falls back to "1.0.0" when the user has never chosen to ignore a version.
        return normalStorage.getString("user_ignore_version", "1.0.0");
    }

    public static void setUserHasNewVersion(boolean hasNewVersion) {
        normalStorage.applyBoolean("user_has_new_version", hasNewVersion);
    }

    public static boolean isUserHasNewVersion() {
        return normalStorage.getBoolean("user_has_new_version", false);
    }

    public static void setUserLatestVersion(String latestVersion) {
        normalStorage.applyString("user_latest_version", latestVersion);
    }

    public static String getUserLatestVersion() {
        return normalStorage.getString("user_latest_version", null);
    }

    public static void setUserGameBgmEnable(boolean enable) {
        normalStorage.applyBoolean("user_game_bgm_enable", enable);
    }

    public static boolean isUserGameBgmEnable() {
        return normalStorage.getBoolean("user_game_bgm_enable", true);
    }

    public static Defined.GameType getGameType(){
       // -1 marks "never stored". Any stored number, for example 2, is converted back with
       // GameType.valueOf(2).
       int cacheGame = normalStorage.getInt("user_game_type_cache", -1);
        if (cacheGame != -1) {
            return Defined.GameType.valueOf(cacheGame);
        }
        // With no cached value, SINGLE is the default.
        return Defined.GameType.SINGLE;
    }

    public static void setGameType(Defined.GameType gameType){
        // Stores the enum's protocol number, which getGameType turns back into a GameType.
        normalStorage.applyInt("user_game_type_cache", gameType.getNumber());
    }

    public static String getUserLatestGameNo() {
        return normalStorage.getString("user_latest_game_no", null);
    }

    public static void setUserLatestGameNo(String userLatestGameNo) {
        normalStorage.applyString("user_latest_game_no", userLatestGameNo);
    }
    public static void setUserGameRoomVideoEnable(boolean userGameRoomVideoEnable) {
        normalStorage.applyBoolean("user_game_room_video_enable", userGameRoomVideoEnable);
    }

    public static boolean isUserGameRoomVideoEnable() {
        return normalStorage.getBoolean("user_game_room_video_enable", false);
    }

    public static void setUserGameHasFunDoubleThree(boolean funDoubleThree) {
        normalStorage.applyBoolean("user_game_has_fun_double_three", funDoubleThree);
    }

    public static boolean isUserGameHasFunDoubleThree() {
        return normalStorage.getBoolean("user_game_has_fun_double_three", false);
    }

    public static void setUserGameHasFunNineWh(boolean funNineWh) {
        normalStorage.applyBoolean("user_game_has_fun_nine_wh", funNineWh);
    }

    public static boolean isUserGameHasFunNineWh() {
        return normalStorage.getBoolean("user_game_has_fun_nine_wh", false);
    }

    public static void setUserGameHasFunNineRd(boolean funNineRd) {
        normalStorage.applyBoolean("user_game_has_fun_nine_rd", funNineRd);
    }

    public static boolean isUserGameHasFunNineRd() {
        return normalStorage.getBoolean("user_game_has_fun_nine_rd", false);
    }

    public static void setUserGameHasFunDraw(boolean funDraw) {
        normalStorage.applyBoolean("user_game_has_fun_draw", funDraw);
    }

    public static boolean isUserGameHasFunDraw() {
        return normalStorage.getBoolean("user_game_has_fun_draw", false);
    }

    public static void setUserGameHasFunCrime(boolean funCrime) {
        normalStorage.applyBoolean("user_game_has_fun_crime", funCrime);
    }

    public static boolean isUserGameHasFunCrime() {
        return normalStorage.getBoolean("user_game_has_fun_crime", false);
    }

    public static void setUserStateIsNew(boolean stateIsNew) {
        normalStorage.applyBoolean("user_state_is_new", stateIsNew);
    }

    public static boolean isUserStateIsNew() {
        return normalStorage.getBoolean("user_state_is_new", false);
    }

    public static void setUserHasNewEmail(boolean hasNewEmail) {
        normalStorage.applyBoolean("user_has_new_email", hasNewEmail);
    }

    public static boolean isUserHasNewEmail() {
        return normalStorage.getBoolean("user_has_new_email", false);
    }

    public static void setAppSettingsLogicUrl(String appSettingsLogicUrl) {
        keepStorage.applyString("app_settings_logic_url", appSettingsLogicUrl);
    }

    public static String getAppSettingsLogicUrl() {
        // The host string and port 5090 are used only until the settings have been saved once.
        // They live in keepStorage, so clear() does not reset them.
        return keepStorage.getString("app_settings_logic_url", "logic-server.example");
    }

    public static void setAppSettingsLogicPort(int appSettingsLogicPort) {
        keepStorage.applyInt("app_settings_logic_port", appSettingsLogicPort);
    }

    public static int getAppSettingsLogicPort() {
        return keepStorage.getInt("app_settings_logic_port", 5090);
    }

    public static void setUserFoundUpdated(String updated) {
        normalStorage.applyString("user_found_updated", updated);
    }

    public static boolean isFoundUpdatedDifferent(String updated) {
        String storedUpdated = normalStorage.getString("user_found_updated", null);
        // True when nothing has been stored yet or the stored value differs. For example, stored
        // "a" with argument "a" gives false; stored "a" with argument "b" gives true; nothing
        // stored gives true for any argument.
        return storedUpdated == null || !storedUpdated.equals(updated);
    }

    public static void setDiscoverSelectedType(String type) {
        normalStorage.applyString("discover_selected_type", type);
    }

    public static String getDiscoverSelectedType() {
        // Empty string, not null, when no type has been selected.
        return normalStorage.getString("discover_selected_type", "");
    }

    public static void setNewGuideMatch(boolean normalGuideMatch) {
        normalStorage.applyBoolean("new_guide_match", normalGuideMatch);
    }

    public static boolean isNewGuideMatch() {
        return normalStorage.getBoolean("new_guide_match", false);
    }

    public static void setGameChooseFlag(boolean gameChooseFlag) {
        normalStorage.applyBoolean("game_choose_flag", gameChooseFlag);
    }

    public static boolean isGameChooseFlag() {
        return normalStorage.getBoolean("game_choose_flag", false);
    }

    public static void setFirstShowIdentity(boolean first) {
        normalStorage.applyBoolean("first_show_identity", first);
    }

    /**
     * True until the first 明身份 room has been entered.
     */
    public static boolean isFirstShowIdentity() {
        return normalStorage.getBoolean("first_show_identity", true);
    }

    public static void setVrYouOpenedMicrophone(String name, boolean opened) {
        // Only one name is kept at a time, encoded as name + "X_X" + "1" or "-1". For example,
        // ("abc", false) stores "abcX_X-1", and a later call for another name replaces it.
        normalStorage.applyString("vr_you_opened_microphone", name + "X_X" + (opened ? "1" : "-1"));
    }

    public static void clearVrYouOpenedMicrophone() {
        normalStorage.remove("vr_you_opened_microphone");
    }

    /**
     * @return true 打开 ,false 禁止
     */
    public static boolean isVrYouOpenedMicrophone(String name) {
        // Defaults to open. Only when the stored entry's name equals the argument does the stored
        // flag decide. For example, with "abcX_X-1" stored, "abc" gives false and "xyz" gives
        // true. The name must not be null, because equals is called on it.
        boolean isOpen = true;
        String micInfo = normalStorage.getString("vr_you_opened_microphone", null);
        if (micInfo != null) {
            String[] infos = micInfo.split("X_X");
            if (name.equals(infos[0])) {
                isOpen = infos[1].equals("1");
            }
        }
        return isOpen;
    }

    public static void setVrYouOpenedLyric(String name, boolean opened) {
        normalStorage.applyString("vr_you_opened_lyric", name + "X_X" + (opened ? "1" : "-1"));
    }

    public static void clearVrYouOpenedLyric() {
        normalStorage.remove("vr_you_opened_lyric");
    }

    /**
     * @return true 打开 ,false 禁止
     */
    public static boolean isVrYouOpenedLyric(String name) {
        boolean isOpen = true;
        // Uses the same name-plus-flag format as the microphone entry, under its own key, so the
        // two settings are independent.
        String lyricInfo = normalStorage.getString("vr_you_opened_lyric", null);
        if (lyricInfo != null) {
            String[] infos = lyricInfo.split("X_X");
            if (name.equals(infos[0])) {
                isOpen = infos[1].equals("1");
            }
        }
        return isOpen;
    }

    public static void setVolumeValue(int volumeValue) {
        normalStorage.applyInt("volume_value", volumeValue);
    }

    public static int getVolumeValue() {
        // Defaults to 100 when nothing is stored; getAudioValue uses the same default.
        return normalStorage.getInt("volume_value", 100);
    }

    public static void setAudioValue(int audioValue) {
        normalStorage.applyInt("audio_value", audioValue);
    }

    public static int  getAudioValue() {
        return normalStorage.getInt("audio_value", 100);
    }

    public static boolean isAppShowPrivacy() {
        // True until clearAppShowPrivacy writes false. Because it is in keepStorage, clear() does
        // not make the prompt return.
        return keepStorage.getBoolean("app_show_privacy", true);
    }

    public static void clearAppShowPrivacy() {
        keepStorage.applyBoolean("app_show_privacy",false);
    }

    public static void setChatMessageFlag(boolean chatMessageFlag) {
        normalStorage.applyBoolean("chat_message_flag", chatMessageFlag);
    }

    public static boolean isChatMessageFlag() {
        // Both message flags default to true, so they start enabled until the user turns them off.
        return normalStorage.getBoolean("chat_message_flag", true);
    }

    public static void setDynamicMessageFlag(boolean dynamicMessageFlag) {
        normalStorage.applyBoolean("dynamic_message_flag", dynamicMessageFlag);
    }

    public static boolean isDynamicMessageFlag() {
        return normalStorage.getBoolean("dynamic_message_flag", true);
    }

    public static void setDynamicUnReadMessage(int dynamicUnReadMessage) {
        normalStorage.applyInt("dynamic_un_read_message", dynamicUnReadMessage);
    }

    public static int getDynamicUnReadMessage() {
        // 0 when no unread count has been saved.
        return normalStorage.getInt("dynamic_un_read_message", 0);
    }

    public static int getDynamicRecordId() {
        return normalStorage.getInt("dynamic_record_id", 0);
    }

    public static void setDynamicRecordId(int dynamicRecordId) {
        normalStorage.applyInt("dynamic_record_id", dynamicRecordId);
    }
}
