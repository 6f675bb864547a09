package com.zenmelin.wanya.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.protobuf.MessageLite;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.module.game.wolf.WolfGameInfoManager;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;

/**
 * App-wide settings for feedback reports and the game room. The report draft and the room "more"
 * click survive restarts in the "app_config" preferences; the not-in-room flag lives for the
 * process only.
 */
public class AppConfig {

    private static final String KEY_REPORT_DRAFT = "report_draft";
    private static final String KEY_ROOM_MORE_CLICKED = "room_more_clicked";

    private final SharedPreferences prefs;
    /**
     * While set, the next feedback goes without room data; a successful report clears it.
     */
    private boolean notInRoom;

    private AppConfig() {
        prefs = AppController.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static AppConfig getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static AppConfig instance = new AppConfig();
    }

    /**
     * Room.SRoomInfo, Csi.SRoomInfo, Draw.SRoomInfo or Live.SRoomInfo as the protobuf text of
     * its set fields.
     */
    public String buildGameInfo(MessageLite roomInfo) {
        return roomInfo.toString();
    }

    /**
     * The wolf room when one is set, else the voice room; null outside both.
     */
    public String getCurrentGameInfo() {
        if (WolfGameInfoManager.getInstance().getGameInfo() != null) {
            return buildGameInfo(WolfGameInfoManager.getInstance().getGameInfo());
        }
        if (VoiceRoomManager.getInstance().getRoomInfo() != null) {
            return buildGameInfo(VoiceRoomManager.getInstance().getRoomInfo());
        }
        return null;
    }

    /**
     * Content of a report sent without text.
     */
    public String getDefaultContent() {
        return "未填写反馈内容";
    }

    public boolean isNotInRoom() {
        return notInRoom;
    }

    public void setNotInRoom(boolean notInRoom) {
        this.notInRoom = notInRoom;
    }

    /**
     * Empty until saveReportDraft has run.
     */
    public String getReportDraft() {
        return prefs.getString(KEY_REPORT_DRAFT, "");
    }

    public void saveReportDraft(String draft) {
        prefs.edit().putString(KEY_REPORT_DRAFT, draft).apply();
    }

    public boolean isRoomMoreClicked() {
        return prefs.getBoolean(KEY_ROOM_MORE_CLICKED, false);
    }

    public void markRoomMoreClicked() {
        prefs.edit().putBoolean(KEY_ROOM_MORE_CLICKED, true).apply();
    }
}
