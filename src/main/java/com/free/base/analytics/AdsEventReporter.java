/*
 * Sends ad lifecycle and screen-view events to Firebase Analytics, naming each event with a fixed
 * prefix joined to the ad placement id. Each report method first writes a log line and then calls
 * logEvent. logEvent checks the shared static enabled flag on every call and gets the analytics
 * instance from the context that Utils.getContext() returns.
 */
package com.free.base.analytics;

import android.os.Bundle;

import logging.Log2;

import com.free.base.helper.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AdsEventReporter {
    /**
     * Clearing this stops all analytics events sent through logEvent; the debug log lines still
     * print.
     */
    public static boolean enabled = true;

    public static void reportCacheInvalid(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsCacheInvalidEvent");
        logEvent("AdsCacheInvalid_" + adPlaceId);
    }

    public static void reportRequestFailed(String adPlaceId, int errorCode) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsRequestFailedEvent errorCode = " + errorCode);
        // The error code becomes part of the event name, so each distinct code is a separate
        // event: placement "home" with code 3 gives "AdResultFailed_home_3".
        logEvent("AdResultFailed_" + adPlaceId + "_" + errorCode);
    }

    public static void reportCanShow(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsCanShowEvent");
        logEvent("AdsCanShow_" + adPlaceId);
    }

    public static void reportClick(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsClickEvent");
        logEvent("AdsClick_" + adPlaceId);
    }

    public static void reportClose(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsCloseEvent");
        logEvent("AdsClose_" + adPlaceId);
    }

    public static void reportImpression(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsImpressionEvent");
        logEvent("AdsImpression_" + adPlaceId);
    }

    public static void reportInflated(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsInflatedEvent");
        logEvent("AdsInflated_" + adPlaceId);
    }

    public static void reportInflatedExp(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsInflatedExpEvent");
        logEvent("AdsInflatedExp_" + adPlaceId);
    }

    public static void reportNotShow(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsNotShowEvent");
        logEvent("AdsNotShow_" + adPlaceId);
    }

    public static void reportRequest(String adPlaceId) {
        Log2.logObject("adPlaceId = " + adPlaceId + " reportAdsRequestEvent");
        logEvent("AdsRequest_" + adPlaceId);
    }

    public static void reportRequestSuccess(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsRequestSuccessEvent");
        logEvent("AdsRequestSuccess_" + adPlaceId);
    }

    public static void reportShow(String adPlaceId) {
        Log2.debug("adPlaceId = " + adPlaceId + " reportAdsShowEvent");
        logEvent("AdsShow_" + adPlaceId);
    }

    /**
     * The event is sent with an empty parameter bundle. Exceptions from getting the instance or
     * logging are caught and printed, not thrown to the caller, so a reporting failure does not
     * interrupt the ad flow.
     */
    public static void logEvent(String eventName) {
        try {
            if (enabled) {
                FirebaseAnalytics.getInstance(Utils.getContext()).logEvent(eventName, new Bundle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Screen views use the "Show_" prefix, so "Settings" becomes "Show_Settings"; unlike the ad
     * reporters, this writes no log line.
     */
    public static void logShow(String screenName) {
        logEvent("Show_" + screenName);
    }
}
