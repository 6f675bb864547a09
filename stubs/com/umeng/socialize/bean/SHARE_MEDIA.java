/* Stand-in for Umeng share's SHARE_MEDIA (stubs/): plain stand-in; the platforms the app names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
