/*
 * Gives every push test one PushServer that serves app mahjong5f3a for package com.xinyue.mahjong.
 * Before each test the server is started and its address set as HttpClient's base URL, and after
 * each test it is stopped. Tests call startGame before any SDK call, then use await and logs to
 * poll for results that arrive on background threads or the main looper.
 */
package com.pridarel.thirdparty.mopush;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obnetra.push.sdk.HttpClient;
import com.obnetra.push.server.PushServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import pridarel.games.AppActivity;

/**
 * Starts the push server stand-in and the game activity, as the app runs before the script's push
 * calls.
 */
public abstract class PushTestSupport {
    protected PushServer server;

    @Before
    public void startServer() throws Exception {
        server = new PushServer().addApp("mahjong5f3a", "com.xinyue.mahjong");
        HttpClient.Companion.getInstance().setBaseUrl(server.start());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected AppActivity startGame(String brand) {
        // Clears MopushHelper's static isInited and mCallbackStr so initPushSDK runs fully again
        // instead of keeping an earlier test's state.
        ReflectionHelpers.setStaticField(MopushHelper.class, "isInited", false);
        ReflectionHelpers.setStaticField(MopushHelper.class, "mCallbackStr", null);
        // Emptying the log means awaitRegistered and logs only see messages from this run.
        ShadowLog.clear();
        ShadowBuild.setManufacturer(brand);
        ShadowBuild.setBrand(brand);
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Up to 250 tries with a looper idle and a 20 ms sleep between them, about 5 s, then a final
     * assertion.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Waits for the register listener's answer, as MopushHelper logs it. */
    protected static String awaitRegistered() throws Exception {
        await(() -> logs("MopushHelper").stream().anyMatch(msg -> msg.startsWith("注册")));
        // Returns the last register message, so a later registration's answer wins over an earlier
        // one still in the log.
        return logs("MopushHelper").stream().filter(msg -> msg.startsWith("注册")).reduce((a, b) -> b).get();
    }
}
