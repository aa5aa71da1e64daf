/*
 * Callback for unregister success, or failure with a code and message.
 */
package com.obnetra.push.sdk.listener

interface MOUnRegisterListener {
    fun onSuss()
    fun onFail(code : Int ,errorMsg : String)
}
