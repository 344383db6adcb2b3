/*
 * Static helpers that read and write app settings through the shared Preferences singleton, each
 * save/get or save/is pair using one fixed key string. Most getters return the stored value
 * directly, but getCountry chains several sources in a fixed order of priority. IP lookup results
 * are stored as JSON text by the save methods and parsed back into beans by the matching getters.
 * The instance side, reached through getInstance, holds a timestamp in memory and a per-version
 * rating flag kept in preferences.
 */
package com.free.base;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.free.base.bean.IPApiBean;
import com.free.base.bean.IPBean;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.Preferences;

import java.util.Locale;

/**
 * 工具方法集合，针对SP进行的配置。
 */
public class AppConfig {
    private static AppConfig instance;

    /**
     * Creates the instance lazily on the first call; the null check is repeated inside the class
     * lock, so two threads racing on the first call still run the constructor only once.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public void onTimeUpdated(long time) {

    }

    public void onStateChanged(boolean conn) {

    }

    /**
     * 最小版本号。
     * 也就是所有小于该版本号，需要更新才能使用
     *
     * @param minVersion 小于本版本都是废弃的
     */
    public static void saveMinVersion(int minVersion) {
        // Uses the same key that getMinVersion reads, so a saved value takes effect on the next
        // isBelowMinVersion call.
        Preferences.getInstance().put("key_min_version",minVersion);
    }

    /**
     * A stored value of -1 means no minimum is set and never blocks. Otherwise it compares against
     * the installed version code: with version code 12, a minimum of 15 returns true and a minimum
     * of 12 returns false.
     */
    public static boolean isBelowMinVersion() {
        int minVersion = getMinVersion();
        if (minVersion == -1) {
            return false;
        }
        return AppUtils.getVersionCode() < minVersion;
    }

    public static int getMinVersion() {
        return Preferences.getInstance().getInt("key_min_version");
    }

    /**
     * 获取IP地址，不仅可以用IpApi的地址，也可以用IpInfo的地址。
     *
     * @return IpApi获取IP地址API
     */
    public static String getIpApiUrl() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? "http://ip-api.com/json" : "http://ip-api.com/json";
    }

    /**
     * 获取IP地址，不仅可以用IpApi的地址，也可以用IpInfo的地址。
     *
     * @return IpInfo获取IP地址API
     */
    public static String getIpInfoUrl() {
        // On API 21 and above it returns the secure form of the address; older devices get the
        // plain form.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? "https://ipinfo.io/json" : "http://ipinfo.io/json";
    }

    public static void saveShowMsgInterval(int interval) {
        Preferences.getInstance().put("key_show_msg_interval_debug", interval);
    }

    public static int getShowMsgInterval() {
        return Preferences.getInstance().getInt("key_show_msg_interval_debug");
    }

    public static void saveUserCountry(String country) {
        Preferences.getInstance().put("key_user_country", country);
    }

    public static String getUserCountry() {
        return Preferences.getInstance().getString("key_user_country");
    }

    /**
     * When non-empty, this override is read first by getCountry and wins over every detected
     * country.
     */
    public static void saveUserCountryTest(String country) {
        Preferences.getInstance().put("key_user_country_test", country);
    }

    public static String getUserCountryTest() {
        return Preferences.getInstance().getString("key_user_country_test");
    }

    /**
     * Takes the first non-empty value from: the test override, the last ipinfo record's country,
     * the last ip-api record's country code, the saved user country, then the device locale. For
     * example, with an empty override, an ipinfo record whose country is empty and an ip-api
     * record with code "DE", the result is "DE". Only the locale step can still leave it empty.
     */
    public static String getCountry() {
        String country = getUserCountryTest();
        if (TextUtils.isEmpty(country)) {
            IPBean ipInfo = getLastIpInfoBean();
            if (ipInfo != null) {
                country = ipInfo.getCountry();
            }
        }
        if (TextUtils.isEmpty(country)) {
            IPApiBean ipApi = getLastIpApiBean();
            if (ipApi != null) {
                country = ipApi.getCountryCode();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = getUserCountry();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country;
    }

    public static void saveLoadTestAds(boolean loadTest) {
        Preferences.getInstance().put("key_load_test_ads", loadTest);
    }

    public static boolean isLoadTestAds() {
        return Preferences.getInstance().getBoolean("key_load_test_ads");
    }

    /**
     * 配置默认语言，必须按照{@link #getLocaleLanguageCode()}来配置。
     */
    public static void ensureDefaultLanguage() {
        // Saves the device language only when no code is stored yet, so a language the user picked
        // earlier is never overwritten.
        if (TextUtils.isEmpty(getLocaleLanguageCode())) {
            saveLocaleLanguageCode(Locale.getDefault().getLanguage());
        }
    }

    public static String getAllowAppList() {
        return Preferences.getInstance().getString("key_allow_app_list_6");
    }

    public static void saveAllowAppList(String allowAppList) {
        Preferences.getInstance().put("key_allow_app_list_6", allowAppList);
    }

    public static void saveLocaleLanguageCode(String localeLanguageCode) {
        Preferences.getInstance().put("key_locale_language_code", localeLanguageCode);
    }

    public static void saveLongPressShowAds(boolean enable) {
        Preferences.getInstance().put("key_long_press_show_ads_status", enable);
    }

    public static boolean isLongPressShowAds() {
        return Preferences.getInstance().getBoolean("key_long_press_show_ads_status");
    }

    public static void saveForceLoadAdParam(boolean forceLoadAdParams) {
        Preferences.getInstance().put("key_force_load_adparam3_when_language_change", forceLoadAdParams);
    }

    public static boolean isForceLoadAdParam() {
        return Preferences.getInstance().getBoolean("key_force_load_adparam3_when_language_change");
    }

    public static void saveAllowAllApps(boolean ifAllowedAllApps) {
        Preferences.getInstance().put("key_if_allowed_all_apps_6", ifAllowedAllApps);
    }

    public static boolean isAllowAllApps() {
        // Defaults to true, so until something is saved every app counts as allowed.
        return Preferences.getInstance().getBoolean("key_if_allowed_all_apps_6", true);
    }

    public static void clearAllowAppList() {
        // Removes only the stored list; the separate allow-all flag keeps its value.
        Preferences.getInstance().remove("key_allow_app_list_6");
    }

    public static boolean isExcludeProxyGms() {
        return Preferences.getInstance().getBoolean("key_exclude_proxy_gms_6");
    }

    public static boolean isGuideFirstOpen() {
        // Defaults to true until a false value is stored under this key.
        return Preferences.getInstance().getBoolean("key_guide_first_open", true);
    }

    public static String getAutoAddPkgList() {
        return Preferences.getInstance().getString("key_auto_add_pkg_list_6");
    }

    public static void saveLastIpInfoBean(IPBean bean) {
        // The bean is stored as a JSON string, which getLastIpInfoBean parses back into an IPBean.
        Preferences.getInstance().put("pref_last_ip_info_key_3", JSON.toJSONString(bean));
    }

    public static String getLastIpInfoJson() {
        return Preferences.getInstance().getString("pref_last_ip_info_key_3");
    }

    /**
     * Returns null both when nothing is stored and when the stored text fails to parse, since the
     * parse exception is caught and only printed.
     */
    public static IPBean getLastIpInfoBean() {
        try {
            String json = getLastIpInfoJson();
            if (!TextUtils.isEmpty(json)) {
                return JSON.parseObject(json, IPBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveLastIpApiBean(IPApiBean bean) {
        Preferences.getInstance().put("pref_last_ip_api_key_3", JSON.toJSONString(bean));
    }

    public static String getLastIpApiJson() {
        return Preferences.getInstance().getString("pref_last_ip_api_key_3");
    }

    /**
     * Same as getLastIpInfoBean: null on empty or unparseable JSON.
     */
    public static IPApiBean getLastIpApiBean() {
        try {
            String json = getLastIpApiJson();
            if (!TextUtils.isEmpty(json)) {
                return JSON.parseObject(json, IPApiBean.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getLocaleLanguageCode() {
        return Preferences.getInstance().getString("key_locale_language_code");
    }

    public static boolean isVideoAdsMuted() {
        return Preferences.getInstance().getBoolean("key_video_ads_mute");
    }

    public static void saveVideoAdsMute(boolean mute) {
        Preferences.getInstance().put("key_video_ads_mute", mute);
    }

    /**
     * Ads are removed for the VIP (paid) user; same flag as ConnectManager.isVipUser.
     */
    public static boolean isAdsRemoved() {
        return Preferences.getInstance().getBoolean("is_vip");
    }

    public static boolean isNotSpend() {
        return Preferences.getInstance().getBoolean("key_not_spend");
    }

    public static boolean isNotSpendLoadSuccess() {
        return Preferences.getInstance().getBoolean("key_not_spend_load_success");
    }

    /**
     * 时间戳
     */
    private long timestamp;

    /**
     * 当前版本是否还没有评过分。
     *
     * @return 是否应当显示评分弹框
     */
    public boolean shouldShowRate() {
        // The flag key includes the version code, so for version 12 it is "has_rate_flag_12";
        // after an upgrade to 13 the key is new and the prompt shows again.
        String flagKey = "has_rate_flag_" + AppUtils.getVersionCode();
        return !Preferences.getInstance().getBoolean(flagKey);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 标记当前版本为评过分。
     */
    public void markRated() {
        // Writes the same version-specific key that shouldShowRate reads, hiding the prompt only
        // for this version.
        String flagKey = "has_rate_flag_" + AppUtils.getVersionCode();
        Preferences.getInstance().put(flagKey, true);
    }
}
