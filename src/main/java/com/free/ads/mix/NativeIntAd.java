/*
 * Full-screen activity that shows an already cached native ad as an interstitial. A caller
 * launches it through start with a place id and a placement id. onCreate checks those extras,
 * looks up the cached ad and its place configuration, then renders the ad into the container.
 * Failed lookups, an ad click and an ad that cannot render all go through closeAd, which notifies
 * the ad and finishes; onDestroy then releases the ad.
 */
package com.free.ads.mix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.free.ads.AdCacheManager;
import com.free.ads.R;
import com.free.ads.background.GradientAdActivity;
import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.listener.AdClickListener;
import com.free.ads.nativeview.AdDisplayHelper;
import com.free.base.analytics.AdsEventReporter;
import com.free.base.helper.util.BarUtils;

import java.util.Random;

public class NativeIntAd extends GradientAdActivity {

    /**
     * Both fields are set only in onCreate, and showAd runs only after both are non-null. closeAd
     * and the lifecycle callbacks can run earlier, which is why they check for null.
     */
    private AdPlaceBean adPlace;
    private AdObject adObject;


    /**
     * Any exception from starting the activity is printed and swallowed, so the caller gets no
     * signal that the ad was not shown.
     */
    public static void start(Context context, String adPlaceId, String adPlacementId) {
        try {
            Intent intent = new Intent(context, NativeIntAd.class);
            intent.putExtra("ad_place_id", adPlaceId);
            intent.putExtra("ad_placement_id", adPlacementId);
            // Starting an activity from a non-activity context, such as the application, requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeAd() {
        // The place id "voip_rewardvideo" also gets the reward-video close callback, fired before
        // the general close callback.
        if (adPlace != null && TextUtils.equals(adPlace.getAdPlaceID(), "voip_rewardvideo")) {
            if (adObject != null) {
                adObject.onBaseAdOnRewardVideoClosed();
            }
        }
        if(adObject != null) {
            adObject.onBaseAdClosed();
        }
        finish();
    }

    private void showAd() {
        ViewGroup container = findViewById(R.id.ad_native_container);
        // Lucky-style ads keep the container's own background; all other styles get a random one.
        if (adObject.getAdStyle() != AdPlaceBean.AD_STYLE_LUCKY) {
            applyRandomBackground(container);
        }
        BarUtils.setStatusBarColor(this, Color.argb(0, 0, 0, 0));
        // The status bar was just made transparent, so top padding equal to its height keeps the
        // ad from being drawn underneath it.
        container.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        try {
            // Clicking the ad closes this screen. The boolean result is reported together with the
            // place id, for example "home_false", and a false result closes the screen at once.
            boolean isAdShow = AdDisplayHelper.showAd(adObject, container, 0, new AdClickListener() {
                @Override
                public void onClick(View view) {
                    closeAd();
                }
            });
            AdsEventReporter.reportInflated(adPlace.getAdPlaceID() + "_" + isAdShow);
            if (!isAdShow) {
                closeAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (adPlace != null) {
                AdsEventReporter.reportInflatedExp(adPlace.getAdPlaceID());
            }
            closeAd();
        }
    }

    private void applyWindowAnimation() {
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        // nextInt(10) yields 0 to 9, and % 5 maps two of those values to each case, so each of the
        // five animations has a 1 in 5 chance. For example, 7 maps to case 2, the bottom-up slide.
        int anim = new Random().nextInt(10) % 5;
        switch (anim) {
            case 0:
                anim = R.style.AdSlideInFromLeftAnim;
                break;
            case 1:
                anim = R.style.AdSlideInFromRightAnim;
                break;
            case 2:
                anim = R.style.AdDownToUpAnim;
                break;
            case 3:
                anim = R.style.AdUpToDownAnim;
                break;
            default:
                anim = R.style.AdFadeAnim;
                break;
        }
        windowParams.windowAnimations = anim;
        getWindow().setAttributes(windowParams);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless the place allows it with BACK_NOT_MASK. While adPlace is still
        // null, back does nothing.
        if (adPlace != null && adPlace.getIsBack() == AdPlaceBean.BACK_NOT_MASK) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTransparentStatusBar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_native_container_layout);
        applyWindowAnimation();
        if (getIntent() == null) {
            closeAd();
            return;
        }
        String adPlacementId = getIntent().getStringExtra("ad_placement_id");
        if (TextUtils.isEmpty(adPlacementId)) {
            closeAd();
            return;
        }
        String adPlaceId = getIntent().getStringExtra("ad_place_id");
        if (TextUtils.isEmpty(adPlaceId)) {
            closeAd();
            return;
        }

        // The ad is looked up by placement id and place id; if nothing is found, the screen closes
        // without showing anything.
        adObject = AdCacheManager.getInstance().findCachedAd(adPlacementId, adPlaceId);
        if(adObject == null) {
            closeAd();
            return;
        }

        // The place config is looked up from the ad's own place id, not from the intent extra.
        adPlace = AdCacheManager.getInstance().getAdPlaceBean(adObject.getAdPlaceId());
        if (adPlace == null) {
            closeAd();
            return;
        }
        showAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad is destroyed however the activity ends, including after closeAd.
        if(adObject != null) {
            adObject.destroy();
        }
    }


}
