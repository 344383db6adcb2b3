/*
 * A settings screen that loads stored preferences into switches and saves each switch when it is
 * tapped. It also opens the about-us, consent and privacy-policy screens. The toggle states live
 * in Preferences under "key_connect_when_start" and "key_show_notification", and video-ad muting
 * goes through AppConfig. A hidden path starts from checkIfShowDebugInfo: three taps within three
 * seconds open a code prompt, and the right code launches a debug-info activity through an intent
 * action limited to this app's package.
 */
package com.free.base.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.constant.TimeConstants;
import com.free.base.AppConfig;
import com.free.base.BaseActivity;
import com.free.base.R;
import com.free.base.gdpr.PrivacyActivity;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.Preferences;
import com.free.base.helper.util.TimeUtils;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private SwitchCompat connectVpnStartsSwitch;

    private SwitchCompat notificationSwitch;

    private SwitchCompat videoAdsMuteSwitch;

    private SwitchCompat connectWithTestSwitch;

    /**
     * Static helper, so callers can open the screen from any activity without building the intent
     * themselves.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }

    public SettingsActivity() {
        super(R.layout.activity_settings);
    }

    /**
     * Counts taps for checkIfShowDebugInfo. Together with clickTimes it forms a three-slot ring of
     * tap times, which is cleared after every third tap.
     */
    private int clickCount = 0;
    private long[] clickTimes = new long[3];

    private void showTestCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText codeInput = new EditText(this);
        codeInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        builder.setView(codeInput);
        builder.setTitle("Test code");
        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.action_ok, (dialog, which) -> {
            // A wrong code closes the dialog silently, with no feedback.
            if (TextUtils.equals(codeInput.getText().toString(), "961234")) {
                openDebugInfo();
            }
        });
        builder.setNegativeButton(R.string.action_cancel, null);
        builder.show();
    }

    private void openDebugInfo() {
        Intent intent = new Intent();
        intent.setAction("com.free.allconnect.DEBUG_INFO");
        // Setting the package limits the implicit intent to activities inside this app.
        intent.setPackage(AppUtils.getPackageName());
        startActivity(intent);
    }

    public void checkIfShowDebugInfo(View view) {
        // The slot cycles through 0, 1, 2, so the third tap of each round lands in slot 2.
        int slot = clickCount % 3;
        clickTimes[slot] = System.currentTimeMillis();
        clickCount++;
        long elapsedSeconds = 0;
        // Elapsed time runs from the first tap to the third tap of the round. It stays 0 until
        // slot 2 holds a later time than slot 0.
        if (clickTimes[0] > 0 && clickTimes[2] > clickTimes[0]) {
            elapsedSeconds = TimeUtils.getTimeSpan(clickTimes[2], clickTimes[0], TimeConstants.SEC);
        }
        // Worked example: taps at 1000, 2000 and 3500 ms fill slots 0 to 2 and span 2.5 seconds,
        // within the limit, so the dialog opens. Taps spread over 5 seconds do nothing.
        if (clickCount % 3 == 0) {
            // 3s 之内三击
            if (clickTimes[2] != 0L && elapsedSeconds <= 3) {
                showTestCodeDialog();
            }
            // Every third tap clears all slots whether or not the dialog opened, so each round of
            // three is judged on its own.
            clickTimes[0] = 0;
            clickTimes[1] = 0;
            clickTimes[2] = 0;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.connect_vpn_starts_btn) {
            // A switch has already toggled by the time onClick fires, so isChecked() returns the
            // new state being saved.
            Preferences.getInstance().putBoolean("key_connect_when_start", connectVpnStartsSwitch.isChecked());
        } else if (id == R.id.switchNotification) {
            Preferences.getInstance().putBoolean("key_show_notification", notificationSwitch.isChecked());
        } else if (id == R.id.tv_about_us) {
            AboutUsActivity.start(this);
        } else if (id == R.id.btnChangeConsent) {
            PrivacyActivity.startWithAction(this, "show_consent_when_load_from_settings");
        } else if (id == R.id.btnPrivacyPolicy) {
            openPrivacyPolicy();
        } else if (id == R.id.switchVideoAdsMute) {
            AppConfig.saveVideoAdsMute(videoAdsMuteSwitch.isChecked());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's navigation listener also finishes the activity, so both paths just close
        // the screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });
        connectVpnStartsSwitch = findViewById(R.id.connect_vpn_starts_btn);
        TextView tvConnectWhenStart = findViewById(R.id.tvConnectWhenStart);
        // The app name is inserted into the label's format string.
        tvConnectWhenStart.setText(getString(R.string.settings_auto_connect_vpn_starts, AppUtils.getAppName()));

        connectWithTestSwitch = findViewById(R.id.connect_with_test_btn);

        notificationSwitch = findViewById(R.id.switchNotification);
        videoAdsMuteSwitch = findViewById(R.id.switchVideoAdsMute);

        connectVpnStartsSwitch.setOnClickListener(this);
        notificationSwitch.setOnClickListener(this);
        videoAdsMuteSwitch.setOnClickListener(this);
        connectWithTestSwitch.setOnClickListener(this);
        findViewById(R.id.tv_about_us).setOnClickListener(this);
        findViewById(R.id.btnPrivacyPolicy).setOnClickListener(this);
        boolean connectWhenStart = Preferences.getInstance().getBoolean("key_connect_when_start");
        // The switch is only ever set to checked here. When the value is false, it keeps its state
        // from the layout.
        if (connectWhenStart) {
            connectVpnStartsSwitch.setChecked(true);
        }
        // Notifications default to on when no value has been saved.
        boolean showNotification = Preferences.getInstance().getBoolean("key_show_notification", true);
        if (showNotification) {
            notificationSwitch.setChecked(true);
        }
        boolean videoAdsMuted = AppConfig.isVideoAdsMuted();
        // Unlike the two switches above, this one is set in both directions.
        videoAdsMuteSwitch.setChecked(videoAdsMuted);
        findViewById(R.id.btnChangeConsent).setOnClickListener(this);
    }
}
