package com.norvitix.freevpn.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.free.allconnect.traffic.TrafficMonitor;
import com.free.allconnect.base.BaseStateFragment;
import com.norvitix.freevpn.R;

/**
 * Shows live traffic from TrafficMonitor; the listener is removed in onDestroyView to avoid
 * updating views that no longer exist.
 */
public class NetworkSpeedFragment extends BaseStateFragment implements TrafficMonitor.TrafficListener {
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
        TrafficMonitor.getInstance().addListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TrafficMonitor.getInstance().removeListener(this);
    }

    @Override
    protected void onStatusChanged() {
    }

    @Override
    protected void onStateServiceConnected() {
    }

    @Override
    public void onTrafficUpdate(String dataDownload, String dataUpload, String speedDownload, String speedUpload) {
        // A callback can arrive after detach, and getString would throw then, so it is ignored.
        if (isAdded()) {
            tvSpeedDownload.setText(getString(R.string.speed_download, speedDownload));
            tvSpeedUpload.setText(getString(R.string.speed_upload, speedUpload));
            tvDataDownload.setText(dataDownload);
            tvDataUpload.setText(dataUpload);
            // Transfer totals are shown only while the VPN is connected; speeds are always shown.
            if (isVpnConnected()) {
                tvDataDownload.setVisibility(View.VISIBLE);
                tvDataUpload.setVisibility(View.VISIBLE);
            } else {
                tvDataDownload.setVisibility(View.GONE);
                tvDataUpload.setVisibility(View.GONE);
            }
        }
    }
}
