package com.meltavel.loaddoc;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.measurement.AppMeasurementService;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;
import com.google.mlkit.common.internal.MlKitInitProvider;
import com.meltavel.loaddoc.firebasebackends.FirebaseBackEndsStandIn;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * MainApplication as a device starts it. Before Application.onCreate, Android has merged the libraries'
 * manifests into the app's and run their content providers; Robolectric does neither, so this does their
 * part first: Firebase's and ML Kit's component registrars and Play services' version entry from the library
 * manifests, FirebaseApp initialised as its provider would (with a configuration of this machine's own), and
 * ML Kit's init provider. The Firebase back ends that configuration reaches are a new FirebaseBackEndsStandIn
 * for each start.
 */
public class DeviceHostApplication extends MainApplication {
    private static final String DISCOVERY = "com.google.firebase.components.ComponentDiscoveryService";
    private static final String ML_KIT_DISCOVERY = "com.google.mlkit.common.internal.MlKitComponentDiscoveryService";
    private static final Pattern REGISTRAR =
            Pattern.compile("\"(com\\.google\\.firebase\\.components:[\\w.$]+)\"");

    @Override
    public void onCreate() {
        for (String service : new String[] {DISCOVERY, ML_KIT_DISCOVERY}) {
            ServiceInfo discovery = new ServiceInfo();
            discovery.name = service;
            discovery.packageName = getPackageName();
            discovery.applicationInfo = getApplicationInfo();
            discovery.metaData = registrars(service);
            shadowOf(getPackageManager()).addOrUpdateService(discovery);
        }
        // play-services-basement's manifest entry
        ApplicationInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                .applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putInt("com.google.android.gms.version", getResources().getInteger(
                getResources().getIdentifier("google_play_services_version", "integer", getPackageName())));
        // play-services-measurement's manifest entry: Analytics' measurement service, which the app's own
        // measurement binds (Remote Config's fetch asks it for the user properties); Android creates it for
        // the bind
        ServiceInfo measurement = new ServiceInfo();
        measurement.name = AppMeasurementService.class.getName();
        measurement.packageName = getPackageName();
        measurement.applicationInfo = getApplicationInfo();
        shadowOf(getPackageManager()).addOrUpdateService(measurement);
        Intent start = new Intent("com.google.android.gms.measurement.START")
                .setComponent(new ComponentName(this, AppMeasurementService.class));
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(start, start.getComponent(),
                Robolectric.buildService(AppMeasurementService.class, start).create().get().onBind(start));
        // a new process has no FirebaseApp; the one an earlier test left is dropped right here, so that a
        // late callback of that test (Remote Config's fetch) never finds none
        FirebaseApp.clearInstancesForTest();
        // nor the Remote Config caches and the Messaging token store that the libraries keep in static fields
        ConfigCacheClient.clearInstancesForTest();
        ConfigStorageClient.clearInstancesForTest();
        ReflectionHelpers.setStaticField(FirebaseMessaging.class, "store", null);
        FirebaseBackEndsStandIn.start();
        FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1")
                .setApiKey("AIzaHostKeyOfThisMachine000000000000000")
                .setProjectId("loaddoc-host")
                .build());
        Robolectric.setupContentProvider(MlKitInitProvider.class, getPackageName() + ".mlkitinitprovider");
        super.onCreate();
        settle();
    }

    /**
     * Waits until the start's work on the app's single-thread executor (EntityCache.cleanupFiles) is
     * done, so that a test doesn't race it.
     */
    private void settle() {
        Executor executor = ReflectionHelpers.getField(entityCache, "singleThreadExecutor");
        CountDownLatch done = new CountDownLatch(1);
        executor.execute(done::countDown);
        try {
            done.await(10, TimeUnit.SECONDS);
            // and until the start's Remote Config fetch (which fails: the back end holds no values for the app
            // yet) is answered and activated, so that its callbacks don't reach the next test's app
            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            for (int i = 0; i < 500 && config.getInfo().getLastFetchStatus()
                    == FirebaseRemoteConfig.LAST_FETCH_STATUS_NO_FETCH_YET; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The registrar entries of the library manifests, which the manifest merger would put under the
     * discovery service; read from the AARs' manifests that the build extracted (tools/build-res.sh).
     */
    private static Bundle registrars(String discovery) {
        Pattern discoveryService =
                Pattern.compile("<service[^>]*\"" + Pattern.quote(discovery) + "\".*?</service>", Pattern.DOTALL);
        Bundle registrars = new Bundle();
        File[] libraries = new File(buildDir(), "res-work/ex").listFiles();
        for (File library : libraries == null ? new File[0] : libraries) {
            File manifest = new File(library, "AndroidManifest.xml");
            if (!manifest.isFile()) {
                continue;
            }
            try {
                Matcher service = discoveryService.matcher(new String(Files.readAllBytes(manifest.toPath())));
                while (service.find()) {
                    Matcher matcher = REGISTRAR.matcher(service.group());
                    while (matcher.find()) {
                        registrars.putString(matcher.group(1), "com.google.firebase.components.ComponentRegistrar");
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return registrars;
    }

    /** The build's target folder: where test_config.properties says the resources apk is. */
    private static File buildDir() {
        try (InputStream in = DeviceHostApplication.class.getResourceAsStream(
                "/com/android/tools/test_config.properties")) {
            Properties config = new Properties();
            config.load(in);
            return new File(config.getProperty("android_resource_apk")).getParentFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
