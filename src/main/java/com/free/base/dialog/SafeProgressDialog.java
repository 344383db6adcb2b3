/*
 * A ProgressDialog whose dismiss does nothing once its activity is finishing.
 */
package com.free.base.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class SafeProgressDialog extends ProgressDialog {
    private Activity activity;

    public SafeProgressDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
    }

    @Override
    public void dismiss() {
        if(activity != null && !activity.isFinishing()){
            super.dismiss();
        }
    }

}
