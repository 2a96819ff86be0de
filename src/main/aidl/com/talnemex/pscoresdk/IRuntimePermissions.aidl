package com.talnemex.pscoresdk;

/** PS Core's runtime permissions service; the client asks only for its version and compatibility. */
interface IRuntimePermissions {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);
}
