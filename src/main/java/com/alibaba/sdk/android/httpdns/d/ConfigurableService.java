package com.alibaba.sdk.android.httpdns.d;

import com.alibaba.sdk.android.httpdns.HttpDnsService;

/**
 * A resolve service whose secret can be changed after it is made.
 */
public class ConfigurableService implements HttpDnsService {
    private String secretKey;

    public ConfigurableService(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setExtra(String secretKey) {
        this.secretKey = secretKey;
    }
}
