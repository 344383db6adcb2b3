/*
 * Covers choosing which apps go through the VPN. A fake installed package is listed, picked and
 * confirmed; the screen returns RESULT_OK and saves the package in the allow list. The private
 * VpnConfigManager.applyAllowedApps is then called by reflection on a new VpnProfile to check that
 * the list becomes the profile's allowed apps. Reopening the screen and tapping the remember
 * switch turns allow-all back on.
 */
package com.norvitix.freevpn.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.free.base.AppConfig;
import com.norvitix.freevpn.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import de.blinkt.openvpn.VpnProfile;
import vpn.VpnConfigManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelectProxyActivityTest {

    @Test
    public void chosenAppGoesIntoTheVpnProfileAndRememberOffAllowsAllApps() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.mail";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        // Registering the package with the shadow package manager gives the list a row to pick.
        shadowOf(AppHost.app().getPackageManager()).installPackage(info);
        AppConfig.clearAllowAppList();
        // The screen opens with an empty allow list and allow-all on.
        AppConfig.saveAllowAllApps(true);
        AppHost.launchAfterFirstRun();

        Activity screen = AppHost.start(new Intent(AppHost.app(), SelectProxyActivity.class));
        AppHost.idle(1000);
        ((RecyclerView) AppHost.find("rv_install_list")).findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.tap("btn_confirm");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The list is stored as package names each followed by a comma, so one chosen app gives
        // "com.example.mail,".
        assertEquals("com.example.mail,", AppConfig.getAllowAppList());
        // the profile that AllConnectService starts lets only the chosen apps (and this one) through
        VpnProfile profile = new VpnProfile();
        Method apply = VpnConfigManager.class.getDeclaredMethod("applyAllowedApps", VpnProfile.class);
        apply.setAccessible(true);
        apply.invoke(null, profile);
        // False means the list is applied as allowed apps rather than as apps kept out of the VPN,
        // and this app's own package is added alongside the chosen one.
        assertFalse(profile.mAllowedAppsVpnAreDisallowed);
        assertTrue(profile.mAllowedAppsVpn.contains("com.example.mail"));
        assertTrue(profile.mAllowedAppsVpn.contains(AppHost.app().getPackageName()));

        AppHost.start(new Intent(AppHost.app(), SelectProxyActivity.class));
        AppHost.idle(1000);
        // On a second visit, the remember switch sets allow-all again.
        AppHost.tap("switch_remember");
        assertTrue(AppConfig.isAllowAllApps());
    }
}
