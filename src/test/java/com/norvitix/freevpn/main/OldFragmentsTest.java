/*
 * Hosts older home-screen fragments in AppHost.FragmentHost and drives them through clicks and
 * engine reports. One test picks the second entry of the connect-mode list, checks that IKEv2 is
 * both saved and shown, then confirms that a connected report opens ConnectReportActivity. The
 * other test checks the connection-test result, the feedback mail intent, the server-location
 * title and the IP info page. Mode and engine state are put back at the end of each test.
 */
package com.norvitix.freevpn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.free.allconnect.ConnectManager;
import com.free.allconnect.event.ConnectionEvent;
import com.free.allconnect.location.IpInfoActivity;
import com.free.allconnect.service.AllStateService;
import com.norvitix.freevpn.AppHost;
import com.norvitix.freevpn.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

import de.blinkt.openvpn.core.ConnectionStatus;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldFragmentsTest {

    @Test
    public void modeChoiceIsSavedAndAConnectOpensTheReport() {
        ConnectManager.getInstance().setConnectState(AllStateService.ConnectState.DISABLED);
        ConnectManager.getInstance().setConnectingVpn(false);
        AppHost.launchAfterFirstRun();
        AppHost.chooseServer();
        // A null prepare result makes Robolectric's VpnService shadow treat VPN permission as
        // already granted, so connecting opens no consent screen.
        ShadowVpnService.setPrepareResult(null);
        AppHost.start(AppHost.FragmentHost.intent(ConnectModeFragment.class, ConnectFragment.class));
        AppHost.tap("tv_mode_switch_btn");
        ((ViewGroup) AppHost.find("ll_mode_list")).getChildAt(1).findViewById(R.id.tvTitle).performClick();
        AppHost.follow();
        assertEquals("IKEv2", ConnectManager.getInstance().getConnectMode());
        assertEquals("IKEv2", ((TextView) AppHost.find("tv_mode_name")).getText().toString());

        AppHost.engineReports(ConnectionStatus.LEVEL_CONNECTED);
        assertTrue(AppHost.current() instanceof ConnectReportActivity);
        // Puts the saved mode back to AUTO, the same value the connect fragment tests reset to.
        ConnectManager.getInstance().saveConnectMode("AUTO");
        AppHost.engineReports(ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    @Test
    public void infoFragmentsTestTheLinkShowTheServerIpAndSendFeedback() {
        ConnectManager.getInstance().setConnectState(AllStateService.ConnectState.DISABLED);
        AppHost.launchAfterFirstRun();
        AppHost.chooseServer();
        // Four fragments share one host screen, so each find below reaches the view of whichever
        // fragment owns that id.
        AppHost.start(AppHost.FragmentHost.intent(WhatsIPFragment.class, NetworkSpeedFragment.class, TestConnectionFragment.class, ContactUsFragment.class));
        AppHost.tap("tv_check_btn");
        TextView result = (TextView) AppHost.find("tv_check_title");
        // Polls up to 50 times at 100 ms, about five seconds in all, because the check completes
        // asynchronously and its title starts with "Connected" only on success.
        for (int i = 0; i < 50 && !result.getText().toString().startsWith("Connected"); i++) {
            AppHost.idle(100);
        }
        assertTrue(result.getText().toString().startsWith("Connected"));

        // Emptying the started-activity queue makes the next one read the feedback intent;
        // ACTION_SENDTO is the mail-compose action.
        while (shadowOf(AppHost.app()).getNextStartedActivity() != null) {
            // drop what the start left
        }
        AppHost.find("tv_feedback_btn").performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(AppHost.app()).getNextStartedActivity().getAction());

        AppHost.engineReports(ConnectionStatus.LEVEL_CONNECTED);
        // Once the engine reports a connection, the location title carries the chosen server's
        // country, expected here to be Germany.
        assertTrue(((TextView) AppHost.find("tv_location_title")).getText().toString().contains("Germany"));
        // a further state event while still connected leaves one server line
        EventBus.getDefault().post(new ConnectionEvent(AllStateService.ConnectState.CONNECTED));
        String title = ((TextView) AppHost.find("tv_location_title")).getText().toString();
        // Equal first and last positions mean "Server location" appears once; if it were missing,
        // both would be -1 and the assertion would also hold.
        assertEquals(title.indexOf("Server location"), title.lastIndexOf("Server location"));
        AppHost.tap("tv_location_btn");
        assertTrue(AppHost.current() instanceof IpInfoActivity);
        assertEquals("127.0.0.2", AppHost.current().getIntent().getStringExtra("key_server_ip"));
        AppHost.engineReports(ConnectionStatus.LEVEL_NOTCONNECTED);
    }
}
