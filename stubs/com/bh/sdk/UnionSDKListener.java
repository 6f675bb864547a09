/* Stand-in for the LT union SDK's UnionSDKListener (stubs/): plain stand-in; the result callbacks
   the app implements. */
package com.bh.sdk;

public interface UnionSDKListener {

    void LTUnionSDKInitCallBack(int status, String message);

    void LTUnionSDKLoginCallBack(int code, String message, LTEntity entity);

    void LTUnionSDKPayCallBack(int status, String message);

    void LTUnionSDKLogoutCallBack(int status, String message);

    void LTUnionSDKExitgameCallBack(int status, String message);
}
