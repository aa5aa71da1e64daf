/*
 * Holds per-account settings for the resolving servers: the server list with optional parallel
 * ports, a rotating current index, a last-good index, region, enabled flag, scheme and timeout.
 * The constructor loads saved values from a SharedPreferences file named after the account, and
 * updateServers, markLastGood and setEnabled write them back with a synchronous commit. Callers
 * read getCurrentServer and getPort, call advanceIndex after a failure and markLastGood after a
 * success. When advanceIndex returns true, the rotation has come back to the last server that
 * worked.
 */
package com.alibaba.sdk.android.httpdns.d;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.httpdns.DefaultServers;
import com.alibaba.sdk.android.httpdns.k.HttpDnsUtils;
import com.alibaba.sdk.android.httpdns.k.ThreadPools;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

public class ServerConfig {

    private boolean enabled = true;
    /** Default servers */
    private String[] defaultServerIps = DefaultServers.servers;

    private int[] defaultPorts = null;

    private String scheme = "http://";

    /** Servers currently used for resolving, persisted per account */
    private String[] serverIps = DefaultServers.servers;

    private int[] serverPorts = null;

    /**
     * Set by markLastGood; advanceIndex compares against it to detect that every server has been
     * tried.
     */
    private int lastIndex = 0;

    private int currentIndex = 0;

    private String region = null;

    /**
     * Epoch millis of the last update to a non-default list; 0 makes needsRefresh true as soon as
     * a non-empty list exists.
     */
    private long serversUpdatedTime = 0L;

    private String accountId;

    private int timeout = 15000;

    private Context context;

    /**
     * Runtime-only switches: together with paused they override enabled in isEnabled, but
     * saveConfig never stores them.
     */
    private boolean temporarilyDisabled = false;

    private boolean degraded = false;

    /** General thread pool */
    protected ExecutorService executor = ThreadPools.newExecutor();

    private boolean paused;

    /**
     * Used only by copy, so no preferences are read.
     */
    private ServerConfig() {}

    public ServerConfig(Context context, String accountId) {
        this.context = context;
        this.accountId = accountId;
        loadConfig(context, this);
    }

    private static void loadConfig(Context context, ServerConfig config) {
        SharedPreferences shared = context.getSharedPreferences("httpdns_config_" + config.getAccountId(), 0);

        config.serverIps = HttpDnsUtils.parseServers(shared.getString("serverIps", HttpDnsUtils.serializeServers(DefaultServers.servers)));

        config.serverPorts = HttpDnsUtils.parsePorts(shared.getString("ports", null));

        config.currentIndex = shared.getInt("current", 0);

        config.lastIndex = shared.getInt("last", 0);

        config.serversUpdatedTime = shared.getLong("servers_last_updated_time", 0L);

        config.region = shared.getString("region", null);

        config.enabled = shared.getBoolean("enable", true);

    }

    /**
     * Arrays.equals treats two nulls as equal, so a null port array matches another null.
     */
    private boolean sameServers(String ips1[], int ports1[], String ips2[], int ports2[]) {
        return Arrays.equals(ips1, ips2) && Arrays.equals(ports1, ports2);
    }

    private static void saveConfig(Context context, ServerConfig config) {
        SharedPreferences.Editor editor = context.getSharedPreferences("httpdns_config_" + config.getAccountId(), 0).edit();
        editor.putString("serverIps", HttpDnsUtils.serializeServers(config.serverIps));
        editor.putString("ports", HttpDnsUtils.serializePorts(config.serverPorts));
        editor.putInt("current", config.currentIndex);
        editor.putInt("last", config.lastIndex);
        editor.putLong("servers_last_updated_time", config.serversUpdatedTime);
        editor.putString("region", config.region);
        editor.putBoolean("enable", config.enabled);
        editor.commit();
    }

    private int getDefaultPort() {
        int defaultPort = scheme.equals("http://") ? 80 : 443;
        return defaultPort;
    }

    /**
     * The server arrays are copied, while the executor and default arrays are shared; enabled,
     * paused, temporarilyDisabled and degraded keep their initial values rather than this
     * instance's.
     */
    public ServerConfig copy() {
        ServerConfig config = new ServerConfig();
        config.context = context;
        config.accountId = accountId;
        config.scheme = scheme;
        config.region = region;
        config.serverIps = serverIps == null ? null : Arrays.copyOf(serverIps, serverIps.length);
        config.serverPorts = serverPorts == null ? null : Arrays.copyOf(serverPorts, serverPorts.length);
        config.lastIndex = lastIndex;
        config.currentIndex = currentIndex;
        config.serversUpdatedTime = serversUpdatedTime;
        config.timeout = timeout;
        config.executor = executor;
        config.defaultServerIps = defaultServerIps;
        config.defaultPorts = defaultPorts;
        return config;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Keeps the current region. Because the list equals the defaults, serversUpdatedTime is not
     * bumped, and nothing changes if the defaults are already in use.
     */
    public void applyDefaults() {
        if (defaultServerIps != null) {
            updateServers(defaultServerIps, defaultPorts);
        }
    }

    public boolean needsRefresh() {
        // 24L*60*60*1000 is 86,400,000 ms, one day.
        return System.currentTimeMillis() - serversUpdatedTime >= 24L*60*60*1000
                && serverIps != null
                && serverIps.length > 0;
    }

    /**
     * Advances only when the failed host and port match the current server, so a late failure
     * report from an earlier server does not skip a second one. The new index is not saved.
     */
    public boolean advanceIndex(String host, int port) {
        if (serverIps == null) {
            return false;
        }

        if (!host.equals(serverIps[currentIndex])) {
            return false;
        }

        if (serverPorts != null) {
            if (serverPorts[currentIndex] != port) {
                return false;
            }
        }

        currentIndex++;
        if (currentIndex >= serverIps.length) {
            currentIndex = 0;
        }

        // With three servers and lastIndex 1, failures move the index 1→2 (false), then 2→0
        // (false), then 0→1 (true).
        return currentIndex == lastIndex;
    }

    public boolean updateServers(String region, String[] serverIps, int[] serverPorts) {
        // An identical list returns false without touching the region, the indexes or the
        // preferences.
        if (sameServers(this.serverIps, this.serverPorts, serverIps, serverPorts)) {
            return false;
        }

        this.region = region;
        // The caller's arrays are stored as given, not copied.
        this.serverIps = serverIps;
        this.serverPorts = serverPorts;
        this.lastIndex = 0;
        this.currentIndex = 0;
        // Only a non-default list resets the refresh clock, so falling back to the defaults leaves
        // a refresh due.
        if (!Arrays.equals(serverIps, defaultServerIps)) {
            serversUpdatedTime = System.currentTimeMillis();
        }
        saveConfig(context, this);
        return true;
    }

    public boolean updateServers(String[] serverIps, int[] serverPorts) {
        return updateServers(region, serverIps, serverPorts);
    }

    public String[] getServers() {
        return serverIps;
    }

    public int getDefaultServerCount() {
        if (defaultServerIps == null) {
            return 0;
        }
        return defaultServerIps.length;
    }

    public String getRegion() {
        return region;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isDegraded() {
        return degraded;
    }

    /**
     * Uses the same host/port match as advanceIndex; on a match the current index becomes the new
     * last-good index and is persisted.
     */
    public boolean markLastGood(String host, int port) {
        if (serverIps == null) {
            return false;
        }
        if (!serverIps[currentIndex].equals(host)) {
            return false;
        }
        if (serverPorts != null) {
            if (serverPorts[currentIndex] != port) {
                return false;
            }
        }

        lastIndex = currentIndex;
        saveConfig(context, this);
        return true;
    }

    public String getScheme() {
        return scheme;
    }

    public void setTemporarilyDisabled(boolean temporarilyDisabled) {
        this.temporarilyDisabled = temporarilyDisabled;
    }

    public String getCurrentServer() {
        // Null when there is no list or the loaded index is outside it.
        if (serverIps == null || currentIndex >= serverIps.length || currentIndex < 0) {
            return null;
        }
        return serverIps[currentIndex];
    }

    public void setDegraded(boolean degraded) {
        this.degraded = degraded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServerConfig that = (ServerConfig) o;
        // paused, temporarilyDisabled and degraded are left out, matching hashCode.
        return enabled == that.enabled &&
                lastIndex == that.lastIndex &&
                currentIndex == that.currentIndex &&
                serversUpdatedTime == that.serversUpdatedTime &&
                timeout == that.timeout &&
                HttpDnsUtils.equals(context, that.context) &&
                Arrays.equals(defaultServerIps, that.defaultServerIps) &&
                Arrays.equals(defaultPorts, that.defaultPorts) &&
                HttpDnsUtils.equals(accountId, that.accountId) &&
                HttpDnsUtils.equals(scheme, that.scheme) &&
                Arrays.equals(serverIps, that.serverIps) &&
                Arrays.equals(serverPorts, that.serverPorts) &&
                HttpDnsUtils.equals(region, that.region) &&
                HttpDnsUtils.equals(executor, that.executor);
    }

    public String getAccountId() {
        return accountId;
    }

    public Context getContext() {
        return context;
    }

    public int getPort() {
        // Per-server ports win; without them the port follows the scheme.
        if (serverPorts == null || currentIndex >= serverPorts.length || currentIndex < 0) {
            return getDefaultPort();
        }
        return serverPorts[currentIndex];
    }

    public int getTimeout() {
        return timeout;
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(new Object[]{context, enabled, accountId, scheme, lastIndex, currentIndex, region, serversUpdatedTime, timeout, executor});
        result = 31 * result + Arrays.hashCode(defaultServerIps);
        result = 31 * result + Arrays.hashCode(defaultPorts);
        result = 31 * result + Arrays.hashCode(serverIps);
        result = 31 * result + Arrays.hashCode(serverPorts);
        return result;
    }

    public boolean isEnabled() {
        // The saved enabled flag counts only while neither runtime switch is set.
        return enabled && !paused && !temporarilyDisabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Only this setter persists; the scheme, timeout and runtime switches are lost when a new
        // instance is created.
        saveConfig(context, this);
    }

    public void setHTTPSRequestEnabled(boolean enabled) {
        // Also switches getDefaultPort between 80 and 443.
        scheme = enabled ? "https://" : "http://";
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
