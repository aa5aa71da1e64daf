/*
 * Lets a Cocos2d-x script layer record the screen through static calls. init binds RecordService
 * and registers a listener. startRecord parses JSON options into the public static fields that
 * RecordService reads when it sets up the recorder, and the other calls pass straight to
 * RecordUtils. Each recording event comes back through the listener and goes to script as a small
 * JSON string via NativeHelper.callback2JS. init must run first, and binding is asynchronous, so
 * RecordUtils drops commands sent before the service connects.
 */
package com.pridarel.utils.record;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.pridarel.api.NativeHelper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class RecordHelper {
    private static final String TAG = "RecordHelper";
    /**
     * Bits per pixel: RecordService multiplies it by width and height, so 1080x1920 at 3.6 gives
     * 7,464,960 bps.
     */
    public static double videoBitRate = 3.6f;
    public static int videoFrameRate = 30;
    public static int maxRecordTime = 120;//最大录制时长，单位:秒
    public static int minRecordTime = 2;//最小录制时长，单位:秒
    /**
     * Video size and density used by both the MediaRecorder and the virtual display; startRecord
     * fills them in.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int screenDpi;
    public static boolean isSaveAudio = true;
    public static String fileName = "";
    /**
     * These codes become the "result" field of each JSON callback sent to script.
     */
    public static final int CB_ERROR = -1;//操作失败
    public static final int CB_STOP_RECORD = 0;//停止录屏
    public static final int CB_START_RECORD = 1;//开始录屏
    public static final int CB_PAUSE_RECORD = 2;//暂停录屏
    public static final int CB_RESUME_RECORD = 3;//恢复录屏
    public static final int CB_RECORDING = 5;//录制中

    /**
     * Name passed to NativeHelper.callback2JS; while it is empty, callbackMsg sends nothing.
     */
    private static String _callbackStr = "";
    private static boolean isInit;
    private static ServiceConnection mServiceConnection;
    private static RecordHelper _instance;

    public static RecordHelper getInstance() {
        if (_instance == null) {
            _instance = new RecordHelper();
        }
        return _instance;
    }

    public static boolean isSupport(){
       return Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void setCallback(String callbackStr){
        _callbackStr=callbackStr;
    }

    /**
     * For example, callbackMsg(CB_RECORDING, "12") sends {"result":5,"msg":"12"} to the registered
     * callback name.
     */
    public static void callbackMsg(int result,String msg){
        if (!TextUtils.isEmpty(_callbackStr)){
            String temp=String.format("{\"result\":%d,\"msg\":\"%s\"}",result,msg);
            NativeHelper.callback2JS(_callbackStr,temp);
        }
    }

    /**
     * The isInit guard stops repeated calls from rebinding the service or replacing the callback
     * name; later changes to the name go through setCallback.
     */
    public static void init(String callbackStr) {
        if (isInit) {
            return;
        }
        _callbackStr=callbackStr;
        // The binder returned by RecordService.onBind is a RecordBinder, so the cast recovers the
        // live service and hands it to RecordUtils.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                //服务连接成功
                RecordService.RecordBinder recordBinder = (RecordService.RecordBinder) service;
                RecordService recordService = recordBinder.getRecordService();
                RecordUtils.setRecordService(recordService);
                Log.i(TAG,"onServiceConnected ----------");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                //服务断开连接
                Log.i(TAG,"onServiceDisconnected ----------");
            }
        };
        Intent intent = new Intent(Cocos2dxHelper.getActivity(), RecordService.class);
        // BIND_AUTO_CREATE creates the service if needed. The connection arrives later on the main
        // thread, so RecordUtils has no service right after init returns.
        Cocos2dxHelper.getActivity().bindService(intent, mServiceConnection, Service.BIND_AUTO_CREATE);
        //注册录屏接口
        RecordUtils.setRecordListener(recordListener);
        isInit=true;
    }

    /**
     * Static fields are set in textual order when the class loads, before any static method runs,
     * so this is non-null when init registers it.
     */
    private static RecordUtils.RecordListener recordListener = new RecordUtils.RecordListener() {
        @Override
        public void onError(String msg) {
            callbackMsg(CB_ERROR,msg);
        }

        @Override
        public void onStartRecord() {
            Log.i(TAG,"RecordListener --- 开始录屏");
            callbackMsg(CB_START_RECORD,"开始录屏");
        }

        @Override
        public void onPauseRecord() {
            Log.i(TAG,"RecordListener --- 暂停录屏");
            callbackMsg(CB_PAUSE_RECORD,"暂停录屏");
        }

        @Override
        public void onResumeRecord() {
            Log.i(TAG,"RecordListener --- 恢复录屏");
            callbackMsg(CB_RESUME_RECORD,"恢复录屏");
        }

        @Override
        public void onStopRecord(String msg) {
            Log.i(TAG,"RecordListener --- 停止录屏");
            callbackMsg(CB_STOP_RECORD,msg);
        }

        @Override
        public void onRecording(int seconds) {
            Log.i(TAG,"RecordListener --- 录制中，时长:"+seconds+" 秒");
            // The elapsed seconds go out as the message text, so script receives the count as a
            // string.
            callbackMsg(CB_RECORDING,seconds+"");
        }
    };

    //开始录屏
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startRecord(String params) {
        if (!isSupport()){
            return;
        }

        try {
            // Only "filename" is required: getString throws when it is missing, which reports an
            // error and returns without recording. Every other key falls back to its default.
            JSONObject jsonObject=new JSONObject(params);
            fileName = jsonObject.getString("filename");
            videoBitRate = jsonObject.optDouble("bitRate",3.6);
            videoFrameRate= jsonObject.optInt("frameRate",30);
            maxRecordTime=jsonObject.optInt("maxRecordTime",120);
            minRecordTime=jsonObject.optInt("minRecordTime",2);

            Display display=Cocos2dxHelper.getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics=new DisplayMetrics();
            display.getMetrics(displayMetrics);

            // Size and density that are not given default to the current default display's
            // metrics.
            screenWidth= jsonObject.optInt("screenWidth",displayMetrics.widthPixels);
            screenHeight=jsonObject.optInt("screenHeight",displayMetrics.heightPixels);
            screenDpi=jsonObject.optInt("screenDpi",displayMetrics.densityDpi);
            isSaveAudio=jsonObject.optBoolean("isAudio",true);
        }catch (Exception e){
            e.printStackTrace();
            RecordUtils.postErrorRecord("传入参数异常");
            return;
        }

        // All options are stored before this call because RecordService reads them from these
        // static fields when it prepares the recorder.
        RecordUtils.startRecord();
    }

    //暂停录屏
    public static void pauseRecord() {
        RecordUtils.pauseRecord();
    }

    //恢复录屏
    public static void resumeRecord() {
        RecordUtils.resumeRecord();
    }

    //结束录屏
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void endRecord() {
        RecordUtils.stopRecord("");
    }

    /**
     * Receives the result of the screen-capture consent screen; 20001 matches the request code
     * that RecordUtils.startRecord launches with.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 20001) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Hands the consent to the service, which builds the projection and starts
                    // recording at once.
                    RecordUtils.setResultData(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    RecordUtils.postErrorRecord("录屏失败");
                }
            } else {
                // A declined consent is only logged, so script gets no callback for it.
                Log.i(TAG, "录屏失败");
            }
        }
    }
}
