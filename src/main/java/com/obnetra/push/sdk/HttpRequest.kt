package com.obnetra.push.sdk

/**
 * One POST of a JSON body to a path of the push server, with the class that parses the reply.
 */
class HttpRequest<T : BaseResponse>(
    val path: String,
    val body: String,
    val responseClass: Class<T>,
    val callback: ResponseCallback<T>
)
