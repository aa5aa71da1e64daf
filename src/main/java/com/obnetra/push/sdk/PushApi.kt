/*
 * Contract for a push implementation covering SDK setup, device id lookup, register and unregister
 * with listeners, and binding or deleting aliases with optional callbacks.
 */
package com.obnetra.push.sdk

import com.obnetra.push.sdk.base.listener.IMOPushCallBack
import com.obnetra.push.sdk.listener.MORegisterListener
import com.obnetra.push.sdk.listener.MOUnRegisterListener

/**
 * The push calls that MOPush hands on to its implementation.
 */
interface PushApi {
    fun initSdk()

    fun getDeviceId(): String

    fun register(listener: MORegisterListener)

    fun unregister(listener: MOUnRegisterListener)

    fun bindAlias(alias: String?, deleteOthers: Boolean?, callback: IMOPushCallBack?)

    fun deleteAlias(deleteType: Int, callback: IMOPushCallBack?)
}
