/*
 * Drives RecordHelper's script calls against the game activity and RecordService. Every outcome is
 * read from JsBridge lines of the form cb("{json}"), where result 1 marks the start, 5 carries
 * elapsed seconds, 2 and 3 mark pause and resume, 0 marks the end and -1 a failure. setUp binds
 * RecordService, fixes the storage state and free space, and calls RecordHelper.init with the
 * callback name cb. startAndGrant then runs the consent flow and hands over a projection. Time
 * moves only when tick advances the main looper, so the second counts are exact.
 */
package com.pridarel.utils.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.compat.Compatibility;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.MediaRecorder;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Collections;
import java.util.stream.Collectors;

import pridarel.games.AppActivity;

/**
 * The script's recording calls on the game activity; the test plays the host's part: the binding
 * of RecordService, the consent screen and its granted result, the storage and the clock.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppActivity game;
    private Intent captureIntent;
    /**
     * The file a filename of a.mp4 resolves to; the media scanner assertion checks this path.
     */
    private final File video = new File(Environment.getExternalStorageDirectory(), "wlgamecache/a.mp4");
    /**
     * Names of the methods called on the proxied projection, in call order; used to check that
     * ending the capture calls stop.
     */
    private final List<String> projectionCalls = new ArrayList<>();

    /**
     * A device's recorder rules that Robolectric's leaves out: prepare needs the output folder,
     * start needs a prepared recorder, and stop throws when no time has been recorded.
     */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Uptime at the last start, compared in stop.
         */
        private long startedAt;

        /** Throws the checked IOException that the shadow's prepare does not declare. */
        @SuppressWarnings("unchecked")
        private static <E extends Throwable> void raise(Throwable e) throws E {
            // The cast to E is unchecked and erased, so the IOException escapes as it is even
            // though the call site names RuntimeException.
            throw (E) e;
        }

        @Implementation
        protected void prepare() {
            // prepare fails unless the output file's folder already exists.
            if (!new File(getOutputPath()).getParentFile().isDirectory()) {
                DeviceRecorder.<RuntimeException>raise(new IOException("no folder"));
            }
            super.prepare();
        }

        @Implementation
        protected void start() {
            // start is refused unless prepare succeeded first.
            if (getState() != STATE_PREPARED) {
                throw new IllegalStateException("not prepared");
            }
            startedAt = SystemClock.uptimeMillis();
            super.start();
        }

        @Implementation
        protected void stop() {
            // The looper clock is paused, so a stop in the same millisecond as start means nothing
            // was recorded and fails.
            if (SystemClock.uptimeMillis() == startedAt) {
                throw new RuntimeException("stop failed");
            }
            super.stop();
        }
    }

    @Before
    public void setUp() {
        // As on a device: the app targets SDK 33, so the rule that a MediaProjection callback is
        // registered first (change 269849258, from SDK 34) is off; Robolectric turns every change on.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(269849258L)));
        // Resets RecordHelper's static isInit so that init runs again for this test.
        ReflectionHelpers.setStaticField(RecordHelper.class, "isInit", false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 64 MiB free, well above the point where lowStorageStopsRecording sees recording stop at
        // 3 MiB.
        freeMiB(64);
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        Intent bind = new Intent(game, RecordService.class);
        RecordService service = Robolectric.setupService(RecordService.class);
        // Binding an intent for RecordService now hands back this service's binder, as a host
        // would.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, RecordService.class), service.onBind(bind));
        // The consent intent the helper is expected to launch. Its component is registered only in
        // startAndGrant, so a start without it finds no consent screen.
        captureIntent = ((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
        RecordHelper.init("cb");
        // Runs the tasks that init and the binding posted, without moving the clock.
        tick(0);
    }

    @After
    public void tearDown() {
        Compatibility.clearOverrides();
    }

    private void freeMiB(int mib) {
        // StatFs counts blocks. With Robolectric's 4096-byte block, 256 blocks make 1 MiB, so 64
        // becomes 16384 blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), mib * 256, mib * 256, mib * 256);
    }

    private static void tick(int seconds) {
        // Moves the main looper's clock forward and runs every task that falls due, such as the
        // per-second count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> scriptCalls() {
        return ShadowLog.getLogsForTag("JsBridge").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static String lastCall() {
        List<String> calls = scriptCalls();
        // null when the script has not been called yet.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /** Grants consent with a projection that the system would hand over. */
    private void startAndGrant(String params) throws Exception {
        // Without this registration the consent intent does not resolve and startRecord reports an
        // authorization failure.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(captureIntent.getComponent());
        RecordHelper.startRecord(params);
        // startRecord must launch the consent screen for a result with request code 20001, and the
        // result below is delivered to it.
        assertEquals(20001, shadowOf(game).getNextStartedActivityForResult().requestCode);
        // IMediaProjection is not in the public SDK, so it is loaded by name.
        Class<?> projectionType = Class.forName("android.media.projection.IMediaProjection");
        // The projection extra is a binder whose queryLocalInterface returns a dynamic proxy.
        // isValid and canProjectVideo answer true, applyVirtualDisplayFlags returns its flags
        // unchanged and asBinder returns this binder; every other method gives false, 0 or null by
        // return type. Each call is recorded in projectionCalls.
        Binder binder = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return (IInterface) Proxy.newProxyInstance(projectionType.getClassLoader(), new Class<?>[]{projectionType},
                        (proxy, method, args) -> {
                            projectionCalls.add(method.getName());
                            switch (method.getName()) {
                                case "isValid": case "canProjectVideo": return true;
                                case "applyVirtualDisplayFlags": return args[0];
                                case "asBinder": return this;
                                default: return method.getReturnType() == boolean.class ? false
                                        : method.getReturnType() == int.class ? 0 : null;
                            }
                        });
            }
        };
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        // A RESULT_OK carrying the projection extra is what a granted consent delivers.
        shadowOf(game).receiveResult(captureIntent, Activity.RESULT_OK, new Intent().putExtras(extras));
        // The video folder and file are made only after the grant, so in
        // recorderFailuresReleaseTheCapture the first prepare already fails.
        video.getParentFile().mkdirs();
        video.createNewFile();
    }

    @Test
    public void grantedConsentStartsRecordingAndCountsSeconds() throws Exception {
        startAndGrant("{\"filename\":\"a.mp4\"}");
        assertEquals("cb(\"{\\\"result\\\":1,\\\"msg\\\":\\\"开始录屏\\\"}\")", lastCall());
        tick(1);
        // After one tick the count reports 1 second with result 5.
        assertEquals("cb(\"{\\\"result\\\":5,\\\"msg\\\":\\\"1\\\"}\")", lastCall());
    }

    @Test
    public void pausedSecondsAreNotCounted() throws Exception {
        startAndGrant("{\"filename\":\"a.mp4\"}");
        // Trace: 1 s counted, then pause, and 3 s while paused are not counted. After resume, 1 s
        // makes 2, and after an instant pause and resume another second makes 3.
        tick(1);
        RecordHelper.pauseRecord();
        assertTrue(lastCall().contains("\\\"result\\\":2"));
        tick(3);
        RecordHelper.resumeRecord();
        assertTrue(lastCall().contains("\\\"result\\\":3"));
        tick(1);
        assertTrue(lastCall(), lastCall().contains("\\\"result\\\":5,\\\"msg\\\":\\\"2\\\""));
        RecordHelper.pauseRecord();
        RecordHelper.resumeRecord();
        tick(1);
        assertTrue(lastCall(), lastCall().contains("\\\"result\\\":5,\\\"msg\\\":\\\"3\\\""));

        RecordHelper.pauseRecord();
        RecordHelper.endRecord();
        // After pause and end, a fresh grant starts the count again from 1.
        startAndGrant("{\"filename\":\"a.mp4\"}");
        tick(1);
        assertTrue(lastCall(), lastCall().contains("\\\"result\\\":5,\\\"msg\\\":\\\"1\\\""));
    }

    @Test
    public void endRecordKeepsLongEnoughVideosOnly() throws Exception {
        startAndGrant("{\"filename\":\"a.mp4\"}");
        // Two seconds are long enough: the end reports result 0 with an empty message and the file
        // goes to the media scanner.
        tick(2);
        RecordHelper.endRecord();
        assertEquals("cb(\"{\\\"result\\\":0,\\\"msg\\\":\\\"\\\"}\")", lastCall());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));

        startAndGrant("{\"filename\":\"a.mp4\"}");
        // One second is too short: the end reports 录像时长过短 and the file is deleted.
        tick(1);
        RecordHelper.endRecord();
        assertTrue(lastCall().contains("录像时长过短"));
        assertFalse(video.exists());

        // With maxRecordTime 3, recording ends by itself on the third tick with no endRecord call.
        startAndGrant("{\"filename\":\"a.mp4\",\"maxRecordTime\":3}");
        tick(3);
        assertTrue(lastCall().contains("\\\"result\\\":0,\\\"msg\\\":\\\"录制已达最大时长"));
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void recorderFailuresReleaseTheCapture() throws Exception {
        DisplayManager displays = (DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE);
        // The folder is made only after the grant, so the first start's prepare fails, and so does
        // a second start once the folder is removed again.
        startAndGrant("{\"filename\":\"a.mp4\"}");
        video.delete();
        video.getParentFile().delete();
        // Once the folder is removed again, this start fails the same way, so exactly two
        // identical failure calls are logged.
        RecordHelper.startRecord("{\"filename\":\"a.mp4\"}");
        String failed = "cb(\"{\\\"result\\\":-1,\\\"msg\\\":\\\"设置录屏参数失败！\\\"}\")";
        assertEquals(Arrays.asList(failed, failed), scriptCalls());
        video.getParentFile().mkdirs();
        // With the folder back, recording starts without another consent round, using the
        // projection already granted.
        RecordHelper.startRecord("{\"filename\":\"a.mp4\"}");
        assertEquals("cb(\"{\\\"result\\\":1,\\\"msg\\\":\\\"开始录屏\\\"}\")", lastCall());
        // Recording adds a virtual display next to the default one.
        assertEquals(2, displays.getDisplays().length);

        // Ending at once gives the too-short message, yet the virtual display is released and stop
        // is called on the projection.
        RecordHelper.endRecord();
        assertTrue(lastCall().contains("录像时长过短"));
        assertEquals(1, displays.getDisplays().length);
        assertTrue(projectionCalls.contains("stop"));
    }

    @Test
    public void badParametersRecordNothing() {
        // Unparsable parameters fail with -1 before any consent request.
        RecordHelper.startRecord("not json");
        assertEquals("cb(\"{\\\"result\\\":-1,\\\"msg\\\":\\\"传入参数异常\\\"}\")", lastCall());
        // A parsable object holding only bitRate adds one more call, and no consent screen is
        // launched.
        RecordHelper.startRecord("{\"bitRate\":2}");
        assertEquals(2, scriptCalls().size());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void lowStorageStopsRecording() throws Exception {
        startAndGrant("{\"filename\":\"a.mp4\"}");
        tick(2);
        // Free space drops to 3 MiB, and the next second's check ends recording with result 0 and
        // a message starting 存储空间不足.
        freeMiB(3);
        tick(1);
        assertTrue(lastCall().contains("\\\"result\\\":0,\\\"msg\\\":\\\"存储空间不足"));
    }

    @Test
    public void noConsentScreenFailsToStart() {
        // The consent component was never registered, so the start fails with 授权失败，无法录屏.
        RecordHelper.startRecord("{\"filename\":\"a.mp4\"}");
        assertTrue(lastCall().contains("授权失败，无法录屏"));
    }
}
