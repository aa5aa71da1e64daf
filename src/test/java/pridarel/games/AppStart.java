/*
 * Runs the app in Robolectric from launch to the push SDK start, with its network ends served on
 * this machine. A PushServer and a ShareServer are started first, and their loopback addresses go
 * to HttpClient and ApiConfig.apiHost before the first activity is built. start then builds each
 * activity from the intent the one before it started, found by waitForNextActivity. It prints that
 * activity's view tree through print and taps agree on the privacy screen. When no activity
 * follows, it calls MopushHelper.initPushSDK, waits for that helper's log lines and stops both
 * servers.
 */
package pridarel.games;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnetra.open.sdk.ApiConfig;
import com.obnetra.open.server.ShareServer;
import com.obnetra.push.sdk.HttpClient;
import com.obnetra.push.server.PushServer;
import com.pridarel.thirdparty.mopush.MopushHelper;
import com.xinyue.mahjong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under Robolectric (not a test; run by the README's start command alone): it
 * launches the manifest's launcher activity, lets the splash delay pass, follows each activity
 * that the app opens and prints the texts that each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The push server knows only this app id and its package. A request with another app id
        // gets code 401, and /base/domain_name also checks that the package matches.
        PushServer pushServer = new PushServer().addApp("mahjong5f3a", "com.xinyue.mahjong");
        HttpClient.Companion.getInstance().setBaseUrl(pushServer.start());
        ShareServer shareServer = new ShareServer("stubs/share-server-apps.json");
        ApiConfig.apiHost = shareServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // Class.forName on the intent's component builds the exact activity the app asked for,
            // and setup() runs it through creation and resume.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            if (activity instanceof PrivacyActivity) {
                System.out.println("-- tap 同意");
                // Tapping agree stores the consent and starts the next screen, as ShellTest
                // checks, so the loop goes on.
                activity.findViewById(R.id.surebtn).performClick();
            }
            intent = waitForNextActivity(app);
        }
        System.out.println("-- script: MopushHelper.initPushSDK()");
        MopushHelper.initPushSDK();
        // Runs up to 50 rounds of 100 ms, about 5 s. Each round idles the main looper so posted
        // work runs, and the loop stops once MopushHelper has logged two lines.
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("MopushHelper").size() < 2; i++) {
            shadowOf(app.getMainLooper()).idle();
            Thread.sleep(100);
        }
        ShadowLog.getLogsForTag("MopushHelper").forEach(item -> System.out.println(item.msg));
        pushServer.stop();
        shareServer.stop();
    }

    static Intent waitForNextActivity(Application app) throws InterruptedException {
        // peek leaves the started intent queued and get then takes it. After 50 × 100 ms, about 5
        // s, with nothing started, the result is null, which ends the loop in start.
        for (int i = 0; i < 50 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
        }
        return shadowOf(app).getNextStartedActivity();
    }

    private static void print(View view) {
        // Empty texts are skipped, and children print depth first in their order within each
        // group.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
