/* Stand-in for Umeng share's UMShareConfig (stubs/): plain stand-in; the setting is accepted and has
   no effect, since sign-in is not available here. */
package com.umeng.socialize;

public class UMShareConfig {

    public void isNeedAuthOnGetUserInfo(boolean needAuth) {
    }
}
