package com.norvitix.freevpn.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The connect report page under its newer name; the page itself is ConnectStatusActivity.
 */
public class ConnectReportActivity extends ConnectStatusActivity {

    /**
     * action is "action_start" or "action_stop"; noAdShown is true when no ad was shown before.
     */
    public static void start(Context context, String action, boolean noAdShown) {
        // Targets this subclass, so the page opens under this name while its behaviour comes from
        // ConnectStatusActivity.
        Intent intent = new Intent(context, ConnectReportActivity.class);
        intent.setAction(action);
        intent.putExtra("key_is_m", noAdShown);
        // Starting from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
