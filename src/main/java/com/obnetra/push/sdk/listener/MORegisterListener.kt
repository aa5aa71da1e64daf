/*
 * Callback that reports a device id on success, or a code and message on failure.
 */
package com.obnetra.push.sdk.listener

interface MORegisterListener {
    fun onFail(code : Int, errorMsg : String)

    fun onSuss(deviceId : String)
}
