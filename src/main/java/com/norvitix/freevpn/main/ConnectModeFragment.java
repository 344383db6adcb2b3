/*
 * Shows the current connect mode and lets the user pick another through ConnectModeListDialog. The
 * label is refreshed on refreshUi, on service bind and after each pick. The fragment neither
 * connects nor disconnects on its own: the attaching context must implement ModeSwitchListener,
 * and picking a mode, or tapping while connected, is handed to that host. A tap first checks the
 * inherited connectState, so the list opens only in states that allow it.
 */
package com.norvitix.freevpn.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import logging.Log2;
import com.blankj.utilcode.util.ToastUtils;
import com.free.allconnect.ConnectManager;
import com.free.allconnect.ui.ConnectFragment2;
import com.free.allconnect.service.AllStateService;
import com.norvitix.freevpn.R;
import com.norvitix.freevpn.dialog.ConnectModeListDialog;

public class ConnectModeFragment extends ConnectFragment2 implements View.OnClickListener {

    private ModeSwitchListener mListener;
    private TextView tvModeName;

    /**
     * Attaching to a context that does not implement ModeSwitchListener throws a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ModeSwitchListener) {
            mListener = (ModeSwitchListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_connect_mode, container, false);
        rootView.findViewById(R.id.tv_mode_switch_btn).setOnClickListener(this);
        tvModeName = rootView.findViewById(R.id.tv_mode_name);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mode_switch_btn:
                checkDisconnectVPN();
                break;
        }
    }

    /**
     * With the listener cleared, showDisConnectDialog and prepareVPNConnect do nothing until the
     * next attach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    protected void refreshUi() {
        updateViews();
    }

    @Override
    protected void onServiceBound() {
        updateViews();
    }

    /**
     * Connected asks the host to confirm disconnecting. Connecting or disconnecting only shows a
     * toast, with no list. Loading shows a toast and then the list. Any other state opens the
     * list.
     */
    private void checkDisconnectVPN() {
        if (isConnected()) {
            showDisConnectDialog();
        } else if (connectState == AllStateService.ConnectState.CONNECTING || connectState == AllStateService.ConnectState.DISCONNECTING) {
            ToastUtils.showShort(R.string.refresh_server_tip);
        } else if (connectState == AllStateService.ConnectState.LOADING) {
            ToastUtils.showShort(R.string.server_waiting_for_refreshing);
            showModeListDialog();
        } else {
            showModeListDialog();
        }
    }

    private void showDisConnectDialog() {
        if (mListener != null) {
            mListener.showDisConnectDialog();
        }
    }

    private void showModeListDialog() {
        ConnectModeListDialog.showDialog(getActivity()).setOnActionListener(new ConnectModeListDialog.ActionListener() {
            @Override
            public void onConnectModeSelected(String connectMode) {
                Log2.debug("connectMode = " + connectMode);
                ConnectManager.getInstance().saveConnectMode(connectMode);
                updateViews();
                prepareVPNConnect();
            }

            @Override
            public void onDismissed() {

            }
        });
    }

    /**
     * Skipped while not added. Otherwise maps the stored mode string to a label, and any other
     * value, including null, shows the auto label. Example: TCP shows connect_mode_open_tcp.
     */
    private void updateViews() {
        if (!isAdded()) {
            return;
        }
        String currentConnectMode = ConnectManager.getInstance().getConnectMode();
        Log2.debug("currentConnectMode = " + currentConnectMode);
        if (TextUtils.equals(currentConnectMode, "OPEN")) {
            tvModeName.setText(R.string.connect_mode_open);
        } else if (TextUtils.equals(currentConnectMode, "connect_mode_ss_vpn")) {
            tvModeName.setText(R.string.connect_mode_ss);
        } else if (TextUtils.equals(currentConnectMode, "IKEv2")) {
            tvModeName.setText(R.string.connect_mode_ike_v2);
        } else if (TextUtils.equals(currentConnectMode, "TCP")) {
            tvModeName.setText(R.string.connect_mode_open_tcp);
        } else if (TextUtils.equals(currentConnectMode, "UDP")) {
            tvModeName.setText(R.string.connect_mode_open_udp);
        } else {
            tvModeName.setText(R.string.connect_mode_auto);
        }
    }

    private void prepareVPNConnect() {
        if (mListener != null) {
            mListener.prepareVPNConnect();
        }
    }

    public interface ModeSwitchListener {
        void prepareVPNConnect();

        void showDisConnectDialog();
    }
}
