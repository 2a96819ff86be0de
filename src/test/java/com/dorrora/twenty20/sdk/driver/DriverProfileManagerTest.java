package com.dorrora.twenty20.sdk.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.dorrora.twenty20.sdk.deviceprofile.DeviceProfileManager;
import com.dorrora.twenty20.sdk.shell.AppRegistrationInfo;
import com.dorrora.twenty20.sdk.shell.AppToShellUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Driver profiles read from the Zonar shell's provider, and the app's registration with the shell. */
@RunWith(RobolectricTestRunner.class)
public class DriverProfileManagerTest {
    /** Answers each path with the cursor set for it; keeps inserted rows. */
    public static class ShellProvider extends ContentProvider {
        final Map<String, MatrixCursor> tables = new HashMap<>();
        final List<ContentValues> inserted = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return tables.get(uri.getPath());
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            return ContentUris.withAppendedId(uri, 40 + inserted.size());
        }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static final String[] DRIVER_COLUMNS = {"driver_id", "pin", "first_name", "last_name", "ruleset",
            "home_time_zone", "license_info", "login_status", "is_authenticated", "tag_id", "shift_start_time",
            "last_login", "carrier_name", "carrier_id", "external_id", "home_terminal_name", "home_terminal_address"};

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void loggedInDriverIsParsedFromTheShellsDriverTable() {
        assertNull(new DriverProfileManager(context).getLoggedInDrivers().getDriver());

        ShellProvider shell = Robolectric.setupContentProvider(ShellProvider.class, DriverProfileManager.AUTHORITY);
        MatrixCursor drivers = new MatrixCursor(DRIVER_COLUMNS);
        drivers.addRow(new Object[]{7, "ab12", "Co", "Driver", "US", "America/Denver", "X99", 2, 1, 70, "",
                5L, "Acme", "9", "ext-7", null, null});
        drivers.addRow(new Object[]{8, "cd34", "Ann", "Lee", "US", "America/Denver", "D1234567", 1, 1, 80, "06:00",
                6L, "", "", "ext-8", "Depot", "1 Main St"});
        shell.tables.put("/drivers", drivers);
        MatrixCursor organization = new MatrixCursor(new String[]{"customer_name", "dot_number"});
        organization.addRow(new Object[]{"Acme Freight", 123456});
        shell.tables.put("/organization_profile", organization);

        DriverProfile driver = new DriverProfileManager(context).getLoggedInDrivers().getDriver();
        assertEquals(8, driver.getId());
        assertEquals("Ann", driver.getFirstName());
        assertEquals("ext-8", driver.getExternalId());
        assertEquals("Acme Freight", driver.getCarrierName());
        assertEquals("123456", driver.getCarrierId());
        assertEquals("4567", driver.getLicenseInfo());
        assertEquals(new HomeTerminal("Depot", "1 Main St"), driver.getHomeTerminal());
        assertNull(driver.getEmailId());

        // What getContentValues writes, from() reads back as an equal profile.
        ContentValues values = driver.getContentValues();
        MatrixCursor row = new MatrixCursor(values.keySet().toArray(new String[0]));
        row.addRow(values.keySet().stream().map(values::get).toArray());
        row.moveToFirst();
        DriverProfile copy = new DriverProfile();
        copy.from(row, context);
        row.close();
        assertEquals(driver, copy);
        assertEquals(DriverProfile.LoginStatus.AS_DRIVER, copy.getLoginStatus());

        // With only a co-driver logged in there is no driver.
        drivers = new MatrixCursor(DRIVER_COLUMNS);
        drivers.addRow(new Object[]{7, "ab12", "Co", "Driver", "US", "", "", 2, 1, 70, "", 5L, "Acme", "9", "ext-7", null, null});
        shell.tables.put("/drivers", drivers);
        assertNull(new DriverProfileManager(context).getLoggedInDrivers().getDriver());
    }

    @Test
    public void appRegistersWithTheShellOnlyWhenTheShellIsInstalled() {
        ShellProvider shell = Robolectric.setupContentProvider(ShellProvider.class, DriverProfileManager.AUTHORITY);
        AppRegistrationInfo info = new AppRegistrationInfo.Builder("com.meltavel.loaddoc", "LoadDoc", 1570)
                .setIncludeOnHomeScreen(true)
                .build();
        AppToShellUtils.registerAppWithShell(context, info);
        assertEquals(0, shell.inserted.size());

        ProviderInfo providerInfo = new ProviderInfo();
        providerInfo.packageName = "com.dorrora.twenty20.shell";
        providerInfo.name = ShellProvider.class.getName();
        providerInfo.authority = DriverProfileManager.AUTHORITY;
        shadowOf(context.getPackageManager()).addOrUpdateProvider(providerInfo);
        AppToShellUtils.registerAppWithShell(context, info);
        ContentValues row = shell.inserted.get(0);
        assertEquals("com.meltavel.loaddoc", row.getAsString(AppToShellUtils.COL_PACKAGE_NAME));
        assertEquals(1570, (int) row.getAsInteger(AppToShellUtils.COL_ZONAR_APP_ID));
        assertEquals(0, (int) row.getAsInteger(AppToShellUtils.COL_HOME_SCREEN_ORDER));
        assertEquals(41, info.getDeviceAppId());
    }
}
