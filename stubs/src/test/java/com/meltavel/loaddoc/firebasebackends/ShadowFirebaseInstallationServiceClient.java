/*
 * Unlike the library's client, this sends no HTTP request and ignores the API key and IID token,
 * and the project ID only goes into the returned URI.
 */
package com.meltavel.loaddoc.firebasebackends;

import com.google.firebase.installations.remote.FirebaseInstallationServiceClient;
import com.google.firebase.installations.remote.InstallationResponse;
import com.google.firebase.installations.remote.TokenResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the Firebase Installations server (firebaseinstallations.googleapis.com) that the library's REST
 * client calls: creating an installation and generating its auth tokens are answered by FirebaseBackEndsStandIn
 * (robolectric.properties: instrumentedPackages and shadows).
 */
@Implements(value = FirebaseInstallationServiceClient.class, isInAndroidSdk = false)
public class ShadowFirebaseInstallationServiceClient {
    @Implementation
    protected InstallationResponse createFirebaseInstallation(String apiKey, String fid, String projectID,
            String appId, String iidToken) {
        FirebaseBackEndsStandIn backEnd = FirebaseBackEndsStandIn.current();
        String refreshToken = backEnd.createInstallation(fid);
        return InstallationResponse.builder()
                .setUri("projects/" + projectID + "/installations/" + fid)
                .setFid(fid)
                .setRefreshToken(refreshToken)
                .setAuthToken(authToken(backEnd.generateAuthToken(fid, refreshToken)))
                .setResponseCode(InstallationResponse.ResponseCode.OK)
                .build();
    }

    @Implementation
    protected TokenResult generateAuthToken(String apiKey, String fid, String projectID, String refreshToken) {
        String token = FirebaseBackEndsStandIn.current().generateAuthToken(fid, refreshToken);
        return token == null
                ? TokenResult.builder().setResponseCode(TokenResult.ResponseCode.AUTH_ERROR).build()
                : authToken(token);
    }

    private static TokenResult authToken(String token) {
        return TokenResult.builder()
                .setToken(token)
                .setTokenExpirationTimestamp(FirebaseBackEndsStandIn.AUTH_TOKEN_SECONDS)
                .setResponseCode(TokenResult.ResponseCode.OK)
                .build();
    }
}
