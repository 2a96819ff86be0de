package com.talnemex.pscoresdk;

import com.talnemex.pscoresdk.listener.IEngineEventDataV5Listener;

/** Subscription to engine event data V5; subscribe returns the token that unsubscribe and isSubscribed take. */
interface IEngineEventDataV5Subscription {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    String subscribe(IEngineEventDataV5Listener listener);

    void unsubscribe(String token);

    boolean isSubscribed(String token);
}
