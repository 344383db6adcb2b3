/*
 * Shows the VIP server list grouped by country and lets premium users pick a server, either
 * directly or as the lowest-ping server of a country; non-premium taps open IapActivity instead.
 * refreshServerList rebuilds countries from ConnectManager.getVipServers() in place, and that list
 * backs the adapter; the rebuild runs when the view is created and on each PingFinishedEvent
 * received between onStart and onStop. Reloads go through requestServerLoad, which starts
 * LoadDataService and a watchdog in retryHandler, after a disconnect confirmation if connected. A
 * chosen server is stored as the current VIP server with VIP sync on, RESULT_OK is set on the host
 * and the host's ExitCallback is called.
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
import com.norvitix.freevpn.iap.IapActivity;
import com.norvitix.freevpn.iap.PremiumChecker;

import de.blinkt.openvpn.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IapServerListFragment extends ConnectFragment2 implements SwipeRefreshLayout.OnRefreshListener, ServerListAdapter.OnServerClickListener {

    private static final int MSG_LOAD_TIMEOUT = 0;
    /**
     * Watchdog tick limit. The first tick fires at once and later ones 1000 ms apart, so tick 25
     * comes about 24 seconds after a load starts and reports load_error.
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
     * Adapter's backing list, refilled in place by refreshServerList so the instance never
     * changes. It holds only CountryBean entries, which the cast in findCountryByName needs.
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
                    // stops. loadAttempts is then 25, and no further tick is scheduled.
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
        // An empty name never matches, so each server with an empty country name ends up in its
        // own CountryBean.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Linear scan where the first group with an equal name wins; n servers in c groups cost
        // about n × c comparisons per rebuild.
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
        // Runs before the checks, so the ping progress is dismissed even when the selection is
        // dropped.
        hideProgress();
        // A null server, meaning nothing was chosen by the ping, or resumed being false leaves the
        // current VIP server unchanged and the screen open.
        if (server == null || !resumed) {
            return;
        }

        // The VIP list turns VIP sync on and stores the choice as the current VIP server, not as
        // the free current server.
        ConnectManager.getInstance().setVipSyncEnabled(true);
        ConnectManager.getInstance().setCurrentVipServer(server);

        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
        }

        notifyServerSelected();
    }

    private void addHeaderViews() {
        Context context = getContext();
        if (context != null) {
            // View.inflate with a non-null root attaches the layout to it and returns that root,
            // so each header is its own FrameLayout wrapper. The tip header is added before the
            // hint header.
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
        // The close button in onCreateView writes this flag as true. tipView must already be
        // looked up before this runs.
        if (Preferences.getInstance().getBoolean("is_show_select_server_tip")) {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Notifies the listener that a server has been selected.
     */
    private void notifyServerSelected() {
        // listener is cleared in onDetach, so a selection completing after detach closes nothing.
        if (listener != null) {
            listener.exitWithAd();
        }
    }

    /**
     * Reloads the server list from {@link ConnectManager} and refreshes the adapter.
     */
    private void refreshServerList() {
        // A null VIP list keeps the current groups; an empty one clears them.
        List<ServerBean> servers = ConnectManager.getInstance().getVipServers();
        if (servers == null) {
            return;
        }

        countries.clear();
        for (ServerBean server : servers) {
            // Groups follow list order by country name. For example, VIP servers X(JP), Y(JP),
            // Z(SG) give a JP group with X and Y and an SG group with Z.
            CountryBean country = findCountryByName(server.getCountryName());
            if (country != null) {
                country.addSubItem(server);
            } else {
                // A new group copies country, ping time and load from the first server seen with
                // that name; later servers are only added as sub-items.
                country = new CountryBean();
                country.setCountry(server.getCountry());
                country.setCountryName(server.getCountryName());
                country.setPingTime(server.getPingTime());
                country.setLoad(server.getLoad());
                country.addSubItem(server);
                countries.add(country);
            }
        }

        // adapter is null before onCreateView, and it is created later over this same list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a server-list refresh and arms a timeout watchdog. Shows a "pinging" toast instead
     * of refreshing if a network ping is currently in flight.
     */
    private void requestServerLoad() {
        // While a ping runs, the spinner and watchdog are left as they are; the PingFinishedEvent
        // handler turns off any spinner still showing.
        if (ConnectManager.getInstance().isPinging()) {
            ToastUtils.showShort(R.string.server_pinging);
            return;
        }

        // Dereferences refreshLayout, so onCreateView must already have run.
        refreshLayout.setRefreshing(true);
        loadAttempts = 0;
        // The zero-delay tick runs after this method returns and finds the spinner on, which
        // starts the 1000 ms chain.
        retryHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, 0);
        LoadDataService.startRefresh(Utils.getApp());
    }

    /**
     * Prompts the user to confirm disconnecting the active connection before a refresh. If they
     * confirm, a fresh load is requested.
     */
    private void confirmDisconnectThenRefresh() {
        // The swipe turns the spinner on by itself, so it is switched off while the dialog waits.
        // Cancelling leaves it off and does nothing else.
        refreshLayout.setRefreshing(false);
        SingleTitleDialog.showSingleTitle(getActivity(), R.string.disconnect_to_refresh_msg)
                .setListener(new BaseDialog.OnDialogActionListener() {
                    @Override
                    public void onConfirm() {
                        // The VPN service is stopped before the spinner is restored and the reload
                        // is requested.
                        stopVpnService();
                        // Turning the spinner on here keeps it showing even if requestServerLoad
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
        // While pinging, taps are refused, and notifyDataSetChanged rebinds every row from the
        // current list.
        if (ConnectManager.getInstance().isPinging()) {
            ToastUtils.showShort(R.string.server_pinging);
            adapter.notifyDataSetChanged();
            return;
        }

        // The premium check comes before any ping or selection; a non-premium user is sent to
        // IapActivity with an entry-source tag, and nothing is selected.
        if (!PremiumChecker.isPremium()) {
            IapActivity.start(getContext(), "billing_iap_page_enter_from_server");
        } else if (ConnectManager.getInstance().isPingCompleted()) {
            // After a completed ping, the lowest-ping server of the country is picked at once by
            // the static helper in com.free.allconnect.server, not by the imported ping
            // ServerSelector.
            connectServer(com.free.allconnect.server.ServerSelector.getLowestPingServer(country));
        } else {
            // Otherwise the country's servers are pinged first. onPingStart shows the progress
            // message, and onPingFinished hands the result to connectServer, which hides the
            // message and drops a null result.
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

        // Premium users get the tapped server stored as in connectServer, though this path calls
        // neither hideProgress nor the resumed check; others are sent to IapActivity.
        if (PremiumChecker.isPremium()) {
            ConnectManager.getInstance().setVipSyncEnabled(true);
            ConnectManager.getInstance().setCurrentVipServer(server);

            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
            }

            notifyServerSelected();
        } else {
            IapActivity.start(getContext(), "billing_iap_page_enter_from_server");
        }
    }

    @Override
    public void onRefresh() {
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
        // ping runs; otherwise the PingFinishedEvent handler clears the spinner. A live connection
        // leaves the list unchanged.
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
        // A running spinner means a load or ping is already under way, so the request is refused
        // with the pinging toast. refreshLayout is dereferenced, so the view must exist.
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_server_list, container, false);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // Starts with the spinner on when a ping is running, so the PingFinishedEvent handler can
        // clear it.
        refreshLayout.setRefreshing(ConnectManager.getInstance().isPinging());

        tipView = view.findViewById(R.id.rl_server_first_tip);
        // Closing the tip fades it out, hides it and stores the flag that hideSelectTipIfSeen
        // reads for later views; the flag is the same one the free list uses.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            tipView.setAnimation(AnimationUtils.loadAnimation(Utils.getApp(), R.anim.anim_fade_in));
            tipView.setVisibility(View.GONE);
            Preferences.getInstance().putBoolean("is_show_select_server_tip", true);
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is given the countries list, which refreshServerList rebuilds in place
        // before notifyDataSetChanged. This fragment passes true where the free list passes false.
        adapter = new ServerListAdapter(countries, true);
        adapter.setOnServerClickListener(this);
        recyclerView.setAdapter(adapter);

        ProgressBar progressBar = view.findViewById(R.id.progressBar);

        // Fills the list from VIP data already held by ConnectManager before the headers and the
        // tip state are set up.
        refreshServerList();
        addHeaderViews();
        hideSelectTipIfSeen();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping listener and any pending watchdog ticks keeps later callbacks away from a
        // detached host and stale views.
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
        // Subscribed only between onStart and onStop. Events posted while the fragment is stopped
        // are missed, and the list catches up at the next rebuild.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
