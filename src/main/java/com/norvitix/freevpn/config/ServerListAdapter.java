/*
 * Renders a two-level server list: expandable country rows, with city rows for individual servers
 * under them. On each bind, convert reads the server in use from ConnectManager (the VIP one when
 * the adapter was built for secondary servers). It fills the row's name, load and ping with colour
 * coding, and checks the radio button of the row that matches that server. Tapping a country row
 * expands or collapses it, while tapping a row's radio button is forwarded to the registered
 * OnServerClickListener.
 */
package com.norvitix.freevpn.config;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.free.allconnect.ConnectManager;
import com.free.allconnect.bean.CountryBean;
import com.free.allconnect.bean.ServerBean;
import com.free.base.helper.util.Utils;
import com.free.base.misc.DrawableTinter;

import de.blinkt.openvpn.R;

import java.util.List;

public class ServerListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Fixed at construction; when true, convert uses getCurrentVipServer instead of
     * getCurrentServer to decide which row is checked.
     */
    private boolean useSecondaryServer;

    private OnServerClickListener listener;

    public ServerListAdapter(List<MultiItemEntity> servers, boolean useSecondaryServer) {
        super(servers);
        this.useSecondaryServer = useSecondaryServer;
        // Country entities inflate the tab-style layout and servers inflate the free-server
        // layout; convert switches on these same two types.
        addItemType(ServerBean.TYPE_COUNTRY, R.layout.item_country_server_tab);
        addItemType(ServerBean.TYPE_CITY, R.layout.item_free_server);
    }

    /**
     * Load up to 30 is low, up to 60 is mid and above 60 is high, so 45 gives server_usage_mid and
     * 61 gives server_usage_hight.
     */
    private int getUsageColor(int usage) {
        if (usage <= 30) {
            return Utils.getApplication().getResources().getColor(R.color.server_usage_low);
        } else if (usage <= 60) {
            return Utils.getApplication().getResources().getColor(R.color.server_usage_mid);
        } else {
            return Utils.getApplication().getResources().getColor(R.color.server_usage_hight);
        }
    }

    /**
     * Ping uses the same three colours with limits of 200 and 400: 150 is low, 400 is still mid
     * and 401 is high.
     */
    private int getPingColor(long pingTime) {
        if (pingTime <= 200) {
            return Utils.getApplication().getResources().getColor(R.color.server_usage_low);
        } else return pingTime <= 400 ? Utils.getApplication()
                .getResources()
                .getColor(R.color.server_usage_mid) : Utils.getApplication()
                .getResources()
                .getColor(R.color.server_usage_hight);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The in-use server is read on every bind, so a row shows a changed current server only
        // after it is rebound.
        ServerBean usingServer = ConnectManager.getInstance().getCurrentServer();
        if (useSecondaryServer) {
            usingServer = ConnectManager.getInstance().getCurrentVipServer();
        }
        switch (helper.getItemViewType()) {
            case ServerBean.TYPE_COUNTRY:
                CountryBean countryBean = (CountryBean) item;
                // The title shows the country name and the count of its sub-items; a country with
                // 3 servers passes 3 to country_item_title.
                helper.setText(R.id.tvServerLocation, Utils.getApplication().getString(R.string.country_item_title, countryBean.getCountryName(), countryBean.getSubItems().size()));
                helper.setText(R.id.tvServerUsage, Utils.getApplication().getString(R.string.server_usage_format, countryBean.getLoad()));
                helper.setTextColor(R.id.tvServerUsage, getUsageColor(countryBean.getLoad()));
                long pingTime = countryBean.getPingTime();
                helper.setText(R.id.tvServerIndicator, Utils.getApplication().getString(R.string.server_ping_time_format, pingTime));
                helper.setTextColor(R.id.tvServerIndicator, getPingColor(pingTime));
                countryBean.inflateCountryFlag(helper.getView(R.id.ivServerFlag));
                TextView textView = helper.getView(R.id.tvServerLocation);
                Drawable drawable = countryBean.isExpanded() ? ContextCompat.getDrawable(Utils.getApplication(),
                        R.drawable.ic_expand_less_white) : ContextCompat.getDrawable(Utils.getApplication(),
                        R.drawable.ic_expand_more_white);
                // setCompoundDrawables draws with the drawable's own bounds, so they are first set
                // to its minimum size; without bounds the arrow would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, null,
                        DrawableTinter.tint(drawable,
                                ColorStateList.valueOf(ContextCompat.getColor(Utils.getApplication(),
                                        R.color.colorTextPrimary))), null);
                // A country counts as selected when its name equals the in-use server's country
                // name, and with no server in use every radio is unchecked.
                if (usingServer != null && TextUtils.equals(usingServer.getCountryName(),
                        countryBean.getCountryName())) {
                    helper.setChecked(R.id.radioServerSelected, true);
                } else {
                    helper.setChecked(R.id.radioServerSelected, false);
                }
                // tapping the row toggles the country's server list
                helper.itemView.setOnClickListener(v -> {
                    try {
                        // getAdapterPosition is negative when the holder is not bound to a
                        // position, so the tap is ignored then; other errors from expand or
                        // collapse are printed.
                        int position = helper.getAdapterPosition();
                        if (position >= 0 && countryBean.isExpanded()) {
                            collapse(position);
                        } else if (position >= 0) {
                            expand(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                // On a country row, the radio button reports the whole country to the listener
                // instead of toggling expansion.
                helper.getView(R.id.radioServerSelected).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onCountryClicked(countryBean);
                    }
                });
                break;
            case ServerBean.TYPE_CITY:
                ServerBean serverBean = (ServerBean) item;
                helper.setText(R.id.tvServerLocation, serverBean.getAliaName());
                helper.setText(R.id.tvServerUsage, Utils.getApplication().getString(R.string.server_usage_format, serverBean.getLoad()));
                helper.setTextColor(R.id.tvServerUsage, getUsageColor(serverBean.getLoad()));
                helper.setText(R.id.tvServerIndicator, Utils.getApplication().getString(R.string.server_ping_time_format, serverBean.getPingTime()));
                helper.setTextColor(R.id.tvServerIndicator, getPingColor(serverBean.getPingTime()));
                serverBean.inflateCountryFlag(helper.getView(R.id.ivServerFlag));

                // City rows match on host, so every entry sharing the in-use host is checked.
                if (usingServer != null && TextUtils.equals(usingServer.getHost(), serverBean.getHost())) {
                    helper.setChecked(R.id.radioServerSelected, true);
                } else {
                    helper.setChecked(R.id.radioServerSelected, false);
                }
                // Clicks do nothing while no listener is set.
                helper.getView(R.id.radioServerSelected).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onServerClicked(serverBean);
                    }
                });
                break;
        }
    }

    public void setOnServerClickListener(OnServerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives taps on a row's radio button, which target either a whole country or a single
     * server.
     */
    public interface OnServerClickListener {
        void onCountryClicked(CountryBean countryBean);

        void onServerClicked(ServerBean server);
    }
}
