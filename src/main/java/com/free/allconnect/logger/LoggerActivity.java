/*
 * Screen with a two-page ViewPager of logs: the adapter asks LogFragmentFactory for each page by
 * position and titles page 0 as OpenVPN and any other page as IKEv2.
 */
package com.free.allconnect.logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.free.allconnect.R;
import com.free.base.BaseActivity;

/**
 * Shows the OpenVPN log and the IKEv2 log as two pages from LogFragmentFactory.
 */
public class LoggerActivity extends BaseActivity {

    public LoggerActivity() {
        super(R.layout.activity_logger);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoggerActivity.class);
        // A context that is not an Activity has no task to start into, so NEW_TASK is added;
        // Android refuses such a start without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        ViewPager pager = findViewById(R.id.logger_pager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible log page resumed, while the
        // other one stays started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return LogFragmentFactory.getFragment(position);
            }

            @Override
            public int getCount() {
                // Fixed at two, which must match the positions LogFragmentFactory and getPageTitle
                // handle.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.logger_tab_openvpn : R.string.logger_tab_ike);
            }
        });
    }
}
