/*
 * A dialog showing a title and subtitle with OK and optional cancel buttons. Cancel, or a tap on
 * the root view, cancels the dialog and then calls onCancel. OK dismisses it and then calls
 * onConfirm.
 */
package com.free.base.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.free.base.R;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {


    public ConfirmDialog(Activity activity, int titleId, int subTitleId,
                         boolean showCancelBtn) {
        // The resource ids are resolved to strings through the activity, then handled like the
        // String constructor.
        this(activity, activity.getString(titleId), activity.getString(subTitleId), showCancelBtn);
    }

    public ConfirmDialog(Activity activity, String title, String subTitle, boolean showCancelBtn) {
        super(activity, R.style.dialog_untran);
        setCancelable(true);
        // The content view is set in the constructor so the findViewById calls below find the
        // views before show.
        setContentView(R.layout.base_dialog_layout);

        TextView tvDialogTitle = findViewById(R.id.tv_dialog_title);
        TextView tvSubTitle = findViewById(R.id.tv_dialog_sub_title);
        try {
            tvDialogTitle.setText(title);
            tvSubTitle.setText(subTitle);

            // The cancel button keeps its click handler even when hidden. A GONE view receives no
            // clicks, so hiding it is enough.
            View cancelView = findViewById(R.id.action_cancel_btn);
            cancelView.setOnClickListener(this);
            if (!showCancelBtn) {
                cancelView.setVisibility(View.GONE);
            }
            findViewById(R.id.action_ok_btn).setOnClickListener(this);
            findViewById(R.id.dialog_root_view).setOnClickListener(this);
        } catch (Exception e) {
            // If a view is absent from the layout, the NullPointerException lands here, and the
            // dialog is dismissed so it is not left half-built.
            e.printStackTrace();
            dismiss();
        }
    }

    /**
     * Shows the dialog immediately. The listener can still be attached to the returned dialog,
     * because it is read only when a click happens.
     */
    public static ConfirmDialog showConfirm(Activity activity, int titleId, int subTitleId,
                                            boolean showCancelBtn) {
        ConfirmDialog dialog = new ConfirmDialog(activity, titleId, subTitleId, showCancelBtn);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the root view counts as cancel, so tapping the area around the content closes
        // the dialog like the cancel button.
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
