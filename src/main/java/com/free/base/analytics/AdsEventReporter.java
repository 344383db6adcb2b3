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

    public static void reportCacheInvalid(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsCacheInvalidEvent");
        logEvent2("AdsCacheInvalid_" + adPlaceId);
    }

    public static void reportRequestFailed(String adPlaceId, int errorCode) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsRequestFailedEvent errorCode = " + errorCode);
        // Event name includes the error code, e.g. placement "home" with code 3 gives
        // "AdResultFailed_home_3".
        logEvent2("AdResultFailed_" + adPlaceId + "_" + errorCode);
    }

    public static void reportCanShow(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsCanShowEvent");
        logEvent2("AdsCanShow_" + adPlaceId);
    }

    public static void reportClick(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsClickEvent");
        logEvent2("AdsClick_" + adPlaceId);
    }

    public static void reportClose(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsCloseEvent");
        logEvent2("AdsClose_" + adPlaceId);
    }

    public static void reportImpression(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsImpressionEvent");
        logEvent2("AdsImpression_" + adPlaceId);
    }

    public static void reportInflated(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsInflatedEvent");
        logEvent2("AdsInflated_" + adPlaceId);
    }

    public static void reportInflatedExp(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsInflatedExpEvent");
        logEvent2("AdsInflatedExp_" + adPlaceId);
    }

    public static void reportNotShow(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsNotShowEvent");
        logEvent2("AdsNotShow_" + adPlaceId);
    }

    public static void reportRequest(String adPlaceId) {
        Log2.logObject("adPlaceId = " + adPlaceId + " reportAdsRequestEvent");
        logEvent2("AdsRequest_" + adPlaceId);
    }

    public static void reportRequestSuccess(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsRequestSuccessEvent");
        logEvent2("AdsRequestSuccess_" + adPlaceId);
    }

    public static void reportShow(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsShowEvent");
        logEvent2("AdsShow_" + adPlaceId);
    }

    /**
     * Sends the event with an empty parameter bundle; any failure in obtaining the analytics
     * instance or logging is printed and not rethrown.
     */
    public static void logEvent2(String eventName) {
        try {
            if (enabled) {
                FirebaseAnalytics.getInstance(Utils.getContext()).logEvent(eventName, new Bundle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Uses the "Show_" prefix, distinct from the "AdsShow_" events of reportShow.
     */
    public static void logShow(String screenName) {
        logEvent2("Show_" + screenName);
    }
}
