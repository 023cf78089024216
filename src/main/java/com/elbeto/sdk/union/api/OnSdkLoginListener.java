/*
 * The game receives the login outcome through AbsSDKPlugin's notify methods, on whichever thread
 * calls them.
 */
package com.elbeto.sdk.union.api;

import com.elbeto.sdk.union.bridge.UserInfo;

/**
 * <p>游戏的登录监听</p>
 */
public interface OnSdkLoginListener {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);
}
