/*
 * Describes one connection mode by its mode string, with optional title, enable and current
 * fields, and resolves that string to a display string resource. Equality and hashing use only the
 * mode string.
 */
package com.norvitix.freevpn.bean;

import android.text.TextUtils;

import de.blinkt.openvpn.R;

public class ModeBean {

    private String mode;
    private String modeTitle;
    private boolean enable;
    private boolean current;

    public ModeBean() {
    }

    public ModeBean(String mode) {
        this.mode = mode;
    }

    /**
     * Matching is exact and case-sensitive, so null or any other string, for example "udp" or
     * "AUTO", yields connect_mode_auto.
     */
    private int getModeNameResIdByType(String connectMode) {
        if (TextUtils.equals(connectMode, "OPEN")) {
            return R.string.connect_mode_open;
        } else if (TextUtils.equals(connectMode, "UDP")) {
            return R.string.connect_mode_open_udp;
        } else if (TextUtils.equals(connectMode, "TCP")) {
            return R.string.connect_mode_open_tcp;
        } else if (TextUtils.equals(connectMode, "IKEv2")) {
            return R.string.connect_mode_ike_v2;
        }
        return R.string.connect_mode_auto;
    }

    /**
     * Two beans with mode "TCP" are equal even if their title, enable or current values differ.
     */
    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ModeBean)) {
            return false;
        }

        ModeBean modeBean = (ModeBean) o;

        return mode != null ? mode.equals(modeBean.mode) : modeBean.mode == null;
    }

    public String getMode() {
        return mode;
    }

    public String getModeTitle() {
        return modeTitle;
    }

    /**
     * The resource is derived from mode on every call; the modeTitle field is not consulted.
     */
    public int getModeTitleResId() {
        return getModeNameResIdByType(mode);
    }

    /**
     * A null mode hashes to 0, which stays consistent with equals treating two null modes as
     * equal.
     */
    @Override public int hashCode() {
        return mode != null ? mode.hashCode() : 0;
    }

    public boolean isCurrent() {
        return current;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setModeTitle(String modeTitle) {
        this.modeTitle = modeTitle;
    }
}
