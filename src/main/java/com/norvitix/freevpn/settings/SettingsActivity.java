/*
 * Settings screen whose two switches store their states as booleans in SPUtils preferences and
 * read them back when the screen opens. It also opens the about screen. A hidden check shows a
 * dialog of stored ad-loading values after three quick taps. Clicks go through the activity's
 * onClick, and the tap counter keeps its state in fields across calls.
 */
package com.norvitix.freevpn.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.free.base.settings.AboutUsActivity;
import com.norvitix.freevpn.R;

import logging.Log2;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

  /**
   * A ring of three tap timestamps indexed by clickCount % 3; all three are zeroed after every
   * third tap.
   */
  private long[] clickTimes = new long[3];
  private int clickCount = 0;
  private SwitchCompat connectWhenStart;
  private SwitchCompat switchNotification;

  private void initViews() {
    // A missing key reads as false for auto-connect, while notifications default to on.
    if (SPUtils.getInstance().getBoolean("key_connect_when_start")) {
      connectWhenStart.setChecked(true);
    }
    if (SPUtils.getInstance().getBoolean("key_show_notification", true)) {
      switchNotification.setChecked(true);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    final Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
    }
    // Both this listener and the home case in onOptionsItemSelected close the screen.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    connectWhenStart = findViewById(R.id.connect_vpn_starts_btn);
    switchNotification = findViewById(R.id.switchNotification);
    connectWhenStart.setOnClickListener(this);
    switchNotification.setOnClickListener(this);

    findViewById(R.id.tv_about_us).setOnClickListener(this);

    initViews();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);

  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.connect_vpn_starts_btn:
        // A switch flips its state before the click listener runs, so isChecked already holds the
        // new value that is stored.
        SPUtils.getInstance().put("key_connect_when_start", connectWhenStart.isChecked());
        break;
      case R.id.switchNotification:
        SPUtils.getInstance().put("key_show_notification", switchNotification.isChecked());
        break;
      case R.id.tv_about_us:
        AboutUsActivity.start(this);
        break;
    }
  }

  // Shows the debug dialog after three clicks within three seconds.
  public void checkIfShowDebugInfo(View view) {
    // For taps at 1000, 2000 and 3500 ms, the times go into slots 0, 1 and 2. After the third tap
    // the span is 2500 ms, which truncates to 2 seconds, so the dialog shows. A span of 3999 ms
    // still gives 3 and passes.
    int realIndex = clickCount % 3;
    clickTimes[realIndex] = System.currentTimeMillis();
    clickCount++;
    long timeSpan = 0;
    // The span is computed only when slot 2 is later than slot 0, which happens after the third
    // tap of a round, because the reset zeroes every slot.
    if (clickTimes[0] > 0 && clickTimes[2] > clickTimes[0]) {
      timeSpan = TimeUtils.getTimeSpan(clickTimes[2], clickTimes[0], TimeConstants.SEC);
    }
    Log2.debug("clickCount = " + clickCount + "\n"
        + "timeSpan = " + timeSpan + "\n"
        + "clickTimes = " + clickTimes[0] + " " + clickTimes[1] + " " + clickTimes[2]);
    // Every third tap ends a round, whether or not the dialog showed, and the next round starts
    // from empty slots.
    if (clickCount % 3 == 0) {
      if (clickTimes[2] != 0 && timeSpan <= 3) {
        showDebugInfo();
      }
      clickTimes[0] = 0;
      clickTimes[1] = 0;
      clickTimes[2] = 0;
    }
  }

  private void showDebugInfo() {
    // The getLong calls here without a default give -1 for a missing key, and the cache-time check
    // below relies on that.
    long firstInstallTime = SPUtils.getInstance().getLong("key_load_ads_install_time_6");
    long installedDays = SPUtils.getInstance().getLong("key_load_ads_install_days_6", 0L);
    boolean isLoadFromNetwork = SPUtils.getInstance().getBoolean("key_load_ads_from_network_6");
    long adsConfigCacheTime = SPUtils.getInstance().getLong("key_ads_config_cache_time_5");
    String matchedName = SPUtils.getInstance().getString("key_ad_param_name_6", "");
    StringBuilder builder = new StringBuilder();
    builder.append("firstInstallTime = ")
        .append(TimeUtils.millis2String(firstInstallTime))
        .append("\n")
        .append("installedDays = ")
        .append(installedDays)
        .append("\n")
        .append("isLoadFromNetwork = ")
        .append(isLoadFromNetwork)
        .append("\n")
        .append("adParamKey = ")
        .append(matchedName);

    // -1 means no cache time is stored, and it is shown as -1 instead of a span measured back to
    // the epoch.
    long cachedHours = adsConfigCacheTime == -1 ? -1 : TimeUtils.getTimeSpanByNow(adsConfigCacheTime, TimeConstants.HOUR);
    long cachedMins = adsConfigCacheTime == -1 ? -1 : TimeUtils.getTimeSpanByNow(adsConfigCacheTime, TimeConstants.MIN);
    builder.append("\n").append("cachedHours = ").append(cachedHours)
        .append("\n").append("cachedMins = ").append(cachedMins);
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    dialogBuilder.setTitle("Debug Info");
    dialogBuilder.setMessage(builder.toString());
    // A null listener means OK only dismisses the dialog.
    dialogBuilder.setPositiveButton("OK", null);
    dialogBuilder.show();
  }

  public static void startActivity(Activity activity) {
    activity.startActivity(new Intent(activity, SettingsActivity.class));
  }
}
