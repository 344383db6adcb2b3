/*
 * A brief exit screen that shows the app's icon and name, then finishes itself 1200 ms later. The
 * back button is ignored while the screen is up.
 */
package com.free.base.exit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.base.BaseActivity;
import com.free.base.R;
import com.free.base.helper.util.AppUtils;

public class ExitingActivity extends BaseActivity {

    private Handler handler;

    public ExitingActivity() {
        super(R.layout.activity_exiting);
        // A no-argument Handler binds to the Looper of the thread that constructs the activity, so
        // the delayed finish runs on that thread.
        this.handler = new Handler();
    }

    @Override
    protected void initView() {
        ImageView ivIcon = findViewById(R.id.ivIcon);
        TextView tvTitle = findViewById(R.id.tvTitle);

        ivIcon.setImageDrawable(AppUtils.getAppIcon());
        tvTitle.setText(AppUtils.getAppName());
        // The delay starts when the view is set up, so the screen lasts about 1.2 seconds from
        // that point.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1200);
    }

    /**
     * Back does nothing here, so only the timed finish closes the screen.
     */
    @Override
    public void onBackPressed() {

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ExitingActivity.class);
        context.startActivity(intent);
    }

}
