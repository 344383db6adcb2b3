package com.free.base.dialog;

import android.app.Activity;
import android.view.View;

import com.free.base.R;

/**
 * A dialog that the user cannot cancel and whose only exit is its upgrade button. A click on that
 * button calls onConfirm and then dismisses the dialog.
 */
public class ForceUpgradeDialog extends BaseDialog implements View.OnClickListener {

    public ForceUpgradeDialog(Activity activity) {
        super(activity, R.style.dialog_untran);
        // Back presses and outside taps do not close it.
        setCancelable(false);
        setContentView(R.layout.dialog_force_upgrade);
        bindUpgradeButton();
        // Turning animation off here also stops BaseDialog.onStart from applying the slide when
        // the dialog shows.
        setAnimated(false);
    }

    public static ForceUpgradeDialog showForceUpgrade(Activity activity) {
        ForceUpgradeDialog dialog = new ForceUpgradeDialog(activity);
        dialog.show();
        return dialog;
    }

    private void closeDialog() {
        dismiss();
    }

    private void bindUpgradeButton() {
        View dialogUpgradeBtn = findViewById(R.id.btnUpgrade);
        dialogUpgradeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnUpgrade) {
            // The listener runs before the dialog closes.
            if(listener != null){
                listener.onConfirm();
            }
            closeDialog();
        }
    }

}
