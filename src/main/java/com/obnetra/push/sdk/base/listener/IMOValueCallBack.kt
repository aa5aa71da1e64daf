/*
 * Generic callback that gives a value of type T on success, or a code and message on failure.
 */
package com.obnetra.push.sdk.base.listener

interface IMOValueCallBack<T> {
    fun onSuss(value : T)

    fun onFail(code : Int,error : String)
}
