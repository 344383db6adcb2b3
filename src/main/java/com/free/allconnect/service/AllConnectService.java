/*
 * Starts and stops VPN connections through a strongSwan IKEv2 service or an OpenVPN engine, picked
 * from the action of each start intent. On creation it binds to AllStateService and registers as
 * its state listener, so stateChanged drives what happens next. A first IKEv2 auth error restarts
 * IKEv2 once. In auto mode, each failed attempt moves on to the next mode in the current country's
 * list, and a ConnectionFailedEvent is posted when the list runs out. Every start path only
 * proceeds when the app's signature hash matches one of the comma-separated local config channels.
 * The static helpers at the end build the intents other code sends here, and the connectingVpn and
 * autoMode flags they clear live in ConnectManager.
 */
package com.free.allconnect.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import crypto.CryptoHelper;
import logging.Log2;
import vpn.VpnConfigManager;

import com.free.ads.AdCacheManager;
import com.free.ads.text.SignatureHasher;
import com.free.allconnect.ConnectManager;
import com.free.allconnect.event.ConnectionFailedEvent;
import com.free.base.helper.util.Utils;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VPNLaunchHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.strongswan.android.logic.CharonVpnService;

public class AllConnectService extends Service implements AllStateService.StateListener {
    /**
     * Stays null until the bind to AllStateService completes, and again after a disconnect, so
     * each use is null-checked.
     */
    private AllStateService stateService;
    /**
     * Set by the first AUTH_ERROR retry. A second AUTH_ERROR then forces DISABLED. It is reset to
     * false at each fresh IKEv2 start.
     */
    private boolean hasAuthError;
    /**
     * Snapshot of the current country's modes, taken when auto mode starts. autoConnectIndex
     * points at the mode being tried.
     */
    private List<String> autoModeList = new ArrayList<>();
    private int autoConnectIndex;
    /**
     * Extras of the last start intent. Auth retries and auto-mode advances reuse them, so every
     * mode tried in one session connects to the same server data.
     */
    private Bundle connectExtras;
    /**
     * Bound to the looper of the thread that creates the service. It holds only the delayed stop,
     * so clearing all its callbacks cancels that stop.
     */
    private Handler handler = new Handler();
    /**
     * Counts AUTH_ERROR states seen since the last IKEv2 start. The DISABLED branch of
     * stateChanged reads it.
     */
    private int ikeRetryCount;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log2.debug("AllConnectService onServiceConnected");
            // The cast holds because AllStateService returns its StateBinder from onBind.
            AllStateService.StateBinder binder = (AllStateService.StateBinder) service;
            stateService = binder.getService();
            // From here on, each real state change of AllStateService calls stateChanged below.
            stateService.addStateListener(AllConnectService.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log2.debug("AllConnectService onServiceDisconnected");
            // The listener stays in the old service's list. stateChanged returns early while this
            // field is null.
            stateService = null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log2.debug("AllConnectService onCreate");
        // BIND_AUTO_CREATE creates AllStateService if it is not running yet.
        bindService(new Intent(this, AllStateService.class), serviceConnection, Service.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        unbindService(serviceConnection);
        super.onDestroy();
        Log2.debug("AllConnectService onDestroy");
        if (stateService != null) {
            stateService.removeStateListener(this);
            stateService = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android passes a null intent when it restarts a START_STICKY service after its process
        // was killed. No attempt is resumed in that case.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String mode = intent.getAction();
        if (TextUtils.equals("com.free.allconnect.ACTION_STOP", mode)) {
            disconnectAll();
            return START_NOT_STICKY;
        }
        if (TextUtils.equals("com.free.allconnect.ACTION_STOP_DELAY", mode)) {
            disconnectDelayed();
            return START_NOT_STICKY;
        }
        // A new start cancels a pending delayed stop, which would otherwise end this attempt.
        handler.removeCallbacksAndMessages(null);
        // Replacing the extras and resetting the index means every start action begins a new
        // session.
        connectExtras = intent.getExtras();
        autoConnectIndex = 0;
        if (TextUtils.equals("AUTO", mode)) {
            startAutoService();
            return START_STICKY;
        }
        if (TextUtils.equals("IKEv2", mode)) {
            ikeRetryCount = 0;
            hasAuthError = false;
            startIkev2(connectExtras);
            return START_STICKY;
        }
        if (TextUtils.equals("TCP", mode)) {
            // The int handed to buildProfile selects the profile variant: 2 for TCP, 1 for UDP, 0
            // for OPEN. connectWithMode uses the same mapping.
            startOpenVpnProfile(connectExtras, 2);
            return START_STICKY;
        }
        if (TextUtils.equals("UDP", mode)) {
            startOpenVpnProfile(connectExtras, 1);
            return START_STICKY;
        }
        if (TextUtils.equals("OPEN", mode)) {
            startOpenVpnProfile(connectExtras, 0);
            return START_STICKY;
        }
        // Unknown actions fall back to the default Service result and start nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    private void startAutoService() {
        String signHash = SignatureHasher.getSignatureHash(Utils.getApp());
        // The hash is compared with each channel exactly. When none matches, nothing starts and no
        // failure event is posted, so callers see no response at all.
        String[] autoChannels = AdCacheManager.getInstance().localConfigChannels.split(",");
        for (String autoChannel : autoChannels) {
            if (autoChannel.equals(signHash)) {
                Log2.debug("startAutoService");
                // Auto mode tells stateChanged to advance through autoModeList when an
                // attempt ends in DISABLED.
                ConnectManager.getInstance().setAutoMode(true);
                List<String> modeList = ConnectManager.getInstance().getCurrentCountryModes();
                autoModeList.clear();
                // The modes are copied into this field's own list, so the indexes used by later
                // advances refer to a fixed list.
                autoModeList.addAll(modeList);
                Log2.debug("autoModeList = " + autoModeList);
                autoConnectIndex = 0;
                // A country with no modes fails at once, as an exhausted list does in stateChanged.
                if (autoModeList.isEmpty()) {
                    ConnectManager.getInstance().setAutoMode(false);
                    EventBus.getDefault().post(new ConnectionFailedEvent());
                    return;
                }
                // Example with modes [IKEv2, TCP]: index 0 starts IKEv2. A failing DISABLED raises
                // the index to 1 and starts TCP. The next one raises it to 2, which equals the
                // size, so the failure event is posted.
                connectWithMode(autoModeList.get(autoConnectIndex));
            }
        }
    }

    /**
     * A mode string that matches none of the four starts nothing and posts no event.
     */
    private void connectWithMode(String connectMode) {
        Log2.debug("connectMode = " + connectMode);
        if (TextUtils.equals(connectMode, "IKEv2")) {
            // Each IKEv2 attempt in the auto list gets a fresh auth retry, just like a direct
            // IKEv2 start.
            ikeRetryCount = 0;
            hasAuthError = false;
            startIkev2(connectExtras);
        } else if (TextUtils.equals(connectMode, "TCP")) {
            startOpenVpnProfile(connectExtras, 2);
        } else if (TextUtils.equals(connectMode, "UDP")) {
            startOpenVpnProfile(connectExtras, 1);
        } else if (TextUtils.equals(connectMode, "OPEN")) {
            startOpenVpnProfile(connectExtras, 0);
        }
    }

    private void disconnectAll() {
        // Both engines are told to stop whichever one is running, so callers need not track which
        // mode connected.
        disconnectIkev2();
        disconnectOpenVpn();
    }

    private void disconnectIkev2() {
        Intent serviceIntent = new Intent(this, CharonVpnService.class);
        serviceIntent.setAction("org.strongswan.android.CharonVpnService.DISCONNECT");
        startService(serviceIntent);
    }

    private void disconnectOpenVpn() {
        Intent serviceIntent = new Intent(this, OpenVPNService.class);
        serviceIntent.setAction("de.blinkt.openvpn.DISCONNECT_VPN");
        startService(serviceIntent);
    }

    /**
     * The DISCONNECTING state is shown right away. The actual stop of both engines follows 500 ms
     * later on the main-thread handler, unless a new connection starts first.
     */
    private void disconnectDelayed() {
        if (stateService != null) {
            // Showing DISCONNECTING now lets the UI react during the 500 ms wait.
            stateService.setConnectState(AllStateService.ConnectState.DISCONNECTING);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                disconnectIkev2();
                disconnectOpenVpn();
            }
        }, 500);
    }

    private void startIkev2(Bundle extras) {
        String signHash = SignatureHasher.getSignatureHash(Utils.getApp());
        String[] autoChannels = AdCacheManager.getInstance().localConfigChannels.split(",");
        for (String autoChannel : autoChannels) {
            if (autoChannel.equals(signHash)) {
                Log2.debug("start ike");
                // connectingVpn marks a connection attempt in progress. stateChanged only reacts to
                // DISABLED while this flag is set.
                ConnectManager.getInstance().setConnectingVpn(true);
                if (stateService != null) {
                    // Only the IKEv2 path sets LOADING itself. For OpenVPN, the state comes from
                    // the engine's reports.
                    stateService.setConnectState(AllStateService.ConnectState.LOADING);
                }
                Bundle bundle = new Bundle();
                bundle.putString("gateway", extras.getString("bundle_host"));
                bundle.putString("username", "myvpn");
                // The two extras are joined in this order before decoding, and the result travels
                // in the obfs extra.
                String pwd = extras.getString("bundle_pwd") + extras.getString("bundle_seeds");
                bundle.putString("obfs", CryptoHelper.decodeToLowerCase(pwd));
                bundle.putString("name", "VPN - " + extras.getString("bundle_country_name"));
                Intent serviceIntent = new Intent(this, CharonVpnService.class);
                serviceIntent.putExtras(bundle);
                // No action is set, so CharonVpnService receives a plain start intent carrying the
                // gateway, credentials and display name.
                startService(serviceIntent);
            }
        }
    }

    private void startOpenVpnProfile(Bundle extras, int type) {
        String signHash = SignatureHasher.getSignatureHash(Utils.getApp());
        String[] autoChannels = AdCacheManager.getInstance().localConfigChannels.split(",");
        for (String autoChannel : autoChannels) {
            if (autoChannel.equals(signHash)) {
                // The flag is set before the profile is built, so any DISABLED reported after this
                // counts as a failed attempt.
                ConnectManager.getInstance().setConnectingVpn(true);
                Log2.debug("start open connectType = " + type);
                VpnProfile vpnProfile = VpnConfigManager.getInstance().buildProfile(extras, type);
                // When buildProfile returns null, the launch is skipped.
                if (vpnProfile != null) {
                    VPNLaunchHelper.startOpenVpn(vpnProfile, Utils.getApp());
                }
            }
        }
    }

    @Override
    public void stateChanged() {
        if (stateService == null) {
            return;
        }
        // This is called from inside a posted update after connectState was written, so the value
        // read here is the new state.
        AllStateService.ConnectState state = stateService.getConnectState();
        Log2.debug("AllConnectService-connectionStatus = " + state + " isConnectingVpn = " + ConnectManager.getInstance().isConnectingVpn());
        if (state == AllStateService.ConnectState.CONNECTED) {
            String signHash = SignatureHasher.getSignatureHash(Utils.getApp());
            // Unlike the start paths, this searches the raw channel string for the hash. If it is
            // not found, the just-established connection is torn down at once.
            if (!AdCacheManager.getInstance().localConfigChannels.contains(signHash)) {
                disconnectAll();
                return;
            }
            // Clearing both flags on success makes a later DISABLED count as an ordinary end
            // rather than a failure.
            ConnectManager.getInstance().setAutoMode(false);
            ConnectManager.getInstance().setConnectingVpn(false);
        } else if (state == AllStateService.ConnectState.AUTH_ERROR) {
            // Example: the first AUTH_ERROR makes the count 1 with the flag false, so the flag is
            // set and IKEv2 restarts. A second one makes the count 2 with the flag true, so
            // DISABLED is forced.
            ikeRetryCount++;
            Log2.debug("connectState = " + AllStateService.ConnectState.AUTH_ERROR + " ikeRetryCount = " + ikeRetryCount);
            if (!hasAuthError) {
                hasAuthError = true;
                // startIkev2 resets neither the counter nor the flag, so the retried attempt keeps
                // them.
                startIkev2(connectExtras);
            } else {
                if (stateService != null) {
                    // Forcing DISABLED posts another update, which brings this method back through
                    // the DISABLED branch to advance or fail.
                    stateService.setConnectState(AllStateService.ConnectState.DISABLED);
                }
            }
        } else if (state == AllStateService.ConnectState.DISABLED) {
            // Not connecting means the user or a stop request ended the session. That kind of
            // DISABLED is not treated as a failure.
            if (ConnectManager.getInstance().isConnectingVpn()) {
                // The index grows on every failing DISABLED, even outside auto mode, where it is
                // not read.
                autoConnectIndex++;
                Log2.debug("ikeRetryCount = " + ikeRetryCount + " hasAuthError = " + hasAuthError);
                if (ConnectManager.getInstance().isAutoMode() && autoConnectIndex < autoModeList.size()) {
                    connectWithMode(autoModeList.get(autoConnectIndex));
                } else if (TextUtils.equals(ConnectManager.getInstance().getConnectMode(), "IKEv2")
                        && hasAuthError && ikeRetryCount <= 1) {
                    // Case: after the first auth retry is launched (count 1, flag set), a DISABLED
                    // for IKEv2 is only logged. No failure is posted, so the retry can still
                    // succeed.
                    Log2.debug("ike retry connection ikeRetryCount = " + ikeRetryCount);
                } else {
                    // Both flags are cleared before the event, so a later DISABLED from the same
                    // session is ignored.
                    ConnectManager.getInstance().setAutoMode(false);
                    ConnectManager.getInstance().setConnectingVpn(false);
                    Log2.debug("AllConnectService-ConnectionFailedEvent autoConnectIndex = " + autoConnectIndex);
                    EventBus.getDefault().post(new ConnectionFailedEvent());
                }
            }
        }
    }

    /**
     * mode becomes the intent action matched in onStartCommand, such as AUTO, IKEv2, TCP, UDP or
     * OPEN.
     */
    public static void startServiceWithAction(Bundle bundle, String mode) {
        Intent serviceIntent = new Intent(Utils.getApp(), AllConnectService.class);
        serviceIntent.setAction(mode);
        serviceIntent.putExtras(bundle);
        Utils.getApp().startService(serviceIntent);
    }

    public static void stopConnection(Context context) {
        // Clearing the flags first means the DISABLED the engines then report is treated as a user
        // stop. That DISABLED neither advances the auto list nor posts a failure.
        ConnectManager.getInstance().setConnectingVpn(false);
        ConnectManager.getInstance().setAutoMode(false);
        sendStopIntent(context);
    }

    public static void stopConnectionDelayed(Context context) {
        ConnectManager.getInstance().setConnectingVpn(false);
        ConnectManager.getInstance().setAutoMode(false);
        sendStopDelayIntent(context);
    }

    /**
     * Unlike stopConnection, this leaves the ConnectManager flags untouched; callers clear them
     * when needed.
     */
    public static void sendStopIntent(Context context) {
        Intent intent = new Intent(context, AllConnectService.class);
        intent.setAction("com.free.allconnect.ACTION_STOP");
        context.startService(intent);
    }

    public static void sendStopDelayIntent(Context context) {
        Intent intent = new Intent(context, AllConnectService.class);
        intent.setAction("com.free.allconnect.ACTION_STOP_DELAY");
        context.startService(intent);
    }
}
