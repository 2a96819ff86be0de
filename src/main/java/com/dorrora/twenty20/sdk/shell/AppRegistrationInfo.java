package com.dorrora.twenty20.sdk.shell;

/**
 * What an app tells the Zonar shell about itself when it registers.
 */
public class AppRegistrationInfo {

    /**
     * Home screen order of an app the shell keeps off its home screen.
     */
    public static final int NOT_ON_HOME_SCREEN = -1;

    private final String packageName;
    private final String labelName;
    private final int zonarAppId;
    private final int homeScreenOrder;
    private int deviceAppId;

    private AppRegistrationInfo(Builder builder) {
        packageName = builder.packageName;
        labelName = builder.labelName;
        zonarAppId = builder.zonarAppId;
        homeScreenOrder = builder.includeOnHomeScreen ? 0 : NOT_ON_HOME_SCREEN;
    }

    /**
     * The id the shell gave this app when it registered; 0 until then.
     */
    public int getDeviceAppId() {
        return deviceAppId;
    }

    void setDeviceAppId(int deviceAppId) {
        this.deviceAppId = deviceAppId;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getZonarAppId() {
        return zonarAppId;
    }

    /**
     * 0 when the app is on the shell's home screen (the shell places it), else NOT_ON_HOME_SCREEN.
     */
    public int getHomeScreenOrder() {
        return homeScreenOrder;
    }

    public static class Builder {
        private final String packageName;
        private final String labelName;
        private final int zonarAppId;
        private boolean includeOnHomeScreen;

        public Builder(String packageName, String labelName, int zonarAppId) {
            this.packageName = packageName;
            this.labelName = labelName;
            this.zonarAppId = zonarAppId;
        }

        public Builder setIncludeOnHomeScreen(boolean includeOnHomeScreen) {
            this.includeOnHomeScreen = includeOnHomeScreen;
            return this;
        }

        public AppRegistrationInfo build() {
            return new AppRegistrationInfo(this);
        }
    }
}
