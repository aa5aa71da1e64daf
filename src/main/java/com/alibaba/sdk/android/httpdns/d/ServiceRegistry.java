/*
 * Hands out one HttpDnsService per account id, creating it through the factory on first request
 * and caching it in a map. A null context or a null or empty account gets a shared FallbackService
 * instead. On later calls for an account already in the map, a ConfigurableService receives the
 * new secret key through setExtra.
 */
package com.alibaba.sdk.android.httpdns.d;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;

import java.util.HashMap;

public class ServiceRegistry {

    private ServiceFactory factory;
    private HashMap<String, HttpDnsService> services;
    private FallbackService fallbackService = new FallbackService();

    public ServiceRegistry(ServiceFactory factory) {
        this.factory = factory;
        services = new HashMap<String, HttpDnsService>();
    }

    /**
     *  获取目标账号相关的解析服务
     */
    public HttpDnsService getService(Context context, String accountId, String secretKey) {
        if (context == null) {
            HttpDnsLog.e("init httpdns with null context!!");
            return fallbackService;
        }

        // Both null and "" are rejected, and nothing is stored in the map.
        if (accountId == null || accountId.equals("")) {
            HttpDnsLog.e("init httpdns with emtpy account!!");
            return fallbackService;
        }

        /** return existing service */
        HttpDnsService service = services.get(accountId);
        if (service == null) {
            /** create new service */
            service = factory.create(context, accountId, secretKey);
            // The secret key from the first call goes to the factory. A service that is not a
            // ConfigurableService ignores keys passed in later calls.
            services.put(accountId, service);
        } else {
            /** update service config */
            if (service instanceof ConfigurableService) {
                ((ConfigurableService) service).setExtra(secretKey);
            }
        }

        return service;
    }


}
