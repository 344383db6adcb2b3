/*
 * Drives the home screen's connect button through IKEv2 engine state reports and checks what the
 * screen shows and which pages open. Every test starts from MainActivity with the first server
 * chosen, reached by launching and tapping past any ad. Every test ends by reporting DISABLED and
 * putting the mode back to AUTO. Helpers report a state and idle for 100 ms, connect and return
 * home through the report page, and check the report's action and key_is_m extra.
 * CharonVpnService.RECORD shows which engine commands were issued.
 */
package com.norvitix.freevpn.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.free.ads.AdCacheManager;
import com.free.ads.bean.ContentAdsBean;
import com.free.ads.bean.ContentAdsConfig;
import com.free.allconnect.ConnectManager;
import com.free.allconnect.dialog.ShiftUpdateDialog;
import com.free.allconnect.event.ConnectionFailedEvent;
import com.free.allconnect.logger.LoggerActivity;
import com.free.allconnect.service.AllConnectService;
import com.free.allconnect.service.AllStateService;
import com.free.base.AppConfig;
import com.free.base.helper.util.Preferences;
import com.norvitix.freevpn.AppHost;
import com.norvitix.freevpn.dialog.AdConfirmDialog;
import com.norvitix.freevpn.main.ConnectFailedActivity;
import com.norvitix.freevpn.main.ConnectReportActivity;
import com.norvitix.freevpn.main.MainActivity;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.VpnStateService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.free.base.guide.GuideActivity;

@RunWith(RobolectricTestRunner.class)
public class ConnectFragmentTest {

    @Before
    public void home() {
        // With first open off, the launch skips consent and the guide and heads for home.
        GuideActivity.setFirstOpen(false);
        ConnectManager.getInstance().setCurrentServer(ConnectManager.getInstance().getServers().get(0));
        AppHost.launch();
        AppHost.idle(3000);
        // An ad screen may sit in front of home; each pass waits 6 s and taps the ad's circle
        // progress view, repeating until MainActivity is current.
        while (!(AppHost.current() instanceof MainActivity)) {
            AppHost.idle(6000);
            AppHost.tap("ad_native_circle_progress_view");
        }
    }

    @After
    public void reset() {
        // Reported with NO_ERROR so the next test starts disconnected.
        VpnStateService.report(VpnStateService.State.DISABLED, VpnStateService.ErrorState.NO_ERROR);
        ConnectManager.getInstance().saveConnectMode("AUTO");
        AppHost.idle(100);
    }

    @Test
    public void connectWaitsBehindTheCheckAndEngineReportsDriveTheButton() {
        AppHost.tap("bottom_button");
        // The tap does not connect at once: the button shows Loading while a check runs first.
        assertTrue(AppHost.screenText().contains("Loading"));
        // An error state travels with CONNECTING here, yet the screen shows Connecting, so the
        // label follows the state, not the error.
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
        // A failure event on the default EventBus, with no engine report, is enough to open the
        // failed page.
        EventBus.getDefault().post(new ConnectionFailedEvent());
        AppHost.follow();
        assertTrue(AppHost.current() instanceof ConnectFailedActivity);
        AppHost.tap("btn_connect_failed_retry");
        assertTrue(AppHost.current() instanceof MainActivity);
        // Retry goes back to home and starts the same Loading step as a fresh tap.
        assertTrue(AppHost.screenText().contains("Loading"));
    }

    @Test
    public void tappingAModeSavesIt() {
        // The OpenVPN UDP entry is saved under the short mode name UDP.
        AppHost.tapText("OpenVPN UDP");
        assertEquals("UDP", ConnectManager.getInstance().getConnectMode());
    }

    @Test
    public void connectedReportFollowsTheAdAndDisconnectStopsTheEngine() {
        connectAndGoBackHome();
        // Clearing after the connect leaves only the commands caused by the disconnect to compare.
        CharonVpnService.RECORD.clear();
        AppHost.tap("bottom_button");
        // Disconnecting a live connection first asks through AdConfirmDialog; only its OK goes on
        // to stop the engine.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AdConfirmDialog);
        AppHost.tap("action_ok_btn");
        AppHost.idle(300);
        // After the 300 ms idle, the record holds exactly one stop command and nothing else.
        assertEquals(Collections.singletonList("stop"), CharonVpnService.RECORD);
        assertFalse(ConnectManager.getInstance().isConnected());
    }

    @Test
    public void aConnectStartedRightAfterADelayedStopIsNotStopped() {
        AppHost.tap("bottom_button");
        report(VpnStateService.State.CONNECTING);
        AppHost.tap("bottom_button"); // stop while connecting: the engines stop 500 ms later
        CharonVpnService.RECORD.clear();
        // A new IKEv2 start issued inside that 500 ms window; at 600 ms, past the window, the
        // empty record shows the pending stop did not hit the new connection.
        AllConnectService.startServiceWithAction(new Bundle(), "IKEv2");
        AppHost.follow();
        AppHost.idle(600);
        assertEquals(Collections.emptyList(), CharonVpnService.RECORD);
    }

    @Test
    public void aDropReportedRightBeforeAReconnectStillReachesTheListeners() {
        // The OpenVPN status feed reports a connection first, so the listener below starts from
        // CONNECTED.
        VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED);
        AppHost.idle(100);
        AllStateService states = AppHost.service(AllStateService.class);
        List<AllStateService.ConnectState> seen = new ArrayList<>();
        // The listener records the service's state at each callback, so the list shows each change
        // it was told about, in order.
        states.addStateListener(() -> seen.add(states.getConnectState()));
        // the engine drops and reconnects before the main looper runs
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        VpnStatus.updateStateString("RECONNECTING", "", 0, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        AppHost.idle(100);
        // The drop is not lost even though the reconnect was reported before the looper ran:
        // DISABLED arrives, then CONNECTING.
        assertEquals(Arrays.asList(AllStateService.ConnectState.DISABLED, AllStateService.ConnectState.CONNECTING), seen);
    }

    @Test
    public void backToHomeBringsTheOneHomeToTheFrontAndAFailureOpensOnePage() {
        connectAndGoBackHome();
        // Back to home reuses the existing MainActivity instead of stacking a second one, and the
        // report page is gone.
        assertEquals(1, count(MainActivity.class));
        assertFalse(AppHost.activities().stream().anyMatch(ConnectReportActivity.class::isInstance));
        EventBus.getDefault().post(new ConnectionFailedEvent());
        AppHost.follow();
        // One failure event opens exactly one failed page, even after the connect and return.
        assertEquals(1, count(ConnectFailedActivity.class));
    }

    @Test
    public void withoutAdsAllowedTheReportOpensAtOnce() {
        AppHost.tap("bottom_button");
        report(VpnStateService.State.CONNECTING);
        // the ads' paid flag, as a purchase stores it
        Preferences.getInstance().putBoolean("is_vip", true);
        report(VpnStateService.State.CONNECTED);
        assertReport("action_start", true);
    }

    @Test
    public void aBlockedCountryGetsTheAvoidDialogAndOkClosesTheApp() {
        // With the user country saved as CN, the connect check refuses and shows the Service not
        // available dialog.
        AppConfig.saveUserCountryTest("CN");
        AppHost.tap("bottom_button");
        assertTrue(AppHost.screenText().contains("Service not available"));
        MainActivity main = (MainActivity) AppHost.current();
        AppHost.tap("action_ok_btn");
        // OK on that dialog closes the app, so the home activity is destroyed, not merely hidden.
        assertTrue(main.isDestroyed());
    }

    @Test
    public void appStatus2ShowsTheUpdateDialogInsteadOfConnecting() {
        // An ads config with app status paused and one listed app package; with it, the connect
        // tap shows ShiftUpdateDialog and never reaches Loading.
        ContentAdsBean ad = new ContentAdsBean();
        ad.setPackageName("com.example.newvpn");
        ContentAdsConfig config = new ContentAdsConfig();
        config.setAppStatus(ContentAdsConfig.APP_STATUS_PAUSED);
        config.setAdsList(Collections.singletonList(ad));
        AdCacheManager.getInstance().setContentAdsConfig(config);
        AppHost.tap("bottom_button");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShiftUpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppHost.screenText().contains("Loading"));
    }

    @Test
    public void longPressOpensTheLogWindowOnlyWithThePref() {
        // Without the log-window pref, a long press opens nothing and home stays in front.
        AppHost.longPress("bottom_button");
        assertTrue(AppHost.current() instanceof MainActivity);
        Preferences.getInstance().putBoolean("key_enable_show_log_window", true);
        AppHost.longPress("bottom_button");
        assertTrue(AppHost.current() instanceof LoggerActivity);
        AppHost.tapText("IKEv2");
        // The IKEv2 tab is the logger pager's page at index 1.
        assertEquals(1, ((ViewPager) AppHost.find("logger_pager")).getCurrentItem());
    }

    /** Connect; the report follows the ad; "Back to home" from it. */
    private static void connectAndGoBackHome() {
        AppHost.tap("bottom_button");
        report(VpnStateService.State.CONNECTING);
        report(VpnStateService.State.CONNECTED);
        // the "vpn_conn" ad here is the interstitial stand-in, which closes on the next looper turn
        assertReport("action_start", false);
        AppHost.tap("tvBackToHome");
        AppHost.closeAds();
    }

    /**
     * Counts the activities of one class among those AppHost tracks.
     */
    private static long count(Class<?> cls) {
        return AppHost.activities().stream().filter(cls::isInstance).count();
    }

    /**
     * Each report is followed by a 100 ms idle so posted state changes reach the UI before the
     * next step.
     */
    private static void report(VpnStateService.State state) {
        VpnStateService.report(state, VpnStateService.ErrorState.NO_ERROR);
        AppHost.idle(100);
    }

    /** noAdShown: no ad was shown before the report. */
    private static void assertReport(String action, boolean noAdShown) {
        assertTrue(AppHost.current() instanceof ConnectReportActivity);
        assertEquals(action, AppHost.current().getIntent().getAction());
        // The default is the opposite of the expected value, so a missing key_is_m extra fails the
        // check instead of passing by chance.
        assertEquals(noAdShown, AppHost.current().getIntent().getBooleanExtra("key_is_m", !noAdShown));
    }
}
