/*
 * Plug-ins read this through getOnSdkLogoutListener rather than a notify method, so each plug-in
 * decides what happens when it is null.
 */
package com.elbeto.sdk.union.api;

/**
 * <p>游戏的登出监听</p>
 */
public interface OnSdkLogoutListener {

    void onLogout(String msg);
}
