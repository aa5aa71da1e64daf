/*
 * Gives a request's outcome: parsed value, or code and message.
 */
package com.obnetra.open.sdk.network.http;

/**
 * 请求结果，在主线程回调
 */
public interface ResponseCallback<T> {
    void onSuccess(T t);

    void onFailure(int code, String message);
}
