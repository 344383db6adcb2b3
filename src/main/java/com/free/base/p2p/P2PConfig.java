/*
 * Supplies the list of package names for the p2p feature and judges whether a stored copy is still
 * fresh. getP2pPackages prefers the JSON array saved in Preferences under "key_p2p_pkgs" and falls
 * back to the bundled p2p.json asset. It may also append the Google Play services package.
 * P2PUpdateConfigWorker calls isValidConfig and isCacheExpired before it saves a downloaded body,
 * and it records the save time under "key_p2p_cache_time".
 */
package com.free.base.p2p;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.constant.TimeConstants;
import com.free.base.AppConfig;
import com.free.base.helper.util.Preferences;
import com.free.base.helper.util.TimeUtils;
import com.free.base.helper.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class P2PConfig {

    public static List<String> getP2pPackages() {
        List<String> pkgs = new ArrayList<>();
        String pkgConfig = Preferences.getInstance().getString("key_p2p_pkgs");
        // The asset is read only when nothing is saved, so a downloaded config always takes
        // priority over the bundled one.
        if (TextUtils.isEmpty(pkgConfig)) {
            pkgConfig = readAssetConfig();
        }
        // A parse failure is logged and leaves the list empty, so the caller gets an empty list,
        // or one holding only the Google Play services package, instead of an exception.
        try {
            if (!TextUtils.isEmpty(pkgConfig)) {
                pkgs = JSON.parseArray(pkgConfig, String.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AppConfig.isExcludeProxyGms()) {
            pkgs.add("com.google.android.gms");
        }
        return pkgs;
    }

    /**
     * Accepts only a non-empty JSON array of strings. An empty body, "[]", or text that fails to
     * parse all return false.
     */
    public static boolean isValidConfig(String bodyString) {
        try {
            if (!TextUtils.isEmpty(bodyString)) {
                List<String> list = JSON.parseArray(bodyString, String.class);
                if (list != null && !list.isEmpty()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String readAssetConfig() {
        String configText = null;

        try {
            InputStream is = Utils.getContext().getAssets().open("p2p.json");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            // The bytes are decoded with the platform default charset.
            configText = new String(baos.toByteArray());
            is.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null when the asset is missing or cannot be read, which getP2pPackages treats the same
        // as an empty config.
        return configText;
    }

    public static boolean isCacheExpired() {
        long p2pCacheTime = Preferences.getInstance().getLong("key_p2p_cache_time");
        long elapsedSeconds = TimeUtils.getTimeSpanByNow(p2pCacheTime, TimeConstants.SEC);
        // Worked example: a value saved 25 hours ago gives 90000 seconds, which is above the 86400
        // seconds in a day, so the cache counts as expired. A stored -1 also counts as expired.
        return p2pCacheTime == -1 || elapsedSeconds > 24*60*60;
    }
}
