/*
 * Request that RequestManager sends to the given path with these params; on success the reply's
 * data becomes a TsResp.
 */
package com.obnetra.open.sdk.request;

import com.obnetra.open.sdk.network.http.BaseRequest;
import com.obnetra.open.sdk.network.http.ResponseCallback;

/**
 * 获取服务器时间与应用配置版本
 */
public class TsReq extends BaseRequest<TsResp> {
    public TsReq(String path, String params, ResponseCallback<TsResp> callback) {
        super(path, params, TsResp.class, callback);
    }
}
