/*
 * Drives the main connect screen. One button starts, cancels or confirms stopping the VPN,
 * depending on the connectState kept by ConnectFragment2. The mode view reruns the connect flow
 * whenever the mode changes. Starting goes through prepareVPNConnect, which checks the network,
 * P2P apps and the block flag and then asks for system VPN consent under request code 2000. It
 * continues in checkCurrentServerIsNull, which either waits on the bound LoadDataService for a
 * ping to finish or calls doStartVPNService at once. ConnectionEvent posts repaint the button and
 * mode view on the main thread, a ConnectionFailedEvent launches ConnectFailedActivity, and the
 * shared Handler delays follow-up steps.
 */
package com.norvitix.freevpn.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import logging.Log2;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.free.ads.AdCacheManager;
import com.free.allconnect.ConnectManager;
import com.free.allconnect.ui.ConnectFragment2;
import com.free.allconnect.bean.ServerBean;
import com.free.allconnect.event.ConnectionEvent;
import com.free.allconnect.event.ConnectionFailedEvent;
import com.free.allconnect.service.AllConnectService;
import com.free.allconnect.service.AllStateService;
import com.free.allconnect.service.LoadDataService;
import com.free.base.dialog.BaseDialog;
import com.free.base.dialog.ConfirmDialog;
import com.free.base.dialog.SingleTitleDialog;
import com.free.base.p2p.P2PHelper;
import com.free.base.p2p.P2PUninstallDialog;
import com.norvitix.freevpn.R;
import com.norvitix.freevpn.view.ConnectButton;
import com.norvitix.freevpn.view.ConnectModeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectFragment extends ConnectFragment2 implements View.OnClickListener, View.OnLongClickListener, ConnectModeView.OnSwitchListener {
    /**
     * Null until onServiceConnected fires asynchronously after the bind in onCreate, and again
     * after onServiceDisconnected.
     */
    private LoadDataService loadDataService;
    /**
     * Held so onResume can refresh the dialog while it is still showing; null until a P2P app has
     * been found once.
     */
    private P2PUninstallDialog p2PUninstallDialog;
    private ConnectModeView connectModeView;
    private ConnectButton connectButton;
    /**
     * Created with the fragment, so it posts to that thread's looper. Delayed runnables are not
     * removed when the fragment goes away, so the report runnables check isAdded before using the
     * context.
     */
    private Handler handler = new Handler();

    private ServiceConnection loadDataServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            loadDataService = ((LoadDataService.LocalBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            loadDataService = null;
        }
    };

    /**
     * Only RESULT_OK acts on these three request codes; any other result for them is dropped.
     * Example: 2017 with RESULT_OK stops the connection, and 300 ms later the whole connect flow
     * runs again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 2000 is the system VPN consent request. prepareVPNConnect also enters this case
            // directly with RESULT_OK when consent was already granted.
            case 2000:
                if (resultCode == Activity.RESULT_OK) {
                    checkCurrentServerIsNull();
                }
                break;
            case 2017:
                if (resultCode == Activity.RESULT_OK) {
                    AllConnectService.stopConnection(getActivity());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            prepareVPNConnect();
                        }
                    }, 300);
                }
                break;
            // Shows a retry toast and reruns the connect flow at once, without stopping anything
            // first.
            case 30000:
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtils.showShort(R.string.connection_failed_try_again);
                    prepareVPNConnect();
                }
                break;
            // Any other request code is handed to ConnectFragment2.
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        Intent intent = new Intent(getActivity(), LoadDataService.class);
        // BIND_AUTO_CREATE starts the service if needed. The application context keeps the binding
        // independent of the activity, and the same connection object is unbound in onDestroy.
        getActivity().getApplicationContext().bindService(intent, loadDataServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_connect, container, false);
        connectButton = rootView.findViewById(R.id.connect_button);
        View connectBtn = rootView.findViewById(R.id.connect_btn);
        connectBtn.setOnClickListener(this);
        connectBtn.setOnLongClickListener(this);

        connectModeView = rootView.findViewById(R.id.connectModeView);
        connectModeView.setListener(this);
        // Registered for the lifetime of the view, because the event handlers touch connectButton
        // and connectModeView; onDestroyView unregisters.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds whether or not a connection was delivered, since onCreate always binds.
        getActivity().getApplicationContext().unbindService(loadDataServiceConnection);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * DISABLED starts the connect flow and preloads an ad. CONNECTING cancels by clearing the
     * connecting flag and stopping. CONNECTED asks for confirmation. LOADING, DISCONNECTING,
     * TESTING and any other state ignore the tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect_btn:
                if (connectState == AllStateService.ConnectState.DISABLED) {
                    prepareVPNConnect();
                    preloadConnectAds();
                } else if (connectState == AllStateService.ConnectState.CONNECTING) {
                    // Cleared before the stop, so that updateConnectBtnState repaints the button
                    // for the DISABLED and DISCONNECTING states that follow.
                    ConnectManager.getInstance().setConnectingVpn(false);
                    AllConnectService.stopConnection(getActivity());
                } else if (connectState == AllStateService.ConnectState.CONNECTED) {
                    showDisConnectDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returning true consumes the long press, so onClick does not also fire for it; the switch
     * itself does nothing.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.connect_btn:
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the P2P dialog's data on every resume, but only while that dialog is still on
        // screen.
        if (p2PUninstallDialog != null && p2PUninstallDialog.isShowing()) {
            p2PUninstallDialog.refreshData();
        }
    }

    @Override
    public void onShowDisconnectDialog() {
        showDisConnectDialog();
    }

    /**
     * Passes init as false, so reaching CONNECTED here also schedules the report screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(ConnectionEvent event) {
        updateConnectBtnState(false);
        connectModeView.setConnectStatus(connectState);
    }

    /**
     * Called once ConnectFragment2 has bound the state service. init true paints the current state
     * without opening the report screen.
     */
    @Override
    protected void onServiceBound() {
        Log2.debug("状态服务已连接... isAdd = " + isAdded() + " connectionStatus = " + connectState);
        connectModeView.setConnectStatus(connectState);
        updateConnectBtnState(true);
    }

    @Override
    protected void refreshUi() {
    }

    /**
     * Each failure event launches ConnectFailedActivity for a result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionError(ConnectionFailedEvent event) {
        ConnectFailedActivity.launchForResult(getActivity());
    }

    /**
     * Any mode switch reruns the full connect flow. The chosen mode is read later from
     * ConnectManager by doStartVPNService, not from this argument.
     */
    @Override
    public void onSwitchMode(String connectMode) {
        prepareVPNConnect();
    }

    private void preloadConnectAds() {
        AdCacheManager.getInstance().preloadAd("vpn_shouye2");
    }

    private void showVpnNotSupportedDialog(int msgId) {
        ConfirmDialog.showConfirm(getActivity(), R.string.vpn_not_supported_title, msgId, false);
    }

    private void showAvoidDialog() {
        // Confirming finishes the hosting activity; cancelling leaves it open.
        ConfirmDialog.showConfirm(getActivity(), R.string.dialog_avoid_title, R.string.dialog_avoid_msg, false)
                .setListener(new BaseDialog.OnDialogActionListener() {
                    @Override
                    public void onConfirm() {
                        getActivity().finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Pings servers first when there is no current server, or waits for a config load or ping
     * already running, and only then starts the VPN. If loadDataService is not bound yet, the
     * exception is swallowed and nothing starts.
     */
    private void checkCurrentServerIsNull() {
        if (ConnectManager.getInstance().getCurrentServer() == null || ConnectManager.getInstance().isLoadingOrPinging()) {
            try {
                loadDataService.addListener(new LoadDataService.PingStateListener() {
                    @Override
                    public void onPingFinished() {
                        Log2.debug("onPingFinished");
                        doStartVPNService();
                    }

                    @Override
                    public void onPingStart() {
                    }

                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoadFinished() {
                    }
                });
                // A refresh starts only when none is running, so an in-flight load or ping is
                // joined instead of restarted. The listener above starts the VPN when the ping
                // ends.
                if (!ConnectManager.getInstance().isLoadingOrPinging()) {
                    LoadDataService.startRefresh(getActivity());
                }
                // service is the state service bound by ConnectFragment2; while it is unbound, no
                // LOADING state is set.
                if (service != null) {
                    service.setConnectState(AllStateService.ConnectState.LOADING);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            doStartVPNService();
        }
    }

    /**
     * Reads the current server and mode from ConnectManager at call time, so a mode saved before
     * the call takes effect. The server must be non-null, because prepareConnectBundle
     * dereferences it.
     */
    public void doStartVPNService() {
        ServerBean serverBean = ConnectManager.getInstance().getCurrentServer();
        Bundle extras = prepareConnectBundle(serverBean);
        String connectMode = ConnectManager.getInstance().getConnectMode();
        Log2.debug("currentConnectMode = " + connectMode);
        AllConnectService.startServiceWithAction(extras, connectMode);
    }

    /**
     * Puts the server's host, seeds, password and country into string extras. The port collections
     * are copied into new ArrayLists, because putIntegerArrayList takes an ArrayList.
     */
    private Bundle prepareConnectBundle(ServerBean serverBean) {
        Bundle extras = new Bundle();
        extras.putString("bundle_host", serverBean.getHost());
        extras.putString("bundle_seeds", serverBean.getSeeds());
        extras.putString("bundle_pwd", serverBean.getPassword());
        extras.putString("bundle_country_code", serverBean.getCountry());
        extras.putString("bundle_country_name", serverBean.getCountryName());
        ArrayList<Integer> tcpPorts = new ArrayList<>(ConnectManager.getInstance().getTcpPorts());
        extras.putIntegerArrayList("bundle_tcp_ports", tcpPorts);
        ArrayList<Integer> udpPorts = new ArrayList<>(ConnectManager.getInstance().getUdpPorts());
        extras.putIntegerArrayList("bundle_udp_ports", udpPorts);
        return extras;
    }

    /**
     * The checks run in order. No network only shows a toast and the flow goes on. Installed P2P
     * apps show the uninstall dialog and stop the flow. The block check may show the avoid dialog
     * and stop. Otherwise system VPN consent is requested.
     */
    public void prepareVPNConnect() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(R.string.no_available_network);
        }
        if (P2PHelper.hasP2PApps()) {
            p2PUninstallDialog = P2PUninstallDialog.show(getActivity());
        } else if (checkIfShowAvoidDialog()) {
            return;
        } else {
            Intent intent = null;
            try {
                // VpnService.prepare returns an Intent when the user must grant consent, and null
                // when the app is already prepared. An exception here is reported with the
                // lockdown message.
                intent = VpnService.prepare(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                showVpnNotSupportedDialog(R.string.vpn_not_supported_during_lockdown);
                return;
            }
            Log2.debug("SSVpnService prepare = " + intent);
            if (intent != null) {
                try {
                    // Launched from the activity with request code 2000; if the consent screen
                    // cannot be started, the not-supported dialog is shown.
                    getActivity().startActivityForResult(intent, 2000);
                } catch (Exception e) {
                    e.printStackTrace();
                    showVpnNotSupportedDialog(R.string.vpn_not_supported);
                }
            } else {
                // Consent is already granted, so the result path runs directly as if the user had
                // accepted.
                onActivityResult(2000, Activity.RESULT_OK, null);
            }
        }
    }

    private boolean checkIfShowAvoidDialog() {
        // Returns true, after showing the avoid dialog, only when ConnectManager reports
        // isBlockedInChina.
        if (ConnectManager.getInstance().isBlockedInChina()) {
            showAvoidDialog();
            return true;
        }
        return false;
    }

    public void showDisConnectDialog() {
        // An ad is preloaded whether or not the user confirms. Confirming stops the connection
        // and, 1500 ms later and only if still attached, opens ConnectReportActivity with
        // action_stop.
        preloadConnectAds();
        BaseDialog.OnDialogActionListener dialogButtonListener = new BaseDialog.OnDialogActionListener() {
            @Override
            public void onConfirm() {
                AllConnectService.stopConnection(getActivity());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && getContext() != null) {
                            ConnectReportActivity.start(getContext(), "action_stop", true);
                        }
                    }
                }, 1500);
            }

            @Override
            public void onCancel() {
            }
        };
        SingleTitleDialog.showSingleTitle(getActivity(), R.string.disconnect_dialog_title).setListener(dialogButtonListener);
    }

    /**
     * init is true only from onServiceBound. Example: DISABLED with init false and isConnectingVpn
     * true leaves the button unchanged, while init true always shows the default look. LOADING and
     * any other unlisted state show the loading look.
     */
    private void updateConnectBtnState(boolean init) {
        Log2.debug("connectionStatus = " + connectState + " isConnectingVPN = " + ConnectManager.getInstance().isConnectingVpn() + " init = " + init);
        switch (connectState) {
            case CONNECTING:
                connectButton.setConnecting();
                break;
            case DISABLED:
                if (init) {
                    connectButton.setDefault();
                } else if (!ConnectManager.getInstance().isConnectingVpn()) {
                    connectButton.setDisable();
                }
                break;
            case CONNECTED:
                connectButton.setConnected();
                if (!init) {
                    // Only live transitions to CONNECTED open the report screen, 500 ms later and
                    // only while attached. Binding to an already connected service does not open
                    // it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded() && getContext() != null) {
                                ConnectReportActivity.start(getContext(), "action_start", true);
                            }
                        }
                    }, 500);
                }
                break;
            case DISCONNECTING:
                // While a connect is in progress, the DISCONNECTING state leaves the button as it
                // is.
                if (!ConnectManager.getInstance().isConnectingVpn()) {
                    connectButton.setDisconnecting();
                }
                break;
            case TESTING:
                connectButton.setTesting();
                break;
            default:
                connectButton.setLoading();
                break;
        }
    }
}
