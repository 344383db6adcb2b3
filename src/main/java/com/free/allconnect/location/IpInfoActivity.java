/*
 * Shows location details for an IP address: the one passed in by the launcher or, when none is
 * given, the device's own public address. initView binds the views, prepares the embedded map page
 * and starts fetchIpInfo. fetchIpInfo sends requests to two public lookup services at the same
 * time. The first response that parses fills the shared fields, cancels the other request and
 * calls updateViews. resultLoaded is the shared state that lets only one answer per round reach
 * the screen. Leaving the screen may show an interstitial ad first, and onDestroy cancels both
 * request tags.
 */
package com.free.allconnect.location;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import logging.Log2;

import com.alibaba.fastjson.JSON;
import com.free.ads.AdCacheManager;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.fragment.NativeAdFragment;
import com.free.ads.listener.AdClickCallback;
import com.free.allconnect.R;
import com.free.base.BaseActivity;
import com.free.base.bean.IPApiBean;
import com.free.base.bean.IPBean;
import com.free.base.helper.util.AppUtils;
import com.free.base.misc.CountryFlags;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Locale;

public class IpInfoActivity extends BaseActivity { 
    private String ipAddress;
    private ImageView flagView;
    private TextView ipText;
    private TextView latText;
    private TextView lngText;
    private TextView cityText;
    private TextView regionText;
    private TextView countryText;
    private TextView postalText;
    private FrameLayout adContainer;

    /**
     * Latitude and longitude joined as "lat,lng". Both updateViews and openMapsApp use it as the
     * map center. It is null until a lookup succeeds.
     */
    private String location;

    private String city;
    private String countryCode;
    private String region;
    private String latitude;
    private String longitude;
    private String postalCode;

    private WebView webView;
    // set once a lookup result has been shown; later responses are ignored
    private boolean resultLoaded;

    private View maskView;
    /**
     * Passed to NativeAdFragment as its layout type; it is 0 when the extra is absent.
     */
    private int adLayoutType;
    /**
     * When true, leaving the screen first tries to show the "vpn_msg" ad.
     */
    private boolean showCloseAd;

    public IpInfoActivity() {
        super(R.layout.activity_ip_info);
    }

    /**
     * Called from whichever lookup callback parses first. Setting resultLoaded here makes the
     * slower callback skip its own parse. The map reloads centered on location at zoom 12; for
     * example "48.85,2.35" gives center=48.85,2.35. The flag loads from an asset path keyed by
     * countryCode, with a default drawable shown until it arrives.
     */
    private void updateViews() {
        resultLoaded = true;

        String mapUrl = String.format(Locale.ENGLISH,
                "https://www.google.com/maps/@?api=1&map_action=map&center=%s&zoom=12",
                location);
        Log2.debug("url = " + mapUrl);
        webView.loadUrl(mapUrl);

        ipText.setText(ipAddress);

        String countryName = CountryFlags.getCountryName(countryCode);
        RequestCreator requestCreator = Picasso.get().load(CountryFlags.flagAssetPath(countryCode));
        requestCreator.placeholder(R.drawable.region_flag_default);
        requestCreator.into(flagView);

        countryText.setText(countryName);
        // The ip-api branch never assigns postalCode. When that branch answers, this shows
        // whatever the field held before, which is null on the first round.
        postalText.setText(postalCode);
        cityText.setText(city);
        regionText.setText(region);
        latText.setText(latitude);
        lngText.setText(longitude);

    }


    /**
     * The extra keys here must match those read in initView. No server IP extra is set, so the
     * screen looks up the device's own address.
     */
    public static void start(Context context, int adLayoutType, boolean showCloseAd) {
        Intent intent = new Intent(context, IpInfoActivity.class);
        intent.putExtra("ad_layout_type", adLayoutType);
        intent.putExtra("key_extra_show_close_ad", showCloseAd);
        context.startActivity(intent);
    }

    /**
     * Delegates with layout type 0, the same default initView uses when the extra is missing.
     */
    public static void start(Context context, boolean showCloseAd) {
        start(context, 0, showCloseAd);
    }

    /**
     * If the close ad is shown, finishing waits for onAdClosed. When showCloseAd is false or
     * showAdWithCallback returns false, the activity finishes at once.
     */
    private void handleBackPressed() {
        if (showCloseAd) {
            if (AdCacheManager.getInstance().showAdWithCallback("vpn_msg", new AdClickCallback() {
                @Override
                public void onAdClosed() {
                    finish();
                }

                @Override
                public void onAdClicked() {
                }
            })) {
                return;
            }
        }
        finish();
    }

    private void fetchIpInfo() {
        // A new round (also from the refresh menu) takes the first answer again.
        resultLoaded = false;
        String url = !TextUtils.isEmpty(ipAddress) ?
                String.format(Locale.ENGLISH,"http://ipinfo.io/%s/json", ipAddress)
                :
                "http://ipinfo.io/json";
        OkGo.<String>get(url).tag("tag_ip_info").execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }

            @Override
            public void onSuccess(Response<String> response) {
                Log2.debug("ipinfo load success = " + response.body());
                try {
                    // Skips the parse if the other service has already answered this round.
                    if (!resultLoaded) {
                        IPBean ipBean = JSON.parseObject(response.body(), IPBean.class);
                        ipAddress = ipBean.getIp();
                        city = ipBean.getCity();
                        countryCode = ipBean.getCountry();
                        region = ipBean.getRegion();
                        location = ipBean.getLoc();
                        // loc is expected as "lat,lng"; for example "37.38,-122.08" gives latitude
                        // "37.38" and longitude "-122.08". A null loc, or one with no comma,
                        // throws before updateViews and is caught below.
                        String[] splits = ipBean.getLoc().split(",");
                        latitude = splits[0];
                        longitude = splits[1];
                        postalCode = ipBean.getPostal();
                        // Cancelled once parsed, so a failed parse leaves ip-api to answer.
                        OkGo.getInstance().cancelTag("tag_ip_api");// cancel ongoing request
                        // update view
                        updateViews();
                    }
                } catch (Exception e) {
                    // Parse errors are only logged. resultLoaded stays false, so the ip-api
                    // callback can still fill the screen.
                    e.printStackTrace();
                }
            }
        });
        // Chooses the address for the second service the same way as above. Both requests are
        // already in flight together, not one after the other.
        url = !TextUtils.isEmpty(ipAddress) ? String.format(Locale.ENGLISH, "http://ip-api.com/json/%s", ipAddress) : "http://ip-api.com/json";
        OkGo.<String>get(url).tag("tag_ip_api").execute(new StringCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }

            @Override
            public void onSuccess(Response<String> response) {
                Log2.debug("ipapi load success = " + response.body());
                try {
                    if (!resultLoaded) {
                        IPApiBean ipApiBean = JSON.parseObject(response.body(), IPApiBean.class);
                        ipAddress = ipApiBean.getQuery();
                        city = ipApiBean.getCity();
                        countryCode = ipApiBean.getCountryCode();
                        region = ipApiBean.getRegionName();
                        // ip-api gives numeric latitude and longitude, so they are joined with a
                        // comma to match ipinfo's loc format that updateViews expects.
                        location = ipApiBean.getLat() + "," + ipApiBean.getLon();
                        latitude = String.valueOf(ipApiBean.getLat());
                        longitude = String.valueOf(ipApiBean.getLon());
                        // Stops the ipinfo request so its success callback no longer runs for this
                        // round.
                        OkGo.getInstance().cancelTag("tag_ip_info");
                        // update view
                        updateViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Adds a native ad fragment for placement "vpn_shouye2" into adContainer with slide
     * animations. Any exception is only logged, leaving the container visible.
     */
    private void showAdFragment() {
        try {
            adContainer.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            NativeAdFragment adFragment = NativeAdFragment.newInstance("vpn_shouye2", AdPlaceBean.AD_STYLE_NATIVE_BIG_CTA, adLayoutType);
            transaction.setCustomAnimations(R.anim.fab_slide_in_from_right_acc_dec, R.anim.fab_slide_out_to_left_acc_dec);
            transaction.add(R.id.adContainer, adFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same URL as updateViews and hands it only to the maps app package. If no activity
     * resolves it, nothing happens. Before any lookup succeeds, location is null and the URL
     * contains center=null.
     */
    private void openMapsApp() {
        String mapUrl = String.format(Locale.ENGLISH, "https://www.google.com/maps/@?api=1&map_action=map&center=%s&zoom=12", location);
        Uri uri = Uri.parse(mapUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_server_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Refresh starts a new round of both lookups. Every other item is also reported as
        // handled, without any action.
        if (itemId == R.id.refresh) {
            fetchIpInfo();
            return true;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling both tags keeps the lookup callbacks from updating views after the screen is
        // destroyed.
        super.onDestroy();
        OkGo.getInstance().cancelTag("tag_ip_info");
        OkGo.getInstance().cancelTag("tag_ip_api");
    }

    @Override
    protected void initView() {
        // ipAddress comes from "key_server_ip" (IpInfoUtils.showServerIpInfo); launches through
        // start() carry none and look up the device's own address.
        ipAddress = getIntent().getStringExtra("key_server_ip");
        // Read before fetchIpInfo and showAdFragment run, because both use these values.
        adLayoutType = getIntent().getIntExtra("ad_layout_type", 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setTitle("");
        // Up navigation takes the same ad-aware exit path instead of finishing directly.
        toolbar.setNavigationOnClickListener(v -> handleBackPressed());

        showCloseAd = getIntent().getBooleanExtra("key_extra_show_close_ad", false);

        flagView = findViewById(R.id.ivCountryFlag);

        ipText = findViewById(R.id.tvIP);
        latText = findViewById(R.id.tvLat);
        lngText = findViewById(R.id.tvLng);
        cityText = findViewById(R.id.tvCity);
        regionText = findViewById(R.id.tvRegion);
        countryText = findViewById(R.id.tvCountry);
        postalText = findViewById(R.id.tvPostal);

        adContainer = findViewById(R.id.adContainer);
        maskView = findViewById(R.id.maskView);
        // The mask over the map opens the maps app. It is hidden when that app isn't installed,
        // which leaves the embedded page uncovered.
        maskView.setOnClickListener(v -> openMapsApp());

        if (!AppUtils.isAppInstalled("com.google.android.apps.maps")) {
            maskView.setVisibility(View.GONE);
        }

        webView = findViewById(R.id.webView);

        // Configure WebView settings
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the map page. The overridden client methods only call through
        // to their defaults.
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // Load a URL
        String googleMapsUrl = "https://www.google.com/maps/@?api=1&map_action=map";
        // Loads the map with no center, so the view has content before a lookup answers.
        // updateViews replaces it later.
        webView.loadUrl(googleMapsUrl);

        // Runs after every view a callback might touch is already bound.
        fetchIpInfo();
        showAdFragment();
    }


}
