/*
 * Handles callbacks from the Huawei push service. A new token is stored in HWCons, logged, and
 * passed to the core manager's token listener. A token error reports failure code 901 to that
 * listener and the error log. An incoming message is only written to the Android log. The Huawei
 * MOPushManager also writes HWCons, so the token that arrives last is the one kept.
 */
package com.obnetra.push.sdk.huawei

import android.text.TextUtils
import android.util.Log

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.obnetra.push.sdk.base.MOCoreManager

class MOHuaWeiMessageReceiver : HmsMessageService() {

    /**
     * 收到新的推送 token 时回调
     *
     * @param token
     */
    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        // A null or empty token is ignored, so the stored token stays the same and the listener is
        // not called.
        if (!TextUtils.isEmpty(token)) {
           HWCons.tokenId = token!!
           MOCoreManager.log(token)
            MOCoreManager.getInstance().tokenListener?.onSuss(token)
        }
    }

    override fun onTokenError(e: Exception) {
        super.onTokenError(e)
        MOCoreManager.getInstance().tokenListener?.onFail(901,"华为设备注册失败")
        MOCoreManager.logError(901,"华为设备注册失败 ")
    }

    /**
     * 收到消息时打印消息内容
     *
     * @param message 消息相关的信息
     */
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Log.i(
            "TAG",
            "onMessageReceived" +
                "get Data: " + message.data +
                "\n getFrom: " + message.from +
                "\n getTo: " + message.to +
                "\n getMessageId: " + message.messageId +
                "\n getSendTime: " + message.sentTime +
                "\n getDataMap: " + message.dataOfMap +
                "\n getMessageType: " + message.messageType +
                "\n getTtl: " + message.ttl +
                "\n getToken: " + message.token
        )
    }


}
