/* Stand-in for the LT union SDK's LTEntity (stubs/): plain stand-in; the login result the app reads
   (the stand-in SDK never produces one; the app also restores it from JSON). */
package com.bh.sdk;

public class LTEntity {

    private String uid;
    private String token;
    private String channelid;
    private String gameid;
    private String ext;
    private String nickname;
    private String sex;
    private String headimg;
    private String logintype;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getChannelid() {
        return channelid;
    }

    public String getGameid() {
        return gameid;
    }

    public String getExt() {
        return ext;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getLogintype() {
        return logintype;
    }
}
