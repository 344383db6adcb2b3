/*
 * Pings a list of servers in parallel on a cached thread pool and hands the one with the lowest
 * ping time to a callback on the main thread. Each worker measures its server, then posts message
 * 100 to a main-looper Handler, so the completion counter is only changed on the main thread. When
 * the counter reaches the number of tasks started, the list is sorted and its first entry
 * delivered. Finishing or cancelling shuts the pool down and clears the list, so an instance
 * serves one round.
 */
package com.free.allconnect.ping;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import logging.Log2;

import com.free.allconnect.bean.ServerBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServerSelector implements Handler.Callback {

    /**
     * A copy of the constructor's list; finish sorts it in place and cancel empties it.
     */
    private List<ServerBean> servers = new ArrayList<>();
    private ExecutorService executor;
    private Handler handler;
    private int totalCount;
    private int finishedCount;
    /**
     * Once set, finish no longer reports and further cancel calls do nothing.
     */
    private boolean cancelled;
    private ServerSelectorCallback callback;

    public ServerSelector(List<ServerBean> servers) {
        // Bound to the main looper so handleMessage, the counters and the callback all run on the
        // main thread.
        handler = new Handler(Looper.getMainLooper(), this);
        if (servers != null) this.servers.addAll(servers);
        executor = Executors.newCachedThreadPool();
    }

    private void finish() {
        // After a cancel the report is skipped, but the cancel call below is still reached.
        if (callback != null && !cancelled) {
            Collections.sort(servers, new Comparator<ServerBean>() {
                @Override
                public int compare(ServerBean o1, ServerBean o2) {
                    // Ascending order, so servers recorded as 1000 fall behind faster ones; times
                    // 40, 1000 and 12 become 12, 40, 1000.
                    return (int) o1.getPingTime() - (int) o2.getPingTime();
                }
            });

            if (servers.size() > 0) {
                ServerBean selectServer = servers.get(0);
                Log2.debug("pingCountryResult = " + servers + "\n\nselectServer = " + selectServer);
                callback.onPingFinished(selectServer);
            } else {
                callback.onPingFinished(null);
            }
        }
        // Shuts down the executor and clears the list; a later start only calls onPingStart and pings
        // nothing.
        cancel();
    }

    private void notifyStart() {
        if (callback != null) {
            callback.onPingStart();
        }
    }

    private void onTaskDone() {
        finishedCount++;
        // finish runs only when every one of the totalCount completion messages has arrived.
        if (finishedCount == totalCount) {
            finish();
        }
    }

    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
            }
            servers.clear();
        }
    }

    public void setCallback(ServerSelectorCallback callback) {
        this.callback = callback;
    }

    /**
     * With an empty list nothing is posted, so onPingFinished is never called.
     */
    public void start() {
        notifyStart();

        // Counters are reset before any task is queued; completions are counted through the
        // main-thread handler.
        totalCount = 0;
        finishedCount = 0;
        // ping
        for (ServerBean server : servers) {
            totalCount++;
            executor.execute(new PingRunnable(server));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Only the worker completion message is handled; returning true consumes any message.
            case 100:
                onTaskDone();
                break;
        }
        return true;
    }

    public interface ServerSelectorCallback {
        void onPingStart();

        void onPingFinished(ServerBean selectServer);
    }

    private class PingRunnable implements Runnable {

        private ServerBean server;

        public PingRunnable(ServerBean server) {
            this.server = server;
        }

        @Override
        public void run() {
            try {
                // measurePing catches its own exceptions; this catch still lets the completion
                // message below be sent if anything else throws, so the count can reach its total.
                Pinger.measurePing(server);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(100);
        }
    }
}
