package com.talnemex.pscoresdk;

import com.talnemex.pscoresdk.callback.AidlAsyncTaskCallback;

/** Calls for a user that is not authorized yet. */
interface IUnauthorizedUser {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    void performSamlLoginTest(AidlAsyncTaskCallback callback);
}
