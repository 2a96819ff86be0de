/*
 * Stand-in for the platform's network statistics service ("netstats", binder INetworkStatsService), which counts
 * the bytes each network moves; Robolectric publishes none, so NetworkStatsManager can't be had. It keeps the
 * traffic it is told of, by network and time, and answers summaries over a time window from it.
 */
package com.android.server.net;

import android.content.Context;
import android.net.DataUsageRequest;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.Network;
import android.net.NetworkStateSnapshot;
import android.net.NetworkStats;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;
import android.net.UnderlyingNetworkInfo;
import android.net.netstats.provider.INetworkStatsProvider;
import android.net.netstats.provider.INetworkStatsProviderCallback;
import android.os.Process;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkStatsServiceStandIn extends INetworkStatsService.Stub {
    private static final class Traffic {
        final int matchRule;
        final long time;
        final long rxBytes;
        final long txBytes;

        Traffic(int matchRule, long time, long rxBytes, long txBytes) {
            this.matchRule = matchRule;
            this.time = time;
            this.rxBytes = rxBytes;
            this.txBytes = txBytes;
        }
    }

    private final List<Traffic> traffic = new CopyOnWriteArrayList<>();

    /** Publishes a new service under "netstats": register it before the app asks for NetworkStatsManager. */
    public static NetworkStatsServiceStandIn register() {
        NetworkStatsServiceStandIn service = new NetworkStatsServiceStandIn();
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class, service);
        return service;
    }

    /** Bytes moved at a time (ms since 1970) on networks of a NetworkTemplate match rule (MATCH_MOBILE, MATCH_WIFI). */
    public void record(int matchRule, long time, long rxBytes, long txBytes) {
        traffic.add(new Traffic(matchRule, time, rxBytes, txBytes));
    }

    @Override
    public INetworkStatsSession openSession() {
        return new Session();
    }

    @Override
    public INetworkStatsSession openSessionForUsageStats(int flags, String callingPackage) {
        return new Session();
    }

    private final class Session extends INetworkStatsSession.Stub {
        /** The app's traffic on the template's networks within [start, end), as one entry of its uid. */
        @Override
        public NetworkStats getSummaryForAllUid(NetworkTemplate template, long start, long end, boolean includeTags) {
            long rx = 0;
            long tx = 0;
            for (Traffic moved : traffic) {
                // Traffic matches on the template's match rule alone, whereas the platform service
                // also checks subscriber ids and metered and roaming state. A time equal to end is
                // left out.
                if (moved.matchRule == template.getMatchRule() && moved.time >= start && moved.time < end) {
                    rx += moved.rxBytes;
                    tx += moved.txBytes;
                }
            }
            // Returns a single entry for the caller's uid, with zero packets and operations, where
            // the platform service gives one for each uid and state it counted.
            return new NetworkStats(SystemClock.elapsedRealtime(), 1).insertEntry(null, Process.myUid(),
                    NetworkStats.SET_DEFAULT, NetworkStats.TAG_NONE, rx, 0, tx, 0, 0);
        }

        /** No traffic is tagged. */
        @Override
        public NetworkStats getTaggedSummaryForAllUid(NetworkTemplate template, long start, long end) {
            return new NetworkStats(SystemClock.elapsedRealtime(), 0);
        }

        /**
         * These calls throw, where the platform service would answer them.
         */
        @Override public NetworkStats getDeviceSummaryForNetwork(NetworkTemplate t, long s, long e) { throw unsupported(); }
        @Override public NetworkStats getSummaryForNetwork(NetworkTemplate t, long s, long e) { throw unsupported(); }
        @Override public NetworkStatsHistory getHistoryForNetwork(NetworkTemplate t, int f) { throw unsupported(); }
        @Override public NetworkStatsHistory getHistoryIntervalForNetwork(NetworkTemplate t, int f, long s, long e) { throw unsupported(); }
        @Override public NetworkStatsHistory getHistoryForUid(NetworkTemplate t, int u, int s, int g, int f) { throw unsupported(); }
        @Override public NetworkStatsHistory getHistoryIntervalForUid(NetworkTemplate t, int u, int s, int g, int f, long st, long e) { throw unsupported(); }
        @Override public int[] getRelevantUids() { return new int[] {Process.myUid()}; }
        @Override public void close() { }
    }

    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("not used by the app");
    }

    @Override public NetworkStats getDataLayerSnapshotForUid(int uid) { throw unsupported(); }
    @Override public NetworkStats getUidStatsForTransport(int transport) { throw unsupported(); }
    /**
     * Returns an empty list, where the platform names the device's mobile interfaces.
     */
    @Override public String[] getMobileIfaces() { return new String[0]; }
    @Override public void incrementOperationCount(int uid, int tag, int count) { }
    @Override public void notifyNetworkStatus(Network[] n, NetworkStateSnapshot[] s, String i, UnderlyingNetworkInfo[] u) { }
    /**
     * Does nothing, because recorded traffic is already counted.
     */
    @Override public void forceUpdate() { }
    @Override public DataUsageRequest registerUsageCallback(String p, DataUsageRequest r,
            android.net.connectivity.android.net.netstats.IUsageCallback c) { throw unsupported(); }
    @Override public void unregisterUsageRequest(DataUsageRequest request) { }
    @Override public long getUidStats(int uid, int type) { throw unsupported(); }
    @Override public long getIfaceStats(String iface, int type) { throw unsupported(); }
    @Override public long getTotalStats(int type) { throw unsupported(); }
    @Override public INetworkStatsProviderCallback registerNetworkStatsProvider(String tag, INetworkStatsProvider p) { throw unsupported(); }
    @Override public void noteUidForeground(int uid, boolean foreground) { }
    @Override public void advisePersistThreshold(long threshold) { }
    @Override public void setStatsProviderWarningAndLimitAsync(String iface, long warning, long limit) { }
    @Override public void clearTrafficStatsRateLimitCaches() { }
}
