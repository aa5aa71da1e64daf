package com.obnetra.open.sdk.network.http;

import org.json.JSONObject;

/**
 * 接口返回 {"code", "msg", "data"} 中 data 的解析
 */
public abstract class BaseResponse {
    protected abstract void parse(JSONObject data) throws Exception;
}
