package com.talnemex.pscoresdk;

import com.talnemex.pscoresdk.listener.IEngineEventDataV4Listener;

/** Subscription to engine event data V4; subscribe returns the token that unsubscribe and isSubscribed take. */
interface IEngineEventDataV4Subscription {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    String subscribe(IEngineEventDataV4Listener listener);

    void unsubscribe(String token);

    boolean isSubscribed(String token);
}
