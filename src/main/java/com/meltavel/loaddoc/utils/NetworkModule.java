/*
 * Exposes device data-usage totals to React Native JavaScript. getNetworkStatistics runs on a
 * shared cached thread pool and resolves one map of received and sent bytes for mobile and Wi-Fi.
 * Each pair is given twice: since startTime and since the start of the current month.
 * resetNetworkStatistics moves startTime to now. Every window is summed by the same query over
 * NetworkStatsManager, and a RemoteException or SecurityException rejects the promise.
 */
package com.meltavel.loaddoc.utils;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.net.ConnectivityManager;
import android.os.RemoteException;

import com.meltavel.loaddoc.analytics.Log;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;

public class NetworkModule extends ReactContextBaseJavaModule {
    /**
     * Static, so every instance shares one pool; a cached pool reuses idle threads and adds
     * threads when all are busy, keeping the stats queries off the calling thread.
     */
    private static final Executor threadPool = Executors.newCachedThreadPool();
    private NetworkStatsManager statsManager;
    /**
     * Start of the since-reset window in ms since epoch, set at construction and by
     * resetNetworkStatistics.
     */
    private long startTime;

    @Inject
    public NetworkModule(ReactApplicationContext reactContext) {
        super(reactContext);
        statsManager = reactContext.getSystemService(NetworkStatsManager.class);
        startTime = System.currentTimeMillis();
    }

    @ReactMethod
    public void resetNetworkStatistics() {
        startTime = System.currentTimeMillis();
    }

    @ReactMethod
    public void getNetworkStatistics(Promise promise) {
        // The promise is settled later from a pool thread, not from the calling thread.
        NetworkModule.threadPool.execute(() -> {
            try {
                // calculate month start
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                // Month start uses the device's default time zone: any time on the 17th maps to
                // the 1st of that month at 00:00:00.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);

                WritableMap map = new WritableNativeMap();

                // since module creation or last reset
                Map<String, Long> mobileByteTotals = queryNetworkStatistics(ConnectivityManager.TYPE_MOBILE);
                // The totals are Long values that putDouble unboxes and widens, which is exact for
                // counts below 2^53.
                map.putDouble("rxMobile", mobileByteTotals.get("rx"));
                map.putDouble("txMobile", mobileByteTotals.get("tx"));

                Map<String, Long> wifiByteTotals = queryNetworkStatistics(ConnectivityManager.TYPE_WIFI);
                map.putDouble("rxWifi", wifiByteTotals.get("rx"));
                map.putDouble("txWifi", wifiByteTotals.get("tx"));

                // month to date
                Map<String, Long> mobileByteTotalsMTD = queryNetworkStatistics(ConnectivityManager.TYPE_MOBILE, cal.getTimeInMillis());
                map.putDouble("rxMobileMonthToDate", mobileByteTotalsMTD.get("rx"));
                map.putDouble("txMobileMonthToDate", mobileByteTotalsMTD.get("tx"));

                Map<String, Long> wifiByteTotalsMTD = queryNetworkStatistics(ConnectivityManager.TYPE_WIFI, cal.getTimeInMillis());
                map.putDouble("rxWifiMonthToDate", wifiByteTotalsMTD.get("rx"));
                map.putDouble("txWifiMonthToDate", wifiByteTotalsMTD.get("tx"));

                promise.resolve(map);
            } catch (RemoteException | SecurityException e) {
                Log.error(e);
                // The same exception is both logged and passed to JavaScript through the
                // rejection.
                promise.reject(e);
            }
        });
    }

    /**
     * Shorthand for the window that begins at the startTime field.
     */
    private Map<String, Long> queryNetworkStatistics(int networkType) throws RemoteException {
        return queryNetworkStatistics(networkType, startTime);
    }

    /**
     * The parameter shadows the field, so the caller picks the window start and the end is the
     * current time; a window with no traffic yields 0 for both rx and tx.
     */
    private Map<String, Long> queryNetworkStatistics(int networkType, long startTime) throws RemoteException {
        // This gets summary bytes over date range, not sampled in buckets.
        NetworkStats stats = statsManager.querySummary(
                networkType, // ConnectivityManager.TYPE_WIFI etc
                (String) null, //subscriberId (for mobile carrier ID, null otherwise, need READ_PHONE_STATE)
                startTime, // start of sampling window, ms since epoch
                System.currentTimeMillis() // end of sampling window, ms since epoch
        );

        Map<String, Long> byteTotals = new HashMap<>();

        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        long rx = 0;
        long tx = 0;

        // One Bucket object is reused, and each getNextBucket call overwrites it, so its values
        // are added before the next call.
        while (stats.getNextBucket(bucket)) {
            long bucketTx = bucket.getTxBytes();
            long bucketRx = bucket.getRxBytes();
            rx += bucketRx;
            tx += bucketTx;
        }
        stats.close();

        byteTotals.put("rx", rx);
        byteTotals.put("tx", tx);

        return byteTotals;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "NetworkModule";
    }
}
