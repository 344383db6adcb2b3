package com.norvitix.freevpn.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.free.allconnect.ConnectManager;
import com.free.allconnect.event.ConnectionFailedEvent;
import com.norvitix.freevpn.AppHost;
import com.norvitix.freevpn.main.ConnectFailedActivity;
import com.norvitix.freevpn.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.strongswan.android.logic.VpnStateService;

import com.free.base.guide.GuideActivity;

@RunWith(RobolectricTestRunner.class)
public class ConnectFragmentTest {

    @Before
    public void home() {
        GuideActivity.setFirstOpen(false);
        ConnectManager.getInstance().setCurrentServer(ConnectManager.getInstance().getServers2().get(0));
        AppHost.launch();
        AppHost.idle(3000);
        while (!(AppHost.current() instanceof MainActivity)) {
            AppHost.idle(6000);
            AppHost.tap("ad_native_circle_progress_view");
        }
    }

    @After
    public void reset() {
        VpnStateService.report(VpnStateService.State.DISABLED, VpnStateService.ErrorState.NO_ERROR);
        ConnectManager.getInstance().saveConnectMode("AUTO");
        AppHost.idle(100);
    }

    @Test
    public void connectWaitsBehindTheCheckAndEngineReportsDriveTheButton() {
        AppHost.tap("bottom_button");
        assertTrue(AppHost.screenText().contains("Loading"));
        VpnStateService.report(VpnStateService.State.CONNECTING, VpnStateService.ErrorState.PEER_AUTH_FAILED);
        AppHost.idle(100);
        assertTrue(AppHost.screenText().contains("Connecting"));
        VpnStateService.report(VpnStateService.State.CONNECTED, VpnStateService.ErrorState.NO_ERROR);
        AppHost.idle(100);
        assertTrue(ConnectManager.getInstance().isConnected());
    }

    @Test
    public void failureEventOpensTheFailedPageAndRetryConnectsAgain() {
        AppHost.tap("bottom_button");
        EventBus.getDefault().post(new ConnectionFailedEvent());
        AppHost.follow();
        assertTrue(AppHost.current() instanceof ConnectFailedActivity);
        AppHost.tap("btn_connect_failed_retry");
        assertTrue(AppHost.current() instanceof MainActivity);
        assertTrue(AppHost.screenText().contains("Loading"));
    }

    @Test
    public void tappingAModeSavesIt() {
        AppHost.tapText("OpenVPN UDP");
        assertEquals("UDP", ConnectManager.getInstance().getConnectMode());
    }
}
