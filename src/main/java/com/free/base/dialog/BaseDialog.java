/*
 * A full-screen AppCompat dialog tied to an Activity. Its show, dismiss and cancel become no-ops
 * once that activity is finishing, and any exception they throw is printed, not propagated. It
 * slides in from the right on each start unless setAnimated(false) was called. Subclasses report
 * button actions through the optional OnDialogActionListener.
 */
package com.free.base.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.free.base.R;

public class BaseDialog extends AppCompatDialog {

    protected Activity activity;
    protected boolean slideAnimation;
    protected OnDialogActionListener listener;

    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);
        // Sliding is the default, so subclasses animate unless they opt out.
        this.slideAnimation = true;
        this.activity = activity;
    }

    public void setListener(OnDialogActionListener listener) {
        this.listener = listener;
    }

    /**
     * Passing false clears the window animation and keeps onStart from setting the slide again.
     */
    public void setAnimated(boolean slide) {
        slideAnimation = slide;
        if (!slide) {
            getWindow().setWindowAnimations(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is stretched to match the parent in both directions, so the dialog's layout
        // covers the whole screen.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void cancel() {
        try {
            // Skipping cancel on a finishing activity avoids window errors from a window whose
            // activity is going away. The call is then silently ignored.
            if (activity != null && !activity.isFinishing()) {
                super.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so the slide is reapplied after each show while slideAnimation
        // is true.
        if (slideAnimation) {
            getWindow().setWindowAnimations(R.style.animation_slide_from_right);
        }
    }

    @Override
    public void dismiss() {
        try {
            if (activity != null && !activity.isFinishing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            if (activity != null && !activity.isFinishing()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses call onConfirm or onCancel after closing themselves. The listener is null until
     * setListener is called.
     */
    public interface OnDialogActionListener {
        public void onConfirm();
        public void onCancel();
    }
}
