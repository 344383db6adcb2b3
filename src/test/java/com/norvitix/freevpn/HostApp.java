package com.norvitix.freevpn;

import com.norvitix.freevpn.app.App;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The host's process start. On Android each run of the app is a new process; Robolectric keeps one
 * JVM for all tests, so the process-wide singletons (the app's own and its libraries') are cleared
 * before the manifest's App starts again. Everything else is App itself (robolectric.properties
 * names this class).
 */
public class HostApp extends App {
    /**
     * Each pair is a class name and one of its static fields. The field is set to null so the next
     * getInstance call builds a fresh object for this test.
     */
    private static final String[][] SINGLETONS = {
            {"com.squareup.picasso.Picasso", "singleton"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
            {"androidx.startup.AppInitializer", "sInstance"},
            {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
            {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"},
            {"com.free.allconnect.ConnectManager", "sInstance"},
            {"com.free.ads.AdCacheManager", "instance"},
            {"com.free.base.AppConfig", "instance"},
            {"vpn.VpnConfigManager", "instance"},
            {"com.free.allconnect.traffic.ConnectionMonitor", "instance"},
    };

    @Override
    public void onCreate() {
        try {
            for (String[] singleton : SINGLETONS) {
                field(singleton[0], singleton[1]).set(null, null);
            }
            ((Map<?, ?>) field("com.blankj.utilcode.util.SPUtils", "SP_UTILS_MAP").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed class or field stops the start here rather than letting a stale instance
            // carry over into the next test.
            throw new IllegalStateException(e);
        }
        // This runs after the clearing, so App's own start sees no instance left from an earlier
        // test.
        super.onCreate();
    }

    private static Field field(String className, String name) throws ReflectiveOperationException {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
