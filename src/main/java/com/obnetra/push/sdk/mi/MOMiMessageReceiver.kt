/*
 * Turns callbacks from the Xiaomi push SDK into calls on MOCoreManager. When a notification
 * arrives or is clicked, its content, title and description are copied into a new MOPushMessage.
 * That message is passed to sendMessage with 1 for an arrival and 2 for a click. A registration
 * result hands its first command argument to the token listener as the token, or reports failure
 * code 901 when there are no arguments. Pass-through messages and command results only defer to
 * the superclass.
 */
package com.obnetra.push.sdk.mi

import android.content.Context

import com.obnetra.push.sdk.base.MOCoreManager
import com.obnetra.push.sdk.base.model.MOPushMessage
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

/**
 *   desc   : 接收 小米 推送传送过来的信息
 */
class MOMiMessageReceiver : PushMessageReceiver() {
    
    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        super.onReceivePassThroughMessage(context, message)
    }
    
    /**
     * 通知消息点击回调
     */
    override fun onNotificationMessageClicked(context: Context, message: MiPushMessage?) {
        super.onNotificationMessageClicked(context, message)
        val moPushMessage = MOPushMessage()
        // A null message leaves all three fields null rather than skipping the send.
        moPushMessage.content = message?.content
        moPushMessage.title = message?.title
        moPushMessage.description = message?.description
        // The 2 is what tells the core a click apart from an arrival, which passes 1.
        MOCoreManager.getInstance().sendMessage(context, moPushMessage, 2)
    }
    
    /**
     * 通知消息到达回调
     */
    override fun onNotificationMessageArrived(context: Context, message: MiPushMessage?) {
        super.onNotificationMessageArrived(context, message)
        val moPushMessage = MOPushMessage()
        moPushMessage.content = message?.content
        moPushMessage.title = message?.title
        moPushMessage.description = message?.description
        MOCoreManager.getInstance().sendMessage(context, moPushMessage, 1)
    }
    
    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        super.onCommandResult(context, message)
    }
    
    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        super.onReceiveRegisterResult(context, message)
        // Both MOCoreManager calls are skipped silently when tokenListener is null.
        if (message?.commandArguments != null && message.commandArguments.isNotEmpty()) MOCoreManager.getInstance().tokenListener?.onSuss(
            message.commandArguments[0]
        )
        // A non-null but empty argument list matches neither branch, so no listener call is made.
        if (message?.commandArguments == null) {
            MOCoreManager.getInstance().tokenListener?.onFail(901, "小米设备注册失败")
            MOCoreManager.logError(
                901,
                "小米设备注册失败 详情请参考小米开放平台 code:${message?.resultCode} reason:${message?.reason}"
            )
        }
    }
}
