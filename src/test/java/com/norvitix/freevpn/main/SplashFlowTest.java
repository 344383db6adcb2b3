/*
 * Follows the splash path from a cold launch. On first open it goes through privacy consent, the
 * guide and the purchase page to home. On later opens it shows the launch ad unless the user is
 * VIP. When the saved minimum version is above the app's, only the upgrade dialog shows. Two tests
 * cover the IP lookup behind the splash, one with both lookups failing and one with answers
 * arriving after the loader's wait, counting callback results. The last test drives IapActivity
 * directly with a paid answer.
 */
package com.norvitix.freevpn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.free.ads.mix.NativeIntAd;
import com.free.allconnect.ConnectManager;
import com.free.allconnect.listener.ActionCallback;
import com.free.allconnect.service.IpInfoLoader;
import com.free.base.AppConfig;
import com.free.base.gdpr.PrivacyActivity;
import com.free.base.guide.GuideActivity;
import com.norvitix.freevpn.AppHost;
import com.norvitix.freevpn.iap.IapActivity;
import com.norvitix.freevpn.iap.PremiumChecker;
import com.sun.net.httpserver.HttpServer;

import localserver.LocalWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true); // animations advance one frame per step of pass()
    }

    /**
     * Advances time in 100 ms idles so each paused frame and each task posted in between gets its
     * turn. For example, pass(3000) runs 30 steps, and a value that is not a multiple of 100
     * rounds up: pass(150) runs two.
     */
    private static void pass(long millis) {
        for (long t = 0; t < millis; t += 100) {
            AppHost.idle(100);
        }
    }

    @Test
    public void firstOpenGoesThroughPrivacyGuideAndUnpaidPurchaseToHome() {
        AppHost.launch();
        pass(3000);
        assertTrue(AppHost.current() instanceof PrivacyActivity);
        assertEquals("DE", AppConfig.getUserCountry()); // from the local server's lookup

        AppHost.tap("btnAccept");
        pass(500);
        assertTrue(AppHost.current() instanceof GuideActivity);
        ((ViewPager) AppHost.find("viewPager")).setCurrentItem(2);
        pass(500);
        // On the last guide page the skip link is gone, leaving btnGo as the way forward.
        assertEquals(View.GONE, AppHost.current().findViewById(com.norvitix.freevpn.R.id.tvSkip).getVisibility());
        AppHost.tap("btnGo");
        // Leaving the guide clears the first-open flag, so a later launch skips consent and the
        // guide.
        assertFalse(GuideActivity.isFirstOpen());
        assertTrue(AppHost.current() instanceof IapActivity);
        // The key_from extra records that the purchase page was entered from the guide; the
        // home-entry value is checked in the last test.
        assertEquals("billing_iap_page_enter_from_guide", AppHost.current().getIntent().getStringExtra("key_from"));

        AppHost.tap("btn_iap_subscribe");
        pass(500);
        // The billing client answers USER_CANCELED with no purchases on the main looper, so after
        // the idle the user is still not premium and the page stays open.
        assertFalse(PremiumChecker.isPremium());
        assertTrue(AppHost.current() instanceof IapActivity);
        AppHost.tap("btn_iap_close");
        pass(1000);
        assertTrue(AppHost.current() instanceof MainActivity);
        AppHost.find("bottom_button");
    }

    @Test
    public void laterOpenShowsTheReadyLaunchAdAndPremiumGoesStraightHome() {
        // Clearing first open and presetting the country lets the splash skip consent and the
        // guide.
        GuideActivity.setFirstOpen(false);
        AppConfig.saveUserCountry("DE");
        AppHost.launch();
        pass(1500);
        // On this second kind of open, the splash hands over to the NativeIntAd screen within 1.5
        // s.
        assertTrue(AppHost.current() instanceof NativeIntAd);
        assertEquals("vpn_qidong", AppHost.current().getIntent().getStringExtra("ad_place_id"));

        // The same launch made as a VIP user skips the ad and lands on MainActivity.
        ConnectManager.getInstance().setVip(true);
        AppHost.launch();
        pass(1500);
        assertTrue(AppHost.current() instanceof MainActivity);
    }

    @Test
    public void belowTheMinimumVersionOnlyTheForceUpgradeDialogShows() {
        // Integer.MAX_VALUE puts the saved minimum above the app's version code.
        AppConfig.saveMinVersion(Integer.MAX_VALUE);
        Activity splash = AppHost.launch();
        pass(3000);
        // After three seconds the splash neither moves on nor finishes; the btnUpgrade lookup
        // checks that the upgrade dialog's button is present.
        assertTrue(AppHost.current() instanceof SplashActivity);
        assertFalse(splash.isFinishing());
        AppHost.find("btnUpgrade");
    }

    /** With both lookups failing, the loader's failure answer still saves a country and the splash moves on. */
    @Test
    public void failedLookupsEndTheWait() throws Exception {
        Field server = AppHost.class.getDeclaredField("webServer"); // started once, so launch keeps the redirect below
        server.setAccessible(true);
        if (server.get(null) == null) {
            server.set(null, LocalWebServer.start());
        }
        // Saved so the finally block can restore the redirect for later tests.
        String redirect = System.getProperty("okgo.redirect");
        System.setProperty("okgo.redirect", "http://127.0.0.1:9"); // nothing listens there
        try {
            AppHost.launch();
            // Polls up to 100 rounds of a 30 ms real sleep plus a 100 ms looper idle, since the
            // failing requests complete off the main looper; it stops as soon as a country is
            // saved.
            for (int i = 0; i < 100 && TextUtils.isEmpty(AppConfig.getUserCountry()); i++) {
                Thread.sleep(30);
                AppHost.idle(100);
            }
            // With no lookup answer, the saved country falls back to the device locale's country.
            assertEquals(Locale.getDefault().getCountry(), AppConfig.getUserCountry());
            // No IP info bean is stored when both lookups fail.
            assertNull(AppConfig.getLastIpInfoBean());
            pass(1000);
            assertTrue(AppHost.current() instanceof PrivacyActivity);
        } finally {
            System.setProperty("okgo.redirect", redirect);
        }
    }

    /** Both lookups answer only after the loader's 10 s wait: the late answer gives no second result. */
    @Test
    public void lookupsAnsweringAfterTheWaitGiveOneResult() throws Exception {
        // The latch holds every request inside the handler until the test releases it, so answers
        // arrive only after the loader's timeout.
        CountDownLatch hold = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back below to build the redirect.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = "{\"country\":\"DE\",\"countryCode\":\"DE\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        slow.start();
        // Defaults to an empty string so the restore in finally always has a non-null value, which
        // System.setProperty requires.
        String redirect = System.getProperty("okgo.redirect", "");
        System.setProperty("okgo.redirect", "http://127.0.0.1:" + slow.getAddress().getPort());
        try {
            // A one-element array lets the anonymous callback change a count the test can read.
            // Both outcomes add to the same counter, so any second result would show up as 2.
            int[] results = new int[1];
            IpInfoLoader loader = new IpInfoLoader();
            loader.setCallback(new ActionCallback() {
                @Override
                public void onConfirm() {
                    results[0]++;
                }

                @Override
                public void onCancel() {
                    results[0]++;
                }
            });
            loader.loadIpInfo();
            // Idling the main looper for 11 s of virtual time passes the loader's 10 s wait while
            // the requests are still held, so exactly one result has been delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            assertEquals(1, results[0]);
            // Releasing the latch lets the held requests answer now.
            hold.countDown();
            // Polls until either saved bean appears, at most 100 rounds of a 30 ms sleep and a
            // main-looper idle.
            for (int i = 0; i < 100 && AppConfig.getLastIpInfoBean() == null && AppConfig.getLastIpApiBean() == null; i++) {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("DE", AppConfig.getCountry()); // a late answer is still saved
            // Still 1: the late answer was saved but did not call the callback a second time.
            assertEquals(1, results[0]);
        } finally {
            // Counting down again frees the server threads if an assertion failed before the
            // release; countDown on a latch already at zero does nothing.
            hold.countDown();
            System.setProperty("okgo.redirect", redirect);
            // stop(0) closes the server without waiting for open exchanges to finish.
            slow.stop(0);
        }
    }

    @Test
    public void paidAnswerMakesVipAndClosingFromHomeOpensNothing() {
        // Started through its intent action, with key_from marking the page as entered from home.
        IapActivity iap = (IapActivity) AppHost.start(new Intent("com.norvitix.freevpn.IabAction")
                .putExtra("key_from", "billing_iap_page_enter_from_home"));
        // Calls the purchase listener directly with OK and one product id, as a successful
        // purchase would.
        iap.onPurchasesUpdated(BillingClient.BillingResponseCode.OK, Collections.singletonList("premium_monthly"));
        assertTrue(PremiumChecker.isPremium());
        assertTrue(iap.isFinishing());
        // Closing a page entered from home starts no further activity, unlike the guide path,
        // which went on to MainActivity.
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }
}
