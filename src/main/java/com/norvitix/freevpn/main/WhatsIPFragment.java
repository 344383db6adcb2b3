package com.norvitix.freevpn.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.free.allconnect.AllConnectManager;
import com.free.allconnect.base.BaseStateFragment;
import com.free.allconnect.bean.IPBean;
import com.free.allconnect.bean.ServerBean;
import com.free.allconnect.event.ConnectionEvent;
import com.free.allconnect.event.IpInfoUpdateEvent;
import com.free.allconnect.service.AllStateService;
import com.free.base.util.CountryNameUtils;
import com.norvitix.freevpn.R;
import com.norvitix.freevpn.util.IpInfoUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the local location, or the server country when connected, and opens IP details.
 */
public class WhatsIPFragment extends BaseStateFragment implements View.OnClickListener {
    private TextView tvLocationTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_whats_ip, container, false);
        rootView.findViewById(R.id.tv_location_btn).setOnClickListener(this);
        tvLocationTitle = rootView.findViewById(R.id.tv_location_title);
        setCurrentLocation();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_location_btn:
                showIpInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStatusChanged() {
    }

    @Override
    protected void onStateServiceConnected() {
        updateView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between start and stop, so events missed while stopped are caught up in
        // onStateServiceConnected.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IpInfoUpdateEvent updateEvent) {
        // While connected, the location title already includes the server line, so IP updates do
        // not overwrite it.
        if (connectionStatus != AllStateService.ConnectState.CONNECTED) {
            setCurrentLocation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(ConnectionEvent event) {
        updateView();
    }

    private void updateView() {
        // Requires the resumed state; state events that arrive before resume are ignored here.
        if (!isResumed()) {
            return;
        }
        try {
            ServerBean serverBean = AllConnectManager.getInstance().getCurrentServer();
            if (serverBean != null && connectionStatus == AllStateService.ConnectState.CONNECTED) {
                String countryName = CountryNameUtils.getCountryName(serverBean.getCountry());
                CharSequence locationTitle = tvLocationTitle.getText();
                // Appends to the current text, so repeated CONNECTED events would add the server
                // line more than once.
                tvLocationTitle.setText(TextUtils.concat(locationTitle, "\n",getString(R.string.server_location, countryName)));
            } else {
                setCurrentLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCurrentLocation() {
        IPBean ipBean = AllConnectManager.getInstance().getIpInfo();
        // Without IP info, the device locale's country is used.
        String country = ipBean != null ? ipBean.getCountry() : Locale.getDefault().getCountry();
        country = CountryNameUtils.getCountryName(country);
        tvLocationTitle.setText(getString(R.string.local_location, country));
    }

    private void showIpInfo() {
        ServerBean serverBean = AllConnectManager.getInstance().getCurrentServer();
        // Server IP details are shown only when connected; otherwise local IP details are shown.
        if (serverBean != null && isVpnConnected()) {
            IpInfoUtils.showServerIpInfo(getContext(), serverBean.getHost());
        } else {
            IpInfoUtils.showLocalIpInfo(getContext());
        }
    }
}
