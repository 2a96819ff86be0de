/*
 * Models a driver record that is read from and written to a database row through the column names
 * in Columns, and that is passed between components as a Serializable object under the intent
 * action and extra keys declared here. from(Cursor, Context) fills the fields from one row and
 * falls back to the organization profile from DeviceProfileManager when the carrier name is empty;
 * getContentValues() turns the fields back into column values, with the login status stored as its
 * integer code. equals and hashCode cover the same identity and personal fields and leave out
 * login status, authentication, scan time and last-login time. The license number is kept in full
 * but read back through getLicenseInfo only as its last four characters.
 */
package com.dorrora.twenty20.sdk.driver;

import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.util.Log;

import com.dorrora.twenty20.sdk.deviceprofile.DeviceProfileManager;
import com.dorrora.twenty20.sdk.deviceprofile.OrganizationProfile;

import java.io.Serializable;
import java.util.Date;

public class DriverProfile implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized
     * instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8191273940423152345L;

    private static final String TAG = "DriverProfile";

    /**
     * Stored in the driver id column and compared in equals; it is separate from tagId, which is
     * the value credentialsMatch checks.
     */
    private int id;
    private String pin;
    /**
     * Text fields start as empty strings rather than null, so getFullName and toString on a fresh
     * profile give a single space instead of "null null".
     */
    private String firstName = "";
    private String lastName = "";
    private String carrierName = "";
    private String carrierId = "";
    private String ruleset = "";
    private String homeTimeZone = "";
    private HomeTerminal homeTerminal;
    private String licenseInfo = "";
    /**
     * Lazily filled cache of the masked license value; it is not part of equals, hashCode or the
     * stored columns, and neither setLicenseInfo nor from() resets it.
     */
    private String lastFour = "";
    private String licenseJurisdiction = "";
    private boolean isAuthenticated;
    private int tagId;
    private String shiftStartTime = "";
    /**
     * Held only in memory: neither from() nor getContentValues() reads or writes it.
     */
    private long scannedDate;
    /**
     * Defaults to NOT_LOGGED_IN, is written as getValue() to the login status column, and is
     * restored by from() through LoginStatus.from.
     */
    protected LoginStatus loginStatus = LoginStatus.NOT_LOGGED_IN;
    private long lastLogin;
    /**
     * Unlike the text fields above, these two start as null.
     */
    private String externalId;
    private String emailId;

    /**
     * Each constant carries a fixed integer code, and 0, 1 and 2 are the values the login status
     * column holds, so renumbering them changes how existing rows are read.
     */
    public enum LoginStatus {
        NOT_LOGGED_IN(0),
        AS_DRIVER(1),
        AS_CO_DRIVER(2);

        private final int value;

        LoginStatus(int value) {
            this.value = value;
        }

        /**
         * Maps a stored code back to a constant: 1 gives AS_DRIVER, 2 gives AS_CO_DRIVER, and any
         * other value, such as 0, -1 or 3, falls back to NOT_LOGGED_IN instead of throwing.
         */
        public static LoginStatus from(int value) {
            switch (value) {
                case 1:
                    return AS_DRIVER;
                case 2:
                    return AS_CO_DRIVER;
                default:
                    return NOT_LOGGED_IN;
            }
        }

        public int getValue() {
            return value;
        }

        public String getValueAsString() {
            return String.valueOf(value);
        }

        /**
         * True only for AS_DRIVER, so a co-driver login returns false.
         */
        public boolean isDriver() {
            return this == AS_DRIVER;
        }
    }

    /**
     * Broadcast action and extra keys for driver events; the filter built by
     * createDriverLoginRelatedIntentFilter matches the login, logout and switch actions but not
     * the data-changed one.
     */
    public static final String ACTION_DRIVER_LOGIN =
            "com.dorrora.twenty20.driver.intent.action.DRIVER_LOGIN";
    public static final String EXTRA_DRIVER_PROFILE =
            "com.dorrora.twenty20.driver.intent.extra.DRIVER_PROFILE";

    public static final String ACTION_DRIVER_LOGOUT =
            "com.dorrora.twenty20.driver.intent.action.DRIVER_LOGOUT";

    public static final String ACTION_DRIVER_PROFILE_DATA_CHANGED =
            "com.dorrora.twenty20.driver.intent.action.DRIVER_PROFILE_DATA_CHANGED";
    public static final String EXTRA_DRIVER_PROFILE_OLD =
            "com.dorrora.twenty20.driver.intent.extra.DRIVER_PROFILE_OLD";

    public static final String ACTION_SWITCH_ACTIVE_DRIVER =
            "com.dorrora.twenty20.driver.intent.action.SWITCH_ACTIVE_DRIVER";
    public static final String EXTRA_WAS_DRIVER =
            "com.dorrora.twenty20.driver.intent.extra.WAS_DRIVER";

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(LoginStatus loginState) {
        this.loginStatus = loginState;
    }

    /**
     * Used only by from() to turn the raw column integer into a LoginStatus.
     */
    private void setLoggedIn(int driverIsLogin) {
        loginStatus = LoginStatus.from(driverIsLogin);
    }

    public boolean isLoggedInAsDriver() {
        return getLoginStatus() == LoginStatus.AS_DRIVER;
    }

    /**
     * driverId is compared with tagId, not with id, and the PIN is compared through
     * StringUtils.equalsIgnoreCase, so an entered "ab12" matches a stored "AB12".
     */
    public boolean credentialsMatch(int driverId, String driverPin) {
        return this.getTagId() == driverId && StringUtils.equalsIgnoreCase(this.getPin(), driverPin);
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int rfid) {
        this.tagId = rfid;
    }

    public void setShiftStartTime(String startTime) {
        shiftStartTime = startTime;
    }

    public String getShiftStartTime() {
        return shiftStartTime;
    }

    public void setHomeTerminal(HomeTerminal terminal) {
        homeTerminal = terminal;
    }

    public HomeTerminal getHomeTerminal() {
        return homeTerminal;
    }

    /**
     * Column names shared by from() and getContentValues(); the home terminal's columns are not
     * listed here and are handled by HomeTerminal.fromCursor and HomeTerminal.getContentValues.
     */
    public static interface Columns {
        public static final String COL_DRIVER_ID = "driver_id";
        public static final String COL_PIN = "pin";
        public static final String COL_FIRST_NAME = "first_name";
        public static final String COL_LAST_NAME = "last_name";
        public static final String COL_CARRIER_NAME = "carrier_name";
        public static final String COL_CARRIER_ID = "carrier_id";
        public static final String COL_RULESET = "ruleset";
        public static final String COL_HOME_TIME_ZONE = "home_time_zone";
        public static final String COL_LICENSE_INFO = "license_info";
        public static final String COL_LICENSE_JURD = "license_jurd";
        public static final String COL_IS_AUTHENTICATED = "is_authenticated";
        public static final String COL_TAG_ID = "tag_id";
        public static final String COL_LOGIN_STATUS = "login_status";
        public static final String COL_SHIFT_START_TIME = "shift_start_time";
        public static final String COL_LAST_LOGIN = "last_login";
        public static final String COL_EXTERNAL_ID = "external_id";
        public static final String COL_EMAIL_ID = "driver_email";
    }

    /**
     * Anything that is not a DriverProfile, null included, goes to Object.equals, which compares
     * identity and so returns false; licenseInfo is compared as the full stored number, not the
     * masked value.
     */
    @Override
    public boolean equals(Object compareTo) {
        if (compareTo == null || !(compareTo instanceof DriverProfile)) {
            return super.equals(compareTo);
        }

        final DriverProfile that = (DriverProfile) compareTo;
        return StringUtils.equals(that.carrierId, this.carrierId)
                && StringUtils.equals(that.carrierName, this.carrierName)
                && StringUtils.equals(that.firstName, this.firstName)
                && StringUtils.equals(that.lastName, this.lastName)
                && StringUtils.equals(that.homeTimeZone, this.homeTimeZone)
                && StringUtils.equals(that.licenseInfo, this.licenseInfo)
                && StringUtils.equals(that.ruleset, this.ruleset)
                && that.getTagId() == this.tagId
                && that.id == this.id
                && StringUtils.equals(that.pin, this.pin)
                && StringUtils.equals(that.shiftStartTime, this.shiftStartTime)
                && isHomeTerminalSame(that)
                && StringUtils.equals(that.licenseJurisdiction, this.licenseJurisdiction)
                && StringUtils.equals(that.externalId, this.externalId)
                && StringUtils.equals(that.emailId, this.emailId);
    }

    /**
     * Combines the same fifteen fields that equals compares, multiplying by 31 at each step and
     * counting null as 0, so equal profiles hash alike; a field added to one method has to be
     * added to the other.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + tagId;
        result = 31 * result + (pin != null ? pin.hashCode() : 0);
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (carrierName != null ? carrierName.hashCode() : 0);
        result = 31 * result + (carrierId != null ? carrierId.hashCode() : 0);
        result = 31 * result + (ruleset != null ? ruleset.hashCode() : 0);
        result = 31 * result + (homeTimeZone != null ? homeTimeZone.hashCode() : 0);
        result = 31 * result + (licenseInfo != null ? licenseInfo.hashCode() : 0);
        result = 31 * result + (licenseJurisdiction != null ? licenseJurisdiction.hashCode() : 0);
        result = 31 * result + (shiftStartTime != null ? shiftStartTime.hashCode() : 0);
        result = 31 * result + (homeTerminal != null ? homeTerminal.hashCode() : 0);
        result = 31 * result + (externalId != null ? externalId.hashCode() : 0);
        result = 31 * result + (emailId != null ? emailId.hashCode() : 0);
        return result;
    }

    /**
     * Two missing terminals count as the same, exactly one missing counts as different, and
     * otherwise HomeTerminal.equals decides.
     */
    private boolean isHomeTerminalSame(DriverProfile that) {
        if (that == null) {
            return false;
        }
        if (that.homeTerminal == null && this.homeTerminal == null) {
            return true;
        } else if (this.homeTerminal == null || that.homeTerminal == null) {
            return false;
        } else return this.homeTerminal.equals(that.homeTerminal);
    }

    /**
     * Builds a new filter on each call, for registering a receiver for the switch, login and
     * logout broadcasts.
     */
    public static IntentFilter createDriverLoginRelatedIntentFilter() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(ACTION_SWITCH_ACTIVE_DRIVER);
        iFilter.addAction(ACTION_DRIVER_LOGIN);
        iFilter.addAction(ACTION_DRIVER_LOGOUT);

        return iFilter;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    /**
     * Still read by getContentValues, so the ruleset column keeps being written.
     */
    @Deprecated
    public String getRuleset() {
        return ruleset;
    }

    public void setRuleset(String ruleset) {
        this.ruleset = ruleset;
    }

    public String getHomeTimeZone() {
        return homeTimeZone;
    }

    public void setHomeTimeZone(String homeTimeZone) {
        this.homeTimeZone = homeTimeZone;
    }

    /**
     * Returns only the last four characters, not the full number; getContentValues uses
     * getFullLicenseInfo so the stored column keeps the whole value.
     */
    public String getLicenseInfo() {
        return getLastFourOfLicense();
    }

    /**
     * Computes the masked value and caches it in lastFour: "D1234567" gives pos 4 and "4567",
     * while null, blank or a value shorter than four characters, such as "AB1", gives "". A blank
     * cache is recomputed on every call, but a non-blank one is kept even if setLicenseInfo later
     * changes the number.
     */
    private String getLastFourOfLicense() {
        if (StringUtils.isBlank(lastFour)) {
            if (StringUtils.isBlank(licenseInfo) || licenseInfo.length() < 4) {
                lastFour = "";
            } else {
                int pos = licenseInfo.length() - 4;
                lastFour = licenseInfo.substring(pos);
            }
        }
        return lastFour;
    }

    public String getFullLicenseInfo() {
        return licenseInfo;
    }

    public void setLicenseInfo(String licenseInfo) {
        this.licenseInfo = licenseInfo;
    }

    public void setLicenseJurisdiction(String licenseJurisdiction) {
        this.licenseJurisdiction = licenseJurisdiction;
    }

    public String getLicenseJurisdiction() {
        return this.licenseJurisdiction;
    }

    public boolean isAuthenticated() {
        return isAuthenticated;
    }

    public void setAuthenticated(boolean isAuthenticated) {
        this.isAuthenticated = isAuthenticated;
    }

    public String getIdAsString() {
        return Integer.toString(this.getId());
    }

    public String getTagIdAsString() {
        return Integer.toString(this.getTagId());
    }

    public long getScannedDate() {
        return scannedDate;
    }

    public void setScannedDate(long scannedDate) {
        this.scannedDate = scannedDate;
    }

    public void setLastLogin(long lastLogin) {
        this.lastLogin = lastLogin;
    }

    public long getLastLogin() {
        return this.lastLogin;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(final String externalId) {
        this.externalId = externalId;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    /**
     * Fills this profile from the cursor's current row, so the cursor must already be positioned
     * on a row. Most columns are read straight through getColumnIndex. License jurisdiction and
     * email are optional and skipped when their index is -1, while external id uses
     * getColumnIndexOrThrow, so a cursor without that column throws IllegalArgumentException.
     * lastFour is not reset here.
     */
    public void from(Cursor cursor, Context context) {
        setId(cursor.getInt(cursor.getColumnIndex(DriverProfile.Columns.COL_DRIVER_ID)));
        setPin(cursor.getString(cursor.getColumnIndex(DriverProfile.Columns.COL_PIN)));
        setFirstName(cursor.getString(cursor.getColumnIndex(DriverProfile.Columns.COL_FIRST_NAME)));
        setLastName(cursor.getString(cursor.getColumnIndex(DriverProfile.Columns.COL_LAST_NAME)));
        setRuleset(cursor.getString(cursor.getColumnIndex(DriverProfile.Columns.COL_RULESET)));
        setHomeTimeZone(cursor.getString(cursor.getColumnIndex(DriverProfile.Columns.COL_HOME_TIME_ZONE)));
        setLicenseInfo(cursor.getString(cursor.getColumnIndex(DriverProfile.Columns.COL_LICENSE_INFO)));
        // Codes other than 1 and 2 map to NOT_LOGGED_IN.
        setLoggedIn(cursor.getInt(cursor.getColumnIndex(DriverProfile.Columns.COL_LOGIN_STATUS)));
        // Any non-zero value counts as authenticated, which matches the 1 or 0 that
        // getContentValues writes.
        setAuthenticated(cursor.getInt(cursor.getColumnIndex(DriverProfile.Columns.COL_IS_AUTHENTICATED)) != 0);
        setTagId(cursor.getInt(cursor.getColumnIndex(DriverProfile.Columns.COL_TAG_ID)));
        setShiftStartTime(cursor.getString(cursor.getColumnIndex(DriverProfile.Columns.COL_SHIFT_START_TIME)));
        // Home terminal fields are decoded from the same row by HomeTerminal.fromCursor.
        setHomeTerminal(HomeTerminal.fromCursor(cursor));
        setLastLogin(cursor.getLong(cursor.getColumnIndex(DriverProfile.Columns.COL_LAST_LOGIN)));

        int jndIndex = cursor.getColumnIndex(DriverProfile.Columns.COL_LICENSE_JURD);
        if (jndIndex != -1) {
            setLicenseJurisdiction(cursor.getString(jndIndex));
        }
        setCarrierName(cursor.getString(cursor.getColumnIndex(DriverProfile.Columns.COL_CARRIER_NAME)));
        setCarrierId(cursor.getString(cursor.getColumnIndex(DriverProfile.Columns.COL_CARRIER_ID)));

        // An empty carrier name is replaced with the organization's customer name, and the carrier
        // id with getDotNumber() as a decimal string, so 1234567 becomes "1234567"; if no
        // organization profile is returned, both fields keep the row's values. This runs after the
        // carrier columns are read, otherwise those reads would overwrite the fallback.
        if (carrierName.isEmpty()) {
            DeviceProfileManager manager = new DeviceProfileManager(context);
            OrganizationProfile organizationProfile = manager.getOrganizationProfile();
            if (organizationProfile != null) {
                carrierName = organizationProfile.getCustomerName();
                carrierId = Integer.toString(organizationProfile.getDotNumber());
            }
        }

        setExternalId(cursor.getString(cursor.getColumnIndexOrThrow(DriverProfile.Columns.COL_EXTERNAL_ID)));

        int emailIndex = cursor.getColumnIndex(DriverProfile.Columns.COL_EMAIL_ID);

        if (emailIndex != -1) {
            setEmailId(cursor.getString(emailIndex));
        } else {
            // A missing email column leaves emailId as it was and only logs a warning.
            Log.w(TAG, "emailId Column Index is -1..Wrong shell version is installed");
        }
    }

    /**
     * Builds the column values for an insert or update. The full license number is written rather
     * than the masked one, so a round trip through from() keeps it. scannedDate is not written.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(DriverProfile.Columns.COL_DRIVER_ID, getId());
        values.put(DriverProfile.Columns.COL_PIN, getPin());
        values.put(DriverProfile.Columns.COL_FIRST_NAME, getFirstName());
        values.put(DriverProfile.Columns.COL_LAST_NAME, getLastName());
        values.put(DriverProfile.Columns.COL_CARRIER_NAME, getCarrierName());
        values.put(DriverProfile.Columns.COL_CARRIER_ID, getCarrierId());
        values.put(DriverProfile.Columns.COL_RULESET, getRuleset());
        values.put(DriverProfile.Columns.COL_HOME_TIME_ZONE, getHomeTimeZone());
        values.put(DriverProfile.Columns.COL_LICENSE_INFO, getFullLicenseInfo());
        values.put(DriverProfile.Columns.COL_LOGIN_STATUS, getLoginStatus().getValue());
        values.put(DriverProfile.Columns.COL_IS_AUTHENTICATED, isAuthenticated() ? 1 : 0);
        values.put(DriverProfile.Columns.COL_TAG_ID, getTagId());
        values.put(DriverProfile.Columns.COL_EXTERNAL_ID, getExternalId());
        values.put(DriverProfile.Columns.COL_EMAIL_ID, getEmailId());
        long currentTimeInLong = new Date().getTime();
        // A last login of 0 is treated as unset and replaced with the current time in epoch
        // milliseconds, so each written row carries a non-zero value while the field itself stays
        // 0.
        long lastLoginTime = getLastLogin() != 0 ? getLastLogin() : currentTimeInLong;
        values.put(DriverProfile.Columns.COL_LAST_LOGIN, lastLoginTime);

        values.put(DriverProfile.Columns.COL_SHIFT_START_TIME, getShiftStartTime());
        HomeTerminal homeTrm = getHomeTerminal();
        if (homeTrm != null) {
            // With no home terminal its columns are left out of the map, so an update leaves them
            // unchanged rather than clearing them.
            values.putAll(homeTrm.getContentValues());
        }
        // Written even when null, while from() skips this column when the cursor lacks it.
        values.put(DriverProfile.Columns.COL_LICENSE_JURD, licenseJurisdiction);

        return values;
    }

    /**
     * Same text as toString(); a first name "Abc" and last name "Def" give "Abc Def".
     */
    public String getFullName() {

        return String.format("%s %s", firstName, lastName);
    }

    @Override
    public String toString() {
        return firstName + " " + lastName;
    }

    /**
     * Needs a non-empty first name, because substring(0, 1) throws StringIndexOutOfBoundsException
     * on "", the field's default; "Abc" and "Def" give "A. Def".
     */
    public String getFirstInitialLastName() {
        String fnInitial = this.getFirstName().substring(0, 1);
        return fnInitial + ". " + this.getLastName();
    }

    /**
     * Needs a non-empty last name for the same reason; "Abc" and "Def" give "Abc D.".
     */
    public String getFirstNameLastInitial() {
        String lnInitial = this.getLastName().substring(0, 1);
        return this.getFirstName() + " " + lnInitial + ".";
    }
}
