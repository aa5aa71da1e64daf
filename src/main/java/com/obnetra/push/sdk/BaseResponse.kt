package com.obnetra.push.sdk

import org.json.JSONObject

/**
 * A push server reply: {"code", "msg", "data"}, with data kept as text.
 */
open class BaseResponse {
    var code: Int = 0
    var msg: String? = null
    var data: String? = null

    fun parseBase(json: JSONObject?) {
        code = json?.optInt("code", -1) ?: -1
        msg = json?.optString("msg")
        data = json?.opt("data")?.toString()
    }

    open fun parseResponse(json: JSONObject?) {
        parseBase(json)
    }
}
