/*
 * Drives ShareManager and MConfigure under Robolectric against a local ShareServer, whose address
 * is written into ApiConfig.apiHost before each test. A share call makes requests that the server
 * records in server.requests. When an activity for the linkup scheme is registered, the call ends
 * with a started activity whose data URI carries a JSON query parameter p, and share() parses it
 * for the assertions. Callbacks append resCode to results. handleIntent passes a reply intent's
 * res extra to the callback of the share or auth call made before it.
 */
package com.obnetra.open.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.obnetra.open.sdk.media.MImageData;
import com.obnetra.open.sdk.media.MWebData;
import com.obnetra.open.sdk.model.BeanMAuth;
import com.obnetra.open.server.ShareServer;
import com.obnetra.share.sdk.ui.MLifeWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The app key most tests initialise with. With it a share goes on to /appInfo, whereas
     * lk_unknown in serverFailureCancels stops after the single /ts request.
     */
    private static final String KEY = "lk_mahjong_01";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each callback's resCode in arrival order; handleIntentDeliversOrCancelsResults asserts the
     * whole sequence.
     */
    private final List<Integer> results = new ArrayList<>();
    private final ShareManager manager = new ShareManager();
    private Activity activity;
    private ShareServer server;

    @Before
    public void setUp() throws Exception {
        // MConfigure holds its context in a static field, so without this an init from an earlier
        // test would carry into this one; initKeepsTheKeyAndRefusesBadArguments expects it to
        // start null.
        ReflectionHelpers.setStaticField(MConfigure.class, "context", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        startServer("stubs/share-server-apps.json");
    }

    private void startServer(String dataFile) throws Exception {
        server = new ShareServer(dataFile);
        // start() returns the server's base address, and assigning it here points the SDK's
        // requests at this server.
        ApiConfig.apiHost = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Registers an activity in com.linkup.app with an ACTION_VIEW filter in the DEFAULT category
     * on the linkup scheme. This is what turns MConfigure.isMOAppInstalled true and lets share and
     * auth intents resolve; without it, sharing opens MLifeWebActivity instead.
     */
    private void installLinkUp() {
        ComponentName linkUp = new ComponentName("com.linkup.app", "com.linkup.app.EntryActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(linkUp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("linkup");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(linkUp, filter);
    }

    /**
     * Tries the condition up to 250 times, idling the main looper and sleeping 20 ms between
     * tries, about 5 s in all, so background requests and posted callbacks can finish. The final
     * assertTrue fails the test if the condition never held.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** Shares and returns the LinkUp intent's p, or null when nothing opens. */
    private JSONObject share(Object content, int requests) throws Exception {
        ShareContent shareContent = new ShareContent();
        shareContent.content = content;
        manager.share(activity, shareContent, resp -> results.add(resp.resCode));
        // server.requests keeps growing across shares in one test, so requests is the running
        // total expected after this call, not the count for this call alone.
        await(() -> server.requests.size() == requests);
        // The activity start can be posted after the last request, so this waits up to 25 more
        // rounds of 20 ms. If nothing starts, share returns null, which the empty-title and
        // null-type cases expect.
        for (int i = 0; i < 25 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getNextStartedActivity removes the intent it returns, so the next share only sees an
        // activity started by itself.
        Intent opened = shadowOf(app).getNextStartedActivity();
        return opened == null ? null : new JSONObject(opened.getData().getQueryParameter("p"));
    }

    /**
     * Fixes content, link and jump parameter so that only the type and title vary between cases;
     * an empty title or a null type makes a share open nothing.
     */
    private static MWebData web(MWebData.WebType type, String title) {
        MWebData web = new MWebData();
        web.webType = type;
        web.title = title;
        web.content = "来打麻将";
        web.webLink = "https://mahjong.xinyue.example/room/7";
        web.androidJumpParam = "room=7";
        return web;
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        ShadowLog.getLogsForTag(tag).forEach(item -> messages.add(item.msg));
        return messages;
    }

    @Test
    public void initKeepsTheKeyAndRefusesBadArguments() {
        // Checked before any init and before any linkup handler exists, so nothing is reported.
        assertFalse(MConfigure.isMOAppInstalled());
        MConfigure.init(null, KEY);
        MConfigure.init(app, "");
        assertNull(MConfigure.getContext());
        // The three messages appear in this order: the installed check made before init, then the
        // null application, then the empty key. Neither bad init stores a context.
        assertEquals("[MConfigure.init 未初始化, MConfigure.init 初始化 application不能为空, MConfigure.init 初始化 appKey不能为空]",
                logs("MConfigure").toString());
        MConfigure.init(app, KEY);
        // A good init writes the key under ak in the linkup_open_sdk preferences.
        assertEquals(KEY, app.getSharedPreferences("linkup_open_sdk", 0).getString("ak", ""));
        assertFalse(MConfigure.isMOAppInstalled());
        installLinkUp();
        assertTrue(MConfigure.isMOAppInstalled());
    }

    @Test
    public void shareOpensLinkUpAndCachesTheConfig() throws Exception {
        MConfigure.init(app, KEY);
        installLinkUp();
        JSONObject p = share(web(MWebData.WebType.APP, "星河麻将"), 2);
        // The first share asks for /ts and then /appInfo. The next share adds only /ts, so the app
        // info is reused after the first fetch.
        assertEquals("[/ts, /appInfo]", server.requests.toString());
        assertEquals("星河麻将", p.getString("mt"));
        assertEquals("来打麻将", p.getString("mc"));
        assertEquals(100, p.getInt("st"));
        assertEquals(1, p.getInt("ct"));
        // web() never sets a download address, so da comes from the server's app info; ja ends
        // with androidJumpParam, room=7, after the ?.
        assertEquals("https://apps.xinyue.example/android/mahjong.apk", p.getString("da"));
        assertEquals("xymahjong://open?room=7", p.getString("ja"));
        assertFalse(p.has("web"));

        // An HTML5 share carries webLink as web and drops da, the reverse of the APP case above.
        p = share(web(MWebData.WebType.HTML5, "星河麻将"), 3);
        assertEquals("[/ts, /appInfo, /ts]", server.requests.toString());
        assertEquals("https://mahjong.xinyue.example/room/7", p.getString("web"));
        assertFalse(p.has("da"));

        MImageData image = new MImageData();
        image.imageUrl = "https://cdn.xinyue.example/shot.png";
        // Image content gives st 101 where web content gave 100.
        assertEquals(101, share(image, 4).getInt("st"));
        // Both invalid web shares still make one request each (5, then 6 in total), yet no
        // activity opens.
        assertNull(share(web(MWebData.WebType.APP, ""), 5));
        assertNull(share(web(null, "星河麻将"), 6));
    }

    @Test
    public void missingLinkUpOpensTheDownloadPage() throws Exception {
        MConfigure.init(app, KEY);
        ShareContent content = new ShareContent();
        content.content = web(MWebData.WebType.APP, "星河麻将");
        manager.share(activity, content, resp -> results.add(resp.resCode));
        // installLinkUp is not called, so the share falls back to MLifeWebActivity.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MLifeWebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherPackageOnTheServerOpensNothing() throws Exception {
        // Restarts the server on a temporary copy of the data file whose packetName is
        // com.other.app instead of com.xinyue.mahjong.
        server.stop();
        File data = File.createTempFile("apps", ".json");
        Files.write(data.toPath(), new String(Files.readAllBytes(new File("stubs/share-server-apps.json").toPath()),
                StandardCharsets.UTF_8).replace("\"packetName\": \"com.xinyue.mahjong\"", "\"packetName\": \"com.other.app\"")
                .getBytes(StandardCharsets.UTF_8));
        startServer(data.getPath());
        MConfigure.init(app, KEY);
        installLinkUp();
        assertNull(share(web(MWebData.WebType.APP, "星河麻将"), 2));
        await(() -> !logs("LINKUP SHARE(联享分享)").isEmpty());
        // With the mismatched package, nothing opens and the SDK logs a message that starts with
        // 包名不一致 under the share tag.
        assertTrue(logs("LINKUP SHARE(联享分享)").get(0).startsWith("包名不一致"));
    }

    @Test
    public void authOpensLinkUpWithTheState() throws Exception {
        MConfigure.init(app, KEY);
        installLinkUp();
        BeanMAuth.Req req = new BeanMAuth.Req();
        req.state = "s-42";
        // The auth request opens the linkup URI on path /auth, and its p carries the state given
        // in the request.
        manager.auth(activity, req, resp -> results.add(resp.resCode));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Uri uri = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("/auth", uri.getPath());
        assertEquals("s-42", new JSONObject(uri.getQueryParameter("p")).getString("state"));
    }

    @Test
    public void handleIntentDeliversOrCancelsResults() {
        // No server wait is needed here, because handleIntent answers each pending callback at
        // once: code 0 gives 0, unparsable JSON gives -3 and a null intent gives -3.
        manager.share(activity, new ShareContent(), resp -> results.add(resp.resCode));
        manager.handleIntent(new Intent().putExtra("res", "{\"code\":0}"), activity);
        List<BeanMAuth.Resp> auths = new ArrayList<>();
        manager.auth(activity, new BeanMAuth.Req(), auths::add);
        // An srt of auth sends the reply to the auth callback with each field copied, and adds
        // nothing to results.
        manager.handleIntent(new Intent().putExtra("res",
                "{\"srt\":\"auth\",\"code\":1,\"authCode\":\"ac\",\"state\":\"s\",\"errCode\":2,\"errMsg\":\"m\"}"), activity);
        BeanMAuth.Resp auth = auths.get(0);
        assertEquals("1 ac s 2 m", auth.resCode + " " + auth.authCode + " " + auth.state + " " + auth.errCode + " " + auth.errMsg);

        manager.share(activity, new ShareContent(), resp -> results.add(resp.resCode));
        manager.handleIntent(new Intent().putExtra("res", "not json"), activity);
        manager.share(activity, new ShareContent(), resp -> results.add(resp.resCode));
        manager.handleIntent(null, activity);
        assertEquals("[0, -3, -3]", results.toString());
    }

    @Test
    public void serverFailureCancels() throws Exception {
        MConfigure.init(app, "lk_unknown");
        installLinkUp();
        // Only /ts is requested for the unknown key, then the callback reports -3 and no activity
        // opens.
        assertNull(share(web(MWebData.WebType.APP, "星河麻将"), 1));
        await(() -> !results.isEmpty());
        assertEquals("[-3]", results.toString());
    }
}
