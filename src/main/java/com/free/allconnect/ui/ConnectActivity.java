/*
 * Base activity that keeps its screen in step with the connection state held by AllStateService.
 * onCreate starts the service and binds to it through the application context; once bound, the
 * activity registers as a state listener, copies the current ConnectState into connectState, calls
 * the subclass's onServiceBound and then refreshUi, and every later change goes through
 * stateChanged the same way. onDestroy removes the listener and unbinds. The class also decides
 * whether to show a rating tips fragment, adding or removing it while fragmentShown tracks what
 * was last requested.
 */
package com.free.allconnect.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.fragment.app.FragmentTransaction;

import com.free.allconnect.ConnectManager;
import com.free.allconnect.service.AllConnectService;
import com.free.allconnect.service.AllStateService;
import com.free.base.BaseActivity;
import com.free.base.rate.MarketLauncher;
import com.free.base.rate.dialog.RateDialogFragment;
import com.free.base.rate.fragment.RateTipsFragment;

public abstract class ConnectActivity
        extends BaseActivity
        implements AllStateService.StateListener {
    protected AllStateService.ConnectState connectState
            = AllStateService.ConnectState.DISABLED;
    /**
     * Records the last request, not whether the fragment is on screen: showFragment sets it before
     * its transaction and hideFragment clears it even when nothing is removed.
     */
    protected boolean fragmentShown;
    protected RateTipsFragment fragment;
    private AllStateService service;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((AllStateService.StateBinder) binder).getService();
            service.addStateListener(ConnectActivity.this);
            if (service != null)
                connectState = service.getConnectState();
            // onServiceBound runs before stateChanged triggers the first refreshUi.
            onServiceBound();
            stateChanged();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // With the service gone, stateChanged sets connectState to DISABLED and refreshes the
            // UI.
            service = null;
            stateChanged();
        }
    };

    public ConnectActivity(final int layout) {
        super(layout);
    }

    protected boolean isConnected() {
        return connectState == AllStateService.ConnectState.CONNECTED;
    }

    protected boolean isConnecting() {
        return connectState == AllStateService.ConnectState.CONNECTING;
    }

    protected boolean isDisconnecting() {
        return connectState == AllStateService.ConnectState.DISCONNECTING;
    }

    protected abstract void refreshUi();

    protected abstract void onServiceBound();

    protected void showDefaultDialog() {
        showDialog(true);
    }

    protected boolean tryShowFragment(final int containerId, int theme) {
        // Apps that are neither the secure nor the free variant, per ConnectManager, show it when
        // shouldShowRateTips allows; those two show it only when the speed limit check passes and
        // the activity is resumed.
        final boolean willShow = (!ConnectManager.getInstance().isSecureVpnApp() && !ConnectManager.getInstance().isFreeVpnApp())
                ? isVpnPrepared()
                : isTrialExceeded() && resumed;
        if (willShow) {
            showFragment(containerId, theme);
        } else {
            hideFragment();
        }
        return willShow;
    }

    protected void showFragment(final int container, int theme) {
        fragmentShown = true;
        try {
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (fragment == null) {
                fragment = RateTipsFragment.newInstance(theme);
            }
            // Rating callbacks are intentionally ignored here.
            fragment.setListener(new RateTipsFragment.RateListener() {
                @Override
                public void onNotRated() {
                }

                @Override
                public void onRated(final int rating) {
                }
            });
            fragmentTransaction.add(container, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isLimitExceeded(boolean isUdp) {
        final long freeSpeed = ConnectManager.getInstance().getSpeed();
        final long mbps;
        if (isUdp) {
            // UDP speed is scaled by 60 before the 300 threshold: a speed of 5 gives 300 and is
            // not over, while 6 gives 360 and is; over TCP a speed of 301 is needed.
            mbps = freeSpeed * 60;
        } else {
            mbps = freeSpeed;
        }
        return mbps > 300L;
    }

    protected void showDialog(final boolean button) {
        RateDialogFragment.newInstanceWithoutTarget(button)
                .show(getSupportFragmentManager(), RateDialogFragment.TAG);
    }

    protected boolean tryShowFragmentAt(final int container) {
        return tryShowFragment(container, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AllStateService.startService(this);
        // Binding goes through the application context, so onDestroy must unbind through that same
        // context.
        getApplicationContext().bindService(
                new Intent(this, AllStateService.class),
                serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (service != null) {
            service.removeStateListener(this);
        }
        getApplicationContext().unbindService(serviceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fragment shown earlier is removed once shouldShowRateTips no longer allows it.
        if (!isVpnPrepared() && fragmentShown) {
            hideFragment();
        }
    }

    @Override
    public void stateChanged() {
        connectState = service != null
                ? service.getConnectState()
                : AllStateService.ConnectState.DISABLED;
        refreshUi();
    }

    protected boolean isVpnPrepared() {
        return MarketLauncher.shouldShowRateTips();
    }

    protected boolean isTrialExceeded() {
        return isLimitExceeded(false);
    }

    protected void stopVpnService() {
        AllConnectService.sendStopIntent(this);
    }

    protected void hideFragment() {
        fragmentShown = false;
        // Removal is only committed while resumed, since a commit after the activity state is
        // saved throws; otherwise the fragment stays attached although fragmentShown is already
        // false.
        if (fragment != null && resumed) {
            try {
                final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
