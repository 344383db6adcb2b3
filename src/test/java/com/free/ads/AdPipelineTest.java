/*
 * Robolectric tests of the ad cache singleton and its loaders. AppHost launches the app, lets time
 * pass, taps views and starts pages. Each test first calls clear on the places it uses, because
 * AdCacheManager keeps its state from one test to the next. The tests cover: the splash ad and its
 * style rotation, newest-ad versus weighted selection, expiry and the reload after a show, source
 * fallback and failure reporting, the connect interstitial's close callback, the content and
 * family pages built from the bundled server config, and the forced config refresh.
 */
package com.free.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.free.ads.activity.FamilyProductActivity;
import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobIntAd;
import com.free.ads.bean.AdmobUnifiedAdvanceAd;
import com.free.ads.bean.ContentAdsBean;
import com.free.ads.bean.FamilyAdsConfig;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.config.AdSourcesBean;
import com.free.ads.content.ContentIntAd;
import com.free.ads.event.LoadAdsFailedEvent;
import com.free.ads.listener.AdClickCallback;
import com.free.ads.listener.AdLoadListener;
import com.free.ads.mix.NativeIntAd;
import com.free.ads.service.AdIntentService;
import com.free.ads.setup.AdsConfigCache;
import com.free.allconnect.bean.InitResponse;
import com.free.base.AppConfig;
import com.free.base.guide.GuideActivity;
import com.free.base.helper.util.Preferences;
import com.free.base.misc.AssetReader;
import com.free.base.misc.HexCodec;
import com.norvitix.freevpn.AppHost;
import com.norvitix.freevpn.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdPipelineTest {
    private final AdCacheManager ads = AdCacheManager.getInstance();
    /**
     * Set by onEvent when a LoadAdsFailedEvent is posted while this test is registered on the bus.
     */
    private String failedPlace;

    /** What a load reported to its listener. */
    static class Result implements AdLoadListener {
        /**
         * The last ad reported ready; null if no load succeeded.
         */
        AdObject ad;
        /**
         * The last error code; it stays 0 until onAdFailed is called.
         */
        int code;

        @Override public void onAdReady(AdObject adObject) { ad = adObject; }
        @Override public void onAdFailed(int errorCode) { code = errorCode; }
        @Override public void onAdLoadStart() { }
    }

    /** The cache is a singleton that outlives a test (and a load cut off by its end): empty and free the places. */
    private void clear(String... places) {
        // Resetting the loading flag of every kind keeps a new load of that kind from being
        // refused as already running.
        ads.setLauncherLoading(false);
        ads.setHomeLoading(false);
        ads.setConnectLoading(false);
        ads.setVpnMsgLoading(false);
        ads.setVpnCloseLoading(false);
        for (String place : places) {
            // Each pass sets one more cached ad's time to 0. The loop ends only when
            // getCachedAdObject returns null, so it relies on that method skipping expired ads.
            for (AdObject ad; (ad = ads.getCachedAdObject(place)) != null; ) {
                ad.setCacheTime(0);
            }
        }
        // Drops the ads just expired, which leaves the listed places empty.
        ads.removeInvalidAds();
    }

    /**
     * A source that carries nothing but a weight, used as input for the selector.
     */
    private static AdSourcesBean weight(int weight) {
        AdSourcesBean source = new AdSourcesBean();
        source.setAdWeight(weight);
        return source;
    }

    @Subscribe
    public void onEvent(LoadAdsFailedEvent event) {
        failedPlace = event.getAdPlaceId();
    }

    @Test
    public void theSplashShowsTheLaunchAdWhoseSkipButtonOpensHomeAndTheNextStyleFollows() {
        clear("vpn_qidong");
        // With first open off and the country set to US, the launch goes straight to the splash
        // ad.
        GuideActivity.setFirstOpen(false);
        AppConfig.saveUserCountry("US");
        AppHost.launch();
        AppHost.idle(1500);
        assertTrue(AppHost.current() instanceof NativeIntAd);
        AppHost.tap("ad_native_skip"); // the countdown has run (animations end at once here)
        assertTrue(AppHost.current() instanceof MainActivity);
        // the impression counts under the key that the style rotation reads: skip, then lucky
        assertEquals(1, AdCacheManager.getAdPlaceCount("vpn_qidong"));
        // With the place count at 1, a requested style of 4 comes back as 2, which is the style
        // the rotation gives after one impression.
        AdObject next = new AdmobUnifiedAdvanceAd("vpn_qidong", new AdSourcesBean());
        next.setAdStyle(4);
        assertEquals(2, next.getAdStyle());
    }

    @Test
    public void modeZeroTakesTheNewestAdAndModeOneDrawsByWeight() {
        clear("vpn_shouye2");
        AdPlaceBean home = ads.getAdPlaceBean("vpn_shouye2");
        // The first load fills the cache and the second reports its ad. The assertion below checks
        // that the cache now hands out that second, newest ad.
        new SyncAdLoader(AppHost.app(), home).startLoad();
        AppHost.idle(10);
        Result second = new Result();
        new SyncAdLoader(AppHost.app(), home).withCallback(second).startLoad();
        AppHost.idle(10);
        assertSame(second.ad, ads.getCachedAdObject("vpn_shouye2"));

        AdObject light = new AdmobIntAd("vpn_conn", weight(30));
        AdObject heavy = new AdmobIntAd("vpn_conn", weight(70));
        int heavyDraws = 0;
        // Over 1000 draws with weights 30 and 70, about 700 should pick the heavy ad. With a
        // spread of about 14.5 draws, the 600 to 800 window leaves a wide margin.
        for (int i = 0; i < 1000; i++) {
            heavyDraws += new WeightedAdSelector(Arrays.asList(light, heavy)).selectAd() == heavy ? 1 : 0;
        }
        assertTrue(String.valueOf(heavyDraws), heavyDraws > 600 && heavyDraws < 800);
        // a zero weight owns no interval: that ad is never drawn
        AdObject none = new AdmobIntAd("vpn_conn", weight(0));
        for (int i = 0; i < 50; i++) {
            // The zero-weight ad is listed first, yet the light ad is still drawn on every one of
            // the 50 tries.
            assertSame(light, new WeightedAdSelector(Arrays.asList(none, light)).selectAd());
        }
    }

    @Test
    public void anExpiredAdIsNotShownAndAShownAdIsReplacedByANewLoad() {
        clear("vpn_msg");
        ads.preloadAd("vpn_msg");
        AppHost.idle(10);
        AdObject old = ads.getCachedAdObject("vpn_msg");
        // Puts the cache time 1 ms past 50 minutes ago, so both hasCachedAd and showAd refuse the
        // ad.
        old.setCacheTime(System.currentTimeMillis() - 50 * 60 * 1000 - 1);
        assertFalse(ads.hasCachedAd("vpn_msg"));
        assertFalse(ads.showAd("vpn_msg"));

        // A fresh preload must produce a new object rather than reviving the expired one.
        ads.preloadAd("vpn_msg");
        AppHost.idle(10);
        AdObject fresh = ads.getCachedAdObject("vpn_msg");
        assertNotSame(old, fresh);
        assertTrue(ads.showAd("vpn_msg"));
        AppHost.follow(); // the full-screen ad takes it from the cache, and the place loads again
        assertTrue(AppHost.current() instanceof NativeIntAd);
        // After the show, a non-null ad that differs from the shown one proves the place was
        // refilled.
        AdObject next = ads.getCachedAdObject("vpn_msg");
        assertNotNull(next);
        assertNotSame(fresh, next);
    }

    @Test
    public void aFailedSourceFallsToTheNextAndWhenAllFailTheLastErrorIsReportedAndTheKindIsFreed() {
        clear("vpn_close");
        // Three sources: the first is disabled (adStatus 0), the second is enabled but fails, and
        // the third is an enabled admob adv_nav source with place id 'second'. The ad that loads
        // must therefore come from the third.
        AdPlaceBean close = JSON.parseObject("{adPlaceID:'vpn_close',adStatus:1,adSources:["
                + "{adSourceName:'admob',adFormatType:'int',adStatus:0},"
                + "{adSourceName:'fb',adFormatType:'nav',adStatus:1}," // no loader for it: it fails too
                + "{adSourceName:'admob',adFormatType:'adv_nav',adStatus:1,adPlaceID:'second'}]}", AdPlaceBean.class);
        Result loaded = new Result();
        new SyncAdLoader(AppHost.app(), close).withCallback(loaded).startLoad();
        AppHost.idle(10);
        assertEquals("second", loaded.ad.getAdSourcesBean().getAdPlaceID());
        assertSame(loaded.ad, ads.getCachedAdObject("vpn_close"));

        // Disabling the third source leaves no source that can load.
        close.getAdSources().get(2).setAdStatus(0);
        Result failed = new Result();
        // Registered only around this load, so failedPlace records just this failure event.
        EventBus.getDefault().register(this);
        new SyncAdLoader(AppHost.app(), close).withCallback(failed).startLoad();
        AppHost.idle(10);
        EventBus.getDefault().unregister(this);
        // -200 is the error from the last source tried, and the event names the place "vpn_close".
        assertEquals(-200, failed.code);
        assertEquals("vpn_close", failedPlace);
        assertFalse("the next load of the kind may start", ads.isAdTypeLoading(close));
    }

    @Test
    public void theConnectPlaceCachesAnInterstitialWhoseCloseReachesTheCaller() {
        clear("vpn_conn");
        ads.preloadAd("vpn_conn");
        AppHost.idle(10);
        assertTrue(ads.getCachedAdObject("vpn_conn") instanceof AdmobIntAd);
        // A one-element array lets the anonymous callback record the close.
        boolean[] closed = {false};
        assertTrue(ads.showAdWithCallback("vpn_conn", new AdClickCallback() {
            @Override public void onAdClosed() { closed[0] = true; }
            @Override public void onAdClicked() { }
        }));
        // The close callback arrives only after the main looper has run.
        AppHost.idle(10);
        assertTrue(closed[0]);
    }

    @Test
    public void theServerConfigCarriesTheOwnContentAdAndTheFamilyPage() {
        GuideActivity.setFirstOpen(false);
        AppHost.launch();
        AppHost.idle(1500);
        // LoadDataService stores them past the licence check: do what it does with the bundled config
        InitResponse response = JSON.parseObject(HexCodec.decodeText(AssetReader.readAsset("server")), InitResponse.class);
        ads.setContentAdsConfig(response.getContentAdsConfig());
        ads.setFamilyAdsConfig(response.getFamilyAdsConfig());
        // The first content ad is passed as an extra; its title must appear on screen, and the
        // close button must leave the page.
        ContentAdsBean first = ads.getFirstContentAd();
        AppHost.start(new Intent(AppHost.app(), ContentIntAd.class).putExtra("content_ads_key", first));
        assertTrue(AppHost.screenText().contains(first.getTitle()));
        AppHost.tap("ad_native_close");
        assertFalse(AppHost.current() instanceof ContentIntAd);
        AppHost.start(new Intent(AppHost.app(), FamilyProductActivity.class));
        // The family page must show the title of the second family list entry.
        assertTrue(AppHost.screenText().contains(ads.getFamilyAdsConfig().getFamilyList().get(1).getTitle()));
        // a family list of this app alone leaves nothing to show: the page closes
        ads.setFamilyAdsConfig(JSON.parseObject("{family_list:[{package_name:'" + AppHost.app().getPackageName() + "'}]}", FamilyAdsConfig.class));
        // start returns the activity, which is already finishing because nothing is left to show.
        assertTrue(AppHost.start(new Intent(AppHost.app(), FamilyProductActivity.class)).isFinishing());
    }

    @Test
    public void theRefreshStopsAtTheLicenceCheckAndTheServiceEntryStoresTheFetchedConfig() throws Exception {
        AppHost.launch();
        AppHost.idle(1500);
        ads.startAdService();
        // The plain start queues no service.
        assertNull(shadowOf(AppHost.app()).peekNextStartedService());
        AdIntentService.startForceRefreshService(AppHost.app());
        // Polls up to 100 times, sleeping 50 ms and idling 50 ms per pass (about 10 s at most),
        // until the background refresh writes the source preference.
        for (int i = 0; i < 100 && Preferences.getInstance().getString("key_ad_load_from_source_6").isEmpty(); i++) {
            Thread.sleep(50);
            AppHost.idle(50);
        }
        // "loadFromServer" must be recorded as the source, and the stored ads config must be
        // valid.
        assertEquals("loadFromServer", Preferences.getInstance().getString("key_ad_load_from_source_6"));
        assertTrue(AdsConfigCache.isCacheValid());
    }
}
