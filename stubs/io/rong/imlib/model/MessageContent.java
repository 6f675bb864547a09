/* Stand-in for RongCloud IM's MessageContent (stubs/): small working replacement, the base of the message bodies the in-memory client stores and delivers. */
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
