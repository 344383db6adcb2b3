package com.norvitix.freevpn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpecDao;

import com.free.ads.AdCacheManager;
import com.free.ads.service.AdsConfigAsyncWorker;
import com.free.ads.service.AdsConfigUpdateWorker;
import com.free.allconnect.service.MsgWorker;
import com.free.base.AppConfig;
import com.free.base.helper.util.Preferences;
import com.free.base.p2p.P2PConfig;
import com.free.base.p2p.P2PWorker;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Background work: the app's start schedules the workers and WorkManager (initialised by its own
 * startup initializer, default executors) runs them; each run prints the workers' results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkRuns {

    /** The start schedules the workers; WorkManager runs each once at once (they are periodic). */
    @Test
    public void startRunsWorkers() {
        AppHost.launch();
        AppHost.show("work_start");
        List<String> results = awaitResults(3);
        for (String name : new String[]{"p2p_update_config", "ip_info_update", "vpn_msg_ad"}) {
            System.out.println("scheduled " + name + ": " + infos(name));
        }
        System.out.println(String.join("\n", results));
        System.out.println("p2p list = " + P2PConfig.getP2pPackages());
        System.out.println("last IP info = " + (AppConfig.getLastIpInfoBean() == null ? null
                : AppConfig.getLastIpInfoBean().getIp() + " " + AppConfig.getLastIpInfoBean().getCountry()));
    }

    /** While the VPN is up, MsgWorker loads the "vpn_msg" ad into the cache. */
    @Test
    public void msgWorkerLoadsAdWhileConnected() {
        AppHost.launch();
        VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED);
        AppHost.idle(1000);
        System.out.println("MsgWorker " + runWork(MsgWorker.class).getState());
        AppHost.idle(1000);
        System.out.println("cached vpn_msg ad = " + AdCacheManager.getInstance().getCachedAdObject("vpn_msg"));
    }

    /** The workers the start does not schedule, run by hand: what each does. */
    @Test
    public void unscheduledWorkers() {
        AppHost.launch();
        settle();
        Settings.Secure.putString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        System.out.println("P2PWorker " + runWork(P2PWorker.class).getState());
        Intent sent = shadowOf(AppHost.app()).getNextStartedActivity();
        System.out.println("P2PWorker sent " + sent + " (no activity in the app takes it)");
        System.out.println("AdsConfigUpdateWorker " + runWork(AdsConfigUpdateWorker.class).getState()
                + ", stored config = '" + Preferences.getInstance().getString("key_ads_config_5") + "'");
        System.out.println("AdsConfigAsyncWorker " + runWork(AdsConfigAsyncWorker.class).getState());
        System.out.println(String.join("\n", workLog("WM-WorkerWrapper")));
    }

    /** Enqueues one run of the worker and lets WorkManager run it to its end. */
    public static WorkInfo runWork(Class<? extends ListenableWorker> worker) {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(worker);
        WorkManager workManager = WorkManager.getInstance(AppHost.app());
        workManager.enqueue(request);
        try {
            for (int i = 0; i < 400; i++) {
                WorkInfo info = workManager.getWorkInfoById(request.getId()).get();
                if (info != null && info.getState().isFinished()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    return info;
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError(worker.getSimpleName() + " did not finish");
    }

    /** Lets the periodic work that the start scheduled finish its first run (tests then own the prefs). */
    public static void settle() {
        WorkSpecDao dao = WorkManagerImpl.getInstance(AppHost.app()).getWorkDatabase().workSpecDao();
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean pending = false;
            for (String name : new String[]{"p2p_update_config", "ip_info_update", "vpn_msg_ad"}) {
                for (WorkInfo info : infos(name)) {
                    String id = info.getId().toString();
                    pending |= CompletableFuture.supplyAsync(() -> dao.getWorkSpec(id).periodStartTime).join() == 0;
                }
            }
            if (!pending) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("scheduled work did not run");
    }

    private static List<String> awaitResults(int count) {
        for (int i = 0; i < 400 && workLog("WM-WorkerWrapper").size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return workLog("WM-WorkerWrapper");
    }

    private static List<String> workLog(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith("Worker result") || item.msg.contains("failed because")) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    public static List<WorkInfo> infos(String uniqueName) {
        try {
            return WorkManager.getInstance(AppHost.app()).getWorkInfosForUniqueWork(uniqueName).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
