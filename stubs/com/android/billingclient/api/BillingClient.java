// Stand-in for Play Billing (com.android.billingclient), which is not served here: no store;
// every purchase flow answers unpaid (USER_CANCELED) on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Answers USER_CANCELED with no purchases.
     */
    public int launchBillingFlow(Activity activity, String productId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPurchasesUpdated(BillingResponseCode.USER_CANCELED, null);
            }
        });
        return BillingResponseCode.OK;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A missing listener is accepted in this stub; the real Play Billing build() throws when
         * no listener is set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
