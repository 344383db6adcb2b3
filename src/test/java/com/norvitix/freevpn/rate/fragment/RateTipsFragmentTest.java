package com.norvitix.freevpn.rate.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.free.base.rate.RatePrefs;
import com.norvitix.freevpn.AppHost;
import com.norvitix.freevpn.OldRuns;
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
        OldRuns.launch();
        OldRuns.Host host = (OldRuns.Host) AppHost.start(OldRuns.Host.intent(RateTipsFragment.class, NewRateTipsFragment.class));
        while (shadowOf(AppHost.app()).getNextStartedActivity() != null) {
            // drop what the start left
        }
        OldRuns.touchRating(host.fragment(RateTipsFragment.class).getView().findViewById(R.id.rate_bar), 5);
        assertEquals("market", shadowOf(AppHost.app()).getNextStartedActivity().getData().getScheme());
        assertTrue(RatePrefs.hasRatedGood());
        OldRuns.touchRating(host.fragment(NewRateTipsFragment.class).getView().findViewById(R.id.rate_bar), 3);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(AppHost.app()).getNextStartedActivity().getAction());
        assertTrue(RatePrefs.isMask());

        AppHost.leaveAndReturn();
        assertNull(host.fragment(RateTipsFragment.class));
        assertNull(host.fragment(NewRateTipsFragment.class));
    }
}
