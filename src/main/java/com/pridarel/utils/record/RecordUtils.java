/*
 * Static bridge between RecordHelper and the bound RecordService. Command methods pass a request
 * on only when a service is set and its running state fits. The post methods hand service events
 * to the single registered listener and ignore them when none is set. startRecord either starts
 * directly or, when no projection is ready, opens the system capture-consent screen, whose result
 * comes back through RecordHelper.onActivityResult to setResultData.
 */
package com.pridarel.utils.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import org.cocos2dx.lib.Cocos2dxHelper;

public class RecordUtils {
    /**
     * Set from the service connection; it is null until binding completes, so every command does
     * nothing before then.
     */
    private static RecordService recordService;

    public static void setRecordService(RecordService recordService) {
        RecordUtils.recordService = recordService;
    }

    /**
     * Callbacks for recording events; RecordHelper's implementation sends each one to script.
     */
    public interface RecordListener {
        void onStartRecord();

        void onPauseRecord();

        void onResumeRecord();

        void onStopRecord(String msg);

        void onError(String msg);

        void onRecording(int seconds);
    }

    private static RecordListener recordListener;

    public static void setRecordListener(RecordListener recordListener) {
        RecordUtils.recordListener = recordListener;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setResultData(Intent data) {
        if (recordService != null) {
            if (!recordService.isRunning()) {
                recordService.setResultData(data);
                recordService.startRecord();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startRecord() {
        if (recordService != null) {
            if (!recordService.isRunning()) {
                // Not ready means there is no projection or no saved consent, so the user must
                // grant capture first; recording then starts from setResultData.
                if (!recordService.isReady()) {
                    // 获取录屏权限
                    MediaProjectionManager projectionManager = (MediaProjectionManager) Cocos2dxHelper.getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    if (null != projectionManager) {
                        Intent captureIntent = projectionManager.createScreenCaptureIntent();
                        PackageManager pm = Cocos2dxHelper.getActivity().getPackageManager();
                        // Checks that some activity can handle the consent intent before launching
                        // it, and reports an error otherwise.
                        ResolveInfo resolveInfo = pm.resolveActivity(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (resolveInfo != null) {
                            // 20001 is the request code that RecordHelper.onActivityResult checks
                            // for.
                            Cocos2dxHelper.getActivity().startActivityForResult(captureIntent, 20001);
                        } else {
                            postErrorRecord("授权失败，无法录屏");
                        }
                    }
                } else {
                    recordService.startRecord();
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void stopRecord(String msg) {
        if (recordService != null) {
            if (recordService.isRunning()) {
                recordService.stopRecord(msg);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void pauseRecord() {
        if (recordService != null) {
            if (recordService.isRunning()) {
                recordService.setPause(true);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void resumeRecord() {
        // Resume likewise applies only to a running recording, and setPause then reschedules the
        // one-second tick.
        if (recordService != null) {
            if (recordService.isRunning()) {
                recordService.setPause(false);
            }
        }
    }

    public static void postErrorRecord(String msg) {
        if (recordListener != null) {
            recordListener.onError(msg);
        }
    }

    public static void postStartRecord() {
        if (recordListener != null) {
            recordListener.onStartRecord();
        }
    }

    public static void postStopRecord(String msg) {
        if (recordListener != null) {
            recordListener.onStopRecord(msg);
        }
    }

    public static void postRecording(int seconds) {
        if (recordListener != null) {
            recordListener.onRecording(seconds);
        }
    }

    public static void postPauseRecord() {
        if (recordListener != null) {
            recordListener.onPauseRecord();
        }
    }

    public static void postResumeRecord() {
        if (recordListener != null) {
            recordListener.onResumeRecord();
        }
    }


}
