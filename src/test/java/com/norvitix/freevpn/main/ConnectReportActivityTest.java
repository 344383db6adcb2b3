/*
 * Exercises the post-connect report screen. Opened while the VPN is disabled, it finishes at once.
 * After a reported connection, it shows the chosen server's host and a running duration. Its
 * rating button is expected to start AllStateService and close the report, and a premium location
 * row opens the server list. Each test reports LEVEL_NOTCONNECTED at the end to leave the engine
 * disconnected.
 */
package com.norvitix.freevpn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.free.allconnect.ConnectManager;
import com.free.allconnect.service.AllStateService;
import com.norvitix.freevpn.AppHost;
import com.norvitix.freevpn.config.ServerListTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.blinkt.openvpn.core.ConnectionStatus;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConnectReportActivityTest {

    @Test
    public void reportCountsTheConnectedTimeAndRatingRestartsTheStateService() {
        ConnectManager.getInstance().setConnectState(AllStateService.ConnectState.DISABLED);
        AppHost.launchAfterFirstRun();
        // With no connection, a plain start of the report is expected to finish it straight away.
        Activity closed = AppHost.start(new Intent(AppHost.app(), ConnectReportActivity.class));
        assertTrue(closed.isFinishing());

        AppHost.chooseServer();
        AppHost.engineReports(ConnectionStatus.LEVEL_CONNECTED);
        // Started through the activity's own start helper with action "action_start"; the idle
        // after it lets the timer tick and the screen settle.
        ConnectReportActivity.start(AppHost.app(), "action_start", true);
        AppHost.idle(2000);
        Activity report = AppHost.current();
        assertTrue(report instanceof ConnectReportActivity);
        assertEquals("127.0.0.2", ((TextView) AppHost.find("tvHost")).getText().toString());
        // After about two seconds of idle only the last seconds digit may vary, so the pattern
        // accepts 00:00:00 through 00:00:09.
        assertTrue(((TextView) AppHost.find("tvDuration")).getText().toString().matches("00:00:0\\d"));

        // Draining the shadow's started-service queue first means the next entry read after the
        // click is the one the click caused.
        while (shadowOf(AppHost.app()).getNextStartedService() != null) {
            // drop what the start left
        }
        AppHost.find("tvBackGivePraise").performClick();
        assertEquals(AllStateService.class.getName(), shadowOf(AppHost.app()).getNextStartedService().getComponent().getClassName());
        assertTrue(report.isFinishing());
        AppHost.engineReports(ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    @Test
    public void premiumLocationOnTheReportOpensTheServerList() {
        AppHost.launchAfterFirstRun();
        AppHost.chooseServer();
        // Making the current server the VIP server and enabling VIP sync gives the report the
        // premium location row that the tap below targets.
        ConnectManager.getInstance().setCurrentVipServer(ConnectManager.getInstance().getCurrentServer());
        ConnectManager.getInstance().setVipSyncEnabled(true);
        AppHost.engineReports(ConnectionStatus.LEVEL_CONNECTED);
        ConnectReportActivity.start(AppHost.app(), "action_start", true);
        AppHost.idle(2000);
        AppHost.tap("tvVitalVpnCountry");
        assertTrue(AppHost.current() instanceof ServerListTabActivity);
        AppHost.engineReports(ConnectionStatus.LEVEL_NOTCONNECTED);
    }
}
