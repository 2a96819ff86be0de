/*
 * Holds one terminal location record and moves it either as a Parcel or, through its plain fields,
 * as JSON. The Parcel constructor mirrors writeToParcel field by field, so the two define one wire
 * layout. The copy constructor gives UserProfileData's copy path an independent instance. equals
 * and hashCode cover all thirteen fields, so two records match only when every value matches.
 */
package com.talnemex.pscoresdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A user's home terminal. Parcelable for the binder calls and plain fields for the JSON of the
 * profile broadcasts. UserProfileData.Carrier has the same fields.
 */
public class HomeTerminal implements Parcelable {
    /**
     * Carrier declares its own CREATOR, which hides this one, so a parcel that names Carrier comes
     * back as a Carrier.
     */
    public static final Creator<HomeTerminal> CREATOR = new Creator<HomeTerminal>() {
        @Override
        public HomeTerminal createFromParcel(Parcel in) {
            return new HomeTerminal(in);
        }

        @Override
        public HomeTerminal[] newArray(int size) {
            return new HomeTerminal[size];
        }
    };

    private long id;
    private String externalId;
    private String name;
    private String address;
    private String city;
    private String state;
    private String countryCode;
    private double latitude;
    private double longitude;
    private String openHours;
    private String timeZone;
    private String postalCode;
    private String postalSplc;

    /**
     * Leaves every number at 0 and every string null.
     */
    public HomeTerminal() {
    }

    /**
     * Field-by-field copy. Strings are immutable, so the copy shares nothing either side can
     * change. A null source throws NullPointerException.
     */
    public HomeTerminal(HomeTerminal source) {
        id = source.id;
        externalId = source.externalId;
        name = source.name;
        address = source.address;
        city = source.city;
        state = source.state;
        countryCode = source.countryCode;
        latitude = source.latitude;
        longitude = source.longitude;
        openHours = source.openHours;
        timeZone = source.timeZone;
        postalCode = source.postalCode;
        postalSplc = source.postalSplc;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected HomeTerminal(Parcel in) {
        // Changing the order or type of any read here without the same change in writeToParcel
        // shifts every later field. For example, reading latitude before countryCode would take
        // the country string's bytes as a double.
        id = in.readLong();
        externalId = in.readString();
        name = in.readString();
        address = in.readString();
        city = in.readString();
        state = in.readString();
        countryCode = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        openHours = in.readString();
        timeZone = in.readString();
        postalCode = in.readString();
        postalSplc = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getOpenHours() {
        return openHours;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPostalSplc() {
        return postalSplc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a Carrier never equals a HomeTerminal, even when
        // every field matches.
        if (o == null || getClass() != o.getClass()) return false;
        HomeTerminal that = (HomeTerminal) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which agrees
        // with the Double hashes that hashCode uses.
        return id == that.id
                && Double.compare(that.latitude, latitude) == 0
                && Double.compare(that.longitude, longitude) == 0
                && Objects.equals(externalId, that.externalId)
                && Objects.equals(name, that.name)
                && Objects.equals(address, that.address)
                && Objects.equals(city, that.city)
                && Objects.equals(state, that.state)
                && Objects.equals(countryCode, that.countryCode)
                && Objects.equals(openHours, that.openHours)
                && Objects.equals(timeZone, that.timeZone)
                && Objects.equals(postalCode, that.postalCode)
                && Objects.equals(postalSplc, that.postalSplc);
    }

    @Override
    public int hashCode() {
        // Hashes the same thirteen fields that equals compares; latitude and longitude are boxed
        // to Double.
        return Objects.hash(id, externalId, name, address, city, state, countryCode, latitude, longitude,
                openHours, timeZone, postalCode, postalSplc);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format shared with the Parcel constructor. A null string is
        // written as null and reads back as null.
        dest.writeLong(id);
        dest.writeString(externalId);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(countryCode);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(openHours);
        dest.writeString(timeZone);
        dest.writeString(postalCode);
        dest.writeString(postalSplc);
    }
}
