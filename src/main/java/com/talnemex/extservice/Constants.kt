/*
 * Groups the package name and the fully qualified service class name of two external apps, one
 * nested object per app.
 */
package com.talnemex.extservice

object Constants {
    object OrionPushNotifications {
        const val PACKAGE_NAME = "com.talnemex.orionpushnotifications"
        const val SERVICE_CLASS_NAME = "com.talnemex.orionpushnotifications.XmppPushNotificationsService"
    }

    object OrionLauncher {
        const val PACKAGE_NAME = "com.talnemex.orionlauncher"
        const val SERVICE_CLASS_NAME = "com.talnemex.orion.statusbar.orionsystem.OrionSysService"
    }
}
