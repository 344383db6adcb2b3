/*
 * Tracks this app's network traffic through the per-UID counters in TrafficStats, giving totals
 * since a baseline stored in preferences and per-second speeds since the last refresh, all as
 * formatted byte strings. It is a lazily created singleton whose constructor resets the baseline
 * to the current counters. Each start call, when a handler is bound and stop has not been called,
 * schedules the bound message one second ahead and refreshes the stats, pushing the four strings
 * to every registered listener.
 */
package com.free.allconnect.traffic;

import android.net.TrafficStats;
import android.os.Handler;
import android.text.TextUtils;

import com.free.base.helper.util.Preferences;
import com.free.base.helper.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConnectionMonitor {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ConnectionMonitor instance;

    private boolean paused;
    private List<TrafficListener> listeners = new ArrayList<>();
    private Handler handler;
    private int messageWhat;
    private String downloadTotal;
    private String uploadTotal;
    private String downloadSpeed;
    private String uploadSpeed;
    /**
     * -1 marks a baseline not yet loaded; the getters then read the stored value, defaulting to 0.
     */
    private long startRxBytes = -1;
    private long startTxBytes = -1;
    private long lastRxBytes;
    private long lastTxBytes;
    private long lastTimeMillis;

    private ConnectionMonitor() {
        // Creating the instance overwrites the stored baseline, so totals count from the first
        // getInstance call in each process.
        setStartRxBytes(getRxBytes());
        setStartTxBytes(getTxBytes());

        // Seeds the speed window so the first refresh measures from construction time.
        lastRxBytes = getRxBytes();
        lastTxBytes = getTxBytes();
        lastTimeMillis = System.currentTimeMillis();
    }

    public static ConnectionMonitor getInstance() {
        if (instance == null) {
            synchronized (ConnectionMonitor.class) {
                if (instance == null) {
                    instance = new ConnectionMonitor();
                }
            }
        }

        return instance;
    }

    public static long getRxBytes() {
        long bytes = TrafficStats.getUidRxBytes(Utils.getApp().getApplicationInfo().uid);
        // TrafficStats gives -1 when the counter is unavailable; it is mapped to 0 so the
        // differences below work with 0.
        return bytes == -1 ? 0 : bytes;
    }

    public static long getTxBytes() {
        long bytes = TrafficStats.getUidTxBytes(Utils.getApp().getApplicationInfo().uid);
        return bytes == -1 ? 0 : bytes;
    }

    public long getStartRxBytes() {
        if (startRxBytes == -1) {
            startRxBytes = Preferences.getInstance().getLong("key_start_rx_bytes", 0L);
        }
        return startRxBytes;
    }

    public void setStartRxBytes(long value) {
        this.startRxBytes = value;
        // Each set writes through to preferences under a fixed key.
        Preferences.getInstance().putLong("key_start_rx_bytes", value);
    }

    public long getStartTxBytes() {
        if (startTxBytes == -1) {
            startTxBytes = Preferences.getInstance().getLong("key_start_tx_bytes", 0L);
        }
        return startTxBytes;
    }

    public void setStartTxBytes(long value) {
        this.startTxBytes = value;
        Preferences.getInstance().putLong("key_start_tx_bytes", value);
    }

    public void bindHandler(Handler handler, int what) {
        this.handler = handler;
        this.messageWhat = what;
    }

    private double calcDownloadSpeed() {
        // Bytes since the last refresh over elapsed seconds: 51200 bytes across 2000 ms gives
        // 25600 per second. With no elapsed time the division is by zero, yielding infinity or
        // NaN.
        long period = System.currentTimeMillis() - lastTimeMillis;
        return (double) (getRxBytes() - lastRxBytes) / ((double) period / 1000);
    }

    private double calcUploadSpeed() {
        long period = System.currentTimeMillis() - lastTimeMillis;
        return (double) (getTxBytes() - lastTxBytes) / ((double) period / 1000);
    }

    private void refreshStats() {
        // Both speeds are computed before the last-sample fields are overwritten, since they
        // measure against the previous sample.
        double downLoadSpeed = calcDownloadSpeed();
        double uploadSpeed = calcUploadSpeed();

        lastRxBytes = getRxBytes();
        lastTxBytes = getTxBytes();
        // These totals are not clamped at zero; a counter below the baseline gives a negative
        // value, which formatBytes prints as, for example, "-500 B".
        long totalDown = lastRxBytes - getStartRxBytes();
        long totalUpload = lastTxBytes - getStartTxBytes();

        lastTimeMillis = System.currentTimeMillis();

        downloadTotal = formatBytes(totalDown, false);
        uploadTotal = formatBytes(totalUpload, false);
        downloadSpeed = formatBytes(Math.round(downLoadSpeed), false);
        this.uploadSpeed = formatBytes(Math.round(uploadSpeed), false);

        // Listeners run on the thread that calls start, in registration order.
        for (TrafficListener listener : listeners) {
            listener.onTrafficUpdate(downloadTotal, uploadTotal, downloadSpeed, this.uploadSpeed);
        }
    }

    public void addListener(TrafficListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TrafficListener listener) {
        listeners.remove(listener);
    }

    public String getDownloadTotal() {
        // Uses the counters saved at the last refresh rather than a fresh read, and clamps
        // negatives to 0.
        long total = lastRxBytes - getStartRxBytes();
        if (total < 0) total = 0;
        return formatBytes(total, false);
    }

    public String getUploadTotal() {
        long total = lastTxBytes - getStartTxBytes();
        if (total < 0) total = 0;
        return formatBytes(total, false);
    }

    // Formats a byte count for display; bit mode multiplies by 8 and uses 1000-based units
    public static String formatBytes(long bytes, boolean isBit) {
        if (isBit) bytes *= 8;
        int unit = isBit ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + (isBit ? " bit" : " B");
        }
        // The exponent picks the unit letter: 1536 bytes gives log(1536)/log(1024) of about 1.06,
        // so exp is 1 and "K", printed as "2 KB" because %.0f rounds 1.5 up; 5242880 gives exp 2
        // and "5.0 MB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = "" + (isBit ? "kMGTPE" : "KMGTPE").charAt(exp - 1);
        if (isBit) {
            return String.format(Locale.ENGLISH, "%.1f %sbit", bytes / Math.pow(unit, exp), pre);
        } else {
            // Kilobytes are shown without a decimal place, larger units with one.
            if (TextUtils.equals(pre, "K")) {
                return String.format(Locale.ENGLISH, "%.0f %sB", bytes / Math.pow(unit, exp), pre);
            } else {
                return String.format(Locale.ENGLISH, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
            }
        }
    }

    public void resetBaseline() {
        // Restarts the totals from the current counters and stores the new baseline.
        setStartRxBytes(getRxBytes());
        setStartTxBytes(getTxBytes());
    }

    public void sampleCounters() {
        // Reads both counters and discards the values; no field changes.
        getRxBytes();
        getTxBytes();
    }

    public void start() {
        // stop sets paused and nothing here clears it, so once stopped, start does nothing.
        if (handler != null && !paused) {
            // Only schedules the bound message one second ahead; the refresh repeats only if start
            // is called again.
            handler.sendEmptyMessageDelayed(messageWhat, 1000);
            refreshStats();
        }
    }

    public void stop() {
        paused = true;
    }

    public interface TrafficListener {
        void onTrafficUpdate(String downloadTotal, String uploadTotal, String downloadSpeed, String uploadSpeed);
    }
}
