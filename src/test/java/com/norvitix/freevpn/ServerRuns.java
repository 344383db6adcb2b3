package com.norvitix.freevpn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.free.allconnect.ConnectManager;
import com.free.base.guide.GuideActivity;
import com.free.base.helper.util.Preferences;
import com.free.allconnect.service.LoadDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.strongswan.android.logic.VpnStateService;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Runs of issue 5: the server list, choosing a country or a server, refreshing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerRuns {

    /** Home -> server list -> the radio of a country: its servers are pinged and the best one is taken. */
    @Test
    public void chooseCountry() {
        openList();
        tapInRow("Germany", "radioServerSelected");
        AppHost.show("servers_pinging_country");
        waitWhile(() -> inList());
        closeAds();
        AppHost.show("home_after_country");
        printChoice();
    }

    /** Expand and collapse countries, then the radio of one server; the list shows the choice when opened again. */
    @Test
    public void chooseServer() {
        openList();
        tapInRow("United States", null);
        tapInRow("Netherlands", null);
        AppHost.show("servers_expanded");
        tapInRow("Netherlands", null);
        AppHost.show("servers_collapsed");
        tapInRow("Dallas", "radioServerSelected");
        AppHost.follow();
        waitWhile(() -> inList());
        closeAds();
        AppHost.show("home_after_server");
        printChoice();
        AppHost.tap("btn_main_servers");
        AppHost.idle(500);
        tapInRow("United States", null);
        AppHost.show("servers_show_choice");
    }

    /** The VIP tab; a VIP country for a user who has not paid opens the purchase screen. */
    @Test
    public void vipNeedsPremium() {
        openList();
        ((ViewGroup) ((ViewGroup) AppHost.find("viewpagertab")).getChildAt(0)).getChildAt(1).performClick();
        AppHost.idle(500);
        AppHost.show("servers_vip");
        tapInRow("Japan", "radioServerSelected");
        AppHost.follow();
        AppHost.show("vip_opens_purchase");
    }

    /**
     * Menu refresh and pull-to-refresh: the download stops at the licence check and the list's
     * watchdog ends the spinner; the load-stats long press. Past the check, the stored response is
     * what a download leaves behind with its time; the splash's cached refresh then pings the
     * known servers and takes the best one.
     */
    @Test
    public void refresh() {
        openList();
        AppHost.idle(26000);
        spinning();
        AppHost.tap("menu_refresh");
        spinning();
        AppHost.show("servers_menu_refreshing");
        AppHost.idle(26000);
        spinning();
        AppHost.show("servers_load_stopped_at_check");
        pull();
        spinning();
        AppHost.idle(26000);
        spinning();
        AppHost.longPress("toolbar");
        AppHost.show("servers_load_stats");

        Preferences.getInstance().putLong("pref_encode_response_cache_time_key_6", System.currentTimeMillis());
        LoadDataService.startRefreshFromCache(AppHost.app());
        AppHost.follow();
        System.out.println("pinging: " + ConnectManager.getInstance().isForceBypass());
        waitWhile(() -> ConnectManager.getInstance().isForceBypass());
        AppHost.show("servers_after_ping");
        printChoice();
    }

    /** While connected, a refresh asks to disconnect first. */
    @Test
    public void disconnectToRefresh() {
        openList();
        AppHost.idle(26000);
        VpnStateService.report(VpnStateService.State.CONNECTED, VpnStateService.ErrorState.NO_ERROR);
        AppHost.idle(500);
        pull();
        AppHost.show("servers_disconnect_to_refresh");
        AppHost.tap("action_ok_btn");
        AppHost.idle(500);
        AppHost.show("servers_after_disconnect");
    }

    public static void openList() {
        GuideActivity.setFirstOpen(false);
        AppHost.launch();
        AppHost.idle(3000);
        closeAds();
        AppHost.show("home");
        AppHost.tap("btn_main_servers");
        AppHost.idle(500);
        AppHost.show("servers_free");
    }

    static void spinning() {
        System.out.println("refreshing: " + ((SwipeRefreshLayout) AppHost.find("refreshLayout")).isRefreshing());
    }

    public static boolean inList() {
        return AppHost.current().getClass().getSimpleName().equals("ServerListTabActivity");
    }

    public static void printChoice() {
        System.out.println("current server: " + ConnectManager.getInstance().getCurrentServer());
        System.out.println("current VIP server: " + ConnectManager.getInstance().getCurrentVipServer());
    }

    /** Pulls the shown list down: the layout calls its refresh listener, as at the end of a pull. */
    public static void pull() {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) AppHost.find("refreshLayout");
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        AppHost.follow();
    }

    /** Clicks the row (of either tab) whose title starts with the given text, or the view with idName inside it. */
    public static void tapInRow(String title, String idName) {
        View row = findRow(AppHost.current().getWindow().getDecorView(), title);
        if (row == null) {
            throw new AssertionError("no row " + title);
        }
        (idName == null ? row : row.findViewById(id(idName))).performClick();
        if (idName == null) {
            AppHost.idle(50);
        }
    }

    public static View findRow(View view, String title) {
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

    public static int id(String name) {
        return AppHost.app().getResources().getIdentifier(name, "id", AppHost.app().getPackageName());
    }

    /** Lets time pass in small steps (background pings answer meanwhile) while the condition holds. */
    public static void waitWhile(BooleanSupplier condition) {
        for (int i = 0; i < 100 && condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            AppHost.idle(100);
        }
    }

    /** Closes full-screen ads over the app as a user would, with their close control. */
    public static void closeAds() {
        for (int i = 0; i < 5 && AppHost.current().getClass().getName().startsWith("com.free.ads"); i++) {
            AppHost.idle(6000);
            for (String close : new String[] {"ad_native_close", "ad_native_circle_progress_view", "ad_native_skip"}) {
                try {
                    AppHost.tap(close);
                    break;
                } catch (AssertionError notShown) {
                    // this ad layout has another close control
                }
            }
        }
    }
}
