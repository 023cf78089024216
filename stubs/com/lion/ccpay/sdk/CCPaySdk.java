// Stand-in for the channel's own SDK (com.lion.*), which no registry serves: only what the plug-in calls.
// Its sign-in and billing are not rebuilt: a guest signs in, and a payment answers unpaid.
package com.lion.ccpay.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lion.ccpay.bean.PlayUserInfo;
import com.lion.ccsdk.OnPermissionsListener;
import com.lion.ccsdk.OnPrivacyAgreementListener;
import com.lion.ccsdk.SdkExitAppListener;
import com.lion.ccsdk.SdkLoginListener;
import com.lion.ccsdk.SdkLogoutListener;
import com.lion.ccsdk.SdkPayListener;
import com.lion.ccsdk.SdkUser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CCPaySdk {
    //支付失败(未支付)
    private static final int PAY_UNPAID = 201;
    private static final String PERMISSION = Manifest.permission.READ_PHONE_STATE;
    private static final CCPaySdk INSTANCE = new CCPaySdk();

    private Activity mActivity;
    private SdkLogoutListener mLogoutListener;
    private int mPermissionRequestCode;
    private OnPermissionsListener mPermissionsListener;
    private String mGuestUid;
    private int mNextPayStatus = PAY_UNPAID;
    private String mLastGoodsName;
    private final List<PlayUserInfo> mSubmittedData = new ArrayList<>();
    private Activity mFloatingActivity;

    public static CCPaySdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void onCreate(Activity activity) {
        mActivity = activity;
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
        mActivity = activity;
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        if (mActivity == activity) {
            mActivity = null;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void setOnLoginOutListener(SdkLogoutListener listener) {
        mLogoutListener = listener;
    }

    public void showDlgPrivacyAgreement(Activity activity, final OnPrivacyAgreementListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("请阅读并同意用户协议与隐私政策")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAgree();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDisagree();
                    }
                })
                .show();
    }

    public void requestPermission(int requestCode, OnPermissionsListener listener) {
        if (mActivity.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            listener.onSuccess(requestCode);
            return;
        }
        mPermissionRequestCode = requestCode;
        mPermissionsListener = listener;
        mActivity.requestPermissions(new String[]{PERMISSION}, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionsListener listener = mPermissionsListener;
        if (listener == null || requestCode != mPermissionRequestCode) {
            return;
        }
        mPermissionsListener = null;
        if (grantResults.length == 0) {
            listener.onCancel();
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onFail(requestCode);
                return;
            }
        }
        listener.onSuccess(requestCode);
    }

    public void login(Activity activity, boolean flag, SdkLoginListener listener) {
        //游客登录：游客id首次登录时生成，token每次登录重新生成
        if (mGuestUid == null) {
            mGuestUid = UUID.randomUUID().toString();
        }
        listener.onLoginSuccess(new SdkUser(mGuestUid, UUID.randomUUID().toString()));
    }

    public void logout(Activity activity) {
        if (mLogoutListener != null) {
            mLogoutListener.onLoginOut();
        }
    }

    public void pay4OLGame(Activity activity, String orderId, String goodsId, String goodsName, String money,
                           String ext, PlayUserInfo playUserInfo, SdkPayListener listener) {
        mLastGoodsName = goodsName;
        int payStatus = mNextPayStatus;
        mNextPayStatus = PAY_UNPAID;
        listener.onPayResult(payStatus, UUID.randomUUID().toString(), money);
    }

    public void submitExtraData(PlayUserInfo info) {
        mSubmittedData.add(info);
    }

    public void showFloating(Activity activity) {
        mFloatingActivity = activity;
    }

    public void exitApp(Activity activity, boolean flag, SdkExitAppListener listener) {
        listener.onExitApp();
    }

    public void killApp(Activity activity) {
        activity.finish();
    }

    // Read and set by tests only.

    public Activity getCurrentActivity() {
        return mActivity;
    }

    public void setNextPayStatus(int payStatus) {
        mNextPayStatus = payStatus;
    }

    public String getLastGoodsName() {
        return mLastGoodsName;
    }

    public List<PlayUserInfo> getSubmittedData() {
        return mSubmittedData;
    }

    public Activity getFloatingActivity() {
        return mFloatingActivity;
    }
}
