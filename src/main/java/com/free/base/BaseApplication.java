/*
 * Application base that sets up Utils, keeps a list of live BaseActivity instances from creation
 * to destruction, counts started minus stopped activities to answer whether the app is in the
 * foreground, and installs a shared Picasso instance.
 */
package com.free.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import androidx.multidex.MultiDexApplication;

import com.free.base.helper.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础类。
 * 只需继承本类，并将其包名配置到manifest文件的Application得实现类即可。
 * 即可拥有部分初始化，并且拥有BaseActivity的支持。
 */
public class BaseApplication extends MultiDexApplication {
    public List<BaseActivity> activities;
    /**
     * Rises on every activity start and falls on every stop. For example, A starts (1), B opens
     * over it (2), A stops (1): the app still counts as in the foreground.
     */
    private static int activeCount;

    public BaseApplication() {
        Handler handler = new Handler();
    }

    public static int getActiveCount() {
        return activeCount;
    }

    public static boolean isAppInForeground() {
        return getActiveCount()>0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);

        activities = new ArrayList<>();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof BaseActivity) {
                    activities.add((BaseActivity) activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof BaseActivity) {
                    activities.remove(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                activeCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activeCount--;
            }
        });

        Picasso picasso = new Picasso.Builder(this).build();
        // Picasso accepts a singleton only once per process; setting it again throws, so this runs
        // only in onCreate.
        Picasso.setSingletonInstance(picasso);//初始化该picasso，别的地方就可以通过Picasso.with(Context)来重用此实例了
    }
}
