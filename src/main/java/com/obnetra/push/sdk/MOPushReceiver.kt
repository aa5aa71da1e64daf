/*
 * Base receiver that apps subclass: it reads an MOPushMessage from the "data" extra and routes by
 * the "type" extra, 1 to arrived and 2 to clicked.
 */
package com.obnetra.push.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obnetra.push.sdk.base.model.MOPushMessage

abstract class MOPushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Null when the extra is missing or of another type; the callbacks still run with null.
        val mopushMessage = intent?.getSerializableExtra("data") as? MOPushMessage
        when(intent?.getIntExtra("type",0)){
            1 -> {
                onNotificationMessageArrived(context, mopushMessage)
            }

            2 -> {
                onNotificationMessageClicked(context, mopushMessage)
            }
        }
    }


    abstract fun onNotificationMessageArrived(context: Context?, msg: MOPushMessage?)

    abstract fun onNotificationMessageClicked(context: Context?, msg: MOPushMessage?)
}
