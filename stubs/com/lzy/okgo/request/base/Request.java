// Stand-in for OkGo's Request (com.lzy.okgo): builds the OkHttp request, retries failed attempts, runs it synchronously or on OkHttp's dispatcher.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    protected abstract okhttp3.Request.Builder newBuilder();

    private Call newCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(newBuilder().url(OkGo.redirect(url)).tag(tag).build());
    }

    /** Synchronous call on the caller's thread; the caller closes the returned response. */
    public okhttp3.Response execute() throws IOException {
        IOException last = null;
        for (int attempt = 0; attempt <= OkGo.getInstance().getRetryCount(); attempt++) {
            Call call;
            try {
                call = newCall();
            } catch (IllegalArgumentException e) {
                throw new IOException(e);
            }
            try {
                return call.execute();
            } catch (IOException e) {
                last = e;
                if (call.isCanceled()) {
                    break;
                }
            }
        }
        throw last;
    }

    /** Asynchronous call: onStart, then onSuccess or onError, then onFinish, all on the main looper. */
    public void execute(final Callback<T> callback) {
        OkGo.runOnUiThread(() -> callback.onStart(this));
        enqueue(callback, 0);
    }

    private void enqueue(final Callback<T> callback, final int attempt) {
        Call call;
        try {
            call = newCall();
        } catch (IllegalArgumentException e) {
            deliver(callback, Response.error(null, e));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && attempt < OkGo.getInstance().getRetryCount()) {
                    enqueue(callback, attempt + 1);
                } else {
                    deliver(callback, Response.error(null, e));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> result;
                try {
                    // This stub sends every non-2xx status to onError without converting the body,
                    // while OkGo itself fails only on 404 and 5xx and passes other codes to
                    // convertResponse.
                    if (raw.isSuccessful()) {
                        result = Response.success(callback.convertResponse(raw), raw);
                    } else {
                        result = Response.error(raw, new IOException("HTTP " + raw.code() + " " + raw.message()));
                    }
                } catch (Throwable t) {
                    result = Response.error(raw, t);
                } finally {
                    raw.close();
                }
                deliver(callback, result);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> result) {
        OkGo.runOnUiThread(() -> {
            if (result.isSuccessful()) {
                callback.onSuccess(result);
            } else {
                callback.onError(result);
            }
            callback.onFinish();
        });
    }
}
