/*
 * Shows where traffic appears to come from. One line gives the local country, from the last saved
 * IP info or else the device locale; while connected, a second line gives the current server's
 * country. The button opens IP details for the server host when connected, and for the local
 * address otherwise. ConnectionEvent and IpInfoUpdateEvent arrive on the main thread only between
 * onStart and onStop.
 */
package com.norvitix.freevpn.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.free.allconnect.ConnectManager;
import com.free.allconnect.ui.ConnectFragment2;
import com.free.base.AppConfig;
import com.free.base.bean.IPBean;
import com.free.allconnect.bean.ServerBean;
import com.free.allconnect.event.ConnectionEvent;
import com.free.allconnect.event.IpInfoUpdateEvent;
import com.free.allconnect.service.AllStateService;
import com.free.base.misc.CountryFlags;
import com.norvitix.freevpn.R;
import com.norvitix.freevpn.util.IpInfoUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WhatsIPFragment extends ConnectFragment2 implements View.OnClickListener {
    private TextView tvLocationTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_whats_ip, container, false);
        rootView.findViewById(R.id.tv_location_btn).setOnClickListener(this);
        tvLocationTitle = rootView.findViewById(R.id.tv_location_title);
        // Fills the local line at once, so the view has text before any event or service bind.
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
    protected void refreshUi() {
    }

    @Override
    protected void onServiceBound() {
        updateView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between start and stop, so events missed while stopped are caught up in
        // onServiceBound.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IpInfoUpdateEvent updateEvent) {
        // While connected the text is left alone, because setCurrentLocation would replace all of
        // it and drop the server line.
        if (connectState != AllStateService.ConnectState.CONNECTED) {
            setCurrentLocation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(ConnectionEvent event) {
        updateView();
    }

    private void updateView() {
        // Does nothing unless resumed. The server line needs both a current server and CONNECTED;
        // otherwise the text resets to the local line, and exceptions are printed with the text
        // kept.
        if (!isResumed()) {
            return;
        }
        try {
            ServerBean serverBean = ConnectManager.getInstance().getCurrentServer();
            if (serverBean != null && connectState == AllStateService.ConnectState.CONNECTED) {
                String countryName = CountryFlags.getCountryName(serverBean.getCountry());
                // Appends to the local line alone, so repeated CONNECTED events keep one server
                // line.
                CharSequence locationTitle = tvLocationTitle.getText().toString().split("\n")[0];
                // Example: text with a local line and an old server line keeps only the local
                // line, then gets the new server line appended.
                tvLocationTitle.setText(TextUtils.concat(locationTitle, "\n",getString(R.string.server_location, countryName)));
            } else {
                setCurrentLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCurrentLocation() {
        IPBean ipBean = AppConfig.getLastIpInfoBean();
        // Example: with no saved IP info and a default locale of en_US, the code passes US to
        // CountryFlags.getCountryName.
        String country = ipBean != null ? ipBean.getCountry() : Locale.getDefault().getCountry();
        country = CountryFlags.getCountryName(country);
        tvLocationTitle.setText(getString(R.string.local_location, country));
    }

    private void showIpInfo() {
        ServerBean serverBean = ConnectManager.getInstance().getCurrentServer();
        // Needs both a server and isConnected for server details; a server that is chosen but not
        // connected still gives local details.
        if (serverBean != null && isConnected()) {
            IpInfoUtils.showServerIpInfo(getContext(), serverBean.getHost());
        } else {
            IpInfoUtils.showLocalIpInfo(getContext());
        }
    }
}
