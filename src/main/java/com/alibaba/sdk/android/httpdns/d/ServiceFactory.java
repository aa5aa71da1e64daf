package com.alibaba.sdk.android.httpdns.d;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDnsService;

/**
 * Makes the resolve service of an account; handed in by the library's caller.
 */
public interface ServiceFactory {
    HttpDnsService create(Context context, String accountId, String secretKey);
}
