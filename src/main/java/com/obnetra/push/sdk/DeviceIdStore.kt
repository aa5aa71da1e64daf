package com.obnetra.push.sdk

/**
 * The device id that the push server knows and the domains it answered, kept in PreferenceStore.
 */
object DeviceIdStore {
    private const val KEY_DEVICE_ID = "device_id"
    private const val KEY_DOMAINS = "domains"

    fun clear() {
        clearDeviceId()
        saveDomains("")
    }

    fun clearDeviceId() = PreferenceStore.instance.put(KEY_DEVICE_ID, "")

    fun isDeviceIdChanged(id: String): Boolean = PreferenceStore.instance.getString(KEY_DEVICE_ID) != id

    fun saveDeviceId(id: String) = PreferenceStore.instance.put(KEY_DEVICE_ID, id)

    fun saveDomains(text: String) = PreferenceStore.instance.put(KEY_DOMAINS, text)
}
