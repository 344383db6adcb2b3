/*
 * Checks two rating tip fragments hosted together. Five stars on the first opens a market: link
 * and records a good rating; three stars on the second opens a mail-compose intent and sets the
 * mask flag. After leaving the screen and returning, neither fragment is present. touchRating
 * simulates a finger tap at a chosen star.
 */
package com.norvitix.freevpn.rate.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RatingBar;

import com.free.base.rate.RatePrefs;
import com.norvitix.freevpn.AppHost;
import com.norvitix.freevpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RateTipsFragmentTest {

    @Test
    public void fiveStarsOpenTheStoreFewerTheFeedbackMailAndBothTipsHideOnReturn() {
        AppHost.launchAfterFirstRun();
        AppHost.FragmentHost host = (AppHost.FragmentHost) AppHost.start(AppHost.FragmentHost.intent(RateTipsFragment.class, NewRateTipsFragment.class));
        // Empties the started-activity queue so each check reads the intent the rating caused.
        while (shadowOf(AppHost.app()).getNextStartedActivity() != null) {
            // drop what the start left
        }
        touchRating(host.fragment(RateTipsFragment.class).getView().findViewById(R.id.rate_bar), 5);
        assertEquals("market", shadowOf(AppHost.app()).getNextStartedActivity().getData().getScheme());
        assertTrue(RatePrefs.hasRatedGood());
        touchRating(host.fragment(NewRateTipsFragment.class).getView().findViewById(R.id.rate_bar), 3);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(AppHost.app()).getNextStartedActivity().getAction());
        assertTrue(RatePrefs.isMask());

        AppHost.leaveAndReturn();
        assertNull(host.fragment(RateTipsFragment.class));
        assertNull(host.fragment(NewRateTipsFragment.class));
    }

    /** A tap on the given star of a rating bar. */
    private static void touchRating(RatingBar bar, int stars) {
        // Aims 0.1 star before the chosen star's right edge. For example, with no padding, width
        // 500 and five stars, stars=3 gives 500*2.9/5 = 290, inside the third star's span of 200
        // to 300.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.1f) / bar.getNumStars();
        long time = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at mid-height make the tap, and the bar takes its rating
        // from the touch position.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }
}
