/*
 * Unlike the library's client, which sends a request over the given connection, this ignores the
 * connection, ETag, custom headers, user properties and first-open time, and reports the values it
 * holds as an update with a null ETag.
 */
package com.meltavel.loaddoc.firebasebackends;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigServerException;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigFetchHttpClient;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the Remote Config server (firebaseremoteconfig.googleapis.com) that the library's fetch client
 * calls: a fetch with an installation auth token that FirebaseBackEndsStandIn issued is answered with the values
 * it holds for the app in the client's namespace; with none held, 404 (robolectric.properties:
 * instrumentedPackages and shadows).
 */
@Implements(value = ConfigFetchHttpClient.class, isInAndroidSdk = false)
public class ShadowConfigFetchHttpClient {
    @RealObject
    private ConfigFetchHttpClient client;

    @Implementation
    protected ConfigFetchHandler.FetchResponse fetch(HttpURLConnection urlConnection, String installationId,
            String installationAuthToken, Map<String, String> analyticsUserProperties, String lastFetchETag,
            Map<String, String> customHeaders, Long firstOpenTime, Date currentTime)
            throws FirebaseRemoteConfigException {
        FirebaseBackEndsStandIn backEnd = FirebaseBackEndsStandIn.current();
        if (!backEnd.authorized(installationId, installationAuthToken)) {
            throw new FirebaseRemoteConfigServerException(401, "Unauthorized");
        }
        Map<String, String> values = backEnd.config(ReflectionHelpers.getField(client, "appId"),
                ReflectionHelpers.getField(client, "namespace"));
        if (values == null) {
            throw new FirebaseRemoteConfigServerException(404, "Not Found");
        }
        try {
            return ConfigFetchHandler.FetchResponse.forBackendUpdatesFetched(
                    ConfigContainer.newBuilder().replaceConfigsWith(values).withFetchTime(currentTime).build(), null);
        } catch (JSONException e) {
            throw new FirebaseRemoteConfigClientException("Fetch failed: fetch response could not be parsed.", e);
        }
    }
}
