/*
 * Full-screen activity that shows a self-served app promotion passed in its launch intent.
 * onCreate reads the ad data and app status, then populateViews fills in the text and images and
 * wires the click handlers; a click on the ad layout opens the store page for the promoted
 * package. Closing, the back key after 300 ms, and missing data all go through exitAd, which
 * starts the exit screen and finishes. Images come from a shared bitmap cache keyed by URL, and
 * are loaded with Picasso when absent.
 */
package com.free.ads.content;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.constant.TimeConstants;
import com.free.ads.AdCacheManager;
import com.free.ads.R;
import com.free.ads.bean.ContentAdsBean;
import com.free.ads.bean.ContentAdsConfig;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.log.AdLogger;
import com.free.base.exit.ExitingActivity;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.BitmapCache;
import com.free.base.helper.util.TimeUtils;
import com.free.base.helper.util.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * 原生全屏广告
 */
public class ContentIntAd extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read from the intent, defaulting to APP_STATUS_NORMAL; only that value makes the close
     * button visible.
     */
    private int appStatus;
    private ContentAdsBean adData;
    RelativeLayout adLayout;
    TextView titleView;
    TextView bodyView;
    ImageView iconView;
    ImageView mediaView;

    /**
     * Wall-clock ms taken after the views are populated; onBackPressed measures elapsed time from
     * it.
     */
    private long startTime;

    public static void openStore(Context context, String appPackageName) {
        try {
            // Tries the store app's market scheme first; if no activity handles it, the catch
            // opens the store's web page for the same package. NEW_TASK is needed because onClick
            // passes the application context.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 缓存图片
     */
    private void cacheImage(String url, ImageView view) {
        // The cast requires the view's drawable to be a BitmapDrawable; it runs only after Picasso
        // reports success, so the loaded image is what gets cached.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) view.getDrawable();
        Bitmap bitmap = bitmapDrawable.getBitmap();
        BitmapCache.getInstance().put(url, bitmap);
    }

    /**
     * 加载图片
     */
    private void loadImage(final String cacheKey, final ImageView imageView) {
        // The URL doubles as the cache key, so an image already stored under that URL is shown
        // without a network load.
        Bitmap cachedBitmap = BitmapCache.getInstance().get(cacheKey);
        if (cachedBitmap != null) {
            imageView.setImageBitmap(cachedBitmap);
        } else {
            Picasso.get().load(cacheKey).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    AdLogger.debugFormat("IconImageViewCacheSuccess cacheKey = " + adData.getIcon());
                    cacheImage(cacheKey, imageView);
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
    }

    private void exitAd() {
        ExitingActivity.start(this);
        finish();
    }

    private void populateViews() {
        // Any exception while binding, such as a missing view or an unparsable colour string, is
        // printed and the activity finishes instead of staying half filled.
        try {
            //关闭按钮
            View closeBtn = findViewById(R.id.ad_native_close);
            closeBtn.setOnClickListener(this);
            if (appStatus == ContentAdsConfig.APP_STATUS_NORMAL) {
                closeBtn.setVisibility(View.VISIBLE);
            }
            //配置背景颜色
            AdPlaceBean adPlaceBean = AdCacheManager.getInstance().getAdPlaceBean("vpn_qidong");
            if (adPlaceBean != null) {
                // The close button's background must be a GradientDrawable; its fill comes from
                // the launch ad place's configured colour string.
                GradientDrawable drawable = (GradientDrawable) closeBtn.getBackground();
                drawable.setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));
            }

            mediaView = findViewById(R.id.ad_native_media_view);
            iconView = findViewById(R.id.ad_native_icon);

            loadImage(adData.getBigImage(), mediaView);
            loadImage(adData.getIcon(), iconView);
            titleView = findViewById(R.id.ad_native_title);
            bodyView = findViewById(R.id.ad_native_body);

            titleView.setText(adData.getTitle());
            bodyView.setText(adData.getDesc());

            adLayout = findViewById(R.id.ad_native_layout);
            adLayout.setOnClickListener(this);

            TextView textAppName = findViewById(R.id.ad_native_app_name);
            ImageView textAppIcon = findViewById(R.id.ad_native_app_icon);
            textAppName.setText(AppUtils.getAppName());
            textAppIcon.setImageDrawable(AppUtils.getAppIcon());
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored for the first 300 ms after the views are shown, so the ad cannot
        // be dismissed instantly.
        long value = TimeUtils.timeSpanToNow(startTime, TimeConstants.MSEC);
        if (value > 300) {
            exitAd();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button exits; every other view registered here, namely the ad layout,
        // sends the user to the store.
        if (v.getId() == R.id.ad_native_close) {//关闭
            exitAd();
        } else {//打开应用商店
            openStore(Utils.getApp(), adData.getPackageName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_self_content_native_layout);

        // A launch without an intent or without the parcelable ad data exits at once, before
        // populateViews would read adData.
        Intent intent = getIntent();
        if (intent == null) {
            exitAd();
            return;
        }
        appStatus = intent.getIntExtra("content_app_status_key", ContentAdsConfig.APP_STATUS_NORMAL);
        adData = intent.getParcelableExtra("content_ads_key");
        if (adData == null) {
            exitAd();
            return;
        }
        intent.getBooleanExtra("content_go_home", false);
        populateViews();
        // Set after populateViews, so the 300 ms back-key delay counts from when the ad is on
        // screen.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, including the early exits from onCreate.
        AdCacheManager.getInstance().setShowingContentAd(false);
        super.onDestroy();
    }
}
