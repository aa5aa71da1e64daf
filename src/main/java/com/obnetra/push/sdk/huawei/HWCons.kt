/*
 * Shared Huawei token holder: the token callbacks fill it, and unregister resets it to empty.
 */
package com.obnetra.push.sdk.huawei

object HWCons {
    var tokenId : String = ""
}
