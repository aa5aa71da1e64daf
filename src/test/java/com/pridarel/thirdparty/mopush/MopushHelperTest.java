/*
 * Exercises MopushHelper's script-facing calls, namely init, login, logout, unregister and the
 * notification messages, against the push server that PushTestSupport registers for app
 * mahjong5f3a. Each test calls startGame first, which resets MopushHelper's static state and sets
 * the device brand; with Generic, registration fails, and with Xiaomi it succeeds. Outcomes are
 * read from the MopushHelper and MOPush log tags, from script callbacks logged under JsBridge as
 * name("success") or name("error"), and from server.devices, which maps each device id to its
 * bound alias.
 */
package com.pridarel.thirdparty.mopush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obnetra.push.sdk.base.MOCoreManager;
import com.obnetra.push.sdk.base.model.MOPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pridarel.games.AppActivity;

@RunWith(RobolectricTestRunner.class)
public class MopushHelperTest extends PushTestSupport {

    /**
     * Reads the SDK's mopush_sdk preferences, giving an empty string when the key is absent.
     */
    private static String stored(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mopush_sdk", Context.MODE_PRIVATE).getString(key, "");
    }

    @Test
    public void initStoresDomainsAndFailsRegisterWithoutVendor() throws Exception {
        startGame("Generic");
        MopushHelper.initPushSDK();
        // Registration fails with code 900 under the Generic brand, yet the domain list from the
        // local server is still stored.
        assertEquals("注册失败，错误码:900errorMsg:初始化失败", awaitRegistered());
        await(() -> stored("domains").startsWith("[\"127.0.0.1:"));
    }

    @Test
    public void emptyAppKeyFailsBeforeAnyRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets MO_MOSTONE_APP_ID to MO_ before the game starts. Init then logs 700 and stops
        // before any request, so no domains are stored.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("MO_MOSTONE_APP_ID", "MO_");
        startGame("Generic");
        MopushHelper.initPushSDK();
        assertTrue(logs("MOPush").contains("700 不是合法的APP_KEY"));
        awaitRegistered();
        assertEquals("", stored("domains"));
    }

    @Test
    public void loginBindsAliasAndReportsToTheScript() throws Exception {
        startGame("Xiaomi");
        MopushHelper.initPushSDK();
        // The device id is whatever follows the success prefix in the register message.
        String deviceId = awaitRegistered().substring("注册成功，设备id ：".length());
        MopushHelper.login("someone", "cb");
        await(() -> logs("JsBridge").contains("cb(\"success\")"));
        assertEquals("someone", server.devices.get("mahjong5f3a").get(deviceId));

        // An empty user name is refused at once, with a toast and an error callback and no server
        // call, so no await is needed.
        MopushHelper.login("", "cb2");
        assertEquals("推送设备绑定, 用户名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("JsBridge").contains("cb2(\"error\")"));
    }

    @Test
    public void loginWithoutTokenReportsError() throws Exception {
        // Under the Generic brand there is no token, so login fails with 703 and calls back with
        // error.
        startGame("Generic");
        MopushHelper.initPushSDK();
        awaitRegistered();
        MopushHelper.login("someone", "cb");
        assertTrue(logs("MOPush").contains("703 token未获取,设备未注册"));
        assertTrue(logs("JsBridge").contains("cb(\"error\")"));
    }

    @Test
    public void logoutAndUnregisterReachTheServer() throws Exception {
        startGame("Xiaomi");
        MopushHelper.initPushSDK();
        String deviceId = awaitRegistered().substring("注册成功，设备id ：".length());
        MopushHelper.login("someone", "cb");
        await(() -> logs("JsBridge").contains("cb(\"success\")"));
        MopushHelper.logout("out");
        await(() -> logs("JsBridge").contains("out(\"success\")"));
        // Logout keeps the device on the server but clears its alias to an empty string.
        assertEquals("", server.devices.get("mahjong5f3a").get(deviceId));

        MopushHelper.unRegisterDevice("unreg");
        await(() -> logs("JsBridge").contains("unreg(\"success\")"));
        // Unregistering removes the device from the server and clears the stored device_id.
        assertTrue(server.devices.get("mahjong5f3a").isEmpty());
        assertEquals("", stored("device_id"));

        // With the device already unregistered, a second unregister reports error. The earlier
        // unreg callback was logged exactly once.
        MopushHelper.login("player", "");
        MopushHelper.unRegisterDevice("again");
        assertTrue(logs("JsBridge").contains("again(\"error\")"));
        assertEquals(1, logs("JsBridge").stream().filter(msg -> msg.startsWith("unreg(")).count());
    }

    @Test
    public void arrivedAndTappedMessagesReachTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startGame("Generic");
        MOPushMessage message = new MOPushMessage();
        message.setContent("arrived");
        // A message sent with type 1 becomes the offline notify message without starting anything.
        MOCoreManager.INSTANCE.sendMessage(app, message, 1);
        await(() -> "arrived".equals(MopushHelper.getOfflineNotifyMsg()));

        message.setContent("tapped");
        MOCoreManager.INSTANCE.sendMessage(app, message, 2);
        // Type 2 starts the game from the application context, which is why the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, tap).setup();
        // The click message is handed out once and then returns null, and a pause and resume of
        // the game does not bring it back.
        assertEquals("tapped", MopushHelper.getClickRemoteNotifyMsg());
        assertNull(MopushHelper.getClickRemoteNotifyMsg());
        game.pause().resume();
        assertNull(MopushHelper.getClickRemoteNotifyMsg());

        // A launch intent with a parm extra is reported as the click message too.
        Robolectric.buildActivity(AppActivity.class, new Intent(tap).putExtra("parm", "from-link")).setup();
        assertEquals("from-link", MopushHelper.getClickRemoteNotifyMsg());
    }
}
