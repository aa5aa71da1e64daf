/*
 * Turns Meizu push callbacks into this SDK's own events. A registration status with code "200"
 * passes its push id to the core manager's token listener. Any other status, including a null one,
 * reports failure code 901 and logs the status code and message. When a notification arrives or is
 * clicked, its self-defined content, title and body are copied into an MOPushMessage. That message
 * goes to the core manager with type 1 for arrival or 2 for a click. Unregister, switch, tag and
 * alias statuses are ignored.
 */
package com.obnetra.push.sdk.meizu

import android.content.Context

import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus
import com.obnetra.push.sdk.base.MOCoreManager
import com.obnetra.push.sdk.base.model.MOPushMessage

class MOMeizuMessageReceiver : MzPushMessageReceiver() {

    override fun onRegisterStatus(context: Context?, registerStatus: RegisterStatus?) {
        MOCoreManager.log(registerStatus.toString())
        // The code is compared as a string. A null status makes the safe call give null, so it
        // falls to the failure branch.
        if (registerStatus?.code == "200"){
            MOCoreManager.getInstance().tokenListener?.onSuss(registerStatus!!.pushId)
        }else {
            MOCoreManager.getInstance().tokenListener?.onFail(901,"魅族设备注册失败")
            MOCoreManager.logError(901,"魅族设备注册失败 详情请参考魅族开放平台 code:"+registerStatus?.code+" reason:"+registerStatus?.message)
        }
    }

    override fun onUnRegisterStatus(context: Context?, unRegisterStatus: UnRegisterStatus?) {
    }

    override fun onPushStatus(context: Context?, pushStatus: PushSwitchStatus?) {
    }

    override fun onSubTagsStatus(context: Context?, subTagsStatus: SubTagsStatus?) {
    }

    override fun onSubAliasStatus(context: Context?, subAliasStatus: SubAliasStatus?) {
    }

    override fun onNotificationArrived(context: Context, pushMessage: MzPushMessage?) {
        super.onNotificationArrived(context, pushMessage)
        val moPushMessage = MOPushMessage()
        // A missing message or missing custom content becomes an empty string, while title and
        // description may stay null.
        moPushMessage.content = pushMessage?.getSelfDefineContentString() ?: ""
        moPushMessage.title = pushMessage?.title
        moPushMessage.description = pushMessage?.content
        MOCoreManager.getInstance().sendMessage(context, moPushMessage, 1)
    }

    override fun onNotificationClicked(context: Context, pushMessage: MzPushMessage?) {
        super.onNotificationClicked(context, pushMessage)
        val moPushMessage = MOPushMessage()
        moPushMessage.content = pushMessage?.getSelfDefineContentString()?:""
        moPushMessage.title = pushMessage?.title
        moPushMessage.description = pushMessage?.content
        MOCoreManager.getInstance().sendMessage(context,moPushMessage,2)
    }

}
