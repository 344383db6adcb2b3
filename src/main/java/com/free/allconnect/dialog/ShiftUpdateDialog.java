/*
 * A dialog offering another app described by a ContentAdsBean. The free button launches that app
 * if it is installed, or opens its store page if not, then dismisses the dialog. The subscription
 * button opens an in-app-billing screen through an implicit intent action. The installed state is
 * checked again in onCreate and can later be changed through updateViews.
 */
package com.free.allconnect.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import logging.Log2;

import com.free.ads.bean.ContentAdsBean;
import com.free.allconnect.R;
import com.free.base.dialog.BaseDialog;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.ToastUtils;
import com.free.base.helper.util.Utils;
import com.free.base.misc.AppPathBuilder;
import com.free.base.rate.MarketLauncher;

public class ShiftUpdateDialog extends BaseDialog implements View.OnClickListener {
    private ContentAdsBean adsBean;
    private boolean appInstalled;
    private TextView getFreeButton;

    /**
     * The appInstalled passed in is replaced by a fresh check in onCreate.
     */
    public ShiftUpdateDialog(Activity context, ContentAdsBean adsBean, boolean appInstalled) {
        super(context, R.style.dialog_untran);
        this.adsBean = adsBean;
        this.appInstalled = appInstalled;
    }

    /**
     * Any failure to start the activity, for example when no activity handles the action, is
     * caught and shown as a failure toast.
     */
    private void openIabAction() {
        try {
            Intent intent = new Intent();
            intent.setAction(AppPathBuilder.prefixWithBasePath(".IabAction"));
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(com.free.base.R.string.operation_failed);
        }
    }

    /**
     * getFreeButton is assigned only in onCreate, so this must be called after the dialog has been
     * created.
     */
    public void updateViews(boolean appInstalled) {
        Log2.debug("updateViews appInstalled = " + appInstalled);
        this.appInstalled = appInstalled;
        getFreeButton.setText(appInstalled ? R.string.guide_enter_btn : R.string.shift_btn_free);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnGetFree) {
            if (appInstalled) {
                AppUtils.launchApp(adsBean.getPackageName());
            } else {
                MarketLauncher.launchMarket(Utils.getApp(), adsBean.getPackageName());
            }
            // Only the free button dismisses the dialog; the subscription button leaves it open.
            dismiss();
        } else if (id == R.id.btnGetSubs) {
            openIabAction();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shift_update_layout);
        getFreeButton = findViewById(R.id.btnGetFree);
        getFreeButton.setOnClickListener(this);
        findViewById(R.id.btnGetSubs).setOnClickListener(this);
        appInstalled = AppUtils.isAppInstalled(adsBean.getPackageName());
        // The label changes only when the app is installed; otherwise the layout's own text stays.
        if (appInstalled) {
            getFreeButton.setText(R.string.guide_enter_btn);
        }
    }
}
