/*
 * Keeps the whole data object as JSON text without reading any field, so parse does not throw.
 */
package com.obnetra.open.sdk.request;

import com.obnetra.open.sdk.network.http.BaseResponse;

import org.json.JSONObject;

/**
 * data: {"ts": 服务器时间, "cv": 应用配置版本}
 */
public class TsResp extends BaseResponse {
    public String data;

    @Override
    protected void parse(JSONObject data) {
        this.data = data.toString();
    }
}
