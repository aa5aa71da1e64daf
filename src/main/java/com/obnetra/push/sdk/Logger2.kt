package com.obnetra.push.sdk

import android.util.Log

/**
 * Reports the SDK's failures to the log.
 */
object Logger2 {
    fun report(msg: String) {
        Log.w("MOPush", "report: $msg")
    }
}
