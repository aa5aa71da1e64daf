/*
 * Lazy singleton over the private "mopush_sdk" preferences. getString returns empty text for
 * unsaved keys, and put writes with apply.
 */
package com.obnetra.push.sdk

import android.content.Context

/**
 * The SDK's SharedPreferences on MOPush's context.
 */
class PreferenceStore private constructor() {

    /**
     * Fetched again on every access, and throws NullPointerException while MOPush's context is
     * still null.
     */
    private val preferences
        get() = MOPush.instance.context!!.getSharedPreferences("mopush_sdk", Context.MODE_PRIVATE)

    fun getString(key: String): String = preferences.getString(key, "") ?: ""

    fun put(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    companion object {
        val instance: PreferenceStore by lazy { PreferenceStore() }
    }
}
