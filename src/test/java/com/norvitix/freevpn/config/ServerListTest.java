package com.norvitix.freevpn.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.free.allconnect.ConnectManager;
import com.free.allconnect.service.LoadDataService;
import com.free.base.guide.GuideActivity;
import com.free.base.helper.util.Preferences;
import com.norvitix.freevpn.AppHost;
import com.norvitix.freevpn.ServerRuns;
import com.norvitix.freevpn.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerListTest {

    private static void openList() {
        GuideActivity.setFirstOpen(false);
        AppHost.launch();
        AppHost.idle(3000);
        ServerRuns.closeAds();
        AppHost.tap("btn_main_servers");
        AppHost.idle(500);
        assertTrue(AppHost.current() instanceof ServerListTabActivity);
    }

    private static void choose(String row, String radioRow) {
        if (row != null) {
            ServerRuns.tapInRow(row, null);
        }
        ServerRuns.tapInRow(radioRow, "radioServerSelected");
        AppHost.follow();
        ServerRuns.waitWhile(ServerRuns::inList);
        ServerRuns.closeAds();
        assertTrue(AppHost.current() instanceof MainActivity);
    }

    @Test
    public void aChosenCountryOrServerIsTakenAndHomeComesBack() {
        openList();
        choose(null, "United States");
        assertEquals("US", ConnectManager.getInstance().getCurrentServer().getCountry());
        assertFalse(ConnectManager.getInstance().isVipSyncEnabled());

        AppHost.tap("btn_main_servers");
        AppHost.idle(500);
        choose("Netherlands", "Amsterdam");
        assertEquals("127.0.0.4", ConnectManager.getInstance().getCurrentServer().getHost());
    }

    @Test
    public void refreshStopsAtTheLicenceCheckAndTheCachedRoundPingsAndChooses() {
        openList();
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) AppHost.find("refreshLayout");
        assertTrue(spinner.isRefreshing());
        AppHost.idle(26000);
        // the download stops at the check, no ping round follows; the list's watchdog gives up
        assertFalse(spinner.isRefreshing());
        assertEquals("", Preferences.getInstance().getString("ping_cost_time"));

        // what a download stores past the check: the response (here the bundled one) and its time
        Preferences.getInstance().putLong("pref_encode_response_cache_time_key_6", System.currentTimeMillis());
        ConnectManager.getInstance().setCurrentServer(ConnectManager.getInstance().getServers2().get(4));
        LoadDataService.startRefreshFromCache(AppHost.app());
        AppHost.follow();
        assertTrue(ConnectManager.getInstance().isForceBypass());
        ServerRuns.waitWhile(() -> ConnectManager.getInstance().isForceBypass());
        assertTrue(ConnectManager.getInstance().isPingCompleted());
        assertFalse(Preferences.getInstance().getString("ping_cost_time").isEmpty());
        // every loopback host answers in under a millisecond: the first of the list is the best
        assertEquals("127.0.0.2", ConnectManager.getInstance().getCurrentServer().getHost());
        assertEquals("127.0.0.7", ConnectManager.getInstance().getCurrentVipServer().getHost());
    }
}
