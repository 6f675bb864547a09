/*
 * Lets a login flow report its outcome: validated, failed or cancelled.
 */
package com.zenmelin.wanya.http.b;

import com.zenmelin.wolf.common.protocol.Auth;

/**
 * 登录完成回调接口。
 */
public interface LoginCallback {

    void onLoginValidated(Auth.SValidateLogin login);

    void onLoginError();

    void onLoginCancel();
}
