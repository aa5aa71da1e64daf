package com.obnetra.open.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obnetra.open.sdk.request.AppInfoReq;
import com.obnetra.open.sdk.request.AppInfoResp;
import com.obnetra.open.sdk.request.TsReq;
import com.obnetra.open.sdk.request.TsResp;
import com.obnetra.open.sdk.network.http.RequestManager;
import com.obnetra.open.sdk.network.http.ResponseCallback;
import com.obnetra.open.sdk.utils.AppUtils;
import com.obnetra.open.sdk.utils.JsonUtils;
import com.obnetra.open.sdk.utils.Logger2;
import com.obnetra.open.sdk.utils.SignUtils;
import com.obnetra.open.sdk.utils.SpUtils;
import com.obnetra.open.sdk.utils.StringUtils;
import com.obnetra.open.sdk.listener.MAuthListener;
import com.obnetra.open.sdk.listener.MShareListener;
import com.obnetra.open.sdk.media.MImageData;
import com.obnetra.open.sdk.media.MWebData;
import com.obnetra.open.sdk.model.BaseMReq;
import com.obnetra.open.sdk.model.BeanMAuth;
import com.obnetra.open.sdk.model.BeanMDInfo.AndroidBean;
import com.obnetra.open.sdk.model.BeanMDInfo.IosBean;
import com.obnetra.open.sdk.model.BeanMResp;
import com.obnetra.share.sdk.ui.MLifeWebActivity;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享能力实现类
 *
 */
public class ShareManager implements ShareApi {

    /**
     * Set by share and read when a share result or cancellation arrives; cleared once it has been
     * called.
     */
    private MShareListener shareListener;
    /**
     * Set by auth; notifyCancelled reaches it only when no share listener is pending.
     */
    private MAuthListener authListener;

    /**
     * Builds the share payload and hands it to the LinkUp app through a VIEW intent; appName,
     * icon, issp and the platform beans come from the server reply or the cached configuration.
     */
    private void openShareScheme(Context context, ShareContent shareContent,
                                 String appName, String icon, int issp,
                                 IosBean ios, AndroidBean android, String appKey) {
        try {
            String packageName = AppUtils.getPackageName(context);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ai", icon);//应用图标
            jsonObject.put("an", appName);//应用名称
            jsonObject.put("sv", "1.8");//sdk版本号
            jsonObject.put("ap", packageName);//来源应用的包名
            // The caller reads the app key from the SpUtils cache, and issp passes through from
            // the configuration unchanged.
            jsonObject.put("ak", appKey);
            jsonObject.put("issp", issp);

            Object content = shareContent.content;
            if (content instanceof MWebData) {
                MWebData webData = (MWebData) content;
                // Web shares need both a subtype and a title; if either is missing the share is
                // cancelled before any intent is built, so the listener still gets -3.
                if(webData.webType==null){
                    Logger2.print("LINKUP SHARE(联享分享)", "未设置分享子类型,请设置分享子类型webType");
                    notifyCancelled();
                    return;
                }
                if(StringUtils.isEmpty(webData.title)){
                    Logger2.print("LINKUP SHARE(联享分享)", "标题不能为空,未设置分享标题withTitle方法,请设置withTitle");
                    notifyCancelled();
                    return;
                }
                fillWebShareParams(ios, android, intent, jsonObject, webData);
            } else if (content instanceof MImageData) {

                MImageData imageData = (MImageData) content;
                // Content type 101 marks an image share (web shares use 100). Raw bytes go as an
                // intent extra and take priority; the URL goes into the JSON only when no bytes
                // are set.
                jsonObject.put("st", 101);
                if (imageData.imgByte != null) {
                    intent.putExtra("img_data", imageData.imgByte);
                } else if (imageData.imageUrl != null) {
                    jsonObject.put("mi", imageData.imageUrl);
                }
            }
            String p = jsonObject.toString();
            // The JSON is URL-encoded as UTF-8 so quotes and braces survive as the single p query
            // parameter; for example {"an":"A"} becomes %7B%22an%22%3A%22A%22%7D.
            intent.setData(Uri.parse(String.format("linkup://app.example/share?p=%s", URLEncoder.encode(p, "UTF-8"))));
            context.startActivity(intent);
        } catch (Exception e) {
            // Catches JSON errors, encoding errors and a startActivity failure when nothing
            // handles the linkup scheme, and turns each into a cancellation.
            Logger2.print("LINKUP SHARE(联享分享)", "联享打开失败,请检查app是否安装");
            e.printStackTrace();
            notifyCancelled();
        }
    }


    /**
     * 校验分享app的版本,决定是否需要刷新app配置
     */
    private void verifyShareVersion(final Context context, final BaseMReq baseMReq, final int type) {
        /*验证app版本*/
        String appKey = SpUtils.getInstance().get("ak");
        String os = "android";
        String sv = "1.8";
        // The unsigned /ts query carries only the key, platform and SDK version; the ts it returns
        // is needed to sign the /appInfo request.
        String r = "ak=" + appKey + "&os=" + os + "&sv=" + sv;
        TsReq tsReq = new TsReq("/ts", r, new ResponseCallback<TsResp>() {
            @Override
            public void onSuccess(TsResp tsResp) {
                try {
                    // The reply's data must hold ts and cv; getLong and getInt throw JSONException
                    // when either key is missing.
                    JSONObject jsonObject = new JSONObject(tsResp.data);
                    Long ts = jsonObject.getLong("ts");
                    int cv = jsonObject.getInt("cv");
                    String currentCv = SpUtils.getInstance().get("cv");
                    // The cached cv is compared in the form appKey:cv, so either a new server
                    // version or a different app key forces a refetch; for example key k1 with cv
                    // 3 gives k1:3, and a cached k1:2 leads to fetchAppInfo.
                    String targetCv = appKey + ":" + cv;
                    if (!targetCv.equals(currentCv)) {
                        fetchAppInfo(context, baseMReq, ts, type);
                    } else {
                        loadAppConfig(context, baseMReq, type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int error, String message) {
                Logger2.print("LINKUP SHARE(联享分享)", String.format("请求失败---错误码:%s----%s", error, message));
                notifyCancelled();
            }
        });
        // The flow continues only through the callback above, into fetchAppInfo, loadAppConfig or
        // a cancellation.
        RequestManager.getInstance().add(tsReq);
    }


    /**
     * 获取app的版本配置信息
     */
    private void fetchAppInfo(final Context context, final BaseMReq baseMReq, Long ts,
                              final int type) {
        String appKey = SpUtils.getInstance().get("ak");
        String os = "android";
        String sv = "1.8";
        // The signed string lists ak, os, sv and ts in that order, while the request below sends
        // the same values in another order plus the lowercased sign; for example SignUtils signs
        // ak=k1&os=android&sv=1.8&ts=1700.
        String tempSign = "ak=" + appKey + "&os=" + os + "&sv=" + sv + "&ts=" + ts;
        String sign = SignUtils.sign(tempSign);
        String appInfoSign = sign.toLowerCase();
        String rAppInfo = "ts=" + ts + "&ak=" + appKey + "&os=" + os + "&sign=" + appInfoSign + "&sv=" + sv;
        AppInfoReq appInfoReq = new AppInfoReq("/appInfo", rAppInfo, new ResponseCallback<AppInfoResp>() {
            @Override
            public void onSuccess(AppInfoResp appInfoResp) {
                // The fresh server configuration feeds dispatchShare directly, the same method
                // loadAppConfig reaches from the cache.
                dispatchShare(context, baseMReq, appInfoResp.appName, /*应用名字*/
                        appInfoResp.icon,/*图标icon*/appInfoResp.issp/*是否上架*/,
                        appInfoResp.iosInfo/*iosInfo*/, appInfoResp.androidInfo/*AndroidInfo*/, type);
            }

            @Override
            public void onFailure(int error, String message) {
                // Any request failure cancels the pending share or auth with -3.
                Logger2.print("LINKUP SHARE(联享分享)", String.format("请求失败---错误码%s----%s", error, message));
                notifyCancelled();
            }
        });
        RequestManager.getInstance().add(appInfoReq);
    }

    /**
     * 分发分享内容
     */
    private void dispatchShare(Context context, BaseMReq baseMReq, String appName/*应用名字*/,
                               String icon/*图标*/, int issp/*是否上架*/,
                               IosBean ios/*iosInfo*/, AndroidBean android/*AndroidInfo*/, int type) {
        // When AppUtils.isAppInstalled reports false, the else branch opens MLifeWebActivity
        // instead of a linkup URI.
        if (AppUtils.isAppInstalled(context)) {
            // err stays empty on success; any non-empty message at the end cancels the listener.
            String err = "";
            /*配置为空*/
            if (TextUtils.isEmpty(appName)) {
                // An empty appName is treated as a missing configuration.
                err = "数据不存在,请求异常";
            } else {
                if (Logger2.debugEnabled) {
                    logPlatformConfig(appName, icon, ios, android);
                }
                /*比对后台配置包名和当前app包名*/
                String packageName = AppUtils.getPackageName(context);
                // The package name configured on the open platform must equal this app's package
                // name; for example com.a.demo against com.a.demo2 fails and cancels.
                String targetName = android.getPacketName();
                if (packageName.equals(targetName)) {
                    // share passes type 200 and auth passes 201; the instanceof checks guard the
                    // casts.
                    if (type == 200 && baseMReq instanceof ShareContent) {
                        openShareScheme(context, (ShareContent) baseMReq, appName, icon, issp, ios, android,
                                SpUtils.getInstance().get("ak"));
                    } else     /*授权*/
                        if (type == 201 && baseMReq instanceof BeanMAuth.Req) {
                            openAuthScheme(context, (BeanMAuth.Req) baseMReq, appName, icon,
                                    SpUtils.getInstance().get("ak"));
                        }
                } else {
                    // %1s and %2s are width-1 string formats, not positional ones, so both names
                    // still print in full and in argument order.
                    err = String.format("包名不一致,当前包名为'%1s',开放平台配置包名为'%2s',请检查包名", packageName, targetName);
                }
            }
            if (!TextUtils.isEmpty(err)) {
                Logger2.print("LINKUP SHARE(联享分享)", err);
                notifyCancelled();
            }
        } else {
            try {
                // An explicit intent to the SDK's own activity; if the activity is not declared in
                // the manifest, startActivity throws and the catch reports it.
                Intent intent = new Intent(context, MLifeWebActivity.class);
                context.startActivity(intent);
            } catch (Exception e) {
                Logger2.print("LINKUP SHARE(联享分享)", "无法跳转联享下载页面:MLifeWebActivity ,请检查AndroidManifest.xml是否配置");

                e.printStackTrace();
                notifyCancelled();
            }
        }
    }


    private void openAuthScheme(Context context, BeanMAuth.Req authReq, String appName, String icon, String appKey) {
        try {
            String packageName = AppUtils.getPackageName(context);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ai", icon);//应用图标
            jsonObject.put("an", appName);//应用名称
            jsonObject.put("ak", appKey);
            jsonObject.put("sv", "1.8");//sdk版本号
            jsonObject.put("ap", packageName);//来源应用的包名
            jsonObject.put("state", authReq.state);

            String p = jsonObject.toString();
            intent.setData(Uri.parse(String.format("linkup://app.example/auth?p=%s", URLEncoder.encode(p, "UTF-8"))));
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.print("LINKUP SHARE(联享分享)", "联享打开失败,请检查app是否安装或更新联享app为最新版本");
            e.printStackTrace();
            notifyCancelled();
        }
    }


    private void fillWebShareParams(IosBean ios, AndroidBean android, Intent intent, JSONObject jsonObject,
                                    MWebData webData) throws JSONException {
        jsonObject.put("mt", webData.title);/*分享标题*/
        jsonObject.put("mc", webData.content);/*分享内容*/
        // st 100 marks a web share. Thumbnail bytes travel as an intent extra and a thumbnail URL
        // goes into the JSON, and both can be sent together.
        jsonObject.put("st", 100);
        if (webData.thumbData != null && webData.thumbData.imgByte != null) {
            intent.putExtra("img_data", webData.thumbData.imgByte);
        }
        if (webData.thumbData != null && webData.thumbData.imageUrl != null) {
            jsonObject.put("mi", webData.thumbData.imageUrl);/*分享图片url*/
        }
        jsonObject.put("ct", webData.webType.getType());/*分享子类型*/
        // APP and HTML5AndAPP add download links and jump schemes for both platforms, and HTML5
        // and HTML5AndAPP add the web link below, so HTML5AndAPP carries both sets.
        if (webData.webType == MWebData.WebType.APP || webData.webType == MWebData.WebType.HTML5AndAPP) {
            jsonObject.put("da", android.getDownloadUrl());/*android应用下载地址*/
            jsonObject.put("di", ios.getDownloadUrl());/*ios下载地址*/
            jsonObject.put("scheme", ios.getScheme());/*ios跳转scheme*/
            jsonObject.put("ja", android.getScheme() + "?" + webData.androidJumpParam);/*android跳转scheme*/
            jsonObject.put("ji", webData.iOSJumpParam);/*ios跳转scheme参数*/
        }
        if (webData.webType == MWebData.WebType.HTML5 || webData.webType == MWebData.WebType.HTML5AndAPP) {
            jsonObject.put("web", webData.webLink);/*web跳转链接*/
        }
    }

    private void logPlatformConfig(String appName, String icon, IosBean ios, AndroidBean android) {
        // Called from dispatchShare only while Logger2.debugEnabled is true.
        Logger2.debug("当前开放平台配置信息:\n" +
                new StringBuffer().
                        append("应用名:" + appName).
                        append("\n应用icon:" + icon).
                        append("\n-------------------").
                        append("\nandroid配置信息------\n").
                        append("包名:" + android.getPacketName()).
                        append("\n应用下载地址:" + android.getDownloadUrl()).
                        append("\n跳转scheme:" + android.getScheme()).
                        append("\n-------------------").
                        append("\niOS配置信息-------\n").
                        append("bundleId:" + ios.getBundleId()).
                        append("\n应用下载地址:" + ios.getDownloadUrl()).
                        append("\n跳转scheme:" + ios.getScheme()).
                        toString()
        );
    }

    /**
     * Reads all five fields with getInt and getString, which throw when any key is absent;
     * handleIntent then cancels instead.
     */
    private void handleAuthResult(JSONObject jsonObject) throws JSONException {
        BeanMAuth.Resp resp = new BeanMAuth.Resp();
        resp.resCode = jsonObject.getInt("code");
        resp.authCode = jsonObject.getString("authCode");
        resp.state = jsonObject.getString("state");
        resp.errCode = jsonObject.getInt("errCode");
        resp.errMsg = jsonObject.getString("errMsg");
        if (authListener != null)
            authListener.onResult(resp);
        // Cleared even when it is null, so a later result or cancellation is never delivered twice
        // to the same listener.
        authListener = null;
    }


    /**
     * 以取消结果通知当前的分享或授权监听
     */
    @Override
    public void notifyCancelled() {
        // The share listener takes priority: when both are set, only it receives -3 and the auth
        // listener stays registered.
        if (shareListener != null) {
            BeanMResp resp = new BeanMResp();
            resp.resCode = -3;
            shareListener.onResult(resp);
            shareListener = null;
        } else if (authListener != null) {
            BeanMAuth.Resp resp = new BeanMAuth.Resp();
            resp.resCode = -3;
            authListener.onResult(resp);
            authListener = null;
        }
    }


    @Override
    public void share(Activity context, ShareContent shareContent, MShareListener shareListener) {
        // Stored before validation so that every later failure in the request chain can reach it
        // through notifyCancelled.
        this.shareListener = shareListener;
        // checkContext returns true on failure, so true means stop here.
        if (checkContext(context)) return;
        verifyShareVersion(context, shareContent, 200);

    }

    /**
     * Returns true for an error: either MConfigure.init has not stored a context, or the passed
     * context is null.
     */
    private boolean checkContext(Context context) {
        String err = "";
        if (MConfigure.getContext() == null) {
            err = "无法获取到Application 请检查 MConfigure.init 初始化";
            Logger2.print("LINKUP SHARE(联享分享)", err);
            return true;
        }
        if (context == null) {
            err = "activity is null";
            Logger2.print("LINKUP SHARE(联享分享)", err);
            return true;
        }
        return false;
    }

    @Override
    public void auth(Context context, BeanMAuth.Req authReq, MAuthListener authListener) {
        this.authListener = authListener;
        if (checkContext(context)) return;
        // 201 selects the auth branch in dispatchShare; the listener stored above receives the
        // result later.
        verifyShareVersion(context, authReq, 201);
    }

    /**
     * 读取本地缓存的app配置
     */
    private void loadAppConfig(Context context, BaseMReq baseMReq, int type) {
        // The cached JSON under data must contain ios, android, appName, icon and cv; a missing or
        // unparseable cache lands in one of the catch blocks.
        String datastr = SpUtils.getInstance().get("data");
        try {
            JSONObject dataJson = new JSONObject(datastr);
            JSONObject iosObj = dataJson.getJSONObject("ios");
            JSONObject androidObj = dataJson.getJSONObject("android");
            IosBean ios = JsonUtils.toBean(iosObj, IosBean.class);
            AndroidBean android = JsonUtils.toBean(androidObj, AndroidBean.class);

            String appName = dataJson.getString("appName");
            String icon = dataJson.getString("icon");
            int cv = dataJson.getInt("cv");
            // A missing or null issp falls back to 0.
            int issp = !dataJson.isNull("issp")?dataJson.getInt("issp"):0;
            dispatchShare(context, baseMReq, appName, icon,issp, ios, android, type);
        } catch (JSONException e) {
            // Both catch branches clear the SpUtils store and cancel the pending listener.
            SpUtils.getInstance().clear();
            e.printStackTrace();
            notifyCancelled();
        } catch (Exception e) {
            SpUtils.getInstance().clear();
            e.printStackTrace();
            notifyCancelled();
        }
    }


    /**
     * 处理分享或授权返回的结果 (失败则调用notifyCancelled方法)
     */
    @Override
    public void handleIntent(Intent intent, Activity context) {
        if (intent != null && context != null) {
            // res holds the JSON reply from the LinkUp app; a missing or malformed value throws
            // and lands in the catch below.
            String res = intent.getStringExtra("res");
            String err = "";
            try {
                JSONObject jsonObject = new JSONObject(res);
                // srt equal to auth routes to the auth handler; any other or missing srt is read
                // as a share result, copying only code.
                if (!jsonObject.isNull("srt") && jsonObject.getString("srt").equals("auth")) {
                    handleAuthResult(jsonObject);
                } else {
                    BeanMResp resp = new BeanMResp();
                    resp.resCode = jsonObject.getInt("code");
                    if (shareListener != null) {
                        shareListener.onResult(resp);
                    }
                    shareListener = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                err = "解析分享结果失败";
                Logger2.print("LINKUP SHARE(联享分享)", err);
                notifyCancelled();
            }
        } else {
            // A null intent or activity cannot carry a result, so the pending listener is
            // cancelled.
            String err = "初始化 handleIntent 异常";
            Logger2.print("LINKUP SHARE(联享分享)", err);
            notifyCancelled();
            return;
        }

    }


}
