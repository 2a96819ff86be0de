/*
 * Immutable set of identifiers and counters describing one performance report: asset, device and
 * driver ids, a reading count, a trip count, a starting odometer value and several string ids.
 * Payload keeps one as its meta field and folds it into its own equality, hash and text form, so
 * any change to these fields changes how Payload objects compare.
 */
package com.talnemex.pscoresdk.data.engine.performance;

import com.talnemex.pscoresdk.data.Version;

import java.util.Objects;

public class Meta extends Version {
    public final long asset_id;
    public final long device_id;
    public final String driver_external_id;
    public final long driver_id;
    public final int engine_readings_count;
    public final String esn;
    public final double odometer_start;
    public final String performance_group_id;
    public final String power_unit_id;
    public final int total_trip_count;
    public final String vin;

    /**
     * Stores every argument as given without checks; several long and String parameters sit side
     * by side, so swapped arguments compile without error and must be caught by callers or tests.
     */
    public Meta(long asset_id, long device_id, String driver_external_id, long driver_id,
                int engine_readings_count, String esn, double odometer_start,
                String performance_group_id, String power_unit_id, int total_trip_count, String vin) {
        super();
        this.asset_id = asset_id;
        this.device_id = device_id;
        this.driver_external_id = driver_external_id;
        this.driver_id = driver_id;
        this.engine_readings_count = engine_readings_count;
        this.esn = esn;
        this.odometer_start = odometer_start;
        this.performance_group_id = performance_group_id;
        this.power_unit_id = power_unit_id;
        this.total_trip_count = total_trip_count;
        this.vin = vin;
    }

    @Override
    public String toString() {
        return "Meta{" +
                "asset_id=" + asset_id +
                ", device_id=" + device_id +
                ", driver_external_id='" + driver_external_id + '\'' +
                ", driver_id='" + driver_id + '\'' +
                ", engine_readings_count=" + engine_readings_count +
                ", esn='" + esn + '\'' +
                ", odometer_start=" + odometer_start +
                ", performance_group_id='" + performance_group_id + '\'' +
                ", power_unit_id='" + power_unit_id + '\'' +
                ", total_trip_count=" + total_trip_count +
                ", vin='" + vin + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Meta)) return false;
        Meta meta = (Meta) o;
        // Primitive fields are compared before strings, so most mismatches return early;
        // odometer_start uses Double.compare, making NaN equal to NaN while 0.0 and -0.0 differ.
        return asset_id == meta.asset_id && device_id == meta.device_id && engine_readings_count == meta.engine_readings_count && Double.compare(meta.odometer_start, odometer_start) == 0 && total_trip_count == meta.total_trip_count && Objects.equals(driver_external_id, meta.driver_external_id) && driver_id == meta.driver_id && Objects.equals(esn, meta.esn) && Objects.equals(performance_group_id, meta.performance_group_id) && Objects.equals(power_unit_id, meta.power_unit_id) && Objects.equals(vin, meta.vin);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal Meta objects always share a hash and
        // behave correctly as map keys or set members.
        return Objects.hash(asset_id, device_id, driver_external_id, driver_id, engine_readings_count, esn, odometer_start, performance_group_id, power_unit_id, total_trip_count, vin);
    }
}
