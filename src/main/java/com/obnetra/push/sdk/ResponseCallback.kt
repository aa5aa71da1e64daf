package com.obnetra.push.sdk

/**
 * The result of one push server request.
 */
interface ResponseCallback<T> {
    fun onSuss(t: T?)

    fun onFail(code: Int, msg: String?)
}
