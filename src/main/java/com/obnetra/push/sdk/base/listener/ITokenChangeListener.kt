/*
 * Callback that is handed a token string.
 */
package com.obnetra.push.sdk.base.listener

interface ITokenChangeListener {
    fun token(token : String)
}
