/*
 * Returns the device brand and tests the vendor by substring matching against the manufacturer and
 * brand together, lowercased. Each isX method passes one or two names.
 */
package com.obnetra.push.sdk

import android.os.Build
import java.util.Locale

/**
 * The device's brand, from android.os.Build.
 */
object DeviceInfo {
    fun brand(): String = Build.BRAND ?: ""

    private fun isBrand(vararg names: String): Boolean {
        // Joins both fields so a match in either one counts; for example, manufacturer "ABC" and
        // brand "xyz" give "abc xyz".
        val maker = "${Build.MANUFACTURER} ${Build.BRAND}".lowercase(Locale.getDefault())
        return names.any { maker.contains(it) }
    }

    fun isMeizu() = isBrand("meizu")

    fun isHuawei() = isBrand("huawei", "honor")

    fun isXiaomi() = isBrand("xiaomi", "redmi")

    fun isVivo() = isBrand("vivo")

    fun isOppo() = isBrand("oppo")
}
