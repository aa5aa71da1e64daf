/*
 * Callback for an operation's success, or its failure with a numeric code and message.
 */
package com.obnetra.push.sdk.base.listener

interface IMOPushCallBack {
    fun onSuss()
    fun onFail(code : Int,errorMsg : String)
}
