/*
 * Parses the shared base fields, then on code 200 reads `data` as a JSON array of strings into
 * `domains` and saves the raw `data` string through `DeviceIdStore`.
 */
package com.obnetra.push.sdk

import org.json.JSONArray
import org.json.JSONObject

class DomainNameResponse : BaseResponse() {
    val domains = mutableListOf<String>()
    override fun parseResponse(json: JSONObject?) {
        parseBase(json)
        if (code == 200) {
            val jsonArray = JSONArray(data)
            for (index in 0 until jsonArray.length()) {
                domains.add(jsonArray.getString(index))
            }
            DeviceIdStore.saveDomains(data?:"")
        }
    }
}
