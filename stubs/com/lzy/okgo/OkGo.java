// Stand-in for OkGo (com.lzy.okgo): a small working replacement that hands requests on to OkHttp and delivers callbacks on the main looper.
// Setting: system property "okgo.redirect" (for example "http://127.0.0.1:8089"); when set, every request goes to it,
// with the original host as the first path segment ("http://ipinfo.io/json" -> "http://127.0.0.1:8089/ipinfo.io/json"),
// so that the start and the tests can point the app at the local server in stubs/localserver.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private OkHttpClient okHttpClient;
    private int retryCount = 3;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public OkGo init(Application app) {
        this.context = app;
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        this.okHttpClient = client;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /** Number of extra attempts after a failed (IOException) attempt. */
    public OkGo setRetryCount(int retryCount) {
        // Negative counts become 0 here; OkGo throws IllegalArgumentException for them.
        this.retryCount = Math.max(0, retryCount);
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Cancels every queued or running call whose request carries this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Applies the "okgo.redirect" setting to a URL; returns it unchanged when unset or unparsable. */
    public static String redirect(String url) {
        String target = System.getProperty("okgo.redirect");
        HttpUrl base = target == null || target.isEmpty() ? null : HttpUrl.parse(target);
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (base == null || parsed == null) {
            return url;
        }
        return parsed.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port())
                .encodedPath("/" + parsed.host() + parsed.encodedPath()).build().toString();
    }
}
