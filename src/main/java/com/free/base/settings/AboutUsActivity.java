/*
 * Shows the app's icon, name and version on a page with a toolbar whose back arrow closes it. The
 * layout goes to BaseActivity through the constructor, and the initView override wires the views.
 */
package com.free.base.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.free.base.BaseActivity;
import com.free.base.R;
import com.free.base.helper.util.AppUtils;

/**
 * About us: app icon, name and version, with a back arrow in the toolbar.
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * The caller is an activity, so the page joins the caller's task and needs no extra intent
     * flags.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AboutUsActivity.class);
        activity.startActivity(intent);
    }

    public AboutUsActivity() {
        super(R.layout.activity_about_us);
    }

    @Override
    protected void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up arrow is enabled only when an action bar
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar arrow only finishes this page, which returns the user to the screen that
        // started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.ivAppIcon)).setImageDrawable(AppUtils.getAppIcon());
        ((TextView) findViewById(R.id.tvAppName)).setText(AppUtils.getAppName());
        ((TextView) findViewById(R.id.tv_version_name)).setText(getString(R.string.about_version, AppUtils.getAppVersionName()));
    }
}
