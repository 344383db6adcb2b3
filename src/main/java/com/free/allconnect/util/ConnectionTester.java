/*
 * Times one GET to the test_url of ConnectManager's init response and reports through
 * ResultCallback, either the elapsed ms with a formatted message or an error message.
 */
package com.free.allconnect.util;

import android.os.SystemClock;

import com.blankj.utilcode.util.Utils;
import com.free.allconnect.ConnectManager;
import com.free.allconnect.R;
import com.lzy.okgo.OkGo;

import okhttp3.Response;

/**
 * Blocking connectivity check: one timed request through OkGo to the config's test_url. Call it off
 * the main thread.
 */
public class ConnectionTester {

    public static void checkConnection(ResultCallback callback) {
        // elapsedRealtime is monotonic, so a wall-clock change during the request cannot skew the
        // measured time.
        long start = SystemClock.elapsedRealtime();
        // try-with-resources closes the Response, and with it the body, on every path.
        try (Response response = OkGo.<String>get(ConnectManager.getInstance().getInitResponse().getTest_url()).execute()) {
            long time = SystemClock.elapsedRealtime() - start;
            if (response.isSuccessful()) {
                callback.onSuccess(time, Utils.getApp().getString(R.string.connection_test_success, time));
            } else {
                // A non-2xx status is reported as an error carrying the code, e.g. "HTTP 404".
                callback.onError(Utils.getApp().getString(R.string.connection_test_failed, "HTTP " + response.code()));
            }
        } catch (Exception e) {
            // Any exception, including one from fetching the init response, becomes an error;
            // String.valueOf turns a null message into "null".
            callback.onError(Utils.getApp().getString(R.string.connection_test_failed, String.valueOf(e.getMessage())));
        }
    }

    public interface ResultCallback {
        void onSuccess(long time, String message);

        void onError(String errorMsg);
    }
}
