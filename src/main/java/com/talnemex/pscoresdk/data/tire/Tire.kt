/*
 * Gson model of one tire's readings, each parsed from a snake_case JSON key into a nullable
 * Double, so a missing key becomes null.
 */
package com.talnemex.pscoresdk.data.tire

import com.google.gson.annotations.SerializedName

data class Tire(
    @SerializedName("pressure_threshold_detection")
    val pressureThresholdDetection: Double?,
    @SerializedName("tire")
    val tire: Double?,
    @SerializedName("sensor_status")
    val sensorStatus: Double?,
    @SerializedName("tire_temperature")
    val tireTemperature: Double?,
    @SerializedName("tire_pressure")
    val tirePressure: Double?,
    @SerializedName("axle")
    val axle: Double?,
    @SerializedName("air_leak_status")
    val airLeakStatus: Double?,
    @SerializedName("temperature_threshold_detection")
    val temperatureThresholdDetection: Double?
)
