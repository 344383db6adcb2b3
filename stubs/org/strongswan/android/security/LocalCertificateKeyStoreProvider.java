// Stand-in for strongSwan: the security provider the app registers at start; it offers no key store here.
package org.strongswan.android.security;

import java.security.Provider;

public class LocalCertificateKeyStoreProvider extends Provider {

    @SuppressWarnings("deprecation")
    public LocalCertificateKeyStoreProvider() {
        // Registers no KeyStore type, unlike strongSwan's provider.
        super("LocalCertificateKeyStoreProvider", 1.0, "Stand-in for the strongSwan local certificate store");
    }
}
