/*
 * Premium offer page. initView reads the origin from "key_from" and builds a billing client with
 * this activity as its purchase listener. The subscribe button launches the "premium_monthly"
 * flow, and its outcome arrives in onPurchasesUpdated. An OK result with at least one product sets
 * the VIP flag in ConnectManager and closes the page; any other result only shows a toast and
 * leaves the page open. Back, the close button and a completed purchase all go through close,
 * whose behaviour depends on the stored origin.
 */
package com.norvitix.freevpn.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.free.allconnect.ConnectManager;
import com.free.base.BaseActivity;
import com.free.base.helper.util.ToastUtils;
import com.norvitix.freevpn.R;
import com.norvitix.freevpn.main.MainActivity;

import java.util.List;

/**
 * Premium offer page, also reached through the action ".IabAction" with the extra "key_from".
 * A completed purchase makes the user VIP.
 */
public class IapActivity extends BaseActivity implements View.OnClickListener, PurchasesUpdatedListener {

    private BillingClient billingClient;
    /**
     * Holds the origin tag; it is null when the page is started without "key_from", and close
     * treats null as not coming from the guide.
     */
    private String from;

    public IapActivity() {
        super(R.layout.activity_iap);
    }

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, IapActivity.class);
        intent.putExtra("key_from", from);
        // A non-activity context has no task to join, so the intent needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        from = getIntent().getStringExtra("key_from");
        // onClick uses this client, so initView must run before any click can be handled.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        findViewById(R.id.btn_iap_subscribe).setOnClickListener(this);
        findViewById(R.id.btn_iap_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_iap_subscribe) {
            billingClient.launchBillingFlow(this, "premium_monthly");
        } else {
            close();
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<String> purchasedProducts) {
        // A purchase counts only when the code is OK and the product list is non-null and
        // non-empty. An OK code with an empty list still shows the not-done toast.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchasedProducts != null && !purchasedProducts.isEmpty()) {
            ConnectManager.getInstance().setVip(true);
            ToastUtils.showShort(R.string.iap_purchase_ok);
            close();
        } else {
            ToastUtils.showShort(R.string.iap_purchase_not_done);
        }
    }

    @Override
    public void onBackPressed() {
        // Back also goes through close, so leaving a page opened from the guide still reaches the
        // home screen.
        close();
    }

    /**
     * After the guide nothing lies below this page, so closing goes on to the home screen.
     */
    private void close() {
        // Only the guide origin starts MainActivity. From the home screen
        // ("billing_iap_page_enter_from_home"), the page just finishes and returns to the home
        // screen below it.
        if (TextUtils.equals(from, "billing_iap_page_enter_from_guide")) {
            MainActivity.start(this);
        }
        finish();
    }
}
