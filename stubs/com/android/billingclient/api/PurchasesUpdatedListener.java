// Stand-in for Play Billing's purchase listener: a response code and the purchased product ids
// (null when nothing was bought).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<String> purchasedProducts);
}
