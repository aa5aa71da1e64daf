package com.alibaba.sdk.android.httpdns;

/**
 * Which addresses a resolve asks for.
 */
public enum RequestIpType {
    v4,
    v6,
    both
}
