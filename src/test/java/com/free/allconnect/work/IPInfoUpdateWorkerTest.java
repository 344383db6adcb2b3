package com.free.allconnect.work;

import static org.junit.Assert.assertEquals;

import androidx.work.WorkInfo;

import com.free.allconnect.event.IpInfoUpdateEvent;
import com.free.base.AppConfig;
import com.norvitix.freevpn.AppHost;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IPInfoUpdateWorkerTest {

    public static class Events {
        int count;

        @Subscribe
        public void onEvent(IpInfoUpdateEvent event) {
            count++;
        }
    }

    @Test
    public void directConnectionIsLookedUpOnlyWhileTheVpnIsDown() {
        AppHost.launch();
        AppHost.settle();
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            AppConfig.saveLastIpInfoBean(null);
            assertEquals(WorkInfo.State.SUCCEEDED, AppHost.runWork(IPInfoUpdateWorker.class).getState());
            assertEquals("127.0.0.1", AppConfig.getLastIpInfoBean().getIp());
            assertEquals(1, events.count);

            VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED);
            AppHost.idle(1000);
            assertEquals(WorkInfo.State.FAILED, AppHost.runWork(IPInfoUpdateWorker.class).getState());
            // Still one, so the failed run posted nothing.
            assertEquals(1, events.count);
        } finally {
            EventBus.getDefault().unregister(events);
            // The subscriber and the connected state are both undone in finally, so a failed
            // assertion cannot leave them behind for later tests.
            VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            AppHost.idle(1000);
        }
    }
}
