package com.talnemex.pscoresdk;

import com.talnemex.pscoresdk.listener.IEngineEventDataV3Listener;

/** Subscription to engine event data V3; subscribe returns the token that unsubscribe and isSubscribed take. */
interface IEngineEventDataV3Subscription {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    String subscribe(IEngineEventDataV3Listener listener);

    void unsubscribe(String token);

    boolean isSubscribed(String token);
}
