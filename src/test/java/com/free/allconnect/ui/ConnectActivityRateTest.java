/*
 * Exercises the rating flow from the connect screen. A three-star rating on the card that
 * showFragment shows must send a SENDTO intent for feedback and set the mask flag. A five-star
 * rating in the dialog must open the store page and record a good rating. The second test makes a
 * bare Owner fragment the dialog's target and checks which listener calls it hears, in order.
 */
package com.free.allconnect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;

import com.free.base.rate.RatePrefs;
import com.free.base.rate.dialog.RateDialogFragment;
import com.norvitix.freevpn.AppHost;
import com.norvitix.freevpn.config.ServerListTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectActivityRateTest {

    @Test
    public void lowRatingOnTheCardTakesFeedbackFiveStarsInTheDialogTheStore() {
        AppHost.launch();
        // The cast only passes if the list-tab activity is a ConnectActivity.
        ConnectActivity activity = (ConnectActivity) AppHost.start(new Intent(AppHost.app(), ServerListTabActivity.class));
        activity.showFragment(android.R.id.content, 0);
        AppHost.idle(500);
        rate(3);
        // A low rating leads to SENDTO rather than the store.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(AppHost.app()).getNextStartedActivity().getAction());
        assertTrue(RatePrefs.isMask());

        activity.showDialog(true);
        AppHost.idle(500);
        rate(5);
        Intent store = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals("market://details?id=com.norvitix.freevpn", store.getDataString());
        assertTrue(RatePrefs.hasRatedGood());
    }

    @Test
    public void theTargetFragmentHearsTheDialogShownAndRated() {
        AppHost.launch();
        ConnectActivity activity = (ConnectActivity) AppHost.start(new Intent(AppHost.app(), ServerListTabActivity.class));
        Owner owner = new Owner();
        // commitNow attaches the owner at once, so it can serve as the dialog's target right away.
        activity.getSupportFragmentManager().beginTransaction().add(owner, "owner").commitNow();
        RateDialogFragment.newInstance(owner, true).show(activity.getSupportFragmentManager(), RateDialogFragment.TAG);
        AppHost.idle(500);
        rate(4);
        AppHost.idle(500);
        // The exact string fixes order and count: onShown, then onRated(4), and no onDismissed by
        // this point.
        assertEquals("shown rated 4 ", owner.heard.toString());
    }

    /**
     * Appends each callback as a word to heard, so one string comparison checks order and
     * arguments.
     */
    public static class Owner extends Fragment implements RateDialogFragment.OnRateListener {
        final StringBuilder heard = new StringBuilder();

        @Override
        public void onShown() {
            heard.append("shown ");
        }

        @Override
        public void onRated(int stars) {
            heard.append("rated ").append(stars).append(' ');
        }

        @Override
        public void onDismissed() {
            heard.append("dismissed ");
        }
    }

    /**
     * Sets the bar, then calls its listener by hand with fromUser true, as a touch would.
     * setRating alone reports the change as not from the user.
     */
    private static void rate(int stars) {
        RatingBar bar = (RatingBar) AppHost.find("rate_bar");
        bar.setRating(stars);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }
}
