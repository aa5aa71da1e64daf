/*
 * Robolectric tests for the resolve library. They cover four areas: the per-account service
 * registry, refusal of resolve keys already in flight, server failover with saved state, and
 * exceptions that escape an executor thread. Each test builds fresh objects on the application
 * context.
 */
package com.alibaba.sdk.android.httpdns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.c.UncaughtHandler;
import com.alibaba.sdk.android.httpdns.d.ConfigurableService;
import com.alibaba.sdk.android.httpdns.d.FallbackService;
import com.alibaba.sdk.android.httpdns.d.PendingRequests;
import com.alibaba.sdk.android.httpdns.d.ServerConfig;
import com.alibaba.sdk.android.httpdns.d.ServiceRegistry;
import com.alibaba.sdk.android.httpdns.k.ThreadPools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {
    /**
     * A real application context, so a second ServerConfig can read the preferences the first one
     * saved.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void registryKeepsOneServicePerAccount() {
        List<String> calls = new ArrayList<>();
        // The factory records each call, so the test can check the exact order of creations and
        // setExtra calls.
        ServiceRegistry registry = new ServiceRegistry((ctx, account, secret) -> {
            calls.add("create " + account + " " + secret);
            // Anonymous subclass that records the new secret in setExtra instead of storing it.
            return new ConfigurableService(secret) {
                @Override
                public void setExtra(String secretKey) {
                    calls.add("setExtra " + secretKey);
                }
            };
        });
        HttpDnsService service = registry.getService(context, "100", "s1");
        // The same account with a new secret returns the cached service, and setExtra receives s2.
        assertSame(service, registry.getService(context, "100", "s2"));
        assertNotSame(service, registry.getService(context, "200", "s3"));
        // Expected: one creation for each account, plus one setExtra for the repeated account.
        assertEquals("[create 100 s1, setExtra s2, create 200 s3]", calls.toString());
        // A null context or an empty account id each yield a FallbackService.
        assertTrue(registry.getService(null, "100", "s1") instanceof FallbackService);
        assertTrue(registry.getService(context, "", "s1") instanceof FallbackService);
    }

    @Test
    public void pendingRequestsRefuseKeysInFlight() {
        PendingRequests pending = new PendingRequests();
        // The first acquire of a.com with v4 succeeds, and a second one while it is held is
        // refused.
        assertTrue(pending.tryAcquire("a.com", RequestIpType.v4));
        assertFalse(pending.tryAcquire("a.com", RequestIpType.v4));
        // A cache key makes a separate entry, so the same host and type with "k" is free.
        assertTrue(pending.tryAcquire("a.com", RequestIpType.v4, "k"));
        // Holding v4 alone does not stop both from being acquired.
        assertTrue(pending.tryAcquire("a.com", RequestIpType.both));
        // While both is held, v6 is refused.
        assertFalse(pending.tryAcquire("a.com", RequestIpType.v6));
        pending.release("a.com", RequestIpType.both);
        assertTrue(pending.tryAcquire("a.com", RequestIpType.v6));
        // With v4 and v6 held, both is refused.
        assertFalse(pending.tryAcquire("a.com", RequestIpType.both));
        pending.release("a.com", RequestIpType.v4);
        // Releasing v4 lets it be acquired once more.
        assertTrue(pending.tryAcquire("a.com", RequestIpType.v4));
    }

    @Test
    public void serverConfigFailsOverAndPersists() {
        ServerConfig config = new ServerConfig(context, "100");
        // Account 100 with nothing saved starts from DefaultServers and port 80.
        assertArrayEquals(DefaultServers.servers, config.getServers());
        assertEquals(80, config.getPort());
        config.setHTTPSRequestEnabled(true);
        // Turning on HTTPS changes the default port from 80 to 443.
        assertEquals(443, config.getPort());
        assertTrue(config.needsRefresh());

        String[] servers = {"s0", "s1", "s2"};
        // Saving a new list returns true. The same list and ports again return false, and after a
        // save no refresh is needed.
        assertTrue(config.updateServers(servers, new int[]{81, 82, 83}));
        assertFalse(config.updateServers(servers, new int[]{81, 82, 83}));
        assertFalse(config.needsRefresh());
        // Calls naming a server or port other than the current s0:81 are expected to return false,
        // and so is the first advance from s0:81.
        assertFalse(config.advanceIndex("s1", 82));
        assertFalse(config.advanceIndex("s0", 80));
        assertFalse(config.advanceIndex("s0", 81));
        // Marking s1:82 as last good returns true.
        assertTrue(config.markLastGood("s1", 82));
        assertFalse(config.advanceIndex("s1", 82));
        assertFalse(config.advanceIndex("s2", 83));
        // Only this third advance of the walk, from s0:81, returns true.
        assertTrue(config.advanceIndex("s0", 81));

        // A new instance for the same account reads back the saved list, s1 as the current server
        // and port 82.
        ServerConfig again = new ServerConfig(context, "100");
        assertArrayEquals(servers, again.getServers());
        assertEquals("s1", again.getCurrentServer());
        assertEquals(82, again.getPort());
        // Moves the saved update time back 24 hours (86,400,000 ms) with a synchronous commit, so
        // the next instance asks for a refresh.
        context.getSharedPreferences("httpdns_config_100", 0).edit()
                .putLong("servers_last_updated_time", System.currentTimeMillis() - 24L * 60 * 60 * 1000).commit();
        assertTrue(new ServerConfig(context, "100").needsRefresh());
    }

    @Test
    public void uncaughtHandlerLogsReportsAndNeverThrows() throws Exception {
        ExecutorService executor = ThreadPools.newExecutor();
        // The exception leaves the task and reaches the thread's UncaughtHandler.
        executor.execute(() -> {
            throw new IllegalStateException("boom");
        });
        List<String> logs = new ArrayList<>();
        // Polls at most 250 times every 20 ms, about five seconds in all, until at least two
        // httpdns log entries exist.
        for (int i = 0; i < 250 && ShadowLog.getLogsForTag("httpdns").size() < 2; i++) {
            Thread.sleep(20);
        }
        ShadowLog.getLogsForTag("httpdns").forEach(item -> logs.add(item.msg));
        // The full list of httpdns messages must match exactly and end with the reporter's
        // "report: boom".
        assertEquals("[Catch an uncaught exception, httpdns, error message: boom, report: boom]", logs.toString());
        // Called directly with a null thread; the test only requires that this call returns
        // without throwing.
        new UncaughtHandler().uncaughtException(null, new IllegalStateException("no thread"));
    }
}
