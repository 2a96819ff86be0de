package com.meltavel.loaddoc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.meltavel.loaddoc.analytics.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

/**
 * A network-synced clock: the device clock corrected by the offset an SNTP server reported at the
 * last sync. Until a sync has succeeded, now() is the device clock. Each time a network becomes
 * available the offset is fetched again.
 */
public final class TrueTimeUtils {
    static final String NTP_HOST = "time.google.com";
    private static final int NTP_PORT = 123;
    private static final int TIMEOUT_MS = 10000;
    /** Seconds from the NTP epoch (1900) to the Unix epoch (1970). */
    private static final long NTP_TO_UNIX_SECONDS = 2208988800L;

    private static volatile long offsetMs = 0;

    private TrueTimeUtils() {
    }

    public static Date now() {
        return new Date(System.currentTimeMillis() + offsetMs);
    }

    public static void handleConnectivity(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                new Thread(TrueTimeUtils::sync, "TrueTimeSync").start();
            }
        });
    }

    private static void sync() {
        try {
            offsetMs = requestOffset(NTP_HOST);
            Log.debug("TrueTime offset %s ms", offsetMs);
        } catch (IOException e) {
            Log.warn("TrueTime sync failed: %s", e.getMessage());
        }
    }

    /**
     * One SNTP exchange (RFC 4330): the server's clock minus the device clock, in ms.
     */
    static long requestOffset(String host) throws IOException {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MS);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; // leap indicator 0, version 3, mode 3 (client)
            long requestTime = System.currentTimeMillis();
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), NTP_PORT));
            socket.receive(new DatagramPacket(buffer, buffer.length));
            long responseTime = System.currentTimeMillis();
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            return ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
        }
    }

    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsigned32(buffer, offset);
        long fraction = readUnsigned32(buffer, offset + 4);
        return (seconds - NTP_TO_UNIX_SECONDS) * 1000 + ((fraction * 1000) >>> 32);
    }

    private static long readUnsigned32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
                | ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
    }
}
