/*
 * Builds share messages that may carry pictures and a reference to the room the user is in.
 * Picture lists are flattened into one comma-terminated string. Room details come from the wolf,
 * draw, crime or voice manager singletons, chosen either by the top activity on ActivityStack or
 * by an explicit gameKind. Fields a factory leaves alone stay null or 0, and int fields such as
 * cType, gameType and numType are still sent as 0.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.module.game.crime.CrimeGameManager;
import com.zenmelin.wanya.module.game.crime.CrimeMainActivity;
import com.zenmelin.wanya.module.game.draw.DrawGameManager;
import com.zenmelin.wanya.module.game.draw.DrawMainActivity;
import com.zenmelin.wanya.module.game.wolf.WFKillMainActivity;
import com.zenmelin.wanya.module.game.wolf.WolfGameInfoManager;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.ui.VoiceRoomMainActivity;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.protocol.Draw;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Room;

import java.util.List;

public class ShareRoomBody {

    @SerializedName("toUid")
    public String toUid;
    @SerializedName("cType")
    public int cType;
    @SerializedName("type")
    public int type;
    @SerializedName("subType")
    public int subType;
    @SerializedName("roomNo")
    public String roomNo;
    @SerializedName("gameType")
    public int gameType;
    @SerializedName("numType")
    public int numType;
    @SerializedName("msgId")
    public String msgId;
    @SerializedName("desc")
    public String desc;
    @SerializedName("pics")
    public String pics;
    @SerializedName("content")
    public String content;

    /**
     * Room data is attached only when the top activity is one of the three game screens and its
     * manager returns room info. Otherwise roomNo stays null and gameType and numType stay 0.
     */
    public static ShareRoomBody createForUser(String toUid, int type) {
        ShareRoomBody body = new ShareRoomBody();
        body.toUid = toUid;
        body.type = type;
        if (ActivityStack.getInstance().getTopBaseActivity() instanceof WFKillMainActivity) {
            Room.SRoomInfo roomInfo = WolfGameInfoManager.getInstance().getGameInfo();
            if (roomInfo != null) {
                body.roomNo = roomInfo.getRoomNo();
                // Wolf rooms report the numeric values of the room's own game type and num type.
                // The draw and crime branches use the fixed pairs 6/4 and 5/4.
                body.gameType = roomInfo.getGameType().getNumber();
                body.numType = roomInfo.getNumType().getNumber();
            }
        } else if (ActivityStack.getInstance().getTopBaseActivity() instanceof DrawMainActivity) {
            Draw.SRoomInfo roomInfo = DrawGameManager.getInstance().getRoomInfo();
            if (roomInfo != null) {
                body.roomNo = roomInfo.getRoomNo();
                body.gameType = 6;
                body.numType = 4;
            }
        } else if (ActivityStack.getInstance().getTopBaseActivity() instanceof CrimeMainActivity) {
            Csi.SRoomInfo roomInfo = CrimeGameManager.getInstance().getRoomInfo();
            if (roomInfo != null) {
                body.roomNo = roomInfo.getRoomNo();
                body.gameType = 5;
                body.numType = 4;
            }
        }
        return body;
    }

    public static ShareRoomBody createWithPics(int type, String content, List<String> pics) {
        ShareRoomBody body = new ShareRoomBody();
        // Each picture is followed by a comma, so [a, b] becomes "a,b," and an empty list gives
        // "". A null list throws NullPointerException in the loop.
        StringBuilder sb = new StringBuilder();
        for (String pic : pics) {
            sb.append(pic);
            sb.append(",");
        }
        body.type = type;
        body.content = content;
        body.pics = sb.toString();
        // Only the voice room is checked here. roomNo comes from the nested room object, gameType
        // is fixed at 8, and numType is left at 0.
        if (ActivityStack.getInstance().getTopBaseActivity() instanceof VoiceRoomMainActivity) {
            Live.SRoomInfo sRoomInfo = VoiceRoomManager.getInstance().getRoomInfo();
            if (sRoomInfo != null) {
                body.roomNo = sRoomInfo.getRoom().getRoomNo();
                body.gameType = 8;
            }
        }
        return body;
    }

    /**
     * Plain share with no pictures and no room lookup; pics and roomNo stay null.
     */
    public static ShareRoomBody createWithSubType(String toUid, int type, int subType, String desc) {
        ShareRoomBody body = new ShareRoomBody();
        body.toUid = toUid;
        body.type = type;
        body.subType = subType;
        body.desc = desc;
        return body;
    }

    /**
     * Joins pictures with the same trailing commas as createWithPics but does no room lookup.
     */
    public static ShareRoomBody createWithSubTypeAndPics(String toUid, int type, int subType, String desc, List<String> pics) {
        ShareRoomBody body = new ShareRoomBody();
        StringBuilder sb = new StringBuilder();
        for (String pic : pics) {
            sb.append(pic);
            sb.append(",");
        }
        body.toUid = toUid;
        body.type = type;
        body.subType = subType;
        body.desc = desc;
        body.pics = sb.toString();
        return body;
    }

    // gameKind: 1 wolf room, 2 draw room, 3 crime room; other values attach no room.
    public static ShareRoomBody createForGame(String toUid, int type, int subType, String desc, List<String> pics, int gameKind) {
        ShareRoomBody body = new ShareRoomBody();
        StringBuilder sb = new StringBuilder();
        for (String pic : pics) {
            sb.append(pic);
            sb.append(",");
        }
        body.toUid = toUid;
        body.type = type;
        body.subType = subType;
        body.desc = desc;
        body.pics = sb.toString();
        // Mirrors the branches of createForUser but selects by gameKind, so the top activity plays
        // no part. Each branch still reads its manager for room info and skips the room when that
        // info is null.
        if (gameKind == 1) {
            Room.SRoomInfo roomInfo = WolfGameInfoManager.getInstance().getGameInfo();
            if (roomInfo != null) {
                body.roomNo = roomInfo.getRoomNo();
                body.gameType = roomInfo.getGameType().getNumber();
                body.numType = roomInfo.getNumType().getNumber();
            }
        } else if (gameKind == 2) {
            Draw.SRoomInfo roomInfo = DrawGameManager.getInstance().getRoomInfo();
            if (roomInfo != null) {
                body.roomNo = roomInfo.getRoomNo();
                body.gameType = 6;
                body.numType = 4;
            }
        } else if (gameKind == 3) {
            Csi.SRoomInfo roomInfo = CrimeGameManager.getInstance().getRoomInfo();
            if (roomInfo != null) {
                body.roomNo = roomInfo.getRoomNo();
                body.gameType = 5;
                body.numType = 4;
            }
        }
        return body;
    }

    /**
     * This is the only factory that sets cType and msgId; toUid is left null and no room lookup
     * happens.
     */
    public static ShareRoomBody createWithCType(int cType, int type, int subType, String msgId, String desc, List<String> pics) {
        ShareRoomBody body = new ShareRoomBody();
        StringBuilder sb = new StringBuilder();
        for (String pic : pics) {
            sb.append(pic);
            sb.append(",");
        }
        body.cType = cType;
        body.type = type;
        body.subType = subType;
        body.msgId = msgId;
        body.desc = desc;
        body.pics = sb.toString();
        return body;
    }
}
