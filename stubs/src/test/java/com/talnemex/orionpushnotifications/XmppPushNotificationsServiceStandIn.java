/*
 * Stand-in for the Orion push notifications program on the device: the bound service
 * com.talnemex.orionpushnotifications/.XmppPushNotificationsService (binder
 * android.os.IOrionPushNotificationsService). It keeps what apps hand it; it talks to no XMPP server.
 */
package com.talnemex.orionpushnotifications;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.IOrionPushNotificationsService;
import android.os.OrionPopupType;
import android.os.OrionPushReceiverState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class XmppPushNotificationsServiceStandIn extends IOrionPushNotificationsService.Stub {
    public static final String PACKAGE = "com.talnemex.orionpushnotifications";
    public static final ComponentName COMPONENT =
            new ComponentName(PACKAGE, PACKAGE + ".XmppPushNotificationsService");

    public final List<String[]> notifications = new ArrayList<>();
    public final Map<Long, String[]> popups = new HashMap<>();
    /** package/category -> uuid, uuid -> attributes */
    private final Map<String, String> receivers = new HashMap<>();
    private final Map<String, Map> receiverAttrs = new HashMap<>();
    private String xmppServer;
    private long nextPopupId = 1;

    /** Installs the program's package and service and answers binds to it with a new stand-in. */
    public static XmppPushNotificationsServiceStandIn install(Application app) {
        ServiceInfo service = new ServiceInfo();
        service.packageName = PACKAGE;
        service.name = COMPONENT.getClassName();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = PACKAGE;
        pkg.services = new ServiceInfo[]{service};
        shadowOf(app.getPackageManager()).installPackage(pkg);
        XmppPushNotificationsServiceStandIn binder = new XmppPushNotificationsServiceStandIn();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(COMPONENT), COMPONENT, binder);
        return binder;
    }

    public static void uninstall(Application app) {
        shadowOf(app.getPackageManager()).deletePackage(PACKAGE);
    }

    @Override
    public synchronized void addNotification(String senders, String recipients, boolean doArchive, String msg, String data, String subject) {
        notifications.add(new String[]{senders, recipients, String.valueOf(doArchive), msg, data, subject});
    }

    @Override
    public synchronized String getXmppServer() {
        return xmppServer;
    }

    @Override
    public synchronized void setXmppServer(String xmppServer) {
        this.xmppServer = xmppServer;
    }

    @Override
    public synchronized String registerReceiver(String packageName, String category, Map params) {
        String uuid = receivers.computeIfAbsent(packageName + "/" + category, k -> UUID.randomUUID().toString());
        receiverAttrs.put(uuid, params);
        return uuid;
    }

    @Override
    public synchronized String unregisterReceiver(String packageName, String uuid) {
        receiverAttrs.remove(uuid);
        return receivers.values().remove(uuid) ? uuid : null;
    }

    /** The ROM's receiver states are not known here (the stand-in enum has none). */
    @Override
    public OrionPushReceiverState getReceiverState(String packageName, String uuid) {
        return null;
    }

    @Override
    public synchronized Map getReceiverAttributes(String packageName, String uuid) {
        return receiverAttrs.get(uuid);
    }

    @Override
    public void addPopup(OrionPopupType type, String title, String text, String data, String subject, String recipient) {
        addPopup2(type, title, text, data, subject, recipient, 0);
    }

    @Override
    public synchronized long addPopup2(OrionPopupType type, String title, String text, String data, String subject, String recipient, long expiresIn) {
        long id = nextPopupId++;
        popups.put(id, new String[]{String.valueOf(type), title, text, data, subject, recipient, String.valueOf(expiresIn)});
        return id;
    }

    @Override
    public synchronized void removePopup(long popupId) {
        popups.remove(popupId);
    }

    /** Available once a server is set. */
    @Override
    public synchronized boolean isXmppAvailable() {
        return xmppServer != null;
    }
}
