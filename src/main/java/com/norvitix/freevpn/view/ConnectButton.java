/*
 * Compound connect button that inflates view_connect_button into itself and shows one of several
 * connection states by toggling its child views. Each public setter writes the label text and
 * visibility, both progress bars, the icon's visibility and selection, and the container's
 * selection. So whichever setter ran last fully decides the look, and callers can switch states in
 * any order. The connected, default and disabled looks show the icon and hide the label, while
 * busy states hide the icon and show the label with one of two progress bars.
 */
package com.norvitix.freevpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.blinkt.openvpn.R;

public class ConnectButton extends FrameLayout {
    /**
     * Selected only by setConnected; every other setter clears it.
     */
    private FrameLayout connectBtn;
    private ImageView ivConnect;
    private ProgressBar progressBar;
    private ProgressBar progressBarReverse;
    private TextView tvConnect;

    public ConnectButton(Context context) {
        super(context);
        setupViews(context);
    }

    public ConnectButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupViews(context);
    }

    public ConnectButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setupViews(context);
    }

    /**
     * Shared by all three constructors. The layout is inflated with this view as its root, so the
     * lookups below find its children. The state setters dereference these fields without null
     * checks, so each id must exist in the layout.
     */
    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_connect_button, this);
        this.connectBtn = this.findViewById(R.id.btn_connect);
        this.tvConnect = this.findViewById(R.id.tv_connect);
        this.ivConnect = this.findViewById(R.id.iv_connect_icon);
        this.progressBar = this.findViewById(R.id.progress_bar);
        this.progressBarReverse = this.findViewById(R.id.progress_bar_reverse);
    }

    /**
     * The label text is set to connected but hidden; only the icon shows, and this is the one
     * state where the icon is selected.
     */
    public void setConnected() {
        this.connectBtn.setSelected(true);
        this.tvConnect.setText(R.string.vpn_state_connected);
        this.tvConnect.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        this.progressBarReverse.setVisibility(View.GONE);
        this.ivConnect.setVisibility(View.VISIBLE);
        this.ivConnect.setSelected(true);
    }

    /**
     * Shows the label and the forward progress bar and hides the icon; setLoading, setSelecting
     * and setTesting produce the same look with different label text.
     */
    public void setConnecting() {
        this.connectBtn.setSelected(false);
        this.tvConnect.setVisibility(View.VISIBLE);
        this.tvConnect.setText(R.string.vpn_state_connecting);
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBarReverse.setVisibility(View.GONE);
        this.ivConnect.setSelected(false);
        this.ivConnect.setVisibility(View.GONE);
    }

    public void setDefault() {
        this.connectBtn.setSelected(false);
        this.tvConnect.setText(R.string.vpn_state_default);
        this.tvConnect.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        this.progressBarReverse.setVisibility(View.GONE);
        this.ivConnect.setSelected(false);
        this.ivConnect.setVisibility(View.VISIBLE);
    }

    /**
     * Writes exactly the same values as setDefault, label text included.
     */
    public void setDisable() {
        this.connectBtn.setSelected(false);
        this.tvConnect.setText(R.string.vpn_state_default);
        this.tvConnect.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        this.progressBarReverse.setVisibility(View.GONE);
        this.ivConnect.setSelected(false);
        this.ivConnect.setVisibility(View.VISIBLE);
    }

    /**
     * The only state that shows progressBarReverse instead of progressBar.
     */
    public void setDisconnecting() {
        this.connectBtn.setSelected(false);
        this.tvConnect.setVisibility(View.VISIBLE);
        this.tvConnect.setText(R.string.vpn_state_disconnecting);
        this.progressBar.setVisibility(View.GONE);
        this.progressBarReverse.setVisibility(View.VISIBLE);
        this.ivConnect.setSelected(false);
        this.ivConnect.setVisibility(View.GONE);
    }

    /**
     * Same look as setConnecting except for the label text.
     */
    public void setLoading() {
        this.connectBtn.setSelected(false);
        this.tvConnect.setVisibility(View.VISIBLE);
        this.tvConnect.setText(R.string.vpn_state_loading);
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBarReverse.setVisibility(View.GONE);
        this.ivConnect.setSelected(false);
        this.ivConnect.setVisibility(View.GONE);
    }

    public void setSelecting() {
        this.connectBtn.setSelected(false);
        this.tvConnect.setVisibility(View.VISIBLE);
        this.tvConnect.setText(R.string.vpn_state_selecting);
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBarReverse.setVisibility(View.GONE);
        this.ivConnect.setSelected(false);
        this.ivConnect.setVisibility(View.GONE);
    }

    public void setTesting() {
        this.connectBtn.setSelected(false);
        this.tvConnect.setVisibility(View.VISIBLE);
        this.tvConnect.setText(R.string.vpn_state_testing);
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBarReverse.setVisibility(View.GONE);
        this.ivConnect.setSelected(false);
        this.ivConnect.setVisibility(View.GONE);
    }
}
