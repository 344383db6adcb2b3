/*
 * Builds a cancelable list of connect modes. "AUTO" comes first, then each mode from
 * ConnectManager's current country list with repeats dropped. Each mode gets one inflated row, and
 * the current mode's title is shown selected. Tapping a title dismisses the dialog and then
 * reports that mode. The dismiss listener reports onDismissed for every dismissal, so a selection
 * produces both callbacks. With no listener set, a tap only closes the list.
 */
package com.norvitix.freevpn.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.allconnect.ConnectManager;
import com.free.base.dialog.BaseDialog;
import com.norvitix.freevpn.bean.ModeBean;

import de.blinkt.openvpn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists "AUTO" plus the modes of the user's country; a tap reports the chosen mode and closes the
 * list.
 */
public class ConnectModeListDialog extends BaseDialog {

    /**
     * Stays null until setOnActionListener is called; while it is null, both callbacks are
     * skipped.
     */
    private ActionListener actionListener;

    public ConnectModeListDialog(Activity activity) {
        super(activity, R.style.dialog_untran);
        setCancelable(true);
        setContentView(R.layout.dialog_connect_mode_list);

        List<String> modes = new ArrayList<>();
        // "AUTO" is always the first row. The contains check drops repeats: country modes [UDP,
        // AUTO, UDP] give the rows AUTO, UDP.
        modes.add("AUTO");
        for (String mode : ConnectManager.getInstance().getCurrentCountryModes()) {
            if (!modes.contains(mode)) {
                modes.add(mode);
            }
        }
        // TextUtils.equals is null-tolerant, so a null current mode simply leaves every row
        // unselected.
        String currentMode = ConnectManager.getInstance().getConnectMode();
        LinearLayout modeList = findViewById(R.id.ll_mode_list);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (final String mode : modes) {
            // The row is inflated against the list for its layout params but not attached (false),
            // because addView attaches it below.
            View row = inflater.inflate(R.layout.layout_item_mode, modeList, false);
            TextView title = row.findViewById(R.id.tvTitle);
            title.setText(new ModeBean(mode).getModeTitleResId());
            title.setSelected(TextUtils.equals(mode, currentMode));
            // The divider is hidden in every row.
            row.findViewById(R.id.divider).setVisibility(View.GONE);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so the caller acts on the
                    // chosen mode with the list already closed.
                    dismiss();
                    if (actionListener != null) {
                        actionListener.onConnectModeSelected(mode);
                    }
                }
            });
            modeList.addView(row);
        }
        // Runs for every kind of dismissal: back, a touch outside (the dialog is cancelable) or a
        // tap on a mode.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (actionListener != null) {
                    actionListener.onDismissed();
                }
            }
        });
    }

    /**
     * Returns a dialog that is already showing, so a listener set on the result afterwards still
     * gets later taps and dismissals.
     */
    public static ConnectModeListDialog showDialog(Activity activity) {
        ConnectModeListDialog dialog = new ConnectModeListDialog(activity);
        dialog.show();
        return dialog;
    }

    public void setOnActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener {
        void onConnectModeSelected(String connectMode);

        void onDismissed();
    }
}
