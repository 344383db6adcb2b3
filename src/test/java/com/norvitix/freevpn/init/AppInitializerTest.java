/*
 * Checks, under Robolectric, that app start leaves exactly one scheduled request per unique work
 * name for three workers, and that calling AppInitializer.init() again keeps the existing request
 * instead of replacing it. AppHost supplies the started application and the WorkInfo lookup by
 * unique name.
 */
package com.norvitix.freevpn.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;

import com.norvitix.freevpn.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    @Test
    public void appStartSchedulesTheWorkersOnceEach() {
        // Each row pairs a unique work name with the worker class name expected among that
        // request's tags.
        String[][] scheduled = {{"p2p_update_config", "com.free.base.p2p.P2PUpdateConfigWorker"},
                {"ip_info_update", "com.free.allconnect.work.IPInfoUpdateWorker"},
                {"vpn_msg_ad", "com.free.allconnect.service.MsgWorker"}};
        // Read before init so its id can be compared afterwards; get(0) relies on app start having
        // already enqueued this name.
        List<WorkInfo> before = AppHost.infos("p2p_update_config");
        // a later start keeps the scheduled work as it is
        AppInitializer.init();
        assertEquals(before.get(0).getId(), AppHost.infos("p2p_update_config").get(0).getId());
        for (String[] work : scheduled) {
            List<WorkInfo> infos = AppHost.infos(work[0]);
            assertEquals(1, infos.size());
            assertTrue(infos.get(0).getTags().contains(work[1]));
            // Either state passes, since the worker may already have begun by the time the lookup
            // runs.
            assertTrue(infos.get(0).getState() == WorkInfo.State.ENQUEUED || infos.get(0).getState() == WorkInfo.State.RUNNING);
        }
    }
}
