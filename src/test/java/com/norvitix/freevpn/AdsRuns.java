package com.norvitix.freevpn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.free.ads.AdCacheManager;
import com.free.ads.activity.FamilyProductActivity;
import com.free.ads.bean.AdObject;
import com.free.ads.content.ContentIntAd;
import com.free.ads.fragment.ExitNativeAdView;
import com.free.ads.mix.NativeIntAd;
import com.free.ads.service.AdIntentService;
import com.free.allconnect.location.IpInfoActivity;
import com.free.allconnect.bean.InitResponse;
import com.free.base.AppConfig;
import com.free.base.misc.AssetReader;
import com.free.base.misc.HexCodec;
import com.free.base.guide.GuideActivity;
import com.free.base.helper.util.Preferences;
import com.norvitix.freevpn.dialog.AdConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Runs of issue 6: each kind of ad loads, shows on its screen and is closed as a user closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsRuns {

    /** The place and style of the full-screen ad on top (printed with each screen). */
    static int shownStyle() {
        try {
            Field field = NativeIntAd.class.getDeclaredField("adObject");
            field.setAccessible(true);
            AdObject ad = (AdObject) field.get(AppHost.current());
            System.out.println("[ad] " + ad.getAdPlaceId() + " style " + ad.getAdStyle());
            return ad.getAdStyle();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Shows the full-screen ad, then closes it with the control its style gives. */
    static void showAndClose(String name) {
        pass(300);
        int style = shownStyle();
        AppHost.show(name);
        if (style == 1) {
            AppHost.tap("ad_native_skip"); // still counting down: stays
            pass(5000);
            AppHost.show(name + "_ready");
            AppHost.tap("ad_native_skip");
        } else if (style == 3) {
            AppHost.tap("ad_native_circle_progress_view"); // still counting down: stays
            pass(5000);
            AppHost.show(name + "_ready");
            AppHost.tap("ad_native_circle_progress_view");
        } else if (style == 0 || style == 2) {
            AppHost.tap("ad_native_close");
        } else {
            AppHost.back(); // big styles have no close control; the place allows Back
        }
        AppHost.show(name + "_closed");
    }

    /** Lets time pass in steps, so that the countdowns draw a frame each step. */
    static void pass(long millis) {
        for (long t = 0; t < millis; t += 100) {
            AppHost.idle(100);
        }
    }

    static void launch() {
        ShadowChoreographer.setPaused(true); // animations run frame by frame as time passes
        GuideActivity.setFirstOpen(false);
        AppHost.launch();
        pass(1500);
    }

    /** Four app starts: the splash shows the launch ad, whose style rotates skip, lucky, ring. */
    @Test
    public void launchAds() {
        AppConfig.saveUserCountry("US");
        for (int i = 1; i <= 4; i++) {
            while (AppHost.current() != null) { // the user leaves the app before starting it again
                AppHost.current().finish();
                AppHost.follow();
            }
            launch();
            showAndClose("launch" + i);
        }
    }

    /** The full-screen ad in the styles no bundled place carries: normal, big, big with button, small. */
    @Test
    public void fullScreenStyles() {
        launch();
        showAndClose("first_start");
        String[][] shows = {{"vpn_msg", "0"}, {"vpn_shouye2", "10"}, {"vpn_shouye2", "11"}, {"vpn_shouye2", "12"}};
        for (String[] show : shows) {
            AdCacheManager.getInstance().getCachedAdObject(show[0]).setAdStyle(Integer.parseInt(show[1]));
            AdCacheManager.getInstance().showAd(show[0]);
            AppHost.follow();
            showAndClose("style" + show[1]);
            AppHost.idle(500);
        }
    }

    /** The interstitial of vpn_conn: it opens and closes. */
    @Test
    public void interstitial() {
        launch();
        showAndClose("first_start");
        AdCacheManager.getInstance().preloadAd("vpn_conn");
        AppHost.idle(100);
        AdObject ad = AdCacheManager.getInstance().getCachedAdObject("vpn_conn");
        System.out.println("[ads] vpn_conn cached: " + ad.getClass().getSimpleName());
        System.out.println("[ads] shown: " + AdCacheManager.getInstance().showAdWithCallback("vpn_conn", new com.free.ads.listener.AdClickCallback() {
            @Override public void onAdClosed() { System.out.println("[ads] interstitial closed"); }
            @Override public void onAdClicked() { }
        }));
        AppHost.idle(100);
        AppHost.show("after_interstitial");
    }

    /** Inline ads: NativeAdFragment on the IP page, the disconnect dialog's ad, ExitNativeAdView with its placeholder. */
    @Test
    public void inlineAds() {
        launch();
        showAndClose("first_start");
        IpInfoActivity.startActivity2(AppHost.current(), 0, false);
        AppHost.follow();
        pass(1000);
        AppHost.show("ipinfo_native_fragment");
        AppHost.back();
        AppHost.show("ipinfo_closed");
        // what ConnectFragment.disconnect(true) does (the connected state lies past the licence check)
        AdCacheManager.getInstance().clearAllVpnAds();
        AppHost.idle(100);
        AdConfirmDialog.showDialog(AppHost.current(), R.string.disconnect_dialog_title);
        pass(300);
        AppHost.show("disconnect_dialog_ad");
        AppHost.tap("action_cancel_btn");
        AppHost.show("disconnect_dialog_closed");
        AdObject cached = AdCacheManager.getInstance().getCachedAdObject("vpn_close");
        cached.setCacheTime(0); // expired: the exit view has to load
        AdCacheManager.getInstance().removeInvalidAds();
        Activity activity = AppHost.current();
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new ExitNativeAdView(activity));
        dialog.show();
        View decor = dialog.getWindow().getDecorView();
        while (decor.getWidth() == 0) { // one frame: the view attaches, starts its load and lays out its placeholder
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        AppHost.show("exit_native_loading");
        pass(300);
        AppHost.show("exit_native_shown");
        dialog.dismiss();
        AppHost.follow();
        AppHost.show("exit_native_closed");
    }

    /** The own-content ad and the family page, from the configs the server config carries. */
    @Test
    public void contentAndFamily() {
        launch();
        showAndClose("first_start");
        // LoadDataService stores them past the licence check: do what it does with the bundled config
        InitResponse response = JSON.parseObject(HexCodec.decodeText(AssetReader.readAsset("server")), InitResponse.class);
        AdCacheManager.getInstance().setContentAdsConfig(response.getContentAdsConfig());
        AdCacheManager.getInstance().setFamilyAdsConfig(response.getFamilyAdsConfig());
        Intent intent = new Intent(AppHost.app(), ContentIntAd.class)
                .putExtra("content_app_status_key", AdCacheManager.getInstance().getContentAdsConfig().getAppStatus())
                .putExtra("content_ads_key", AdCacheManager.getInstance().getFirstContentAd());
        AppHost.start(intent);
        AppHost.idle(500);
        AppHost.show("content_ad");
        AppHost.back(); // app_status 1 keeps the close button hidden: Back closes it
        AppHost.idle(1500); // the exit screen it opens closes itself
        AppHost.show("content_ad_closed");
        AppHost.start(new Intent(AppHost.app(), FamilyProductActivity.class));
        AppHost.idle(500);
        AppHost.show("family");
        AppHost.back();
        AppHost.show("family_closed");
    }

    /** The config refresh stops at the licence check; its own entry fetches, parses and stores. */
    @Test
    public void configRefresh() {
        launch();
        System.out.println("[ads] refresh service after start: " + AppHost.service(AdIntentService.class));
        AdIntentService.startForceRefreshService(AppHost.app());
        AppHost.follow();
        AppHost.idle(3000);
        System.out.println("[ads] stored from " + Preferences.getInstance().getString("key_ad_load_from_source_6"));
    }
}
