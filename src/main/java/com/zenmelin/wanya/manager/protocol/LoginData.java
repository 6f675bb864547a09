package com.zenmelin.wanya.manager.protocol;

/**
 * The LT union SDK's login result, copied field by field from its LTEntity (toLoginData).
 */
public class LoginData {

    public String uid;
    public String token;
    public String channelId;
    public String gameId;
    public String ext;
    public String nickname;
    public String sex;
    public String headImg;
    public String loginType;
}
