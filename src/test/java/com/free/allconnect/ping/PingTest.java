/*
 * Covers three parts of the ping code with real hosts. Pinger.measurePing is run on a loopback
 * address and on a name that cannot resolve. The ping package's ServerSelector pings its servers
 * and reports one through a callback on the main looper. The server package's ServerSelector picks
 * a country's lowest-ping server. Results reach the test through ServerBean fields and that
 * callback.
 */
package com.free.allconnect.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.free.allconnect.bean.CountryBean;
import com.free.allconnect.bean.ServerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Pinging with the machine's ping binary (loopback hosts answer), and the lowest-ping rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PingTest {

    /**
     * Seeds a ping time, so a test can tell whether measuring replaced it.
     */
    private static ServerBean server(String host, long ping) {
        ServerBean server = new ServerBean();
        server.setHost(host);
        server.setPingTime(ping);
        return server;
    }

    @Test
    public void pingReadsTheAverageOrGivesOneSecondWhenThereIsNoAnswer() {
        ServerBean loopback = server("127.0.0.1", 555);
        Pinger.measurePing(loopback);
        // The seed of 555 must be replaced by a measured loopback time under 5 ms, and a timestamp
        // must be set.
        assertTrue(loopback.getPingTime() < 5);
        assertTrue(loopback.getPingTimestamp() > 0);

        ServerBean unknown = server("no.such.host.invalid", 5);
        Pinger.measurePing(unknown);
        // The unresolvable host gets 1000 in place of its seed of 5.
        assertEquals(1000, unknown.getPingTime());
    }

    @Test
    public void selectorPingsAllAndReportsTheFastest() throws InterruptedException {
        ServerBean dead = server("no.such.host.invalid", 0);
        ServerBean alive = server("127.0.0.2", 0);
        // A one-element array lets the anonymous callback write a result the test thread then
        // reads.
        ServerBean[] chosen = new ServerBean[1];
        ServerSelector selector = new ServerSelector(Arrays.asList(dead, alive));
        selector.setCallback(new ServerSelector.ServerSelectorCallback() {
            @Override public void onPingStart() {
            }

            @Override public void onPingFinished(ServerBean selectServer) {
                chosen[0] = selectServer;
            }
        });
        selector.start();
        // Polls for up to 100 × 50 ms, about five seconds, and idles the main looper each time so
        // a callback posted there runs. The loop ends early once a server is chosen.
        for (int i = 0; i < 100 && chosen[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The loopback server wins, and the unreachable one was measured at 1000.
        assertSame(alive, chosen[0]);
        assertEquals(1000, dead.getPingTime());
    }

    @Test
    public void lowestPingServerOfACountry() {
        CountryBean country = new CountryBean();
        // A country with no servers yields null.
        assertNull(com.free.allconnect.server.ServerSelector.getLowestPingServer(country));
        ServerBean slow = server("a", 300);
        ServerBean fast = server("b", 20);
        country.addSubItem(slow);
        country.addSubItem(fast);
        // With pings of 300 and 20, the 20 ms server is returned even though it was added second.
        assertSame(fast, com.free.allconnect.server.ServerSelector.getLowestPingServer(country));
    }
}
