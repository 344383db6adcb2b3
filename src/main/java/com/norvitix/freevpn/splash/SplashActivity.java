/*
 * Splash screen that starts the connection state service, prepares the ad cache and queues a
 * one-time P2PUpdateConfigWorker request, then leaves for the guide or the main screen. Leaving
 * happens either one second after onServiceBound runs, or at once when onResume finds no network.
 * The resumed and isDelayAnimEnd flags coordinate these paths. The end of the delay only navigates
 * while the activity is resumed, and onResume finishes the jump if the delay ended while the
 * activity was paused.
 */
package com.norvitix.freevpn.splash;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.free.ads.AdCacheManager;
import com.free.allconnect.ConnectManager;
import com.free.allconnect.service.AllStateService;
import com.free.allconnect.service.LoadDataService;
import com.free.allconnect.ui.ConnectActivity;
import com.free.base.analytics.AdsEventReporter;
import com.free.base.guide.GuideActivity;
import com.free.base.p2p.P2PUpdateConfigWorker;
import com.norvitix.freevpn.R;
import com.norvitix.freevpn.main.MainActivity;

import logging.Log2;

/**
 * 闪屏页
 */
public class SplashActivity extends ConnectActivity {
    /**
     * 动画是否结束
     */
    private boolean isDelayAnimEnd;
    /**
     * True only between onResume and onPause; the end callback of the delay checks it so
     * navigation is not started while the activity is paused.
     */
    private boolean resumed;

    private ValueAnimator delayAnimator;

    public SplashActivity() {
        super(R.layout.activity_splash);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startService(new Intent(this, AllStateService.class));
        super.onCreate(savedInstanceState);

        // A splash opened on top of an existing task closes at once, skipping the ad, worker and
        // event setup below, so that setup runs only when the splash is the task root.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        AdCacheManager.getInstance().loadLocalConfig();
        AdCacheManager.getInstance().refillCache();
        WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(P2PUpdateConfigWorker.class));

        AdsEventReporter.logEvent("vpn_qidong");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onServiceBound() {
        Log2.debug("onVpnStateServiceConnected");
        // IP info and cached data are refreshed only when connectState is not CONNECTED, but the
        // one-second delay starts in either case.
        if (connectState != AllStateService.ConnectState.CONNECTED) {
            ConnectManager.getInstance().loadIpInfo();
            LoadDataService.startRefreshFromCache(Utils.getApp());
        }
        goMainActivityDelay(1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // With no network the toast is shown and the splash is left at once.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(R.string.no_available_network);
            goMainActivity();
        }

        // Covers a delay that ended while paused: onAnimationEnd skipped the jump, so it happens
        // on return, unless the no-network branch above has already left.
        if (isDelayAnimEnd && !isFinishing()) {
            goMainActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void refreshUi() {
        Log2.debug("connectStatus = " + connectState);
    }

    private void goMainActivity() {
        // The flag defaults to true, so while the key has never been written the guide is shown;
        // the startup ad is shown only on the main-screen path.
        if (SPUtils.getInstance().getBoolean("key_guide_first_open", true)) {
            GuideActivity.start(SplashActivity.this);
        } else {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            AdCacheManager.getInstance().showAd("vpn_qidong");
        }
        // Both paths finish the splash, which is what makes isFinishing true for the second check
        // in onResume after the no-network branch has run.
        finish();
    }

    private void goMainActivityDelay(int delayMillisecond) {
        // The animator counts from the delay down to 0 over the same number of milliseconds; its
        // values are never read, and only its end event drives navigation. For 1000, the end fires
        // after 1000 ms, and if resumed is false at that moment, isDelayAnimEnd stays set so
        // onResume performs the jump later.
        delayAnimator = ValueAnimator.ofFloat(delayMillisecond, 0f);
        delayAnimator.setDuration(delayMillisecond);
        delayAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isDelayAnimEnd = true;
                if (resumed) {
                    goMainActivity();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        delayAnimator.start();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK, or Android throws an exception.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
