/*
 * Immutable set of driver parameters, including thresholds, PTO settings, alert switches, a
 * machine name, a group name and an update time, that Gson maps to and from JSON through
 * SerializedName keys. All sixteen fields are public and final and are set either by the full
 * constructor or by copying another instance. equals and hashCode cover the same sixteen fields,
 * so two instances built from the same values compare equal and hash alike.
 */
package com.talnemex.pscoresdk.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class DriverParameterGroup extends Version {

    /**
     * The SerializedName strings must match the JSON keys exactly; renaming a Java field is
     * harmless, but changing an annotation string breaks reading existing data.
     */
    @SerializedName("machine_name")
    public final String machineName;

    @SerializedName("parameter_group")
    public final String parameterGroup;

    @SerializedName("stop_idle_threshold")
    public final int stopIdleThreshold;

    @SerializedName("over_speed_threshold")
    public final int overSpeedThreshold;

    @SerializedName("excessive_speed_threshold")
    public final int excessiveSpeedThreshold;

    @SerializedName("over_rpm_threshold")
    public final int overRpmThreshold;

    @SerializedName("excessive_rpm_threshold")
    public final int excessiveRpmThreshold;

    /**
     * The enabled flags are ints, not booleans, and nothing here checks their range, so any int
     * from the JSON or a caller is kept as given.
     */
    @SerializedName("pto_enabled")
    public final int ptoEnabled;

    @SerializedName("pto_start_up_time")
    public final int ptoStartUpTime;

    /**
     * Kept as raw text with no parsing, and compared as text in equals.
     */
    @SerializedName("updated_at")
    public final String updatedAt;

    @SerializedName("stop_idle_warning_alert_enabled")
    public final int stopIdleWarningAlertEnabled;

    @SerializedName("stop_idle_alert_enabled")
    public final int stopIdleAlertEnabled;

    @SerializedName("over_rpm_alert_enabled")
    public final int overRpmAlertEnabled;

    @SerializedName("excessive_over_rpm_alert_enabled")
    public final int excessiveOverRpmAlertEnabled;

    @SerializedName("over_speed_alert_enabled")
    public final int overSpeedAlertEnabled;

    @SerializedName("excessive_over_speed_alert_enabled")
    public final int excessiveOverSpeedAlertEnabled;

    /**
     * Parameters are positional in the same order as the fields; many adjacent ints mean a swapped
     * argument still compiles, so check the order when adding a field.
     */
    public DriverParameterGroup(String machineName, String parameterGroup, int stopIdleThreshold, int overSpeedThreshold, int excessiveSpeedThreshold,
                                int overRpmThreshold, int excessiveRpmThreshold, int ptoEnabled, int ptoStartUpTime, String updatedAt,
                                int stopIdleWarningAlertEnabled, int stopIdleAlertEnabled, int overRpmAlertEnabled, int excessiveOverRpmAlertEnabled,
                                int overSpeedAlertEnabled, int excessiveOverSpeedAlertEnabled) {
        this.machineName = machineName;
        this.parameterGroup = parameterGroup;
        this.stopIdleThreshold = stopIdleThreshold;
        this.overSpeedThreshold = overSpeedThreshold;
        this.excessiveSpeedThreshold = excessiveSpeedThreshold;
        this.overRpmThreshold = overRpmThreshold;
        this.excessiveRpmThreshold = excessiveRpmThreshold;
        this.ptoEnabled = ptoEnabled;
        this.ptoStartUpTime = ptoStartUpTime;
        this.updatedAt = updatedAt;
        this.stopIdleWarningAlertEnabled = stopIdleWarningAlertEnabled;
        this.stopIdleAlertEnabled = stopIdleAlertEnabled;
        this.overRpmAlertEnabled = overRpmAlertEnabled;
        this.excessiveOverRpmAlertEnabled = excessiveOverRpmAlertEnabled;
        this.overSpeedAlertEnabled = overSpeedAlertEnabled;
        this.excessiveOverSpeedAlertEnabled = excessiveOverSpeedAlertEnabled;
    }

    /**
     * Copies every field; all are primitives or Strings, so the copy shares nothing mutable with
     * the source.
     */
    public DriverParameterGroup(DriverParameterGroup dpg) {
        machineName = dpg.machineName;
        parameterGroup = dpg.parameterGroup;
        stopIdleThreshold = dpg.stopIdleThreshold;
        overSpeedThreshold = dpg.overSpeedThreshold;
        excessiveSpeedThreshold = dpg.excessiveSpeedThreshold;
        overRpmThreshold = dpg.overRpmThreshold;
        excessiveRpmThreshold = dpg.excessiveRpmThreshold;
        ptoEnabled = dpg.ptoEnabled;
        ptoStartUpTime = dpg.ptoStartUpTime;
        updatedAt = dpg.updatedAt;
        stopIdleWarningAlertEnabled = dpg.stopIdleWarningAlertEnabled;
        stopIdleAlertEnabled = dpg.stopIdleAlertEnabled;
        overRpmAlertEnabled = dpg.overRpmAlertEnabled;
        excessiveOverRpmAlertEnabled = dpg.excessiveOverRpmAlertEnabled;
        overSpeedAlertEnabled = dpg.overSpeedAlertEnabled;
        excessiveOverSpeedAlertEnabled = dpg.excessiveOverSpeedAlertEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof means a subclass instance never equals a
        // DriverParameterGroup; super.equals is not called, so only the fields declared here take
        // part.
        if (o == null || getClass() != o.getClass()) return false;
        DriverParameterGroup that = (DriverParameterGroup) o;
        // Primitive fields are compared first, then the three Strings with Objects.equals, which
        // treats two nulls as equal.
        return stopIdleThreshold == that.stopIdleThreshold &&
                overSpeedThreshold == that.overSpeedThreshold &&
                excessiveSpeedThreshold == that.excessiveSpeedThreshold &&
                overRpmThreshold == that.overRpmThreshold &&
                excessiveRpmThreshold == that.excessiveRpmThreshold &&
                ptoEnabled == that.ptoEnabled &&
                ptoStartUpTime == that.ptoStartUpTime &&
                stopIdleWarningAlertEnabled == that.stopIdleWarningAlertEnabled &&
                stopIdleAlertEnabled == that.stopIdleAlertEnabled &&
                overRpmAlertEnabled == that.overRpmAlertEnabled &&
                excessiveOverRpmAlertEnabled == that.excessiveOverRpmAlertEnabled &&
                overSpeedAlertEnabled == that.overSpeedAlertEnabled &&
                excessiveOverSpeedAlertEnabled == that.excessiveOverSpeedAlertEnabled &&
                Objects.equals(machineName, that.machineName) &&
                Objects.equals(parameterGroup, that.parameterGroup) &&
                Objects.equals(updatedAt, that.updatedAt);
    }

    @Override
    public int hashCode() {
        // Must list the same fields as equals so that equal objects get equal hashes; a new field
        // has to be added to both.
        return Objects.hash(
                machineName, parameterGroup, stopIdleThreshold, overSpeedThreshold,
                excessiveSpeedThreshold, overRpmThreshold, excessiveRpmThreshold,
                ptoEnabled, ptoStartUpTime, updatedAt, stopIdleWarningAlertEnabled,
                stopIdleAlertEnabled, overRpmAlertEnabled, excessiveOverRpmAlertEnabled,
                overSpeedAlertEnabled, excessiveOverSpeedAlertEnabled
        );
    }
}
