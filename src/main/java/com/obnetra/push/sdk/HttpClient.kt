package com.obnetra.push.sdk

import android.os.Handler
import android.os.Looper
import com.obnetra.push.sdk.base.MOCoreManager
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Sends requests to the push server off the main thread and answers on the main thread.
 */
class HttpClient private constructor() {
    /** The push server's address; runs on this machine point it at the stand-in. */
    var baseUrl: String = "https://push.obnetra.example"

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun <T : BaseResponse> send(request: HttpRequest<T>) {
        executor.execute {
            try {
                val connection = URL(baseUrl + request.path).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(request.body.toByteArray(Charsets.UTF_8)) }
                val text = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                connection.disconnect()
                val response = request.responseClass.newInstance()
                response.parseResponse(JSONObject(text))
                mainHandler.post {
                    if (response.code == 200) request.callback.onSuss(response)
                    else request.callback.onFail(response.code, response.msg)
                }
            } catch (e: Exception) {
                MOCoreManager.logError(ERROR_REQUEST, "请求失败 ${request.path}: ${e.message}")
                mainHandler.post { request.callback.onFail(ERROR_REQUEST, e.message) }
            }
        }
    }

    companion object {
        /** The request itself failed: no connection, no reply or a reply that is not JSON. */
        const val ERROR_REQUEST = -1

        val instance: HttpClient by lazy { HttpClient() }
    }
}
