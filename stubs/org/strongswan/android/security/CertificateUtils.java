// Stand-in for strongSwan: the one-time certificate import; no certificates are bundled, so nothing is imported.
package org.strongswan.android.security;

public class CertificateUtils {

    public static void importNewCertificate() {
    }
}
