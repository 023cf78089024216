/*
 * Base class for a channel plug-in. The host calls the abstract lifecycle, login, logout, pay,
 * role-report and exit methods, and the subclass reports results back through the notify methods,
 * which forward to whichever game listeners were set. The constructor registers activity lifecycle
 * callbacks on the application, keeping the live activities for finishAllActivity and the last
 * resumed one for getCurrentActivity. For login, a subclass can post the channel's parameters with
 * tokenVerify to the address from setLoginVerifyUrl, turn the answer into a UserInfo with
 * createUsdkUserInfo, and record it with setCurrentUser, which isLogin checks.
 */
package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.OnSdkLoginListener;
import com.elbeto.sdk.union.api.OnSdkLogoutListener;
import com.elbeto.sdk.union.api.OnSdkPayListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>渠道SDK插件的基类：联合SDK把游戏的调用转给插件，插件把渠道的结果经这里交给游戏</p>
 */
public abstract class AbsSDKPlugin {
    /**
     * The tests search the logs under this tag for what debug writes.
     */
    private static final String TAG = "USDK";

    /**
     * This is the application context, and the constructor casts it to Application, so the context
     * passed in must belong to an Android application. Toasts use this context.
     */
    private final Context mContext;
    //存活的Activity与当前(resumed)的Activity
    private final List<Activity> mActivities = new ArrayList<>();
    /**
     * This field is not cleared on pause, so it can point at a paused or stopped activity. It
     * becomes null only when that same activity is destroyed.
     */
    private Activity mCurrentActivity;

    /**
     * A null value means not logged in. Only setCurrentUser changes this field; tokenVerify does
     * not set it.
     */
    private UserInfo mCurrentUser;
    /**
     * Any listener may be null, and the notify methods then drop the result without a trace.
     */
    private OnSdkLoginListener mOnSdkLoginListener;
    private OnSdkPayListener mOnSdkPayListener;
    private OnSdkLogoutListener mOnSdkLogoutListener;
    //联合SDK服务端的登录验证地址，由联合SDK设置
    private String mLoginVerifyUrl;

    /**
     * Only activities created after this constructor runs are added to mActivities. An activity
     * that already exists becomes current only if it resumes afterwards.
     */
    public AbsSDKPlugin(Context context) {
        mContext = context.getApplicationContext();
        ((Application) mContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
                // After the current activity is destroyed, getCurrentActivity gives null until
                // another activity resumes, even while other activities are still alive.
                if (mCurrentActivity == activity) {
                    mCurrentActivity = null;
                }
            }
        });
    }

    public abstract void onApplicationCreate(Application application);

    public abstract void onUSDKInit();

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public abstract void onReportRoleInfo(RoleInfo roleInfo);

    /**
     * The exit listener comes with each call rather than from a setter, and roleInfo may be null,
     * as one test passes.
     */
    public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener);

    /**
     * A later call replaces the earlier listener, and null removes it.
     */
    public void setOnSdkLoginListener(OnSdkLoginListener listener) {
        mOnSdkLoginListener = listener;
    }

    public void setOnSdkPayListener(OnSdkPayListener listener) {
        mOnSdkPayListener = listener;
    }

    public void setOnSdkLogoutListener(OnSdkLogoutListener listener) {
        mOnSdkLogoutListener = listener;
    }

    public OnSdkLogoutListener getOnSdkLogoutListener() {
        return mOnSdkLogoutListener;
    }

    /**
     * This must be set before any tokenVerify call, which opens a connection to this address.
     */
    public void setLoginVerifyUrl(String loginVerifyUrl) {
        mLoginVerifyUrl = loginVerifyUrl;
    }

    /**
     * Returns null before the first resume, and after the current activity is destroyed.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void finishAllActivity() {
        // The loop walks a copy, so removals that onActivityDestroyed makes in mActivities cannot
        // disturb it. finish only asks each activity to close, and each one leaves the list once
        // it is destroyed.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    public void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * True once setCurrentUser has stored a non-null user, whether or not the channel still
     * considers that user logged in.
     */
    public boolean isLogin() {
        return mCurrentUser != null;
    }

    public void setCurrentUser(UserInfo userInfo) {
        mCurrentUser = userInfo;
    }

    protected void debug(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * The toast is posted to the main looper, so this method can be called from worker threads,
     * such as one waiting on tokenVerify.
     */
    protected void showMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void runOnUiThread(Runnable runnable) {
        // post always queues the task, so even a call made on the main thread runs the task only
        // after the current main-thread work finishes. Tests idle the main looper to see the
        // result.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Each notify method calls the listener on the caller's thread; it does not switch to the main
     * thread.
     */
    protected void notifyLoginSuccess(UserInfo userInfo) {
        if (mOnSdkLoginListener != null) {
            mOnSdkLoginListener.onLoginSuccess(userInfo);
        }
    }

    protected void notifyLoginFailed(String msg) {
        if (mOnSdkLoginListener != null) {
            mOnSdkLoginListener.onLoginFailed(msg);
        }
    }

    protected void notifyPaySuccess() {
        if (mOnSdkPayListener != null) {
            mOnSdkPayListener.onPaySuccess();
        }
    }

    protected void notifyPayFailed(String msg) {
        if (mOnSdkPayListener != null) {
            mOnSdkPayListener.onPayFailed(msg);
        }
    }

    protected void notifyPayCancel() {
        if (mOnSdkPayListener != null) {
            mOnSdkPayListener.onPayCancel();
        }
    }

    /**
     * 向联合SDK服务端验证渠道登录：以表单POST参数，返回服务端的JSON应答
     */
    protected TokenVerifyResponse tokenVerify(Activity activity, String userId, Hashtable<String, Object> params) throws IOException, JSONException {
        // userId is used only in this log line; the server sees only what params holds. The call
        // blocks until the server answers.
        debug("tokenVerify->userId:" + userId);
        StringBuilder body = new StringBuilder();
        // Hashtable gives no order, so the fields can come in any order. Hashtable also refuses
        // null keys and values. For example, user_id=u1 and token "a b" encode to
        // user_id=u1&token=a+b.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // '&' goes only between pairs, so an empty table sends an empty body.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }

        // An address left unset or invalid fails here, before any data is sent.
        HttpURLConnection connection = (HttpURLConnection) new URL(mLoginVerifyUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the output stream here finishes the request body before the response is
            // read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            StringBuilder answer = new StringBuilder();
            // HttpURLConnection throws IOException from getInputStream for an error status, so a
            // 4xx or 5xx reply never becomes a TokenVerifyResponse.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                // readLine drops line breaks, which JSON allows between tokens, so joining the
                // lines keeps the text parseable.
                while ((line = reader.readLine()) != null) {
                    answer.append(line);
                }
            }
            // A body that is not JSON throws JSONException; fields that are missing fall back to
            // defaults in TokenVerifyResponse.
            return new TokenVerifyResponse(new JSONObject(answer.toString()));
        } finally {
            // The finally block runs on every path, including a write, read or parse failure.
            connection.disconnect();
        }
    }

    protected UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        // The result uses the user id and token returned by the verify server, not the channel's
        // own.
        return new UserInfo(response.getUserId(), response.getToken());
    }

    /**
     * <p>事件链的监听：每一步的结果交给下一步</p>
     */
    public interface OnEventChainListener {
        void onExecute(boolean isSuccess, String msg);
    }

    /**
     * <p>服务端登录验证的应答</p>
     */
    public static class TokenVerifyResponse {
        /**
         * The opt getters never throw. A missing success gives false, and a missing text field
         * gives an empty string. For example, {"success":false,"msg":"missing token"} yields
         * false, "missing token", and empty userId and token.
         */
        private final boolean success;
        private final String respMsg;
        private final String userId;
        private final String token;

        /**
         * The constructor is package-private, so outside code gets instances only through
         * tokenVerify.
         */
        TokenVerifyResponse(JSONObject json) {
            success = json.optBoolean("success");
            respMsg = json.optString("msg");
            userId = json.optString("user_id");
            token = json.optString("token");
        }

        public boolean isSuccess() {
            return success;
        }

        public String getRespMsg() {
            return respMsg;
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }
}
