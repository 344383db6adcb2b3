/*
 * Failure page with a retry button and a close button, both of which finish it. Only retry sets
 * RESULT_OK, so a caller that used launchForResult gets RESULT_OK on retry and the default
 * RESULT_CANCELED on close or back.
 */
package com.norvitix.freevpn.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.free.base.BaseActivity;
import com.norvitix.freevpn.R;

/**
 * Tells the user the connection failed. Retry answers RESULT_OK to the caller's request 30000.
 */
public class ConnectFailedActivity extends BaseActivity implements View.OnClickListener {

    public ConnectFailedActivity() {
        super(R.layout.activity_connect_failed);
    }

    /**
     * Sends no result back; use launchForResult when the caller must react to a retry.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ConnectFailedActivity.class));
    }

    public static void launchForResult(Activity activity) {
        // 30000 is one of the request codes that MainActivity forwards to its connect fragment.
        activity.startActivityForResult(new Intent(activity, ConnectFailedActivity.class), 30000);
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_connect_failed_retry).setOnClickListener(this);
        findViewById(R.id.btn_connect_failed_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_connect_failed_retry) {
            // The result is set before finish so that it is delivered with the finishing page.
            setResult(RESULT_OK);
        }
        finish();
    }
}
