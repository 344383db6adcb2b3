/*
 * Merges connection state from three sources into one ConnectState: OpenVPN's VpnStatus,
 * strongSwan's VpnStateService, and SetConnectionStateEvent posts. Each source writes pendingState
 * inside a method synchronized on the service, then posts a compare-and-set through
 * applyStateUpdate to the main handler. When the state really changes, AllConnectService listeners
 * run first, then the CONNECTED or DISABLED side effects on ConnectionMonitor and ConnectManager,
 * then the other listeners, the notification and a ConnectionEvent. The service runs in the
 * foreground with a notification and polls traffic through ConnectionMonitor on its own handler.
 * While connected, it refreshes a speed notification from each traffic update. A connectivity
 * receiver posts a quiet notice when the network type changes while not connected.
 */
package com.free.allconnect.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import logging.Log2;

import com.free.allconnect.ConnectManager;
import com.free.allconnect.R;
import com.free.allconnect.bean.ServerBean;
import com.free.allconnect.event.CannotOpenTunEvent;
import com.free.allconnect.event.ConnectionEvent;
import com.free.allconnect.event.PingFinishedEvent;
import com.free.allconnect.event.SetConnectionStateEvent;
import com.free.allconnect.traffic.ConnectionMonitor;
import com.free.base.AppConfig;
import com.free.base.ReportHelper;
import com.free.base.bean.NotificationBaseParam;
import com.free.base.helper.util.NetworkUtils;
import com.free.base.helper.util.Utils;
import com.free.base.misc.NotificationHelper;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.strongswan.android.logic.VpnStateService;

public class AllStateService extends Service
        implements VpnStatus.StateListener, VpnStateService.VpnStateListener, Handler.Callback,
        ConnectionMonitor.TrafficListener {
    /**
     * addStateListener keeps out duplicates, so each listener is called once per change. The list
     * is walked on the main thread inside posted updates.
     */
    private final List<StateListener> stateListeners = new ArrayList<>();
    private final IBinder binder = new StateBinder();
    /**
     * This is a shared slot written by every state source (in synchronized methods) before
     * posting. Each posted update keeps the value its source wrote.
     */
    private ConnectState pendingState;
    /**
     * Reset on VPN_GENERATE_CONFIG and raised on each RECONNECTING report from OpenVPN.
     */
    private int reconnectCount;
    /**
     * Last OpenVPN level seen. A drop from LEVEL_CONNECTING_NO_SERVER_REPLY_YET to
     * LEVEL_NOTCONNECTED is reported as a failed connect.
     */
    private ConnectionStatus openVpnStatus;
    /**
     * Null until the first connectivity broadcast, so that broadcast never triggers the change
     * notice.
     */
    private NetworkUtils.NetworkType lastNetworkType;

    /**
     * Guards the writes of vpnService in the binding callbacks. The synchronized methods lock the
     * service itself instead.
     */
    private final Object lock = new Object();
    /**
     * Starts as DISABLED. It is only written inside callables run by postHandler, which is what
     * makes the compare-and-set in each callable meaningful.
     */
    private ConnectState connectState = ConnectState.DISABLED;
    public NotificationBaseParam notificationParams;
    /**
     * Tied to the main looper, since Android creates services on the main thread. All state
     * updates run there in the order they were posted.
     */
    private Handler postHandler = new Handler();

    private VpnStateService vpnService;
    /**
     * Passing this as the Callback routes every message on this handler to handleMessage.
     */
    private Handler pollHandler = new Handler(this);

    private final ServiceConnection vpnServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log2.debug("AllStateService onServiceConnected");
            synchronized (lock) {
                vpnService = ((VpnStateService.LocalBinder) binder).getService();
            }
            // we are interested in VPN state changes
            vpnService.registerListener(AllStateService.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log2.debug("AllStateService onServiceDisconnected");
            synchronized (lock) {
                vpnService = null;
            }
        }
    };

    public static void startService(Context context) {
        Intent serviceIntent = new Intent(Utils.getApp(), AllStateService.class);
        // Since Android O, startForegroundService requires the service to call startForeground
        // soon after. onStartCommand does that with notification id 199.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log2.debug("AllStateService onCreate");
        bindService(new Intent(this, VpnStateService.class), vpnServiceConnection, Service.BIND_AUTO_CREATE);
        // The OpenVPN listener is static and process-wide, so it must be removed in onDestroy.
        VpnStatus.addStateListener(this);
        registerNetworkReceiver();
        // The poll handler delivers message 9202 to handleMessage, which calls
        // ConnectionMonitor.start again. The first poll is done directly after scheduling.
        ConnectionMonitor.getInstance().bindHandler(pollHandler, 9202);
        ConnectionMonitor.getInstance().start();
        EventBus.getDefault().register(this);
        // Created here or in onStartCommand, whichever runs first, and only once.
        if (notificationParams == null) {
            notificationParams = new NotificationBaseParam(this);
        }
    }

    @Override
    public void onDestroy() {
        unbindService(vpnServiceConnection);
        super.onDestroy();
        Log2.debug("AllStateService onDestroy");
        VpnStatus.removeStateListener(this);
        if (vpnService != null) {
            vpnService.unregisterListener(this);
        }
        // After this, SetConnectionStateEvent and PingFinishedEvent no longer reach this service.
        EventBus.getDefault().unregister(this);
        // notificationParams is nulled here. Later callbacks that use it without checking, such as
        // onTrafficUpdate, rely on their catch block.
        notificationParams.destroy();
        notificationParams = null;
        ConnectionMonitor.getInstance().stop();
        unregisterNetworkReceiver();
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log2.debug("AllStateService onStartCommand");
        if (notificationParams == null) {
            notificationParams = new NotificationBaseParam(this);
        }
        // Each start command re-enters the foreground with the off notification, whatever the
        // current state.
        Notification notification = NotificationHelper.createOffNotification(this);
        startForeground(199, notification);
        // START_STICKY has Android recreate the service after its process is killed.
        return START_STICKY;
    }

    public synchronized void setConnectState(ConnectState state) {
        // The requested state is compared on the main-thread handler rather than right away. A
        // repeated request for the current state notifies no one. The update compares the state
        // requested here, since the shared slot may be overwritten before it runs.
        pendingState = state;
        applyStateUpdate(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Example: a LOADING request while DISABLED changes the state and notifies
                // everyone. A second LOADING request finds the state equal and returns false, so
                // nothing happens.
                if (connectState != state) {
                    connectState = state;
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Not synchronized. It returns the last applied state, which can lag behind a request still
     * waiting on the handler.
     */
    public ConnectState getConnectState() {
        return connectState;
    }

    /**
     * Each callable runs later on the main thread. Any exception stops the rest of that update's
     * steps and is only printed.
     */
    private void applyStateUpdate(Callable<Boolean> callable) {
        postHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Apply the state update
                    if (callable.call()) {
                        // Notify special listeners immediately
                        for (StateListener listener : stateListeners) {
                            // AllConnectService runs before ConnectManager.setConnectState below,
                            // so it sees the new connectState while ConnectManager still holds the
                            // old one. A state it requests runs only after this update finishes.
                            if (listener instanceof AllConnectService) {
                                listener.stateChanged();
                            }
                        }
                        // Special handling before general notification
                        if (connectState == ConnectState.CONNECTED) {
                            registerConnectionListener();
                            // At connect, the current time in milliseconds goes to setRxBytes and
                            // the traffic baseline is reset. At disable, the time goes to
                            // setTxBytes and the counters are sampled.
                            ConnectManager.getInstance().setRxBytes(System.currentTimeMillis());
                            ConnectionMonitor.getInstance().resetBaseline();
                        }
                        if (connectState == ConnectState.DISABLED) {
                            // Stops traffic callbacks, so the speed notification is no longer
                            // refreshed once disconnected.
                            releaseCallbacks();
                            ConnectManager.getInstance().setTxBytes(System.currentTimeMillis());
                            ConnectionMonitor.getInstance().sampleCounters();
                        }
                        ConnectManager.getInstance().setConnectState(connectState);
                        // Notify other listeners
                        for (StateListener listener : stateListeners) {
                            if (!(listener instanceof AllConnectService)) {
                                listener.stateChanged();
                            }
                        }
                        // update notification
                        updateNotification(connectState);
                        // Update event bus
                        EventBus.getDefault().post(new ConnectionEvent(connectState));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void releaseCallbacks() {
        ConnectionMonitor.getInstance().removeListener(this);
        NotificationHelper.showOffNotification(this);
    }

    /**
     * SELECTING and AUTH_ERROR have no text. For them, stateString stays null and the notification
     * is left as it is.
     */
    private void updateNotification(ConnectState state) {
        String stateString = null;
        switch (state) {
            case LOADING:
                stateString = getString(R.string.vpn_state_loading);
                break;
            case DISABLED:
                stateString = getString(R.string.vpn_state_default);
                break;
            case TESTING:
                stateString = getString(R.string.vpn_state_testing);
                break;
            case CONNECTED:
                stateString = getString(R.string.vpn_state_connected);
                break;
            case CONNECTING:
                stateString = getString(R.string.vpn_state_connecting);
                break;
            case DISCONNECTING:
                stateString = getString(R.string.vpn_state_disconnecting);
                break;
            default:
                break;
        }
        if (state == ConnectState.DISABLED) {
            NotificationHelper.showOffNotification(this);
        } else {
            if (!TextUtils.isEmpty(stateString)) {
                NotificationHelper.showNotification(this, stateString);
            }
        }
    }

    public void addStateListener(StateListener listener) {
        // indexOf uses equals, so re-adding an existing listener is ignored.
        if (this.stateListeners.indexOf(listener) == -1) {
            this.stateListeners.add(listener);
        }
    }

    public void removeStateListener(StateListener listener) {
        this.stateListeners.remove(listener);
    }

    public void reportConnectFailure(String reason) {
        ServerBean serverBean = ConnectManager.getInstance().getCurrentServer();
        // With VIP sync on, the VIP server replaces the current one. If neither server exists,
        // nothing is reported.
        if (ConnectManager.getInstance().isVipSyncEnabled()) {
            serverBean = ConnectManager.getInstance().getCurrentVipServer();
        }
        if (serverBean != null) {
            // reason is a format pattern whose two placeholders are filled with the user's country
            // and the server's country.
            ReportHelper.reportFormatted(AppConfig.getUserCountry(), serverBean.getCountry(), reason);
        }
    }

    @Override
    public synchronized void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level) {
        Log2.debug("OpenVPN state = " + state + " logmessage = " + logmessage + " level = " + level);
        if (level == ConnectionStatus.LEVEL_NOTCONNECTED &&
                this.openVpnStatus == ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET) {
            reportConnectFailure("android_%1$s_connect_open_%2$s_failed");
        }
        this.openVpnStatus = level;
        if (TextUtils.equals(state, "VPN_GENERATE_CONFIG")) {
            reconnectCount = 0;
        } else if (TextUtils.equals(state, "RECONNECTING")) {
            reconnectCount++;
        }
        // A TUN failure ends the session: flags are cleared and a delayed stop is sent. The early
        // return means this report posts no state update.
        if (!TextUtils.isEmpty(logmessage) && logmessage.contains("Cannot open TUN")) {
            EventBus.getDefault().post(new CannotOpenTunEvent());
            ConnectManager.getInstance().setConnectingVpn(false);
            ConnectManager.getInstance().setAutoMode(false);
            AllConnectService.sendStopDelayIntent(this);
            return;
        }
        // Levels not listed leave pendingState at whatever any source wrote last, so the update
        // re-requests that value. If it is already the current state, the update is a no-op.
        switch (level) {
            case LEVEL_CONNECTED:
                pendingState = ConnectState.CONNECTED;
                break;
            case LEVEL_NOTCONNECTED:
                pendingState = ConnectState.DISABLED;
                break;
            case LEVEL_START:
            case LEVEL_WAITING_FOR_USER_INPUT:
            case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
            case LEVEL_CONNECTING_SERVER_REPLIED:
                pendingState = ConnectState.CONNECTING;
                break;
            default:
                break;
        }
        // The value is captured now because another source may overwrite pendingState before the
        // posted callable runs.
        final ConnectState newState = pendingState;
        applyStateUpdate(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (connectState != newState) {
                    connectState = newState;
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setConnectedVPN(String uuid) {

    }

    private void registerNetworkReceiver() {
        // Registered once in onCreate and unregistered in onDestroy.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    private void registerConnectionListener() {
        // Added on every change to CONNECTED and removed on DISABLED.
        ConnectionMonitor.getInstance().addListener(this);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    private NetworkChangeReceiver networkReceiver;

    @Override
    public void onTrafficUpdate(String downTotal, String upTotal, String downSpeed, String upSpeed) {
        try {
            if (connectState == ConnectState.CONNECTED) {
                String data = getString(R.string.network_speed_and_data, upTotal, downTotal, upSpeed, downSpeed);
                ServerBean serverBean = ConnectManager.getInstance().getCurrentServer();
                if (ConnectManager.getInstance().isVipSyncEnabled()) {
                    serverBean = ConnectManager.getInstance().getCurrentVipServer();
                }
                // The server's country and name are copied into notificationParams only when the
                // country differs from the stored code.
                if (serverBean != null && !TextUtils.equals(serverBean.getCountry(), notificationParams.getCountryCode())) {
                    String iso = serverBean.getCountry();
                    String serverName = serverBean.getCountryName();
                    notificationParams.updateParams(iso, serverName);
                }
                notificationParams.setExtra(data);
                // Speed updates repeat often, so they are shown without sound or vibration.
                notificationParams.setSoundAndVibrate(false);
                NotificationHelper.showSpeedNotification(notificationParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
                // lastNetworkType is not updated while connected. After a disconnect, the type is
                // compared with the one seen before connecting: for example, Wi-Fi before and
                // mobile now gives a notice if the network is up.
                if (connectState == ConnectState.CONNECTED) {
                    return;
                }
                if (lastNetworkType != null && lastNetworkType != networkType) {
                    if (NetworkUtils.isConnected()) {
                        NotificationHelper.notifyNetChangeQuietly(context);
                    }
                }
                lastNetworkType = networkType;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Only message 9202 is handled here, and each one restarts the monitor's poll.
            // Returning false lets the Handler's own handleMessage run too.
            if (msg.what == 9202) {
                ConnectionMonitor.getInstance().start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface StateListener {
        void stateChanged();
    }

    public enum ConnectState {
        SELECTING, LOADING, DISABLED, CONNECTING, CONNECTED, TESTING, DISCONNECTING, AUTH_ERROR
    }

    public class StateBinder extends Binder {
        public AllStateService getService() {
            return AllStateService.this;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onSetConnectStateEvent(SetConnectionStateEvent event) {
        if (event != null) {
            pendingState = event.connectState;
            final ConnectState newState = pendingState;
            applyStateUpdate(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    if (connectState != newState) {
                        connectState = newState;
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PingFinishedEvent event) {
        // After a ping finishes, the notification's country and name follow the current, or VIP,
        // server.
        ServerBean serverBean = ConnectManager.getInstance().getCurrentServer();
        if (ConnectManager.getInstance().isVipSyncEnabled()) {
            serverBean = ConnectManager.getInstance().getCurrentVipServer();
        }
        if (serverBean != null && notificationParams != null) {
            String iso = serverBean.getCountry();
            String serverName = serverBean.getCountryName();
            notificationParams.updateParams(iso, serverName);
        }
    }

    @Override
    public synchronized void stateChanged() {
        // Until the strongSwan service is bound, its callbacks post no update at all.
        if (vpnService != null) {
            VpnStateService.State vpnState = vpnService.getState();
            VpnStateService.ErrorState errorState = vpnService.getErrorState();
            // The error test comes first, so a CONNECTING with an error maps to DISABLED, or to
            // AUTH_ERROR for auth, lookup or peer-auth failures. A failure is reported each time.
            if (vpnState == VpnStateService.State.CONNECTING && errorState != VpnStateService.ErrorState.NO_ERROR) {
                pendingState = ConnectState.DISABLED;
                reportConnectFailure("android_%1$s_connect_ike_%2$s_failed");
                if (errorState == VpnStateService.ErrorState.AUTH_FAILED
                        || errorState == VpnStateService.ErrorState.LOOKUP_FAILED
                        || errorState == VpnStateService.ErrorState.PEER_AUTH_FAILED) {
                    pendingState = ConnectState.AUTH_ERROR;
                }
            } else if (vpnState == VpnStateService.State.DISABLED) {
                pendingState = ConnectState.DISABLED;
            } else if (vpnState == VpnStateService.State.CONNECTING) {
                pendingState = ConnectState.CONNECTING;
            } else if (vpnState == VpnStateService.State.CONNECTED) {
                // Any other strongSwan state leaves pendingState as last written, so the posted
                // update re-requests that value.
                pendingState = ConnectState.CONNECTED;
            }
            final ConnectState newState = pendingState;
            applyStateUpdate(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    if (connectState != newState) {
                        connectState = newState;
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
