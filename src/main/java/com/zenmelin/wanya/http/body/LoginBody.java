/*
 * Holds each field a login request may send, each mapped to its JSON key; callers set whichever
 * apply and leave the rest null. toString renders a subset of these fields as text.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

/**
 * 登录body
 */

public class LoginBody {

    @SerializedName("channelid")
    public String channelId;
    @SerializedName("gameid")
    public String gameId;
    @SerializedName("serverid")
    public String serverId;
    @SerializedName("token")
    public String token;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("gender")
    public String gender;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("uid")
    public String uid;
    @SerializedName("loginType")
    public String loginType;
    @SerializedName("os")
    public String os;
    @SerializedName("device")
    public String device;
    @SerializedName("mac")
    public String mac;
    @SerializedName("appChannel")
    public String appChannel;
    @SerializedName("lrsAppId")
    public String lrsAppId;
    @SerializedName("phone")
    public String phone;
    @SerializedName("validateCode")
    public String validateCode;
    @SerializedName("openId")
    public String openId;
    @SerializedName("unionId")
    public String unionId;

    /**
     * Gson keys are case-sensitive, so this channelId key is distinct from channelid above. If two
     * fields declared the same key, Gson would throw when it builds the adapter for this type.
     */
    @SerializedName("channelId")
    public String channelIdAlt;



    @Override
    public String toString() {
        // The text covers channelid through appChannel only; lrsAppId, phone, validateCode,
        // openId, unionId and channelIdAlt never appear in it.
        return "LTLoginBody{" +
                "channelid='" + channelId + '\'' +
                ", gameid='" + gameId + '\'' +
                ", serverid='" + serverId + '\'' +
                ", token='" + token + '\'' +
                ", nickname='" + nickname + '\'' +
                ", gender='" + gender + '\'' +
                ", avatar='" + avatar + '\'' +
                ", uid='" + uid + '\'' +
                ", loginType='" + loginType + '\'' +
                ", os='" + os + '\'' +
                ", device='" + device + '\'' +
                ", mac='" + mac + '\'' +
                ", appChannel='" + appChannel + '\'' +
                '}';
    }
}
