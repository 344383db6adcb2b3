/*
 * Sets the device's ANDROID_ID to a value the p2p worker is expected not to find, then runs the
 * worker. Among the activities it started there must be a P2P_DISCONNECT_VPN action carrying
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.free.base.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import androidx.work.WorkInfo;

import com.norvitix.freevpn.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class P2PWorkerTest {

    @Test
    public void unlistedDeviceIsSentTheDisconnectAction() {
        AppHost.launch();
        AppHost.settle();
        Settings.Secure.putString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        assertEquals(WorkInfo.State.SUCCEEDED, AppHost.runWork(P2PWorker.class).getState());
        Intent sent = null;
        // Drains every started activity; the last one with the disconnect action is kept.
        for (Intent i = shadowOf(AppHost.app()).getNextStartedActivity(); i != null; i = shadowOf(AppHost.app()).getNextStartedActivity()) {
            sent = "com.norvitix.freevpn.P2P_DISCONNECT_VPN".equals(i.getAction()) ? i : sent;
        }
        assertNotNull(sent);
        // Masking isolates that one bit; Android requires NEW_TASK when an activity is started
        // from a non-activity context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, sent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
