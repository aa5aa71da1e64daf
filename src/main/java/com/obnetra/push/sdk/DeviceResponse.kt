package com.obnetra.push.sdk

/**
 * The push server's reply to a device or alias request.
 */
class DeviceResponse : BaseResponse()
