/*
 * Static helpers that build resolve keys and turn server and port arrays into ";"-joined text and
 * back. parsePorts splits its text through parseServers, so both treat null and empty text the
 * same way. equals compares two objects and allows null on either side.
 */
package com.alibaba.sdk.android.httpdns.k;

import com.alibaba.sdk.android.httpdns.RequestIpType;

/**
 * Keys and the text forms of server lists and ports as they are saved.
 */
public class HttpDnsUtils {
    private static final String SEPARATOR = ";";

    /**
     * One key per host, type and cache key; a null cache key is left out.
     */
    public static String buildKey(String host, RequestIpType type, String cacheKey) {
        // For example, ("a.com", v4, null) gives "a.com|v4", and the cache key "k" gives
        // "a.com|v4|k".
        return host + "|" + type.name() + (cacheKey == null ? "" : "|" + cacheKey);
    }

    public static String serializeServers(String[] servers) {
        return servers == null ? null : String.join(SEPARATOR, servers);
    }

    public static String[] parseServers(String text) {
        if (text == null) {
            return null;
        }
        // Empty text gives an empty array. split drops trailing empty pieces, so "a;b;" gives two
        // entries.
        return text.isEmpty() ? new String[0] : text.split(SEPARATOR);
    }

    public static String serializePorts(int[] ports) {
        if (ports == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ports.length; i++) {
            // The separator goes before every element except the first, so {81, 82, 83} becomes
            // "81;82;83" and an empty array gives empty text.
            text.append(i == 0 ? "" : SEPARATOR).append(ports[i]);
        }
        return text.toString();
    }

    public static int[] parsePorts(String text) {
        String[] parts = parseServers(text);
        if (parts == null) {
            return null;
        }
        int[] ports = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A piece that is not an integer throws NumberFormatException to the caller.
            ports[i] = Integer.parseInt(parts[i]);
        }
        return ports;
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
