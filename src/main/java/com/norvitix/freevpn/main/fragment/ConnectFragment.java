package com.norvitix.freevpn.main.fragment;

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

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import logging.Log2;

import com.free.ads.AdCacheManager;
import com.free.ads.bean.ContentAdsBean;
import com.free.ads.bean.ContentAdsConfig;
import com.free.ads.listener.AdClickCallback;
import com.free.allconnect.ConnectManager;
import com.free.allconnect.bean.ServerBean;
import com.free.allconnect.dialog.ShiftUpdateDialog;
import com.free.allconnect.event.ConnectionEvent;
import com.free.allconnect.event.ConnectionFailedEvent;
import com.free.allconnect.ping.ServerSelector;
import com.free.allconnect.logger.LoggerActivity;
import com.free.allconnect.service.AllConnectService;
import com.free.allconnect.service.AllStateService;
import com.free.allconnect.service.LoadDataService;
import com.free.allconnect.ui.ConnectFragment2;
import com.free.base.AppConfig;
import com.free.base.BaseApplication;
import com.free.base.analytics.AdsEventReporter;
import com.free.base.dialog.BaseDialog;
import com.free.base.dialog.ConfirmDialog;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.NetworkUtils;
import com.free.base.helper.util.Preferences;
import com.free.base.helper.util.ToastUtils;
import com.norvitix.freevpn.helper.VpnStatusHelper;
import com.norvitix.freevpn.dialog.AdConfirmDialog;
import com.norvitix.freevpn.iap.IapActivity;
import com.norvitix.freevpn.iap.PremiumChecker;
import com.norvitix.freevpn.main.ConnectFailedActivity;
import com.norvitix.freevpn.main.ConnectReportActivity;
import com.norvitix.freevpn.view.ConnectButton;
import com.norvitix.freevpn.view.ConnectModeAutoView;

import de.blinkt.openvpn.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Drives the main connect button: picks a server, asks for VPN permission, starts the connection
 * and shows the report page after connect or disconnect. The hosting activity must implement
 * OnConnectFragmentActionListener.
 */
public class ConnectFragment extends ConnectFragment2 implements View.OnClickListener, View.OnLongClickListener, ConnectModeAutoView.OnSwitchListener {

    private OnConnectFragmentActionListener listener;
    private ConnectModeAutoView connectModeView;
    private ConnectButton connectButton;

    private ServerSelector serverPinger;

    private AdConfirmDialog disconnectDialog;
    private ShiftUpdateDialog forceUpdateDialog;
    private LoadDataService loadDataService;

    final void reportAction(String action, boolean isM) {
        Context context = getContext();
        if (context != null) {
            ConnectReportActivity.start(context, action, isM);
        }
    }

    private void showNotSupported(@StringRes int message) {
        if (isAdded()) {
            ConfirmDialog.showConfirm(getActivity(), R.string.vpn_not_supported_title, message, false);
        }
    }

    /**
     * init is true when called after binding or restoring, so it only sets the button and
     * never shows ads or the report. The CONNECTED branch shows the "vpn_conn" ad, then "vpn_msg"
     * if that one is not loaded, and opens the report directly only when neither is shown.
     */
    private void updateButtons(boolean init) {
        if (connectState == null) return;
        Log2.debug("connectionStatus = " + connectState + " isConnectingVPN = " + ConnectManager.getInstance().isConnectingVpn() + " init = " + init);
        switch (connectState) {
            case DISABLED:
                if (init) {
                    connectButton.setDefault();
                } else {
                    // While a connection attempt runs, the button is left as it is instead of being shown
                    // as disabled.
                    if (!ConnectManager.getInstance().isConnectingVpn()) {
                        connectButton.setDisable();
                    }
                }
                break;
            case CONNECTING:
            // AUTH_ERROR shows the same button as CONNECTING.
            case AUTH_ERROR:
                connectButton.setConnecting();
                break;
            case CONNECTED:
                connectButton.setConnected();
                if (!init) {
                    if (BaseApplication.isAppInForeground()) {
                        Context context = getContext();
                        if (context != null) {
                            boolean loaded = AdCacheManager.getInstance().showAdWithCallback("vpn_conn", new AdClickCallback() {
                                @Override
                                public void onAdClicked() {

                                }

                                @Override
                                public void onAdClosed() {
                                    // The report opens after the ad is closed, with false meaning
                                    // an ad was shown first.
                                    reportAction("action_start", false);
                                }
                            });
                            if (!loaded) {
                                loaded = AdCacheManager.getInstance().showAdWithCallback("vpn_msg", new AdClickCallback() {
                                    @Override
                                    public void onAdClicked() {

                                    }

                                    @Override
                                    public void onAdClosed() {
                                        reportAction("action_start", false);
                                    }
                                });
                            }
                            if (!loaded) {
                                reportAction("action_start", true);
                            }
                            AdsEventReporter.logEvent("VpnConnectSuccess");
                        }
                    }
                }
                break;
            case DISCONNECTING:
                if (!ConnectManager.getInstance().isConnectingVpn()) {
                    connectButton.setDisconnecting();
                }
                break;
            case TESTING:
                connectButton.setTesting();
                break;
            case SELECTING:
                connectButton.setSelecting();
                break;
            default:
                connectButton.setLoading();
                break;
        }
    }

    /**
     * Needs the bound LoadDataService; before it is bound the tap does nothing. While loading or
     * pinging it waits for the ping to finish and connects from the listener; otherwise it connects
     * straight away. Uses the VIP server only when VIP sync is on and the user is premium.
     */
    private void startConnectFlow() {
        ServerBean currentServer = ConnectManager.getInstance().getCurrentServer();
        ServerBean vipServer = ConnectManager.getInstance().getCurrentVipServer();

        if (loadDataService == null) return;

        try {
            if (ConnectManager.getInstance().isVipSyncEnabled() && PremiumChecker.isPremium()) {
                if (ConnectManager.getInstance().isLoadingOrPinging()) {
                    loadDataService.addListener(vipPingListener);
                    // If the state service is not bound, it returns with the ping listener already
                    // added, so the connect still happens when that ping ends.
                    if (service != null) {
                        service.setConnectState(AllStateService.ConnectState.LOADING);
                    } else {
                        return;
                    }
                } else {
                    connectToServer(vipServer);
                }
            } else {
                if (ConnectManager.getInstance().isLoadingOrPinging()) {
                    loadDataService.addListener(serverPingListener);
                    if (service != null) {
                        service.setConnectState(AllStateService.ConnectState.LOADING);
                    } else {
                        return;
                    }
                } else {
                    connectToServer(currentServer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showErrorToast(R.string.vpn_loading_error);
        }
    }

    /**
     * A status of 2 blocks connecting for non-premium users; checkForceUpdate uses the same rule
     * to show its dialog.
     */
    private boolean needsForceUpdate() {
        ContentAdsConfig config = AdCacheManager.getInstance().getContentAdsConfig();
        ContentAdsBean contentAd = AdCacheManager.getInstance().getFirstContentAd();
        if (config == null || contentAd == null) return false;
        return config.getAppStatus() == 2;
    }

    private void dismissForceUpdateDialog() {
        if (forceUpdateDialog != null) {
            forceUpdateDialog.dismiss();
        }
    }

    /**
     * The checks run in this order: force update, then network, then region block, then VPN
     * permission. Each failure sets the state back to DISABLED so the button does not stay in
     * SELECTING.
     */
    private void startConnect() {
        // 刷新下当前的vpn信息
        VpnStatusHelper.refresh();

        boolean isPremium = PremiumChecker.isPremium();
        if (!isPremium && needsForceUpdate()) {
            setConnectState(AllStateService.ConnectState.DISABLED);
            checkForceUpdate();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            setConnectState(AllStateService.ConnectState.DISABLED);
            ToastUtils.showToast(R.string.no_available_network);
            AdsEventReporter.logEvent("ClickConnectNoNetwork");
            return;
        }
        // 检测是否可用
        if (ConnectManager.getInstance().isBlockedInChina()) {
            setConnectState(AllStateService.ConnectState.DISABLED);
            showAvoidDialog();
            AdsEventReporter.logEvent("ClickConnectBan");
            return;
        }

        // 这个地方会抛异常
        Intent intent;
        try {
            // prepare can throw, for example while an always-on or lockdown VPN from another app
            // is active, so that case gets its own message.
            intent = VpnService.prepare(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            setConnectState(AllStateService.ConnectState.DISABLED);
            showNotSupported(R.string.vpn_not_supported_during_lockdown);
            return;
        }

        Log2.debug("VpnService prepare = " + intent);
        if (intent != null) {
            try {
                // Started on the activity, so the result reaches the activity first and must be
                // passed back here to land in the 2000 branch of onActivityResult.
                getActivity().startActivityForResult(intent, 2000);
            } catch (Exception e) {
                e.printStackTrace();
                setConnectState(AllStateService.ConnectState.DISABLED);
                showNotSupported(R.string.vpn_not_supported);
            }
        } else {
            // No permission dialog is needed, so the result path is entered directly with
            // RESULT_OK, keeping a single route into startConnectFlow.
            onActivityResult(2000, Activity.RESULT_OK, null);
        }
    }


    private void showAvoidDialog() {
        final FragmentActivity activity = getActivity();
        if (!isAdded() || activity == null) return;
        ConfirmDialog.showConfirm(activity, R.string.dialog_avoid_title, R.string.dialog_avoid_msg, false)
                .setListener(new BaseDialog.OnDialogActionListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                });
    }

    /**
     * channelPage is true when this comes from the button here; only then are the VPN ads cleared
     * and the post-disconnect ad or report shown. Any dialog already open is replaced, so only one
     * stays on screen.
     */
    public void disconnect(final boolean channelPage) {
        AdsEventReporter.logEvent("ClickDisconnect");
        if (channelPage) {
            AdCacheManager.getInstance().preloadAllVpnAds();
        }
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
        }
        disconnectDialog = AdConfirmDialog.showDialog(getActivity(), R.string.disconnect_dialog_title);
        disconnectDialog.setListener(new BaseDialog.OnDialogActionListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                AllConnectService.sendStopIntent(getActivity());
                AdsEventReporter.logEvent("ClickDisconnectDialogOK");
                if (!channelPage) return;
                // Runs 300 ms later, and the fragment may be detached by then, so isAdded and the
                // context are checked again.
                handler.postDelayed(() -> {
                    if (!isAdded()) return;
                    Context context = getContext();
                    if (context == null) return;
                    boolean loaded = AdCacheManager.getInstance().showAdWithCallback("vpn_conn", new StopActionAdListener(ConnectFragment.this));
                    if (!loaded) {
                        loaded = AdCacheManager.getInstance().showAdWithCallback("vpn_msg", new StopMessageAdListener(ConnectFragment.this));
                    }
                    if (!loaded) {
                        boolean firstRate = AppConfig.getInstance().shouldShowRate();
                        long speed = ConnectManager.getInstance().getSpeed();
                        // The premium prompt appears only when rating is due and the speed is
                        // above 600; otherwise the report opens.
                        if (firstRate && speed > 600L) {
                            if (listener != null) {
                                listener.onShowPremiumPrompt();
                            }
                        } else {
                            reportAction("action_stop", true);
                        }
                    }
                    AdsEventReporter.logEvent("ShowDisconnectReport");
                }, 300);
            }
        });
        AdsEventReporter.logEvent("ClickDisconnectDialogShow");
    }

    /**
     * A null server means nothing is available, so the state goes back to DISABLED and the failure
     * page opens. The port lists are copied into ArrayLists because Bundle only stores ArrayList.
     */
    public void connectToServer(ServerBean server) {
        if (server != null) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_host", server.getHost());
            bundle.putString("bundle_seeds", server.getSeeds());
            bundle.putString("bundle_pwd", server.getPassword());
            bundle.putString("bundle_country_code", server.getCountry());
            bundle.putString("bundle_country_name", server.getCountryName());
            bundle.putIntegerArrayList("bundle_tcp_ports", new ArrayList<>(ConnectManager.getInstance().getTcpPorts()));
            bundle.putIntegerArrayList("bundle_udp_ports", new ArrayList<>(ConnectManager.getInstance().getUdpPorts()));
            String currentMode = ConnectManager.getInstance().getConnectMode();
            Log2.debug("currentConnectMode = " + currentMode);
            AllConnectService.startServiceWithAction(bundle, currentMode);

            AdsEventReporter.logEvent("ClickConnectStart");
        } else {
            setConnectState(AllStateService.ConnectState.DISABLED);
            FragmentActivity activity = getActivity();
            if (isAdded() && activity != null) {
                ConnectFailedActivity.launch(activity);
            }
        }
    }

    @Override
    protected void onServiceBound() {
        Log2.debug("isAdd = " + isAdded() + " connectionStatus = " + connectState);
        if (isAdded()) {
            updateButtons(true);
            connectModeView.setConnectStatus(connectState);
        }
    }

    @Override
    protected void refreshUi() {
    }

    private Handler handler = new Handler();

    /**
     * Reuses an open dialog and only refreshes its installed state, so repeated calls never stack
     * dialogs. Any status other than 2 dismisses it. Nothing happens while the config or content
     * ad is missing.
     */
    public void checkForceUpdate() {
        ContentAdsConfig config = AdCacheManager.getInstance().getContentAdsConfig();
        ContentAdsBean contentAd = AdCacheManager.getInstance().getFirstContentAd();
        boolean forceUpdateDialogShow = forceUpdateDialog != null && forceUpdateDialog.isShowing();
        if (config != null && contentAd != null) {
            boolean isAppInstalled = AppUtils.isAppInstalled(contentAd.getPackageName());
            Log2.debug("packageName = " + contentAd.getPackageName() + " appInstalled = " + isAppInstalled + " forceUpdateDialogShow = " + forceUpdateDialogShow + " appStatus = " + config.getAppStatus());
            if (config.getAppStatus() == 2) {
                if (forceUpdateDialogShow) {
                    forceUpdateDialog.updateViews(isAppInstalled);
                } else {
                    forceUpdateDialog = new ShiftUpdateDialog(getActivity(), contentAd, isAppInstalled);
                    forceUpdateDialog.show();
                }
            } else {
                dismissForceUpdateDialog();
            }
        }
    }

    /**
     * Pings servers in the same country as the current server, choosing the VIP server when it
     * exists and VIP sync is on, then stores the fastest and connects. Loading or pinging skips
     * this ping, since startConnectFlow pings through LoadDataService.
     */
    public void selectServerAndConnect() {
        AdCacheManager.getInstance().preloadVpnAdsPartial();
        ServerBean currentServer = ConnectManager.getInstance().getCurrentServer();
        ServerBean vipServer = ConnectManager.getInstance().getCurrentVipServer();
        boolean vipSyncEnabled = ConnectManager.getInstance().isVipSyncEnabled();
        boolean loadingOrPinging = ConnectManager.getInstance().isLoadingOrPinging();

        if (vipServer != null && vipSyncEnabled && !loadingOrPinging) {
            List<ServerBean> servers = ConnectManager.getInstance().getServersInSameCountry(vipServer);
            serverPinger = new ServerSelector(servers);
            serverPinger.setCallback(new ServerSelector.ServerSelectorCallback() {
                @Override
                public void onPingStart() {
                    Log2.debug("onPingStart");
                    setConnectState(AllStateService.ConnectState.SELECTING);
                }

                @Override
                public void onPingFinished(ServerBean server) {
                    Log2.debug("onPingFinished");
                    ConnectManager.getInstance().setCurrentVipServer(server);
                    startConnect();
                }
            });
            serverPinger.start();
        } else {
            if (currentServer != null && !loadingOrPinging) {
                List<ServerBean> servers = ConnectManager.getInstance().getServersInSameCountry(currentServer);
                serverPinger = new ServerSelector(servers);
                serverPinger.setCallback(new ServerSelector.ServerSelectorCallback() {
                    @Override
                    public void onPingStart() {
                        Log2.debug("onPingStart");
                        setConnectState(AllStateService.ConnectState.SELECTING);
                    }

                    @Override
                    public void onPingFinished(ServerBean server) {
                        Log2.debug("onPingFinished");
                        ConnectManager.getInstance().setCurrentServer(server);
                        startConnect();
                    }
                });
                serverPinger.start();
            } else {
                startConnect();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log2.debug("requestCode = " + requestCode + " resultCode = " + resultCode);
        // 2000 is the VPN permission result. 2017 returns here, and with VIP sync on a non-premium
        // user is sent to purchase instead. 30000 is the retry from the failure page.
        switch (requestCode) {
            case 2000:
                if (resultCode == Activity.RESULT_OK) {
                    startConnectFlow();
                } else {
                    setConnectState(AllStateService.ConnectState.DISABLED);
                }
                break;
            case 2017:
                if (resultCode == Activity.RESULT_OK) {
                    if (ConnectManager.getInstance().isVipSyncEnabled()) {
                        if (!PremiumChecker.isPremium()) {
                            Context context = getContext();
                            if (context != null) {
                                IapActivity.start(context, "billing_iap_page_enter_from_home");
                            }
                        } else {
                            stopVpnService();
                            // stopVpnService sends a stop; the 300 ms delay gives it time to
                            // begin before the connect flow needs the state service.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startConnect();
                                }
                            }, 300);
                        }
                    } else {
                        stopVpnService();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startConnect();
                            }
                        }, 300);
                    }
                }
                break;
            case 30000:
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtils.showErrorToast(R.string.connection_failed_try_again);
                    startConnect();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public interface OnConnectFragmentActionListener {
        void onShowPremiumPrompt();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnConnectFragmentActionListener) {
            listener = (OnConnectFragmentActionListener) context;
        } else {
            // Fails early, since the premium prompt after disconnect depends on this listener.
            throw new RuntimeException(context.toString() + " must implement OnConnectFragmentActionListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Taps in other states, such as DISCONNECTING or TESTING, are ignored.
        if (v.getId() == R.id.bottom_button && connectState != null) {
            switch (connectState) {
                case DISABLED:
                    selectServerAndConnect();
                    break;
                case CONNECTED:
                    disconnect(true);
                    break;
                case CONNECTING:
                    AllConnectService.stopConnectionDelayed(getActivity());
                    break;
                case SELECTING:
                    if (serverPinger != null) {
                        serverPinger.cancel();
                    }
                    // Cancelling the ping is not enough to reset the button, so the state is set
                    // here.
                    setConnectState(AllStateService.ConnectState.DISABLED);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionError(ConnectionFailedEvent event) {
        Log2.debug("ConnectFragment-ConnectionFailedEvent");
        // While a connection attempt runs, failures stay silent.
        if (!ConnectManager.getInstance().isConnectingVpn()) {
            ConnectFailedActivity.launchForResult(getActivity());
            AdsEventReporter.logEvent("VpnConnectFailed");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.debug("ConnectFragment onCreate");
        getArguments();
        Intent intent = new Intent(getActivity(), LoadDataService.class);
        FragmentActivity activity = getActivity();
        // Bound on the application context so the binding is not tied to the activity; it is
        // released in onDestroy whether or not the service ever connected.
        activity.getApplicationContext().bindService(intent, loadDataServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect_main, container, false);
        connectModeView = view.findViewById(R.id.connect_node_layout);
        connectModeView.setListener(this);
        connectButton = view.findViewById(R.id.connect_button);
        View button = view.findViewById(R.id.bottom_button);
        button.setOnClickListener(this);
        button.setOnLongClickListener(this);
        // Registered here and unregistered in onDestroyView, so events only arrive while the views
        // exist.
        EventBus.getDefault().register(this);
        VpnStatusHelper.refresh();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentActivity activity = getActivity();
        activity.getApplicationContext().unbindService(loadDataServiceConnection);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
        }
        dismissForceUpdateDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.bottom_button) {
            boolean enableShowLog = Preferences.getInstance().getBoolean("key_enable_show_log_window");
            if (enableShowLog) {
                LoggerActivity.start(getContext());
            }
        }
        // The long press is always consumed, even when the log window is turned off.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        connectModeView.updateViews();
        if (PremiumChecker.isPremium()) {
            dismissForceUpdateDialog();
        }
    }


    @Override
    public void onShowDisconnectDialog() {
        disconnect(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(ConnectionEvent event) {
        Log2.debug("connectionStatus = " + connectState);
        updateButtons(false);
        connectModeView.setConnectStatus(connectState);
        if (isConnected()) {
            // 连接成功后刷新
            VpnStatusHelper.refresh();
        }
    }

    @Override
    public void onSwitchMode(String mode) {
    }

    private ServiceConnection loadDataServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LoadDataService.LocalBinder binder = (LoadDataService.LocalBinder) service;
            loadDataService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            loadDataService = null;
        }
    };

    /**
     * Used after a running config load or ping and connects to whatever VIP server is current
     * then, which may be null.
     */
    private LoadDataService.PingStateListener vipPingListener = new LoadDataService.PingStateListener() {
        @Override
        public void onPingStart() {
        }

        @Override
        public void onPingFinished() {
            Log2.debug("onPingFinished");
            ServerBean server = ConnectManager.getInstance().getCurrentVipServer();
            connectToServer(server);
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadFinished() {
        }
    };


    /**
     * Same as the VIP listener, but for the regular current server.
     */
    private LoadDataService.PingStateListener serverPingListener = new LoadDataService.PingStateListener() {
        @Override
        public void onPingStart() {
        }

        @Override
        public void onPingFinished() {
            Log2.debug("onPingFinished");
            ServerBean server = ConnectManager.getInstance().getCurrentServer();
            connectToServer(server);
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadFinished() {
        }
    };
}
