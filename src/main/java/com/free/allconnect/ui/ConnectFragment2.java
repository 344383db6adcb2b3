/*
 * Fragment counterpart of ConnectActivity: it binds to AllStateService through the activity's
 * application context in onCreate, registers as a listener once connected, keeps connectState in
 * step through stateChanged and unbinds in onDestroy. Unlike the activity it does not start the
 * service, and binding alone does not call refreshUi; that first happens when the service reports
 * a state change.
 */
package com.free.allconnect.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.free.allconnect.service.AllConnectService;
import com.free.allconnect.service.AllStateService;
import com.free.base.BaseFragment;
import com.free.base.helper.util.Utils;

public abstract class ConnectFragment2
        extends BaseFragment
        implements AllStateService.StateListener {

    protected AllStateService service;

    protected AllStateService.ConnectState connectState
            = AllStateService.ConnectState.DISABLED;

    private final ServiceConnection serviceConnection
            = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder binder) {
            service = ((AllStateService.StateBinder) binder).getService();
            service.addStateListener(ConnectFragment2.this);
            if (service != null)
                connectState = service.getConnectState();
            onServiceBound();
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // connectState keeps its last value here; it turns DISABLED only when stateChanged
            // next runs.
            service = null;
        }
    };

    protected void setConnectState(AllStateService.ConnectState state) {
        // Does nothing while unbound, so a state set before onServiceBound is lost.
        if (service != null)
            service.setConnectState(state);
    }

    protected void stopVpnService() {
        AllConnectService.sendStopIntent(Utils.getApp());
    }

    protected boolean isConnected() {
        return connectState == AllStateService.ConnectState.CONNECTED;
    }

    protected abstract void onServiceBound();

    protected abstract void refreshUi();

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // getActivity() is used in both onCreate and onDestroy, so the fragment must be attached
        // at both points.
        final Context applicationContext = getActivity().getApplicationContext();
        applicationContext.bindService(
                new Intent(applicationContext, AllStateService.class),
                serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds even if the service never connected or was disconnected.
        if (service != null) {
            service.removeStateListener(this);
        }
        getActivity().getApplicationContext().unbindService(serviceConnection);
    }

    @Override
    public void stateChanged() {
        connectState = service != null
                ? service.getConnectState()
                : AllStateService.ConnectState.DISABLED;
        refreshUi();
    }
}
