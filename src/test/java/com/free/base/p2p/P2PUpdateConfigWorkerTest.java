/*
 * Checks the peer-to-peer app list. Before any update, P2PConfig returns the five packages from
 * its asset. One worker run replaces them with the list the local server serves, and a second run
 * within the caching period fails. Applying the allowed apps to a VPN profile then marks that list
 * as disallowed.
 */
package com.free.base.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;

import com.alibaba.fastjson.JSON;
import com.free.base.helper.util.Preferences;
import com.norvitix.freevpn.AppHost;

import de.blinkt.openvpn.VpnProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import localserver.LocalWebServer;
import vpn.VpnConfigManager;

@RunWith(RobolectricTestRunner.class)
public class P2PUpdateConfigWorkerTest {

    @Test
    public void serverListIsStoredOnceADayAndTheVpnLeavesItsAppsOut() throws Exception {
        AppHost.launch();
        AppHost.settle();
        // Removing the stored list and its cache time makes the next read fall back to the asset
        // and lets the first run fetch.
        Preferences.getInstance().remove("key_p2p_pkgs");
        Preferences.getInstance().remove("key_p2p_cache_time");
        List<String> asset = P2PConfig.getP2pPackages();
        // Reads the same file the local server answers with, so the expected list follows that
        // file.
        List<String> served = JSON.parseArray(new String(Files.readAllBytes(
                new File(LocalWebServer.DATA, "config.sample-app.example/p2p.json").toPath()), "UTF-8"), String.class);
        assertEquals(5, asset.size());

        assertEquals(WorkInfo.State.SUCCEEDED, AppHost.runWork(P2PUpdateConfigWorker.class).getState());
        assertEquals(served, P2PConfig.getP2pPackages());
        // within a day the worker does not ask again
        assertEquals(WorkInfo.State.FAILED, AppHost.runWork(P2PUpdateConfigWorker.class).getState());

        // the VPN profile keeps the p2p apps out of the tunnel (buildProfile needs the hidden open_readme)
        VpnProfile profile = new VpnProfile();
        // applyAllowedApps is private and static, as the null receiver shows, so reflection calls
        // it directly.
        Method apply = VpnConfigManager.class.getDeclaredMethod("applyAllowedApps", VpnProfile.class);
        apply.setAccessible(true);
        apply.invoke(null, profile);
        assertTrue(profile.mAllowedAppsVpnAreDisallowed);
        assertTrue(profile.mAllowedAppsVpn.containsAll(served));
    }
}
