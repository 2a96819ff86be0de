package com.talnemex.pscoresdk;

import com.talnemex.pscoresdk.listener.IEngineParamsV3Listener;

/** Subscription to engine parameters V3; subscribe returns the token that unsubscribe and isSubscribed take. */
interface IEngineParamsV3DataSubscription {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    String subscribe(IEngineParamsV3Listener listener);

    void unsubscribe(String token);

    boolean isSubscribed(String token);
}
