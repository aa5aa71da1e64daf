/*
 * Sharing and authorization entry points. share and auth report back through their listeners, and
 * handleIntent and notifyCancelled are the two further calls that implementers must provide.
 */
package com.obnetra.open.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obnetra.open.sdk.listener.MAuthListener;
import com.obnetra.open.sdk.listener.MShareListener;
import com.obnetra.open.sdk.model.BeanMAuth;

/**
 * 分享与授权能力
 */
public interface ShareApi {
    void share(Activity context, ShareContent shareContent, MShareListener shareListener);

    void auth(Context context, BeanMAuth.Req authReq, MAuthListener authListener);

    void handleIntent(Intent intent, Activity context);

    void notifyCancelled();
}
