package com.norvitix.freevpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.free.ads.AdCacheManager;
import com.free.ads.bean.ContentAdsBean;
import com.free.ads.bean.ContentAdsConfig;
import com.free.allconnect.ConnectManager;
import com.free.allconnect.event.ConnectionFailedEvent;
import com.free.base.AppConfig;
import com.free.base.guide.GuideActivity;
import com.free.base.helper.util.Preferences;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.strongswan.android.logic.VpnStateService;

import java.util.Collections;

/**
 * Runs of issue 4: connect and disconnect from the home screen. A connect attempt waits for the
 * server data, whose load stops at the licence check (SignatureHasher); what lies past it is
 * driven by the engine stand-ins' state reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectRuns {

    /** Tap connect: VPN consent (2000) granted, then the attempt waits on the stopped data load. */
    @Test
    public void connect() {
        home();
        AppHost.tap("bottom_button");
        AppHost.idle(12000);
        AppHost.show("connect_waits_at_check");
        reportConnected("connect");
        AppHost.tap("tvBackToHome");
        closeAd();
        AppHost.show("connect_home_connected");
    }

    /** Connected, tap the button: AdConfirmDialog, OK stops the engines, then the ad and the report. */
    @Test
    public void disconnect() {
        home();
        AppHost.tap("bottom_button");
        reportConnected("disconnect");
        AppHost.tap("tvBackToHome");
        closeAd();
        AppHost.tap("bottom_button");
        AppHost.show("disconnect_dialog");
        AppHost.tap("action_ok_btn");
        AppHost.idle(300);
        AppHost.show("disconnect_ad");
        closeAd();
        System.out.println("engines: " + org.strongswan.android.logic.CharonVpnService.RECORD + " " + de.blinkt.openvpn.core.OpenVPNService.RECORD);
        AppHost.show("disconnect_home");
    }

    /** An auth error, then the failure event: ConnectFailedActivity; retry answers 30000 and connects again. */
    @Test
    public void connectFailed() {
        home();
        AppHost.tap("bottom_button");
        VpnStateService.report(VpnStateService.State.CONNECTING, VpnStateService.ErrorState.AUTH_FAILED);
        AppHost.idle(100);
        AppHost.show("failed_auth_error");
        // what AllConnectService posts when an attempt of its own ends without a connection
        EventBus.getDefault().post(new ConnectionFailedEvent());
        AppHost.follow();
        AppHost.show("failed_page");
        AppHost.tap("btn_connect_failed_retry");
        AppHost.show("failed_retry");
    }

    /** A user in a blocked country: the avoid dialog; OK closes the home screen. */
    @Test
    public void blockedCountry() {
        // the country the debug screen's test-country setting gives
        AppConfig.saveUserCountryTest("CN");
        home();
        AppHost.tap("bottom_button");
        AppHost.show("blocked_dialog");
        AppHost.tap("action_ok_btn");
        AppHost.show("blocked_after_ok");
        AppConfig.saveUserCountryTest("");
    }

    /** Content ads config with app_status 2 (as a server load stores it): ShiftUpdateDialog. */
    @Test
    public void forceUpdate() {
        ContentAdsBean ad = new ContentAdsBean();
        ad.setTitle("Sample VPN Pro");
        ad.setDesc("This version is paused: get the new app.");
        ad.setPackageName("com.example.newvpn");
        ContentAdsConfig config = new ContentAdsConfig();
        config.setAppStatus(2);
        config.setAdsList(Collections.singletonList(ad));
        AdCacheManager.getInstance().setContentAdsConfig(config);
        home();
        AppHost.tap("bottom_button");
        AppHost.show("force_update_dialog");
        config.setAppStatus(0);
        AdCacheManager.getInstance().setContentAdsConfig(config);
    }

    /** Long press with the debug pref on: LoggerActivity with the OpenVPN and IKEv2 logs. */
    @Test
    public void logWindow() {
        Preferences.getInstance().putBoolean("key_enable_show_log_window", true);
        home();
        AppHost.tap("bottom_button");
        VpnStateService.report(VpnStateService.State.CONNECTING, VpnStateService.ErrorState.NO_ERROR);
        de.blinkt.openvpn.core.VpnStatus.updateStateString("WAIT", "stand-in engine", 0,
                de.blinkt.openvpn.core.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        AppHost.idle(100);
        AppHost.longPress("bottom_button");
        AppHost.show("log_openvpn");
        AppHost.tapText("IKEv2");
        AppHost.idle(500);
        AppHost.show("log_ike");
        Preferences.getInstance().putBoolean("key_enable_show_log_window", false);
    }

    /** Tapping a mode saves it; while connected it asks to disconnect first. */
    @Test
    public void modeChoice() {
        home();
        AppHost.tapText("OpenVPN UDP");
        System.out.println("saved mode: " + ConnectManager.getInstance().getConnectMode());
        AppHost.show("mode_udp_saved");
        AppHost.tap("bottom_button");
        de.blinkt.openvpn.core.VpnStatus.updateStateString("CONNECTED", "", 0, de.blinkt.openvpn.core.ConnectionStatus.LEVEL_CONNECTED);
        AppHost.idle(100);
        closeAd();
        AppHost.tap("tvBackToHome");
        closeAd();
        AppHost.tapText("IKEv2");
        System.out.println("mode still: " + ConnectManager.getInstance().getConnectMode());
        AppHost.show("mode_while_connected");
        AppHost.tap("action_cancel_btn");
        ConnectManager.getInstance().saveConnectMode("AUTO");
    }

    /** Launch after the first-run screens were passed once (as the guide sets it), close the splash ad. */
    static void home() {
        GuideActivity.setFirstOpen(false);
        // a server picked earlier in the server list (its pick stores the current server so)
        ConnectManager.getInstance().setCurrentServer(ConnectManager.getInstance().getServers2().get(0));
        AppHost.launch();
        AppHost.idle(3000);
        closeAd();
        AppHost.show("home");
    }

    /** The IKEv2 engine stand-in reports CONNECTING, then CONNECTED; shows each screen after. */
    static void reportConnected(String run) {
        VpnStateService.report(VpnStateService.State.CONNECTING, VpnStateService.ErrorState.NO_ERROR);
        AppHost.idle(100);
        AppHost.show(run + "_connecting");
        VpnStateService.report(VpnStateService.State.CONNECTED, VpnStateService.ErrorState.NO_ERROR);
        AppHost.idle(100);
        printNotification();
        AppHost.show(run + "_connected_ad");
        closeAd();
        AppHost.show(run + "_report");
    }

    static void printNotification() {
        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /** Closes a full-screen ad the way a user does, by its close or skip button (after its countdown). */
    public static void closeAd() {
        if (AppHost.current() instanceof com.free.ads.mix.NativeIntAd) {
            AppHost.idle(6000);
        }
        for (String id : new String[]{"ad_native_close", "ad_native_circle_progress_view", "ad_native_skip"}) {
            if (AppHost.current() instanceof com.free.ads.mix.NativeIntAd) {
                try {
                    AppHost.tap(id);
                } catch (AssertionError notShown) {
                    // this layout has another button
                }
            }
        }
    }
}
