/*
 * Drives the server list through its real views under Robolectric. openList launches the app past
 * its first run, closes ads and opens ServerListTabActivity. Rows are then found in the view tree
 * by their location text and clicked, and choose waits until MainActivity is back. Results are
 * read from ConnectManager's current and VIP servers and from Preferences. The second test first
 * lets a refresh run out, then seeds the cache time and replays a refresh from cache, waiting in
 * small steps while the ping round runs.
 */
package com.norvitix.freevpn.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.free.allconnect.ConnectManager;
import com.free.allconnect.service.LoadDataService;
import com.free.base.helper.util.Preferences;
import com.norvitix.freevpn.AppHost;
import com.norvitix.freevpn.config.server.IapServerListFragment;
import com.norvitix.freevpn.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ServerListTest {

    private static void openList() {
        AppHost.launchAfterFirstRun();
        AppHost.closeAds();
        AppHost.tap("btn_main_servers");
        AppHost.idle(500);
        // Every test starts from this activity, so a wrong screen fails here rather than inside a
        // row search.
        assertTrue(AppHost.current() instanceof ServerListTabActivity);
    }

    /**
     * A non-null row is tapped first, as Netherlands before Amsterdam; then the radio button
     * inside radioRow makes the choice.
     */
    private static void choose(String row, String radioRow) {
        if (row != null) {
            tapInRow(row, null);
        }
        tapInRow(radioRow, "radioServerSelected");
        AppHost.follow();
        // waitWhile gives up after 100 rounds, so a list that never closes fails on the next
        // assertion.
        waitWhile(ServerListTest::inList);
        AppHost.closeAds();
        assertTrue(AppHost.current() instanceof MainActivity);
    }

    @Test
    public void aChosenCountryOrServerIsTakenAndHomeComesBack() {
        openList();
        choose(null, "United States");
        assertEquals("US", ConnectManager.getInstance().getCurrentServer().getCountry());
        // A choice made in the plain list must leave VIP sync off.
        assertFalse(ConnectManager.getInstance().isVipSyncEnabled());

        AppHost.tap("btn_main_servers");
        AppHost.idle(500);
        // Choosing the Amsterdam entry sets the host to 127.0.0.4.
        choose("Netherlands", "Amsterdam");
        assertEquals("127.0.0.4", ConnectManager.getInstance().getCurrentServer().getHost());
    }

    @Test
    public void refreshStopsAtTheLicenceCheckAndTheCachedRoundPingsAndChooses() {
        openList();
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) AppHost.find("refreshLayout");
        assertTrue(spinner.isRefreshing());
        // Idling for 26 seconds lets the queued work of both tabs run out before the spinners are
        // checked.
        AppHost.idle(26000);
        // the download stops at the check, no ping round follows; each tab's watchdog gives up
        assertFalse(spinner.isRefreshing());
        // The VIP tab is looked up by fragment class, because both tabs use the id refreshLayout.
        View vip = ((FragmentActivity) AppHost.current()).getSupportFragmentManager().getFragments().stream()
                .filter(IapServerListFragment.class::isInstance).findFirst().get().getView();
        assertFalse(((SwipeRefreshLayout) vip.findViewById(id("refreshLayout"))).isRefreshing());
        // An empty ping time shows that no ping round has run.
        assertEquals("", Preferences.getInstance().getString("ping_cost_time"));

        // what a download stores past the check: the response (here the bundled one) and its time
        Preferences.getInstance().putLong("pref_encode_response_cache_time_key_6", System.currentTimeMillis());
        ConnectManager.getInstance().setCurrentServer(ConnectManager.getInstance().getServers().get(4));
        LoadDataService.startRefreshFromCache(AppHost.app());
        AppHost.follow();
        assertTrue(ConnectManager.getInstance().isPinging());
        waitWhile(() -> ConnectManager.getInstance().isPinging());
        assertTrue(ConnectManager.getInstance().isPingCompleted());
        assertFalse(Preferences.getInstance().getString("ping_cost_time").isEmpty());
        // every loopback host answers in under a millisecond: the first of the list is the best
        assertEquals("127.0.0.2", ConnectManager.getInstance().getCurrentServer().getHost());
        assertEquals("127.0.0.7", ConnectManager.getInstance().getCurrentVipServer().getHost());
    }

    private static boolean inList() {
        return AppHost.current() instanceof ServerListTabActivity;
    }

    /** Clicks the row (of either tab) whose title starts with the given text, or the view with idName inside it. */
    private static void tapInRow(String title, String idName) {
        // The search starts at the decor view, so a matching row in either tab can be hit.
        View row = findRow(AppHost.current().getWindow().getDecorView(), title);
        if (row == null) {
            throw new AssertionError("no row " + title);
        }
        (idName == null ? row : row.findViewById(id(idName))).performClick();
        if (idName == null) {
            // Only a row tap idles here; a radio tap is followed by follow() in choose.
            AppHost.idle(50);
        }
    }

    /**
     * Searches depth first and returns the first match, or null. Inside a RecyclerView it checks
     * only the direct children, by the prefix of tvServerLocation, so "United States" matches any
     * title that begins with it.
     */
    private static View findRow(View view, String title) {
        if (view instanceof RecyclerView) {
            ViewGroup recycler = (ViewGroup) view;
            for (int i = 0; i < recycler.getChildCount(); i++) {
                TextView location = recycler.getChildAt(i).findViewById(id("tvServerLocation"));
                if (location != null && location.getText().toString().startsWith(title)) {
                    return recycler.getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = findRow(((ViewGroup) view).getChildAt(i), title);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * getIdentifier returns 0 when the name is not found.
     */
    private static int id(String name) {
        return AppHost.app().getResources().getIdentifier(name, "id", AppHost.app().getPackageName());
    }

    /** Lets time pass in small steps (background pings answer meanwhile) while the condition holds. */
    private static void waitWhile(BooleanSupplier condition) {
        // There are at most 100 rounds. Each round sleeps 100 ms of real time, so background
        // threads can answer, and then advances the looper clock by 100 ms.
        for (int i = 0; i < 100 && condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            AppHost.idle(100);
        }
    }
}
