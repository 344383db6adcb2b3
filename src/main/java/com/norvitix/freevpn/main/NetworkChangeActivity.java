/*
 * A two-button screen that stays open only while the VPN is disconnected. initView closes it at
 * once if connected. Ignore opens MainActivity, shows the vpn_msg ad and closes; the check-fix
 * button only closes.
 */
package com.norvitix.freevpn.main;

import android.view.View;

import com.free.ads.AdCacheManager;
import com.free.allconnect.ConnectManager;
import com.free.base.BaseActivity;

import de.blinkt.openvpn.R;

public class NetworkChangeActivity extends BaseActivity implements View.OnClickListener {
    public NetworkChangeActivity() {
        super(R.layout.activity_network_changed);
    }

    @Override
    protected void initView() {

        if (ConnectManager.getInstance().isConnected()) {
            finish();
            return;
        }
        findViewById(R.id.tvNetworkChangedCheckFix).setOnClickListener(this);
        findViewById(R.id.tvNetworkChangedIgnore).setOnClickListener(this);
    }

    /**
     * Left empty so the back key cannot close the screen without a button choice.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvNetworkChangedIgnore:
                MainActivity.start(this);
                AdCacheManager.getInstance().showAd("vpn_msg");
                finish();
                break;
            case R.id.tvNetworkChangedCheckFix:
                finish();
                break;
        }
    }
}
