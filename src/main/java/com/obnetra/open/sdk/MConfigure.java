/*
 * Keeps the application context and caches the app key for the rest of the SDK. init must succeed
 * before getContext returns non-null or isMOAppInstalled can return true.
 */
package com.obnetra.open.sdk;

import android.app.Application;
import android.content.Context;

import com.obnetra.open.sdk.utils.AppUtils;
import com.obnetra.open.sdk.utils.Logger2;
import com.obnetra.open.sdk.utils.SpUtils;
import com.obnetra.open.sdk.utils.StringUtils;

/**
 *  全局初始化工具类
 */
public class MConfigure {

    private static final String TAG = "MConfigure";
    private static Context context;

    /**
     * 输出sdk 日志，
     */
    public static void debug(boolean enable) {
        // Sets the static flag that Logger2 reads; ShareManager checks the same flag before it
        // dumps the platform configuration.
        Logger2.debugEnabled = enable;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 初始化信息。
     */
    public static void init(Application application, String appKey) {
        if (application == null) {
            Logger2.print(TAG, "MConfigure.init 初始化 application不能为空");
            return;
        }
        if (StringUtils.isEmpty(appKey)) {
            Logger2.print(TAG, "MConfigure.init 初始化 appKey不能为空");
            return;
        }
        // Reached only after both checks pass, so a rejected call keeps any earlier context and
        // cached key.
        context = application;
        //缓存 appKey 到本地
        SpUtils.getInstance().put("ak", appKey);
    }

    public static boolean isMOAppInstalled() {
        if (context == null) {
            Logger2.print(TAG, "MConfigure.init 未初始化");
            return false;
        }
        return AppUtils.isAppInstalled(context);
    }
}
