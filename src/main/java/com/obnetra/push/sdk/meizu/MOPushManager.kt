/*
 * Runs Meizu push registration with an app id and key taken from the manifest meta-data. init must
 * run before register. init reads the two values, removes "MO_" from each, and logs an error if
 * either is empty. register then either reports code 902 to the token listener, or passes both
 * values to the Meizu PushManager, whose result reaches the Meizu message receiver. A device is
 * supported only when Build.BOARD exactly equals one of the listed names.
 */
package com.obnetra.push.sdk.meizu

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils

import com.meizu.cloud.pushsdk.PushManager
import com.obnetra.push.sdk.base.MOBasePushManager
import com.obnetra.push.sdk.base.MOCoreManager

class MOPushManager : MOBasePushManager() {
    private var appId : String = ""
    private var appKey : String = ""
    override fun getDeviceId(context: Context): String {
        return PushManager.getPushId(context)
    }

    override fun init(context: Context) {
        // If the package has no meta-data, the getString call throws. The catch swallows the
        // error, both values stay empty, and the check below reports it.
        try {
            val info: ApplicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            appId = info.metaData.getString("MO_MEIZU_APP_ID","")
            // Every "MO_" is removed, so "MO_123" becomes "123".
            appId = appId.replace("MO_","")
            appKey = info.metaData.getString("MO_MEIZU_APP_KEY","")
            appKey = appKey.replace("MO_","")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)){
            MOCoreManager.logError(902,"魅族appId 或 appKey 获取失败,初始化失败,请检查相关参数是否添加")
        }else {
            MOCoreManager.log("魅族 appId:${appId}    appKey:${appKey}")
        }
    }

    override fun isSupport(context: Context): Boolean {
       return isPhone( arrayOf("m9","M9","mx","MX"))
    }

    override fun register(context: Context) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)){
           MOCoreManager.getInstance().tokenListener?.onFail(902,"魅族appId 或 appKey 获取失败,初始化失败,请检查相关参数是否添加")
        }else {
            PushManager.register(context,appId,appKey)
        }
    }

    override fun unRegister(context: Context) {
        PushManager.unRegister(context,appId,appKey)
    }
    private fun isPhone(boards: Array<String>): Boolean {
        val board: String? = Build.BOARD
        if (board != null) {
            for (i in boards.indices) {
                if (board == boards[i]) {
                    return true
                }
            }
            return false
        }
        return false
    }
}
