/*
 * Callback that takes the authorization response object once auth completes.
 */
package com.obnetra.open.sdk.listener;

import com.obnetra.open.sdk.model.BeanMAuth;

/**
 * 授权结果回调
 */
public interface MAuthListener {
    void onResult(BeanMAuth.Resp resp);
}
