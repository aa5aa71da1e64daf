/*
 * Tests the app shell under Robolectric: the splash's routing by stored consent, forwarding on a
 * second launch, the privacy screen's links and consent, the game activity's start-up and the
 * script helpers. setUp clears static fields of the activities and WXEntryHandler's recorded calls
 * and intercept flag, because statics outlive a test's activities. WXEntryHandler.calls serves as
 * the record of what the shell forwarded, and most assertions read it. launchAndWait drives a
 * splash to its next screen with AppStart.waitForNextActivity and reduces that screen to one of
 * two classes.
 */
package pridarel.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.pridarel.api.SPUtils;
import com.pridarel.api.Utils;
import com.pridarel.thirdparty.ThirdPartyHelper;
import com.pridarel.thirdparty.weixin.WXEntryHandler;
import com.xinyue.mahjong.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without clearing these, a test could find the previous test's activities still recorded,
        // for example a splash that acts as a second launch.
        ReflectionHelpers.setStaticField(SplashActivity.class, "mActivity", null);
        ReflectionHelpers.setStaticField(PrivacyActivity.class, "sContext", null);
        ReflectionHelpers.setStaticField(Cocos2dxActivity.class, "sContext", null);
        // intercept false is the default that handleQuitGame("1") relies on in
        // scriptCallsReachTheHelpers.
        WXEntryHandler.calls.clear();
        WXEntryHandler.intercept = false;
    }

    private Class<?> launchAndWait() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = AppStart.waitForNextActivity(app);
        // The timer thread finishes the splash just after it opens the next screen.
        for (int i = 0; i < 50 && !splash.get().isFinishing(); i++) {
            Thread.sleep(10);
        }
        assertTrue(splash.get().isFinishing());
        // null when nothing started. Any class name other than PrivacyActivity's counts as
        // AppActivity.
        return next == null ? null : next.getComponent().getClassName().equals(PrivacyActivity.class.getName())
                ? PrivacyActivity.class : AppActivity.class;
    }

    @Test
    public void launchOpensPrivacyUntilConsentIsStored() throws Exception {
        long start = System.currentTimeMillis();
        assertEquals(PrivacyActivity.class, launchAndWait());
        // The launch must take at least 1900 ms, which shows the splash waited before opening the
        // next screen.
        assertTrue(System.currentTimeMillis() - start >= 1900);

        // Calling setUp again clears the statics left by the first launch, so the second splash is
        // a fresh launch and not a second instance.
        setUp();
        Utils.init(app);
        // game_agreePrivacy is the key the agree button writes, as
        // privacyShowsLinkedTextAndAgreeStoresConsent checks, so with it stored the splash goes
        // straight to AppActivity.
        SPUtils.getInstance().put("game_agreePrivacy", true);
        assertEquals(AppActivity.class, launchAndWait());
    }

    @Test
    public void secondLaunchWhileAliveForwardsItsIntent() throws Exception {
        // The first splash and a privacy screen stay alive, so the third build below is a second
        // launch.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Robolectric.buildActivity(PrivacyActivity.class).setup();
        Activity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(second.isFinishing());
        // The first recorded call comes from the first splash. onNewIntent shows the second
        // launch's intent reached the handler before that splash finished.
        assertEquals("onLaunchCreate", WXEntryHandler.calls.get(0));
        assertTrue(WXEntryHandler.calls.contains("onNewIntent"));
    }

    @Test
    public void privacyShowsLinkedTextAndAgreeStoresConsent() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals("用户协议和隐私政策", ((TextView) privacy.findViewById(R.id.title)).getText().toString());
        Spanned text = (Spanned) ((TextView) privacy.findViewById(R.id.context)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Four clickable spans are expected, and the first covers the bracketed service agreement
        // title.
        assertEquals(4, links.length);
        assertEquals("《用户服务协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        privacy.findViewById(R.id.surebtn).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("game_agreePrivacy"));
        // getNextStartedActivity takes the intent off the queue, so it can be read only once.
        assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheirTextsInDialogs() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView context = privacy.findViewById(R.id.context);
        Spanned text = (Spanned) context.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[][] expected = {
                {"用户服务协议", "用户服务协议\n一、欢迎您使用星河的游戏服务。\n二、您在使用服务时应遵守法律法规及本协议。\n三、本协议的解释权归星河所有。"},
                {"隐私政策条款", "隐私保护政策\n一、我们仅收集提供服务所必需的信息。\n二、未经您的同意，我们不会向第三方提供您的个人信息。"}};
        for (String[] want : expected) {
            for (ClickableSpan link : links) {
                String linked = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
                // Links are matched by the first two characters of the dialog title, because the
                // link text differs from the title. For example, "隐私政策条款" gives "隐私", which is
                // found in the privacy link.
                if (linked.contains(want[0].substring(0, 2))) {
                    link.onClick(context);
                    break;
                }
            }
            // The latest dialog is the one the click just opened.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(want[0], ((TextView) dialog.findViewById(R.id.title)).getText().toString());
            assertEquals(want[1], ((TextView) dialog.findViewById(R.id.context)).getText().toString());
            // The close button must dismiss the dialog, which the next line checks.
            dialog.findViewById(R.id.close).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void gameActivityStartsTheSdksAndHelpers() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity game = controller.get();
        assertEquals(game, AppActivity.getContext());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        // The first GtImLoginInit log line carries the yv_appid string resource.
        assertEquals("initApplicationOnCreate " + game.getString(R.string.yv_appid),
                ShadowLog.getLogsForTag("GtImLoginInit").get(0).msg);
        // The GCloudVoiceEngine stub logs "init " followed by the activity's class name, so this
        // proves init got the game activity.
        assertEquals("init " + AppActivity.class.getName(), ShadowLog.getLogsForTag("GCloudVoice").get(0).msg);
        controller.pause().stop().destroy();
        // The handler saw the whole lifecycle in order, from onMainCreate through onDestroy.
        assertEquals("[onMainCreate, onResume, onPause, onStop, onDestroy]", WXEntryHandler.calls.toString());
    }

    @Test
    public void scriptCallsReachTheHelpers() {
        // Each helper call is recorded as its name, a colon and its argument, in call order.
        ThirdPartyHelper.activeDevice("d");
        ThirdPartyHelper.registerAccount("r");
        ThirdPartyHelper.loginSuccess("l");
        ThirdPartyHelper.startPay("s");
        ThirdPartyHelper.paySuccess("p");
        // handleQuitGame's result follows WXEntryHandler.intercept: false as setUp leaves it, then
        // true once it is set.
        assertFalse(ThirdPartyHelper.handleQuitGame("1"));
        WXEntryHandler.intercept = true;
        assertTrue(ThirdPartyHelper.handleQuitGame("2"));
        assertEquals("[activeDevice:d, registerAccount:r, loginSuccess:l, startPay:s, paySuccess:p, "
                + "handleQuitGame:1, handleQuitGame:2]", WXEntryHandler.calls.toString());
    }
}
