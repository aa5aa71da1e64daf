/*
 * Bound service that runs one screen recording at a time. A MediaProjection mirrors the screen
 * into a VirtualDisplay whose surface feeds a MediaRecorder writing MP4 to external storage.
 * setResultData must supply the capture consent before startRecord. A main-looper Handler then
 * ticks once a second to count seconds and report progress, and it stops the recording on low
 * storage or at the maximum length. stopRecord releases the recorder, display and projection, then
 * either deletes a file that is too short or registers it with the media library. Settings come
 * from RecordHelper's static fields, and events go out through RecordUtils.
 */
package com.pridarel.utils.record;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxHelper;

public class RecordService extends Service implements Handler.Callback {
    private static final int MSG_TYPE_COUNT_DOWN = 100;

    /**
     * Consent Intent from the capture request, kept so startRecord can rebuild a projection after
     * stopRecord has cleared it.
     */
    private Intent mResultData;
    private MediaProjectionManager mProjectionManager = null;
    private MediaProjection mMediaProjection = null;
    private MediaRecorder mMediaRecorder = null;
    private VirtualDisplay mVirtualDisplay = null;
    private Handler mHandler = null;

    /**
     * Set only when a new MediaRecorder is created, so each recording uses the fileName current at
     * that moment.
     */
    String _outPath;
    private boolean _isRuning = false;
    /**
     * Whole seconds recorded, counting only unpaused ticks; compared with RecordHelper's minimum
     * and maximum.
     */
    private int _curRecordTime = 0;
    private boolean _isPause = false;


    /**
     * RecordUtils asks for consent again whenever this is false.
     */
    public boolean isReady() {
        return mMediaProjection != null && mResultData != null;
    }

    /**
     * Free bytes on mounted external storage, computed as available blocks times block size. It
     * returns 0 when storage is unmounted or on error, and that makes the next tick stop the
     * recording.
     */
    public static long getSDFreeMemory() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(file.getPath());
                long blockSize = sf.getBlockSize();
                long freeBlocks = sf.getAvailableBlocks();
                return freeBlocks * blockSize;  //可用SD空间，单位Byte
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //通知图库更新
    public static Uri fileScanVideo(Context context, String fileAbsolutePath, int width, int height, int duration) {
        File file = new File(fileAbsolutePath);
        if(!file.exists())
            return null;

        Uri uri = null;
        long size = file.length();
        String fileName=file.getName();
        long mill = System.currentTimeMillis();
        ContentValues values = new ContentValues(11);
        values.put(MediaStore.Video.Media.DATA, fileAbsolutePath);
        values.put(MediaStore.Video.Media.TITLE, fileName);
        values.put(MediaStore.Video.Media.DURATION, 1000 * duration);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.SIZE, size);
        values.put(MediaStore.Video.Media.DATE_TAKEN, mill);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // MediaStore keeps the added and modified dates in seconds, so the milliseconds value is
        // divided by 1000.
        values.put(MediaStore.Video.Media.DATE_MODIFIED, mill / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, mill / 1000);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver != null) {
            try {
                uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (uri==null){
            String[] paths=new String[]{fileAbsolutePath};
            String[] mimeTypes=new String[]{"video/*"};
            MediaScannerConnection.scanFile(context, paths, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String s, Uri uri) {
                }
            });
        }
        return uri;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void setPause(boolean isPause) {
        // Repeated pause or resume requests, and calls with no recorder, are ignored.
        // MediaRecorder.pause and resume exist only from API 24, hence the TargetApi.
        if (_isPause == isPause || mMediaRecorder == null) {
            return;
        }
        if (_isPause) {
            _isPause = false;
            mMediaRecorder.resume();
            // Pausing does not remove the pending tick. Instead, handleMessage drops ticks while
            // paused, and resuming replaces a tick still pending with a new one.
            mHandler.removeMessages(MSG_TYPE_COUNT_DOWN);
            mHandler.sendEmptyMessageDelayed(MSG_TYPE_COUNT_DOWN, 1000);
            RecordUtils.postResumeRecord();
        } else {
            _isPause = true;
            mMediaRecorder.pause();
            RecordUtils.postPauseRecord();
        }
    }

    /**
     * Used to drop recordings shorter than the minimum length.
     */
    public void deleteSDFile(String absolutePath){
        File file=new File(absolutePath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new RecordBinder();
    }

    /**
     * Gives the binding client direct access to this service instance.
     */
    public class RecordBinder extends Binder {
        public RecordService getRecordService() {
            return RecordService.this;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_TYPE_COUNT_DOWN) {
            if (_isPause) {
                return true;
            }

            // Whole megabytes: 3,000,000 free bytes becomes 2, which is below 4, so the recording
            // stops.
            long size=getSDFreeMemory()/(1024*1024);
            if (size<4){
                stopRecord("存储空间不足");
                _curRecordTime=0;
                return true;
            }

            // Each unpaused tick adds a second. With maxRecordTime 120, ticks 1 to 119 report
            // progress and reschedule, and tick 120 stops, giving about 120 seconds.
            _curRecordTime++;
            if (_curRecordTime < RecordHelper.maxRecordTime) {
                RecordUtils.postRecording(_curRecordTime);
                mHandler.sendEmptyMessageDelayed(MSG_TYPE_COUNT_DOWN, 1000);
            } else {
                stopRecord("录制已达最大时长");
                _curRecordTime=0;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stopRecord(String msg) {
        // Only a running recording is torn down, so a second stop does nothing.
        if (!_isRuning) {
            return;
        }
        // stop must come before reset and release. When stop throws, the catch path still releases
        // the recorder, display and projection.
        try {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            mVirtualDisplay.release();
            mMediaProjection.stop();
        } catch (Exception e) {
            e.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
            mVirtualDisplay.release();
            mMediaProjection.stop();
        }

        _isRuning = false;
        _isPause = false;
        // Cleared so the next startRecord gets a fresh projection from the saved consent Intent.
        mMediaProjection = null;
        // Removing the pending tick keeps the counter from advancing after the recording ends.
        mHandler.removeMessages(MSG_TYPE_COUNT_DOWN);

        // With minRecordTime 2, a stop before the second tick leaves a count of 0 or 1, so the
        // file is deleted and an error is sent instead of a stop event.
        if (_curRecordTime<RecordHelper.minRecordTime){
            deleteSDFile(_outPath);
            RecordUtils.postErrorRecord("录像时长过短");
        }else {
            fileScanVideo(Cocos2dxHelper.getActivity(),_outPath,RecordHelper.screenWidth,RecordHelper.screenHeight,_curRecordTime);
            RecordUtils.postStopRecord(msg);
        }
        // Reset so the next recording counts from zero.
        _curRecordTime=0;
    }

    public boolean isRunning() {
        return _isRuning;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setResultData(Intent data) {
        mResultData = data;
        mProjectionManager = (MediaProjectionManager) Cocos2dxHelper.getActivity().getSystemService(MEDIA_PROJECTION_SERVICE);
        if (null != mProjectionManager) {
            mMediaProjection = mProjectionManager.getMediaProjection(Activity.RESULT_OK, mResultData);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean startRecord() {
        if (isRunning()) {
            Log.i("RecordHelper", "正在录制中");
            return false;
        }

        // Created once, on the main looper, so ticks run on the UI thread.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper(), this);
        }

        if (mMediaProjection == null) {
            mMediaProjection = mProjectionManager.getMediaProjection(Activity.RESULT_OK, mResultData);
        }
        // When prepare fails, setUpMediaRecorder reports the error itself and leaves
        // mMediaRecorder null.
        setUpMediaRecorder();
        if (mMediaRecorder == null) {
            return false;
        }
        // The virtual display needs the prepared recorder's surface, and start comes after it so
        // frames flow into the encoder.
        createVirtualDisplay();
        mMediaRecorder.start();

        RecordUtils.postStartRecord();
        // The first tick comes one second after start. _isRuning is set last, so a failed setup
        // leaves the service not running.
        mHandler.sendEmptyMessageDelayed(MSG_TYPE_COUNT_DOWN, 1000);
        _isRuning = true;
        return true;
    }

    /**
     * Follows the order MediaRecorder requires: sources, then output format and file, then
     * encoders and video settings, then prepare.
     */
    private void setUpMediaRecorder() {
        if (mMediaRecorder == null) {
            String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/wlgamecache/";
            _outPath =fileDir+ RecordHelper.fileName;
            mMediaRecorder = new MediaRecorder();
        }
        if (RecordHelper.isSaveAudio) {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        }
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setOutputFile(_outPath);

        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (RecordHelper.isSaveAudio) {
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }

        // The bitrate is pixel count times RecordHelper.videoBitRate; for example, 720x1280 at 3.6
        // gives 3,317,760 bps.
        int vBitrate = (int) (RecordHelper.screenWidth * RecordHelper.screenHeight * RecordHelper.videoBitRate);
        mMediaRecorder.setVideoEncodingBitRate(vBitrate);
        mMediaRecorder.setVideoSize(RecordHelper.screenWidth, RecordHelper.screenHeight);
        mMediaRecorder.setVideoFrameRate(RecordHelper.videoFrameRate);
        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            RecordHelper.callbackMsg(RecordHelper.CB_ERROR,"设置录屏参数失败！");
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createVirtualDisplay() {
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("WLGame", RecordHelper.screenWidth, RecordHelper.screenHeight, RecordHelper.screenDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mMediaRecorder.getSurface(), null, null);

    }

}
