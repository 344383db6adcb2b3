// Stand-in for the OpenVPN engine: the engine's state and log hub, which the app's services listen to once
// the start or a test has started the app. updateStateString is also the entry through which a test makes
// the (tunnel-less) engine report a state, e.g.
// VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED).
package de.blinkt.openvpn.core;

import java.util.ArrayList;
import java.util.List;

public class VpnStatus {
    private static final int LOG_INFO = 2;
    private static final int MAX_LOG = 1000;
    private static final List<StateListener> stateListeners = new ArrayList<>();
    private static final List<LogListener> logListeners = new ArrayList<>();
    private static final List<LogItem> logBuffer = new ArrayList<>();

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);

        void setConnectedVPN(String uuid);
    }

    public interface LogListener {
        void newLog(LogItem logItem);
    }

    /**
     * Unlike the engine, whose VpnStatus replays the last reported state to a listener as soon as
     * it is added, this stub keeps no last state, so a new listener hears only later updates.
     */
    public static synchronized void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public static synchronized void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static synchronized void addLogListener(LogListener listener) {
        logListeners.add(listener);
    }

    public static synchronized void removeLogListener(LogListener listener) {
        logListeners.remove(listener);
    }

    public static synchronized void clearLog() {
        logBuffer.clear();
    }

    public static synchronized LogItem[] getlogbuffer() {
        return logBuffer.toArray(new LogItem[0]);
    }

    public static void logInfo(int resId) {
        newLogItem(new LogItem(LOG_INFO, resId, null));
    }

    public static void logInfo(String message) {
        newLogItem(new LogItem(LOG_INFO, 0, message));
    }

    private static void newLogItem(LogItem item) {
        List<LogListener> listeners;
        synchronized (VpnStatus.class) {
            logBuffer.add(item);
            if (logBuffer.size() > MAX_LOG) {
                logBuffer.remove(0);
            }
            listeners = new ArrayList<>(logListeners);
        }
        for (LogListener listener : listeners) {
            listener.newLog(item);
        }
    }

    public static void updateStateString(String state, String msg, int resId, ConnectionStatus level) {
        logInfo("state " + state + " " + level + (msg == null || msg.isEmpty() ? "" : ": " + msg));
        for (StateListener listener : copyStateListeners()) {
            listener.updateState(state, msg, resId, level);
        }
    }

    public static void setConnectedVPN(String uuid) {
        for (StateListener listener : copyStateListeners()) {
            listener.setConnectedVPN(uuid);
        }
    }

    private static synchronized List<StateListener> copyStateListeners() {
        return new ArrayList<>(stateListeners);
    }
}
