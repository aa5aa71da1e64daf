/*
 * App settings parsed from a reply's data object. Parsing also saves the whole object and its
 * version through SpUtils.
 */
package com.obnetra.open.sdk.request;

import com.obnetra.open.sdk.model.BeanMDInfo.AndroidBean;
import com.obnetra.open.sdk.model.BeanMDInfo.IosBean;
import com.obnetra.open.sdk.network.http.BaseResponse;
import com.obnetra.open.sdk.utils.JsonUtils;
import com.obnetra.open.sdk.utils.SpUtils;

import org.json.JSONObject;

/**
 * 应用配置：appName, icon, issp, cv, ios, android
 */
public class AppInfoResp extends BaseResponse {
    public String appName;
    public String icon;
    public int issp;
    public IosBean iosInfo;
    public AndroidBean androidInfo;

    /**
     * 配置同时缓存到 "data"，其版本以 appKey:cv 缓存到 "cv"，供 ShareManager 下次直接读取
     */
    @Override
    protected void parse(JSONObject data) throws Exception {
        // appName, icon, ios and android are required, and a missing one throws, which
        // RequestManager reports as -1.
        appName = data.getString("appName");
        icon = data.getString("icon");
        // issp is optional and defaults to 0.
        issp = data.optInt("issp", 0);
        iosInfo = JsonUtils.toBean(data.getJSONObject("ios"), IosBean.class);
        androidInfo = JsonUtils.toBean(data.getJSONObject("android"), AndroidBean.class);
        // Saved before cv is read, so this write is already queued if cv turns out to be missing
        // on the next line.
        SpUtils.getInstance().put("data", data.toString());
        // Joins the saved ak value with cv; for example, ak "abc" and cv 3 store "abc:3".
        SpUtils.getInstance().put("cv", SpUtils.getInstance().get("ak") + ":" + data.getInt("cv"));
    }
}
