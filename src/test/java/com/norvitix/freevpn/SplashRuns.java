package com.norvitix.freevpn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    /** Lets time pass in steps, so that animations (paused choreographer: one frame per step) advance with it. */
    static void pass(long millis) {
        for (long t = 0; t < millis; t += 100) {
            AppHost.idle(100);
        }
    }

    /** The text of a toast (its own view). */
    static String toastText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(toastText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** First open: splash, privacy (accept), guide (swipe to the last page, Go), purchase (unpaid, close), home. */
    @Test
    public void firstOpen() {
        ShadowChoreographer.setPaused(true);
        AppHost.launch();
        AppHost.show("splash");
        pass(3000);
        System.out.println("[country] " + AppConfig.getUserCountry());
        AppHost.show("privacy");
        AppHost.tap("btnAccept");
        pass(500);
        AppHost.show("guide_1");
        ViewPager pager = (ViewPager) AppHost.find("viewPager");
        for (int page = 1; page <= 2; page++) {
            pager.setCurrentItem(page); // what a swipe to the next page does
            pass(1000);
            AppHost.show("guide_" + (page + 1));
        }
        AppHost.tap("btnGo");
        AppHost.show("purchase");
        AppHost.tap("btn_iap_subscribe");
        pass(500);
        System.out.println("[toast] " + toastText(ShadowToast.getLatestToast().getView()));
        AppHost.show("purchase_unpaid");
        AppHost.tap("btn_iap_close");
        pass(1000);
        AppHost.show("home");
    }

    /** A first open left through Skip, then the app opened again: splash, launch ad, home. */
    @Test
    public void secondOpen() {
        ShadowChoreographer.setPaused(true); // the splash animation and the ad countdown advance only as time passes
        AppHost.launch();
        pass(3000);
        AppHost.tap("btnAccept");
        AppHost.tap("tvSkip");
        AppHost.show("purchase_after_skip");
        AppHost.tap("btn_iap_close");
        pass(1000);
        AppHost.back();
        AppHost.launch();
        AppHost.show("splash_again");
        pass(1500);
        AppHost.show("launch_ad");
        pass(5000);
        AppHost.show("launch_ad_ready");
        AppHost.tap("ad_native_skip");
        AppHost.show("home_again");
    }

    /** A minimum version above the app's (as the server config saves it): the force-upgrade dialog. */
    @Test
    public void belowMinVersion() {
        ShadowChoreographer.setPaused(true);
        AppConfig.saveMinVersion(Integer.MAX_VALUE);
        AppHost.launch();
        pass(3000);
        AppHost.show("force_upgrade");
        AppHost.tap("btnUpgrade"); // opens the store page (no store app here)
        AppHost.show("force_upgrade_after_tap");
    }
}
