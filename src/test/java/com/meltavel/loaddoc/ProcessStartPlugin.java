package com.meltavel.loaddoc;

import androidx.work.impl.WorkManagerImpl;

import com.facebook.soloader.SoLoader;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a new app process has when Android starts the app, done before Robolectric creates the
 * Application for each test: SoLoader in its JVM mode (React Native's native libraries can't load here),
 * a handler for uncaught exceptions, and no WorkManager or ML Kit context left over from an earlier test in the
 * same sandbox.
 */
public class ProcessStartPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
        // Android's runtime handler would end the app's process; the JVM's own report stands in for it
        // (Crashlytics, which chains to the default handler, would otherwise end the whole test run)
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("Exception in thread \"" + thread.getName() + "\"");
            e.printStackTrace();
        });
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(MlKitContext.class, "zzb", null);
    }
}
