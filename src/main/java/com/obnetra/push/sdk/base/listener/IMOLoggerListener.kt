/*
 * Callback that takes one log message string.
 */
package com.obnetra.push.sdk.base.listener

interface IMOLoggerListener {
    fun log(msg : String)
}
