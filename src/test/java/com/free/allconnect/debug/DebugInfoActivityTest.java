/*
 * Drives the debug screen and checks that each control writes where the rest of the program reads:
 * the log-window preference, AppConfig's test-ads flag and country, and the fixed-IP address and
 * flag. The screen is reached by its action within the app's own package. The second test stores a
 * saved IP lookup under pref_last_ip_info_key_3 and expects the screen to print its JSON pairs
 * whole, each tab-indented, with commas inside values kept.
 */
package com.free.allconnect.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.free.allconnect.ConnectManager;
import com.free.base.AppConfig;
import com.free.base.helper.util.Preferences;
import com.norvitix.freevpn.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugInfoActivityTest {

    @Test
    public void switchesAndFieldsWriteWhatTheProgramReads() {
        AppHost.launch();
        // setPackage limits resolution of the action to this app's activities.
        Intent intent = new Intent("com.free.allconnect.DEBUG_INFO").setPackage(AppHost.app().getPackageName());
        assertTrue(AppHost.start(intent) instanceof DebugInfoActivity);
        AppHost.tap("enableLogWinSwitch");
        AppHost.tap("enableLoadTestAds");
        ((EditText) AppHost.find("etUserCountry")).setText("JP");
        assertTrue(Preferences.getInstance().getBoolean("key_enable_show_log_window"));
        assertTrue(AppConfig.isLoadTestAds());
        assertEquals("JP", AppConfig.getCountry());

        ((EditText) AppHost.find("etFixIP")).setText("10.8.0");
        AppHost.tap("enableFixIP"); // no valid address stored: the flag stays off
        assertFalse(Preferences.getInstance().getBoolean("key_enable_fix_ip"));
        ((EditText) AppHost.find("etFixIP")).setText("10.8.0.9");
        AppHost.tap("enableFixIP");
        AppHost.tap("enableFixIP");
        assertEquals("10.8.0.9", Preferences.getInstance().getString("key_fix_ip"));
        assertTrue(Preferences.getInstance().getBoolean("key_enable_fix_ip"));
        assertNull(ConnectManager.getInstance().getCurrentServer()); // none chosen yet: nothing to fix
    }

    @Test
    public void theLastLookupIsShownWithItsValuesWhole() {
        AppHost.launch();
        AppHost.settle(); // the start's own lookup is saved first
        // Overwrites the lookup the start saved, so the screen shows this value and not the local
        // server's answer.
        Preferences.getInstance().put("pref_last_ip_info_key_3", "{\"city\":\"Amsterdam, NH\",\"loc\":\"52.3676,4.9041\"}");
        AppHost.start(new Intent("com.free.allconnect.DEBUG_INFO").setPackage(AppHost.app().getPackageName()));
        String text = AppHost.screenText();
        // A comma inside "Amsterdam, NH" and inside the coordinates must survive; passing text as
        // the message prints the whole screen on failure.
        assertTrue(text, text.contains("IpInfo = { \t\"city\":\"Amsterdam, NH\", \t\"loc\":\"52.3676,4.9041\" }"));
    }
}
