/*
 * Delivers a push message to receivers inside the host app as an ordered broadcast, with the
 * message under "data" and its kind under "type".
 */
package com.obnetra.push.sdk.base.action

import android.content.Context
import android.content.Intent

import com.obnetra.push.sdk.base.model.MOPushMessage

object MessageBroadcaster {
    /**
     * 发送一个有序广播，通知本应用内的接收器
     */
    @JvmStatic
    fun broadcastMessage(context: Context, msg: MOPushMessage, type: Int) {
        val intent = Intent("com.obnetra.push.intent.RECEIVE_MESSAGE")
        // Setting the package limits delivery to this app's own receivers.
        intent.setPackage(context.packageName)
        //用于保存自定义消息
        intent.putExtra("data", msg)
        //消息的类型，1：收到消息，2：点击消息
        intent.putExtra("type", type)
        context.sendOrderedBroadcast(intent, null)
    }
}
