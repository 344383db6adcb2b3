/*
 * Shows the free server list grouped by country and lets the user pick a server, either directly
 * or as the lowest-ping server of a country, and reload the list. refreshServerList rebuilds
 * countries from ConnectManager.getServers() in place, and that same list backs the adapter; the
 * rebuild runs when the view is created and on each PingFinishedEvent, which arrives only between
 * onStart and onStop. A reload goes through requestServerLoad, which starts LoadDataService and a
 * watchdog in retryHandler; when connected, the user must first agree to stop the VPN. Choosing a
 * server stores it in ConnectManager, sets RESULT_OK on the host and calls the host's
 * ExitCallback.
 */
package com.norvitix.freevpn.config.server;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.free.allconnect.ConnectManager;
import com.free.allconnect.bean.CountryBean;
import com.free.allconnect.bean.ServerBean;
import com.free.allconnect.event.PingFinishedEvent;
import com.free.allconnect.ping.ServerSelector;
import com.free.allconnect.service.LoadDataService;
import com.free.allconnect.ui.ConnectFragment2;
import com.free.base.dialog.BaseDialog;
import com.free.base.dialog.SingleTitleDialog;
import com.free.base.helper.util.Preferences;
import com.free.base.helper.util.ToastUtils;
import com.free.base.helper.util.Utils;
import com.norvitix.freevpn.config.ExitCallback;
import com.norvitix.freevpn.config.ServerListAdapter;

import de.blinkt.openvpn.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FreeServerListFragment extends ConnectFragment2 implements SwipeRefreshLayout.OnRefreshListener, ServerListAdapter.OnServerClickListener {

    private static final int MSG_LOAD_TIMEOUT = 0;
    /**
     * Watchdog tick limit. The first tick fires at once and later ones 1000 ms apart, so tick 25
     * lands about 24 seconds after a load starts and reports load_error.
     */
    private static final int MAX_LOAD_ATTEMPTS = 25;

    private ExitCallback listener;
    private SwipeRefreshLayout refreshLayout;
    private View tipView;
    private RecyclerView recyclerView;
    private ServerListAdapter adapter;
    /**
     * Watchdog ticks since the last requestServerLoad, which resets it to 0; only retryHandler
     * increments it.
     */
    private int loadAttempts;

    /**
     * Backing list handed to the adapter in onCreateView. refreshServerList clears and refills it
     * in place, so it stays the same instance. Every entry is a CountryBean, which
     * findCountryByName relies on when casting.
     */
    List<MultiItemEntity> countries = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD_TIMEOUT) {
                loadAttempts++;
                if (loadAttempts < MAX_LOAD_ATTEMPTS) {
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        retryHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, 1000);
                    }
                } else {
                    // Limit reached while still waiting: the failure is reported and the spinner
                    // stops. With loadAttempts at 25, no further tick is scheduled.
                    ToastUtils.showShort(R.string.load_error);
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        }
    };

    /**
     * Finds a {@link CountryBean} already present in {@link #countries} by name.
     */
    private CountryBean findCountryByName(String name) {
        // An empty name never matches an existing group, so refreshServerList gives each server
        // with an empty country name its own CountryBean.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Linear scan where the first group with an equal name wins; rebuilding n servers into c
        // groups costs about n × c comparisons.
        for (int i = 0; i < countries.size(); i++) {
            CountryBean country = (CountryBean) countries.get(i);
            if (name.equals(country.getCountryName())) {
                return country;
            }
        }
        return null;
    }

    /**
     * Connects to the selected server, sets the hosting Activity's result and notifies the listener.
     */
    private void connectServer(ServerBean server) {
        // Runs first so that progress shown by the ping path is dismissed even when the selection
        // is dropped just below.
        hideProgress();
        // A null server, meaning the ping chose nothing, or resumed being false ends here without
        // changing the current server or closing the screen.
        if (server == null || !resumed) {
            return;
        }

        // The free list turns VIP sync off before it stores the chosen server.
        ConnectManager.getInstance().setVipSyncEnabled(false);
        ConnectManager.getInstance().setCurrentServer(server);

        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
        }

        notifyServerSelected();
    }

    private void addHeaderViews() {
        Context context = getContext();
        if (context != null) {
            // View.inflate with a non-null root attaches the layout to that root and returns the
            // root, so each header is a fresh FrameLayout wrapping the layout. Headers are added
            // in order, tip first and hint second.
            View header = View.inflate(context, R.layout.header_server_list_tip, new FrameLayout(context));
            adapter.addHeaderView(header);
            View secondHeader = View.inflate(context, R.layout.header_server_list_hint, new FrameLayout(context));
            adapter.addHeaderView(secondHeader);
        }
    }

    /**
     * Hides the "select a server" tip banner if the user has already dismissed it.
     */
    private void hideSelectTipIfSeen() {
        // The close button wired in onCreateView writes this flag as true. tipView must already be
        // looked up, so this runs after that lookup.
        if (Preferences.getInstance().getBoolean("is_show_select_server_tip")) {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Notifies the listener that a server has been selected.
     */
    private void notifyServerSelected() {
        // listener is null after onDetach, so a selection that completes later closes nothing.
        if (listener != null) {
            listener.exitWithAd();
        }
    }

    /**
     * Reloads the server list from {@link ConnectManager} and refreshes the adapter.
     */
    private void refreshServerList() {
        // A null list leaves the current groups untouched; an empty list clears them.
        List<ServerBean> servers = ConnectManager.getInstance().getServers();
        if (servers == null) {
            return;
        }

        countries.clear();
        for (ServerBean server : servers) {
            // Servers are grouped by country name in list order. For example, servers A(DE),
            // B(US), C(DE) give two groups: DE holding A and C, and US holding B.
            CountryBean country = findCountryByName(server.getCountryName());
            if (country != null) {
                country.addSubItem(server);
            } else {
                // A new group takes its country, ping time and load from the first server seen for
                // that name; later servers with that name only join as sub-items.
                country = new CountryBean();
                country.setCountry(server.getCountry());
                country.setCountryName(server.getCountryName());
                country.setPingTime(server.getPingTime());
                country.setLoad(server.getLoad());
                country.addSubItem(server);
                countries.add(country);
            }
        }

        // adapter is null before onCreateView. The adapter is created later over this same list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a server-list refresh and arms a timeout watchdog. Shows a "pinging" toast instead
     * of refreshing if a network ping is currently in flight.
     */
    private void requestServerLoad() {
        // While a ping runs, this returns without touching the spinner or the watchdog. The
        // PingFinishedEvent handler clears any spinner left on.
        if (ConnectManager.getInstance().isPinging()) {
            ToastUtils.showShort(R.string.server_pinging);
            return;
        }

        // Dereferences refreshLayout, so onCreateView must already have run.
        refreshLayout.setRefreshing(true);
        loadAttempts = 0;
        // The tick posted with no delay fires after this method returns and sees the spinner on,
        // which starts the 1000 ms chain.
        retryHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, 0);
        LoadDataService.startRefresh(Utils.getApp());
    }

    /**
     * Prompts the user to confirm disconnecting the active connection before a refresh. If they
     * confirm, a fresh load is requested.
     */
    private void confirmDisconnectThenRefresh() {
        // The swipe gesture turns the spinner on by itself, so it is switched off while the dialog
        // waits. Cancelling leaves it off and does nothing else.
        refreshLayout.setRefreshing(false);
        SingleTitleDialog.showSingleTitle(getActivity(), R.string.disconnect_to_refresh_msg)
                .setListener(new BaseDialog.OnDialogActionListener() {
                    @Override
                    public void onConfirm() {
                        // stopVpnService is called before the reload is requested.
                        stopVpnService();
                        // Setting the spinner here keeps it showing even if requestServerLoad
                        // returns early because a ping is running.
                        refreshLayout.setRefreshing(true);
                        requestServerLoad();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void showPingingMessage() {
        showProgressById(R.string.server_pinging_msg);
    }

    @Override
    public void onCountryClicked(CountryBean country) {
        // While pinging, selection is refused, and notifyDataSetChanged rebinds every row from the
        // current list.
        if (ConnectManager.getInstance().isPinging()) {
            ToastUtils.showShort(R.string.server_pinging);
            adapter.notifyDataSetChanged();
            return;
        }

        // After a completed ping, the country's lowest-ping server is chosen at once by the static
        // helper in com.free.allconnect.server, a different class from the imported ping
        // ServerSelector.
        if (ConnectManager.getInstance().isPingCompleted()) {
            connectServer(com.free.allconnect.server.ServerSelector.getLowestPingServer(country));
        } else {
            // Otherwise the country's servers are pinged first. onPingStart shows the progress
            // message, and onPingFinished passes the result to connectServer, which hides the
            // message and ignores a null result.
            ServerSelector selector = new ServerSelector(country.getSubItems());
            selector.setCallback(new ServerSelector.ServerSelectorCallback() {
                @Override
                public void onPingStart() {
                    showPingingMessage();
                }

                @Override
                public void onPingFinished(ServerBean server) {
                    connectServer(server);
                }
            });
            selector.start();
        }
    }

    @Override
    public void onServerClicked(ServerBean server) {
        if (ConnectManager.getInstance().isPinging()) {
            ToastUtils.showShort(R.string.server_pinging);
            adapter.notifyDataSetChanged();
            return;
        }

        // A tapped server is stored as in connectServer, but this path calls neither hideProgress
        // nor the resumed check.
        ConnectManager.getInstance().setVipSyncEnabled(false);
        ConnectManager.getInstance().setCurrentServer(server);

        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
        }

        notifyServerSelected();
    }

    @Override
    public void onRefresh() {
        logging.Log2.debug("isVpnConnected = " + isConnected());
        // Swipe entry point: with a live connection the reload waits for confirmation; otherwise
        // it starts at once.
        if (isConnected()) {
            confirmDisconnectThenRefresh();
        } else {
            requestServerLoad();
        }
    }

    /**
     * Nothing to redraw here, because the list is rebuilt from PingFinishedEvent instead.
     */
    @Override
    protected void refreshUi() {
    }

    @Override
    protected void onServiceBound() {
        // When not connected, the spinner goes on in any case, and a load is requested only if no
        // ping runs; otherwise the PingFinishedEvent handler turns the spinner off. A live
        // connection leaves the list as it is.
        boolean isPinging = ConnectManager.getInstance().isPinging();
        if (!isConnected()) {
            if (isAdded() && refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
            if (!isPinging) {
                requestServerLoad();
            }
        }
    }

    /**
     * Refresh path that also handles the "disconnect then refresh" confirmation when a
     * connection is active.
     */
    public void onRefreshRequest() {
        // A running spinner means a load or ping is already under way, so a second request is
        // refused with the pinging toast. This needs the view to exist, since refreshLayout is
        // dereferenced.
        if (refreshLayout.isRefreshing()) {
            ToastUtils.showShort(R.string.server_pinging);
            return;
        }
        if (isConnected()) {
            confirmDisconnectThenRefresh();
        } else {
            requestServerLoad();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ExitCallback; any other host fails at once with a
        // RuntimeException.
        if (context instanceof ExitCallback) {
            listener = (ExitCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ServerFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_server_list, container, false);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // Opens with the spinner on if a ping is already running, so that the PingFinishedEvent
        // handler can clear it.
        refreshLayout.setRefreshing(ConnectManager.getInstance().isPinging());

        tipView = view.findViewById(R.id.rl_server_first_tip);
        // Closing the tip fades it out, hides it and stores the flag that hideSelectTipIfSeen
        // checks on later views.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            tipView.setAnimation(AnimationUtils.loadAnimation(Utils.getApp(), R.anim.anim_fade_in));
            tipView.setVisibility(View.GONE);
            Preferences.getInstance().putBoolean("is_show_select_server_tip", true);
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is given the countries list, which refreshServerList rebuilds in place
        // before calling notifyDataSetChanged.
        adapter = new ServerListAdapter(countries, false);
        adapter.setOnServerClickListener(this);
        recyclerView.setAdapter(adapter);

        ProgressBar progressBar = view.findViewById(R.id.progressBar);

        // Fills the list from data already held by ConnectManager before the headers and tip state
        // are set up.
        refreshServerList();
        addHeaderViews();
        hideSelectTipIfSeen();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing listener and any pending watchdog ticks keeps later callbacks from reaching a
        // detached host or stale views.
        listener = null;
        retryHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PingFinishedEvent event) {
        refreshServerList();

        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop. Events posted while the fragment is stopped
        // are not delivered, so the list catches up at the next rebuild.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
