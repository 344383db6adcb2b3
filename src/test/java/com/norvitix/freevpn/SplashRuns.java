package com.norvitix.freevpn;

import androidx.viewpager.widget.ViewPager;

import com.free.base.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** Runs of issue 3: splash, first-run flow (privacy, guide, purchase screen) and the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashRuns {

    /** First open: splash, privacy (accept), guide (swipe to the last page, Go), purchase (unpaid, close), home. */
    @Test
    public void firstOpen() {
        AppHost.launch();
        AppHost.show("splash");
        AppHost.idle(3000);
        System.out.println("[country] " + AppConfig.getUserCountry());
        AppHost.show("privacy");
        AppHost.tap("btnAccept");
        AppHost.show("guide_1");
        ViewPager pager = (ViewPager) AppHost.find("viewPager");
        for (int page = 1; page <= 2; page++) {
            pager.setCurrentItem(page); // what a swipe to the next page does
            AppHost.idle(1000);
            AppHost.show("guide_" + (page + 1));
        }
        AppHost.tap("btnGo");
        AppHost.show("purchase");
        AppHost.tap("btn_iap_subscribe");
        AppHost.idle(500);
        System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        AppHost.show("purchase_unpaid");
        AppHost.tap("btn_iap_close");
        AppHost.idle(3000);
        AppHost.show("home");
    }

    /** A first open left through Skip, then the app opened again: splash, launch ad, home. */
    @Test
    public void secondOpen() {
        ShadowChoreographer.setPaused(true); // the splash animation and the ad countdown advance only as time passes
        AppHost.launch();
        AppHost.idle(3000);
        AppHost.tap("btnAccept");
        AppHost.tap("tvSkip");
        AppHost.show("purchase_after_skip");
        AppHost.tap("btn_iap_close");
        AppHost.idle(3000);
        AppHost.back();
        AppHost.launch();
        AppHost.show("splash_again");
        AppHost.idle(1500);
        AppHost.show("launch_ad");
        AppHost.tap("ad_native_skip"); // still counting down: the ad stays
        AppHost.idle(5000);
        AppHost.tap("ad_native_skip");
        AppHost.idle(1000);
        AppHost.show("home_again");
    }

    /** A minimum version above the app's (as the server config saves it): the force-upgrade dialog. */
    @Test
    public void belowMinVersion() {
        AppConfig.saveMinVersion(Integer.MAX_VALUE);
        AppHost.launch();
        AppHost.idle(3000);
        AppHost.show("force_upgrade");
    }
}
