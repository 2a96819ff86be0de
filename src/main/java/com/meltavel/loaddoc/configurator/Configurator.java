/*
 * Holds the app's mobile settings in memory, loads them from a private SharedPreferences file at
 * construction, and replaces and persists them when a JSON update arrives. Both paths go through
 * jsonStrToPojo, which parses the JSON with Gson and then fills in any missing sections with
 * defaults. As a result, the getters can reach the camera, image post-process and entity cache
 * sections without checking those sections for null. Reads and updates synchronize on the
 * instance.
 */
package com.meltavel.loaddoc.configurator;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavel.loaddoc.analytics.Log;
import com.meltavel.loaddoc.schema.AdvanceCompressionConfig;
import com.meltavel.loaddoc.schema.BasicCompressionConfig;
import com.meltavel.loaddoc.schema.CameraConfig;
import com.meltavel.loaddoc.schema.CompressionConfig;
import com.meltavel.loaddoc.schema.EntityCacheConfig;
import com.meltavel.loaddoc.schema.ImagePostProcessConfig;
import com.meltavel.loaddoc.schema.MobileSettings;
import com.meltavel.loaddoc.schema.MobileSettingsEntity;
import com.meltavel.loaddoc.schema.ResizeConfig;
import com.google.gson.Gson;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
@SuppressWarnings({"WeakerAccess"})
public class Configurator {

    // Name of the preferences file, and the key under which the last accepted JSON string is kept.
    private static final String CONFIGURATOR_PREFERENCES = "vector_preferences";
    private static final String CONFIGURATOR_MOBILE_SETTINGS = "mobileSettings";

    private final SharedPreferences sharedPreferences;

    // Starts as an empty settings object so that initDefaultConfig has an object to fill when
    // nothing usable is stored.
    private MobileSettings mobileSettings = new MobileSettings();

    @Inject
    public Configurator(Context context) {
        sharedPreferences = context.getSharedPreferences(CONFIGURATOR_PREFERENCES, Context.MODE_PRIVATE);
        // An empty string is the fallback when no settings have been stored yet. This parse has no
        // try around it, so it relies on the stored string having already parsed once inside
        // updateConfig.
        String data = sharedPreferences.getString(CONFIGURATOR_MOBILE_SETTINGS, "");
        jsonStrToPojo(data);
    }

    void updateConfig(String configData) {
        // Serializes concurrent updates. The getters take this lock as well.
        synchronized (this) {
            try {
                // Parsing comes before persisting. If Gson throws on malformed JSON, the catch
                // skips the write, so the stored string and the in-memory settings both stay as
                // they were. JSON that parses but carries no mobile settings is still written,
                // while the in-memory object is kept.
                jsonStrToPojo(configData);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(CONFIGURATOR_MOBILE_SETTINGS, configData);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();
            } catch (Exception e) {
                Log.warn("%s", e);
            }
        }
    }

    public synchronized MobileSettings getMobileSettings() {
        return mobileSettings;
    }

    // Relies on initDefaultConfig having set a post-process section. The resize entry inside it is
    // only defaulted when that whole section was missing.
    public synchronized ResizeConfig getImageResizeConfig() {
        return mobileSettings.getImagePostProcessConfig().getResizeConfig();
    }

    public synchronized CompressionConfig getImageCompressionConfig() {
        return mobileSettings.getImagePostProcessConfig().getCompressionConfig();
    }

    public synchronized EntityCacheConfig getEntityCacheConfig() {
        return mobileSettings.getEntityCacheConfig();
    }

    // Settings are replaced only when the JSON yields a non-null entity with mobile settings.
    // Defaults are filled in either way.
    private void jsonStrToPojo(String configData) {
        MobileSettingsEntity entity = new Gson().fromJson(configData, MobileSettingsEntity.class);
        if (entity != null && entity.getMobileSettings() != null) {
            mobileSettings = entity.getMobileSettings();
        }

        initDefaultConfig();
    }

    private void initDefaultConfig() {
        if (mobileSettings.getCameraConfig() == null) {
            mobileSettings.setCameraConfig(new CameraConfig());
        }

        if (mobileSettings.getImagePostProcessConfig() == null) {
            CompressionConfig config = new CompressionConfig();
            config.setBasicCompressionConfig(new BasicCompressionConfig());
            config.setAdvanceCompressionConfig(new AdvanceCompressionConfig());

            ImagePostProcessConfig postProcessConfig = new ImagePostProcessConfig();
            postProcessConfig.setResizeConfig(new ResizeConfig());
            postProcessConfig.setCompressionConfig(config);

            mobileSettings.setImagePostProcessConfig(postProcessConfig);
        }

        // Must follow the block above, which guarantees that the post-process section exists
        // before it is dereferenced.
        if (mobileSettings.getImagePostProcessConfig().getUploadImage() == null) {
            mobileSettings.getImagePostProcessConfig().setUploadImage(ImagePostProcessConfig.UploadImage.ORIGINAL);
        }

        // A missing cache config is built from scratch. An existing one keeps its values and is
        // asked to fill in its own defaults.
        if (mobileSettings.getEntityCacheConfig() == null) {
            mobileSettings.setEntityCacheConfig(EntityCacheConfig.create());
        } else {
            mobileSettings.getEntityCacheConfig().initDefaults();
        }
    }
}
