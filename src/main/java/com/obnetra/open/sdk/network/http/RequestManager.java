/*
 * Singleton that runs each added request as an HTTP GET on a single background thread, in the
 * order added, and posts the outcome to the main thread. It reads the whole body as UTF-8 JSON and
 * checks its code field. Code 200 leads to a new response parsed from the data object. Any other
 * code calls onFailure with that code and msg. Any exception calls onFailure with -1.
 */
package com.obnetra.open.sdk.network.http;

import android.os.Handler;
import android.os.Looper;

import com.obnetra.open.sdk.ApiConfig;
import com.obnetra.open.sdk.utils.StringUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在子线程发送请求，在主线程回调结果
 */
public class RequestManager {
    public static final int CODE_SUCCESS = 200;
    /** 请求本身失败：无法连接、无返回或返回不是 json */
    public static final int CODE_REQUEST_FAILED = -1;

    private static final RequestManager instance = new RequestManager();
    /**
     * A single thread, so requests never overlap and finish in the order add was called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so every callback runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static RequestManager getInstance() {
        return instance;
    }

    public <T extends BaseResponse> void add(final BaseRequest<T> request) {
        executor.execute(() -> {
            try {
                // A null or empty apiHost falls back to the first entry of ApiConfig.hosts.
                String host = StringUtils.isEmpty(ApiConfig.apiHost) ? ApiConfig.hosts[0] : ApiConfig.apiHost;
                // The "?" is always added, so the URL has the form host + path + "?" + params.
                HttpURLConnection connection = (HttpURLConnection) new URL(host + request.path + "?" + request.params).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end of the stream, and the loop also stops on a read
                    // of zero bytes.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                connection.disconnect();
                // The body must be a JSON object; any other text throws and is reported as
                // CODE_REQUEST_FAILED.
                JSONObject reply = new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
                // A missing code field counts as -1, so such a reply goes to onFailure.
                int code = reply.optInt("code", CODE_REQUEST_FAILED);
                if (code != CODE_SUCCESS) {
                    // optString gives an empty message when msg is absent.
                    handler.post(() -> request.callback.onFailure(code, reply.optString("msg")));
                    return;
                }
                // If the response class has no accessible no-arg constructor, this throws and the
                // catch reports -1.
                T response = request.responseClass.getDeclaredConstructor().newInstance();
                // A missing or non-object data field throws here, so a reply with code 200 still
                // ends in onFailure with -1.
                response.parse(reply.getJSONObject("data"));
                handler.post(() -> request.callback.onSuccess(response));
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null".
                handler.post(() -> request.callback.onFailure(CODE_REQUEST_FAILED, String.valueOf(e.getMessage())));
            }
        });
    }
}
