package com.norvitix.freevpn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.free.allconnect.ConnectManager;
import com.free.allconnect.bean.ServerBean;
import com.free.base.AppConfig;
import com.free.base.guide.GuideActivity;
import com.free.base.misc.ServerListHelper;
import com.norvitix.freevpn.main.ConnectFragment;
import com.norvitix.freevpn.main.ConnectModeFragment;
import com.norvitix.freevpn.main.ConnectReportActivity;
import com.norvitix.freevpn.main.ContactUsFragment;
import com.norvitix.freevpn.main.NetworkSpeedFragment;
import com.norvitix.freevpn.main.TestConnectionFragment;
import com.norvitix.freevpn.main.WhatsIPFragment;
import com.norvitix.freevpn.rate.fragment.RateTipsFragment;
import com.norvitix.freevpn.main.NetworkChangeActivity;
import com.norvitix.freevpn.proxy.SelectProxyActivity;
import com.norvitix.freevpn.rate.fragment.NewRateTipsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVpnService;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

/** Runs of issue 8: the older screens, each started as Android starts it (fragments in {@link Host}). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldRuns {

    /** A plain host: the fragments named in the extra "fragments", one under the other. */
    public static class Host extends FragmentActivity implements ConnectModeFragment.ModeSwitchListener, NewRateTipsFragment.RateTipsListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            setContentView(column);
            for (String name : getIntent().getStringExtra("fragments").split(",")) {
                LinearLayout box = new LinearLayout(this);
                box.setId(View.generateViewId());
                column.addView(box);
                Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
                getSupportFragmentManager().beginTransaction().add(box.getId(), fragment).commitNow();
            }
        }

        public static Intent intent(Class<?>... fragments) {
            StringBuilder names = new StringBuilder();
            for (Class<?> cls : fragments) {
                names.append(names.length() == 0 ? "" : ",").append(cls.getName());
            }
            return new Intent(AppHost.app(), Host.class).putExtra("fragments", names.toString());
        }

        @SuppressWarnings("unchecked")
        public <T extends Fragment> T fragment(Class<T> cls) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(fragment)) {
                    return (T) fragment;
                }
            }
            return null;
        }

        /** Results of the VPN consent, the server list and the failure page go to the fragments. */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void prepareVPNConnect() {
            fragment(ConnectFragment.class).prepareVPNConnect();
        }

        @Override
        public void showDisConnectDialog() {
            fragment(ConnectFragment.class).showDisConnectDialog();
        }

        @Override
        public void onHideRequested() {
            getSupportFragmentManager().beginTransaction().remove(fragment(NewRateTipsFragment.class)).commit();
        }
    }

    /** The engine stand-in reports a state, as the OpenVPN engine does past the licence check. */
    public static void engineReports(ConnectionStatus level) {
        VpnStatus.updateStateString(level.name(), "", 0, level);
        AppHost.idle(1000);
    }

    public static void chooseServer() {
        ServerBean server = new ServerBean();
        server.setHost("127.0.0.2");
        server.setCountry("DE");
        server.setCountryName("Germany");
        ConnectManager.getInstance().setCurrentServer(server);
    }

    public static void launch() {
        GuideActivity.setFirstOpen(false);
        AppHost.launch();
        AppHost.idle(3000);
    }

    @Test
    public void networkChange() {
        launch();
        AppHost.start(new Intent(AppHost.app(), NetworkChangeActivity.class));
        AppHost.show("old_network_change");
        AppHost.tap("tvNetworkChangedIgnore");
        AppHost.show("old_network_change_ignored");
    }

    @Test
    public void selectProxy() {
        for (String name : new String[]{"com.example.browser", "com.example.mail", "com.example.maps"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
            info.applicationInfo.nonLocalizedLabel = name.substring(12);
            shadowOf(AppHost.app().getPackageManager()).installPackage(info);
        }
        launch();
        AppHost.start(new Intent(AppHost.app(), SelectProxyActivity.class));
        AppHost.idle(1000);
        AppHost.show("old_select_proxy");
        RecyclerView installed = (RecyclerView) AppHost.find("rv_install_list");
        installed.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.follow();
        AppHost.show("old_select_proxy_chosen");
        AppHost.tap("btn_confirm");
        System.out.println("allow list = " + AppConfig.getAllowAppList() + ", all apps = " + AppConfig.isAllowAllApps()
                + ", VPN apps = " + ServerListHelper.getServerList());
        AppHost.show("old_select_proxy_confirmed");
    }

    @Test
    public void connectReport() {
        launch();
        chooseServer();
        engineReports(ConnectionStatus.LEVEL_CONNECTED);
        ConnectReportActivity.start(AppHost.app(), "action_start", true);
        AppHost.idle(2000);
        AppHost.show("old_connect_report");
        AppHost.tap("tvBackToHome");
        AppHost.show("old_connect_report_home");
    }

    @Test
    public void connectFragments() {
        launch();
        chooseServer();
        ShadowVpnService.setPrepareResult(null);
        AppHost.start(Host.intent(ConnectModeFragment.class, ConnectFragment.class));
        AppHost.show("old_connect");
        AppHost.tap("tv_mode_switch_btn");
        AppHost.show("old_connect_mode_list");
        ((ViewGroup) AppHost.find("ll_mode_list")).getChildAt(1).findViewById(R.id.tvTitle).performClick();
        AppHost.follow();
        AppHost.show("old_connect_mode_chosen");
        AppHost.idle(12000);
        AppHost.show("old_connect_loaded");
        engineReports(ConnectionStatus.LEVEL_CONNECTED);
        AppHost.show("old_connect_connected");
    }

    @Test
    public void infoFragments() {
        launch();
        chooseServer();
        AppHost.start(Host.intent(WhatsIPFragment.class, NetworkSpeedFragment.class, TestConnectionFragment.class, ContactUsFragment.class));
        AppHost.show("old_info");
        AppHost.tap("tv_check_btn");
        for (int i = 0; i < 50 && AppHost.find("tv_check_btn").getVisibility() != View.VISIBLE; i++) {
            AppHost.idle(100);
        }
        AppHost.tap("tv_feedback_btn");
        engineReports(ConnectionStatus.LEVEL_CONNECTED);
        AppHost.show("old_info_tested_connected");
        AppHost.tap("tv_location_btn");
        AppHost.idle(2000);
        AppHost.show("old_info_server_ip");
    }

    @Test
    public void rateTips() {
        launch();
        AppHost.start(Host.intent(RateTipsFragment.class, NewRateTipsFragment.class));
        AppHost.idle(1000);
        AppHost.show("old_rate_tips");
        Host host = (Host) AppHost.current();
        touchRating(host.fragment(RateTipsFragment.class).getView().findViewById(R.id.rate_bar), 5);
        AppHost.follow();
        touchRating(host.fragment(NewRateTipsFragment.class).getView().findViewById(R.id.rate_bar), 3);
        AppHost.follow();
        AppHost.show("old_rate_tips_rated");
        AppHost.leaveAndReturn();
        AppHost.show("old_rate_tips_back");
    }

    /** A tap on the given star of a rating bar. */
    public static void touchRating(RatingBar bar, int stars) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.1f) / bar.getNumStars();
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }
}
