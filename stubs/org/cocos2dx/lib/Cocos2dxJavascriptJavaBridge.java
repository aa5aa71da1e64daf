/*
 * Stand-in for the Cocos2d-x engine's script bridge: there is no script engine here, so each
 * script call it is given is logged under the tag "JsBridge".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.i("JsBridge", value);
        return 0;
    }
}
