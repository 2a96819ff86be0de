package com.meltavel.loaddoc.firebasebackends;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the Firebase back ends (servers) that the app's Firebase libraries call: Firebase Installations
 * (the installations it created, each with its refresh token and the auth tokens it issued), Remote Config (the
 * values it was given for an app, per namespace) and Cloud Messaging's registration (the token it issued for each
 * app install and sender). In memory; DeviceHostApplication starts a new one for each start of the app. The
 * libraries reach it through ShadowFirebaseInstallationServiceClient, ShadowConfigFetchHttpClient and Play
 * services' register service (com.google.android.gms.CloudMessagingServiceStandIn).
 */
public class FirebaseBackEndsStandIn {
    /** How long an installation auth token lasts (Firebase Installations issues them for a week). */
    public static final long AUTH_TOKEN_SECONDS = TimeUnit.DAYS.toSeconds(7);

    private static volatile FirebaseBackEndsStandIn current = new FirebaseBackEndsStandIn();

    private final SecureRandom random = new SecureRandom();
    /** Installation id to its refresh token. */
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** Installation id to the auth tokens issued for it. */
    private final Map<String, List<String>> authTokens = new HashMap<>();
    private final List<String> authTokensIssued = new ArrayList<>();
    /** "appId/namespace" to the values held. */
    private final Map<String, Map<String, String>> configs = new HashMap<>();
    /** "package/installation id/sender" to the registration token issued. */
    private final Map<String, String> registrations = new LinkedHashMap<>();

    /** A new back end, holding nothing, for a new start of the app. */
    public static FirebaseBackEndsStandIn start() {
        current = new FirebaseBackEndsStandIn();
        return current;
    }

    public static FirebaseBackEndsStandIn current() {
        return current;
    }

    /** Installations: creates the installation with the id the client made; returns its refresh token. */
    public synchronized String createInstallation(String fid) {
        String refreshToken = newToken();
        refreshTokens.put(fid, refreshToken);
        authTokens.put(fid, new ArrayList<>());
        return refreshToken;
    }

    /** Installations: a new auth token for an installation it created, or null for a refresh token it didn't issue. */
    public synchronized String generateAuthToken(String fid, String refreshToken) {
        if (refreshToken == null || !refreshToken.equals(refreshTokens.get(fid))) {
            return null;
        }
        String token = newToken();
        authTokens.get(fid).add(token);
        authTokensIssued.add(token);
        return token;
    }

    /** Whether the auth token is one it issued for the installation. */
    public synchronized boolean authorized(String fid, String authToken) {
        return authTokens.containsKey(fid) && authTokens.get(fid).contains(authToken);
    }

    /** The installation auth tokens it issued, oldest first. */
    public synchronized List<String> authTokensIssued() {
        return new ArrayList<>(authTokensIssued);
    }

    /** Remote Config: the values it holds for the app in a namespace (FirebaseRemoteConfig's is "firebase"). */
    public synchronized void holdConfig(String appId, String namespace, Map<String, String> values) {
        configs.put(appId + "/" + namespace, new HashMap<>(values));
    }

    /** Remote Config: the values held for the app in the namespace, or null if it holds none. */
    public synchronized Map<String, String> config(String appId, String namespace) {
        Map<String, String> values = configs.get(appId + "/" + namespace);
        return values == null ? null : new HashMap<>(values);
    }

    /** Cloud Messaging: the registration token of the app install for the sender, issued on its first request. */
    public synchronized String register(String packageName, String fid, String sender) {
        return registrations.computeIfAbsent(packageName + "/" + fid + "/" + sender, key -> fid + ":" + newToken());
    }

    /** The registration tokens it issued, oldest first. */
    public synchronized List<String> registrationTokensIssued() {
        return new ArrayList<>(registrations.values());
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
