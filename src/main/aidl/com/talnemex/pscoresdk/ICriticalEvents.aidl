package com.talnemex.pscoresdk;

/** Critical events the user raises by hand. */
interface ICriticalEvents {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    int postManualCriticalEvent();
}
