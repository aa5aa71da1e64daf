package com.obnetra.push.sdk.base.model

import java.io.Serializable

/**
 * A pushed message as the app's receiver gets it.
 */
class MOPushMessage : Serializable {
    var content: String? = null
    var title: String? = null
    var description: String? = null
}
