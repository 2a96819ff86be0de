/*
 * Stores per-user configuration state objects of type T as JSON in one SharedPreferences file,
 * keyed by "config.state.data." plus the user id, along with a single device-wide flag in the same
 * file. The StorageClassHelper supplies the class used for JSON parsing and the empty instance
 * returned when a user has no stored state. The per-user setters read the current state, change
 * one flag and write the whole object back. Each call creates a fresh PreferenceStorage, which
 * reuses the SharedPreferences instance cached per file name.
 */
package com.talnemex.pscoresdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnemex.pscoresdk.storage.data.ConfigState;

import java.util.List;
import java.util.Objects;

@SuppressWarnings({"unused", "unchecked"})
public class AppConfigStateStorage<T extends ConfigState> {

    public interface StorageClassHelper<T extends ConfigState> {
        Class<T> getStorageClass();

        T createEmptyInstance();
    }

    private static final String DATA_KEY = "config.state.data.";
    private static final String PREFERENCES_NAME = "com.talnemex.pscoresdk.user.storage.AppConfigState";
    // Stored without the DATA_KEY prefix, so PreferenceStorage.getDataAll, which keeps only keys
    // containing that prefix, does not try to parse this boolean as a state object.
    private static final String DEVICE_AUTH_CONFIGURED = "device.auth.configured";
    private final StorageClassHelper<T> storageClassHelper;
    private final Context context;

    protected Context getContext() {
        return context;
    }

    public AppConfigStateStorage(Context context, StorageClassHelper<T> storageClassHelper) {
        Objects.requireNonNull(context, "Context cannot be null");
        Objects.requireNonNull(storageClassHelper, "StorageClassHelper cannot be null");

        // Holding the application context rather than the one passed in keeps a short-lived
        // Activity from being retained by this storage.
        this.context = context.getApplicationContext();
        this.storageClassHelper = storageClassHelper;
    }

    public void setDeviceAuthConfigured(boolean deviceAuthConfigured) {
        getPreferences().edit()
                .putBoolean(DEVICE_AUTH_CONFIGURED, deviceAuthConfigured)
                .apply();
    }

    public boolean isDeviceAuthConfigured() {
        return getPreferences().getBoolean(DEVICE_AUTH_CONFIGURED, false);
    }

    public void deleteConfig(long userId) {
        getStorage().deleteData(String.valueOf(userId));
    }

    // Read-modify-write: the other flags of the stored state are preserved, and a user with no
    // state gets an empty instance saved with only this flag changed.
    public void setUserAuthConfigured(long userId, boolean userAuthConfigure) {
        T state = getData(userId);
        state.setUserAuthConfigured(userAuthConfigure);
        getStorage().saveOrUpdateData(String.valueOf(userId), state);
    }

    public void setProfileConfigured(long userId, boolean profileConfigure) {
        T state = getData(userId);
        state.setProfileConfigured(profileConfigure);
        getStorage().saveOrUpdateData(String.valueOf(userId), state);
    }

    public boolean isUserAuthConfigured(long userId) {
        return getData(userId).isUserAuthConfigured();
    }

    public boolean isProfileConfigured(long userId) {
        return getData(userId).isProfileConfigured();
    }

    // Never returns null: a user with no stored state yields createEmptyInstance(), which itself
    // throws NullPointerException if the helper returns null.
    protected T getData(long userId) {
        T data = getStorage().getData(String.valueOf(userId));
        return data == null ? createEmptyInstance() : data;
    }

    protected void saveOrUpdateData(long userId, T data) {
        getStorage().saveOrUpdateData(String.valueOf(userId), data);
    }

    protected void deleteData(long userId) {
        getStorage().deleteData(String.valueOf(userId));
    }

    protected List<T> getDataAll() {
        return getStorage().getDataAll();
    }

    private PreferenceStorage<T> getStorage() {
        // Building a new instance per call is cheap, because PreferenceStorage caches the
        // SharedPreferences object by file name in a static map.
        return new PreferenceStorage<>(context, getStorageClass(), PREFERENCES_NAME, DATA_KEY);
    }

    private SharedPreferences getPreferences() {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    // Checked on every access, so a helper that returns null fails at the first storage call
    // rather than later inside Gson.
    private Class<T> getStorageClass() {
        Class<T> result = storageClassHelper.getStorageClass();
        Objects.requireNonNull(result, "getStorageClass() cannot return null");
        return result;
    }

    private T createEmptyInstance() {
        T result = storageClassHelper.createEmptyInstance();
        Objects.requireNonNull(result, "createEmptyInstance() cannot return null");
        return result;
    }
}
