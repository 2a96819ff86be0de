/*
 * Checks how CustomOrionExtSvcLocator picks a component from provisioning's (package, certificate
 * fingerprint) pairs. One package is installed through Robolectric's package manager, with one
 * exported service that carries an API level in its metadata and one signing certificate. The
 * locator is then asked with different fingerprints. A matching or wildcard entry yields the
 * component together with the metadata level; a wrong fingerprint or an unlisted package yields
 * null.
 */
package com.talnemex.orionextservicelib.customsvc;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import kotlin.Pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A custom OrionExtService is used only when provisioning authorizes its package and signer. */
@RunWith(RobolectricTestRunner.class)
public class CustomOrionExtSvcLocatorTest {
    /** A self-signed certificate (CN=ext) and its SHA-1 fingerprint as openssl prints it. */
    private static final String CERT = "MIIBcjCCARegAwIBAgIURym0WiJr9anxVM/B+7OFh4s48KYwCgYIKoZIzj0EAwIwDjEMMAoGA1UEAwwDZXh0MB4XDTI2MTIxNzA3MDYyNVoXDTM2MTIxNDA3MDYyNVowDjEMMAoGA1UEAwwDZXh0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEfBzujcvzru0VcLYU9xXhPDzmLalE1Z8qhUxpA07r8RibZaulU0Pfe0uZoGueWNJQmgj3xmeLEQcJKLqIu2vLXaNTMFEwHQYDVR0OBBYEFOzOtB4rA2QyocFHBNFk2zTLAdTJMB8GA1UdIwQYMBaAFOzOtB4rA2QyocFHBNFk2zTLAdTJMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDSQAwRgIhAJtkzhwOEBoHKlwAQdimy1mWC3WVN++39+8gHp0S9gKPAiEA07OMGqzh9R0mV0l7wFF/fVKS7hC0P9CkDiQahXGKQtI=";
    private static final String CERT_SHA1 = "D6:D4:B3:FF:61:56:0D:E5:E5:BB:52:1D:6A:61:C5:B8:31:3C:74:22";
    private static final ComponentName EXT = new ComponentName("com.example.ext", "com.example.ext.StatusBarService");

    @Test
    public void choosesTheServiceOfAnAuthorizedPackageSignedByTheAuthorizedCertificate() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is exported and declares CustomOrionExtServiceApiLevel 3 in metaData; the
        // locator returns that 3 as the second value of its pair.
        ServiceInfo service = new ServiceInfo();
        service.packageName = EXT.getPackageName();
        service.name = EXT.getClassName();
        service.exported = true;
        service.metaData = new Bundle();
        service.metaData.putInt("CustomOrionExtServiceApiLevel", 3);
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = EXT.getPackageName();
        pkg.services = new ServiceInfo[]{service};
        // The signature holds the decoded bytes of CERT. CERT_SHA1 has to be the SHA-1 fingerprint
        // of exactly these bytes, written as colon-separated uppercase hex, for the first lookup
        // to match.
        pkg.signatures = new Signature[]{new Signature(Base64.decode(CERT, Base64.DEFAULT))};
        shadowOf(app.getPackageManager()).installPackage(pkg);

        assertEquals(new Pair<>(EXT, 3), locate(app, CERT_SHA1));
        // A well-formed fingerprint that belongs to no installed signer is rejected, so the
        // locator compares against the actual signature, not just the format.
        assertNull(locate(app, "00:11:22:33:44:55:66:77:88:99:AA:BB:CC:DD:EE:FF:00:11:22:33"));
        // "*", empty or no certificate accepts any signer
        assertEquals(new Pair<>(EXT, 3), locate(app, "*"));
        assertEquals(new Pair<>(EXT, 3), locate(app, null));
        // a package provisioning does not name is never used
        assertNull(CustomOrionExtSvcLocator.INSTANCE.getCustomOrionExtSvcComponent(app, List.of(new Pair<>("com.other", "*"))));
    }

    /**
     * Asks the locator with a single provisioning entry: EXT's package and the given fingerprint,
     * which may be null.
     */
    private static Pair<ComponentName, Integer> locate(Application app, String certificate) {
        return CustomOrionExtSvcLocator.INSTANCE.getCustomOrionExtSvcComponent(app, List.of(new Pair<>(EXT.getPackageName(), certificate)));
    }
}
