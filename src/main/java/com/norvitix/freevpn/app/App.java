/*
 * Starts the application's services in a fixed order on launch: crash reporting, a logging sink
 * that accepts nothing, the default language, the OkGo HTTP client, the connection manager fed
 * from a bundled server list, mobile ads, the ad cache, and last AppInitializer. super.onCreate
 * runs first, so the URLs that BaseApplication stores in ConnectManager and AdCacheManager are
 * already set before either is initialized here.
 */
package com.norvitix.freevpn.app;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.free.allconnect.ConnectManager;
import com.free.ads.AdCacheManager;
import com.free.ads.setup.AudienceTag;
import com.free.base.AppConfig;
import com.free.base.misc.AssetReader;
import com.google.android.gms.ads.MobileAds;
import com.lzy.okgo.OkGo;
import com.norvitix.freevpn.init.AppInitializer;

import de.blinkt.openvpn.R;

import io.fabric.sdk.android.Fabric;

import logging.Log2;
import logging.LogSink;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class App extends BaseApplication {

    @Override public void onCreate() {
        super.onCreate();
        Fabric.with(this,
                new Crashlytics.Builder()
                        .core(new CrashlyticsCore.Builder().disabled(false).build())
                        .build());
        // isEnabled returns false for every level and category and write discards its input, so
        // Log2 output, including the debug line in the ads callback, goes nowhere.
        Log2.setSink(new LogSink() {
            @Override public void write(int level, String category, String message) {
            }

            @Override public boolean isEnabled(int level, String category) {
                return false;
            }
        });
        AppConfig.ensureDefaultLanguage();
        // A failure while building or installing the HTTP client is printed, and startup carries
        // on with the steps below.
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Read, write and connect timeouts are each 10000 ms (10 s), and OkGo retries a failed
            // request once.
            builder.readTimeout(10000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(10000, TimeUnit.MILLISECONDS);
            builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
            OkGo.getInstance()
                    .init(this)
                    .setRetryCount(1)
                    .setOkHttpClient(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The bundled asset named server is read as text and handed to ConnectManager as its local
        // server list.
        String serverListContent = AssetReader.readAsset("server");
        ConnectManager.getInstance().initFromLocalConfig(false, serverListContent);
        MobileAds.initialize(this, initializationStatus -> {
            Log2.debug("admob onInitializationComplete");
            // The video-ad mute setting is applied only after the ads SDK reports that
            // initialization is complete.
            MobileAds.setAppMuted(AppConfig.isVideoAdsMuted());
        });

        AdCacheManager.getInstance().init(
                false,
                AudienceTag.getAudience(),
                1,
                ContextCompat.getColor(this, R.color.colorWhite));
        AdCacheManager.getInstance().setShowDebugToast(false);
        AdCacheManager.getInstance().setShowDebugLog(false);

        AppConfig.saveLoadTestAds(false);

        AppInitializer.init();
    }
}
