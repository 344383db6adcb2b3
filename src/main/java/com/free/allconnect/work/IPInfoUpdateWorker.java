/*
 * Refreshes the saved public IP details while the VPN is off. It fetches JSON from ipinfo.io
 * synchronously, parses it into an IPBean, saves the bean through AppConfig and posts
 * IpInfoUpdateEvent. With the VPN connected it skips the request. An unsuccessful or empty
 * response, or an IOException, ends in failure.
 */
package com.free.allconnect.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.NetworkUtils;
import com.free.allconnect.ConnectManager;
import com.free.base.AppConfig;
import com.free.base.bean.IPBean;
import com.free.allconnect.event.IpInfoUpdateEvent;
import com.lzy.okgo.OkGo;

import java.io.IOException;

import logging.Log2;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class IPInfoUpdateWorker extends Worker {
    public IPInfoUpdateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        // Only feeds the log line; it does not decide whether the request runs.
        boolean networkConnected = NetworkUtils.isConnected();

        boolean vpnConnected = ConnectManager.getInstance().isConnected();

        Log2.debug("IPInfoWorker doWork networkConnected = " + networkConnected + " vpnConnected = " + vpnConnected);
        if (vpnConnected) {
            return Result.failure();
        } else {
            Log2.debug("start load IpInfo...");
            try {
                // execute blocks until the response arrives, which doWork allows because
                // WorkManager runs it off the main thread.
                Response response = OkGo.get("http://ipinfo.io/json").execute();
                if (response != null && response.isSuccessful() && response.body() != null) {
                    // Reads the whole body into a string before the empty check.
                    String body = response.body().string();
                    if (!TextUtils.isEmpty(body)) {
                        // Body is stored as parsed; if fastjson returns null, saveLastIpInfoBean receives
                        // null.
                        IPBean ipBean = JSON.parseObject(body, IPBean.class);
                        AppConfig.saveLastIpInfoBean(ipBean);
                        Log2.debug("IpInfo load success response.body = " + body);
                        EventBus.getDefault().post(new IpInfoUpdateEvent());
                        return Result.success();
                    }
                }
                // Unsuccessful or empty responses are closed here before the method falls through
                // to failure.
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Result.failure();
    }
}
