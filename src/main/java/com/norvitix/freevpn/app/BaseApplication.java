/*
 * Shared application base that, on each start, stores remote config and audience URLs in
 * ConnectManager and AdCacheManager, and imports a certificate until a preference flag records
 * that the import was done.
 */
package com.norvitix.freevpn.app;

import android.os.Build;

import com.free.allconnect.ConnectManager;
import com.free.ads.AdCacheManager;
import com.free.base.helper.util.Preferences;

import java.security.Security;

import org.strongswan.android.security.CertificateUtils;
import org.strongswan.android.security.LocalCertificateKeyStoreProvider;

public abstract class BaseApplication extends com.free.base.BaseApplication {

    static {
        // Registering the key store provider in the static initializer makes it available as soon
        // as the class loads, before any onCreate runs.
        Security.addProvider(new LocalCertificateKeyStoreProvider());
    }

    @Override public void onCreate() {
        super.onCreate();

        ConnectManager.getInstance().saveGithubInitUrl(
                "https://raw.githubusercontent.com/sample-org/sample-repo/master/images/hotspot_ALL.png");
        ConnectManager.getInstance().saveGithubAeUrl(
                "https://raw.githubusercontent.com/sample-org/sample-repo/master/images/hotspot_AE.png");
        ConnectManager.getInstance().saveGithubIrUrl(
                "https://raw.githubusercontent.com/sample-org/sample-repo/master/images/hotspot_IR.png");
        AdCacheManager.getInstance().setAudienceServerUrlBackup(
                "https://raw.githubusercontent.com/sample-org/sample-repo/master/conf/hotspotads%d.json");

        // plain http below API 21
        String audienceUrl = "http://api.sample-host.example/open.php?v=";
        // On API 21 and above the https form replaces the http default. The chosen string goes to
        // the ad audience server and, below, to ConnectManager as its API init URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            audienceUrl = "https://api.sample-host.example/open.php?v=";
            AdCacheManager.getInstance().setAudienceServerUrl(audienceUrl);
        } else {
            AdCacheManager.getInstance().setAudienceServerUrl(audienceUrl);
        }
        ConnectManager.getInstance().saveApiInitUrl(audienceUrl);

        // The flag is written only after importNewCertificate returns, so an exception leaves it
        // unset and the import is tried again on the next start.
        if (!Preferences.getInstance().getBoolean("has_import_cer_new", false)) {
            CertificateUtils.importNewCertificate();
            Preferences.getInstance().putBoolean("has_import_cer_new", true);
        }
    }
}
