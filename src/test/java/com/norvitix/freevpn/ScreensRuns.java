package com.norvitix.freevpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RatingBar;

import com.free.allconnect.R;
import com.free.allconnect.ui.ConnectActivity;
import com.free.base.AppConfig;
import com.free.base.guide.GuideActivity;
import com.free.base.helper.util.Preferences;
import com.norvitix.freevpn.main.MainActivity;
import com.norvitix.freevpn.util.IpInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

/** Runs of the settings, about, debug info, FAQ, rating and IP info screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensRuns {

    /** Home screen -> Settings: switches, About, change consent, privacy policy. */
    @Test
    public void settings() {
        home();
        AppHost.tap("btn_main_settings");
        AppHost.show("settings");
        AppHost.tap("connect_vpn_starts_btn");
        AppHost.tap("switchVideoAdsMute");
        System.out.println("saved: key_connect_when_start=" + Preferences.getInstance().getBoolean("key_connect_when_start")
                + " video ads muted (read by the ads)=" + AppConfig.isVideoAdsMuted());
        AppHost.show("settings-switched");
        AppHost.tap("tv_about_us");
        AppHost.show("about");
        AppHost.back();
        AppHost.tap("btnChangeConsent");
        AppHost.show("change-consent");
        AppHost.back();
        AppHost.tap("btnPrivacyPolicy"); // the browser: the host prints the intent it has no activity for
        AppHost.show("settings-back");
    }

    /** Settings: three taps on the title + the test code -> debug info; its switches and fields. */
    @Test
    public void debugInfo() {
        home();
        AppHost.tap("btn_main_settings");
        openDebugInfo();
        AppHost.show("debug-info");
        AppHost.tap("enableLogWinSwitch");
        AppHost.tap("enableAdsDebugSwitch");
        AppHost.tap("enableLoadTestAds");
        type("etUserCountry", "JP");
        type("etShowMsgInterval", "45");
        type("etFixIP", "127.0.0.9");
        AppHost.tap("enableFixIP");
        AppHost.tap("btnClearLastConnectMode");
        AppHost.tap("btnForceUpdateAdsConfig");
        AppHost.idle(3000);
        AppHost.show("debug-info-set");
        System.out.println("read by the program: log window=" + Preferences.getInstance().getBoolean("key_enable_show_log_window")
                + " ads debug toast=" + Preferences.getInstance().getBoolean("key_show_debug_toast_6")
                + " test ads=" + AppConfig.isLoadTestAds() + " country=" + AppConfig.getCountry2()
                + " msg interval=" + AppConfig.getShowMsgInterval()
                + " fixed IP=" + Preferences.getInstance().getBoolean("key_enable_fix_ip") + " " + Preferences.getInstance().getString("key_fix_ip"));
    }

    /** Home screen -> FAQ; a question opens its answer. */
    @Test
    public void faq() {
        home();
        AppHost.tap("btn_main_faq");
        AppHost.show("faq");
        ExpandableListView list = (ExpandableListView) AppHost.find("faq_list_view");
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        AppHost.idle(500);
        AppHost.show("faq-answer");
    }

    /**
     * The rating card and dialog of ConnectActivity (the server list is one): a 3-star rating takes the
     * feedback path, 5 stars the store. Nothing in the program calls ConnectActivity's showFragment /
     * showDialog, so the run calls them on the shown ConnectActivity.
     */
    @Test
    public void rating() throws Exception {
        home();
        AppHost.tap("btn_main_servers");
        ConnectActivity servers = (ConnectActivity) AppHost.current();
        call(servers, "showFragment", android.R.id.content, 0);
        AppHost.idle(1500);
        AppHost.show("rate-card");
        rate(3);
        AppHost.show("rate-card-rated");
        call(servers, "showDialog", true);
        AppHost.idle(1500);
        AppHost.show("rate-dialog");
        rate(5);
        AppHost.idle(1500);
        AppHost.show("rate-dialog-rated");
    }

    /** IP info of the device's address and of a server's (IpInfoUtils), refresh, the map WebView. */
    @Test
    public void ipInfo() throws Exception {
        home();
        IpInfoUtils.showLocalIpInfo(AppHost.current());
        AppHost.follow();
        waitForLookup();
        AppHost.show("ip-info");
        System.out.println("map: " + shadowOf((WebView) AppHost.find("webView")).getLastLoadedUrl());
        shadowOf(AppHost.current()).clickMenuItem(R.id.refresh);
        waitForLookup();
        AppHost.show("ip-info-refreshed");
        AppHost.back();
        IpInfoUtils.showServerIpInfo(AppHost.current(), "10.8.0.1");
        AppHost.follow();
        waitForLookup();
        AppHost.show("ip-info-server");
    }

    /** A returning user (consent given, guide seen) starts the app and closes the splash ad. */
    static void home() {
        GuideActivity.setFirstOpen(false);
        AppHost.launch();
        AppHost.idle(10000);
        // the splash ad (its layout is picked at random), closed as a user does
        String[] closers = {"ad_native_close", "ad_native_skip", "ad_native_circle_progress_view", "ad_native_call_to_action"};
        for (int i = 0; i < closers.length && !(AppHost.current() instanceof MainActivity); i++) {
            try {
                AppHost.tap(closers[i]);
            } catch (AssertionError notInThisLayout) {
                // try the next one
            }
        }
        AppHost.show("home");
    }

    static void openDebugInfo() {
        for (int i = 0; i < 3; i++) {
            AppHost.tap("tvTitle");
        }
        AppHost.show("test-code");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        firstEditText(dialog.getWindow().getDecorView()).setText("961234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.follow();
    }

    static void type(String idName, String text) {
        ((EditText) AppHost.find(idName)).setText(text);
        AppHost.follow();
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A user's rating on the shown rating bar (the bar reports it as from the user). */
    private static void rate(int stars) {
        RatingBar bar = (RatingBar) AppHost.find("rate_bar");
        bar.setRating(stars);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
        AppHost.follow();
    }

    private static void call(Activity activity, String name, Object... args) throws Exception {
        for (Method method : ConnectActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                method.invoke(activity, args);
            }
        }
        AppHost.follow();
    }

    /** The lookups go to the local server on other threads; their answers come back on the main looper. */
    private static void waitForLookup() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            AppHost.idle(100);
        }
    }
}
