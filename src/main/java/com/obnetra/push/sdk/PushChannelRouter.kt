/*
 * Routes push operations to one device-maker or FCM channel and mirrors them to the backend.
 * `initSdkWithCallback` posts the stored "ak" key to /base/domain_name and sets `initialized` on
 * success. `register` picks a channel from `DeviceInfo`, loads its `MOPushManager` by reflection,
 * and waits once for a token before `updateDeviceId` uploads the id. `unregister`, `bindAlias` and
 * `deleteAlias` need a non-empty id from `pushManager`. They post JSON carrying app_id,
 * sdk_version, os, device_id and brand, so they only work after `register` has produced a token.
 */
package com.obnetra.push.sdk

import android.content.Context
import android.text.TextUtils
import com.obnetra.push.sdk.base.MOBasePushManager
import com.obnetra.push.sdk.base.MOCoreManager
import com.obnetra.push.sdk.base.listener.IMOPushCallBack
import com.obnetra.push.sdk.base.listener.IMOValueCallBack
import com.obnetra.push.sdk.listener.MORegisterListener
import com.obnetra.push.sdk.listener.MOUnRegisterListener
import org.json.JSONObject

class PushChannelRouter(val context: Context) : PushApi {
    /**
     * Stays null until an init method loads a channel class. While it is null, `getDeviceId`
     * returns "", which the later methods treat as "not registered" (code 703).
     */
    var pushManager: MOBasePushManager?=null

    // 1 xiaomi, 2 meizu, 3 huawei, 4 vivo, 5 oppo, 6 fcm
    var channelType: Int = 0

    /**
     * Set to true only by the domain_name success callback and reset to false on failure. Once it
     * is true, `initSdkWithCallback` reports success without sending a request.
     */
    var initialized:Boolean=false;

    /**
     * Checks, by reflection, whether the AGConnect config class is on the classpath. If it is
     * missing, logs error 900 and returns false.
     */
    fun isHuaweiAvailable(): Boolean {
        return try {
            Class.forName("com.huawei.agconnect.config.AGConnectServicesConfig")
            true
        } catch (e: ClassNotFoundException) {
            MOCoreManager.logError(900, "华为sdk初始化失败,请检查华为相关环境配置是否正确")
            false
        }
    }

    /**
     * Adds the "fcm-" prefix only for channel 6: a brand of "pixel" becomes "fcm-pixel".
     * `channelType` is set by the init methods, so before `register` runs this returns the plain
     * brand.
     */
    fun getBrand(): String {
        var fcm = ""
        if (channelType == 6) {
            fcm = "fcm-"
        }
        return fcm + DeviceInfo.brand()
    }

    /**
     * Sets `channelType` to 6 before trying, so it stays 6 even when FCM is unavailable. Returns
     * true only when the class loads and `isSupport` holds. Otherwise it clears `pushManager`, so
     * `register` fails with 900.
     */
    fun initFcm(): Boolean {
        channelType = 6
        try {
            MOCoreManager.log("当前并无支持厂家通道,检测是否支持google fcm 推送")
            val clazz = Class.forName("com.obnetra.push.sdk.fcm.MOPushManager")
            // The `as?` cast yields null for a class that is not a `MOBasePushManager`, and
            // `isSupport` then defaults to false.
            pushManager = clazz.newInstance() as? MOBasePushManager
            pushManager?.init(context)
            val isSupport=pushManager?.isSupport(context)?:false
            if (!isSupport){
                MOCoreManager.log("当前手机未安装 google play,不支持google fcm 推送")
                pushManager=null
            }else{
                MOCoreManager.log("当前手机支持google fcm 推送")
            }
            return isSupport
        } catch (e: ClassNotFoundException) {
            MOCoreManager.log("当前并无引入google fcm推送,如需引入请参考开发文档引入")
            return false
        }
    }

    /**
     * `pushManager` is replaced only when both the channel class and the config class are present.
     * Otherwise it keeps its previous value.
     */
    fun initHuawei() {
        channelType = 3
        try {
            val clazz = Class.forName("com.obnetra.push.sdk.huawei.MOPushManager")
            if (isHuaweiAvailable()) {
                pushManager = clazz.newInstance() as? MOBasePushManager
                pushManager?.init(context)
            }
        } catch (e: ClassNotFoundException) {
            MOCoreManager.logError(900, "华为推送sdk初始化失败,请参考开发文档引入")
        }
    }

    /**
     * Same pattern as the other vendor inits: set `channelType`, load the class, cast with `as?`,
     * then `init`. A missing class only logs 900 and leaves `pushManager` as it was.
     */
    fun initMeizu() {
        channelType = 2
        try {
            val clazz = Class.forName("com.obnetra.push.sdk.meizu.MOPushManager")
            pushManager = clazz.newInstance() as? MOBasePushManager
            pushManager?.init(context)
        } catch (e: ClassNotFoundException) {
            MOCoreManager.logError(900, "魅族推送sdk初始化失败,请参考开发文档引入")
        }
    }

    fun initOppo() {
        channelType = 5
        try {
            val clazz = Class.forName("com.obnetra.push.sdk.oppo.MOPushManager")
            pushManager = clazz.newInstance() as? MOBasePushManager
            pushManager?.init(context)
        } catch (e: ClassNotFoundException) {
            MOCoreManager.logError(900, "oppo推送sdk初始化失败,请参考开发文档引入")
        }
    }

    fun initVivo() {
        channelType = 4
        try {
            val clazz = Class.forName("com.obnetra.push.sdk.vivo.MOPushManager")
            pushManager = clazz.newInstance() as? MOBasePushManager
            pushManager?.init(context)
        } catch (e: ClassNotFoundException) {
            MOCoreManager.logError(900, "vivo推送sdk初始化失败,请参考开发文档引入")
        }
    }

    fun initXiaomi() {
        channelType = 1
        try {
            val clazz = Class.forName("com.obnetra.push.sdk.mi.MOPushManager")
            pushManager = clazz.newInstance() as? MOBasePushManager
            pushManager?.init(context)
        } catch (e: ClassNotFoundException) {
            MOCoreManager.logError(900, "小米推送sdk初始化失败,请参考开发文档引入")
        }
    }

    /**
     * If the id has not changed since it was last stored, reports success at once without a
     * request. Otherwise uploads the id. The id is stored only on success, so after a failure the
     * stored value is still the old one.
     */
    fun updateDeviceId(listener: MORegisterListener) {
        if (!DeviceIdStore.isDeviceIdChanged(getDeviceId())) {
            listener.onSuss(getDeviceId())
            return
        }
        MOCoreManager.log("设备Id更新")
        val body = JSONObject()
        body.put("app_id", PreferenceStore.instance.getString("ak"))
        body.put("sdk_version", "1.1.4")
        body.put("os", "android")
        body.put("device_id", getDeviceId())
        body.put("brand", getBrand())

        val httpRequest = HttpRequest("/base/uploading_device", body.toString(), DeviceResponse::class.java, object : ResponseCallback<DeviceResponse> {
            override fun onSuss(t: DeviceResponse?) {
                // Saved before the listener is notified, so a listener that checks the store sees
                // the new id.
                DeviceIdStore.saveDeviceId(getDeviceId())
                listener.onSuss(getDeviceId())
            }

            override fun onFail(code: Int, msg: String?) {
                listener.onFail(code, msg ?: "")
            }
        })
        HttpClient.instance.send(httpRequest)
    }

    override fun initSdk() {
        initSdkWithCallback()
    }

    /**
     * The callback receives (success, code, message). The early return for an already initialized
     * SDK reports (true, 200, "").
     */
    fun initSdkWithCallback(callback: ((Boolean, Int, String?) -> Unit)? = null) {
        if (initialized){
            callback?.invoke(true, 200, "")
            return
        }
        val ak = PreferenceStore.instance.getString("ak")
        // An empty key stops here with code 700, and no request is sent.
        if (TextUtils.isEmpty(ak)) {
            MOCoreManager.logError(700, "不是合法的APP_KEY")
            callback?.invoke(false, 700, "不是合法的APP_KEY")
            return
        } else {
            MOCoreManager.log("当前sdk版本 1.1.4")
            MOCoreManager.log("包名:${context.packageName}")
            MOCoreManager.log("系统:${getBrand()}")
            MOCoreManager.log("appkey:${ak}")
        }

        val body = JSONObject()
        body.put("app_id", ak)
        body.put("sdk_version", "1.1.4")
        body.put("os", "android")
        body.put("packet_name", context.packageName)
        // `DomainNameResponse` fills and saves the domain list while parsing, before this success
        // callback runs.
        val httpRequest = HttpRequest("/base/domain_name", body.toString(), DomainNameResponse::class.java, object : ResponseCallback<DomainNameResponse> {
            override fun onSuss(t: DomainNameResponse?) {
                initialized=true
                    MOCoreManager.log("初始化成功")
                callback?.invoke(true, 200, "")
            }

            override fun onFail(code: Int, msg: String?) {
                // Resets `initialized` so a later call retries the request. Also reports the
                // failure to the callback, the error log and `Logger2`.
                initialized=false
                callback?.invoke(false, code, msg)
                MOCoreManager.logError(code, "${msg}")
                Logger2.report("$code    ${msg}")
            }
        })
        HttpClient.instance.send(httpRequest)
    }

    override fun getDeviceId(): String {
        return pushManager?.getDeviceId(context) ?: ""
    }

    /**
     * The first matching maker check wins. FCM is tried only when no maker matches.
     */
    override fun register(listener: MORegisterListener) {
        if (DeviceInfo.isMeizu()) {//魅族
            initMeizu()
        } else if (DeviceInfo.isHuawei()) {//华为
            initHuawei()
        } else if (DeviceInfo.isXiaomi()) {//小米
            initXiaomi()
        } else if (DeviceInfo.isVivo()) {//vivo
            initVivo()
        } else if (DeviceInfo.isOppo()) {//oppo
            initOppo()
        } else {//其他
            if(!initFcm()){
                MOCoreManager.logError(900, "sdk初始化失败,sdk暂不支持 ${getBrand()} 推送")
            }
        }
        // Null here if the class was missing, the cast failed, the AGConnect config was absent, or
        // FCM is unsupported.
        if (pushManager == null) {
            listener.onFail(900, "初始化失败")
            return
        }
        // The listener is set before `pushManager.register` is called, so a token delivered during
        // that call is still caught. It removes itself on either outcome, so each `register`
        // handles one token event.
        MOCoreManager.getInstance().setTokenChangedListener(object : IMOValueCallBack<String> {
            override fun onSuss(t: String) {
                MOCoreManager.getInstance().setTokenChangedListener(null)
                updateDeviceId(listener)
            }

            override fun onFail(code: Int, msg: String) {
                listener.onFail(code, msg)
                MOCoreManager.getInstance().setTokenChangedListener(null)
            }
        })
        pushManager?.register(context)

    }

    /**
     * Asks the server first. The local channel is unregistered and the stored id cleared only
     * after the server reports success.
     */
    override fun unregister(listener: MOUnRegisterListener) {
        if (TextUtils.isEmpty(getDeviceId())) {
            MOCoreManager.logError(703, "token未获取,设备未注册")
            listener.onFail(703, "token未获取,设备未注册")
            return
        }
        val body = JSONObject()
        body.put("app_id", PreferenceStore.instance.getString("ak"))
        body.put("sdk_version", "1.1.4")
        body.put("os", "android")
        body.put("device_id", getDeviceId())
        body.put("brand", getBrand())
        val httpRequest = HttpRequest("/base/unload_device", body.toString(), DeviceResponse::class.java, object : ResponseCallback<DeviceResponse> {
            override fun onSuss(t: DeviceResponse?) {
                pushManager?.unRegister(context)
                DeviceIdStore.clearDeviceId()
                listener.onSuss()
            }

            override fun onFail(code: Int, msg: String?) {
                listener.onFail(code, msg ?: "")
            }
        })
        HttpClient.instance.send(httpRequest)
    }

    /**
     * Adapts the HTTP callback to `IMOPushCallBack`, passing a null message on as "". A null
     * callback makes both paths do nothing.
     */
    class BindAliasCallback(private val callback: IMOPushCallBack?) : ResponseCallback<DeviceResponse> {
        override fun onSuss(t: DeviceResponse?) {
            callback?.onSuss();
        }

        override fun onFail(code: Int, msg: String?) {
            callback?.onFail(code, msg ?: "")
        }
    }

    /**
     * Checks run in order: first a missing id (703), then an empty alias (704). A null
     * `deleteOthers` is sent as false.
     */
    override fun bindAlias(alias: String?, deleteOthers: Boolean?, callback: IMOPushCallBack?) {
        if (TextUtils.isEmpty(getDeviceId())) {
            MOCoreManager.logError(703, "token未获取,设备未注册")
            callback?.onFail(703, "token未获取,设备未注册")
            return
        }
        if (TextUtils.isEmpty(alias)) {
            MOCoreManager.logError(704, "alias 获取失败,alias不合法")
            callback?.onFail(704, "alias 获取失败,alias不合法")
            return
        }
        val body = JSONObject()
        body.put("app_id", PreferenceStore.instance.getString("ak"))
        body.put("sdk_version", "1.1.4")
        body.put("os", "android")
        body.put("alias", alias)
        body.put("device_id", getDeviceId())
        body.put("delete_others", deleteOthers ?: false)
        body.put("brand", getBrand())
        val httpRequest = HttpRequest("/base/binding_device", body.toString(), DeviceResponse::class.java, BindAliasCallback(callback))
        HttpClient.instance.send(httpRequest)

    }

    /**
     * Identical adapter to `BindAliasCallback`, used for /base/delete_alias.
     */
    class DeleteAliasCallback(private val callback: IMOPushCallBack?) : ResponseCallback<DeviceResponse> {
        override fun onSuss(t: DeviceResponse?) {
            callback?.onSuss();
        }

        override fun onFail(code: Int, msg: String?) {
            callback?.onFail(code, msg ?: "")
        }
    }

    /**
     * Only the id is checked here. `deleteType` is sent to the server unchanged.
     */
    override fun deleteAlias(deleteType: Int, callback: IMOPushCallBack?) {
        if (TextUtils.isEmpty(getDeviceId())) {
            MOCoreManager.logError(703, "token未获取,设备未注册")
            callback?.onFail(703, "token未获取,设备未注册")
            return
        }
        val body = JSONObject()
        body.put("app_id", PreferenceStore.instance.getString("ak"))
        body.put("sdk_version", "1.1.4")
        body.put("os", "android")
        body.put("delete_type", deleteType)
        body.put("device_id", getDeviceId())
        body.put("brand", getBrand())
        val httpRequest = HttpRequest("/base/delete_alias", body.toString(), DeviceResponse::class.java, DeleteAliasCallback(callback))
        HttpClient.instance.send(httpRequest)
    }
}
