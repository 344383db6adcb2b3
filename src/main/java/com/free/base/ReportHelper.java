/*
 * Posts named report events to the default EventBus and drops empty names.
 */
package com.free.base;

import android.text.TextUtils;

import com.free.base.event.ReportEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

public class ReportHelper {
    public static void reportEvent(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            EventBus.getDefault().post(new ReportEvent(eventName));
        }
    }

    /**
     * Fills the format with p1 then p2 under the English locale, so "%s_%s" with "a" and "b" gives
     * "a_b".
     */
    public static void reportFormatted(String p1, String p2, String format) {
        String evt = String.format(Locale.ENGLISH,format,p1,p2);
        reportEvent(evt);
    }
}
