/*
 * Fills four text views with the figures ConnectionMonitor pushes. The two speed strings are
 * always shown, and the upload and download totals only while connected. The listener is added in
 * onCreateView, so updates start once the views have been looked up.
 */
package com.norvitix.freevpn.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.free.allconnect.traffic.ConnectionMonitor;
import com.free.allconnect.ui.ConnectFragment2;
import com.norvitix.freevpn.R;

/**
 * Shows live traffic from ConnectionMonitor; the listener is removed in onDestroyView to avoid
 * updating views that no longer exist.
 */
public class NetworkSpeedFragment extends ConnectFragment2 implements ConnectionMonitor.TrafficListener {
    private TextView tvSpeedDownload;
    private TextView tvSpeedUpload;
    private TextView tvDataUpload;
    private TextView tvDataDownload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_network_speed, container, false);
        tvSpeedUpload = rootView.findViewById(R.id.tvSpeedUpload);
        tvSpeedDownload = rootView.findViewById(R.id.tvSpeedDownload);
        tvDataUpload = rootView.findViewById(R.id.tvDataUpload);
        tvDataDownload = rootView.findViewById(R.id.tvDataDownload);
        ConnectionMonitor.getInstance().addListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ConnectionMonitor.getInstance().removeListener(this);
    }

    /**
     * Both hooks are empty because the views change only through onTrafficUpdate.
     */
    @Override
    protected void refreshUi() {
    }

    @Override
    protected void onServiceBound() {
    }

    /**
     * Ignored while not added. Speeds go through format strings, while totals are set as given and
     * hidden with GONE when not connected, so they take no layout space.
     */
    @Override
    public void onTrafficUpdate(String dataDownload, String dataUpload, String speedDownload, String speedUpload) {
        if (isAdded()) {
            tvSpeedDownload.setText(getString(R.string.speed_download, speedDownload));
            tvSpeedUpload.setText(getString(R.string.speed_upload, speedUpload));
            tvDataDownload.setText(dataDownload);
            tvDataUpload.setText(dataUpload);
            if (isConnected()) {
                tvDataDownload.setVisibility(View.VISIBLE);
                tvDataUpload.setVisibility(View.VISIBLE);
            } else {
                tvDataDownload.setVisibility(View.GONE);
                tvDataUpload.setVisibility(View.GONE);
            }
        }
    }
}
