package com.talnemex.pscoresdk;

/** Asks for a performance event; it arrives through the performance event subscription. */
interface IPerformanceEvent {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    void requestPerformanceEvent();
}
