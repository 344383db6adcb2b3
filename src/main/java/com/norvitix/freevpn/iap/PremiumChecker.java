package com.norvitix.freevpn.iap;

import com.free.allconnect.ConnectManager;

/**
 * Premium state of the user, as stored by ConnectManager when a purchase completes.
 */
public class PremiumChecker {

    /**
     * Reads the VIP flag that IapActivity sets after a completed purchase.
     */
    public static boolean isPremium() {
        return ConnectManager.getInstance().isVipUser();
    }
}
