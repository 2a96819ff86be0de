/*
 * Immutable summary of one reporting period's engine metrics: durations, fuel amounts, counts of
 * over-speed, over-rpm and idle episodes, the extract window as strings, a list of Error entries,
 * a speed-by-rpm matrix and a Meta record. Callers build it in one constructor call with every
 * value. Its equality, hash and text form cover every field, and they recurse into Error and Meta,
 * so those classes must keep their own equals and hashCode in step with the fields they hold.
 */
package com.talnemex.pscoresdk.data.engine.performance;

import com.talnemex.pscoresdk.data.Version;

import java.util.List;
import java.util.Objects;

public class Payload extends Version {
    /**
     * Doubles and ints here are taken as passed; no range or sign checks are applied, so negative
     * or NaN values are stored as is.
     */
    public final double avg_engine_load;
    public final double coast_out_gear_time;
    public final double cruise_control_time;
    public final double distance_drive;
    public final double drive_time;
    public final double engine_time;
    /**
     * Held by reference with no copy, and element order matters for equality, so the same errors
     * in a different order make two payloads unequal.
     */
    public final List<Error> errors;
    public final int excessive_overspeed_count;
    public final double excessive_overspeed_time;
    public final int excessive_rpm_count;
    public final double excessive_rpm_time;
    /**
     * The extract window bounds are kept as raw strings; they are never parsed here, so any format
     * the caller supplies is accepted and compared as text.
     */
    public final String extract_begin_datetime;
    public final String extract_end_datetime;
    public final String gear_data_source;
    public final double intertrip_idle_time;
    public final double moving_fuel_used;
    public final double moving_time;
    public final int over_rpm_count;
    public final double over_rpm_max_duration;
    public final double over_rpm_max_value;
    public final double over_rpm_time;
    public final int over_speed_count;
    public final double over_speed_max_duration;
    public final double over_speed_time;

    public final double pto_fuel_used;
    public final double pto_time;

    public final int short_idle_count;
    public final double short_idle_fuel_used;
    public final double short_idle_time;
    /**
     * Nested list of doubles, held by reference; comparison walks it row by row and cell by cell,
     * so [[1.0, 2.0]] and [[2.0, 1.0]] are unequal.
     */
    public final List<List<Double>> speed_rpm_matrix;
    public final int stop_idle_count;
    public final double stop_idle_fuel_used;
    public final double stop_idle_time;
    //怠速警告
    public final int stop_idle_warning_count;
    public final double top_gear_time;
    public final double total_fuel_used;
    public final double total_idle_fuel_used;
    public final double total_idle_time;

    /**
     * The Meta record is compared and hashed as one nested value, so any difference in its ids or
     * counters makes the whole payload unequal.
     */
    public final Meta meta;


    /**
     * Parameters are positional and mostly adjacent doubles, so swapping two of them compiles
     * silently; note that meta comes right after intertrip_idle_time here, not last as in the
     * field list, and callers must follow this parameter order.
     */
    public Payload(double avg_engine_load, double coast_out_gear_time, double cruise_control_time,
                   double distance_drive, double drive_time, double engine_time, List<Error> errors,
                   int excessive_overspeed_count, double excessive_overspeed_time, int excessive_rpm_count,
                   double excessive_rpm_time, String extract_begin_datetime, String extract_end_datetime,
                   String gear_data_source, double intertrip_idle_time, Meta meta, double moving_fuel_used, double moving_time,
                   int over_rpm_count, double over_rpm_max_duration, double over_rpm_max_value, double over_rpm_time,
                   int over_speed_count, double over_speed_max_duration, double over_speed_time, double pto_fuel_used,
                   double pto_time, int short_idle_count, double short_idle_fuel_used, double short_idle_time,
                   List<List<Double>> speed_rpm_matrix, int stop_idle_count, double stop_idle_fuel_used, double stop_idle_time,
                   int stop_idle_warning_count, double top_gear_time, double total_fuel_used, double total_idle_fuel_used,
                   double total_idle_time) {
        super();
        // Assignment order differs from parameter order but has no effect, since each statement
        // only copies one argument into its matching final field.
        this.coast_out_gear_time = coast_out_gear_time;
        this.intertrip_idle_time = intertrip_idle_time;
        this.moving_time = moving_time;
        this.avg_engine_load = avg_engine_load;
        this.top_gear_time = top_gear_time;
        this.excessive_overspeed_count = excessive_overspeed_count;
        this.excessive_overspeed_time = excessive_overspeed_time;
        this.excessive_rpm_count = excessive_rpm_count;
        this.excessive_rpm_time = excessive_rpm_time;
        this.extract_end_datetime = extract_end_datetime;
        this.gear_data_source = gear_data_source;
        this.over_rpm_time = over_rpm_time;
        this.short_idle_count = short_idle_count;
        this.short_idle_time = short_idle_time;
        this.over_rpm_count = over_rpm_count;
        this.over_rpm_max_duration = over_rpm_max_duration;
        this.over_rpm_max_value = over_rpm_max_value;
        this.extract_begin_datetime = extract_begin_datetime;
        this.distance_drive = distance_drive;
        this.total_idle_fuel_used = total_idle_fuel_used;
        this.total_idle_time = total_idle_time;
        // The lists are stored without copying, so later changes made through the caller's
        // reference show up in this object and in its hash.
        this.speed_rpm_matrix = speed_rpm_matrix;
        this.errors = errors;
        this.meta = meta;
        this.pto_time = pto_time;
        this.pto_fuel_used = pto_fuel_used;
        this.over_speed_time = over_speed_time;
        this.over_speed_max_duration = over_speed_max_duration;
        this.over_speed_count = over_speed_count;
        this.drive_time = drive_time;
        this.stop_idle_warning_count = stop_idle_warning_count;
        this.stop_idle_count = stop_idle_count;
        this.stop_idle_fuel_used = stop_idle_fuel_used;
        this.stop_idle_time = stop_idle_time;
        this.total_fuel_used = total_fuel_used;
        this.cruise_control_time = cruise_control_time;
        this.short_idle_fuel_used = short_idle_fuel_used;
        this.engine_time = engine_time;
        this.moving_fuel_used = moving_fuel_used;
    }


    @Override
    public String toString() {
        // Nested values print through their own toString: errors as a bracketed list of Error
        // texts, meta through Meta.toString, and null strings or lists as "null".
        return "Payload{" +
                "avg_engine_load=" + avg_engine_load +
                ", coast_out_gear_time=" + coast_out_gear_time +
                ", cruise_control_time=" + cruise_control_time +
                ", distance_drive=" + distance_drive +
                ", drive_time=" + drive_time +
                ", engine_time=" + engine_time +
                ", errors=" + errors +
                ", excessive_overspeed_count=" + excessive_overspeed_count +
                ", excessive_overspeed_time=" + excessive_overspeed_time +
                ", excessive_rpm_count=" + excessive_rpm_count +
                ", excessive_rpm_time=" + excessive_rpm_time +
                ", extract_begin_datetime='" + extract_begin_datetime + '\'' +
                ", extract_end_datetime='" + extract_end_datetime + '\'' +
                ", gear_data_source='" + gear_data_source + '\'' +
                ", intertrip_idle_time=" + intertrip_idle_time +
                ", meta=" + meta +
                ", moving_fuel_used=" + moving_fuel_used +
                ", moving_time=" + moving_time +
                ", over_rpm_count=" + over_rpm_count +
                ", over_rpm_max_duration=" + over_rpm_max_duration +
                ", over_rpm_max_value=" + over_rpm_max_value +
                ", over_rpm_time=" + over_rpm_time +
                ", over_speed_count=" + over_speed_count +
                ", over_speed_max_duration=" + over_speed_max_duration +
                ", over_speed_time=" + over_speed_time +
                ", pto_fuel_used=" + pto_fuel_used +
                ", pto_time=" + pto_time +
                ", short_idle_count=" + short_idle_count +
                ", short_idle_fuel_used=" + short_idle_fuel_used +
                ", short_idle_time=" + short_idle_time +
                ", speed_rpm_matrix=" + speed_rpm_matrix +
                ", stop_idle_count=" + stop_idle_count +
                ", stop_idle_fuel_used=" + stop_idle_fuel_used +
                ", stop_idle_time=" + stop_idle_time +
                ", stop_idle_warning_count=" + stop_idle_warning_count +
                ", top_gear_time=" + top_gear_time +
                ", total_fuel_used=" + total_fuel_used +
                ", total_idle_fuel_used=" + total_idle_fuel_used +
                ", total_idle_time=" + total_idle_time +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Payload)) return false;
        Payload payload = (Payload) o;
        // Cheap primitive checks run before the list and Meta checks so most mismatches exit
        // early; doubles use Double.compare, so NaN equals NaN but 0.0 differs from -0.0, and
        // lists use List.equals, which compares element by element in order.
        return Double.compare(payload.avg_engine_load, avg_engine_load) == 0 && Double.compare(payload.coast_out_gear_time, coast_out_gear_time) == 0 && Double.compare(payload.cruise_control_time, cruise_control_time) == 0 && Double.compare(payload.distance_drive, distance_drive) == 0 && Double.compare(payload.drive_time, drive_time) == 0 && Double.compare(payload.engine_time, engine_time) == 0 && excessive_overspeed_count == payload.excessive_overspeed_count && Double.compare(payload.excessive_overspeed_time, excessive_overspeed_time) == 0 && excessive_rpm_count == payload.excessive_rpm_count && Double.compare(payload.excessive_rpm_time, excessive_rpm_time) == 0 && Double.compare(payload.intertrip_idle_time, intertrip_idle_time) == 0 && Double.compare(payload.moving_fuel_used, moving_fuel_used) == 0 && Double.compare(payload.moving_time, moving_time) == 0 && over_rpm_count == payload.over_rpm_count && Double.compare(payload.over_rpm_max_duration, over_rpm_max_duration) == 0 && Double.compare(payload.over_rpm_max_value, over_rpm_max_value) == 0 && Double.compare(payload.over_rpm_time, over_rpm_time) == 0 && over_speed_count == payload.over_speed_count && Double.compare(payload.over_speed_max_duration, over_speed_max_duration) == 0 && Double.compare(payload.over_speed_time, over_speed_time) == 0 && Double.compare(payload.pto_fuel_used, pto_fuel_used) == 0 && Double.compare(payload.pto_time, pto_time) == 0 && short_idle_count == payload.short_idle_count && Double.compare(payload.short_idle_fuel_used, short_idle_fuel_used) == 0 && Double.compare(payload.short_idle_time, short_idle_time) == 0 && stop_idle_count == payload.stop_idle_count && Double.compare(payload.stop_idle_fuel_used, stop_idle_fuel_used) == 0 && Double.compare(payload.stop_idle_time, stop_idle_time) == 0 && stop_idle_warning_count == payload.stop_idle_warning_count && Double.compare(payload.top_gear_time, top_gear_time) == 0 && Double.compare(payload.total_fuel_used, total_fuel_used) == 0 && Double.compare(payload.total_idle_fuel_used, total_idle_fuel_used) == 0 && Double.compare(payload.total_idle_time, total_idle_time) == 0 && Objects.equals(errors, payload.errors) && Objects.equals(extract_begin_datetime, payload.extract_begin_datetime) && Objects.equals(extract_end_datetime, payload.extract_end_datetime) && Objects.equals(gear_data_source, payload.gear_data_source) && Objects.equals(meta, payload.meta) && Objects.equals(speed_rpm_matrix, payload.speed_rpm_matrix);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes each value, so the hash agrees with the Double.compare rule in
        // equals; because list hashes depend on their current contents, changing a stored list
        // after putting the Payload in a HashSet or HashMap changes its hash.
        return Objects.hash(avg_engine_load, coast_out_gear_time, cruise_control_time, distance_drive, drive_time, engine_time, errors, excessive_overspeed_count, excessive_overspeed_time, excessive_rpm_count, excessive_rpm_time, extract_begin_datetime, extract_end_datetime, gear_data_source, intertrip_idle_time, meta, moving_fuel_used, moving_time, over_rpm_count, over_rpm_max_duration, over_rpm_max_value, over_rpm_time, over_speed_count, over_speed_max_duration, over_speed_time, pto_fuel_used, pto_time, short_idle_count, short_idle_fuel_used, short_idle_time, speed_rpm_matrix, stop_idle_count, stop_idle_fuel_used, stop_idle_time, stop_idle_warning_count, top_gear_time, total_fuel_used, total_idle_fuel_used, total_idle_time);
    }
}
