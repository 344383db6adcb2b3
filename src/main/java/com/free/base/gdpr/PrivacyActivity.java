/*
 * Shows the privacy notice with the app icon, notice text that includes the app name, and an
 * underlined policy link. Accept taps go through onClick to onAccept. onAccept opens GuideActivity
 * and finishes this screen, but only while the accept button is visible. onExit simply finishes.
 */
package com.free.base.gdpr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import logging.Log2;

import com.free.base.BaseActivity;
import com.free.base.R;
import com.free.base.guide.GuideActivity;
import com.free.base.helper.util.AppUtils;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

    private TextView acceptButton;

    public PrivacyActivity() {
        super(R.layout.activity_privacy);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        context.startActivity(intent);
    }

    public static void startWithAction(Context context, String action) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        // The action is only set on the intent; initView logs it, and nothing else here reads it.
        intent.setAction(action);
        context.startActivity(intent);
    }

    public void onAccept(View view) {
        // When the accept button is hidden or gone, the call returns, so the guide cannot open
        // from this screen.
        if (acceptButton.getVisibility() != View.VISIBLE) {
            return;
        }
        GuideActivity.start(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAccept) {
            onAccept(v);
        }
    }

    public void onExit(View view) {
        finish();
    }

    @Override
    protected void initView() {
        Log2.debug("getIntent().getAction() = " + getIntent().getAction());
        ImageView appIconView = findViewById(R.id.ivAppIcon);
        appIconView.setImageDrawable(AppUtils.getAppIcon());
        TextView contentView = findViewById(R.id.tvPrivacyContent);
        // privacy_content is a format string that takes the app name as its argument.
        contentView.setText(getString(R.string.privacy_content, AppUtils.getAppName()));
        TextView tvPrivacyPolicy = findViewById(R.id.tvPrivacyLink);
        tvPrivacyPolicy.setText(R.string.privacy_detail_link);
        try {
            // setFlags replaces every paint flag with only the underline flag, so anti-aliasing
            // has to be turned back on in the next line.
            tvPrivacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvPrivacyPolicy.getPaint().setAntiAlias(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvPrivacyPolicy.setOnClickListener(v -> openPrivacyPolicy());
        acceptButton = findViewById(R.id.btnAccept);
        acceptButton.setOnClickListener(this);
        ProgressBar btnProgressBar = findViewById(R.id.btnProgressBar);
    }
}
