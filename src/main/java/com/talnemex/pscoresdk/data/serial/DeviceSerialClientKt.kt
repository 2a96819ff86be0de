/*
 * Maps a raw serial string to DeviceSerial: null, empty or the unknown placeholder become Unknown,
 * and anything else becomes Available.
 */
@file:JvmName("DeviceSerialClientKt")

package com.talnemex.pscoresdk.data.serial

fun String?.toDeviceSerial(): DeviceSerialClient.DeviceSerial {
    return if (!isNullOrEmpty() && this != DeviceSerialCPContract.UNKNOWN) {
        DeviceSerialClient.DeviceSerial.Available(this)
    } else {
        DeviceSerialClient.DeviceSerial.Unknown
    }
}
