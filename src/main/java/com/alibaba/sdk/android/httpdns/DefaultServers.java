package com.alibaba.sdk.android.httpdns;

/**
 * The resolver servers used until an account's list is saved.
 */
public class DefaultServers {
    public static final String[] servers = {"resolver.httpdns.example"};
}
