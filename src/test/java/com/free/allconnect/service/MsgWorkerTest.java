/*
 * Checks that the message-ad worker depends on VPN state. With nothing connected its run fails.
 * After VpnStatus reports LEVEL_CONNECTED, the run succeeds and an ad is cached under "vpn_msg".
 */
package com.free.allconnect.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.work.WorkInfo;

import com.free.ads.AdCacheManager;
import com.norvitix.freevpn.AppHost;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgWorkerTest {

    @Test
    public void vpnMsgAdIsLoadedOnlyWhileConnected() {
        AppHost.launch();
        AppHost.settle();
        assertEquals(WorkInfo.State.FAILED, AppHost.runWork(MsgWorker.class).getState());

        VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED);
        // Idling lets listeners of the state change run on the main looper before the worker
        // starts.
        AppHost.idle(1000);
        try {
            assertEquals(WorkInfo.State.SUCCEEDED, AppHost.runWork(MsgWorker.class).getState());
            AppHost.idle(1000);
            assertNotNull(AdCacheManager.getInstance().getCachedAdObject("vpn_msg"));
        } finally {
            // Resetting to not connected in finally keeps later tests from starting in a connected
            // state.
            VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            AppHost.idle(1000);
        }
    }
}
