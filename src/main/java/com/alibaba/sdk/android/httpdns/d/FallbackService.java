package com.alibaba.sdk.android.httpdns.d;

import com.alibaba.sdk.android.httpdns.HttpDnsService;

/**
 * The service given for a null context or an empty account.
 */
public class FallbackService implements HttpDnsService {
}
