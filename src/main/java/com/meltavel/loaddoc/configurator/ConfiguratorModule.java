/*
 * Exposes Configurator to React Native JavaScript as a native module named ConfiguratorModule. Its
 * single bridge method passes a JSON settings string straight to the shared Configurator, which
 * parses, defaults and persists it.
 */
package com.meltavel.loaddoc.configurator;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import javax.inject.Inject;

public class ConfiguratorModule extends ReactContextBaseJavaModule {

    private final Configurator configurator;

    @Inject
    public ConfiguratorModule(Configurator configurator, ReactApplicationContext reactContext) {
        super(reactContext);
        this.configurator = configurator;
    }

    @ReactMethod
    public void updateConfig(String configData) {
        configurator.updateConfig(configData);
    }

    @Override
    public String getName() {
        return "ConfiguratorModule";
    }
}
