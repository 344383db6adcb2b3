/*
 * Loads the server configuration, then pings every server to pick the fastest. A network load
 * races two init URLs. The first response that passes the signature-channel check is saved to
 * Preferences, decoded and applied to ConnectManager and AdCacheManager; if none arrives, a 10 s
 * watchdog falls back to the stored response. The cache path reuses a stored response under an
 * hour old. Pinging runs a PingTask per server on a fresh thread pool, and each task reports
 * through the main-thread handler, while a 15 s watchdog ends the round early. finishPing hands
 * the lists to ConnectManager, chooses auto servers, tells listeners and stops the service.
 */
package com.free.allconnect.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import logging.Log2;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.constant.TimeConstants;
import com.free.ads.AdCacheManager;
import com.free.ads.R;
import com.free.ads.text.SignatureHasher;
import com.free.allconnect.ConnectManager;
import com.free.allconnect.bean.InitResponse;
import com.free.allconnect.bean.ServerBean;
import com.free.allconnect.event.PingFinishedEvent;
import com.free.allconnect.ping.Pinger;
import com.free.allconnect.server.AppUrlParams;
import com.free.base.AppConfig;
import com.free.base.ReportHelper;
import com.free.base.helper.util.Preferences;
import com.free.base.helper.util.TimeUtils;
import com.free.base.helper.util.Utils;
import com.free.base.misc.AppPathBuilder;
import com.free.base.misc.HexCodec;
import com.free.base.misc.NotificationHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LoadDataService extends Service {
    /**
     * Example: with 4 processors the pool keeps 9 core threads and may grow to 33.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 8 + 1;
    private ExecutorService executorService;
    /**
     * A SynchronousQueue holds no tasks, so each execute hands its task straight to a thread,
     * creating threads up to MAX_POOL_SIZE; past that, the task goes to rejectedHandler.
     */
    private BlockingQueue<Runnable> workQueue = new SynchronousQueue<>();
    private ThreadFactory factory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "AdvacnedAsyncTask #" + mCount.getAndIncrement());
        }

    };
    /**
     * Instead of dropping the task, put blocks the submitting thread until a worker takes it,
     * which is why startPing submits from its own thread. After shutdownNow the task is skipped,
     * so it never reports as finished and the ping watchdog ends the round.
     */
    private RejectedExecutionHandler rejectedHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            if (!executor.isShutdown()) {
                try {
                    executor.getQueue().put(r);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Set in startPing; both the ping watchdog and the recorded ping cost measure from it.
     */
    private long pingStartTime;
    /**
     * Set in loadFromNetwork; the load watchdog and each request's cost time measure from it.
     */
    private long loadStartTime;
    /**
     * Both lists are reused across rounds and guarded by locking on the list itself, since the
     * submit thread reads them while other code refills or hands them over.
     */
    private final List<ServerBean> servers = new ArrayList<>();
    private final List<ServerBean> vipServers = new ArrayList<>();

    private final IBinder binder = new LocalBinder();

    /**
     * Null is ignored. A registration lasts only until the end of the next ping round, where
     * releaseListeners removes it.
     */
    public void addListener(PingStateListener listener) {
        if (null != listener) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    onPingTaskDone();
                    break;
                case 1:
                    // The load watchdog checks every 500 ms and stops as soon as a response has
                    // been applied. Example: with no response by the check at 10.5 s after
                    // loadStartTime, which exceeds 10,000 ms, the stored response is used.
                    long loadElapsed = System.currentTimeMillis() - loadStartTime;
                    if (configApplied) {
                        break;
                    }

                    if (loadElapsed > 10 * 1000) {
                        onLoadTimeout();

                    } else {
                        handler.sendEmptyMessageDelayed(1, 500);
                    }
                    break;
                case 2:
                    // This watchdog only runs while a ping round is active (isPinging). After
                    // 15 s it ends the round with whatever servers have answered so far, even if
                    // some tasks never reported.
                    long pingElapsed = System.currentTimeMillis() - pingStartTime;
                    if (ConnectManager.getInstance().isPinging()) {
                        if (pingElapsed > 15 * 1000) {
                            Log2.debug("ping expired, select best from already pinged server... isPinging = " + ConnectManager.getInstance().isPinging());
                            finishPing();
                        } else {
                            handler.sendEmptyMessageDelayed(2, 500);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * finishedCount counts message 0 within a round; when it equals totalCount, the round ends
     * without waiting for the watchdog.
     */
    private int totalCount;
    private int finishedCount;
    /**
     * True once a response has been applied in this load round; it is reset in loadFromNetwork and
     * makes later responses and the timeout fallback do nothing.
     */
    private boolean configApplied;
    /**
     * Locked for every add, iteration and removal, since addListener may be called from another
     * thread.
     */
    private final List<PingStateListener> listeners = new ArrayList<>();

    /**
     * From Android O the service must be started as a foreground service; onStartCommand calls
     * startForeground to meet that.
     */
    public static void startRefresh(Context context) {
        Intent intent = new Intent(context, LoadDataService.class);
        intent.setAction("easyvpn.free.vpn.unblock.proxy.action.refresh_data");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * A null intent, as Android passes when it restarts a sticky service, stops the service; an
     * unknown action is ignored.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            stopService();
            return;
        }

        String action = intent.getAction();
        if ("easyvpn.free.vpn.unblock.proxy.action.refresh_data_use_cache".equals(action)) {
            refreshUsingCache();
            return;
        }

        if ("easyvpn.free.vpn.unblock.proxy.action.refresh_data".equals(action)) {
            refresh();
        }
    }

    /**
     * Runs on the main thread through message 0. With no servers, no task reports, so the count
     * never matches and the ping watchdog ends the round after 15 s. A match after the round has
     * ended is stopped by the isPinging check in finishPing.
     */
    private void onPingTaskDone() {
        finishedCount++;
        if (finishedCount == totalCount) {
            finishPing();
        }
    }

    /**
     * Records the load stats with a cost of "-1" and applies the stored response without saving it
     * again, so the cache timestamp and its age check are left unchanged.
     */
    private void onLoadTimeout() {
        Log2.debug("tackle load timeout....load from local");
        String encodedServers = Preferences.getInstance().getString("pref_encode_server_response_key_6");
        try {
            Preferences.getInstance().putString("load_source", "data_load_from_local");
            Preferences.getInstance().putLong("load_time", System.currentTimeMillis());
            Preferences.getInstance().putString("load_cost_time", "-1");
            ReportHelper.reportEvent("data_load_from_local");
        } catch (Exception e) {
            e.printStackTrace();
        }
        applyResponse(encodedServers, false, "data_load_from_local");
    }

    private void loadFromUrl(final String url) {
        // only request when this build's signature hash is one of the configured channels
        String channelName = SignatureHasher.getSignatureHash(Utils.getApp());
        boolean supportRequest = false;
        // Each comma-separated entry must match exactly, with no trimming, so an entry with a
        // surrounding space never matches.
        String[] strArr = AdCacheManager.getInstance().localConfigChannels.split(",");
        int length = strArr.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            } else if (strArr[i].equals(channelName)) {
                supportRequest = true;
                break;
            } else {
                i++;
            }
        }
        if (!supportRequest) {
            return;
        }
        Log2.debug("url = " + url);
        // Both init URLs may be in flight at once; whichever success reaches applyResponse first
        // wins, and the other is ignored by the configApplied checks.
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                final long consumeTimeInMillis = System.currentTimeMillis();
                // Example: a response arriving 2,345 ms after loadStartTime is recorded as
                // "2.345s".
                final double consumeSeconds = (consumeTimeInMillis - loadStartTime) / 1000.0d;
                final String consumeTimeInSeconds = consumeSeconds + "s";
                Log2.logObject(url + " load comsume time = " + consumeTimeInSeconds);
                try {
                    // Checked here as well as in applyResponse, so the slower response, or one
                    // arriving after the timeout fallback, does not overwrite the recorded load
                    // source and times.
                    if (!configApplied) {
                        String source;
                        // A URL equal to the first init URL is labelled as that source; any other,
                        // such as the API URL with its appended parameters, is labelled as the API
                        // source.
                        if (TextUtils.equals(ConnectManager.getInstance().getGithubInitUrl(), url)) {
                            source = "data_load_from_github";
                            Preferences.getInstance().putString("load_source", source);
                            ReportHelper.reportEvent(source);
                        } else {
                            source = "data_load_from_api";
                            Preferences.getInstance().putString("load_source", source);
                            ReportHelper.reportEvent(source);
                        }
                        Preferences.getInstance().putLong("load_time", consumeTimeInMillis);
                        Preferences.getInstance().putString("load_cost_time", consumeTimeInSeconds);
                        String encodedResponse = response.body();
                        applyResponse(encodedResponse, true, source);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Failures are only logged; if both requests fail, the load watchdog provides the
                // fallback.
                double consumeTimeInSeconds = (System.currentTimeMillis() - loadStartTime) / 1000.0d;
                String consumeTimeInString = consumeTimeInSeconds + "s";
                String msg = url + " load consume time = " + consumeTimeInString + " " + response.getException().toString();
                Log2.logObject(msg);
            }
        });
    }

    private void applyResponse(String encodedResponse, boolean saveCache, String source) {
        // The channel check is repeated because onLoadTimeout reaches this method without going
        // through loadFromUrl.
        String channelName = SignatureHasher.getSignatureHash(Utils.getApp());
        boolean supportRequest = false;
        String[] strArr = AdCacheManager.getInstance().localConfigChannels.split(",");
        int length = strArr.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            } else if (strArr[i].equals(channelName)) {
                supportRequest = true;
                break;
            } else {
                i++;
            }
        }
        if (!supportRequest) {
            return;
        }
        if (configApplied) {
            return;
        }
        // Set before decoding, so a response that fails to parse still ends acceptance for this
        // load round; the other request and the timeout fallback are then ignored too.
        configApplied = true;
        try {
            //仅仅只在请求网络配置的时候才保存
            if (saveCache) {
                Preferences.getInstance().putString("pref_encode_server_response_key_6", encodedResponse);
                Preferences.getInstance().putLong("pref_encode_response_cache_time_key_6", System.currentTimeMillis());
                Preferences.getInstance().putString("pref_current_config_load_source_key_6", source);
            }
            // The stored or received text is decoded before fastjson parses it into InitResponse.
            String decodedText = HexCodec.decodeText(encodedResponse);
            Log2.logMessage(decodedText);
            InitResponse response = JSON.parseObject(decodedText, InitResponse.class);

            ConnectManager.getInstance().saveMsgInterval(response.getMsgInterval());
            ConnectManager.getInstance().saveSmartProxy(response.getSmartProxy());
            ConnectManager.getInstance().saveTcpPorts(response.getTcpPorts());
            ConnectManager.getInstance().saveUdpPorts(response.getUdpPorts());
            ConnectManager.getInstance().setDefaultServerMap(response.getDefaultServers());
            ConnectManager.getInstance().setAutoModeMap(response.getAutoModeMap());
            // Clears the loading flag set in loadFromNetwork now that a config is available.
            ConnectManager.getInstance().setLoadingConfig(false);
            AppConfig.saveMinVersion(response.getMinVersion());
            AdCacheManager.getInstance().setContentAdsConfig(response.getContentAdsConfig());
            AdCacheManager.getInstance().setFamilyAdsConfig(response.getFamilyAdsConfig());
            // Listeners hear onLoadFinished only when every step above succeeded; an exception
            // skips it, but pinging still starts.
            notifyDataLoaded();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pings from the response stored in Preferences, which on the network path was just saved
        // above; on the timeout path it is the older stored copy.
        startPingFromCache();
    }

    private boolean isCacheValid() {
        long oldCacheTime = Preferences.getInstance().getLong("pref_encode_response_cache_time_key_6");
        String encodedServers = Preferences.getInstance().getString("pref_encode_server_response_key_6");
        long cacheAge = TimeUtils.getTimeSpanByNow(oldCacheTime, TimeConstants.MSEC);
        Log2.debug("cacheTime = " + TimeUtils.millisToString(oldCacheTime) + " cachedTime = " + cacheAge);
        // Example: a response saved 40 minutes ago is reused, while one saved 61 minutes ago, or
        // an empty stored string, forces a network load.
        boolean cacheValid = oldCacheTime != -1 && !TextUtils.isEmpty(encodedServers) && cacheAge < TimeConstants.HOUR;
        if (cacheValid) {
            Log2.debug("cache server data valid");
        } else {
            Log2.debug("cache server data expired");
        }
        return cacheValid;
    }

    /**
     * Always goes to the network, ignoring any stored response.
     */
    private void refresh() {
        loadFromNetwork();
    }

    private void refreshUsingCache() {
        boolean cacheIsValid = isCacheValid();
        if (!cacheIsValid) {
            loadFromNetwork();
        } else {
            // The cache path skips applyResponse, so no config is reapplied and listeners get only
            // the ping callbacks, not the load ones.
            selectFromCache();
        }
    }

    public static void startRefreshFromCache(Context context) {
        Intent intent = new Intent(context, LoadDataService.class);
        intent.setAction("easyvpn.free.vpn.unblock.proxy.action.refresh_data_use_cache");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private void selectFromCache() {
        Log2.debug("select best server from the cache data");
        startPingFromCache();
    }

    private void loadFromNetwork() {
        // Stats from the previous load are cleared so that a read during this load cannot show old
        // values.
        notifyLoadStart();
        Preferences.getInstance().remove("load_source");
        Preferences.getInstance().remove("load_time");
        Preferences.getInstance().remove("load_cost_time");
        Preferences.getInstance().remove("ping_cost_time");
        Preferences.getInstance().remove("load_github_logs");
        Preferences.getInstance().remove("load_api_logs");
        Preferences.getInstance().remove("load_firebase_logs");
        ConnectManager.getInstance().setLoadingConfig(true);
        Log2.debug("cache expired，load from network cpu_count = " + CPU_COUNT);
        ReportHelper.reportEvent("data_load_start");
        // Reset so this round accepts one new response; the timer then starts for the load
        // watchdog and the cost times.
        configApplied = false;
        loadStartTime = System.currentTimeMillis();

        String githubUrl = ConnectManager.getInstance().getGithubInitUrl();
        if (!TextUtils.isEmpty(githubUrl)) {
            loadFromUrl(githubUrl);
        }

        String apiUrl = ConnectManager.getInstance().getApiInitUrl();
        if (!TextUtils.isEmpty(apiUrl)) {
            loadFromUrl(AppUrlParams.appendQueryParams(apiUrl));
        }

        // Starts the load watchdog, which keeps polling until configApplied is set or the 10 s
        // fallback runs.
        handler.sendEmptyMessageDelayed(1, 500);
    }

    private void notifyDataLoaded() {
        // Listener callbacks run on the caller's thread while the lock is held.
        synchronized (listeners) {
            for (PingStateListener listener : listeners) {
                listener.onLoadFinished();
            }
        }
    }

    private void notifyLoadStart() {
        synchronized (listeners) {
            for (PingStateListener listener : listeners) {
                listener.onLoadStart();
            }
        }
    }

    /**
     * Each listener gets onPingFinished once and is removed, so a listener must register again to
     * hear the next round.
     */
    private void releaseListeners() {
        synchronized (listeners) {
            Iterator<PingStateListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onPingFinished();
                iterator.remove();
            }
        }
    }

    private void notifyPingStart() {
        synchronized (listeners) {
            for (PingStateListener listener : listeners) {
                listener.onPingStart();
            }
        }
    }

    private void finishPing() {
        // Both the counter path and the ping watchdog call this; the isPinging check makes the
        // second call return at once.
        if (!ConnectManager.getInstance().isPinging()) {
            return;
        }

        double seconds = (System.currentTimeMillis() - pingStartTime) / 1000d;
        String secondsStr = seconds + "s";
        Preferences.getInstance().putString("ping_cost_time", secondsStr);
        if (null != executorService) {
            // Interrupts pings still running; a task that still finishes sends message 0, which
            // the isPinging check above neutralizes.
            executorService.shutdownNow();
        }

        try {
            synchronized (servers) {
                ConnectManager.getInstance().setServers(servers);
            }

            synchronized (vipServers) {
                ConnectManager.getInstance().setVipServers(vipServers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each selection has its own try, so a failure in the regular list does not stop the VIP
        // selection or the steps after it.
        try {
            selectAutoServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            selectAutoVipServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared before the listeners and the event fire, so they observe the round as ended and
        // the next startPingFromCache is allowed.
        ConnectManager.getInstance().setPinging(false);
        releaseListeners();
        EventBus.getDefault().post(new PingFinishedEvent());
        stopService();
    }

    private void startPingFromCache() {
        try {
            String encodedServers = Preferences.getInstance().getString("pref_encode_server_response_key_6");
            String decodedServers = HexCodec.decodeText(encodedServers);
            InitResponse response = JSON.parseObject(decodedServers, InitResponse.class);
            if (response != null) {
                // A second request while a round is running is dropped rather than replacing the
                // lists mid-ping.
                if (!ConnectManager.getInstance().isPinging()) {
                    synchronized (servers) {
                        servers.clear();
                        servers.addAll(response.getServers());
                    }
                    synchronized (vipServers) {
                        vipServers.clear();
                        // A missing or empty VIP list leaves vipServers empty, and only the
                        // regular servers are pinged.
                        if (null != response.getVipServerList() && !response.getVipServerList().isEmpty()) {
                            vipServers.addAll(response.getVipServerList());
                        }
                    }
                    startPing();
                } else {
                    Log2.debug("pinging, abandon this ping");
                }
            } else {
                // A stored string that parses to null ends the service without pinging.
                stopService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPing() {
        Log2.debug("startPing...");
        ConnectManager.getInstance().setPinging(true);
        notifyPingStart();
        // Any previous pool is stopped, and a fresh one is built each round, because a pool after
        // shutdownNow accepts no more tasks.
        if (null != executorService) {
            try {
                executorService.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        executorService = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 5L, TimeUnit.SECONDS, workQueue, factory, rejectedHandler);
        pingStartTime = System.currentTimeMillis();
        // Counted before submitting, so a ping that ends early cannot match a partial total.
        totalCount = servers.size() + vipServers.size();
        finishedCount = 0;
        // Submission runs off the main thread because rejectedHandler may block on put until a
        // worker is free.
        new Thread() {
            public void run() {
                super.run();
                synchronized (servers) {
                    for (ServerBean server : servers) {
                        executorService.execute(new PingTask(server));
                    }
                }
                synchronized (vipServers) {
                    for (ServerBean server : vipServers) {
                        executorService.execute(new PingTask(server));
                    }
                }
            }
        }.start();
        // Starts the ping watchdog, checked every 500 ms until 15 s pass or the round ends.
        handler.sendEmptyMessageDelayed(2, 500);
        Log2.debug("all task has been added into the exe pool... isPinging = " + ConnectManager.getInstance().isPinging());
    }

    private void stopService() {
        // Removes the foreground notification before stopping.
        stopForeground(true);
        this.stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * For in-process binding: a client gets the service instance from here and registers with
     * addListener.
     */
    public class LocalBinder extends Binder {
        public LoadDataService getService() {
            return LoadDataService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Enters the foreground at once on every start, as required after startForegroundService,
        // with a notification titled from update_servers_config.
        startForeground(49999,
                NotificationHelper.buildActionNotification(this,
                        this.getString(R.string.update_servers_config),
                        AppPathBuilder.prefixWithBasePath(".MAIN")));
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private class PingTask implements Runnable {

        /**
         * The same ServerBean that is held in the lists; measurePing's result is read back from
         * it, and the timestamp is set on it.
         */
        private ServerBean server;
        public PingTask(ServerBean server) {
            this.server = server;
        }

        @Override
        public void run() {
            // up to three attempts while the ping time stays at or above one second
            try {
                // Example: attempts of 1,200 ms and then 900 ms stop after the second, keeping
                // 900; if three attempts all reach 1,000 ms or more, the last one is kept.
                for (int i = 0; i < 3; i++) {
                    Pinger.measurePing(server);
                    if (this.server.getPingTime() < 1000) {
                        break;
                    }
                }
            } catch (Exception e) {
                // a failed ping still counts as finished
            } finally {
                // The timestamp is set whether or not a measurement succeeded.
                this.server.setPingTimestamp(System.currentTimeMillis());
            }
            // Sent after the try block, so every task that runs reports exactly once, on success
            // or failure.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Sorts a copy so that the shared list's order is untouched.
     */
    public void selectAutoServer() {
        if (null != servers && !servers.isEmpty()) {
            List<ServerBean> tempServers = new ArrayList<>();
            tempServers.addAll(servers);
            Collections.sort(tempServers, new Comparator<ServerBean>() {
                @Override
                public int compare(ServerBean o1, ServerBean o2) {
                    // Ascending ping time, so index 0 is the fastest server.
                    return (int) (o1.getPingTime() - o2.getPingTime());
                }
            });
            if (tempServers.size() > 0) {
                final ServerBean bestServer = tempServers.get(0);
                // A best ping of 1,000 ms or more counts as slow, and when connectFirstAvailable
                // returns true the current server is left as it is. Example: pings of 300, 120 and
                // 1,500 select the 120 ms server.
                if (bestServer.getPingTime() >= 1000 && ConnectManager.getInstance().connectFirstAvailable()) {
                    Log2.debug("according default rules, select default server");
                } else {
                    ConnectManager.getInstance().setCurrentServer(bestServer);
                }
            }
            // Reported whenever the list is non-empty, including when the current server was left
            // unchanged.
            ConnectManager.getInstance().onServerSelected("auto_select_server");
        }
    }

    public void selectAutoVipServer() {
        if (null != vipServers && !vipServers.isEmpty()) {
            List<ServerBean> tempServers = new ArrayList<>();
            tempServers.addAll(vipServers);
            Collections.sort(tempServers, new Comparator<ServerBean>() {
                @Override
                public int compare(ServerBean o1, ServerBean o2) {
                    return (int) (o1.getPingTime() - o2.getPingTime());
                }
            });
            if (tempServers.size() > 0) {
                final ServerBean bestServer = tempServers.get(0);
                // Same rule as for the regular list, with connectVipServer deciding whether a slow
                // best VIP server is skipped.
                if (bestServer.getPingTime() >= 1000 && ConnectManager.getInstance().connectVipServer()) {
                    Log2.debug("according default rules, select default vip server");
                } else {
                    ConnectManager.getInstance().setCurrentVipServer(bestServer);
                }
            }
            ConnectManager.getInstance().onServerSelected("auto_select_server");
        }
    }

    /**
     * On the network path the order is onLoadStart, onLoadFinished (only after a successful
     * parse), onPingStart and onPingFinished; the cache path calls only the last two.
     */
    public interface PingStateListener {
        void onPingStart();
        void onLoadFinished();
        void onLoadStart();
        void onPingFinished();
    }
}
