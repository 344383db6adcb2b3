/*
 * Checks that the ads-config worker keeps a remote value only when it parses as JSON. A full
 * WorkManager run is expected to fail and leave key_ads_config_5 empty. Then the worker's
 * onLoadFinished is called directly, as a successful fetch would call it, while an EventBus
 * subscriber counts LoadAdConfigFinished posts. The malformed value must leave the preference
 * empty, and "{}" must be stored with its parameter name and announced once.
 */
package com.free.ads.service;

import static org.junit.Assert.assertEquals;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkerParameters;

import com.blankj.utilcode.util.SPUtils;
import com.free.ads.event.LoadAdConfigFinished;
import com.norvitix.freevpn.AppHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AdsConfigUpdateWorkerTest {

    /**
     * Counts LoadAdConfigFinished posts; it is registered only around the direct calls, so posts
     * from the earlier worker run are not counted.
     */
    public static class Events {
        int count;

        @Subscribe
        public void onEvent(LoadAdConfigFinished event) {
            count++;
        }
    }

    @Test
    public void onlyAParsableRemoteValueIsStoredAndAnnounced() {
        AppHost.launch();
        AppHost.settle();
        // Clears any value an earlier run may have stored, so the empty-string checks below start
        // from nothing.
        SPUtils.getInstance().remove("key_ads_config_5");
        // the remote config stand-in fails every fetch: the run stores nothing
        assertEquals(WorkInfo.State.FAILED, AppHost.runWork(AdsConfigUpdateWorker.class).getState());
        AppHost.idle(1000);
        assertEquals("", SPUtils.getInstance().getString("key_ads_config_5"));

        // what a successful fetch hands on (FetchSuccessListener -> onLoadFinished)
        AdsConfigUpdateWorker worker = new AdsConfigUpdateWorker(AppHost.app(), new WorkerParameters(UUID.randomUUID(),
                Data.EMPTY, Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null));
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            worker.onLoadFinished("ad_param1", "{not json", "ad_param1");
            assertEquals("", SPUtils.getInstance().getString("key_ads_config_5"));
            worker.onLoadFinished("ad_param1", "{}", "ad_param1");
            assertEquals("{}", SPUtils.getInstance().getString("key_ads_config_5"));
            assertEquals("ad_param1", SPUtils.getInstance().getString("key_ad_param_name_5"));
            // One event over both calls means the malformed value posted none.
            assertEquals(1, events.count);
        } finally {
            // Unregistering in finally keeps the subscriber off the default bus even when an
            // assertion fails.
            EventBus.getDefault().unregister(events);
        }
    }
}
