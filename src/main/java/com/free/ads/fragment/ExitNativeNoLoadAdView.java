/*
 * Custom FrameLayout that displays a big native ad only when the cache manager already holds one
 * for its placement; it never starts a load and does not listen for load events. Attaching to a
 * window calls refresh, which destroys any earlier ad and renders the cached one. Detaching
 * reports a not-shown event when nothing was rendered, then destroys the ad.
 */
package com.free.ads.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.Log2;

import com.free.ads.AdCacheManager;
import com.free.ads.R;
import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.nativeview.AdDisplayHelper;
import com.free.base.analytics.AdsEventReporter;

public class ExitNativeNoLoadAdView  extends FrameLayout {

    private FrameLayout adContainer;
    private AdPlaceBean placeBean;
    private AdObject adObject;
    private int adTheme;
    private String adPlaceId;
    private boolean adShown;


    /**
     * Lets the caller fix the template theme, whereas the other constructors read it from the
     * cache manager's load mode.
     */
    public ExitNativeNoLoadAdView(@NonNull Context context, int adTheme) {
        super(context);
        this.adTheme = adTheme;
        // setupViews, called next, chooses the final placement id, so this value is replaced.
        adPlaceId = "vpn_shouye2";

        setupViews(context);
    }

    public ExitNativeNoLoadAdView(@NonNull Context context) {
        super(context);
        adTheme = AdCacheManager.getInstance().getLoadMode();
        adPlaceId = "vpn_shouye2";
        setupViews(context);
    }

    public ExitNativeNoLoadAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        adTheme = AdCacheManager.getInstance().getLoadMode();
        adPlaceId = "vpn_shouye2";
        setupViews(context);
    }

    public ExitNativeNoLoadAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adTheme = AdCacheManager.getInstance().getLoadMode();
        adPlaceId = "vpn_shouye2";
        setupViews(context);
    }

    /**
     * Visibility is not set here when an ad renders; the view is hidden only if rendering throws,
     * and a show is reported in both cases.
     */
    private void showAd() {

        if ( adObject != null ) {
            adObject.setAdStyle(AdPlaceBean.AD_STYLE_NATIVE_BIG_CTA);
            adShown = true;
            try {
                boolean show = AdDisplayHelper.showAd(adObject, adContainer,adTheme);

                AdsEventReporter.reportInflated(adPlaceId + "_" + show);
            }catch (Exception e) {
                e.printStackTrace();
                setVisibility(View.GONE);
                AdsEventReporter.reportInflatedExp(adPlaceId);
            }

            AdsEventReporter.reportShow(adPlaceId);
        } else {
            AdsEventReporter.reportNotShow(adPlaceId + "_" + "AdsViewInvisible");
        }
    }

    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ad_big_native_layout, this);

        adContainer = findViewById(R.id.ad_native_container);

        // Prefer the vpn_close placement when it is configured
        if (AdCacheManager.getInstance().getAdPlaceBean("vpn_close") != null) {
            adPlaceId = "vpn_close";
        }else {
            adPlaceId = "vpn_shouye2";
        }
    }

    public void release() {
        if (adObject != null) {
            adObject.destroy();
        }
    }

    /**
     * The previous ad is destroyed before the lookup, so a refresh with an empty cache leaves no
     * ad object behind.
     */
    public void refresh() {
        if (adObject != null) {
            adObject.destroy();
            adObject = null;
        }

        AdsEventReporter.reportCanShow(adPlaceId);

        // A placement without a configured bean makes getAdPlaceID throw on null; the catch below
        // prints it and nothing is shown.
        try {
            placeBean = AdCacheManager.getInstance().getAdPlaceBean(adPlaceId);
            if (AdCacheManager.getInstance().isAdAllowed(placeBean.getAdPlaceID())) {
                adObject = AdCacheManager.getInstance().getCachedAdObject(placeBean.getAdPlaceID());
                // Without a cached ad nothing more happens here; a later attach calls refresh and
                // checks the cache again.
                if (adObject != null) {
                    showAd();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void setAdTheme(int theme) {
        adTheme = theme;
    }

    public int getAdTheme() {
        return adTheme;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log2.debug("onAttachedToWindow");

        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Reports a placement that was never rendered, including whether a load for it was running
        // elsewhere at detach time.
        if (!adShown) {
            boolean isLoading = AdCacheManager.getInstance().isAdTypeLoadingById(adPlaceId);
            AdsEventReporter.reportNotShow(adPlaceId + "_" + isLoading + "_" + "AdsViewInvisible");
        }

        Log2.debug("onDetachedFromWindow");

        release();
    }


}
