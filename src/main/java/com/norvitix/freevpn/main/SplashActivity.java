/*
 * Runs the launch screen: it plays a splash animation, warms up the ad cache and IP/country data,
 * and then routes to the privacy screen, a full-screen ad, or the main screen. onResume starts a
 * 1000 ms animation, and for non-VIP users with a known country it tries to load the launch ad.
 * Each shown outcome of that load (cached, ready, failed, exception, or an EventBus event for a
 * load already running) calls hideSplashAnim. The view's animation-end listener then calls
 * scheduleGoMain. The waitingForLaunchAd flag is shared between loadLaunchAd and the two EventBus
 * handlers.
 */
package com.norvitix.freevpn.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import logging.Log2;

import com.free.ads.AdCacheManager;
import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.event.LoadAdsFailedEvent;
import com.free.ads.event.LoadAdsSuccessEvent;
import com.free.ads.listener.AdLoadListener;
import com.free.allconnect.ConnectManager;
import com.free.allconnect.listener.ActionCallback;
import com.free.allconnect.service.IpInfoLoader;
import com.free.allconnect.service.LoadDataService;
import com.free.allconnect.ui.ConnectActivity;
import com.free.base.AppConfig;
import com.free.base.gdpr.PrivacyActivity;
import com.free.base.guide.GuideActivity;
import com.free.base.helper.util.Utils;
import com.free.base.view.AppInfoView;
import com.norvitix.freevpn.R;
import com.norvitix.freevpn.iap.PremiumChecker;
import com.norvitix.freevpn.startup.SplashHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends ConnectActivity {

    /**
     * Bound to the main looper, so the delayed navigation in scheduleGoMain runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppInfoView appInfoView;
    // 启动广告正在加载中，等待加载结果事件
    private boolean waitingForLaunchAd;

    public SplashActivity() {
        super(R.layout.activity_splash);
    }

    /**
     * Does nothing while paused or before initView has set appInfoView.
     */
    private void hideSplashAnim() {
        if (resumed && appInfoView != null) {
            appInfoView.endAnim();
        }
    }

    /**
     * A cached vpn_qidong ad or a missing placement config ends the animation at once. If another
     * load of this placement is already running, the method waits for its EventBus result.
     * Otherwise it starts its own load and ends the animation from either callback. Any exception
     * also ends the animation, so the splash still moves on.
     */
    private void loadLaunchAd() {
        try {
            AdPlaceBean adPlaceBean = AdCacheManager.getInstance().getAdPlaceBean("vpn_qidong");
            // 当启动缓存广告存在时，则不请求其它广告，直接跳转
            if (!AdCacheManager.getInstance().hasCachedAd("vpn_qidong") && adPlaceBean != null) {
                boolean loading = AdCacheManager.getInstance().isAdTypeLoading(adPlaceBean);
                Log2.debug("vpn_qidong adPlaceBean loading = " + loading);
                if (!loading) {
                    // Restarts the animation with the same 1000 ms that onResume already set,
                    // giving the ad load that span.
                    startSplashAnim(1000);
                    // 先加载好启动广告
                    AdCacheManager.getInstance().loadAd("vpn_qidong", new AdLoadListener() {
                        @Override
                        public void onAdLoadStart() {
                            Log2.debug("vpn_qidong startLoadLauncherAd onLoadStart");
                        }

                        @Override
                        public void onAdFailed(int errorCode) {
                            Log2.debug("vpn_qidong onLoadAdError errorCode = " + errorCode);
                            hideSplashAnim();
                        }

                        @Override
                        public void onAdReady(AdObject adObject) {
                            Log2.debug("vpn_qidong load success isResumed = " + resumed);
                            hideSplashAnim();
                        }
                    });
                } else {
                    // No listener is attached to the load already running; the LoadAds*Event
                    // handlers clear this flag and end the animation.
                    waitingForLaunchAd = true;
                }
            } else {
                Log2.debug("vpn_qidong has valid cache ads...");
                hideSplashAnim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideSplashAnim();
        }
    }

    /**
     * A below-minimum version shows the notice dialog and never navigates. If the activity is
     * paused, nothing is posted. resumed is checked again after the delay because the user may
     * have left. With delay 300, routing happens about 300 ms after the animation ends.
     */
    private void scheduleGoMain(long delay) {
        if (AppConfig.isBelowMinVersion()) {
            showNoticeDialog();
            return;
        }
        if (resumed) {
            Log2.debug("goMainActivity");
            mainHandler.postDelayed(() -> {
                if (resumed) {
                    // On first open the user goes to the privacy screen and no ad is tried.
                    if (GuideActivity.isFirstOpen()) {
                        PrivacyActivity.start(this);
                    } else {
                        if (!PremiumChecker.isPremium()) {
                            // 依次尝试展示启动、消息、连接广告，都没有展示时直接进入首页
                            boolean showed = AdCacheManager.getInstance().showAdWithCallback("vpn_qidong", new SplashQidongAdListener(this));
                            if (!showed) {
                                showed = AdCacheManager.getInstance().showAdWithCallback("vpn_msg", new SplashMsgAdListener(this));
                            }
                            if (!showed) {
                                showed = AdCacheManager.getInstance().showAdWithCallback("vpn_conn", new SplashConnAdListener(this));
                            }
                            if (!showed) {
                                MainActivity.start(this);
                            }
                        } else {
                            MainActivity.start(this);
                        }
                    }
                    // Runs on every branch, including when an ad is showing; the ad listener keeps
                    // its own activity reference and starts MainActivity when the ad closes.
                    finish();
                }
            },delay);
        }
    }

    private void startSplashAnim(long animTime) {
        if (resumed && appInfoView != null) {
            appInfoView.setDuration(animTime);
            appInfoView.startAnim();
        }
    }

    @Override
    protected void refreshUi() {
        Log2.debug("connectStatus = " + connectState);
    }

    /**
     * Skipped when already connected. An unknown country defers the data refresh and ad-service
     * start to onIpInfoLoaded. A known country starts them here, and ad-service errors are only
     * logged.
     */
    @Override
    protected void onServiceBound() {
        Log2.debug("onVpnStateServiceConnected");
        if (!isConnected()) {
            if (TextUtils.isEmpty(AppConfig.getUserCountry())) {
                fetchIpInfo();
            } else {
                ConnectManager.getInstance().loadIpInfo();
                LoadDataService.startRefreshFromCache(Utils.getContext());
                try {
                    AdCacheManager.getInstance().startAdService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called on both confirm and cancel, so startup continues either way. Saving the country sends
     * later launches through the known-country branches of onServiceBound and onResume.
     */
    public void onIpInfoLoaded() {
        Log2.debug("onLoadIpInfo");
        AppConfig.saveUserCountry(AppConfig.getCountry());
        LoadDataService.startRefreshFromCache(Utils.getContext());
        AdCacheManager.getInstance().startAdService();
        hideSplashAnim();
    }

    public void fetchIpInfo() {
        IpInfoLoader ipInfoLoader = new IpInfoLoader();
        ipInfoLoader.setCallback(new ActionCallback() {
            @Override
            public void onConfirm() {
                onIpInfoLoaded();
            }

            @Override
            public void onCancel() {
                onIpInfoLoaded();
            }
        });
        ipInfoLoader.loadIpInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashHelper.init();
        AdCacheManager.getInstance().loadLocalConfig();
        ConnectManager.getInstance().reportInsVer();
        // Needed for the @Subscribe handlers below; it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only for vpn_qidong and only while waiting. Results of loads this activity started with
     * its own listener are ignored, because the flag is false then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LoadAdsFailedEvent event) {
        if (TextUtils.equals(event.getAdPlaceId(), "vpn_qidong") && waitingForLaunchAd) {
            this.waitingForLaunchAd = false;
            hideSplashAnim();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LoadAdsSuccessEvent event) {
        if (TextUtils.equals(event.getAdPlaceId(), "vpn_qidong") && waitingForLaunchAd) {
            this.waitingForLaunchAd = false;
            hideSplashAnim();
        }
    }

    /**
     * The animation always restarts at 1000 ms, and VIP users end it at once. When the country is
     * still unknown, no launch ad is loaded; the animation can then be ended by onIpInfoLoaded.
     * Preloading runs for every non-VIP resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startSplashAnim(1000);
        if (ConnectManager.getInstance().isVipUser()) {
            hideSplashAnim();
        } else {
            if (!TextUtils.isEmpty(AppConfig.getUserCountry())) {
                loadLaunchAd();
            }
            // The connection state decides whether all VPN ads are preloaded or only some of
            // them.
            if (isConnected()) {
                AdCacheManager.getInstance().preloadAllVpnAds();
            } else {
                AdCacheManager.getInstance().preloadVpnAdsPartial();
            }
        }
    }

    @Override
    protected void initView() {
        appInfoView = findViewById(R.id.app_info_view);
        // Routing starts only if the activity is resumed when the animation ends; a paused splash
        // does not navigate from this callback.
        appInfoView.setAnimListener(() -> {
            Log2.debug("onAnimEnd isResumed = " + resumed);
            if (resumed) {
                scheduleGoMain(300);
            }
        });
    }
}
