/*
 * Tracks which host lookups are in flight so duplicate requests can be refused: a caller wins a
 * slot with tryAcquire and frees it with release. Each key is built from the host, the IP type and
 * an optional cache key, and the two-argument overloads pass a null cache key. Both methods that
 * touch the set are synchronized on this instance.
 */
package com.alibaba.sdk.android.httpdns.d;

import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.k.HttpDnsUtils;

import java.util.HashSet;

public class PendingRequests {

    private HashSet<String> pendingHosts = new HashSet<String>();

    public void release(String host, RequestIpType type) {
        release(host, type, null);
    }

    public synchronized void release(String host, RequestIpType type, String cacheKey) {
        String compositeHost = HttpDnsUtils.buildKey(host, type, cacheKey);
        pendingHosts.remove(compositeHost);
    }

    public boolean tryAcquire(String host, RequestIpType type) {
        return tryAcquire(host, type, null);
    }

    public synchronized boolean tryAcquire(String host, RequestIpType type, String cacheKey) {
        String compositeHost = HttpDnsUtils.buildKey(host, type, cacheKey);

        boolean ret;
        // A "both" request is refused if "both" is already pending, or if v4 and v6 are each
        // pending; one of them alone does not block it.
        if (type == RequestIpType.both) {
            String ipv4Host = HttpDnsUtils.buildKey(host, RequestIpType.v4, cacheKey);
            String ipv6Host = HttpDnsUtils.buildKey(host, RequestIpType.v6, cacheKey);
            ret = !pendingHosts.contains(compositeHost) && !(pendingHosts.contains(ipv4Host) && pendingHosts.contains(ipv6Host));
        } else {
            String ipBothHost = HttpDnsUtils.buildKey(host, RequestIpType.both, cacheKey);
            // A single-family request is blocked by a pending request of the same type or by a
            // pending "both" request, which covers it.
            ret = !pendingHosts.contains(compositeHost) && !pendingHosts.contains(ipBothHost);
        }

        // The key is added only on success, so a refused caller must not call release.
        if (ret) {
            pendingHosts.add(compositeHost);
        }

        return ret;
    }
}
