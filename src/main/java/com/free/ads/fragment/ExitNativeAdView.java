/*
 * Custom FrameLayout that shows one big native ad for a placement, reusing an ad from the cache
 * manager when one exists and otherwise loading one. Attaching to a window registers the view on
 * the default EventBus and calls refresh. Detaching reports a not-shown event when nothing was
 * rendered, unregisters the view, and destroys the ad and the loader. While the view waits for a
 * load, a skeleton placeholder covers the container and the loading flag is set. That flag gates
 * the EventBus success and failure handlers, so results for the same placement act only on a view
 * that is waiting. Analytics events are reported at each outcome.
 */
package com.free.ads.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.Log2;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.free.ads.AdCacheManager;
import com.free.ads.R;
import com.free.ads.SyncAdLoader;
import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.event.LoadAdsFailedEvent;
import com.free.ads.event.LoadAdsSuccessEvent;
import com.free.ads.listener.AdLoadListener;
import com.free.ads.nativeview.AdDisplayHelper;
import com.free.base.analytics.AdsEventReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExitNativeAdView  extends FrameLayout {

    private FrameLayout adContainer;
    private AdPlaceBean placeBean;
    private AdObject adObject;
    /**
     * Template theme passed to the display helper; the value 1 also selects the light skeleton
     * color, and any other value selects the dark one.
     */
    private int adTheme;
    /**
     * Placement id used for cache lookups, event matching and analytics; the constructors set it,
     * and setupViews then sets it again from configuration.
     */
    private String adPlaceId;
    private boolean adShown;
    private SyncAdLoader adLoader;
    /**
     * True only between showSkeleton and hideSkeleton; both EventBus handlers return early while
     * it is false.
     */
    private boolean loading;
    private ViewSkeletonScreen skeletonScreen;

    public ExitNativeAdView(@NonNull Context context) {
        super(context);
        adTheme = AdCacheManager.getInstance().getLoadMode();
        adPlaceId = "vpn_shouye2";
        setupViews(context);
    }

    public ExitNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        adTheme = AdCacheManager.getInstance().getLoadMode();
        adPlaceId = "vpn_shouye2";
        setupViews(context);
    }

    public ExitNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adTheme = AdCacheManager.getInstance().getLoadMode();
        adPlaceId = "vpn_shouye2";
        setupViews(context);
    }

    /**
     * A fresh load starts only when no load of this placement's type is already running; otherwise
     * the view shows the skeleton and relies on the success or failure event from that other load
     * to finish the wait.
     */
    private void loadAd(AdPlaceBean placeBean) {
        if (!AdCacheManager.getInstance().isAdTypeLoading(placeBean)) {
            SyncAdLoader adLoader = new SyncAdLoader(getContext(), placeBean);
            adLoader.withCallback(new AdLoadListener() {
                @Override
                public void onAdLoadStart() {
                    showSkeleton();
                }

                @Override
                public void onAdFailed(int code) {
                    hideSkeleton();
                    hideView();

                    AdsEventReporter.reportNotShow(adPlaceId + "_code=" + code);
                }

                @Override
                public void onAdReady(AdObject adObject) {
                    ExitNativeAdView.this.adObject = adObject;
                    showAd();
                }
            });
            // Kept so release can call destroyAds when the view is detached.
            this.adLoader = adLoader.startLoad();
        } else {
            showSkeleton();
        }
    }

    private void showAd() {

        // With no ad, nothing is rendered and only a not-shown event is reported; the skeleton and
        // the loading flag are left as they were.
        if (adObject != null ) {
            showView();
            adObject.setAdStyle(AdPlaceBean.AD_STYLE_NATIVE_BIG_CTA);
            adShown = true;
            try {
                // If rendering throws, the whole view is hidden, but the steps after the catch
                // still clear the skeleton and report a show.
                boolean show = AdDisplayHelper.showAd(adObject, adContainer,adTheme);

                AdsEventReporter.reportInflated(adPlaceId + "_" + show);
            }catch (Exception e) {
                e.printStackTrace();
                setVisibility(View.GONE);
                AdsEventReporter.reportInflatedExp(adPlaceId);
            }
            hideSkeleton();
            AdsEventReporter.reportShow(adPlaceId);
        } else {
            AdsEventReporter.reportNotShow(adPlaceId + "_" + "AdsViewInvisible");
        }
    }

    private void hideSkeleton() {

        loading = false;
        if (skeletonScreen != null) {
            skeletonScreen.hide();
        }
    }

    private void hideView() {
        setVisibility(GONE);
    }

    private void showCachedAd() {
        adObject = AdCacheManager.getInstance().getCachedAdObject(adPlaceId);
        showAd();
    }

    private void showSkeleton() {
        loading = true;
        // The skeleton is bound to adContainer on first use and reused for later loads, with its
        // color chosen once from the theme at that moment.
        if (skeletonScreen == null) {
            skeletonScreen = Skeleton.bind(adContainer)
                    .load(R.layout.ad_admob_adv_unified_big_cta_layout_loading)
                    .color(adTheme == 1 ? R.color.light_transparent : R.color.dark_transparent)
                    .show();
        } else {
            skeletonScreen.show();
        }
    }

    private void showView() {
        setVisibility(VISIBLE);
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

        if (adLoader != null) {
            adLoader.destroyAds();
        }
    }

    /**
     * Destroys any previous ad, then tries the cache before loading. Any exception is caught and
     * printed, including the one raised when the placement has no configured bean and getAdPlaceID
     * is called on null, so the view keeps its current state.
     */
    public void refresh() {
        if (adObject != null) {
            adObject.destroy();
            adObject = null;
        }

        AdsEventReporter.reportCanShow(adPlaceId);

        try {
            placeBean = AdCacheManager.getInstance().getAdPlaceBean(adPlaceId);
            // A disallowed placement leads to neither a show nor a load, leaving the view as it
            // is.
            if (AdCacheManager.getInstance().isAdAllowed(placeBean.getAdPlaceID())) {
                adObject = AdCacheManager.getInstance().getCachedAdObject(placeBean.getAdPlaceID());
                if (adObject != null) {
                    showAd();
                } else {
                    loadAd(placeBean);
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

        // Registering before refresh means that a load started by refresh can already deliver its
        // success or failure event to this view.
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // adShown becomes true once showAd has an ad to render, so this reports only placements
        // that never got that far, together with whether a load for them was still running.
        if (!adShown) {
            boolean isLoading = AdCacheManager.getInstance().isAdTypeLoadingById(adPlaceId);
            AdsEventReporter.reportNotShow(adPlaceId + "_" + isLoading + "_" + "AdsViewInvisible");
        }

        Log2.debug("onDetachedFromWindow");

        EventBus.getDefault().unregister(this);
        // Unregistering first keeps late load events from reaching a view whose ad and loader are
        // being destroyed.
        release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadAdsFailedEvent event) {

        // TextUtils.equals tolerates null ids. Events for other placements are ignored, as are
        // events that arrive when this view is not waiting on a load.
        if (TextUtils.equals(event.getAdPlaceId(), adPlaceId)) {
            if (!loading) {
                return;
            }

            hideSkeleton();
            hideView();

            AdsEventReporter.reportNotShow(adPlaceId + "_" + "LoadFailed");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadAdsSuccessEvent  event) {

        if (TextUtils.equals(event.getAdPlaceId(), adPlaceId)) {
            if (!loading) {
                return;
            }

            // The success event only signals completion; the ad itself is read from the cache by
            // placement id, and a null result ends in a not-shown report.
            showCachedAd();
        }
    }
}
