package com.talnemex.pscoresdk;

import com.talnemex.pscoresdk.listener.IEngineEventDataV2Listener;

/** Subscription to engine event data V2; subscribe returns the token that unsubscribe and isSubscribed take. */
interface IEngineEventDataV2Subscription {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    String subscribe(IEngineEventDataV2Listener listener);

    void unsubscribe(String token);

    boolean isSubscribed(String token);
}
