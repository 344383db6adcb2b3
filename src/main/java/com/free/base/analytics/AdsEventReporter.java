package com.free.base.analytics;

import android.os.Bundle;

import logging.Log2;

import com.free.base.helper.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs ad lifecycle events per ad placement as analytics events named by prefix plus placement id.
 */
public class AdsEventReporter {
    /**
     * Clearing this stops all analytics events sent through logEvent2; the debug log lines still
     * print.
     */
    public static boolean enabled = true;

    public static void reportCacheInvalid(String str) {
        Log2.debug("adPlaceId = " + str + " reportAdsCacheInvalidEvent");
        logEvent2("AdsCacheInvalid_" + str);
    }

    public static void reportRequestFailed(String str, int i) {
        Log2.debug("adPlaceId = " + str + " reportAdsRequestFailedEvent errorCode = " + i, new Object[0]);
        // Event name includes the error code, e.g. placement "home" with code 3 gives
        // "AdResultFailed_home_3".
        logEvent2("AdResultFailed_" + str + "_" + i);
    }

    public static void reportCanShow(String str) {
        Log2.debug("adPlaceId = " + str + " reportAdsCanShowEvent");
        logEvent2("AdsCanShow_" + str);
    }

    public static void reportClick(String str) {
        Log2.debug("adPlaceId = " + str + " reportAdsClickEvent");
        logEvent2("AdsClick_" + str);
    }

    public static void reportClose(String str) {
        Log2.debug("adPlaceId = " + str + " reportAdsCloseEvent");
        logEvent2("AdsClose_" + str);
    }

    public static void reportImpression(String str) {
        Log2.debug("adPlaceId = " + str + " reportAdsImpressionEvent");
        logEvent2("AdsImpression_" + str);
    }

    public static void reportInflated(String str) {
        Log2.debug("adPlaceId = " + str + " reportAdsInflatedEvent");
        logEvent2("AdsInflated_" + str);
    }

    public static void reportInflatedExp(String str) {
        Log2.debug("adPlaceId = " + str + " reportAdsInflatedExpEvent");
        logEvent2("AdsInflatedExp_" + str);
    }

    public static void reportNotShow(String str) {
        Log2.debug("adPlaceId = " + str + " reportAdsNotShowEvent");
        logEvent2("AdsNotShow_" + str);
    }

    public static void reportRequest(String str) {
        Log2.logObject(("adPlaceId = " + str + " reportAdsRequestEvent"));
        logEvent2("AdsRequest_" + str);
    }

    public static void reportRequestSuccess(String str) {
        Log2.debug("adPlaceId = " + str + " reportAdsRequestSuccessEvent");
        logEvent2("AdsRequestSuccess_" + str);
    }

    public static void reportShow(String str) {
        Log2.debug("adPlaceId = " + str + " reportAdsShowEvent");
        logEvent2("AdsShow_" + str);
    }

    /**
     * Sends the event with an empty parameter bundle; any failure in obtaining the analytics
     * instance or logging is printed and not rethrown.
     */
    public static void logEvent2(String str) {
        try {
            if (enabled) {
                FirebaseAnalytics.getInstance(Utils.getContext()).logEvent(str, new Bundle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Uses the "Show_" prefix, distinct from the "AdsShow_" events of reportShow.
     */
    public static void logShow(String str) {
        logEvent2("Show_" + str);
    }
}
