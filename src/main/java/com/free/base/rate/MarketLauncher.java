/*
 * shouldShowRateTips checks in order: a good rating ends the prompts, an active mask suppresses
 * them until MASK_DAYS pass, and then the daily counter is reset on a new day and compared with
 * the cap. recordShown updates the same RatePrefs counters, and recordGoodRating and
 * recordBadRating set the end flag or the mask. The on... methods only open the store or a mail
 * and record nothing, so callers pair them with the record methods. Several public methods are
 * alias names for another one.
 */
package com.free.base.rate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;

import androidx.fragment.app.FragmentActivity;

import com.free.base.helper.util.AppUtils;
import com.free.base.rate.toast.RateToast;

/**
 * Opens the store page (own app or another one) and keeps the rating-prompt state in RatePrefs:
 * a good (5 star) rating ends the prompts, a low one masks them for MASK_DAYS, and at most
 * MAX_SHOWS_PER_DAY prompts are shown a day.
 */
public final class MarketLauncher {

    private static final long MASK_DAYS = 7;
    private static final int MAX_SHOWS_PER_DAY = 1;

    private MarketLauncher() {
    }

    /**
     * Store page of this app (force upgrade).
     */
    public static void launch(Activity activity) {
        launchMarket(activity, activity.getPackageName());
    }

    /**
     * Store page of packageName: the market app first, then the web page.
     */
    public static void launchMarket(Context context, String packageName) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A false result from startIntentSafely, e.g. when no app handles market:, is what
        // triggers the web fallback.
        if (!RateToast.startIntentSafely(context, market)) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RateToast.startIntentSafely(context, web);
        }
    }

    public static boolean shouldShowRateTips() {
        if (RatePrefs.hasRatedGood()) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (RatePrefs.isMask()) {
            // Example: masked on day 0, a check on day 6 returns false; from day 7 on, the flag is
            // cleared and only the daily cap applies.
            if (now - RatePrefs.getMaskStartTime() < MASK_DAYS * DateUtils.DAY_IN_MILLIS) {
                return false;
            }
            RatePrefs.setMask(false);
        }
        // A last show on an earlier day resets the count, so the cap is per calendar day.
        if (!DateUtils.isToday(RatePrefs.getLastShowTime())) {
            RatePrefs.setTodayRateShowTimes(0);
        }
        // With MAX_SHOWS_PER_DAY at 1, one recorded show today blocks further prompts until the
        // next day.
        return RatePrefs.getTodayRateShowTimes() < MAX_SHOWS_PER_DAY;
    }

    public static void recordDialogShown() {
        recordShown();
    }

    public static void recordTipsShown() {
        recordShown();
    }

    private static void recordShown() {
        // The reset must come before lastShowTime is set, since afterwards isToday is always true
        // and yesterday's count would carry over.
        if (!DateUtils.isToday(RatePrefs.getLastShowTime())) {
            RatePrefs.setTodayRateShowTimes(0);
        }
        RatePrefs.setLastShowTime(System.currentTimeMillis());
        RatePrefs.incrementTodayRateShowTimes();
        // This total counts shows over all days and is never reset here.
        RatePrefs.incrementRateTryShowTimes();
    }

    public static void onGoodRating(Activity activity) {
        if (activity != null) {
            RateToast.rateApp(activity, activity.getPackageName());
        }
    }

    public static void onFiveStarRating(FragmentActivity activity) {
        onGoodRating(activity);
    }

    /**
     * onGoodRating does not record anything, so shouldShowRateTips keeps prompting until this flag
     * is set.
     */
    public static void recordGoodRating() {
        RatePrefs.setRatedGood();
    }

    public static void recordFiveStarRating() {
        recordGoodRating();
    }

    public static void recordBadRating() {
        // The start time is written with the flag because shouldShowRateTips measures MASK_DAYS
        // from it.
        RatePrefs.setMask(true);
        RatePrefs.setMaskStartTime(System.currentTimeMillis());
    }

    public static void recordLowRating() {
        recordBadRating();
    }

    /**
     * Low rating: opens a feedback mail.
     */
    public static void onBadRating(Activity activity) {
        if (activity != null) {
            // A mailto: URI without an address leaves the recipient to the user, and ACTION_SENDTO
            // limits the handlers to mail apps.
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            mail.putExtra(Intent.EXTRA_SUBJECT, AppUtils.getAppName() + " feedback");
            RateToast.startIntentSafely(activity, mail);
        }
    }

    public static void onLowRating(FragmentActivity activity) {
        onBadRating(activity);
    }
}
