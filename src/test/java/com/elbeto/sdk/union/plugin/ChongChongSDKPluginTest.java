/*
 * Robolectric tests that drive ChongChongSDKPlugin the way the host does, then check what reaches
 * the channel SDK and the game. Each test gets a fresh local verify server, a plug-in wired to one
 * GameListener, and a set-up activity created after the plug-in, so the lifecycle callbacks track
 * it; tearDown stops the server. The channel SDK is a singleton whose submitted role list setUp
 * clears. The game's results queue up, so tests read them in order with next() or straight from
 * the queue when the callbacks come synchronously. Login tests answer the privacy dialog and the
 * permission request with helpers shared with ExampleGame.
 */
package com.elbeto.sdk.union.plugin;

import static com.elbeto.sdk.union.example.ExampleGame.agreeAndGrant;
import static com.elbeto.sdk.union.example.ExampleGame.answerPrivacy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.elbeto.sdk.union.api.OnSdkLogoutListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.union.example.ExampleGame.GameListener;
import com.elbeto.sdk.union.server.LoginVerifyServer;
import com.lion.ccpay.bean.PlayUserInfo;
import com.lion.ccpay.sdk.CCPaySdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChongChongSDKPluginTest {
    /**
     * Every test uses this same singleton, so its state carries over between tests; setUp resets
     * only the submitted list.
     */
    private final CCPaySdk sdk = CCPaySdk.getInstance();
    private final List<PlayUserInfo> submitted = sdk.getSubmittedData();
    private LoginVerifyServer server;
    private ChongChongSDKPlugin plugin;
    /**
     * Stays null until the login callback runs. It records isLogin at the moment the game is told,
     * which shows whether the user was stored before the notification.
     */
    private Boolean loginInCallback;
    /**
     * Calls super so the result still queues for next() after the login state has been captured.
     */
    private final GameListener game = new GameListener() {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            loginInCallback = plugin.isLogin();
            super.onLoginSuccess(userInfo);
        }
    };
    /**
     * Kept so that a test can later pause, stop and destroy the activity.
     */
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new LoginVerifyServer();
        plugin = new ChongChongSDKPlugin(RuntimeEnvironment.getApplication());
        plugin.setOnSdkLoginListener(game);
        plugin.setOnSdkPayListener(game);
        plugin.setOnSdkLogoutListener(game);
        plugin.setLoginVerifyUrl(server.getLoginVerifyUrl());
        // setup() creates, starts and resumes the activity, so the plug-in's lifecycle callbacks
        // record it as both live and current.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        plugin.onCreate(activity);
        // The list is cleared after onCreate, so each test sees only the records it causes itself.
        submitted.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * serverName and roleName stay null.
     */
    private static RoleInfo role(int type, String serverId, String roleId, String roleLevel) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setType(type);
        roleInfo.setServerId(serverId);
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleLevel(roleLevel);
        return roleInfo;
    }

    @Test
    public void lifecycleReachesTheChannel() {
        // Resuming another activity makes it the channel's current one, and destroying that
        // activity clears the current activity to null.
        assertSame(activity, sdk.getCurrentActivity());
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onResume(other);
        assertSame(other, sdk.getCurrentActivity());
        plugin.onDestroy(other);
        assertNull(sdk.getCurrentActivity());
    }

    @Test
    public void loginGivesTheGameTheChannelUserAndShowsTheFloatingWindow() throws Exception {
        plugin.login(activity);
        agreeAndGrant(plugin, activity);
        String uid = game.next().substring("login success: ".length());
        // The uid given to the game must also appear in a USDK log line in the form
        // {uid=<uid>,...}, and isLogin must already be true inside the callback.
        assertTrue(ShadowLog.getLogsForTag("USDK").stream().anyMatch(log -> log.msg.contains("{uid=" + uid + ",")));
        assertEquals(true, loginInCallback);
        // The floating window appears after background work, so this loop polls up to 100 times at
        // 20 ms intervals (about 2 s), idling the main looper each time.
        for (int i = 0; i < 100 && sdk.getFloatingActivity() != activity; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(activity, sdk.getFloatingActivity());
    }

    @Test
    public void loginFailuresReachTheGameAndDecliningEndsTheGame() throws Exception {
        plugin.login(activity);
        answerPrivacy(DialogInterface.BUTTON_POSITIVE);
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The request code 2000 given here is echoed in the failure message, whatever code the
        // plug-in itself requested.
        plugin.onRequestPermissionsResult(activity, 2000, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("login failed: [渠道]登录失败->申请权限失败调用->code:2000", game.next());

        plugin.login(activity);
        answerPrivacy(DialogInterface.BUTTON_POSITIVE);
        // Empty arrays, which Android delivers for an interrupted permission request, count as a
        // cancel rather than a denial.
        plugin.onRequestPermissionsResult(activity, 2000, new String[0], new int[0]);
        assertEquals("login failed: [渠道]登录失败->申请权限取消调用", game.next());

        // With the server stopped, the connection fails and the game gets the generic "登录失败。"
        // message.
        server.stop();
        plugin.login(activity);
        agreeAndGrant(plugin, activity);
        assertEquals("login failed: 登录失败。", game.next());

        plugin.login(activity);
        // Declining the privacy dialog finishes the activity, and the empty queue shows that no
        // login callback was sent.
        answerPrivacy(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertTrue(game.results.isEmpty());
    }

    @Test
    public void logoutClearsTheUserAndTheRoleBeforeTellingTheGame() throws Exception {
        plugin.login(activity);
        agreeAndGrant(plugin, activity);
        game.next();
        plugin.onReportRoleInfo(role(1, "9", "r9", "30"));
        List<String> seen = new ArrayList<>();
        plugin.setOnSdkLogoutListener(new OnSdkLogoutListener() {
            @Override
            public void onLogout(String msg) {
                PlayUserInfo payRole = plugin.createChannelPayRoleInfo(new PayInfo());
                // Inside the callback the user is gone, and the cached role has been reset to
                // server 1, an empty role id and level 1. The role reported earlier (server 9, r9,
                // level 30) is no longer there, so both were cleared before the game was told.
                seen.add(plugin.isLogin() + " " + payRole.getServerID() + " [" + payRole.getRoleID() + "] " + payRole.getRoleLevel());
            }
        });
        plugin.logout(activity);
        assertEquals(Arrays.asList("false 1 [] 1"), seen);

        // Without the game's listener the app restarts through its launch intent.
        plugin.setOnSdkLogoutListener(null);
        ComponentName launcher = new ComponentName(activity, Activity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher activity and its MAIN/LAUNCHER filter are registered so the app's launch
        // intent can resolve. The restart is then expected to target it with
        // FLAG_ACTIVITY_CLEAR_TASK.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        plugin.logout(activity);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(launcher, restart.getComponent());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // With no activity left a message shows.
        controller.pause().stop().destroy();
        plugin.logout(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[渠道]登出回调->游戏未设置登出监听", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payMapsTheChannelStatusForTheGame() {
        PayInfo payInfo = new PayInfo();
        payInfo.setServerPayData("{\"currentMoney\":\"6\",\"orderId\":\"o1\",\"ext\":\"x\"}");
        // The mapping is 200→success, 203→cancel, 201→failed, 202→result unknown and 204→real-name
        // cancel. Status 299 gives no callback, which is why six pays yield five results, all
        // present before the loop ends.
        for (int status : new int[]{200, 203, 201, 202, 204, 299}) {
            sdk.setNextPayStatus(status);
            plugin.pay(activity, payInfo);
        }
        assertEquals(Arrays.asList("pay success", "pay cancel", "pay failed: [渠道]支付失败",
                "pay failed: [渠道]支付失败：支付结果未知", "pay failed: [渠道]支付失败：取消实名认证"), new ArrayList<>(game.results));
        // With no product name set, the channel receives "游戏充值" as the goods name.
        assertEquals("游戏充值", sdk.getLastGoodsName());
    }

    @Test
    public void payRejectsBadServerDataAndTakesTheCachedRole() throws Exception {
        PayInfo payInfo = new PayInfo();
        plugin.pay(activity, payInfo);
        assertEquals("pay failed: server pay data is null。", game.next());
        payInfo.setServerPayData("{\"orderId\":");
        plugin.pay(activity, payInfo);
        String failure = game.next();
        // Truncated JSON must fail with its own message rather than the generic "支付失败。", and no
        // goods name reaches the channel.
        assertTrue(failure, failure.startsWith("pay failed: ") && !failure.equals("pay failed: 支付失败。"));
        assertNull(sdk.getLastGoodsName());

        plugin.onReportRoleInfo(role(3, "5", "r5", "20"));
        // payInfo carries no server or role here, so these values come from the last reported role
        // and are parsed to ints (server 5, level 20).
        PlayUserInfo payRole = plugin.createChannelPayRoleInfo(payInfo);
        assertEquals(5, payRole.getServerID());
        assertEquals("r5", payRole.getRoleID());
        assertEquals(20, payRole.getRoleLevel());
    }

    @Test
    public void roleReportMapsTheTypeAndAddsTheServerRecordForType2() {
        // Type 2 produces two records. The server id "s1" becomes 0 in both, and the empty level
        // becomes 1 in the second.
        plugin.onReportRoleInfo(role(2, "s1", "r1", ""));
        assertEquals(2, submitted.size());
        assertEquals(1, submitted.get(0).getDataType());
        assertEquals(0, submitted.get(0).getServerID());
        assertEquals(3, submitted.get(1).getDataType());
        assertEquals(0, submitted.get(1).getServerID());
        assertEquals("r1", submitted.get(1).getRoleID());
        assertEquals(1, submitted.get(1).getRoleLevel());

        int[] dataTypes = new int[4];
        int[] types = {1, 3, 4, 5};
        for (int i = 0; i < types.length; i++) {
            dataTypes[i] = plugin.createChannelRoleInfo(role(types[i], "1", "r1", "1")).getDataType();
        }
        assertEquals("[2, 4, 4, 5]", Arrays.toString(dataTypes));
    }

    @Test
    public void exitTellsTheGameAndFinishesTheActivities() throws Exception {
        // An activity created after the plug-in is finished too, and exit accepts a null roleInfo.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.exit(activity, null, game);
        assertEquals("exit", game.next());
        assertTrue(activity.isFinishing());
        assertTrue(other.isFinishing());
    }
}
