package com.pridarel.api;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Calls between the Java side and the game script.
 */
public class NativeHelper {
    public static void setIsLandscape(boolean isLandscape) {
        Activity activity = Cocos2dxHelper.getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Calls the script function callbackName with msg as its one string argument.
     */
    public static void callback2JS(String callbackName, String msg) {
        Cocos2dxJavascriptJavaBridge.evalString(callbackName + "(" + JSONObject.quote(msg) + ")");
    }
}
