/*
 * Holds a login reply as Gson reads it: the server address, access and secret tokens, the user,
 * their stat record and bag, an Agora token, several guide and setup flags, and a step value.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.basic.bean.UserBag;
import com.zenmelin.wanya.module.basic.bean.UserRecord;

public class LoginResult {

    /** 服务器地址 */
    @SerializedName("server")
    public String server;

    /**
     * This is the token handed back once login succeeds; Gson leaves it null if the reply omits
     * the key.
     */
    @SerializedName("accessToken")
    public String accessToken;       // 登录成功后的AccessToken

    /**
     * The JSON key is spelled "secertKey" and Gson matches it literally, so the annotation must
     * keep that spelling even though the field is named secretKey.
     */
    @SerializedName("secertKey")
    public String secretKey;        // 服务端返回的sk

    /** 用户信息 */
    @SerializedName("user")
    public User user;

    /** 用户状态记录 */
    @SerializedName("userStat")
    public UserRecord userStat;

    /** 用户背包  */
    @SerializedName("bagPack")
    public UserBag bagPack;


    /** 是否新用户 */
    @SerializedName("newUser")
    public boolean newUser;

    /** 引导标记 */
    @SerializedName("guideR")
    public boolean guideR;

    /** 引导标记 */
    @SerializedName("guideWh")
    public boolean guideWh;

    /** 引导标记 */
    @SerializedName("guideD3")
    public boolean guideD3;

    /** 引导标记 */
    @SerializedName("guideDraw")
    public boolean guideDraw;

    /** 声网token */
    @SerializedName("agoraToken")
    public String agoraToken;

    /** 步骤值 */
    @SerializedName("singleStep")
    public int singleStep;

    /** 是否需要设置头像 */
    @SerializedName("needAvatar")
    public boolean needAvatar;

}
