/*
 * Kotlin object; getInstance returns the object itself for Java callers. log and logError write to
 * logcat under "MOPush" and pass the same text to the debug listener when one is set. sendMessage
 * passes its arguments to MessageBroadcaster.
 */
package com.obnetra.push.sdk.base

import android.content.Context
import android.util.Log
import com.obnetra.push.sdk.base.action.MessageBroadcaster
import com.obnetra.push.sdk.base.listener.IMOLoggerListener
import com.obnetra.push.sdk.base.listener.IMOValueCallBack
import com.obnetra.push.sdk.base.model.MOPushMessage

/**
 * The one core instance. It logs, keeps the token listener of the current registration and hands
 * messages on.
 */
object MOCoreManager {
    private const val TAG = "MOPush"

    fun getInstance(): MOCoreManager = this

    /**
     * Null turns off the copying of log text; setting a new logger replaces the old one.
     */
    private var debugLogger: IMOLoggerListener? = null

    /**
     * Anyone can read it, but it changes only through setTokenChangedListener, and null clears it.
     */
    var tokenListener: IMOValueCallBack<String>? = null
        private set

    fun setTokenChangedListener(listener: IMOValueCallBack<String>?) {
        tokenListener = listener
    }

    fun setDebugLogger(logger: IMOLoggerListener?) {
        debugLogger = logger
    }

    fun log(msg: String) {
        Log.i(TAG, msg)
        debugLogger?.log(msg)
    }

    fun logError(code: Int, msg: String) {
        // Joins the code and message with a space; for example, -1 and "timeout" give "-1
        // timeout".
        Log.e(TAG, "$code $msg")
        debugLogger?.log("$code $msg")
    }

    fun sendMessage(context: Context, msg: MOPushMessage, type: Int) {
        MessageBroadcaster.broadcastMessage(context, msg, type)
    }
}
