// Stand-in for strongSwan: the IKEv2 engine's service. A start intent (extras gateway, username, obfs, name)
// records "start <gateway>" in RECORD, writes a line to LOG_FILE and reports CONNECTING; the DISCONNECT
// action records "stop" and reports DISABLED. No tunnel: further states come from VpnStateService.report.
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A plain Service here; strongSwan's CharonVpnService extends VpnService and runs the charon
 * daemon.
 */
public class CharonVpnService extends Service {
    public static final String LOG_FILE = "charon.log";
    public static final List<String> RECORD = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "org.strongswan.android.CharonVpnService.DISCONNECT".equals(intent.getAction())) {
            RECORD.add("stop");
            log("stand-in engine stopped");
            VpnStateService.report(VpnStateService.State.DISABLED, VpnStateService.ErrorState.NO_ERROR);
            stopSelf(startId);
        } else if (intent != null && intent.getStringExtra("gateway") != null) {
            RECORD.add("start " + intent.getStringExtra("gateway"));
            log("initiating " + intent.getStringExtra("name") + " to " + intent.getStringExtra("gateway")
                    + " (stand-in engine, no tunnel)");
            VpnStateService.report(VpnStateService.State.CONNECTING, VpnStateService.ErrorState.NO_ERROR);
        }
        return START_NOT_STICKY;
    }

    private void log(String line) {
        // 18-character time prefix, as the log screen strips it
        try (FileWriter out = new FileWriter(new File(getFilesDir(), LOG_FILE), true)) {
            out.write(String.format(Locale.US, "%tb %<td %<tT 00", new Date()) + "[CFG] " + line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
