// Stand-in for strongSwan: the bound state service; the host (AppHost, in the start and the tests) builds it
// for the app to bind. It holds the IKEv2 engine's state and tells registered listeners on the main thread. report(State,
// ErrorState) is the entry through which CharonVpnService or a test makes the (tunnel-less) engine report a state.
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class VpnStateService extends Service {
    private static final List<VpnStateService> services = new ArrayList<>();
    private static State state = State.DISABLED;
    private static ErrorState errorState = ErrorState.NO_ERROR;
    private final List<VpnStateListener> listeners = new ArrayList<>();
    private final IBinder binder = new LocalBinder();

    public enum State {
        /**
         * strongSwan also has DISCONNECTING, which never occurs here.
         */
        DISABLED, CONNECTING, CONNECTED
    }

    public enum ErrorState {
        /**
         * strongSwan has more error states, such as UNREACHABLE.
         */
        NO_ERROR, AUTH_FAILED, PEER_AUTH_FAILED, LOOKUP_FAILED, GENERIC_ERROR
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    public static void report(final State newState, final ErrorState newError) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    report(newState, newError);
                }
            });
            return;
        }
        state = newState;
        errorState = newError;
        for (VpnStateService service : new ArrayList<>(services)) {
            for (VpnStateListener listener : new ArrayList<>(service.listeners)) {
                listener.stateChanged();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        services.add(this);
    }

    @Override
    public void onDestroy() {
        services.remove(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void registerListener(VpnStateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    public State getState() {
        return state;
    }

    public ErrorState getErrorState() {
        return errorState;
    }
}
