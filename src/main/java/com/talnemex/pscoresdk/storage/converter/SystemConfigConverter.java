/*
 * Turns SystemConfigData into SystemConfigInfo by handing the whole conversion to
 * SystemConfigInfo.valueOf.
 */
package com.talnemex.pscoresdk.storage.converter;

import com.talnemex.pscoresdk.data.SystemConfigData;
import com.talnemex.pscoresdk.storage.data.SystemConfigInfo;

public class SystemConfigConverter {

    public static SystemConfigInfo convertSystemConfig(SystemConfigData data) {
        return SystemConfigInfo.valueOf(data);
    }

}
