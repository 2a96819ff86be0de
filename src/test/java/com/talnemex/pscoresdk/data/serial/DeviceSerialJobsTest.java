/*
 * Checks that DeviceSerialClient reports Unknown while the registered serial provider has no
 * value, and Available once it has one. A fresh client still returns the serial after the
 * provider's value is cleared, so the serial is kept beyond the first client instance. The second
 * test overrides the ro.serialno system property through Robolectric and expects
 * DeviceSerialManager to return it.
 */
package com.talnemex.pscoresdk.data.serial;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.talnemex.pscore.DeviceSerialProviderStandIn;
import com.talnemex.pscoreromsdk.rom.manager.DeviceSerialManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** The device serial, from the system properties or from PS Core's device serial provider, kept once found. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSerialJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void serialComesFromPsCoreUntilKnoxGivesItAndIsKept() {
        DeviceSerialProviderStandIn provider = DeviceSerialProviderStandIn.register(app);
        DeviceSerialClient client = new DeviceSerialClient(app);
        assertEquals(DeviceSerialClient.DeviceSerial.Unknown.INSTANCE, client.getDeviceSerial());
        // Once the provider holds a serial, the same client must return it as Available on its
        // next call.
        provider.knoxSerial = "R58M10001";
        assertEquals(new DeviceSerialClient.DeviceSerial.Available("R58M10001"), client.getDeviceSerial());
        provider.knoxSerial = null;
        // The provider no longer has the value, so only the serial kept from the earlier read can
        // produce this result.
        assertEquals("R58M10001", new DeviceSerialClient(app).getDeviceSerial().getValue());
    }

    @Test
    public void romManagerReadsTheSerialFromTheSystemProperties() {
        ShadowSystemProperties.override("ro.serialno", "RF8N20002");
        assertEquals("RF8N20002", new DeviceSerialManager(app).getDeviceSerial());
    }
}
