package com.free.allconnect.util;

import android.os.SystemClock;

import com.blankj.utilcode.util.Utils;
import com.free.allconnect.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking connectivity check: one HTTP request to a connectivity-check page, timed. Call it off
 * the main thread.
 */
public class ConnectionTester {

    private static final String CHECK_URL = "https://www.google.com/generate_204";

    public static void checkConnection(ResultCallback callback) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        long start = SystemClock.elapsedRealtime();
        try (Response response = client.newCall(new Request.Builder().url(CHECK_URL).build()).execute()) {
            long time = SystemClock.elapsedRealtime() - start;
            if (response.isSuccessful()) {
                callback.onSuccess(time, Utils.getApp().getString(R.string.connection_test_success, time));
            } else {
                callback.onError(Utils.getApp().getString(R.string.connection_test_failed, "HTTP " + response.code()));
            }
        } catch (Exception e) {
            callback.onError(Utils.getApp().getString(R.string.connection_test_failed, String.valueOf(e.getMessage())));
        }
    }

    public interface ResultCallback {
        void onSuccess(long time, String message);

        void onError(String errorMsg);
    }
}
