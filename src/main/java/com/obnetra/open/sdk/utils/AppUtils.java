/*
 * Helpers that read the app's package name and check, through the package manager, whether any
 * activity handles a fixed VIEW URI.
 */
package com.obnetra.open.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 应用信息
 */
public class AppUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 设备上是否有应用响应联享的 scheme
     */
    public static boolean isAppInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("linkup://app.example/share"));
        // An empty list means no installed activity matches that URI.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
