/*
 * Checks three things: that Robolectric starts the manifest's App, that the first start recorded
 * the bundled server config in Preferences, and that launching opens the splash screen, which
 * shows the app's name.
 */
package com.norvitix.freevpn.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.free.base.helper.util.Preferences;
import com.norvitix.freevpn.AppHost;
import com.norvitix.freevpn.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsFromTheManifestAndTheSplashOpens() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // App.onCreate stored the bundled server config on the first start
        assertFalse(Preferences.getInstance().getBoolean("pref_config_first_init_key_6", true));
        // The load source must name the local bundle, since no download has happened yet.
        assertEquals("data_load_from_local", Preferences.getInstance().getString("load_source"));

        // AppHost.launch returns the started activity, so the first screen must be SplashActivity.
        assertTrue(AppHost.launch() instanceof SplashActivity);
        assertTrue(AppHost.screenText().contains("Free VPN"));
    }
}
