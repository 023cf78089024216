/*
 * Keeps a cancelled payment apart from a failed one; only a failure carries a message.
 */
package com.elbeto.sdk.union.api;

/**
 * <p>游戏的支付监听</p>
 */
public interface OnSdkPayListener {

    void onPaySuccess();

    void onPayFailed(String msg);

    void onPayCancel();
}
