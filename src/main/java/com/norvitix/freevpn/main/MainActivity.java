/*
 * Home screen. The toolbar buttons open the server list, settings and FAQ pages. initView finds or
 * creates the connect fragment in its container. onActivityResult passes only request codes 2000,
 * 2017 and 30000 on to that fragment. The premium prompt callback opens the offer page with the
 * home origin, so closing that page simply returns here.
 */
package com.norvitix.freevpn.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.free.base.BaseActivity;
import com.free.base.faq.FaqActivity;
import com.free.base.settings.SettingsActivity;
import com.norvitix.freevpn.R;
import com.norvitix.freevpn.config.ServerListTabActivity;
import com.norvitix.freevpn.iap.IapActivity;
import com.norvitix.freevpn.main.fragment.ConnectFragment;

/**
 * Home screen: hosts the connect fragment and passes it the results of the screens it starts
 * through this activity (VPN permission 2000, server list 2017, failure page 30000).
 */
public class MainActivity extends BaseActivity implements ConnectFragment.OnConnectFragmentActionListener, View.OnClickListener {

    /**
     * Set in initView; onActivityResult dereferences it, so results assume initView has already
     * run.
     */
    private ConnectFragment connectFragment;

    public MainActivity() {
        super(R.layout.activity_main);
    }

    public static void start(Context context) {
        // Passes a null origin, which is stored as a null "key_from" extra.
        startFrom(context, null);
    }

    public static void startFrom(Context context, String from) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("key_from", from);
        // A non-activity context has no task to join, so the intent needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        findViewById(R.id.btn_main_servers).setOnClickListener(this);
        findViewById(R.id.btn_main_settings).setOnClickListener(this);
        findViewById(R.id.btn_main_faq).setOnClickListener(this);

        // After the activity is recreated, the fragment manager restores the fragment, so it is
        // looked up first. Adding one unconditionally would stack a second fragment in the same
        // container.
        connectFragment = (ConnectFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (connectFragment == null) {
            connectFragment = new ConnectFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_container, connectFragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_main_servers) {
            ServerListTabActivity.launch(this);
        } else if (id == R.id.btn_main_settings) {
            SettingsActivity.start(this);
        } else if (id == R.id.btn_main_faq) {
            FaqActivity.start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these three codes reach the fragment; for example,
        // ConnectFailedActivity.launchForResult(this) returns with 30000 and is forwarded. All
        // other codes stop at the super call.
        if (requestCode == 2000 || requestCode == 2017 || requestCode == 30000) {
            connectFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onShowPremiumPrompt() {
        // The "from home" origin makes IapActivity's close just finish, returning to this screen.
        IapActivity.start(this, "billing_iap_page_enter_from_home");
    }
}
