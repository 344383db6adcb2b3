/*
 * Keeps a process-wide cache of loaded ads and decides, for each ad place, whether an ad may be
 * shown, which cached ad to show and when to start loading another. Place definitions come from an
 * ads config: init writes it to Preferences once, and getAdsConfig decodes and parses it lazily.
 * Content and family configs are stored as JSON in the same way. Loads run through SyncAdLoader,
 * which sets one of five per-type loading flags here before it starts, clears it when it ends, and
 * on success adds its result through cacheAd. removeAdAndReload drops a used ad and refills the
 * cache through refillCache and the preload methods.
 */
package com.free.ads;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.constant.TimeConstants;
import com.free.ads.bean.AdObject;
import com.free.ads.bean.ContentAdsBean;
import com.free.ads.bean.ContentAdsConfig;
import com.free.ads.bean.FamilyAdsConfig;
import com.free.ads.listener.AdClickCallback;
import com.free.ads.listener.AdLoadListener;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.config.AdSourcesBean;
import com.free.ads.config.AdsConfigBean;
import com.free.ads.log.AdLogger;
import com.free.ads.service.AdIntentService;
import com.free.ads.setup.AdsUrlBuilder;
import com.free.ads.text.SignatureHasher;
import com.free.base.helper.util.NetworkUtils;
import com.free.base.helper.util.Preferences;
import com.free.base.helper.util.TimeUtils;
import com.free.base.helper.util.Utils;
import com.free.base.misc.HexCodec;
import com.free.base.analytics.AdsEventReporter;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AdCacheManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile AdCacheManager instance;
    /**
     * Set by init; isDebugMode combines it with a stored preference, so either one turns debug
     * mode on.
     */
    private boolean debugMode = false;
    /**
     * One loading flag per place type. SyncAdLoader.startLoad refuses to start while the matching
     * flag is set, sets it otherwise, and clears it on success or after the last source fails. A
     * place that matches none of the five type checks gets no flag guard.
     */
    private boolean launcherLoading = false;
    private boolean homeLoading = false;
    private boolean connectLoading = false;
    /**
     * Chooses which preload set removeAdAndReload runs: all five places in preloadAllVpnAds when
     * true, the four in preloadVpnAdsOther when false.
     */
    private boolean vpnMainAds;
    private boolean vpnMsgLoading;
    private boolean vpnCloseLoading;
    /**
     * Stored by init and returned by getLoadMode; nothing else in this class reads it.
     */
    private int loadMode;
    /**
     * Starts as the resource colour loaded in the constructor and is replaced by init.
     */
    private int blockBgColor;
    /**
     * Cached ads in insertion order, because cacheAd appends. A place may hold several entries;
     * removeInvalidAds, removeFailedAds and removeAdAndReload prune the list.
     */
    private List<AdObject> adObjects;
    /**
     * Parsed lazily by getAdsConfig and replaced by loadLocalConfig.
     */
    private AdsConfigBean adsConfig;
    private ContentAdsConfig contentAdsConfig;
    private FamilyAdsConfig familyAdsConfig;
    /**
     * Comma-separated entries compared with String.equals against the app's signature hash in
     * loadLocalConfig and startAdService. An entry must match the hash text exactly, including
     * case, and must have no surrounding spaces.
     */
    public String localConfigChannels =
            "4E3EFEAA788DA7F5457B723C80DF1EDF," +
                    "20C00A21D6E416882A0DB4ADC9495647," +
                    "FEE45B5128221C3FF43DCA57C9587328," +
                    "D7F332F91F946E7F051C5006CCA24153"
            ;
    /**
     * Comma-separated IDs that getTestDeviceIds splits and addTestDevices hands to the AdRequest
     * builder, only in debug mode.
     */
    public String testDeviceIds =
            "A28CE1E093F4EE1E1C9ED0C65345EA01," +
                    "71BBBB569C7F5AA83BD4BBE7ED11FC9B," +
                    "20DCC670C56D50EEE6FA913E6308EB23," +
                    "0542E0A111B3DCE210DFECA38B8B35EB," +
                    "77C78FEB3058E74D2725A4BC00A99ED9," +
                    "FB6689556DBCA26E80B6494BDD9A2826," +
                    "4488F7D74D4FE28E7B09082710FB701E," +
                    "0EFB32C0053CAE91AB751416EE84FFBD," +
                    "9BEF0D4D12E3D3769E5C5CF59730F512," +
                    "FFB66358224422FB73679FF697688011," +
                    "2041DCB152D62F1093A1F00149971934," +
                    "04BB409E552B0D633113574A917AD7B8"
            ;

    /**
     * Needs Utils.getApp() to be ready before the first getInstance call. loadMode stays 0 until
     * init runs.
     */
    private AdCacheManager() {
        loadMode = 0;
        adObjects = new ArrayList<AdObject>();
        blockBgColor = ContextCompat.getColor(Utils.getApp(), R.color.ad_color_block_bg);
    }

    /**
     * Global ad switch. It reads true when the key was never written, and setShowAds writes the
     * same key.
     */
    public static boolean isShowAds() {
        return Preferences.getInstance().getBoolean("key_show_ads", true);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }

        return instance;
    }

    /**
     * Builds a text listing of every cached ad, with each entry wrapped in newlines.
     */
    private void dumpCache() {
        StringBuilder builder = new StringBuilder();
        for (AdObject object : adObjects) {
            builder.append("\n");
            builder.append(object.toString());
            builder.append("\n");
        }
    }

    /**
     * Uses the iterator's remove, because removing inside a for-each over the list would throw
     * ConcurrentModificationException. Only entries flagged isLoadFailed go; unavailable ads that
     * are not flagged stay.
     */
    private void removeFailedAds() {
        Iterator<AdObject> iterator = adObjects.iterator();
        while (iterator.hasNext()) {
            AdObject adObject = iterator.next();
            if (adObject.isLoadFailed) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns on the first available ad whose place ID equals this place's ID, so it answers only
     * "is there any".
     */
    private boolean hasAvailableAd(AdPlaceBean adPlaceBean) {
        for (AdObject object : adObjects) {
            if (object != null && object.isAdAvailable() && object.getAdPlaceId().equals(adPlaceBean.getAdPlaceID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans the whole list and keeps overwriting the match, so the newest entry wins. Example: ads
     * A then B are cached for one place and both are available, so B is returned.
     */
    private AdObject findLastAvailableAd(AdPlaceBean adPlaceBean) {
        AdObject lastAdObject = null;
        for (AdObject adObject : adObjects) {
            if (adObject != null &&
                    TextUtils.equals(adObject.getAdPlaceId(), adPlaceBean.getAdPlaceID()) &&
                    adObject.isAdAvailable()) {
                lastAdObject = adObject;
            }
        }
        return lastAdObject;
    }

    /**
     * Collects the place's available ads in cache order. Complement mode takes index 0, the
     * oldest; any other mode lets WeightedAdSelector choose among them. getCachedAdObject calls
     * this only for weight mode.
     */
    private AdObject selectAdByPriority(AdPlaceBean adPlaceBean) {
        List<AdObject> foundCache = new ArrayList<>();
        for (AdObject object : adObjects) {
            if (TextUtils.equals(object.getAdPlaceId(), adPlaceBean.getAdPlaceID()) &&
                    object.isAdAvailable()) {
                foundCache.add(object);
            }
        }
        if (foundCache.isEmpty()) {
            return null;
        } else {
            if (adPlaceBean.getPriorMode() == AdPlaceBean.PRIOR_MODE_COMPLEMENT) {
                return foundCache.get(0);
            } else {
                WeightedAdSelector selector = new WeightedAdSelector(foundCache);
                return selector.selectAd();
            }
        }
    }

    /**
     * Used by refillCache. It skips places that already have an available ad or whose type flag is
     * set. Otherwise it starts a load with no listener, so the result reaches only the cache and
     * the event bus.
     */
    private void loadAdIfNotCached(AdPlaceBean adPlaceBean) {
        if (hasAvailableAd(adPlaceBean)) {
            AdLogger.debugFormat("already cache ad adPlaceId = " + adPlaceBean.getAdPlaceID());
            dumpCache();
        } else {
            if (AdCacheManager.getInstance().isAdTypeLoading(adPlaceBean)) {
                AdLogger.debugFormat("has loading ads... adPlace = " + adPlaceBean.getAdPlaceID() + " toString = " + adPlaceBean.getClass().getName() + "@" + Integer.toHexString(adPlaceBean.hashCode()));
                return;
            }
            AdLogger.debugFormat("start load ads by sort adPlace = " + adPlaceBean.getAdPlaceID());
            new SyncAdLoader(Utils.getApp(), adPlaceBean).startLoad();
        }
    }

    /**
     * The string is stored as given, and getAdsConfig runs HexCodec.decodeText on the same key, so
     * the caller must pass the encoded form. The cache time is set to -1. Any exception is only
     * printed.
     */
    private void storeAdsConfig(String adsConfig) {
        try {
            Preferences.getInstance().put("key_ads_config_encode_6", adsConfig);
            Preferences.getInstance().put("key_ads_config_encode_cache_time_6", -1L);
            saveLocalConfigMeta("local_ads_config");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-place counter kept in Preferences under "ad_place_" plus the place ID; it reads 0 when
     * the key is absent.
     */
    public static int getAdPlaceCount(String adPlaceId) {
        return Preferences.getInstance().getInt("ad_place_" + adPlaceId, 0);
    }

    public static void setShowAds(boolean showAds) {
        Preferences.getInstance().put("key_show_ads", showAds);
    }

    /**
     * Read, add one, write back. Example: "ad_place_vpn_conn" holds 2, so it becomes 3.
     */
    public static void incrementAdPlaceCount(String adPlaceId) {
        int count = Preferences.getInstance().getInt("ad_place_" + adPlaceId, 0) + 1;
        Preferences.getInstance().put("ad_place_" + adPlaceId, count);
    }

    /**
     * Records that the config came from the local store, marked by key_load_ads_from_network_6 set
     * to false. The stored install days are the span from the install time to now, measured in
     * whole days by TimeUtils.
     */
    private void saveLocalConfigMeta(String localConfigName) {
        Preferences.getInstance().put("key_ad_param_name_6", localConfigName);
        Preferences.getInstance().put("key_load_ads_install_time_6", getInstallTime());
        Preferences.getInstance().put("key_load_ads_install_days_6", TimeUtils.getTimeSpanByNow(getInstallTime(), TimeConstants.DAY));
        Preferences.getInstance().put("key_load_ads_from_network_6", false);
    }

    /**
     * Removes null entries and ads that are no longer available, logging each one. loadAd and
     * preloadAd call this first so their lookups see only live ads.
     */
    public void removeInvalidAds() {
        Iterator<AdObject> iterator = adObjects.iterator();
        while (iterator.hasNext()) {
            AdObject adObject = iterator.next();
            if (adObject == null || !adObject.isAdAvailable()) {
                AdLogger.debug("remove invalid cache ads adObject = " + adObject);
                iterator.remove();
            }
        }
    }

    /**
     * An entry must match both the source-level place ID from its AdSourcesBean and the app-level
     * place ID. The last match, which is the newest, is returned. An empty value for either ID
     * gives null.
     */
    public AdObject findCachedAd(String sourceAdPlaceId, String adPlaceId) {
        if (TextUtils.isEmpty(sourceAdPlaceId)) {
            return null;
        }
        if (TextUtils.isEmpty(adPlaceId)) {
            return null;
        }
        AdObject lastAdObject = null;
        for (AdObject object : adObjects) {
            AdSourcesBean adSources = object.getAdSourcesBean();
            if (TextUtils.equals(adSources.getAdPlaceID(), sourceAdPlaceId) &&
                    TextUtils.equals(object.getAdPlaceId(), adPlaceId) &&
                    object.isAdAvailable()) {
                lastAdObject = object;
            }
        }
        return lastAdObject;
    }

    /**
     * Stamps the cache time at insertion. Null is ignored. SyncAdLoader.onLoadSuccess is the
     * caller shown here.
     */
    public void cacheAd(AdObject adObject) {
        if (adObject != null) {
            adObject.setCacheTime(System.currentTimeMillis());
            adObjects.add(adObject);
            dumpCache();
        }
    }

    /**
     * Persists non-null configs as JSON. Passing null clears only the in-memory copy, so the next
     * getContentAdsConfig reloads the stored JSON.
     */
    public void setContentAdsConfig(ContentAdsConfig contentAdsConfig) {
        if (contentAdsConfig != null) {
            Preferences.getInstance().put("key_content_ads_config_6", JSON.toJSONString(contentAdsConfig));
        }
        this.contentAdsConfig = contentAdsConfig;
    }

    /**
     * Null is ignored entirely: neither the in-memory copy nor the stored JSON changes.
     */
    public void setFamilyAdsConfig(FamilyAdsConfig familyAdsConfig) {
        if (familyAdsConfig != null) {
            Preferences.getInstance().put("key_product_family_config_6", JSON.toJSONString(familyAdsConfig));
            this.familyAdsConfig = familyAdsConfig;
        }
    }

    /**
     * Adds each entry from getTestDeviceIds only while isDebugMode is true; otherwise the builder
     * is left untouched.
     */
    public void addTestDevices(AdRequest.Builder builder) {
        if (AdCacheManager.getInstance().isDebugMode()) {
            List<String> testDeviceIds = getTestDeviceIds();
            for (String testDeviceId : testDeviceIds) {
                builder.addTestDevice(testDeviceId);
            }
        }
    }

    /**
     * Prunes the cache first. A place that is not allowed gets onAdFailed with the load-exception
     * code. A cached ad goes straight to onAdReady without loading. Otherwise a SyncAdLoader runs
     * with this listener. If startLoad returns early because the type's flag is set or the place
     * has no sources, the listener receives no call.
     */
    public void loadAd(final String placeId, final AdLoadListener listener) {
        removeInvalidAds();
        if (!isAdAllowed(placeId)) {
            if (listener != null) {
                listener.onAdFailed(AdObject.AD_ERROR_CODE_LOAD_EXCEPTION);
            }
            return;
        }
        AdPlaceBean adPlaceBean = getAdPlaceBean(placeId);
        AdObject adObject = AdCacheManager.getInstance().getCachedAdObject(placeId);
        if (adObject == null) {
            try {
                SyncAdLoader loader = new SyncAdLoader(Utils.getApp(), adPlaceBean);
                loader.withCallback(listener);
                loader.startLoad();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (listener != null) {
                listener.onAdReady(adObject);
            }
        }
    }

    /**
     * An empty config throws. The config is written only while key_first_init_6 is still true;
     * later calls update the debug flag, load mode and colour but leave the stored config as it
     * is.
     */
    public void init(boolean debug, String iAdsConfig, int iLoadMode, int iBlockBgColor) {
        if (TextUtils.isEmpty(iAdsConfig)) {
            throw new RuntimeException("You should pass all need arguments.");
        }
        debugMode = debug;
        loadMode = iLoadMode;
        blockBgColor = iBlockBgColor;
        if (Preferences.getInstance().getBoolean("key_first_init_6", true)) {
            AdLogger.debugFormat("first run, init ads config");
            storeAdsConfig(iAdsConfig);
            Preferences.getInstance().put("key_first_init_6", false);
        }
    }

    public boolean isShowDebugLog() {
        return Preferences.getInstance().getBoolean("key_show_debug_log_6");
    }

    /**
     * Tests the type checks in the same order SyncAdLoader uses to set the flags, so a place
     * matching several types reads the same flag the loader set. Null or unmatched places give
     * false.
     */
    public boolean isAdTypeLoading(AdPlaceBean adPlaceBean) {
        if (adPlaceBean != null) {
            if (adPlaceBean.isLauncherAds()) {
                return isLauncherLoading();
            }
            if (adPlaceBean.isHomeAds()) {
                return isHomeLoading();
            }
            if (adPlaceBean.isConnectAds()) {
                return isConnectLoading();
            }
            if (adPlaceBean.isVpnMsgAds()) {
                return isVpnMsgLoading();
            }
            if (adPlaceBean.isVpnCloseAds()) {
                return isVpnCloseLoading();
            }
        }
        return false;
    }

    /**
     * Checks run in this order: VIP, global switch, place present in the config, place status. A
     * missing config makes getAdPlaceBean return null, so the result is false.
     */
    public boolean isAdAllowed(String placeId) {
        if (isVip()) {
            return false;
        }

        if (!AdCacheManager.isShowAds()) {
            return false;
        }

        AdPlaceBean adPlaceBean = getAdPlaceBean(placeId);
        if (adPlaceBean == null) {
            return false;
        }
        if (adPlaceBean.getAdStatus() == AdPlaceBean.AD_STATUS_OFF) {
            return false;
        }
        return true;
    }

    /**
     * Same flow as showAd, except the click callback is attached after a successful show. "Can
     * show" is reported before the lookup. With nothing cached, the not-show report joins the
     * place ID and the loading state, e.g. "vpn_conn_true".
     */
    public boolean showAdWithCallback(String placeId, AdClickCallback callback) {
        if (!isAdAllowed(placeId)) {
            return false;
        }

        AdPlaceBean adPlaceBean = AdCacheManager.getInstance().getAdPlaceBean(placeId);
        if (adPlaceBean == null) {
            return false;
        }
        if (adPlaceBean.getAdStatus() == AdPlaceBean.AD_STATUS_OFF) {
            return false;
        }

        AdsEventReporter.reportCanShow(placeId);

        AdObject ad = AdCacheManager.getInstance().getCachedAdObject(placeId);
        if (ad != null) {
            // False means the cached object could not be shown; this is reported as a
            // cache-invalid event.
            boolean result = ad.showAd();
            if (result) {
                ad.setAdClickCallback(callback);
                AdLogger.debugFormat("adPlaceId = " + placeId + " show");
                AdsEventReporter.reportShow(placeId);

				return true;
            } else {
                AdLogger.debugFormat("adPlaceId = " + placeId + " cache invalid");
                AdsEventReporter.reportCacheInvalid(placeId);

				return false;
            }
        } else {
            AdsEventReporter.reportNotShow(placeId + "_" + isAdTypeLoadingById(placeId));
        }

        return false;
	}

    /**
     * indexOf relies on equals. An object that is not in the list does nothing, including no
     * reload. Otherwise the cache is refilled for every cacheable place, then the preload set
     * chosen by vpnMainAds runs.
     */
    public void removeAdAndReload(AdObject adObject) {
        int index = adObjects.indexOf(adObject);
        if (index != -1) {
            adObjects.remove(index);
            dumpCache();
            refillCache();
            if (isVpnMainAds()) {
                preloadAllVpnAds();
            } else {
                preloadVpnAdsOther();
            }
        }
    }

    public void setConnectLoading(boolean connectLoading) {
        this.connectLoading = connectLoading;
    }

    public boolean isShowDebugToast() {
        return Preferences.getInstance().getBoolean("key_show_debug_toast_6");
    }

    /**
     * Same as isAdTypeLoading but looks the place up by ID; the show methods use it to label
     * not-show reports.
     */
    public boolean isAdTypeLoadingById(String placeId) {
        AdPlaceBean adPlaceBean = getAdPlaceBean(placeId);
        if (adPlaceBean != null) {
            if (adPlaceBean.isLauncherAds()) {
                return isLauncherLoading();
            }
            if (adPlaceBean.isHomeAds()) {
                return isHomeLoading();
            }
            if (adPlaceBean.isConnectAds()) {
                return isConnectLoading();
            }
            if (adPlaceBean.isVpnMsgAds()) {
                return isVpnMsgLoading();
            }
            if (adPlaceBean.isVpnCloseAds()) {
                return isVpnCloseLoading();
            }
        }
        return false;
    }

    /**
     * Preloads five fixed places. Each preload is skipped if that place already has a cached ad or
     * is loading.
     */
    public void preloadAllVpnAds() {
        AdCacheManager.getInstance().preloadAd("vpn_shouye2");
        AdCacheManager.getInstance().preloadAd("vpn_conn");
        AdCacheManager.getInstance().preloadAd("vpn_msg");
        AdCacheManager.getInstance().preloadAd("vpn_qidong");
        AdCacheManager.getInstance().preloadAd("vpn_close");
    }

    public void setHomeLoading(boolean homeLoading) {
        this.homeLoading = homeLoading;
    }

    /**
     * Runs the same checks as showAd but neither shows nor reports anything. An exception from the
     * lookup is printed and the result is false.
     */
    public boolean hasCachedAd(String placeId) {
        if (!isAdAllowed(placeId)) {
            return false;
        }

        AdPlaceBean adPlaceBean = AdCacheManager.getInstance().getAdPlaceBean(placeId);
        if (adPlaceBean == null) {
            return false;
        }

        if (adPlaceBean.getAdStatus() == AdPlaceBean.AD_STATUS_OFF) {
            return false;
        }

        try {
            AdObject ad = AdCacheManager.getInstance().getCachedAdObject(placeId);
            if (ad != null) {
                AdLogger.debugFormat("available ad in the cache adPlaceId = " + placeId);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Linear search by equals on each place's ID; the first match wins if IDs repeat. Null for an
     * empty ID or a missing config or place list.
     */
    public AdPlaceBean getAdPlaceBean(String placeId) {
        if (!TextUtils.isEmpty(placeId) && getAdsConfig() != null && getAdsConfig().getAds() != null) {
            for (AdPlaceBean bean : getAdsConfig().getAds()) {
                if (bean.getAdPlaceID().equals(placeId)) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Three places, each passing through preloadAd's allow, cache and loading checks.
     */
    public void preloadVpnAdsPartial() {
        AdCacheManager.getInstance().preloadAd("vpn_shouye2");
        AdCacheManager.getInstance().preloadAd("vpn_conn");
        AdCacheManager.getInstance().preloadAd("vpn_msg");
    }

    public void setLauncherLoading(boolean launcherLoading) {
        this.launcherLoading = launcherLoading;
    }

    /**
     * Complement mode returns the newest available ad, weight mode a weighted pick; any other mode
     * returns null, so such places never get a cached ad from here. This does not prune the cache.
     */
    public AdObject getCachedAdObject(String placeId) {
        AdPlaceBean adPlaceBean = getAdPlaceBean(placeId);
        if (adPlaceBean == null) {
            return null;
        }
        int priorMode = adPlaceBean.getPriorMode();
        if (priorMode == AdPlaceBean.PRIOR_MODE_COMPLEMENT) {
            return findLastAvailableAd(adPlaceBean);
        } else if (priorMode == AdPlaceBean.PRIOR_MODE_WEIGHT) {
            return selectAdByPriority(adPlaceBean);
        }
        return null;
    }

    /**
     * Four places in this order, leaving out "vpn_close".
     */
    public void preloadVpnAdsOther() {
        AdCacheManager.getInstance().preloadAd("vpn_conn");
        AdCacheManager.getInstance().preloadAd("vpn_msg");
        AdCacheManager.getInstance().preloadAd("vpn_qidong");
        AdCacheManager.getInstance().preloadAd("vpn_shouye2");
    }

    public void setVpnCloseLoading(boolean vpnCloseLoading) {
        this.vpnCloseLoading = vpnCloseLoading;
    }

    public void setConnectingVpn(boolean connectingVpn) { }

    public int getLoadMode() {
        return loadMode;
    }

    /**
     * Steps in order: prune, check the place is allowed, stop if an ad is cached, stop if its type
     * is already loading, then start a load with no listener. Exceptions while starting are only
     * printed.
     */
    public void preloadAd(String placeId) {
        removeInvalidAds();
        if (!isAdAllowed(placeId)) {
            return;
        }
        AdPlaceBean adPlaceBean = getAdPlaceBean(placeId);
        AdObject adObject = getInstance().getCachedAdObject(placeId);
        if (adObject != null) {
            return;
        }
        if (isAdTypeLoading(adPlaceBean)) {
            return;
        }
        try {
            SyncAdLoader loader = new SyncAdLoader(Utils.getApp(), adPlaceBean);
            loader.startLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVpnMsgLoading(boolean vpnMsgLoading) {
        this.vpnMsgLoading = vpnMsgLoading;
    }

    /**
     * Builds a new list on each call. The split on "," does not trim, so an entry with spaces
     * would keep them.
     */
    public List<String> getTestDeviceIds() {
        ArrayList<String> testDeviceList = new ArrayList<>();
        try {
            String[] testDevices = this.testDeviceIds.split(",");
            testDeviceList.addAll(Arrays.asList(testDevices));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return testDeviceList;
    }

    public void setAudienceServerUrl(String audienceServerUrl) {
        Preferences.getInstance().put("pref_audience_server_url", audienceServerUrl);
    }

    public void setShowDebugLog(boolean showDebugLog) {
        Preferences.getInstance().put("key_show_debug_log_6", showDebugLog);
    }

    /**
     * Parsed once; after the field is set, later changes to the stored string are not seen until
     * loadLocalConfig replaces it. A decode or parse failure is printed and leaves the field as it
     * was.
     */
    public AdsConfigBean getAdsConfig() {
        try {
            if (adsConfig == null) {
                String jsonString = HexCodec.decodeText(Preferences.getInstance().getString("key_ads_config_encode_6"));
                if (!TextUtils.isEmpty(jsonString)) {
                    adsConfig = JSON.parseObject(jsonString, AdsConfigBean.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adsConfig;
    }

    public void setAudienceServerUrlBackup(String audienceServerUrlBackup) {
        Preferences.getInstance().put("pref_audience_server_url1", audienceServerUrlBackup);
    }

    public void setShowDebugToast(boolean showDebugToast) {
        Preferences.getInstance().put("key_show_debug_toast_6", showDebugToast);
    }

    public String getAudienceServerUrl() {
        return Preferences.getInstance().getString("pref_audience_server_url");
    }

    public void setVpnMainAds(boolean vpnMainAds) {
        this.vpnMainAds = vpnMainAds;
    }

    /**
     * Only logs the value; no state changes.
     */
    public void setShowingContentAd(boolean showingContentAd) {
        AdLogger.debugFormat("showingContentAd = " + showingContentAd);
    }

    /**
     * Returns true only when the cached AdObject reports a successful show. Every false path after
     * the allow checks sends an analytics report.
     */
    public boolean showAd(String placeId) {
        if (!isAdAllowed(placeId)) {
            return false;
        }

        AdPlaceBean adPlaceBean = AdCacheManager.getInstance().getAdPlaceBean(placeId);
        if (adPlaceBean == null) {
            return false;
        }
        if (adPlaceBean.getAdStatus() == AdPlaceBean.AD_STATUS_OFF) {
            return false;
        }

        AdsEventReporter.reportCanShow(placeId);

        AdObject ad = AdCacheManager.getInstance().getCachedAdObject(placeId);
        if (ad != null) {
            boolean result = ad.showAd();
            if (result) {
                AdLogger.debugFormat("adPlaceId = " + placeId + " show");
                AdsEventReporter.reportShow(placeId);

				return true;
            } else {
                AdLogger.debugFormat("adPlaceId = " + placeId + " cache invalid");
                AdsEventReporter.reportCacheInvalid(placeId);

				return false;
            }
        } else {
            AdsEventReporter.reportNotShow(placeId + "_" + isAdTypeLoadingById(placeId));
        }

        return false;
    }

    public String getAudienceServerUrlBackup() {
        return Preferences.getInstance().getString("pref_audience_server_url1");
    }

    public int getBlockBgColor() {
        return blockBgColor;
    }

    /**
     * Loaded lazily from stored JSON. A parse failure leaves the field null, so the next call
     * tries again.
     */
    public ContentAdsConfig getContentAdsConfig() {
        if (contentAdsConfig == null) {
            try {
                String jsonString = Preferences.getInstance().getString("key_content_ads_config_6");
                if (!TextUtils.isEmpty(jsonString)) {
                    contentAdsConfig = JSON.parseObject(jsonString, ContentAdsConfig.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return contentAdsConfig;
    }

    public FamilyAdsConfig getFamilyAdsConfig() {
        if (familyAdsConfig == null) {
            try {
                String jsonString = Preferences.getInstance().getString("key_product_family_config_6");
                if (!TextUtils.isEmpty(jsonString)) {
                    familyAdsConfig = JSON.parseObject(jsonString, FamilyAdsConfig.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return familyAdsConfig;
    }

    /**
     * First entry of the content ad list; null when the config or list is missing or empty, or
     * reading it throws.
     */
    public ContentAdsBean getFirstContentAd() {
        ContentAdsConfig contentAdsConfig = getContentAdsConfig();
        if (contentAdsConfig != null) {
            try {
                List<ContentAdsBean> list = contentAdsConfig.getAdsList();
                if (list != null && !list.isEmpty()) {
                    return list.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * First install time of this app's own package, as AdsUrlBuilder reports it.
     */
    public long getInstallTime() {
        return AdsUrlBuilder.getFirstInstallTime(Utils.getApp(), Utils.getApp().getPackageName());
    }

    public boolean isDebugMode() {
        boolean debug = Preferences.getInstance().getBoolean("key_enable_ads_debug_mode");
        return debugMode || debug;
    }

    public boolean isConnectLoading() {
        return connectLoading;
    }

    public boolean isHomeLoading() {
        return homeLoading;
    }

    public boolean isLauncherLoading() {
        return launcherLoading;
    }

    public boolean isVpnCloseLoading() {
        return vpnCloseLoading;
    }

    public boolean isVpnMsgLoading() {
        return vpnMsgLoading;
    }

    /**
     * VIP status gates every ad path, both in isAdAllowed and in SyncAdLoader.canLoadSource.
     */
    public boolean isVip() { return Preferences.getInstance().getBoolean("is_vip"); }

    public boolean isVpnMainAds() {
        return vpnMainAds;
    }

    /**
     * Does nothing offline or without a config. It drops failed ads first, then loads for each
     * cacheable, allowed place that has neither a cached ad nor a load in flight.
     */
    public void refillCache() {
        if (!NetworkUtils.isConnected()) {
            return;
        }
        removeFailedAds();
        AdsConfigBean adsConfigBean = getAdsConfig();
        if (adsConfigBean == null) {
            return;
        }
        List<AdPlaceBean> placeBeanList = adsConfigBean.getAds();
        if (placeBeanList != null && !placeBeanList.isEmpty()) {
            for (AdPlaceBean adPlaceBean : placeBeanList) {
                // Only CACHE_MODE_NO_CACHE is skipped; every other cache mode is treated the same
                // way.
                switch (adPlaceBean.getCacheMode()) {
                    case AdPlaceBean.CACHE_MODE_NO_CACHE:
                        continue;

                    default:
                        if (!isAdAllowed(adPlaceBean.getAdPlaceID())) {
                            continue;
                        }

                        loadAdIfNotCached(adPlaceBean);
                        break;
                }
            }
        }
    }

    /**
     * Acts only when the app's signature hash equals one of the configured entries. It then
     * reparses the stored config even if one is already loaded, replacing it; an empty stored
     * string keeps the previous config.
     */
    public void loadLocalConfig() {
        String channel = SignatureHasher.getSignatureHash(Utils.getApp());
        String[] packageNames = localConfigChannels.split(",");
        boolean foundMatch = false;
        for (String packageName : packageNames) {
            if (packageName.equals(channel)) {
                foundMatch = true;
                break;
            }
        }
        if (!foundMatch) {
            return;
        }
        try {
            String jsonString = HexCodec.decodeText(Preferences.getInstance().getString("key_ads_config_encode_6"));
            if (!TextUtils.isEmpty(jsonString)) {
                adsConfig = JSON.parseObject(jsonString, AdsConfigBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same signature-hash gate as loadLocalConfig; the refresh service starts only on a match.
     */
    public void startAdService() {
        String channel = SignatureHasher.getSignatureHash(Utils.getApp());
        String[] packageNames = localConfigChannels.split(",");
        boolean foundMatch = false;
        for (String packageName : packageNames) {
            if (packageName.equals(channel)) {
                foundMatch = true;
                break;
            }
        }
        if (!foundMatch) {
            return;
        }
        AdIntentService.startRefreshService(Utils.getApp());
    }
}
