/*
 * Builds feedback requests, and every factory attaches the device model and network environment
 * from DeviceInfo. The create variants differ in which room type they hand to AppConfig's
 * buildGameInfo overloads to fill gameInfo, and in whether photos are included. createDefault
 * instead uses a fixed feed type and AppConfig's current game info.
 */
package com.zenmelin.wanya.http.body;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.protocol.Draw;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wanya.util.AppConfig;
import com.zenmelin.wanya.util.DeviceInfo;

import java.util.List;

public class ReportBody {

    @SerializedName("feedType")
    public int feedType;
    @SerializedName("content")
    public String content;
    @SerializedName("model")
    public String model;
    @SerializedName("netEnv")
    public String netEnv;
    @SerializedName("gameInfo")
    public String gameInfo;

    /**
     * Only createWithPhotos fills this list; in every other factory it stays null.
     */
    @SerializedName("photos")
    public List<String> photos;

    public static ReportBody create(int feedType, String content) {
        ReportBody body = new ReportBody();
        body.feedType = feedType;
        body.content = content;
        body.model = DeviceInfo.getModel();
        body.netEnv = DeviceInfo.getNetEnv();
        return body;
    }

    /**
     * When roomInfo is null, gameInfo stays null, so under Gson's default settings the key is
     * omitted rather than sent empty. The Csi, Draw and Live variants below behave the same way.
     */
    public static ReportBody createWithRoom(int feedType, String content, Room.SRoomInfo roomInfo) {
        ReportBody body = new ReportBody();
        body.feedType = feedType;
        body.content = content;
        body.model = DeviceInfo.getModel();
        body.netEnv = DeviceInfo.getNetEnv();
        if (roomInfo != null) {
            body.gameInfo = AppConfig.getInstance().buildGameInfo(roomInfo);
        }
        return body;
    }

    public static ReportBody createWithCsiRoom(int feedType, String content, Csi.SRoomInfo roomInfo) {
        ReportBody body = new ReportBody();
        body.feedType = feedType;
        body.content = content;
        body.model = DeviceInfo.getModel();
        body.netEnv = DeviceInfo.getNetEnv();
        if (roomInfo != null) {
            body.gameInfo = AppConfig.getInstance().buildGameInfo(roomInfo);
        }
        return body;
    }

    public static ReportBody createWithDraw(int feedType, String content, Draw.SRoomInfo roomInfo) {
        ReportBody body = new ReportBody();
        body.feedType = feedType;
        body.content = content;
        body.model = DeviceInfo.getModel();
        body.netEnv = DeviceInfo.getNetEnv();
        if (roomInfo != null) {
            body.gameInfo = AppConfig.getInstance().buildGameInfo(roomInfo);
        }
        return body;
    }

    public static ReportBody createDefault(String content) {
        ReportBody body = new ReportBody();
        // This factory uses the fixed feed type 1024 whatever the caller wants.
        body.feedType = 1024;
        // TextUtils.isEmpty is true for both null and "", so either one falls back to AppConfig's
        // default content.
        if (TextUtils.isEmpty(content)){
            body.content = AppConfig.getInstance().getDefaultContent();
        } else {
            body.content = content;
        }
        body.model = DeviceInfo.getModel();
        body.netEnv = DeviceInfo.getNetEnv();
        // Unlike the other factories, gameInfo here comes from AppConfig's current state, with no
        // room object passed in.
        body.gameInfo = AppConfig.getInstance().getCurrentGameInfo();
        return body;
    }

    public static ReportBody createWithPhotos(int feedType, String content, List<String> pics, Live.SRoomInfo gameInfo) {
        ReportBody body = new ReportBody();
        body.feedType = feedType;
        body.content = content;
        // Stores the caller's list reference, not a copy.
        body.photos = pics;
        body.model = DeviceInfo.getModel();
        body.netEnv = DeviceInfo.getNetEnv();
        if (gameInfo != null) {
            body.gameInfo = AppConfig.getInstance().buildGameInfo(gameInfo);
        }
        return body;
    }
}
