/*
 * Brings up in-process services and content providers through registering helpers, connects the
 * SDK's clients to them and drives each call through Await. Await blocks the test until a callback
 * answers or a condition yields a value. A shared synchronized list, seen, collects callbacks and
 * broadcasts. Each test waits on the list's size before asserting its contents, because entries
 * can arrive asynchronously. The tests cover system and device settings config over IPC with their
 * change broadcasts, the device settings provider with its cached client and listener, app config
 * delivery, the setup loader running on a Session, and ROM provisioning.
 */
package com.talnemex.pscoresdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.pscore.Await;
import com.talnemex.pscore.AppConfigProviderStandIn;
import com.talnemex.pscore.DeviceSettingsConfigServiceStandIn;
import com.talnemex.pscore.RomSystemConfigServiceStandIn;
import com.talnemex.pscore.SettingsProviderStandIn;
import com.talnemex.pscore.SystemConfigServiceStandIn;
import com.talnemex.pscore.UserProfileServiceStandIn;
import com.talnemex.pscoreromsdk.RomProvisionConfig;
import com.talnemex.pscoreromsdk.rom.data.CheckPasswordResult;
import com.talnemex.pscoreromsdk.rom.data.RomPublicConfigData13;
import com.talnemex.pscoreromsdk.rom.manager.ProvisioningSvcMgr;
import com.talnemex.pscoresdk.DeviceSettingsConfig;
import com.talnemex.pscoresdk.ProfileDataTest;
import com.talnemex.pscoresdk.SystemConfig;
import com.talnemex.pscoresdk.appconfig.AppConfigClient;
import com.talnemex.pscoresdk.broadcast.DeviceSettingsConfigChangedBroadcast;
import com.talnemex.pscoresdk.broadcast.ProvisionConfigChangedBroadcast;
import com.talnemex.pscoresdk.config.service.AppConfigSetupManager;
import com.talnemex.pscoresdk.config.service.AppConfigUpdateManager;
import com.talnemex.pscoresdk.config.settings.CachedDeviceSettingsClient;
import com.talnemex.pscoresdk.config.settings.DeviceSettingsCPContract;
import com.talnemex.pscoresdk.config.settings.DeviceSettingsClient;
import com.talnemex.pscoresdk.config.setup.ConfigLoader;
import com.talnemex.pscoresdk.config.task.IUserConfigTask;
import com.talnemex.pscoresdk.config.task.IUserConfigTaskFactory;
import com.talnemex.pscoresdk.config.task.UserConfigTask;
import com.talnemex.pscoresdk.data.DeviceSettingsConfigData;
import com.talnemex.pscoresdk.data.SystemConfigData;
import com.talnemex.pscoresdk.data.helper.DeviceSettingsConfigHelper;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV10;
import com.talnemex.pscoresdk.storage.data.Profile;
import com.talnemex.pscoresdk.storage.data.SystemConfigInfo;
import com.talnemex.pscoresdk.storage.data.UserAuthInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** System and device configuration, app configuration and ROM provisioning, read from PS Core. */
@RunWith(RobolectricTestRunner.class)
public class SystemConfigJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The list is synchronized because callbacks may append to it while the test thread polls its
     * size through Await.until.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    /**
     * Builds a SystemConfigData from the server domain and deployment code, with the builder's two
     * flags set to true. The setup test calls it with a different domain to make the served server
     * change.
     */
    public static SystemConfigData config(String serverDomain, String deploymentCode) {
        return new SystemConfigData.SystemConfigDataBuilder(true, true, serverDomain).setDeploymentCode(deploymentCode).build();
    }

    @Test
    public void systemAndDeviceSettingsConfigAreReadAndTheirChangesBroadcast() {
        SystemConfigServiceStandIn system = new SystemConfigServiceStandIn(app, 1, config("int.example.com", "D-1")).register();
        DeviceSettingsConfigServiceStandIn settings = new DeviceSettingsConfigServiceStandIn(app, 2, true, 0.5f).register();
        new ProvisionConfigChangedBroadcast().register(app, () -> seen.add("provisioned"));
        new DeviceSettingsConfigChangedBroadcast().register(app, enabled -> seen.add("tts " + enabled));
        // The services object is built with only SystemConfig.API. The test requires connect to
        // succeed and then waits for isConnected before the first getConfig call.
        IPsCoreIpcApiServices s = new IPsCoreIpcApiServices.Builder(app).addApi(SystemConfig.API).build();
        assertTrue(s.connect());
        Await.until(s::isConnected);

        // copyConfig returns a map keyed by the SystemConfigData.ConfigKey constants.
        Map<String, String> read = Await.<SystemConfigData>call(cb -> SystemConfig.getConfig(s, cb)).data.copyConfig();
        assertEquals("int.example.com", read.get(SystemConfigData.ConfigKey.SERVER_DOMAIN));
        assertEquals("D-1", read.get(SystemConfigData.ConfigKey.DEPLOYMENT_CODE));
        // This changes the config the service serves. The new SystemConfig instance then reads
        // example.com, and the ProvisionConfigChangedBroadcast registered above records
        // "provisioned".
        system.provision(config("example.com", "D-2"));
        SystemConfig instance = new SystemConfig(app);
        assertTrue(instance.launch());
        Await.until(instance::isConnected);
        assertEquals("example.com", Await.<SystemConfigData>call(instance::getConfig).data.copyConfig().get(SystemConfigData.ConfigKey.SERVER_DOMAIN));

        DeviceSettingsConfig device = new DeviceSettingsConfig(app);
        assertTrue(device.launch());
        Await.until(device::isConnected);
        assertTrue(new DeviceSettingsConfigHelper(Await.<DeviceSettingsConfigData>call(device::getConfig).data).isTextToSpeechEnabled());
        // The brightness is written and read back, and a delta of 0f demands that 0.8f comes back
        // exactly.
        Await.<Void>call(cb -> device.setDeviceBrightness(0.8f, cb));
        assertEquals(0.8f, Await.<Float>call(device::getDeviceBrightness).data, 0f);
        // The change is made on the service side. The next getConfig reflects it, and the
        // DeviceSettingsConfigChangedBroadcast listener records "tts false".
        settings.setTextToSpeechEnabled(false);
        assertFalse(new DeviceSettingsConfigHelper(Await.<DeviceSettingsConfigData>call(device::getConfig).data).isTextToSpeechEnabled());
        // The test waits for both broadcasts. The list equality then also fixes their order: the
        // provisioning change comes before the text-to-speech change.
        Await.until(() -> seen.size() == 2);
        assertEquals(List.of("provisioned", "tts false"), seen);
        s.destroy();
        instance.destroy();
        device.destroy();
    }

    @Test
    public void settingsProviderIsReadCachedAndWatched() {
        SettingsProviderStandIn provider = SettingsProviderStandIn.register(app);
        // Before any row is written, the test expects the client to return null rather than
        // defaults.
        assertNull(DeviceSettingsClient.getDeviceSettings(app));
        ContentValues row = new ContentValues();
        // These are the provider's column names. The boolean is stored as the string "true" and
        // class_version as a long.
        row.put("class_version", 4L);
        row.put("is_tts_enabled", "true");
        row.put("ps_api_host", "api.example.com");
        row.put("api_key", "k-1");
        app.getContentResolver().update(DeviceSettingsCPContract.CONTENT_URI_SETTINGS, row, null, null);
        ContentValues cert = new ContentValues();
        cert.put("public_cert", "PUB");
        cert.put("aws_iot_host_url", "iot.example.com");
        // The certificate row is written directly on the provider object, while the settings row
        // goes through the app's content resolver.
        provider.update(DeviceSettingsCPContract.CONTENT_URI_AWS_IOT_CERT, cert, null, null);

        CachedDeviceSettingsClient cached = new CachedDeviceSettingsClient(app, new Handler(Looper.getMainLooper()));
        cached.startClient();
        DeviceSettingsClient.DeviceSettings settings = cached.getDeviceSettings();
        assertEquals("api.example.com", settings.psApiHost);
        assertTrue(settings.isTextToSpeechEnabled);
        // A column that was never written comes back as null, not as false.
        assertNull(settings.isAudioMuted);
        assertEquals("iot.example.com", DeviceSettingsClient.getAwsIotCert(app).awsIotHostUrl);

        // A second, uncached client registers the listener. The update below must fire the
        // listener once, and afterwards the cached client must also report the new value, so it
        // refreshes after the change.
        DeviceSettingsClient client = new DeviceSettingsClient(app, new Handler(Looper.getMainLooper()));
        client.registerSettingsListener(() -> seen.add("settings changed"));
        // The row still holds the earlier columns, so this update rewrites them along with the new
        // is_audio_muted column.
        row.put("is_audio_muted", "true");
        app.getContentResolver().update(DeviceSettingsCPContract.CONTENT_URI_SETTINGS, row, null, null);
        Await.until(() -> seen.size() == 1);
        assertTrue(cached.getDeviceSettings().isAudioMuted);
        cached.stopClient();
        client.unregisterSettingsListener(seen::clear);
    }

    @Test
    public void appConfigIsDeliveredOnStartAndOnEachChange() {
        AppConfigProviderStandIn provider = AppConfigProviderStandIn.register(app);
        // The config for this app's package is set before the observer registers. The first
        // delivery, which waits for size 1, is that existing value.
        provider.setConfig(app.getPackageName(), "{\"upload\":\"wifi\"}");
        List<AppConfigClient.AppConfig> configs = Collections.synchronizedList(new ArrayList<>());
        AppConfigClient client = new AppConfigClient(app, new Handler(Looper.getMainLooper()), config -> {
            configs.add(config);
            return null;
        });
        client.registerObserver();
        Await.until(() -> configs.size() == 1);
        // A change for another package must not be delivered. Only the following change for this
        // app's package brings the count to 2, and the two assertions then fix the order and the
        // JSON.
        provider.setConfig("com.other.app", "{}");
        provider.setConfig(app.getPackageName(), "{\"upload\":\"any\"}");
        Await.until(() -> configs.size() == 2);
        assertEquals("{\"upload\":\"wifi\"}", configs.get(0).getJson());
        assertEquals("{\"upload\":\"any\"}", configs.get(1).getJson());
        client.destroy();
    }

    /** The app's session: what the loader configures. */
    public static class Session implements IUserSessionConfigurator, IUserSessionConfig {
        /**
         * The field is volatile because it is written by configureSystemConfig and
         * updateSystemConfig and read without a lock, possibly from the loader's thread and from
         * the test.
         */
        volatile SystemConfigInfo system;
        /**
         * The map is public so the test can read the loaded auth entries. Like profiles, it is
         * guarded by the synchronized methods below.
         */
        public final Map<Long, UserAuthInfo> auth = new HashMap<>();
        final Map<Long, Profile> profiles = new HashMap<>();

        @Override public IUserSessionConfig getSessionConfig() { return this; }
        @Override public void configureSystemConfig(SystemConfigInfo info) { system = info; }
        @Override public void updateSystemConfig(SystemConfigInfo info) { system = info; }
        @Override public synchronized void configureUserAuthInfo(UserAuthInfo info) { auth.put(info.getUserId(), info); }
        @Override public synchronized void configureUserProfile(Profile profile) { profiles.put(profile.getId(), profile); }
        /**
         * No user is ever reported as outdated, and invalidating a session completes at once. The
         * loader therefore never waits on an invalidation here.
         */
        @Override public List<UserAuthInfo> getOutdatedUsers() { return new ArrayList<>(); }
        @Override public void invalidateOutdatedSession(long userId, InvalidatedCallback callback) { callback.onCompleted(); }
        @Override public boolean isSystemConfigConfigured() { return system != null; }
        @Override public SystemConfigInfo getSystemConfigInfo() { return system; }
        /**
         * A user counts as configured only once a profile is stored; an auth entry alone is not
         * enough.
         */
        @Override public synchronized boolean isConfigured(long userId) { return profiles.containsKey(userId); }
        @Override public synchronized boolean isUserAuthConfigured(long userId) { return auth.containsKey(userId); }
        @Override public synchronized boolean isProfileConfigured(long userId) { return profiles.containsKey(userId); }
    }

    @Test
    public void setupLoadsSystemConfigAuthAndProfilesAndStopsWhenTheServerChanges() {
        SystemConfigServiceStandIn system = new SystemConfigServiceStandIn(app, 1, config("example.com", "D-1")).register();
        new UserProfileServiceStandIn(app, 16).addUser(ProfileDataTest.driverProfile(), "1234").register().login("jdoe", "1234");
        // For each user, the factory builds a queue holding one task. The task converts the remote
        // V10 profile sync into Profiles and stores the one whose id matches. Its result succeeds
        // only if that profile is now configured; otherwise it carries "no profile for <id>".
        IUserConfigTaskFactory<Session> tasks = (session, remote) -> {
            Queue<IUserConfigTask> queue = new LinkedList<>();
            queue.add(new UserConfigTask<Session>() {
                @Override public TaskResult run(long userId, Session s) {
                    for (Profile p : ProfileDataConverterV10.convertToProfileList(remote.getProfileSyncV10())) {
                        if (p.getId() == userId) s.configureUserProfile(p);
                    }
                    return new TaskResult(s.isProfileConfigured(userId), "no profile for " + userId);
                }
            });
            return queue;
        };
        // The setup manager takes System::currentTimeMillis as its clock and "ConfigTest" as its
        // tag string.
        AppConfigSetupManager<Session> setup = new AppConfigSetupManager<>(app, tasks, System::currentTimeMillis, "ConfigTest",
                new AppConfigSetupManager.ICallback() {
                    @Override public void onTerminated(ErrorType errorType) { seen.add(errorType.name()); }
                    @Override public void onFinished() { seen.add("finished"); }
                    @Override public void handleErrorNotification(IUserConfigTask task, String message) { seen.add(message); }
                    // The loader-task overload records "task: message". That is how the expected
                    // "SYSTEM_CONFIG: ..." entry is formed.
                    @Override public void handleErrorNotification(ConfigLoader.LoaderTask task, String message) { seen.add(task + ": " + message); }
                });
        Session session = new Session();
        setup.performSetupAction(session);
        // The test waits for the first callback and then checks what the loader put into the
        // session: the server domain, user 7's authorization and user 7's profile.
        Await.until(() -> seen.size() == 1);
        assertEquals("example.com", session.system.getServerDomain());
        assertTrue(session.auth.get(7L).isAuthorized());
        assertEquals("D-7", session.profiles.get(7L).getExternalId());

        // The served domain changes from example.com to int.example.com. An update on a fresh
        // Session reports "updated". Rerunning setup on the old session, configured against
        // example.com, must report the server-change loader error and terminate with
        // SERVER_CONFIG_CHANGED_ERROR. With "finished", that makes four entries. containsAll
        // checks membership only, not order.
        system.provision(config("int.example.com", "D-1"));
        new AppConfigUpdateManager(app, new AppConfigUpdateManager.ICallback() {
            @Override public void onFinished() { seen.add("updated"); }
        }).performUpdateAction(new Session());
        setup.performSetupAction(session);
        Await.until(() -> seen.size() == 4);
        assertTrue(seen.containsAll(List.of("finished", "updated", "SYSTEM_CONFIG: " + app.getString(com.talnemex.pscoresdk.R.string.system_config_failed_with_server_change),
                AppConfigSetupManager.ICallback.ErrorType.SERVER_CONFIG_CHANGED_ERROR.name())));
        setup.destroy();
    }

    @Test
    public void romProvisioningConfigAndPasswordCheck() {
        // The JSON gives the server URI, one locked-mode app and port 443. The last argument is
        // the password that later checks against.
        RomSystemConfigServiceStandIn rom = new RomSystemConfigServiceStandIn(1,
                "{\"serverUri\":\"https://example.com\",\"lockedModeMenuApps\":[\"com.talnemex.locomotion/.Main\"],\"deploymentApiPort\":443}", "s3cret").register(app);
        RomProvisionConfig config = new RomProvisionConfig(app);
        assertTrue(config.launch());
        Await.until(config::isConnected);
        RomPublicConfigData13[] read = {null};
        // The callback stores into a one-element array because a lambda cannot assign a local
        // variable. Await.until polls read[0] until it is non-null and returns it.
        config.getConfigData(null, (data, status) -> read[0] = data);
        assertEquals("https://example.com", Await.until(() -> read[0]).serverUri);
        assertEquals(443, read[0].deploymentApiPort);
        // A wrong password must give FAILED, not an exception.
        assertEquals(CheckPasswordResult.FAILED, Await.<CheckPasswordResult>call(cb -> config.checkPassword(null, "guess", cb)).data);
        config.destroy();

        ProvisioningSvcMgr mgr = new ProvisioningSvcMgr(app, new Handler(Looper.getMainLooper()));
        List<Object> answers = Collections.synchronizedList(new ArrayList<>());
        // One callback typed Object serves both requests. The raw cast on checkPassword makes it
        // fit that method's callback type.
        ProvisioningSvcMgr.Callback<Object> callback = new ProvisioningSvcMgr.Callback<Object>() {
            @Override public void onSuccess(Object data) { answers.add(data); }
            @Override public void onFailure(Exception e) { answers.add(e.getClass().getSimpleName()); }
        };
        mgr.getConfig(callback);
        mgr.checkPassword("s3cret", (ProvisioningSvcMgr.Callback) callback);
        // The first two answers may arrive in either order, so the assertions below find the
        // config by its type and the password result by contains.
        Await.until(() -> answers.size() == 2);
        // With the config JSON cleared, the next getConfig must fail. Its exception's simple name
        // is recorded third, because the first two answers have already arrived.
        rom.configJson = null;
        mgr.getConfig(callback);
        Await.until(() -> answers.size() == 3);
        assertEquals("com.talnemex.locomotion/.Main", ((RomPublicConfigData13) answers.stream().filter(a -> a instanceof RomPublicConfigData13).findFirst().get()).lockedModeMenuApps[0]);
        assertTrue(answers.contains(CheckPasswordResult.PASSED));
        assertEquals("NoConfigException", answers.get(2));
        mgr.dispose();
    }
}
