/*
 * Holds a vehicle's Bluetooth and identity details and makes them Parcelable. writeToParcel writes
 * the fields in declaration order, and the Parcel constructor must read them back in that same
 * order. The nested InterfaceCommunication enum is written as its int code and rebuilt through
 * fromCode.
 */
package com.talnemex.pscoresdk.data

import android.os.Parcel
import android.os.Parcelable

data class Vehicle(
  val bluetoothMacAddress: String?,
  val bluetoothSecondaryToken: String?,
  val interfaceCommunication: InterfaceCommunication?,
  val vehicleId: String?,
) : Parcelable {
  enum class InterfaceCommunication(val code: Int) : Parcelable {
    BLUETOOTH(1),
    WIFI(2),
    UNRECOGNIZED(-1),
    ;

    override fun describeContents(): Int = 0

    override fun writeToParcel(
      dest: Parcel,
      flags: Int,
    ) {
      dest.writeInt(code)
    }

    companion object CREATOR : Parcelable.Creator<InterfaceCommunication> {
      override fun createFromParcel(parcel: Parcel): InterfaceCommunication = fromCode(parcel.readInt())

      override fun newArray(size: Int) = arrayOfNulls<InterfaceCommunication>(size)

      /**
       * Codes map back to entries by value: 2 gives WIFI, while 7 or null match no entry and fall
       * back to UNRECOGNIZED, whose own code is -1.
       */
      fun fromCode(code: Int?): InterfaceCommunication = InterfaceCommunication.entries.firstOrNull { it.code == code } ?: UNRECOGNIZED
    }
  }

  /**
   * The reads mirror the writes in writeToParcel. Reordering either side shifts every later field.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readParcelable(Vehicle.InterfaceCommunication::class.java.classLoader),
    parcel.readString(),
  )

  override fun writeToParcel(
    parcel: Parcel,
    flags: Int,
  ) {
    parcel.writeString(bluetoothMacAddress)
    parcel.writeString(bluetoothSecondaryToken)
    // The enum writes itself with writeParcelable, and a null interfaceCommunication is read back
    // as null.
    parcel.writeParcelable(interfaceCommunication, flags)
    parcel.writeString(vehicleId)
  }

  override fun describeContents(): Int = 0

  companion object CREATOR : Parcelable.Creator<Vehicle> {
    override fun createFromParcel(parcel: Parcel): Vehicle = Vehicle(parcel)

    override fun newArray(size: Int): Array<Vehicle?> = arrayOfNulls(size)
  }
}
