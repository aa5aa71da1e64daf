/*
 * Process-wide entry point of the push SDK: init reads the app id from manifest metadata, derives
 * a key from it and builds a PushChannelRouter, which then handles register, unregister, alias and
 * device-id calls. init must run first; until then each guarded call logs error 701 and does
 * nothing.
 */
package com.obnetra.push.sdk

import android.content.Context
import android.content.pm.PackageManager
import com.obnetra.push.sdk.base.MOCoreManager
import com.obnetra.push.sdk.base.listener.IMOLoggerListener
import com.obnetra.push.sdk.base.listener.IMOPushCallBack
import com.obnetra.push.sdk.listener.MORegisterListener
import com.obnetra.push.sdk.listener.MOUnRegisterListener

class MOPush {

    private var mPushImpl: PushApi? = null
    
    private var mContext: Context? = null

    val context: Context?
        get() = mContext

    // Returns true (and logs an error) when init() has not been called yet
    private fun isNotInit(): Boolean {
        if (mContext == null) {
            MOCoreManager.logError(701,"context获取失败,请检查 MOPush.init 初始化")
            return true
        }
        return false
    }

    fun init(context: Context) {
        try {
            val info = context.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA)
            val aaid = info.metaData.getString("MO_MOSTONE_APP_ID", "")
            // Every "MO_" is removed, so "MO_123" becomes "123".
            val ak = aaid.replace("MO_", "")
            // mContext is set only after the metadata read succeeds, so a failed init keeps
            // isNotInit() reporting true.
            mContext = context
            mPushImpl = PushChannelRouter(context)
            // ak新旧不同 清除 旧数据
            if (PreferenceStore.instance.getString("ak") != ak) {
                DeviceIdStore.clear()
            }
            // Saving after the comparison makes the next init compare against this key, so device
            // ids are cleared only when the key changes.
            PreferenceStore.instance.put("ak", ak)
            mPushImpl?.initSdk()

        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    fun register(listener: MORegisterListener) {
        if (isNotInit()) {
            return
        }
        mPushImpl?.register(listener)
    }

    fun unRegister(listener: MOUnRegisterListener) {
        if (isNotInit()) {
            return
        }
        mPushImpl?.unregister(listener)
    }

    fun bindAlias(alias: String, deleteOtherDevices: Boolean, back: IMOPushCallBack) {
        if (isNotInit()) {
            return
        }
        mPushImpl?.bindAlias(alias, deleteOtherDevices, back)
    }

    fun unBindAlias(option: Int, back: IMOPushCallBack) {
        if (isNotInit()) {
            return
        }
        mPushImpl?.deleteAlias(option, back)
    }

    /**
     * Unlike the other members, this needs no init.
     */
    val brand: String
        get() = DeviceInfo.brand()

    val deviceId: String
        get() {
            if (isNotInit()) {
                return ""
            }
            val deviceId = mPushImpl?.getDeviceId()
            // A null from the router also becomes an empty string, so callers cannot tell it from
            // the uninitialized case.
            return deviceId ?: ""
        }

    fun setDebugLogger(logger: IMOLoggerListener) {
        MOCoreManager.getInstance().setDebugLogger(logger)
    }


    companion object {

        /**
         * The lazy delegate is synchronized by default, so all threads get one instance; JvmStatic
         * exposes it to Java as a static getter.
         */
        @JvmStatic
        val instance: MOPush by lazy { 
            MOPush() 
        }
    }
}
