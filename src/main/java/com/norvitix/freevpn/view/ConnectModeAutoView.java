/*
 * Shows the selectable connect modes as a single-row grid: an AUTO entry followed by the modes
 * ConnectManager lists for the country AppConfig reports. A click saves the chosen mode through
 * ConnectManager, refreshes the highlighted entry and tells the listener; while CONNECTED it asks
 * the listener for a disconnect dialog instead. setConnectStatus gates clicks through modeEnable.
 * updateViews rebuilds modeBeanList, the list handed to ModeAdapter, whenever the reported country
 * changes.
 */
package com.norvitix.freevpn.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.allconnect.ConnectManager;
import com.free.allconnect.service.AllStateService;
import com.free.base.AppConfig;
import com.norvitix.freevpn.adapter.ModeAdapter;
import com.norvitix.freevpn.bean.ModeBean;

import de.blinkt.openvpn.R;

import java.util.ArrayList;
import java.util.List;

public class ConnectModeAutoView extends FrameLayout {
    private AllStateService.ConnectState connectState;
    private Context mContext;
    private String currentMode;
    private String userCurrentCountry;
    private ModeAdapter modeAdapter;
    private OnSwitchListener mListener;
    private RecyclerView recyclerView;
    /**
     * Holds AUTO first and then the country modes; it is cleared and refilled in place and never
     * replaced, since it is the list given to the adapter.
     */
    private List<ModeBean> modeBeanList = new ArrayList<>();
    /**
     * Starts true, so clicks switch modes until a status arrives that disables them.
     */
    private boolean modeEnable = true;

    public interface OnSwitchListener {
        void onShowDisconnectDialog();

        void onSwitchMode(String mode);
    }

    public ConnectModeAutoView(Context context) {
        super(context);
        setupViews(context);
    }

    public ConnectModeAutoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupViews(context);
    }

    public ConnectModeAutoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setupViews(context);
    }

    /**
     * Saves first, because updateViews reads the mode back from ConnectManager to pick the
     * highlighted entry.
     */
    private void setCurrentMode(ModeBean modeBean) {
        ConnectManager.getInstance().saveConnectMode(modeBean.getMode());
        updateViews();
    }

    private void setupViews(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_connect_mode_auto, this);
        this.userCurrentCountry = AppConfig.getCountry();
        // When this returns null the list stays empty; otherwise AUTO is prepended to the returned
        // modes.
        List<String> autoModeList = ConnectManager.getInstance().getAutoModeList(this.userCurrentCountry);
        if (autoModeList != null) {
            this.modeBeanList.clear();
            ModeBean modeBean = new ModeBean();
            modeBean.setMode("AUTO");
            this.modeBeanList.add(modeBean);
            for (String mode : autoModeList) {
                ModeBean countryMode = new ModeBean();
                countryMode.setMode(mode);
                this.modeBeanList.add(countryMode);
            }
        }
        this.recyclerView = this.findViewById(R.id.recycler_view);
        // Span count equals the entry count, so all modes share one row; AUTO plus two country
        // modes gives three columns.
        this.recyclerView.setLayoutManager(new GridLayoutManager(context, this.modeBeanList.size()));
        this.modeAdapter = new ModeAdapter(this.modeBeanList);
        this.modeAdapter.setItemsEnabled(this.modeEnable);
        this.modeAdapter.bindToRecyclerView(this.recyclerView);
        this.modeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no listener set, a click while CONNECTED is not intercepted and falls
                // through to the normal switch below.
                if (ConnectModeAutoView.this.connectState == AllStateService.ConnectState.CONNECTED
                        && ConnectModeAutoView.this.mListener != null) {
                    ConnectModeAutoView.this.mListener.onShowDisconnectDialog();
                    return;
                }
                ModeBean modeBean = (ModeBean) adapter.getData().get(position);
                // Clicks are ignored while modeEnable is false.
                if (modeBean != null && ConnectModeAutoView.this.modeEnable) {
                    ConnectModeAutoView.this.setCurrentMode(modeBean);
                    if (ConnectModeAutoView.this.mListener != null) {
                        ConnectModeAutoView.this.mListener.onSwitchMode(modeBean.getMode());
                    }
                }
            }
        });
        updateViews();
    }

    public void setConnectStatus(AllStateService.ConnectState connectState) {
        this.connectState = connectState;
        // Items are enabled only for CONNECTED and DISABLED; any other state, null included,
        // disables them.
        setEnable(connectState == AllStateService.ConnectState.CONNECTED || connectState == AllStateService.ConnectState.DISABLED);
    }

    public void setEnable(boolean enable) {
        this.modeEnable = enable;
        // The flag is stored even without an adapter, so clicks stay gated.
        if (this.modeAdapter != null) {
            this.modeAdapter.setItemsEnabled(this.modeEnable);
        }
    }

    public void setListener(OnSwitchListener onSwitchListener) {
        this.mListener = onSwitchListener;
    }

    public void updateViews() {
        // Rebuilds only when the country differs from the one used last time. If no mode list
        // comes back, the old entries stay but the new country is still recorded, so later calls
        // skip the rebuild.
        if (!TextUtils.equals(this.userCurrentCountry, AppConfig.getCountry())) {
            this.userCurrentCountry = AppConfig.getCountry();
            List<String> autoModeList = ConnectManager.getInstance().getAutoModeList(this.userCurrentCountry);
            if (autoModeList != null) {
                this.modeBeanList.clear();
                ModeBean modeBean = new ModeBean();
                modeBean.setMode("AUTO");
                this.modeBeanList.add(modeBean);
                for (String mode : autoModeList) {
                    ModeBean countryMode = new ModeBean();
                    countryMode.setMode(mode);
                    this.modeBeanList.add(countryMode);
                }
            }
            this.recyclerView.setLayoutManager(new GridLayoutManager(this.mContext, this.modeBeanList.size()));
        }
        // Runs on every call, so the highlighted entry follows the mode ConnectManager has stored.
        this.currentMode = ConnectManager.getInstance().getConnectMode();
        if (this.modeAdapter != null) {
            this.modeAdapter.setSelectedMode(this.currentMode);
        }
    }
}
