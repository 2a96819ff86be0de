/*
 * Robolectric tests that fill the shell provider's tables with ContentValues rows and check what
 * DriverProfileManager and AppToShellUtils read from them or write to them. The first test parses
 * a logged-in driver, round-trips it through a MatrixCursor, then removes its row. The second
 * registers an app once with the shell absent and once with it present.
 */
package com.dorrora.twenty20.sdk.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.database.MatrixCursor;

import com.dorrora.twenty20.sdk.deviceprofile.DeviceProfileManager;
import com.dorrora.twenty20.sdk.shell.AppRegistrationInfo;
import com.dorrora.twenty20.sdk.shell.AppToShellUtils;
import com.dorrora.twenty20.shell.ZonarShellProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Driver profiles read from the Zonar shell's provider, and the app's registration with the shell. */
@RunWith(RobolectricTestRunner.class)
public class DriverProfileManagerTest {
    /**
     * Column order matters: driver() pairs its arguments with these names by position.
     */
    private static final String[] DRIVER_COLUMNS = {"driver_id", "pin", "first_name", "last_name", "ruleset",
            "home_time_zone", "license_info", "login_status", "is_authenticated", "tag_id", "shift_start_time",
            "last_login", "carrier_name", "carrier_id", "external_id", "home_terminal_name", "home_terminal_address"};

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Needs at least 17 values, one per column, and ignores any extras. Long and Integer keep
     * their types and null becomes SQL NULL. Anything else is cast to String, so another type
     * throws ClassCastException.
     */
    private static ContentValues driver(Object... values) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < DRIVER_COLUMNS.length; i++) {
            if (values[i] == null) row.putNull(DRIVER_COLUMNS[i]);
            else if (values[i] instanceof Long) row.put(DRIVER_COLUMNS[i], (Long) values[i]);
            else if (values[i] instanceof Integer) row.put(DRIVER_COLUMNS[i], (Integer) values[i]);
            else row.put(DRIVER_COLUMNS[i], (String) values[i]);
        }
        return row;
    }

    @Test
    public void loggedInDriverIsParsedFromTheShellsDriverTable() {
        // No provider is registered yet, so the manager finds no driver rather than failing.
        assertNull(new DriverProfileManager(context).getLoggedInDrivers().getDriver());

        ZonarShellProviderStandIn shell = ZonarShellProviderStandIn.register(context, true);
        shell.rows("drivers").add(driver(7, "ab12", "Co", "Driver", "US", "America/Denver", "X99", 2, 1, 70, "",
                5L, "Acme", "9", "ext-7", null, null));
        shell.rows("drivers").add(driver(8, "cd34", "Ann", "Lee", "US", "America/Denver", "D1234567", 1, 1, 80, "06:00",
                6L, "", "", "ext-8", "Depot", "1 Main St"));
        ContentValues organization = new ContentValues();
        organization.put("customer_name", "Acme Freight");
        organization.put("dot_number", 123456);
        shell.rows("organization_profile").add(organization);

        DriverProfile driver = new DriverProfileManager(context).getLoggedInDrivers().getDriver();
        // Row 8 is the one picked: login_status 1 is read as AS_DRIVER, as the copy's status below
        // confirms.
        assertEquals(8, driver.getId());
        assertEquals("Ann", driver.getFirstName());
        assertEquals("ext-8", driver.getExternalId());
        // Carrier name and id come from organization_profile, not from the driver row's empty
        // carrier columns. dot_number 123456 comes back as the string "123456".
        assertEquals("Acme Freight", driver.getCarrierName());
        assertEquals("123456", driver.getCarrierId());
        // license_info D1234567 is expected to shrink to its last four characters, 4567.
        assertEquals("4567", driver.getLicenseInfo());
        assertEquals(new HomeTerminal("Depot", "1 Main St"), driver.getHomeTerminal());
        assertNull(driver.getEmailId());

        // What getContentValues writes, from() reads back as an equal profile.
        ContentValues values = driver.getContentValues();
        // Columns and row values both follow values.keySet(), so iterating the same set twice
        // keeps each value under its own column.
        MatrixCursor row = new MatrixCursor(values.keySet().toArray(new String[0]));
        row.addRow(values.keySet().stream().map(values::get).toArray());
        // A new cursor sits before its first row, and from() reads the current row.
        row.moveToFirst();
        DriverProfile copy = new DriverProfile();
        copy.from(row, context);
        row.close();
        assertEquals(driver, copy);
        assertEquals(DriverProfile.LoginStatus.AS_DRIVER, copy.getLoginStatus());

        // With only a co-driver logged in there is no driver.
        shell.rows("drivers").remove(1);
        assertNull(new DriverProfileManager(context).getLoggedInDrivers().getDriver());
    }

    @Test
    public void appRegistersWithTheShellOnlyWhenTheShellIsInstalled() {
        ZonarShellProviderStandIn shell = ZonarShellProviderStandIn.register(context, false);
        AppRegistrationInfo info = new AppRegistrationInfo.Builder("com.meltavel.loaddoc", "LoadDoc", 1570)
                .setIncludeOnHomeScreen(true)
                .build();
        AppToShellUtils.registerAppWithShell(context, info);
        assertEquals(0, shell.rows("apps").size());

        // Registering again replaces the shell with one that counts as installed. The same info
        // object is reused.
        shell = ZonarShellProviderStandIn.register(context, true);
        AppToShellUtils.registerAppWithShell(context, info);
        ContentValues row = shell.rows("apps").get(0);
        assertEquals("com.meltavel.loaddoc", row.getAsString(AppToShellUtils.COL_PACKAGE_NAME));
        assertEquals(1570, (int) row.getAsInteger(AppToShellUtils.COL_ZONAR_APP_ID));
        // Home screen order is expected to be 0 even though the builder asked for the app on the
        // home screen.
        assertEquals(0, (int) row.getAsInteger(AppToShellUtils.COL_HOME_SCREEN_ORDER));
        // registerAppWithShell is expected to set info's device app id, here 1 after the first
        // insert.
        assertEquals(1, info.getDeviceAppId());
    }
}
