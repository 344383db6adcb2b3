/*
 * Posts a named ReportEvent on the default EventBus for subscribers to handle, and drops null or
 * empty names.
 */
package com.free.ads.report;

import android.text.TextUtils;

import com.free.base.event.ReportEvent;

import org.greenrobot.eventbus.EventBus;

public class ReportHelper {

    public static void reportEvent(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            EventBus.getDefault().post(new ReportEvent(eventName));
        }
    }
}
