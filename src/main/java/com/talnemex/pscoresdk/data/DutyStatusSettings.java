/*
 * Holds settings for four duty statuses, serialized by Gson under snake_case keys. Each status is
 * a StatusSettings2, which adds a hidden-app array to the volume-muted flag of its parent
 * StatusSettings. Equality is by value at every level, with arrays compared element by element.
 */
package com.talnemex.pscoresdk.data;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Objects;

public class DutyStatusSettings extends Version {

    @SerializedName("sleeper")
    public final StatusSettings2 sleeper;

    @SerializedName("off_duty")
    public final StatusSettings2 offDuty;

    @SerializedName("on_duty")
    public final StatusSettings2 onDuty;

    @SerializedName("driving")
    public final StatusSettings2 driving;

    /**
     * Defaults mute volume for sleeper and off duty but not for on duty and driving, and none of
     * them has a hidden-app array.
     */
    public DutyStatusSettings() {
        sleeper = new StatusSettings2(true, null);
        offDuty = new StatusSettings2(true, null);
        onDuty = new StatusSettings2(false, null);
        driving = new StatusSettings2(false, null);
    }

    /**
     * Shallow copy: both objects share the same StatusSettings2 instances, and through them the
     * same hiddenApps arrays.
     */
    public DutyStatusSettings(DutyStatusSettings dss) {
        sleeper = dss.sleeper;
        offDuty = dss.offDuty;
        onDuty = dss.onDuty;
        driving = dss.driving;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DutyStatusSettings that = (DutyStatusSettings) o;
        return Objects.equals(sleeper, that.sleeper) &&
                Objects.equals(offDuty, that.offDuty) &&
                Objects.equals(onDuty, that.onDuty) &&
                Objects.equals(driving, that.driving);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sleeper, offDuty, onDuty, driving);
    }

    public static class StatusSettings extends Version {

        @SerializedName("is_volume_muted")
        public final boolean isVolumeMuted;

        public StatusSettings(boolean isVolumeMuted) {
            this.isVolumeMuted = isVolumeMuted;
        }

        public StatusSettings(StatusSettings ss) {
            this.isVolumeMuted = ss.isVolumeMuted;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Because of the getClass check, a plain StatusSettings never equals a
            // StatusSettings2, even with the same muted flag.
            if (o == null || getClass() != o.getClass()) return false;
            StatusSettings that = (StatusSettings) o;
            return isVolumeMuted == that.isVolumeMuted;
        }

        @Override
        public int hashCode() {
            return Objects.hash(isVolumeMuted);
        }
    }

    public static class StatusSettings2 extends StatusSettings {

        @SerializedName("hidden_apps")
        public final String[] hiddenApps;

        public StatusSettings2(boolean isVolumeMuted, String[] hiddenApps) {
            super(isVolumeMuted);
            this.hiddenApps = hiddenApps;
        }

        public StatusSettings2(StatusSettings2 ss) {
            super(ss);
            this.hiddenApps = ss.hiddenApps;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            // super.equals compares the muted flag; Arrays.equals then compares hiddenApps element
            // by element and treats two null arrays as equal.
            if (!super.equals(o)) return false;
            StatusSettings2 that = (StatusSettings2) o;
            return Arrays.equals(hiddenApps, that.hiddenApps);
        }

        @Override
        public int hashCode() {
            // can't compare arrays by value with Objects.hash, so do it manually
            return 31 * super.hashCode() + Arrays.hashCode(hiddenApps);
        }
    }
}
