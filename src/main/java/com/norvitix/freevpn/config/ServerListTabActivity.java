/*
 * Hosts the server list screen: a toolbar and a ViewPager holding a free-server tab and a VIP tab,
 * which opens on the VIP tab when VIP sync is enabled. The refresh menu item asks the visible
 * page's fragment to reload. A long press on the toolbar turns on a display of load statistics,
 * which each PingFinishedEvent from EventBus then refreshes. The Up arrow leaves through
 * exitWithAd, which may show a close ad before finishing.
 */
package com.norvitix.freevpn.config;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.free.ads.AdCacheManager;
import com.free.ads.listener.AdClickCallback;
import com.free.allconnect.ConnectManager;
import com.free.allconnect.ui.ConnectActivity;
import com.free.allconnect.event.PingFinishedEvent;
import com.free.base.helper.util.Preferences;
import com.free.base.helper.util.TimeUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.norvitix.freevpn.config.server.FreeServerListFragment;
import com.norvitix.freevpn.config.server.IapServerListFragment;

import de.blinkt.openvpn.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import logging.Log2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServerListTabActivity extends ConnectActivity implements ExitCallback {
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private FragmentPagerItemAdapter pagerAdapter;
    private Toolbar toolbar;

    /**
     * Set by a toolbar long press and never cleared, so ping events keep updating the toolbar for
     * the rest of the activity's life.
     */
    private boolean showDebugInfo;
    /**
     * Read from the launch intent; launch sets it to true, and any other start without the extra
     * gets false.
     */
    private boolean showCloseAd;

    public ServerListTabActivity() {
        super(R.layout.activity_server_tab);
    }

    private void setupViewPager() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Page order matters because refreshCurrentPage casts page 0 to the free fragment and page
        // 1 to the VIP fragment.
        FragmentPagerItems pages = FragmentPagerItems.with(this).add(R.string.server_list_title_free,
                FreeServerListFragment.class).add(R.string.server_list_title_vip,
                IapServerListFragment.class).create();
        pagerAdapter = new FragmentPagerItemAdapter(fragmentManager, pages);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.viewpagertab);
        tabLayout.setViewPager(viewPager);

        if (ConnectManager.getInstance().isVipSyncEnabled()) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override protected void refreshUi() {
        Log2.debug("connectionStatus = " + connectState);
    }

    @Override protected void onServiceBound() {

    }

    /**
     * Any position other than 0 is treated as the VIP page, and a failed cast or refresh is
     * printed and ignored.
     */
    private void refreshCurrentPage() {
        int position = viewPager.getCurrentItem();
        try {
            if (position == 0) {
                ((FreeServerListFragment) pagerAdapter.getPage(0)).onRefreshRequest();
            } else {
                ((IapServerListFragment) pagerAdapter.getPage(1)).onRefreshRequest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values come from preferences; a load time of 14:05:09 with costs "120" and "340" gives the
     * subtitle 14:05:09 l:120 p:340.
     */
    private void updateToolbarInfo() {
        String from = Preferences.getInstance().getString("load_source");
        long time = Preferences.getInstance().getLong("load_time");
        String costPing = Preferences.getInstance().getString("ping_cost_time");
        String costLoad = Preferences.getInstance().getString("load_cost_time");

        toolbar.setTitle(from);
        toolbar.setSubtitle(TimeUtils.format(time, new SimpleDateFormat("HH:mm:ss",
                Locale.ENGLISH)) + " l:" + costLoad + " p:" + costPing);
    }

    @Override protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Shows the Up arrow, which exits through exitWithAd.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> exitWithAd());

        // a long press shows the server list load statistics in the toolbar
        toolbar.setOnLongClickListener(v -> {
            showDebugInfo = true;
            updateToolbarInfo();
            // Returning false leaves the long click unconsumed.
            return false;
        });

        showCloseAd = getIntent().getBooleanExtra("key_extra_show_close_ad", false);

        setupViewPager();
        // This registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where the toolbar can be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PingFinishedEvent event) {
        if (showDebugInfo) {
            updateToolbarInfo();
        }
    }

    @Override public void exitWithAd() {
        // a shown close ad finishes the activity when it is closed
        boolean showed = showCloseAd && AdCacheManager.getInstance()
                .showAdWithCallback("vpn_msg", new AdClickCallback() {
                    @Override public void onAdClicked() {
                    }

                    @Override public void onAdClosed() {
                        finish();
                    }
                });
        // When no ad was shown, because showCloseAd is false or showAdWithCallback returned false,
        // the activity finishes at once; otherwise onAdClosed finishes it.
        if (!showed) {
            finish();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_server_tab, menu);
        return true;
    }

    /**
     * Every item is reported as handled, but only menu_refresh has an effect.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            refreshCurrentPage();
        }

        return true;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts the screen for a result with request code 2017 and asks for the close ad on exit.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ServerListTabActivity.class);
        intent.putExtra("key_extra_show_close_ad", true);
        activity.startActivityForResult(intent, 2017);
    }
}
