/*
 * Request data that RequestManager.add reads directly from these package-private fields. The path
 * follows the host, and the params follow a "?".
 */
package com.obnetra.open.sdk.network.http;

/**
 * 一个接口请求：路径、参数串、结果类型和回调
 */
public abstract class BaseRequest<T extends BaseResponse> {
    final String path;
    final String params;
    /**
     * Must have a no-arg constructor, because RequestManager creates the response through
     * getDeclaredConstructor().newInstance().
     */
    final Class<T> responseClass;
    final ResponseCallback<T> callback;

    protected BaseRequest(String path, String params, Class<T> responseClass, ResponseCallback<T> callback) {
        this.path = path;
        this.params = params;
        this.responseClass = responseClass;
        this.callback = callback;
    }
}
