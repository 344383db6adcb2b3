/*
 * A developer debug screen that prints stored ad-config state, locale, network and IP-lookup data
 * as one block of text, and lets a tester toggle stored flags and edit test values. initView sets
 * up the toolbar and the force-refresh button, registers with the default EventBus, then calls
 * refreshDebugInfo. refreshDebugInfo rebuilds the log text and rebinds every switch, field and
 * button to Preferences or AppConfig. Tapping the force button shows the progress bar and starts
 * AdIntentService. When a ForceLoadAdConfigFinished event arrives, onEvent hides the bar and runs
 * refreshDebugInfo again; onDestroy drops the subscription that initView made.
 */
package com.free.allconnect.debug;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.constant.TimeConstants;
import com.free.ads.event.ForceLoadAdConfigFinished;
import com.free.ads.service.AdIntentService;
import com.free.allconnect.R;
import com.free.base.AppConfig;
import com.free.base.BaseActivity;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.IpValidator;
import com.free.base.helper.util.Preferences;
import com.free.base.helper.util.TimeUtils;
import com.free.base.helper.util.ToastUtils;
import com.free.base.misc.JsonFormatter;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DebugInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as a field rather than a local because the fix-IP switch listener uses it to show an
     * error and take focus.
     */
    private EditText fixIpInput;
    /**
     * Made visible when a forced refresh starts and hidden again only by onEvent.
     */
    private ProgressBar progressBar;
    private View forceUpdateButton;
    // The text watchers added by the last refreshDebugInfo, removed before it adds new ones.
    private TextWatcher userCountryWatcher, msgIntervalWatcher, fixIpWatcher;

    /**
     * The layout given here must contain every view id that initView and refreshDebugInfo look up.
     */
    public DebugInfoActivity() {
        super(R.layout.activity_debug_info);
    }

    @Override
    protected void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar action = getSupportActionBar();
        if (action != null) {
            // Together with the listener below, the toolbar navigation icon finishes the activity.
            action.setDisplayHomeAsUpEnabled(true);
            action.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        forceUpdateButton = findViewById(R.id.btnForceUpdateAdsConfig);
        forceUpdateButton.setOnClickListener(this);
        progressBar = findViewById(R.id.progressBar);
        // EventBus throws if the same subscriber registers twice, so this call must run once per
        // instance and pair with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        refreshDebugInfo();
    }

    @Override
    public void onClick(View v) {
        // Only the force-update button is routed through this listener; the other buttons get
        // their own listeners in refreshDebugInfo.
        if (v.getId() == R.id.btnForceUpdateAdsConfig) {
            progressBar.setVisibility(View.VISIBLE);
            // The service's result comes back asynchronously as a ForceLoadAdConfigFinished event,
            // which onEvent handles.
            AdIntentService.startForceRefreshService(this);
        }
    }

    /**
     * Builds one string of "name = value" lines, then binds the controls again. This runs on every
     * forced refresh, so each binding must replace the previous one. Checked-change listeners are
     * replaced by their setters, but text watchers pile up, so they are removed by reference
     * first.
     */
    private void refreshDebugInfo() {
        StringBuilder sb = new StringBuilder();
        long first = Preferences.getInstance().getLong("key_load_ads_install_time_6");
        // The pattern has hours, minutes and seconds only, so the install time shows as, for
        // example, 14:05:09, with no date.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        sb.append("firstInstallTime = " + TimeUtils.formatTime(first, timeFormat));
        sb.append("\n");
        // Defaults to 0 when nothing has been stored.
        long days = Preferences.getInstance().getLong("key_load_ads_install_days_6", 0L);
        sb.append("installedDays = " + days);
        sb.append("\n");
        sb.append("\nLocale language = " + Locale.getDefault().getLanguage());
        sb.append("\nLocale country = " + Locale.getDefault().getCountry());
        sb.append("\nLocale firstLoadCountryCode = " + AppConfig.getUserCountry());
        sb.append("\nLocale userCurrentCountryCode = " + AppConfig.getCountry());
        sb.append("\nLocale userCountryTest = " + AppConfig.getUserCountryTest());
        sb.append("\nisDebug = " + AppUtils.isAppDebug());
        sb.append("\nmsg_interval = " + Preferences.getInstance().getInt("pref_msg_interval"));

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork exists from API 23, so older devices print no hasTransportVPN line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network net = connectivityManager.getActiveNetwork();
            if (net != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(net);
                // getNetworkCapabilities returns null for a network that went away between the
                // two calls; no line is printed for it then.
                if (networkCapabilities != null) {
                    boolean hasTransportVPN = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                    sb.append("\n\nhasTransportVPN = " + hasTransportVPN + "\n");
                }
            }
        }
        // getAllNetworks exists from API 21. It adds one "network = ..." line per network, true
        // where that network carries VPN transport; Wi-Fi plus an active VPN gives one false line
        // and one true line, in the order the system returns them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] allNetworks = connectivityManager.getAllNetworks();
            for (Network network : allNetworks) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                // A network torn down meanwhile has no capabilities and is skipped.
                if (networkCapabilities == null) {
                    continue;
                }
                boolean hasTransportVPN = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                sb.append("\nnetwork = " + hasTransportVPN);
            }
        }

        // Returns null when there is no default network, and then the three type lines are left
        // out.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            sb.append("\n\nnetworkType = " + networkInfo.getType() + " networkTypeName = " + networkInfo.getTypeName());
            sb.append("\nsubNetworkType = " + networkInfo.getSubtype() + " subNetworkTypeName = " + networkInfo.getSubtypeName());
            sb.append("\nextraInfo = " + networkInfo.getExtraInfo());
        }

        String ipinfoJson = AppConfig.getLastIpInfoJson();
        // Each stored JSON response is printed pretty-formatted, and only when it is non-empty.
        if (!TextUtils.isEmpty(ipinfoJson)) {
            String format = JsonFormatter.format(ipinfoJson);
            sb.append("\n\nIpInfo = " + format);
        }
        String ipAPIJson = AppConfig.getLastIpApiJson();
        if (!TextUtils.isEmpty(ipAPIJson)) {
            String format = JsonFormatter.format(ipAPIJson);
            sb.append("\n\nIpApi = " + format);
        }

        boolean notSpend = AppConfig.isNotSpend();
        boolean loadFromFirebase = AppConfig.isNotSpendLoadSuccess();
        sb.append("\n\nnot_spend = " + notSpend + " loadFromFirebase = " + loadFromFirebase);
        boolean isLoadFromNetwork = Preferences.getInstance().getBoolean("key_load_ads_from_network_6");
        sb.append("\n" + "isLoadFromNetwork = " + isLoadFromNetwork);
        sb.append("\n");
        String adParamKey = Preferences.getInstance().getString("key_ad_param_name_6", "");
        sb.append("adParamKey = " + adParamKey);
        long adsConfigCacheTime = Preferences.getInstance().getLong("key_ads_config_encode_cache_time_6");
        // A stored -1 makes all three cache lines print -1. Otherwise each line is the whole span
        // from the cache time to now in its own unit, not a remainder: a cache written two hours
        // ago gives 2, 120 and 7200.
        long cacheHours = adsConfigCacheTime == -1L ? -1L : TimeUtils.getTimeSpanToNow(adsConfigCacheTime, TimeConstants.HOUR);
        sb.append("\ncachedHours = " + cacheHours);
        long cacheMins = adsConfigCacheTime == -1L ? -1L : TimeUtils.getTimeSpanToNow(adsConfigCacheTime, TimeConstants.MIN);
        sb.append("\ncachedMins = " + cacheMins);
        long cacheSecs = adsConfigCacheTime == -1L ? -1L : TimeUtils.getTimeSpanToNow(adsConfigCacheTime, TimeConstants.SEC);
        sb.append("\ncachedSecs = " + cacheSecs);

        String loadFromSource = Preferences.getInstance().getString("key_ad_load_from_source_6");
        sb.append("\n\nloadFromSource = " + loadFromSource);
        // Formats the same stored cache time used above, with the helper's default pattern.
        String loadSuccessTime = TimeUtils.formatTime(adsConfigCacheTime);
        sb.append("\nloadSuccessTime  = " + loadSuccessTime);

        TextView logsView = findViewById(R.id.tvLogs);
        logsView.setText(sb.toString());

        // setChecked runs before the new listener is attached. On a later refresh the earlier
        // listener is still attached, and it writes back the value just read, so the stored flag
        // is unchanged.
        Switch unblockSwitch = findViewById(R.id.unblockSwitch);
        unblockSwitch.setChecked(Preferences.getInstance().getBoolean("key_unblock_ban"));
        unblockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Preferences.getInstance().putBoolean("key_unblock_ban", b);
            }
        });

        Switch allowProxySwitch = findViewById(R.id.proxyAllowSwitch);
        allowProxySwitch.setChecked(Preferences.getInstance().getBoolean("key_proxy_allow"));
        allowProxySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Preferences.getInstance().putBoolean("key_proxy_allow", b);
            }
        });

        Switch showUdpLogWindow = findViewById(R.id.enableLogWinSwitch);
        showUdpLogWindow.setChecked(Preferences.getInstance().getBoolean("key_enable_show_log_window"));
        showUdpLogWindow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Preferences.getInstance().putBoolean("key_enable_show_log_window", b);
            }
        });

        Switch showDebugToastSwitch = findViewById(R.id.enableAdsDebugSwitch);
        showDebugToastSwitch.setChecked(Preferences.getInstance().getBoolean("key_show_debug_toast_6"));
        showDebugToastSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Preferences.getInstance().putBoolean("key_show_debug_toast_6", b);
            }
        });

        // This switch and the next two go through AppConfig accessors instead of raw Preferences
        // keys.
        Switch enableLoadTestAds = findViewById(R.id.enableLoadTestAds);
        enableLoadTestAds.setChecked(AppConfig.isLoadTestAds());
        enableLoadTestAds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                AppConfig.saveLoadTestAds(isChecked);
            }
        });
        Switch enableForceLoadSwitch =
                findViewById(R.id.enableForceLoadAdparam3WhenLanguageChange);
        enableForceLoadSwitch.setChecked(AppConfig.isForceLoadAdParam());
        enableForceLoadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                AppConfig.saveForceLoadAdParam(isChecked);
            }
        });

        Switch enableShowAdsStatusSwitch =
                findViewById(R.id.enableShowAdsCacheStatusSwitch);
        enableShowAdsStatusSwitch.setChecked(AppConfig.isLongPressShowAds());
        enableShowAdsStatusSwitch.setOnCheckedChangeListener((cb, checked) -> {
            AppConfig.saveLongPressShowAds(checked);
        });

        // Clears the stored last successful connect mode; the country watcher below clears the
        // same key on every edit.
        findViewById(R.id.btnClearLastConnectMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.getInstance().remove("pref_last_connect_success_mode_key_3");
                ToastUtils.showShort("Clear success");
            }
        });

        EditText etUserCountry = findViewById(R.id.etUserCountry);
        // Removing the previous watcher before setText keeps setText from firing it, and it stops
        // watchers from stacking up across refreshes.
        etUserCountry.removeTextChangedListener(userCountryWatcher);
        String userCountryTest = AppConfig.getUserCountryTest();
        // With no stored test country, the field keeps whatever text it already shows.
        if (!TextUtils.isEmpty(userCountryTest)) {
            etUserCountry.setText(userCountryTest);
        }
        etUserCountry.addTextChangedListener(userCountryWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every change, each keystroke included: it drops the last connect mode
                // and saves the trimmed text, so an emptied field saves an empty string.
                Preferences.getInstance().remove("pref_last_connect_success_mode_key_3");
                AppConfig.saveUserCountryTest(editable.toString().trim());
            }
        });
        EditText etShowMsgInterval = findViewById(R.id.etShowMsgInterval);
        etShowMsgInterval.removeTextChangedListener(msgIntervalWatcher);
        etShowMsgInterval.setText(String.valueOf(AppConfig.getShowMsgInterval()));
        etShowMsgInterval.addTextChangedListener(msgIntervalWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String interval = editable.toString().trim();
                    // An empty field saves -1. Text that fails to parse, such as "abc" or a number
                    // beyond int range, throws; the exception is swallowed and the stored interval
                    // stays as it was.
                    int value = -1;
                    if (!TextUtils.isEmpty(interval)) {
                        value = Integer.parseInt(interval);
                    }
                    AppConfig.saveShowMsgInterval(value);
                } catch (Exception ignored) {
                }
            }
        });

        fixIpInput = findViewById(R.id.etFixIP);
        fixIpInput.removeTextChangedListener(fixIpWatcher);
        String fixIpInfo = Preferences.getInstance().getString("key_fix_ip");
        if (!TextUtils.isEmpty(fixIpInfo)) {
            fixIpInput.setText(fixIpInfo);
        }
        fixIpInput.addTextChangedListener(fixIpWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString().trim();
                // Only text that IpValidator accepts is stored; any other text leaves the
                // previously saved IP unchanged.
                boolean validated = IpValidator.isIp(text);
                if (validated) {
                    Preferences.getInstance().putString("key_fix_ip", text);
                }
            }
        });
        Switch enableFixIP = findViewById(R.id.enableFixIP);
        enableFixIP.setChecked(Preferences.getInstance().getBoolean("key_enable_fix_ip"));
        enableFixIP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reads the saved IP, not the current field text, so a typed but rejected address
                // does not count.
                String savedFixIp = Preferences.getInstance().getString("key_fix_ip");
                if (b) {
                    // Enabling with no saved IP shows an error and returns without storing true.
                    // The switch then looks checked while the stored flag stays false until the
                    // next refresh re-reads it.
                    if (TextUtils.isEmpty(savedFixIp)) {
                        fixIpInput.setError("Please input ip");
                        fixIpInput.requestFocus();
                        return;
                    }
                    Preferences.getInstance().putBoolean("key_enable_fix_ip", true);
                } else {
                    Preferences.getInstance().putBoolean("key_enable_fix_ip", false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that no later event reaches this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the progress bar and views can be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForceLoadAdConfigFinished adConfigFinished) {
        // INVISIBLE hides the bar but keeps its space in the layout.
        progressBar.setVisibility(View.INVISIBLE);
        refreshDebugInfo();
        ToastUtils.showShort("Already Updated AdsConfig");
    }
}
