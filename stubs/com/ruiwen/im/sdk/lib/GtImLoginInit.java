/*
 * Stand-in for the IM SDK's start-up call: there is no IM service here, so it only logs the app id
 * it is given.
 */
package com.ruiwen.im.sdk.lib;

import android.app.Application;
import android.util.Log;

public class GtImLoginInit {
    public static void initApplicationOnCreate(Application application, String appId) {
        Log.i("GtImLoginInit", "initApplicationOnCreate " + appId);
    }
}
