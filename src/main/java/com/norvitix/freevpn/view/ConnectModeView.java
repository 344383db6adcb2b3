/*
 * Shows three fixed connect modes, AUTO, IKEv2 and OPEN, as the TextView children of the
 * connect_options layout, pairing the i-th TextView with proxyModeArray[i]. A click saves that
 * mode through ConnectManager and notifies the listener only in the DISABLED state. In CONNECTED
 * it asks for a disconnect dialog, and otherwise nothing is saved. After clicks and status
 * changes, updateViews re-reads the stored mode to mark the matching label selected.
 */
package com.norvitix.freevpn.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import logging.Log2;

import com.free.allconnect.ConnectManager;
import com.free.allconnect.service.AllStateService;

import de.blinkt.openvpn.R;

import java.util.ArrayList;
import java.util.List;

public class ConnectModeView extends FrameLayout implements View.OnClickListener {
    private AllStateService.ConnectState connectState;
    private ViewGroup connectOptionsLayout;
    private String currentConnectMode;
    private OnSwitchListener mListener;
    private String[] proxyModeArray;
    private List<TextView> tvModeList;

    public interface OnSwitchListener {
        void onShowDisconnectDialog();

        void onSwitchMode(String mode);
    }

    public ConnectModeView(Context context) {
        super(context);
        // The array and list must exist before setupViews, which fills the list and calls
        // updateViews.
        this.proxyModeArray = new String[]{"AUTO", "IKEv2", "OPEN"};
        this.tvModeList = new ArrayList<>();
        setupViews(context);
    }

    public ConnectModeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.proxyModeArray = new String[]{"AUTO", "IKEv2", "OPEN"};
        this.tvModeList = new ArrayList<>();
        setupViews(context);
    }

    public ConnectModeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.proxyModeArray = new String[]{"AUTO", "IKEv2", "OPEN"};
        this.tvModeList = new ArrayList<>();
        setupViews(context);
    }

    /**
     * UDP and TCP get labels even though proxyModeArray never holds them; any other value, null
     * included, falls back to the auto label.
     */
    private int getModeNameResIdByType(String mode) {
        if (TextUtils.equals(mode, "OPEN")) {
            return R.string.connect_mode_open;
        }
        if (TextUtils.equals(mode, "UDP")) {
            return R.string.connect_mode_open_udp;
        }
        if (TextUtils.equals(mode, "TCP")) {
            return R.string.connect_mode_open_tcp;
        }
        if (TextUtils.equals(mode, "IKEv2")) {
            return R.string.connect_mode_ike_v2;
        }
        return R.string.connect_mode_auto;
    }

    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_connect_mode, this);
        this.connectOptionsLayout = this.findViewById(R.id.connect_options);
        // Only TextView children are kept, so positions here count TextViews alone and must line
        // up with proxyModeArray.
        this.tvModeList.addAll(getTextViewList());
        for (TextView textView : this.tvModeList) {
            textView.setOnClickListener(this);
        }
        updateViews();
    }

    public List<TextView> getTextViewList() {
        ArrayList<TextView> textViews = new ArrayList<>();
        try {
            int childCount = this.connectOptionsLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = this.connectOptionsLayout.getChildAt(i);
                if (child instanceof TextView) {
                    // Clears any selection from the layout; updateViews sets the real one.
                    child.setSelected(false);
                    textViews.add((TextView) child);
                }
            }
        } catch (Exception e) {
            // On failure the views collected so far are still returned.
            e.printStackTrace();
        }
        return textViews;
    }

    @Override
    public void onClick(View view) {
        try {
            // A view not in the list gives -1, which makes the array lookup throw; the catch
            // swallows it and the views are still refreshed below.
            int index = this.tvModeList.lastIndexOf(view);
            Log2.debug("click index = " + index);
            if (this.mListener != null) {
                // With no listener set, the click changes nothing but still refreshes.
                if (this.connectState == AllStateService.ConnectState.CONNECTED) {
                    this.mListener.onShowDisconnectDialog();
                } else if (this.connectState == AllStateService.ConnectState.DISABLED) {
                    String mode = this.proxyModeArray[index];
                    ConnectManager.getInstance().saveConnectMode(mode);
                    this.mListener.onSwitchMode(mode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateViews();
    }

    public void setConnectStatus(AllStateService.ConnectState connectState) {
        this.connectState = connectState;
        // Options are enabled only for CONNECTED and DISABLED, the two states onClick acts on.
        setEnable(connectState == AllStateService.ConnectState.CONNECTED || connectState == AllStateService.ConnectState.DISABLED);
        updateViews();
    }

    public void setEnable(boolean enable) {
        for (TextView textView : this.tvModeList) {
            textView.setEnabled(enable);
        }
    }

    public void setListener(OnSwitchListener onSwitchListener) {
        this.mListener = onSwitchListener;
    }

    public void updateViews() {
        this.currentConnectMode = ConnectManager.getInstance().getConnectMode();
        // The layout must hold at most three TextView children, or proxyModeArray[i] throws here,
        // outside any catch.
        for (int i = 0; i < this.tvModeList.size(); i++) {
            TextView textView = this.tvModeList.get(i);
            String mode = this.proxyModeArray[i];
            if (TextUtils.equals(mode, this.currentConnectMode)) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
            textView.setText(getModeNameResIdByType(mode));
        }
    }
}
