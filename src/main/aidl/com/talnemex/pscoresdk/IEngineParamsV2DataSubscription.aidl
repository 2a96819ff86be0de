package com.talnemex.pscoresdk;

import com.talnemex.pscoresdk.listener.IEngineParamsV2Listener;

/** Subscription to engine parameters V2; subscribe returns the token that unsubscribe and isSubscribed take. */
interface IEngineParamsV2DataSubscription {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    String subscribe(IEngineParamsV2Listener listener);

    void unsubscribe(String token);

    boolean isSubscribed(String token);
}
