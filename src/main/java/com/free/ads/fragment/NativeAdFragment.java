/*
 * Fragment that shows one native ad for a placement passed in newInstance arguments, using one of
 * two layouts. Each resume schedules reloadAd 300 ms later on the handler unless the user is VIP,
 * and each pause cancels that. reloadAd acts only while the fragment is resumed: it reuses a
 * cached ad or starts a load, and the base class loading flag marks that the fragment is waiting.
 * Result events from the default EventBus end that wait for the same placement, either by reading
 * the cached ad or by hiding the root view. The EventBus registration lasts as long as the view,
 * and destroying the view also destroys the ad and the loader.
 */
package com.free.ads.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import logging.Log2;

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

public class NativeAdFragment extends BaseAdFragment {

    private FrameLayout adContainer;
    private View rootView;
    private AdPlaceBean placeBean;
    private AdObject adObject; //当前显示的广告对象
    /**
     * Set whenever showAd reaches an ad to render and reset at each reload; onPause reads it to
     * report placements that went unseen.
     */
    private boolean adShown;

    /**
     * Created on the thread that builds the fragment, so reloadRunnable runs on that thread's looper.
     */
    private Handler handler = new Handler();
    private SyncAdLoader adLoader;
    // 广告模板
    public int adTheme = AdCacheManager.getInstance().getLoadMode();
    // layout类型, 0:ad_fragment_middle_native_ad, 其他:ad_fragment_home_native
    public int layoutType = 0;
    /**
     * Defaults for a fragment created without arguments; onCreate overwrites them from the Bundle.
     */
    private String adPlaceId = "vpn_shouye2";
    private int showStyle = AdPlaceBean.AD_STYLE_NATIVE_BIG_CTA;

    /**
     * Values travel in the arguments Bundle so that the fragment framework can restore them when
     * it recreates the fragment; onCreate reads the same four keys.
     */
    public static NativeAdFragment newInstance(int adTheme, int layoutType, String placeId, int style) {

        NativeAdFragment fragment = new NativeAdFragment();
        Bundle args = new Bundle();
        args.putInt("key_ad_theme", adTheme);
        args.putInt("key_layout_type", layoutType);
        args.putString("key_ad_place_id", placeId);
        args.putInt("key_ad_show_style", style);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the full factory, but the theme comes from the cache manager's current load mode.
     */
    public static NativeAdFragment newInstance(String placeId, int style, int layoutType) {

        return newInstance(AdCacheManager.getInstance().getLoadMode(), layoutType, placeId, style);
    }


    /**
     * Posted from onResume with a 300 ms delay and removed in onPause, so a reload runs only if
     * the fragment stays resumed for that long.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            reloadAd();

        }

    };

    /**
     * The root view is made visible before loading. If a load of this placement type is already
     * running, the fragment only enters the waiting state and lets the EventBus handlers finish.
     */
    private void loadAd(AdPlaceBean placeBean) {

        showRootView();
        if (!AdCacheManager.getInstance().isAdTypeLoading(placeBean)) {
            SyncAdLoader adLoader = new SyncAdLoader(getContext(), placeBean);

            adLoader.withCallback(new AdLoadListener() {
                @Override
                public void onAdLoadStart() {
                    startLoading();
                }

                @Override
                public void onAdFailed(int code) {
                    stopLoading();
                    hideRootView();
                    AdsEventReporter.reportNotShow(adPlaceId + "_code=" + code);
                }

                @Override
                public void onAdReady(AdObject adObject) {
                    NativeAdFragment.this.adObject = adObject;
                    showAd();
                }
            });
            // Kept so that release can destroy the loader's ads when the view goes away.
            this.adLoader = adLoader.startLoad();
        } else {
            startLoading();
        }
    }

    private void release() {
        if (adObject != null) {
            adObject.destroy();
        }

        if (adLoader != null) {
            adLoader.destroyAds();
        }
    }

    private void showAd() {

        // isAdded covers callbacks and events that arrive after the fragment has left its
        // activity; a missing ad ends with a not-shown report.
        if (!isAdded() || adObject == null) {
            AdsEventReporter.reportNotShow(adPlaceId + "_" + "AdsViewInvisible");
            return;
        }

        showRootView();
        adShown = true;
        adObject.setAdStyle(showStyle);
        boolean show = false;
        try {
            show = AdDisplayHelper.showAd(adObject, adContainer,adTheme);

            AdsEventReporter.reportInflated(adPlaceId + "_" + show);
        }catch (Exception e) {
            e.printStackTrace();

            AdsEventReporter.reportInflatedExp(adPlaceId);
        }

        // Waiting stops whether rendering succeeded or threw, so later load events for this
        // placement are ignored.
        stopLoading();

        // A show is reported only when the helper returned true; a throw leaves show false.
        if (show) {
            AdsEventReporter.reportShow(adPlaceId);
        }
    }

    private void hideRootView() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    private void stopLoading() {
        setLoading(false);
    }

    private void showRootView() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadedAd() {
        adObject = AdCacheManager.getInstance().getCachedAdObject(adPlaceId);
        showAd();
    }

    /**
     * Clearing the container removes the previous ad's views while the new ad loads.
     */
    private void startLoading() {
        adContainer.removeAllViews();
        setLoading(true);
    }

    /**
     * Does nothing unless the fragment is resumed. adShown is reset before that check, so a pause
     * before a new ad is displayed is reported as not shown.
     */
    public void reloadAd() {

        boolean resumed = isResumed();

        adShown = false;
        if (resumed) {

            if (adObject != null) {
                adObject.destroy();
                adObject = null;
            }

            AdsEventReporter.reportCanShow(adPlaceId);

            try {
                placeBean = AdCacheManager.getInstance().getAdPlaceBean(adPlaceId);
                // A disallowed placement results in no show and no load, and the root view keeps
                // its current visibility.
                if (AdCacheManager.getInstance().isAdAllowed(adPlaceId)) {
                    adObject = AdCacheManager.getInstance().getCachedAdObject(adPlaceId);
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
    }

    /**
     * Lifecycle
     * @param context
     */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log2.debug(NativeAdFragment.class.getSimpleName() + " onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.debug(NativeAdFragment.class.getSimpleName() + " onCreate");

        // Read the arguments set by newInstance
        if (getArguments() != null) {
            adTheme = getArguments().getInt("key_ad_theme");
            layoutType = getArguments().getInt("key_layout_type");
            adPlaceId = getArguments().getString("key_ad_place_id");
            showStyle = getArguments().getInt("key_ad_show_style");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log2.debug(NativeAdFragment.class.getSimpleName() + " onCreateView");

        View rootView = null;
        // Layout 0 is the middle layout, whose container is a CardView tinted with the cache
        // manager's block background color; any other value uses the home layout.
        if (layoutType == 0) {
            rootView = inflater.inflate(R.layout.ad_fragment_middle_native_ad,container,false);
            this.rootView = rootView.findViewById(R.id.ad_root_view);

            adContainer = rootView.findViewById(R.id.ad_native_container);
            ((CardView)adContainer).setCardBackgroundColor(AdCacheManager.getInstance().getBlockBgColor());


        } else {
            rootView = inflater.inflate(R.layout.ad_fragment_home_native, container, false);
            this.rootView = rootView.findViewById(R.id.ad_root_view);

            adContainer = rootView.findViewById(R.id.ad_native_container);
        }

        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its root view and container exist.
        EventBus.getDefault().register(this);

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log2.debug(NativeAdFragment.class.getSimpleName() + " onDestroy");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log2.debug(NativeAdFragment.class.getSimpleName() + " onDestroyView");

        EventBus.getDefault().unregister(this);

        // Releasing after unregistering means no load event can try to show an ad that is being
        // destroyed.
        release();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log2.debug(NativeAdFragment.class.getSimpleName() + " onDetach");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadAdsFailedEvent event) {

        Log2.debug("adPlaceId = " + event.getAdPlaceId() + " LoadAdsFailedEvent isLoadingAds = " + getLoading());

        if (TextUtils.equals(event.getAdPlaceId(), adPlaceId)) {
            // Only a fragment in the waiting state reacts; a failure hides the whole root view,
            // not just the container.
            if (!getLoading()) {
                return;
            }

            stopLoading();
            hideRootView();

            AdsEventReporter.reportNotShow(adPlaceId + "_" + "LoadFailed");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadAdsSuccessEvent  event) {

        Log2.debug("adPlaceId = " + event.getAdPlaceId() + " LoadAdsSuccessEvent isLoadingAds = " + getLoading());

        if (TextUtils.equals(event.getAdPlaceId(), adPlaceId)) {
            // The event only signals completion; the ad is read from the cache by placement id,
            // and showAd still checks isAdded and null.
            if (!getLoading()) {
                return;
            }

            showLoadedAd();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log2.debug(NativeAdFragment.class.getSimpleName() + " hidden = " + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log2.debug(NativeAdFragment.class.getSimpleName() + " onPause");
        // onResume posts the reload again.
        handler.removeCallbacks(reloadRunnable);

        // Runs at every pause in which no ad was rendered since the last reload, and includes
        // whether a load for the placement is still running.
        if (!adShown) {
            boolean isLoading = AdCacheManager.getInstance().isAdTypeLoadingById(adPlaceId);
            AdsEventReporter.reportNotShow(adPlaceId + "_" + isLoading + "_" + "AdsViewInvisible");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log2.debug(NativeAdFragment.class.getSimpleName() + " onResume");

        // VIP users get no ad: the reload is never scheduled and the root view is hidden.
        if (!AdCacheManager.getInstance().isVip()) {
            handler.postDelayed(reloadRunnable, 300);
        } else {
            hideRootView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log2.debug(NativeAdFragment.class.getSimpleName() + " onStart");
    }

}
