/*
 * Shows a non-cancelable confirmation dialog with a title, OK and Cancel buttons, and an embedded
 * native ad view. Either button first dismisses the dialog, then calls onConfirm or onCancel on
 * the inherited listener when one is set.
 */
package com.norvitix.freevpn.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.free.ads.fragment.ExitNativeNoLoadAdView;
import com.free.base.dialog.BaseDialog;

import de.blinkt.openvpn.R;

public class AdConfirmDialog extends BaseDialog implements View.OnClickListener {
    private ExitNativeNoLoadAdView adView;

    public AdConfirmDialog(@NonNull Activity activity, @StringRes int titleId) {
        this(activity, activity.getString(titleId));
    }

    public AdConfirmDialog(@NonNull Activity activity, @NonNull String title) {
        super(activity, R.style.dialog_untran);
        // Back presses and outside taps cannot dismiss the dialog, so only the two buttons close
        // it.
        setCancelable(false);
        this.slideAnimation = false;
        setContentView(R.layout.layout_confirm);
        TextView tvTitle = findViewById(R.id.tv_dialog_title);
        adView = findViewById(R.id.adView);
        adView.setAdTheme(1);

        // If the title or buttons cannot be bound, the error is printed and the dialog is
        // dismissed.
        try {
            tvTitle.setText(title);
            findViewById(R.id.action_ok_btn).setOnClickListener(this);
            findViewById(R.id.action_cancel_btn).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    /**
     * Builds the dialog from a string resource, shows it right away and returns it.
     */
    public static AdConfirmDialog showDialog(Activity activity, @StringRes int titleId) {
        AdConfirmDialog dialog = new AdConfirmDialog(activity, titleId);
        dialog.show();
        return dialog;
    }

    private void closeDialog() {
        dismiss();
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.action_cancel_btn) {
            closeDialog();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v.getId() == R.id.action_ok_btn) {
            closeDialog();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }
}
