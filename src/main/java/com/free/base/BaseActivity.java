/*
 * Abstract activity that subclasses build by passing a layout resource to the constructor.
 * onCreate applies the status-bar options, sets that layout and then calls the subclass's
 * initView. It tracks whether the page is resumed and reports each resume. It keeps at most one
 * progress dialog, which is closed on stop. It can also show a force-upgrade dialog whose confirm
 * button opens the app market; that dialog is dismissed on destroy.
 */
package com.free.base;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.constant.TimeConstants;
import com.free.base.analytics.AdsEventReporter;
import com.free.base.dialog.BaseDialog;
import com.free.base.dialog.ForceUpgradeDialog;
import com.free.base.dialog.SafeProgressDialog;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.BarUtils;
import com.free.base.helper.util.TimeUtils;
import com.free.base.helper.util.ToastUtils;
import com.free.base.rate.MarketLauncher;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * -1 means the activity has not stopped since its last start; onStop records the time and
     * onStart resets it.
     */
    protected long stopTime = -1;
    /**
     * 页面是否resume
     */
    protected boolean resumed;
    /**
     * 是否在顶部留出状态栏高度
     */
    private boolean statusBarPadding;
    /**
     * 进度条
     */
    private SafeProgressDialog loadingDialog;
    /**
     * 透明状态栏。
     */
    private boolean transparentStatusBar = false;
    /**
     * 用于把页面正常启动
     */
    protected Intent viewIntent = new Intent(Intent.ACTION_VIEW);
    private ForceUpgradeDialog noticeDialog;
    private int layoutRes;

    /**
     * The layout id is kept until onCreate, where it is passed to setContentView.
     */
    public BaseActivity(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    protected void showProgress(String msg) {
        // A dialog that is still showing is dismissed first, so hideProgress reaches the only one.
        hideProgress();
        loadingDialog = new SafeProgressDialog(this, R.style.DarkDialog);
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * The flag is read only in onCreate, so it must be set before super.onCreate runs to have any
     * effect.
     */
    public void setTransparentStatusBar(boolean val) {
        transparentStatusBar = val;
    }

    protected void showToast(int id) {
        ToastUtils.showShort(id);
    }

    protected void showProgressById(int id) {
        showProgress(getString(id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (transparentStatusBar) {
            BarUtils.setStatusBarColor(this, Color.argb(0, 0, 0, 0));//透明状态栏
        }

        if (statusBarPadding) {
            // 在顶部留出状态栏高度距离
            getWindow().getDecorView().setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        }

        // Limits the shared view intent to this app's own package, so activities started with it
        // resolve only inside the app.
        viewIntent.setPackage(AppUtils.getAppPackageName());
        setContentView(layoutRes);
        // Called after setContentView, so initView can look up views from the layout.
        initView();
    }

    protected abstract void initView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsEventReporter.logShow(getClass().getSimpleName());
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (stopTime != -1) {
            TimeUtils.getTimeSpanByNow(stopTime, TimeConstants.SEC);
        }
        stopTime = -1;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopTime = System.currentTimeMillis();
        // Closes any progress dialog when the activity leaves the screen, so it does not stay
        // attached to a window that is no longer visible.
        hideProgress();
    }

    protected void hideProgress() {
        if (isProgressShowing()) {
            loadingDialog.dismiss();
            // Clearing the reference makes isProgressShowing return false until showProgress
            // creates a new dialog.
            loadingDialog = null;
        }
    }

    protected boolean isProgressShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public boolean isTransparentStatusBar() {
        return transparentStatusBar;
    }

    protected void openPrivacyPolicy() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("https://www.sample-app.example/legal/privacy.html");
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showErrorToast(R.string.operation_failed);
        }
    }

    protected void showLoading() {
        showProgressById(R.string.loading);
    }

    protected void showNoticeDialog() {
        // Returns early if the dialog is already showing, so repeated calls never stack dialogs.
        if (noticeDialog != null && noticeDialog.isShowing()) return;
        noticeDialog = ForceUpgradeDialog.showForceUpgrade(this);
        noticeDialog.setListener(new BaseDialog.OnDialogActionListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                MarketLauncher.launch(BaseActivity.this);
            }
        });
    }
}
