/*
 * Adapts the CCPaySdk channel library to the AbsSDKPlugin contract by forwarding activity
 * lifecycle callbacks to the CCPaySdk singleton and turning login, logout, pay, role reports and
 * exit into its calls. Login runs as a chain: channel init, a privacy-agreement dialog, a
 * permission request, the channel login, then a token check on a background thread before the user
 * is stored and the game notified. Role reports are cached in four fields so later payments that
 * omit server or role details can borrow them, and the channel logout callback clears that cache.
 * Channel results are mapped back onto the base class's notifyLogin and notifyPay callbacks.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.lion.ccpay.bean.PlayUserInfo;
import com.lion.ccpay.sdk.CCPaySdk;
import com.lion.ccsdk.OnPermissionsListener;
import com.lion.ccsdk.OnPrivacyAgreementListener;
import com.lion.ccsdk.SdkExitAppListener;
import com.lion.ccsdk.SdkLoginListener;
import com.lion.ccsdk.SdkLogoutListener;
import com.lion.ccsdk.SdkPayListener;
import com.lion.ccsdk.SdkUser;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * <p>崇崇SDK插件实现类</p>
 *
 */
public class ChongChongSDKPlugin extends AbsSDKPlugin {
    //SDK的初始化状态
    private SDKInitState mSDKInitState = SDKInitState.UN_INIT;
    /**
     * Holds the callback of the latest login so that initChannelSDK(Activity) can resume the chain
     * once init finishes. Each login call overwrites it.
     */
    private OnEventChainListener mOnLoginEventChainListener;

    /**
     * The last server id, role id, role name and role level from a non-null onReportRoleInfo.
     * createChannelPayRoleInfo falls back to them when PayInfo leaves a field empty, and
     * resetCache sets all four to null on channel logout.
     */
    private String mCacheServerId;
    private String mCacheRoleId;
    private String mCacheRoleName;
    private String mCacheRoleLevel;

    public ChongChongSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Only logs. No channel call is made at application level.
        debug("onApplicationCreate");
    }

    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
    }

    @Override
    public void onCreate(Activity activity) {
        debug("onCreate");
        // 统一的CCGameSdk接口对象生命周期方法
        CCPaySdk.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        // Unlike the other lifecycle methods, onStart forwards nothing to CCPaySdk.
        debug("onStart");

    }

    @Override
    public void onRestart(Activity activity) {
        debug("onRestart");
        // 统一的CCGameSdk接口对象生命周期方法
        CCPaySdk.getInstance().onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");
        // 统一的SDk接口对象生命周期方法
        CCPaySdk.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
        // 统一的SDk接口对象生命周期方法
        CCPaySdk.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        debug("onStop");
        // 统一的SDk接口对象生命周期方法
        CCPaySdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        debug("onDestroy");
        // 统一的SDk接口对象生命周期方法
        CCPaySdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Only logs. The new intent is not handed to the channel.
        debug("onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        debug("onActivityResult");
        // 统一的SDk接口
        CCPaySdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The channel overload takes no Activity. Every result, including the one for the
        // permission request made during login, is passed on unchanged.
        debug("onRequestPermissionsResult");
        // 统一的SDk接口
        CCPaySdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void login(final Activity activity) {
        debug("login");
        //初始化渠道SDK
        initChannelSDK(activity, new OnEventChainListener() {
            @Override
            public void onExecute(boolean isSuccess, String msg) {
                if (isSuccess) {
                    debug("渠道SDK初始化成功，即将展示隐私协议弹窗");
                    //展示隐私协议
                    CCPaySdk.getInstance().showDlgPrivacyAgreement(activity, new OnPrivacyAgreementListener() {
                        @Override
                        public void onAgree() {
                            debug("渠道SDK隐私协议同意，即将申请权限");
                            //申请权限
                            CCPaySdk.getInstance().requestPermission(2000, new OnPermissionsListener() {
                                @Override
                                public void onSuccess(int requestCode) {
                                    debug("渠道SDK申请权限成功调用->code:" + requestCode);
                                    //执行登陆
                                    CCPaySdk.getInstance().login(activity, true, mLoginListener);
                                }

                                @Override
                                public void onFail(int requestCode) {
                                    debug("渠道SDK申请权限失败调用->code:" + requestCode);
                                    // A denied or cancelled permission ends this login attempt.
                                    // The game must call login again to restart the whole chain.
                                    notifyLoginFailed("[渠道]登录失败->申请权限失败调用->code:" + requestCode);
                                }

                                @Override
                                public void onCancel() {
                                    debug("渠道SDK申请权限取消调用");
                                    notifyLoginFailed("[渠道]登录失败->申请权限取消调用");
                                }

                                @Override
                                public boolean onShowTipDialog() {
                                    //return true 使用SDK提示弹窗， return false 使用CP自定义弹窗
                                    return true;
                                }

                                @Override
                                public String getPermissionTip() {
                                    //CP申请权限的原因
                                    return null;
                                }
                            });
                        }

                        @Override
                        public void onDisagree() {
                            debug("渠道SDK隐私协议拒绝，即将退出游戏");
                            // Declining the agreement ends the app instead of reporting a login
                            // failure. Activities are finished first, then the process is killed.
                            finishAllActivity();
                            killProcess();
                        }
                    });
                } else {
                    notifyLoginFailed(msg);
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        debug("logout");
        // No local state changes here. The user and the role cache are cleared by mLogoutListener
        // when the channel reports the logout.
        CCPaySdk.getInstance().logout(activity);
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {

        debug("pay");

        // serverPayData must hold a JSON object. org.json's optString gives an empty string for
        // missing keys, so absent currentMoney, orderId or ext are sent as empty strings rather
        // than failing.
        String serverPayData = payInfo.getServerPayData();
        if (TextUtils.isEmpty(serverPayData)) {
            notifyPayFailed("server pay data is null。");
            return;
        }

        // The catch covers malformed JSON and anything thrown while building role info or calling
        // pay4OLGame. All of these are reported through notifyPayFailed.
        try {
            JSONObject json = new JSONObject(serverPayData);

            //金额（元）
            String money = json.optString("currentMoney");

            //订单号
            String orderId = json.optString("orderId");

            String ext = json.optString("ext");

            //商品Id
            String goodsId = "";

            //商品名称
            String goodsName = "";
            // An empty or null product name falls back to a generic recharge label. The goods id
            // stays an empty string.
            if (!TextUtils.isEmpty(payInfo.getProductName())) {
                goodsName = payInfo.getProductName();
            } else {
                goodsName = "游戏充值";
            }

            //支付
            CCPaySdk.getInstance().pay4OLGame(
                    activity,
                    orderId,
                    goodsId,
                    goodsName,
                    money,
                    ext,
                    createChannelPayRoleInfo(payInfo),
                    mPayListener);

        } catch (Exception e) {
            e.printStackTrace();
            debug("pay->catch->" + e.getMessage());
            // The exception message is used when present. Otherwise a generic failure text is
            // used.
            notifyPayFailed(!TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "支付失败。");
        }
    }

    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {

        // The cache is updated only for a non-null roleInfo, so a null report keeps the previously
        // cached values.
        if (roleInfo != null) {
            debug("ChongChongSDKPlugin.onReportRoleInfo->" + roleInfo.getType());
            //缓存角色信息
            mCacheServerId = roleInfo.getServerId();
            mCacheRoleId = roleInfo.getRoleId();
            mCacheRoleName = roleInfo.getRoleName();
            mCacheRoleLevel = roleInfo.getRoleLevel();
            debug("缓存角色信息->cacheServerId=" + mCacheServerId + ",cacheRoleId=" + mCacheRoleId + ",cacheRoleName=" + mCacheRoleName + ",cacheRoleLevel=" + mCacheRoleLevel);
        } else {
            debug("ChongChongSDKPlugin.onReportRoleInfo->null");
        }
        // Called even for null. reportRoleInfo returns early on null, so nothing is submitted to
        // the channel.
        reportRoleInfo(roleInfo);
    }

    @Override
    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
        debug("退出");

        //退出游戏接口
        CCPaySdk.getInstance().exitApp(activity, true, new SdkExitAppListener() {
            @Override
            public void onExitApp() {
                debug("渠道SDK->onExitApp");
                // The order is: channel killApp, then the game's onSdkExit, then finishing all
                // activities, and the process kill comes last.
                CCPaySdk.getInstance().killApp(activity);
                if (listener != null) {
                    listener.onSdkExit();
                }
                finishAllActivity();
                killProcess();
            }
        });
    }

    /**
     * A field initializer, so it exists before login can pass it to CCPaySdk.login.
     */
    private final SdkLoginListener mLoginListener = new SdkLoginListener() {
        @Override
        public void onLoginSuccess(SdkUser user) {
            // Success from the channel is not yet a game login. The uid and token go to
            // tokenCheck, and the game is told only after server verification.
            debug("渠道SDK登录成功->SdkUser:" + user.toString());
            //执行Token验证
            tokenCheck(user.uid, user.token);
        }

        @Override
        public void onLoginFail(String errMsg) {
            debug("渠道SDK登录失败->message:" + errMsg);
            // Channel failure and cancel both surface to the game as login failures, with
            // different messages.
            notifyLoginFailed("[渠道]登录失败->" + errMsg);
        }

        /**
         * 登录取消
         */
        @Override
        public void onLoginCancel() {
            debug("渠道SDK登录取消");
            notifyLoginFailed("[渠道]登录取消");
        }
    };

    //渠道登出回调
    private final SdkLogoutListener mLogoutListener = new SdkLogoutListener() {
        @Override
        public void onLoginOut() {
            debug("渠道SDk登出回调");
            // Drops the current user only if one is set. The role cache is reset either way.
            if (isLogin()) {
                setCurrentUser(null);
            }
            resetCache();

            // There are three outcomes: notify the game's logout listener if one is set, otherwise
            // restart the app if an activity is available, otherwise only show a message.
            if (getOnSdkLogoutListener() != null) {
                debug("渠道SDk登出回调->通知游戏登出");
                getOnSdkLogoutListener().onLogout(null);
            } else if (getCurrentActivity() != null) {
                debug("渠道SDk登出回调，即将重启应用->getOnSdkLogoutListener() is null");
                restartApp(getCurrentActivity());
            } else {
                debug("渠道SDk登出回调->getOnSdkLogoutListener() is null");
                showMsg("[渠道]登出回调->游戏未设置登出监听");
            }
        }
    };

    /**
     * 执行Token验证
     */
    private void tokenCheck(final String userId, final String token) {
        //使用验证token，验证登录是否正常
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a new thread, and tokenVerify's result is used synchronously, so any
                    // wait blocks this worker rather than the caller. Parameters are user_id and
                    // token. userId is also passed on its own.
                    Hashtable<String, Object> params = new Hashtable<>();
                    params.put("user_id", userId);
                    params.put("token", token);

                    TokenVerifyResponse resp = tokenVerify(getCurrentActivity(), userId, params);
                    if (resp != null) {
                        if (resp.isSuccess()) {
                            //登录成功的回调
                            UserInfo userInfo = createUsdkUserInfo(resp);
                            // The user is stored before notifyLoginSuccess, so a game reacting to
                            // the success already sees isLogin() as true.
                            setCurrentUser(userInfo);
                            notifyLoginSuccess(userInfo);
                            // This code runs on the worker thread, so showing the floating view is
                            // posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CCPaySdk.getInstance().showFloating(getCurrentActivity());
                                }
                            });
                        } else {
                            //登录失败的回调
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    } else {
                        // A null response and any exception end with the same generic login
                        // failure.
                        notifyLoginFailed("登录失败。");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败。");
                }
            }
        }).start();
    }

    /**
     * 上报角色信息(包括登录成功/创建角色/升级/选服信息/等角色变化时)
     */
    private void reportRoleInfo(RoleInfo roleInfo) {
        // Role reports are skipped for null. onReportRoleInfo has already logged that case.
        if (roleInfo == null) {
            return;
        }

        //======================================
        //选服时同时上报选服信息与角色信息
        if (roleInfo.getType() == 2) {
            //选服上报
            PlayUserInfo selectServerRoleInfo = createSelectServerRoleInfo(roleInfo);
            CCPaySdk.getInstance().submitExtraData(selectServerRoleInfo);
        }

        //======================================
        PlayUserInfo channelRoleInfo = createChannelRoleInfo(roleInfo);
        CCPaySdk.getInstance().submitExtraData(channelRoleInfo);
    }

    /**
     * CCPlayUserInfo 角色信息实体类
     *
     * @param roleInfo 角色信息类
     * @return 渠道角色信息
     */
    public PlayUserInfo createChannelRoleInfo(RoleInfo roleInfo) {

        // Maps the role event type to the channel dataType: 1→2, 2→3, 3→4, 5→5. Any other type,
        // for example 4, also becomes 4.
        int roleInfoType = roleInfo.getType();
        PlayUserInfo channelRoleInfo = new PlayUserInfo();

        int dataType = 4;//dataType 对应 上报的接口类型
        if (roleInfoType == 1) {
            dataType = 2;
        } else if (roleInfoType == 2) {
            dataType = 3;
        } else if (roleInfoType == 3) {
            dataType = 4;
        } else if (roleInfoType == 5) {
            dataType = 5;
        } else {
            dataType = 4;
        }
        channelRoleInfo.setDataType(dataType);
        String serverId = "";
        if (roleInfo.getServerId() != null) {
            serverId = roleInfo.getServerId();
        }
        // Non-numeric or out-of-int-range server ids leave sid at 0. For example, "s1" or
        // "99999999999" both give 0, and null or empty also give 0.
        int sid = 0;
        if (!TextUtils.isEmpty(serverId)) {
            try {
                sid = Integer.parseInt(serverId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // A null or empty level becomes "1". A non-numeric level such as "Lv5" fails to parse and
        // also stays 1.
        String roleLvl = "1";
        if (!TextUtils.isEmpty(roleInfo.getRoleLevel())) {
            roleLvl = roleInfo.getRoleLevel();
        }
        int roleLevel = 1;
        try {
            roleLevel = Integer.parseInt(roleLvl);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        channelRoleInfo.setServerID(sid);

        channelRoleInfo.setServerName(roleInfo.getServerName() != null ? roleInfo.getServerName() : "");

        //角色剩余钻石数（充值游戏币数和游戏赠送币数）
        channelRoleInfo.setMoneyNum(0);

        //建议游戏中能够根据服务器时间获得
        long currentTime = System.currentTimeMillis() / 1000;
        channelRoleInfo.setRoleCreateTime(currentTime);

        // 建议游戏中能够根据角色自动计算
        channelRoleInfo.setRoleGender(0);
        channelRoleInfo.setRoleID(roleInfo.getRoleId() != null ? roleInfo.getRoleId() : "");
        channelRoleInfo.setRoleLevel(roleLevel);
        channelRoleInfo.setRoleLevelUpTime(currentTime);
        channelRoleInfo.setRoleName(roleInfo.getRoleName() != null ? roleInfo.getRoleName() : "");
        channelRoleInfo.setVip("0");

        return channelRoleInfo;
    }


    /**
     * CCPlayUserInfo 角色信息实体类
     *
     * @param roleInfo 角色信息类
     * @return 渠道选服信息
     */
    public PlayUserInfo createSelectServerRoleInfo(RoleInfo roleInfo) {
        // Carries only server id and name with dataType 1. The server id parses exactly as in
        // createChannelRoleInfo, defaulting to 0.
        PlayUserInfo channelRoleInfo = new PlayUserInfo();
        channelRoleInfo.setDataType(1);

        String serverId = "";
        if (roleInfo.getServerId() != null) {
            serverId = roleInfo.getServerId();
        }
        int sid = 0;
        if (!TextUtils.isEmpty(serverId)) {
            try {
                sid = Integer.parseInt(serverId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        channelRoleInfo.setServerID(sid);
        channelRoleInfo.setServerName(roleInfo.getServerName() != null ? roleInfo.getServerName() : "");


        return channelRoleInfo;
    }

    /**
     * 支付时设置CP服角色相关信息
     *
     * @param payInfo PayInfo
     * @return CCPlayUserInfo
     */
    public PlayUserInfo createChannelPayRoleInfo(PayInfo payInfo) {
        PlayUserInfo channelRoleInfo = new PlayUserInfo();

        //支付时上报的类型
        int dataType = 4;
        // Payments always report dataType 4, whatever type the last role report had.
        channelRoleInfo.setDataType(dataType);

        //如果传入的serverId为空，但是缓存区服信息不为空, 用缓存区服信息代替
        String serverId = !TextUtils.isEmpty(payInfo.getServerId()) ? payInfo.getServerId() : "1";
        if (TextUtils.isEmpty(payInfo.getServerId()) && !TextUtils.isEmpty(mCacheServerId)) {
            debug("CP支付传的区服id为空，用缓存的区服id代替");
            serverId = mCacheServerId;
        } else if (!TextUtils.isEmpty(payInfo.getServerId())) {
            serverId = payInfo.getServerId();
        }

        //如果传入的roleId为空，但是缓存角色信息不为空, 用缓存角色信息代替
        String roleId = payInfo.getRoleId() != null ? payInfo.getRoleId() : "";
        if (TextUtils.isEmpty(payInfo.getRoleId()) && !TextUtils.isEmpty(mCacheRoleId)) {
            debug("CP支付传的角色id为空，用缓存的角色id代替");
            roleId = mCacheRoleId;
        } else if (payInfo.getRoleId() != null) {
            roleId = payInfo.getRoleId();
        }

        //如果传入的roleName为空，但是缓存角色信息不为空, 用缓存角色信息代替
        String roleName = payInfo.getRoleName() != null ? payInfo.getRoleName() : "";
        if (TextUtils.isEmpty(payInfo.getRoleName()) && !TextUtils.isEmpty(mCacheRoleName)) {
            debug("CP支付传的角色名为空，用缓存的角色名代替");
            roleName = mCacheRoleName;
        } else if (payInfo.getRoleName() != null) {
            roleName = payInfo.getRoleName();
        }

        //如果传入的roleLevel为空，但是缓存角色信息不为空, 用缓存角色信息代替
        String roleLevel = "1";
        if (TextUtils.isEmpty(payInfo.getRoleLevel()) && !TextUtils.isEmpty(mCacheRoleLevel)) {
            debug("CP支付传的角色等级为空，用缓存的角色等级代替");
            roleLevel = mCacheRoleLevel;
        } else if (!TextUtils.isEmpty(payInfo.getRoleLevel())) {
            roleLevel = payInfo.getRoleLevel();
        }

        // Unlike the role reports, an unparsable server id here falls back to 1, not 0. For
        // example, "s1" gives 1, and a level of "x" also gives 1.
        int serId = 1;
        try {
            serId = Integer.parseInt(serverId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int rlLevel = 1;
        try {
            rlLevel = Integer.parseInt(roleLevel);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        channelRoleInfo.setServerID(serId);
        channelRoleInfo.setServerName(payInfo.getServerName() != null ? payInfo.getServerName() : "");
        //角色剩余钻石数（充值游戏币数和游戏赠送币数）
        channelRoleInfo.setMoneyNum(0);
        //建议游戏中能够根据服务器时间获得
        long currentTime = System.currentTimeMillis() / 1000;
        channelRoleInfo.setRoleCreateTime(currentTime);
        // 建议游戏中能够根据角色自动计算
        channelRoleInfo.setRoleGender(0);
        channelRoleInfo.setRoleID(roleId);
        channelRoleInfo.setRoleLevel(rlLevel);
        channelRoleInfo.setRoleLevelUpTime(currentTime);
        channelRoleInfo.setRoleName(roleName);
        channelRoleInfo.setVip("0");

        return channelRoleInfo;
    }

    /**
     * 初始化渠道SDK
     */
    private void initChannelSDK(Activity activity, OnEventChainListener onEventChainListener) {
        // The listener is stored before the state check, so a login arriving during init replaces
        // the callback that will be run.
        mOnLoginEventChainListener = onEventChainListener;

        // Once init has succeeded, later logins continue at once with a success callback and no
        // repeated channel init.
        if (mSDKInitState == SDKInitState.INIT_SUCCESS) {
            //SDK已经初始化成功
            if (onEventChainListener != null) {
                onEventChainListener.onExecute(true, "渠道SDK已初始化成功。");
            }
            return;
        } else if (mSDKInitState == SDKInitState.INIT_ING) {
            debug("渠道SDK正在初始化，请稍候");
            return;
        }

        //初始化SDK
        initChannelSDK(activity);
    }

    /**
     * 初始化渠道SDK
     */
    private void initChannelSDK(Activity activity) {
        // CCPaySdk.init is treated as finishing synchronously: the state goes to in-progress, then
        // straight to success after init and after the logout listener is registered. Channel
        // logouts are therefore observed only after the first login has run init.
        mSDKInitState = SDKInitState.INIT_ING;

        //初始化SDK
        CCPaySdk.getInstance().init(activity);

        //设置退出登录监听
        CCPaySdk.getInstance().setOnLoginOutListener(mLogoutListener);

        mSDKInitState = SDKInitState.INIT_SUCCESS;
        if (mOnLoginEventChainListener != null) {
            mOnLoginEventChainListener.onExecute(true, "渠道SDK初始化成功。");
        }
    }

    private final SdkPayListener mPayListener = new SdkPayListener() {
        @Override
        public void onPayResult(int payStatus, String tn, String money) {
            debug("渠道SDK支付回调->status:" + payStatus + ",tn:" + tn + ",money:" + money);

            // 200 maps to success, 203 to cancel, and 201, 202 and 204 to failures with distinct
            // messages.
            switch (payStatus) {
                case 203://用户取消
                    notifyPayCancel();
                    break;
                case 200://成功
                    notifyPaySuccess();
                    break;
                case 201://失败
                    notifyPayFailed("[渠道]支付失败");
                    break;
                case 202://未知
                    notifyPayFailed("[渠道]支付失败：支付结果未知");
                    break;
                case 204: //取消实名认证
                    notifyPayFailed("[渠道]支付失败：取消实名认证");
                    break;
                // Any other status sends no notification to the game.
                default:
                    break;
            }
        }
    };

    /**
     * 重启应用
     */
    private void restartApp(Activity activity) {
        // If the package has no launch intent, nothing happens and the process keeps running.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // CLEAR_TASK starts the launcher activity in a fresh task. The current process is then
            // killed, so the relaunch begins in a new process.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * All four cached role fields go to null, so payments after a logout fall back to PayInfo
     * values or defaults.
     */
    private void resetCache() {
        mCacheRoleId = null;
        mCacheRoleName = null;
        mCacheRoleLevel = null;
        mCacheServerId = null;
    }

    /**
     * <p>SDK的初始化状态</p>
     *
     */
    public enum SDKInitState {
        //未初始化
        UN_INIT,

        //正在初始化
        INIT_ING,

        //初始化成功
        INIT_SUCCESS,

        //初始化失败
        INIT_FAIL
    }
}
