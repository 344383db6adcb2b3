/*
 * Runs the first-launch walkthrough: a full-screen three-page pager with a dot indicator, a skip
 * link on every page except the last, and a go button on the last. Both buttons call
 * openNextScreen. It builds an intent limited to the app's own package, opens either the purchase
 * page or the main screen, stores that the guide has been seen, and finishes. In right-to-left
 * layouts the page order is reversed and the pager starts at the last index, so the final page is
 * index 0.
 */
package com.free.base.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.free.base.AppConfig;
import com.free.base.R;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.Preferences;
import com.free.base.misc.AppPathBuilder;
import com.free.base.view.RTLViewPager;

/**
 * 引导页面
 */
public class GuideActivity extends AppCompatActivity implements View.OnClickListener {
    private RTLViewPager viewPager;
    private CircleIndicator indicator;
    private View goButton;
    private View skipButton;
    private GuidePagerAdapter pagerAdapter;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GuideActivity.class);
        activity.startActivity(intent);
    }

    public static void setFirstOpen(boolean isFirstOpen) {
        Preferences.getInstance().putBoolean("key_guide_first_open", isFirstOpen);
    }

    public static boolean isFirstOpen() {
        // The default is true, so a fresh install with no stored value counts as a first open
        // until setFirstOpen(false) is called.
        return Preferences.getInstance().getBoolean("key_guide_first_open", true);
    }

    private void openNextScreen() {
        Intent appLaunchIntent = null;
        boolean isAdsRemoved = AppConfig.isAdsRemoved();
        // Only the three listed package names can reach the purchase page, and only when ads are
        // not removed. Every other case uses the prefixed ".MAIN" action with the launcher-ad
        // extra set to true.
        if (TextUtils.equals(AppUtils.getAppPackageName(), "free.vpn.unblock.proxy.securevpn")
                || TextUtils.equals(AppUtils.getAppPackageName(), "com.freevpn.unblock.proxy")
                || TextUtils.equals(AppUtils.getAppPackageName(), "com.norvitix.freevpn")) {
            if (!isAdsRemoved) {
                //没有去广告的跳方案页
                appLaunchIntent = new Intent();
                appLaunchIntent.setAction(AppPathBuilder.prefixWithBasePath(".IabAction"));
                appLaunchIntent.putExtra("key_from", "billing_iap_page_enter_from_guide");
            } else {
                appLaunchIntent = new Intent();
                appLaunchIntent.setAction(AppPathBuilder.prefixWithBasePath(".MAIN"));
                appLaunchIntent.putExtra("show_launcher_ad_key", true);
            }
        } else {
            appLaunchIntent = new Intent();
            appLaunchIntent.setAction(AppPathBuilder.prefixWithBasePath(".MAIN"));
            appLaunchIntent.putExtra("show_launcher_ad_key", true);
        }
        // Limiting the intent to the app's own package means the custom action can resolve only to
        // this app's activities.
        appLaunchIntent.setPackage(AppUtils.getAppPackageName());
        startActivity(appLaunchIntent);
        //更新为用户不是第一次打开
        setFirstOpen(false);
        // Finishing removes the guide from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

    private void initViews() {
        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);
        goButton = findViewById(R.id.btnGo);
        goButton.setOnClickListener(this);
        skipButton = findViewById(R.id.tvSkip);
        skipButton.setOnClickListener(this);

        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                boolean isLastPage;
                // With three pages, the last page is position 2 in left-to-right and position 0 in
                // right-to-left, because the adapter reverses the outer pages.
                if (isRtl()) {
                    isLastPage = position == 0;
                } else {
                    isLastPage = position == pagerAdapter.getCount() - 1;
                }
                if (isLastPage) {
                    // On the last page the skip link is removed with GONE. On other pages the go
                    // button uses INVISIBLE, so it still keeps its layout space.
                    goButton.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.GONE);
                } else {
                    goButton.setVisibility(View.INVISIBLE);
                    skipButton.setVisibility(View.VISIBLE);
                }
            }
        });

        if (isRtl()) {
            // Starting at index 2 in right-to-left shows view_guide_01 first, because the adapter
            // places that layout at position 2 in that case.
            viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        }
    }

    private boolean isRtl() {
        // Layout direction exists only from API 17, so older devices are treated as left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getResources().getConfiguration().getLayoutDirection()
                    == View.LAYOUT_DIRECTION_RTL;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnGo || viewId == R.id.tvSkip) {
            openNextScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes happen before setContentView, because a window feature requested
        // after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        if (getIntent() == null) {
            finish();
            return;
        }
        initViews();
    }
}
