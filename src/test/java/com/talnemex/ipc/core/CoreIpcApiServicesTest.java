package com.talnemex.ipc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.talnemex.ipc.core.listener.PendingCallback;
import com.talnemex.ipc.util.AppStateReceiver;
import com.talnemex.ipc.util.MainHandler;
import com.talnemex.pscoresdk.IGpsControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.Dispatchers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IPC kernel: binding a remote service, reflective calls on it and its compatibility answer. */
@RunWith(RobolectricTestRunner.class)
public class CoreIpcApiServicesTest {
    private static final String REMOTE = "com.talnemex.pscore";
    private static final ComponentName COMPONENT = new ComponentName(REMOTE, REMOTE + ".service.remote.GpsControlService");
    private static final Api API = new Api("GpsControl", 1);

    private final Context context = RuntimeEnvironment.getApplication();
    private final FakeGpsControl remote = new FakeGpsControl();
    private final List<ServicesCompatibilityState> incompatible = new ArrayList<>();
    private int connects;

    /** The remote program's service: answers the calls the kernel makes by reflection. */
    static class FakeGpsControl extends IGpsControl.Stub {
        boolean enabled;
        int compatibilityId = ServicesCompatibilityState.COMPATIBLE.getId();
        boolean dead;

        @Override public boolean isGpsEnabled() { return enabled; }
        @Override public boolean setGpsEnabled(boolean enabled) { this.enabled = enabled; return true; }
        @Override public int getServiceApiVersion() { return 1; }
        @Override public int checkServiceCompatibility(int clientVersion) throws RemoteException {
            if (dead) throw new RemoteException("dead");
            return compatibilityId;
        }
    }

    private final IIpcApiServiceStrategy strategy = new IIpcApiServiceStrategy() {
        @Override public Intent getServiceIntent(Context c) { return new Intent().setComponent(COMPONENT); }
        @Override public Object getService(Context c, IBinder binder) { return IGpsControl.Stub.asInterface(binder); }
        @Override public int getServiceApiVersion(Context c, Object s) throws RemoteException {
            return ((IGpsControl) s).getServiceApiVersion();
        }
        @Override public ServicesCompatibilityState checkServiceCompatibility(Context c, Object s) throws RemoteException {
            return ServicesCompatibilityState.fromId(((IGpsControl) s).checkServiceCompatibility(1));
        }
        @Override public void onServiceIncompatible(Context c, ServicesCompatibilityState state) { incompatible.add(state); }
    };

    private class Services extends CoreIpcApiServicesImpl {
        Services() {
            super(context, new HashSet<>(Collections.singleton(API)), () -> connects++, null, null,
                    new AppStateReceiver(context), Dispatchers.getUnconfined());
        }
        @Override protected Map<Api, IIpcApiServiceStrategy> getServiceStrategyMap() {
            Map<Api, IIpcApiServiceStrategy> map = new HashMap<>();
            map.put(API, strategy);
            return map;
        }
        @Override protected String getRemoteAppPackageName() { return REMOTE; }
    }

    @Before
    public void installRemote() {
        install();
        shadowOf((Application) context).setComponentNameAndServiceForBindService(COMPONENT, remote);
    }

    private void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = REMOTE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = REMOTE;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private Services connected() {
        Services services = new Services();
        assertTrue(services.connect());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, connects);
        assertTrue(services.isConnected());
        return services;
    }

    @Test
    public void callsReachTheBoundServiceByReflection() {
        Services services = connected();

        IpcResult<Boolean> set = services.invokeMethod(API, new MethodSignature("setGpsEnabled", boolean.class), new Object[]{true});
        assertEquals(new IpcResult.Success<>(true), set);
        assertTrue(remote.enabled);
        assertEquals(new IpcResult.Success<>(1), services.getRemoteServiceVersion(API));

        List<Result<Boolean>> received = new ArrayList<>();
        PendingCallback<Boolean> callback = received::add;
        services.invokeAsyncMethod(MainHandler.HANDLER, API, new MethodSignature("isGpsEnabled"), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, received.get(0).data);
        assertEquals(Status.OK, received.get(0).status);

        IpcResult<Object> missing = services.invokeMethod(API, new MethodSignature("setGpsEnabled", String.class), new Object[]{"x"});
        assertEquals(Status.METHOD_NOT_FOUND_EXCEPTION, IpcResultKt.convertFailure(((IpcResult.Failure<Object>) missing).getStatusException()));
        IpcResult<Object> notRequested = services.invokeMethod(new Api("Other", 1), new MethodSignature("isGpsEnabled"), null);
        assertTrue(((IpcResult.Failure<Object>) notRequested).getStatusException() instanceof StatusException.ApiNotRequested);

        services.destroy();
    }

    @Test
    public void compatibilityAnswerGatesEveryCall() {
        Services services = connected();
        MethodSignature isEnabled = new MethodSignature("isGpsEnabled");

        remote.compatibilityId = ServicesCompatibilityState.OLDER_CLIENT.getId();
        assertSame(StatusException.OlderClient.INSTANCE, ((IpcResult.Failure<Object>) services.invokeMethod(API, isEnabled, null)).getStatusException());
        remote.compatibilityId = ServicesCompatibilityState.OLDER_REMOTE_SERVICE.getId();
        assertSame(StatusException.OlderRemote.INSTANCE, ((IpcResult.Failure<Object>) services.invokeMethod(API, isEnabled, null)).getStatusException());
        remote.compatibilityId = ServicesCompatibilityState.DOESNT_EXIST.getId();
        assertSame(StatusException.OlderRemote.INSTANCE, ((IpcResult.Failure<Object>) services.invokeMethod(API, isEnabled, null)).getStatusException());
        assertEquals(Arrays.asList(ServicesCompatibilityState.OLDER_CLIENT,
                ServicesCompatibilityState.OLDER_REMOTE_SERVICE, ServicesCompatibilityState.DOESNT_EXIST), incompatible);

        remote.dead = true;
        IpcResult<Object> dead = services.invokeMethod(API, isEnabled, null);
        assertEquals(Status.REMOTE_EXCEPTION, IpcResultKt.convertFailure(((IpcResult.Failure<Object>) dead).getStatusException()));

        try {
            ServicesCompatibilityState.fromId(4);
            fail("an unknown id has no state");
        } catch (IllegalArgumentException expected) {
        }
        services.destroy();
    }

    @Test
    public void unbindableServiceIsReportedAsMissing() {
        shadowOf((Application) context).declareComponentUnbindable(COMPONENT);
        Services services = new Services();
        assertFalse(services.connect());
        assertEquals(Collections.singletonList(ServicesCompatibilityState.DOESNT_EXIST), incompatible);
        assertFalse(services.isConnected());
    }

    @Test
    public void installOfTheRemoteAppReconnects() {
        shadowOf(context.getPackageManager()).removePackage(REMOTE);
        Services services = new Services();
        assertFalse(services.connect(true));

        install();
        for (int install = 1; install <= 2; install++) {
            context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + REMOTE)));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(install, connects);
            assertTrue(services.isConnected());
        }
        services.destroy();
    }
}
