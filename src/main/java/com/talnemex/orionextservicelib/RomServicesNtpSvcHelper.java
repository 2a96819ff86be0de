/*
 * Starts the NTP service of the ROM services app by sending a start intent that names that app's
 * package and service class.
 */
package com.talnemex.orionextservicelib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

class RomServicesNtpSvcHelper {

    private static final String ORION_ROM_SERVICES_PACKAGE_NAME = "com.talnemex.orionpushnotifications";
    private static final String START_ACTION = "com.talnemex.ntp.NtpServiceBase.start";
    private static final String NTP_SVC_CLASS_NAME = "com.talnemex.ntp.NtpService";

    public static void startNtpService(Context ctx) {
        Intent startIntent = new Intent(START_ACTION);
        // Naming the component makes the intent explicit, which startService requires for service
        // intents.
        startIntent.setComponent(new ComponentName(ORION_ROM_SERVICES_PACKAGE_NAME, NTP_SVC_CLASS_NAME));
        ctx.startService(startIntent);
    }
}
