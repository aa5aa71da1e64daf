/*
 * Abstract channel contract with a support check, setup, register, unregister and device id
 * lookup, each taking a Context.
 */
package com.obnetra.push.sdk.base

import android.content.Context

/**
 * One vendor's push channel.
 */
abstract class MOBasePushManager {
    abstract fun init(context: Context)

    abstract fun isSupport(context: Context): Boolean

    abstract fun register(context: Context)

    abstract fun unRegister(context: Context)

    abstract fun getDeviceId(context: Context): String
}
