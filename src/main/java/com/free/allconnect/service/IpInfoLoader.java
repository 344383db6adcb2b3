/*
 * Fires two IP-lookup requests in parallel and takes whichever answers first. Each request stores
 * its parsed result through AppConfig and posts an IpInfoUpdateEvent so that listeners refresh.
 * The first successful parse calls the callback's onConfirm and cancels the other request by its
 * tag. A handler polls once a second and calls onCancel instead if both requests have failed or
 * ten polls pass with no success. The ipInfoLoaded flag is shared by all three paths, so the
 * callback gets at most one of onConfirm or onCancel.
 */
package com.free.allconnect.service;

import android.os.Handler;
import android.os.Message;

import logging.Log2;

import com.alibaba.fastjson.JSON;
import com.free.allconnect.event.IpInfoUpdateEvent;
import com.free.allconnect.listener.ActionCallback;
import com.free.base.AppConfig;
import com.free.base.bean.IPApiBean;
import com.free.base.bean.IPBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

public class IpInfoLoader implements Handler.Callback {
    /**
     * Set by the first success or by the give-up path; once it is true, neither onConfirm nor
     * onCancel runs again for this instance.
     */
    private boolean ipInfoLoaded;
    /**
     * Set on a network error or on a body that fails to parse or save; the poll only gives up
     * early when both this and ipApiFailed are true.
     */
    private boolean ipInfoFailed;
    private boolean ipApiFailed;
    /**
     * Counts polls; at 10, about ten seconds after loadIpInfo, the poll gives up even if a request
     * is still pending.
     */
    private int retryCount = 0;
    private ActionCallback callback;
    /**
     * The one-argument Handler constructor binds to the Looper of the thread that creates this
     * object, so the instance must be built on a thread with a Looper; delayed messages come back
     * to handleMessage below.
     */
    private Handler handler = new Handler(this);

    public void loadIpInfo() {
        Log2.debug("start load IpInfo...");
        OkGo.<String>get(AppConfig.getIpInfoUrl()).tag("tag_ip_info").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String body = response.body();
                    Log2.debug("IpInfo load success response.body = " + body);
                    AppConfig.saveLastIpInfoBean(JSON.parseObject(body, IPBean.class));
                    EventBus.getDefault().post(new IpInfoUpdateEvent());

                    //如果IPAPI的数据还没有返回，则以IPINFO的数据作为准
                    if (!ipInfoLoaded) {
                        ipInfoLoaded = true;
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }

                    // Stops the other lookup once this one has produced data; each lookup saves to
                    // its own bean in AppConfig, so neither overwrites the other.
                    OkGo.getInstance().cancelTag("tag_ip_api");
                } catch (Exception e) {
                    // A parse or save failure counts as a failed lookup for the give-up test, the
                    // same as a network error.
                    ipInfoFailed = true;
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                try {
                    ipInfoFailed = true;
                    Log2.debug("IpInfo load failed response = " + response.getException().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        OkGo.<String>get(AppConfig.getIpApiUrl()).tag("tag_ip_api").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String body = response.body();
                    Log2.debug("IpApi load success response.body = " + body);
                    AppConfig.saveLastIpApiBean(JSON.parseObject(body, IPApiBean.class));
                    EventBus.getDefault().post(new IpInfoUpdateEvent());

                    // Same first-wins guard as the other request; whichever success sets
                    // ipInfoLoaded first is the one that confirms.
                    if (!ipInfoLoaded) {
                        ipInfoLoaded = true;
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }

                    OkGo.getInstance().cancelTag("tag_ip_info");
                } catch (Exception e) {
                    ipApiFailed = true;
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                try {
                    ipApiFailed = true;
                    Log2.debug("IpApi load failed response = " + response.getException().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Schedules the first poll one second later; each poll reschedules itself until an answer
        // is reached.
        handler.sendEmptyMessageDelayed(2019, 1000);
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2019) {
            // Incremented before the test, so the tenth poll, about ten seconds in, is the one
            // that gives up.
            retryCount++;
            if (!ipInfoLoaded) {
                // Example: both requests error within two seconds, so the second poll sees both
                // flags and cancels; if one request stays pending, polling continues until
                // retryCount reaches 10.
                if ((ipInfoFailed && ipApiFailed) || retryCount >= 10) {
                    // Marked as answered, so a lookup that succeeds later does not confirm too.
                    ipInfoLoaded = true;
                    if (null != callback) {
                        callback.onCancel();
                    }
                } else {
                    handler.sendEmptyMessageDelayed(2019, 1000);
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, and that method does
        // nothing for a plain Handler.
        return false;
    }
}
