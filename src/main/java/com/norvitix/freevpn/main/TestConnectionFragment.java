/*
 * Runs a connectivity test on demand. Tapping the button or the title hides the button, shows a
 * spinner and calls ConnectionTester on a new thread. The success or error text comes back as a
 * MSG_CHECK_CONNECT message to the fragment's Handler, which restores the button, hides the
 * spinner and shows the text. isTesting is set before the thread starts and cleared only in
 * handleMessage, so taps during a test are ignored.
 */
package com.norvitix.freevpn.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import logging.Log2;
import com.free.allconnect.util.ConnectionTester;
import com.free.base.BaseFragment;
import com.norvitix.freevpn.R;

public class TestConnectionFragment extends BaseFragment implements Handler.Callback, View.OnClickListener {
    public static final int MSG_CHECK_CONNECT = 100;

    private TextView tvCheckBtn;
    private ProgressBar progressBar;
    private TextView tvCheckTitle;

    /**
     * Created with the fragment, so handleMessage runs on the looper of the constructing thread,
     * not on the tester's thread.
     */
    private Handler handler = new Handler(this);
    private boolean isTesting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_test_connection, container, false);
        tvCheckBtn = rootView.findViewById(R.id.tv_check_btn);
        tvCheckBtn.setOnClickListener(this);
        progressBar = rootView.findViewById(R.id.progressBar);
        tvCheckTitle = rootView.findViewById(R.id.tv_check_title);
        tvCheckTitle.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_btn:
            case R.id.tv_check_title:
                checkConnectivity();
                break;
            default:
                break;
        }
    }

    /**
     * isTesting is cleared even when the fragment is no longer added, so a later tap can start a
     * new test. Returning false also lets the Handler's own empty handleMessage run.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_CONNECT:
                isTesting = false;
                if (isAdded()) {
                    tvCheckBtn.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // msg.obj holds the String passed to the tester callback.
                    tvCheckTitle.setText((CharSequence) msg.obj);
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void checkConnectivity() {
        Log2.debug("isTesting = " + isTesting);
        if (isTesting) {
            return;
        }
        isTesting = true;
        tvCheckBtn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The tester callbacks run on whatever thread checkConnection calls them from, so results
        // go through handler rather than touching views.
        new Thread() {
            @Override
            public void run() {
                super.run();
                ConnectionTester.checkConnection(new ConnectionTester.ResultCallback() {
                    @Override
                    public void onSuccess(long time, String message) {
                        Log2.debug("successMsg = " + message);
                        // Both callbacks send the same what code, so success and error look the
                        // same and only the text differs.
                        Message msg = Message.obtain();
                        msg.what = MSG_CHECK_CONNECT;
                        msg.obj = message;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Log2.debug("errorMsg = " + errorMsg);
                        Message msg = Message.obtain();
                        msg.what = MSG_CHECK_CONNECT;
                        msg.obj = errorMsg;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }
}
