/*
 * Shows that the log screen's level slider filters lines without repeating them. One info line is
 * logged before the screen opens and one verbose line is added through newLog. The slider then
 * moves to debug and back to info, after which the info line must appear exactly once and the
 * verbose line not at all.
 */
package com.free.allconnect.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.free.allconnect.R;
import com.norvitix.freevpn.AppHost;

import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenVpnLogFragmentTest {

    @Test
    public void sliderShowsEachLineOnceAtTheChosenLevel() {
        AppHost.launch();
        VpnStatus.logInfo("info line");
        FragmentActivity logger = (FragmentActivity) AppHost.start(new Intent(AppHost.app(), LoggerActivity.class));
        OpenVpnLogFragment page = null;
        // Scans the activity's fragments for the log page; if several match, the last one is kept.
        for (Fragment f : logger.getSupportFragmentManager().getFragments()) {
            if (f instanceof OpenVpnLogFragment) page = (OpenVpnLogFragment) f;
        }
        page.newLog(new LogItem(3, 0, "verbose line"));
        SeekBar slider = page.getView().findViewById(R.id.logLevelSlider);
        slider.setProgress(2); // debug: every line
        slider.setProgress(3); // info: no verbose lines
        AppHost.idle(100);
        String text = ((TextView) page.getView().findViewById(R.id.log_view)).getText().toString();
        // Splitting with limit -1 keeps trailing empty parts, so the piece count minus one is the
        // number of occurrences: "a info line b" splits into two pieces, giving one.
        assertEquals(text, 1, text.split("info line", -1).length - 1);
        assertFalse(text, text.contains("verbose line"));
    }
}
