/*
 * Computes the SHA-1 fingerprint of an installed app's signing certificate: the package manager
 * supplies the raw certificate, which is parsed as X.509, re-encoded, hashed and printed as
 * colon-separated uppercase hex.
 */
package com.talnemex.orionextservicelib.customsvc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class AppCertUtils {
    /**
     * Returns SHA1 value of a certificate of app signing key.
     * @param packageName package name of app for which to calculate sha1 fingerprint
     */
    public static String getAppCertificateSHA1Fingerprint(Context ctx, String packageName) throws PackageManager.NameNotFoundException, CertificateException, IOException, NoSuchAlgorithmException {
        PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
                packageName, PackageManager.GET_SIGNATURES);
        // Only the first signature is used; any further signatures are not part of the result.
        byte[] certRaw = packageInfo.signatures[0].toByteArray();

        X509Certificate cert;
        try (InputStream in = new ByteArrayInputStream(certRaw)) {
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            cert = (X509Certificate) cf.generateCertificate(in);
        }

        MessageDigest md = MessageDigest.getInstance("SHA1");
        byte[] digestRaw = md.digest(cert.getEncoded());
        return byte2HexFormatted(digestRaw);
    }


    /**
     * Each byte becomes two hex digits joined by colons, so a 20-byte SHA-1 digest gives 59
     * characters and an empty array gives an empty string.
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder sb = new StringBuilder(arr.length * 3);
        for (int i = 0; i < arr.length; i++) {
            // toHexString sign-extends negative bytes: byte -1 gives "ffffffff", which is cut to
            // its last two characters "ff", while byte 10 gives "a", which is padded to "0a".
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1)
                h = "0" + h;
            if (l > 2)
                h = h.substring(l - 2, l);
            sb.append(h.toUpperCase());
            if (i < (arr.length - 1))
                sb.append(':');
        }
        return sb.toString();
    }
}
