package com.elbeto.sdk.union.example;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.OnSdkLoginListener;
import com.elbeto.sdk.union.api.OnSdkLogoutListener;
import com.elbeto.sdk.union.api.OnSdkPayListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.union.plugin.ChongChongSDKPlugin;
import com.elbeto.sdk.union.server.LoginVerifyServer;
import com.lion.ccpay.bean.PlayUserInfo;
import com.lion.ccpay.sdk.CCPaySdk;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The example start (mvn -B test -Dtest=ExampleGame). It does the part of the union SDK core, the host that
 * loads plug-ins and is not rebuilt here: it creates the plug-in, hands it the game's listeners and the
 * login-verify server's address, and forwards one game's calls to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        LoginVerifyServer server = new LoginVerifyServer();
        Application application = RuntimeEnvironment.getApplication();
        // The core creates the plug-in at application start, before any activity.
        ChongChongSDKPlugin plugin = new ChongChongSDKPlugin(application);
        GameListener game = new GameListener();
        // Listeners go in before any call, because a result with no listener set is dropped.
        plugin.setOnSdkLoginListener(game);
        plugin.setOnSdkPayListener(game);
        plugin.setOnSdkLogoutListener(game);
        // tokenVerify reads this address, so it must be set before login.
        plugin.setLoginVerifyUrl(server.getLoginVerifyUrl());
        plugin.onApplicationCreate(application);
        plugin.onUSDKInit();

        // Created after the plug-in, so the lifecycle callbacks track this activity. onCreate
        // forwards it as the host would.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onCreate(activity);

        plugin.login(activity);
        // Login waits on the privacy dialog and then the permission request. Nothing is verified
        // until both are answered.
        agreeAndGrant(plugin, activity);
        // Blocks until the login result arrives from another thread, or fails after 10 seconds.
        game.next();

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setType(2);
        roleInfo.setServerId("7");
        roleInfo.setServerName("七区");
        roleInfo.setRoleId("r1001");
        roleInfo.setRoleName("剑客");
        roleInfo.setRoleLevel("12");
        plugin.onReportRoleInfo(roleInfo);
        List<PlayUserInfo> submitted = CCPaySdk.getInstance().getSubmittedData();
        // Type 2 submits two records, so the last one is the type 3 server record carrying the
        // role.
        PlayUserInfo role = submitted.get(submitted.size() - 1);
        System.out.println("GAME role submitted: " + role.getRoleID() + " " + role.getRoleName()
                + " level " + role.getRoleLevel() + " on server " + role.getServerID() + " " + role.getServerName());

        PayInfo payInfo = new PayInfo();
        payInfo.setProductName("60钻石");
        payInfo.setServerPayData("{\"currentMoney\":\"6\",\"orderId\":\"o20261212001\",\"ext\":\"diamond60\"}");
        // The pay result is not awaited here; it goes to the same listener.
        plugin.pay(activity, payInfo);

        plugin.logout(activity);
        plugin.exit(activity, roleInfo, game);
        // Frees the port the server took.
        server.stop();
    }

    /**
     * Answers the channel's privacy dialog as a player would, and its permission request as the activity
     * would: grants it and forwards the result to the plug-in.
     */
    public static void agreeAndGrant(ChongChongSDKPlugin plugin, Activity activity) {
        answerPrivacy(DialogInterface.BUTTON_POSITIVE);
        // Read after the dialog, because the plug-in asks for permissions only once privacy is
        // agreed.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        plugin.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    public static void answerPrivacy(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Run the work the click posted to the main thread before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The game's listeners: each prints the result it receives and keeps it for {@link #next()}.
     */
    public static class GameListener implements OnSdkLoginListener, OnSdkPayListener, OnSdkLogoutListener, OnExitListener {
        public final BlockingQueue<String> results = new LinkedBlockingQueue<>();

        private void receive(String result) {
            System.out.println("GAME " + result);
            results.add(result);
        }

        /**
         * The next result, waiting for one that comes from another thread.
         */
        public String next() throws InterruptedException {
            String result = results.poll(10, TimeUnit.SECONDS);
            assertNotNull("no result reached the game", result);
            return result;
        }

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            receive("login success: " + userInfo.getUserId());
        }

        @Override
        public void onLoginFailed(String msg) {
            receive("login failed: " + msg);
        }

        @Override
        public void onPaySuccess() {
            receive("pay success");
        }

        @Override
        public void onPayFailed(String msg) {
            receive("pay failed: " + msg);
        }

        @Override
        public void onPayCancel() {
            receive("pay cancel");
        }

        @Override
        public void onLogout(String msg) {
            // The message is not recorded; tests see only "logout".
            receive("logout");
        }

        @Override
        public void onSdkExit() {
            receive("exit");
        }
    }
}
