/*
 * Wraps a push SDK singleton: it keeps the context from onMainCreate, initializes the SDK and
 * registers the device once, binds and unbinds a user alias, and holds the text of a tapped
 * notification. onMainCreate and onResume are reached through ThirdPartyHelper's reflective
 * dispatch, because this class is on its list. onMainCreate must run before initPushSDK or login,
 * since both use ctx. Results of login, logout and unRegisterDevice go back to JS through
 * NativeHelper.callback2JS, using one shared pending-callback slot.
 */
package com.pridarel.thirdparty.mopush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obnetra.push.sdk.MOPush;
import com.obnetra.push.sdk.base.listener.IMOLoggerListener;
import com.obnetra.push.sdk.base.listener.IMOPushCallBack;
import com.obnetra.push.sdk.listener.MORegisterListener;
import com.obnetra.push.sdk.listener.MOUnRegisterListener;
import com.pridarel.api.NativeHelper;

import org.jetbrains.annotations.NotNull;

public class MopushHelper {
    private static Context ctx;
    private static boolean isInited = false;
    private static boolean isDebug = false;
    private static final String TAG = "MopushHelper";

    /**
     * Single slot shared by every request. Example: login("u", "A") followed by logout("B") before
     * login answers sends login's result to B, and logout's result then finds the slot empty and
     * is dropped.
     */
    private static String mCallbackStr;

    //进程启动时运行主activity, 如果是离线的消息选点游戏内的的parm，如果是在线的用localParm,
    // 最后用这个两个变量接住， 给mopush提供外部调用的接口。
    public static String clickNotifyMsg = "";
    /**
     * Returned by getOfflineNotifyMsg without being cleared, unlike clickNotifyMsg.
     */
    public static String notifyMsg = "";
    private static int clickNotifyCallbackHandle;

    public static void onMainCreate(Context context) {
        // Keeps the context for the SDK init and for the toast in login.
        ctx = context;
    }

    public static void initPushSDK() {
        // Makes repeat calls no-ops, so the SDK is initialized and the device registered at most
        // once.
        if (isInited) {
            Log.i(TAG, "默往推送已经初始化");
            return;
        }

        if (isDebug) {
            Log.i(TAG, "默往推送debug");
            // The debug logger is installed only while isDebug is true, and it must be set before
            // init runs.
            MOPush.getInstance().setDebugLogger(new IMOLoggerListener() {
                @Override
                public void log(@NotNull String message) {
                    Log.i(TAG, "默往推送 ：" + message);
                }
            });
        }

        // The flag is set before init, so any later call returns at the guard even if this one
        // does not complete.
        isInited = true;
        MOPush.getInstance().init(ctx);
        // Registration runs right after init. The device id from onSuss is only logged, not
        // stored.
        registerDevice();
    }

    public static void registerDevice() {
        Log.i(TAG, "dev 默往推送注册设备");
        MOPush.getInstance().register(new MORegisterListener() {
            @Override
            public void onSuss(@NotNull String deviceId) {
                Log.i(TAG, "注册成功，设备id ：" + deviceId);
            }

            @Override
            public void onFail(int errorCode, @NotNull String errorMsg) {
                Log.i(TAG, "注册失败，错误码:" + errorCode + "errorMsg:" + errorMsg);
            }
        });
    }

    /**
     * The result reaches JS through the callback, as for login and logout: "error" when the
     * device has no token yet.
     */
    public static void unRegisterDevice(String callbackStr) {
        // An empty callbackStr keeps whatever callback is already stored, so the result may go to
        // an earlier caller's callback.
        if (!TextUtils.isEmpty(callbackStr)) {
            mCallbackStr = callbackStr;
        }

        MOPush.getInstance().unRegister(new MOUnRegisterListener() {
            @Override
            public void onSuss() {
                Log.i(TAG, "解除注册成功");
                callbackFuc("success");
            }

            @Override
            public void onFail(int errorCode, @NotNull String errorMsg) {
                Log.i(TAG, "解除注册失败，错误码:" + errorCode + "errorMsg:" + errorMsg);
                callbackFuc("error");
            }
        });
    }

    /**
     * Each stored callback is delivered at most once and then cleared. A result that arrives with
     * no callback stored is dropped.
     */
    private static void callbackFuc(String message) {
        if (mCallbackStr != null && !mCallbackStr.isEmpty()) {
            NativeHelper.callback2JS(mCallbackStr, message);
            mCallbackStr = null;
        }
    }

    /**
     * Returning true only means the bind request was sent. The real outcome reaches JS through the
     * callback. An empty user name reports "error" through the callback passed in.
     */
    public static boolean login(final String userName, String callbackStr) {
        if (!TextUtils.isEmpty(callbackStr)) {
            mCallbackStr = callbackStr;
        }
        if (TextUtils.isEmpty(userName)) {
            // ctx must already be set by onMainCreate for this toast.
            Toast.makeText(ctx, "推送设备绑定, 用户名不能为空", Toast.LENGTH_SHORT).show();
            callbackFuc("error");
            return false;
        }
        MOPush.getInstance().bindAlias(userName, false, new IMOPushCallBack() {
            @Override
            public void onSuss() {
                Log.i(TAG, "绑定别名成功 ：" + userName);
                callbackFuc("success");
            }

            @Override
            public void onFail(int errorCode, @NotNull String errorMsg) {
                Log.i(TAG, "绑定别名失败，错误码:" + errorCode + "errorMsg:" + errorMsg);
                callbackFuc("error");
            }
        });
        return true;
    }

    public static boolean logout(String callbackStr) {
        if (!TextUtils.isEmpty(callbackStr)) {
            mCallbackStr = callbackStr;
        }
        MOPush.getInstance().unBindAlias(0, new IMOPushCallBack() {
            @Override
            public void onSuss() {
                Log.i(TAG, "解绑成功");
                callbackFuc("success");
            }

            @Override
            public void onFail(int errorCode, @NotNull String errorMsg) {
                Log.i(TAG, "解绑失败，错误码:" + errorCode + "errorMsg:" + errorMsg);
                callbackFuc("error");
            }
        });
        return true;
    }

    /**
     * Assumes the context is an Activity. Precedence is "parm" first, then "push_click_msg". When
     * neither is present, the earlier clickNotifyMsg is kept. Both extras are removed once read, so
     * a later resume does not deliver the same message again.
     */
    public static void onResume(Context context) {
        Intent intent = ((Activity) context).getIntent();
        String parm = intent.getStringExtra("parm");
        String localParm =   intent.getStringExtra("push_click_msg");
        intent.removeExtra("parm");
        intent.removeExtra("push_click_msg");
        if (parm != null && !parm.isEmpty()) {
            clickNotifyMsg = parm;
        } else {
            if (localParm != null && !localParm.isEmpty()) {
                clickNotifyMsg = localParm;
            }
        }
        Log.i(TAG, "dev parm=====" + parm + " localParm====" + localParm);
    }

    /**
     * Hands the message out once. The field starts as "" but reads as null after the first call,
     * so callers see "" before any read and null after one until a new tap arrives.
     */
    public static String getClickRemoteNotifyMsg() {
        String s = clickNotifyMsg;
        clickNotifyMsg = null;  //领取完就清空
        return s;
    }

    public static String getOfflineNotifyMsg() {
        return notifyMsg;
    }
}
