package com.talnemex.pscoresdk;

import com.talnemex.pscoresdk.data.SystemConfigData;

/** The device's system configuration as PS Core holds it. */
interface ISystemConfig {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    SystemConfigData getConfig();
}
