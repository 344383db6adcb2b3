/*
 * Opens the IP-info page for a server address through IpInfoUtils and lets the lookup finish. It
 * then checks the address, the city, and that the map WebView was loaded centred on the looked-up
 * coordinates. Clearing the city and choosing the refresh menu item must repeat the lookup and
 * fill it again.
 */
package com.free.allconnect.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.free.allconnect.R;
import com.norvitix.freevpn.AppHost;
import com.norvitix.freevpn.util.IpInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IpInfoActivityTest {

    @Test
    public void serverAddressIsLookedUpShownOnTheMapAndRefreshed() throws Exception {
        AppHost.launch(); // starts the local lookup server
        IpInfoUtils.showServerIpInfo(AppHost.current(), "10.8.0.1");
        // follow builds the activity that showServerIpInfo started.
        AppHost.follow();
        waitForLookup();
        IpInfoActivity page = (IpInfoActivity) AppHost.current();
        assertEquals("10.8.0.1", ((TextView) page.findViewById(R.id.tvIP)).getText().toString());
        assertEquals("Amsterdam", ((TextView) page.findViewById(R.id.tvCity)).getText().toString());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().contains("center=52.3676,4.9041"));

        ((TextView) page.findViewById(R.id.tvCity)).setText("");
        shadowOf(page).clickMenuItem(R.id.refresh);
        waitForLookup();
        assertEquals("Amsterdam", ((TextView) page.findViewById(R.id.tvCity)).getText().toString());
    }

    /**
     * The answer arrives off the main thread, so real time passes: twenty 100 ms sleeps, about two
     * seconds. Each step also advances the main looper by 100 ms so the result gets delivered.
     */
    private static void waitForLookup() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            AppHost.idle(100);
        }
    }
}
