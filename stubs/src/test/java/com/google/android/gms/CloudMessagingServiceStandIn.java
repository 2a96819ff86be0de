package com.google.android.gms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.meltavel.loaddoc.firebasebackends.FirebaseBackEndsStandIn;

/**
 * Stands in for Google Play services (com.google.android.gms) as far as the Firebase Messaging library asks it:
 * its register service (bound with com.google.android.c2dm.intent.REGISTER, a Messenger) takes the app's register
 * request for a registration token and hands it to Cloud Messaging's back end (FirebaseBackEndsStandIn), which
 * issues one per app install (installation id) and sender; the request must carry an installation auth token the
 * back end issued for that installation.
 */
public class CloudMessagingServiceStandIn extends Handler {
    public static final String PACKAGE = "com.google.android.gms";
    public static final String ACTION = "com.google.android.c2dm.intent.REGISTER";

    private CloudMessagingServiceStandIn() {
        super(Looper.getMainLooper());
    }

    /**
     * Installs Play services, at the version the app's Play services library asks for (its
     * google_play_services_version), and answers binds to the register service.
     */
    public static void register(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = app.getResources().getInteger(
                app.getResources().getIdentifier("google_play_services_version", "integer", app.getPackageName()));
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION).setPackage(PACKAGE),
                new ComponentName(PACKAGE, CloudMessagingServiceStandIn.class.getName()),
                new Messenger(new CloudMessagingServiceStandIn()).getBinder());
    }

    @Override
    public void handleMessage(Message request) {
        Bundle data = request.getData().getBundle("data");
        String fid = data.getString("appid");
        FirebaseBackEndsStandIn backEnd = FirebaseBackEndsStandIn.current();
        Bundle result = new Bundle();
        if (backEnd.authorized(fid, data.getString("Goog-Firebase-Installations-Auth"))) {
            result.putString("registration_id",
                    backEnd.register(request.getData().getString("pkg"), fid, data.getString("sender")));
        } else {
            result.putString("error", "AUTHENTICATION_FAILED");
        }
        Bundle response = new Bundle();
        response.putBundle("data", result);
        Message reply = Message.obtain();
        reply.arg1 = request.arg1;
        reply.setData(response);
        try {
            request.replyTo.send(reply);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
