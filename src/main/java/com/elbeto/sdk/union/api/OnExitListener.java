/*
 * Handed to each AbsSDKPlugin.exit call rather than set once like the other game listeners.
 */
package com.elbeto.sdk.union.api;

/**
 * <p>游戏的退出监听：渠道退出后回调</p>
 */
public interface OnExitListener {

    void onSdkExit();
}
