/*
 * Checks that registration under a vendor brand string succeeds, that the device id matches what
 * MOPush reports, and that the id is uploaded to the server only once. It also checks that
 * notifications delivered through the vendor clients reach MopushHelper either as the offline
 * message or as a started activity. Each case starts with startGame, so static state from an
 * earlier case, even one in the same test, does not carry over.
 */
package com.pridarel.thirdparty.mopush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.obnetra.push.sdk.MOPush;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VendorPushTest extends PushTestSupport {

    /**
     * Runs twice within meizuAndHuaweiRegisterAndUploadOnce, so each run calls startGame first to
     * reset the helper's static state and the brand.
     */
    private void registersThroughVendor(String brand) throws Exception {
        startGame(brand);
        MopushHelper.initPushSDK();
        String registered = awaitRegistered();
        assertTrue(registered, registered.startsWith("注册成功，设备id ："));
        String deviceId = registered.substring("注册成功，设备id ：".length());
        assertEquals(deviceId, MOPush.getInstance().getDeviceId());
        Map<String, String> devices = server.devices.get("mahjong5f3a");
        assertTrue(devices.containsKey(deviceId));

        // Empties the server map and the log before registering again, so the assertions below can
        // tell whether the second registerDevice uploaded anything.
        devices.clear();
        ShadowLog.clear();
        MopushHelper.registerDevice();
        assertEquals(registered, awaitRegistered());
        // The second registration logs the same message as the first but leaves the server map
        // empty, so an id that is already known is not sent again.
        assertTrue(devices.isEmpty());
    }

    @Test
    public void xiaomiRegistersAndUploadsOnce() throws Exception {
        registersThroughVendor("Xiaomi");
    }

    @Test
    public void meizuAndHuaweiRegisterAndUploadOnce() throws Exception {
        registersThroughVendor("Meizu");
        registersThroughVendor("HONOR");
    }

    @Test
    public void missingVendorKeysGive902() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Removing MO_XIAOMI_APP_KEY makes registration under the Xiaomi brand fail with code 902.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("MO_XIAOMI_APP_KEY");
        startGame("Xiaomi");
        MopushHelper.initPushSDK();
        assertEquals("注册失败，错误码:902errorMsg:小米appId 或 appKey 获取失败,初始化失败,请检查相关参数是否添加", awaitRegistered());
    }

    @Test
    public void vendorNotificationsReachTheAppReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startGame("Xiaomi");
        // A MiPushClient notification delivered with false ends up as the offline notify message
        // and starts nothing.
        MiPushClient.deliverNotification(app, new MiPushMessage("mi-content", "title", "desc"), false);
        await(() -> "mi-content".equals(MopushHelper.getOfflineNotifyMsg()));

        // A PushManager notification delivered with true starts an activity carrying its content
        // as push_click_msg.
        PushManager.deliverNotification(app, new MzPushMessage("title", "desc", "mz-content"), true);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("mz-content", shadowOf(app).getNextStartedActivity().getStringExtra("push_click_msg"));
    }
}
