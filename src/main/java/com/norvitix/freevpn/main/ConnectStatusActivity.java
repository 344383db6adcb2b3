/*
 * Shows the connected-state screen. initView finishes at once unless the VPN is connected.
 * Otherwise it shows the server flag, name and host plus a free or premium title and icon, and
 * starts a once-per-second duration refresh through the Handler. It also shows total downloaded
 * data, subscribes to ConnectionMonitor traffic updates and preloads the vpn_msg ad. The refresh
 * loop re-posts message 100 until the activity is destroyed, and onDestroy unregisters the traffic
 * listener. Back presses are ignored, so the buttons are the only way out.
 */
package com.norvitix.freevpn.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.AppUtils;
import com.free.base.helper.util.TimeUtils;
import com.free.ads.AdCacheManager;
import com.free.allconnect.ConnectManager;
import com.free.allconnect.bean.ServerBean;
import com.free.allconnect.service.AllStateService;
import com.free.allconnect.traffic.ConnectionMonitor;
import com.free.base.BaseActivity;
import com.norvitix.freevpn.config.ServerListTabActivity;

import de.blinkt.openvpn.R;

public class ConnectStatusActivity extends BaseActivity implements Handler.Callback, ConnectionMonitor.TrafficListener, View.OnClickListener {
    private TextView durationView;
    private TextView downloadView;
    /**
     * Uses this activity as the Callback, so messages go to handleMessage on the looper of the
     * constructing thread.
     */
    private Handler uiHandler = new Handler(this);

    public ConnectStatusActivity() {
        super(R.layout.activity_connect_report);
    }


    /**
     * May be called before initView assigns downloadView, hence the null check.
     */
    @Override
    public void onTrafficUpdate(String downloadText, String uploadText, String downloadSpeed, String uploadSpeed) {
        if (downloadView != null)
            downloadView.setText(getString(R.string.data_download, downloadText));
    }

    /**
     * Uses the value returned by getRxBytes as the start time and splits the elapsed span into
     * remainders. For example, with counts of 1 hour, 62 minutes and 3725 seconds, minutes = 62 -
     * 60 = 2 and seconds = 3725 - 3600 - 120 = 5, shown as 1, 2 and 5.
     */
    private void updateDurationText() {
        long startConnectTime = ConnectManager.getInstance().getRxBytes();

        long timeSpanByNowHour = TimeUtils.getTimeSpanByNow(startConnectTime, TimeConstants.HOUR);
        long timeSpanByNowMin = TimeUtils.getTimeSpanByNow(startConnectTime, TimeConstants.MIN);
        long timeSpanByNowSec = TimeUtils.getTimeSpanByNow(startConnectTime, TimeConstants.SEC);

        long timeConnectForMinute = timeSpanByNowMin - timeSpanByNowHour * 60;
        long timeConnectForSecond = timeSpanByNowSec - timeSpanByNowHour * 3600 - timeConnectForMinute * 60;

        // A formatting failure is only printed and leaves the previous text in place.
        try {
            durationView.setText(getString(R.string.connect_report_duration_detail
                    , timeSpanByNowHour
                    , timeConnectForMinute
                    , timeConnectForSecond));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The isDestroyed check ends the loop after teardown; only message 100 is acted on, and
        // each pass schedules the next one 1000 ms later.
        if (!isDestroyed() && msg.what == 100) {
            updateDurationText();
            uiHandler.sendEmptyMessageDelayed(100, 1000);
        }
        return false;
    }

    @Override
    protected void initView() {
        // Returns before any view is looked up or the loop starts, so the handler never runs in
        // this case.
        if (!ConnectManager.getInstance().isConnected()) {
            finish();
            return;
        }
        ImageView countryIcon = findViewById(R.id.ivCountry);
        TextView countryName = findViewById(R.id.tvName);
        TextView countryHost = findViewById(R.id.tvHost);
        durationView = findViewById(R.id.tvDuration);
        downloadView = findViewById(R.id.tvDownload);
        TextView tvTitle = findViewById(R.id.tvTitle);
        ImageView ivConnectTarget = findViewById(R.id.ivConnectTarget);
        View tvVitalVpnCountry = findViewById(R.id.tvVitalVpnCountry);
        tvVitalVpnCountry.setOnClickListener(this);
        findViewById(R.id.tvBackToHome).setOnClickListener(this);
        findViewById(R.id.tvBackGivePraise).setOnClickListener(this);

        int iconId = R.drawable.ic_start_connected;
        // freeServer is the negation of isVipSyncEnabled, so the premium branch is taken only when
        // isVipSyncEnabled is true; isVipUser on its own cannot select it.
        boolean freeServer = !ConnectManager.getInstance().isVipSyncEnabled();
        if ((ConnectManager.getInstance().isVipSyncEnabled() || ConnectManager.getInstance().isVipUser()) && !freeServer) {
            tvTitle.setText(R.string.premium_server_connected);
            tvVitalVpnCountry.setVisibility(View.VISIBLE);
            iconId = R.drawable.ic_premium_connected;
        } else {
            tvTitle.setText(R.string.free_server_connected);
            tvVitalVpnCountry.setVisibility(View.GONE);
        }
        ivConnectTarget.setImageResource(iconId);


        // The server shown follows the same freeServer choice as the title and icon.
        ServerBean currentVpnServer = freeServer ? ConnectManager.getInstance().getCurrentServer() : ConnectManager.getInstance().getCurrentVipServer();
        currentVpnServer.inflateCountryFlag(countryIcon);
        countryName.setText(currentVpnServer.getCountryName());
        countryHost.setText(currentVpnServer.getHost());
        // The posted message starts the one-second loop, and the direct call below fills the
        // duration right away.
        uiHandler.sendEmptyMessage(100);
        updateDurationText();
        downloadView.setText(getString(R.string.data_download, ConnectionMonitor.getInstance().getDownloadTotal()));
        // Registered only after downloadView is set; onDestroy removes it.
        ConnectionMonitor.getInstance().addListener(this);
        AdCacheManager.getInstance().preloadAd("vpn_msg");
    }

    /**
     * Left empty so the back key does not close the screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        // Home opens MainActivity, shows the vpn_msg ad and closes. The other finishing button
        // starts AllStateService, relaunches this app's own package and closes. The country button
        // opens the server list and keeps this screen.
        switch (v.getId()) {
            case R.id.tvBackToHome:
                MainActivity.start(this);
                AdCacheManager.getInstance().showAd("vpn_msg");
                finish();
                break;
            case R.id.tvBackGivePraise:
                AllStateService.startService(this);
                AppUtils.launchApp(AppUtils.getAppPackageName());
                finish();
                break;
            case R.id.tvVitalVpnCountry:
                ServerListTabActivity.launch(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectionMonitor.getInstance().removeListener(this);
    }
}
