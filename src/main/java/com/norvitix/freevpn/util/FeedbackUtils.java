package com.norvitix.freevpn.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.AppUtils;
import com.free.base.rate.toast.RateToast;

/**
 * Opens a feedback mail whose subject names the app and its version; without a mail app nothing
 * opens.
 */
public class FeedbackUtils {

    public static void sendFeedback(Activity activity) {
        // ACTION_SENDTO with "mailto:" matches mail apps only, not other share targets.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // For example, name "App" and version "2.0" give the subject "App 2.0 feedback".
        mail.putExtra(Intent.EXTRA_SUBJECT, AppUtils.getAppName() + " " + AppUtils.getAppVersionName() + " feedback");
        RateToast.startIntentSafely(activity, mail);
    }
}
