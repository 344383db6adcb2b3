/*
 * Tests the network-change prompt in two states. When disconnected, its ignore button leads to the
 * home screen once the ad over it is closed. When connected, the prompt finishes as soon as it
 * starts. The final reset to DISABLED leaves the shared ConnectManager state as the test found it.
 */
package com.norvitix.freevpn.main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.free.allconnect.ConnectManager;
import com.free.allconnect.service.AllStateService;
import com.norvitix.freevpn.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NetworkChangeActivityTest {

    @Test
    public void ignoreOpensTheHomeScreenAndAConnectedVpnClosesThePrompt() {
        ConnectManager.getInstance().setConnectState(AllStateService.ConnectState.DISABLED);
        AppHost.launchAfterFirstRun();
        AppHost.start(new Intent(AppHost.app(), NetworkChangeActivity.class));
        AppHost.tap("tvNetworkChangedIgnore");
        // the vpn_msg ad shows over the home screen
        AppHost.closeAds();
        assertTrue(AppHost.current() instanceof MainActivity);

        // The same activity started again, now with the state CONNECTED, is expected to close
        // itself.
        ConnectManager.getInstance().setConnectState(AllStateService.ConnectState.CONNECTED);
        Activity prompt = AppHost.start(new Intent(AppHost.app(), NetworkChangeActivity.class));
        assertTrue(prompt.isFinishing());
        ConnectManager.getInstance().setConnectState(AllStateService.ConnectState.DISABLED);
    }
}
