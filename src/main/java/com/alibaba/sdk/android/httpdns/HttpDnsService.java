package com.alibaba.sdk.android.httpdns;

/**
 * A resolve service for one account, as ServiceRegistry hands it out.
 */
public interface HttpDnsService {
}
