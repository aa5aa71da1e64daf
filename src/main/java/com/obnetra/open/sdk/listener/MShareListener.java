/*
 * Callback that takes the share result object once share completes.
 */
package com.obnetra.open.sdk.listener;

import com.obnetra.open.sdk.model.BeanMResp;

/**
 * 分享结果回调
 */
public interface MShareListener {
    void onResult(BeanMResp resp);
}
