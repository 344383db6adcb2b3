/*
 * Dialog that fills a LinearLayout with one TextView row per installed P2P package from P2PHelper,
 * each labelled with that app's name; tapping a row starts ACTION_DELETE for its package. The
 * constructor wires the OK button to dismiss and fills the list once, and refreshData can run
 * again to rebuild the rows, e.g. after the user returns from an uninstall prompt.
 */
package com.free.base.p2p;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.free.base.R;
import com.free.base.dialog.BaseDialog;

/**
 * Lists the installed P2P apps that block connecting; tapping one opens the system uninstall
 * prompt. refreshData rebuilds the list and closes the dialog once none is left.
 */
public class P2PUninstallDialog extends BaseDialog {

    private final LinearLayout appList;

    public P2PUninstallDialog(Activity activity) {
        super(activity, R.style.dialog_untran);
        setCancelable(true);
        setContentView(R.layout.dialog_p2p_uninstall);
        appList = findViewById(R.id.ll_p2p_apps);
        findViewById(R.id.action_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        refreshData();
    }

    public static P2PUninstallDialog show(Activity activity) {
        P2PUninstallDialog dialog = new P2PUninstallDialog(activity);
        dialog.show();
        return dialog;
    }

    public void refreshData() {
        // Rows are rebuilt from scratch each time, so a refresh never duplicates entries.
        appList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final String pkg : P2PHelper.getInstalledP2PApps()) {
            // attachToRoot false gives the row appList's layout params, and the row is added
            // explicitly below.
            TextView row = (TextView) inflater.inflate(R.layout.item_p2p_app, appList, false);
            row.setText(AppUtils.getAppName(pkg));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // activity comes from BaseDialog; the package: URI names the app the system
                    // offers to remove.
                    activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg)));
                }
            });
            appList.addView(row);
        }
        if (appList.getChildCount() == 0) {
            dismiss();
        }
    }
}
