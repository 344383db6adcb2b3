/*
 * A dialog with only a title and both OK and cancel buttons. Cancel, or a tap on the root view,
 * cancels the dialog and calls onCancel. OK dismisses it and calls onConfirm.
 */
package com.free.base.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.free.base.R;

public class SingleTitleDialog extends BaseDialog implements View.OnClickListener {

    public SingleTitleDialog(Activity activity, int titleId) {
        this(activity, activity.getString(titleId));
    }

    public SingleTitleDialog(Activity activity, String title) {
        super(activity, R.style.dialog_untran);

        setCancelable(true);
        // The content view is set before the lookups below so they find their views.
        setContentView(R.layout.base_single_title_dialog_layout);

        TextView tvDialogTitle = findViewById(R.id.tv_dialog_title);
        try {
            tvDialogTitle.setText(title);

            // If any of these views is missing from the layout, the exception goes to the catch
            // below and the dialog is dismissed.
            findViewById(R.id.action_cancel_btn).setOnClickListener(this);
            findViewById(R.id.action_ok_btn).setOnClickListener(this);
            findViewById(R.id.dialog_root_view).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    /**
     * The dialog is shown before it is returned. A listener set afterwards still receives later
     * clicks.
     */
    public static SingleTitleDialog showSingleTitle(Activity activity, int titleId) {
        SingleTitleDialog dialog = new SingleTitleDialog(activity,titleId);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A root-view tap is treated the same as the cancel button.
        if (id == R.id.action_cancel_btn || id == R.id.dialog_root_view) {
            cancel();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.action_ok_btn) {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }
}
