/*
 * Request that RequestManager sends to the given path with these params; on success the reply's
 * data is parsed into AppInfoResp.
 */
package com.obnetra.open.sdk.request;

import com.obnetra.open.sdk.network.http.BaseRequest;
import com.obnetra.open.sdk.network.http.ResponseCallback;

/**
 * 获取应用在开放平台的配置
 */
public class AppInfoReq extends BaseRequest<AppInfoResp> {
    public AppInfoReq(String path, String params, ResponseCallback<AppInfoResp> callback) {
        super(path, params, AppInfoResp.class, callback);
    }
}
