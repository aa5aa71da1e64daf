/*
 * Registers Huawei and Honor devices with Huawei push. It reads the app id from the AppGallery
 * Connect config and requests a token from HmsInstanceId on a background thread. A non-empty token
 * is stored in HWCons and sent to the core manager's token listener. Any exception is reported as
 * code 902. getDeviceId returns that stored token, and unRegister only clears it.
 */
package com.obnetra.push.sdk.huawei

import android.content.Context
import android.os.AsyncTask
import android.os.Build
import android.text.TextUtils

import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.obnetra.push.sdk.base.MOBasePushManager
import com.obnetra.push.sdk.base.MOCoreManager

import java.util.Locale

class MOPushManager : MOBasePushManager() {
    override fun init(context: Context) {

    }

    override fun isSupport(context: Context): Boolean {
        // The check ignores case, so a brand of "HONOR" becomes "honor" and matches.
        return Build.BRAND.lowercase(Locale.getDefault()).contains("huawei")
                    || Build.BRAND.lowercase(Locale.getDefault()).contains("honor")
    }

    override fun register(context: Context) {
        // The request runs on AsyncTask's shared executor, so the listener is called on a
        // background thread.
        AsyncTask.execute {
            try {
                val appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id")
                val token = HmsInstanceId.getInstance(context).getToken(appId, "HCM")
                // An empty token triggers neither callback here; onNewToken in the receiver is the
                // other path that reports a token.
                if (!TextUtils.isEmpty(token)) {
                    HWCons.tokenId = token
                    MOCoreManager.getInstance().tokenListener?.onSuss(token)
                }
            } catch (e :Exception){
                e.printStackTrace()
                MOCoreManager.getInstance().tokenListener?.onFail(902,"华为设备注册失败")
                MOCoreManager.logError(902,"华为设备注册失败 详情请参考华为开放平台")
            }
        }
    }

    override fun unRegister(context: Context) {
        HWCons.tokenId = ""
    }

    override fun getDeviceId(context: Context): String {
        return  HWCons.tokenId
    }

}
