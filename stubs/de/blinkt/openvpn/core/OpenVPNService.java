// Stand-in for the OpenVPN engine: the engine's service only answers the DISCONNECT_VPN intent by
// recording the stop in RECORD and reporting LEVEL_NOTCONNECTED. RECORD lists every start and stop.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A plain Service here; the engine's one extends VpnService.
 */
public class OpenVPNService extends Service {
    public static final List<String> RECORD = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "de.blinkt.openvpn.DISCONNECT_VPN".equals(intent.getAction())) {
            RECORD.add("stop");
            VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
