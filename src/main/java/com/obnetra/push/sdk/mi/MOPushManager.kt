/*
 * Connects the Xiaomi push client to the shared MOBasePushManager contract. init reads the app id
 * and key from the application's manifest metadata and logs them, or logs error 902 when either is
 * missing. register depends on those fields, so init has to run first. Without them, register
 * reports 902 to the token listener instead of calling MiPushClient. Once registered, the Xiaomi
 * SDK's own log output goes through MOCoreManager.log. isSupport picks this manager by device
 * manufacturer.
 */
package com.obnetra.push.sdk.mi

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils

import com.obnetra.push.sdk.base.MOBasePushManager
import com.obnetra.push.sdk.base.MOCoreManager
import com.xiaomi.channel.commonutils.logger.LoggerInterface
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient

import java.util.Locale

/**
 *   desc   : 小米 平台 Push 管理器
 */
class MOPushManager : MOBasePushManager() {
    private var appId = ""
    private var appKey = ""


    override fun init(context: Context) {
        //去掉前缀
        try {
            val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // replace strips every "MO_", not just a leading one. For example, "MO_12345" becomes
            // "12345".
            this.appId = appInfo.metaData.getString("MO_XIAOMI_APP_ID", "")
                .replace("MO_", "")
            this.appKey = appInfo.metaData.getString("MO_XIAOMI_APP_KEY", "")
                .replace("MO_", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            MOCoreManager.logError(
                902,
                "小米appId 或 appKey 获取失败,初始化失败,请检查相关参数是否添加"
            )
        } else {
            MOCoreManager.log("小米 appId:${appId}    appKey:${appKey}")
        }
    }
    
    override fun isSupport(context: Context): Boolean {
        val manufacturer = Build.MANUFACTURER
        // The manufacturer is lowercased before comparing, so "Xiaomi" and "XIAOMI" both match.
        return manufacturer.lowercase(Locale.getDefault()) == "xiaomi"
    }
    
    override fun register(context: Context) {
        if (appId != "" && appKey != "") {
            MiPushClient.registerPush(context, appId, appKey)
            Logger.setLogger(context, object : LoggerInterface {
                override fun setTag(tag: String) {

                }
                
                override fun log(content: String, t: Throwable) {
                    // The throwable's string form is appended directly to the content, with no
                    // separator.
                    MOCoreManager.log(content + t)
                }
                
                override fun log(content: String) {
                    MOCoreManager.log(content)
                }
            })
            MOCoreManager.log("小米初始化完成")
        } else MOCoreManager.getInstance().tokenListener?.onFail(
            902,
            "小米appId 或 appKey 获取失败,初始化失败,请检查相关参数是否添加"
        )
    }
    
    override fun unRegister(context: Context) = MiPushClient.unregisterPush(context)
    
    override fun getDeviceId(context: Context): String =
        MiPushClient.getRegId(context) ?: ""
}
