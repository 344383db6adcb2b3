/*
 * Holds app-wide connection state and server configuration behind a lazily created singleton,
 * caching values in fields and keeping most of them in Preferences. Server lists, the current and
 * VIP server, and the default-server and auto-mode maps are read lazily. Each read tries memory
 * first, then its own preference, then the stored init response (hex-encoded JSON), and for some
 * data a bundled asset. Setters replace the cache and write back to Preferences, so a new process
 * sees the same values. While the connecting flag is set, setCurrentServer and setCurrentVipServer
 * do nothing. Country checks use AppConfig plus the cached IP lookups that loadIpInfo refreshes,
 * and they pick server codes, auto modes and init URLs.
 */
package com.free.allconnect;

import android.text.TextUtils;

import logging.Log2;

import com.alibaba.fastjson.JSON;
import com.free.ads.AdCacheManager;
import com.free.ads.text.SignatureHasher;
import com.free.allconnect.bean.InitResponse;
import com.free.allconnect.bean.ServerBean;
import com.free.allconnect.event.IpInfoUpdateEvent;
import com.free.allconnect.server.ServerSelector;
import com.free.allconnect.service.AllStateService;
import com.free.allconnect.service.AllStateService.ConnectState;
import com.free.base.AppConfig;
import com.free.base.bean.IPApiBean;
import com.free.base.bean.IPBean;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.Preferences;
import com.free.base.helper.util.TimeUtils;
import com.free.base.helper.util.Utils;
import com.free.base.misc.AssetReader;
import com.free.base.misc.HexCodec;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectManager implements ConnectStateProvider, ConnectListener {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ConnectManager sInstance = null;

    /**
     * Starts as DISABLED; only setConnectState changes it, and isConnected compares it with
     * CONNECTED.
     */
    private AllStateService.ConnectState connectState = ConnectState.DISABLED;

    private ServerBean currentVipServer;

    private ServerBean currentServer;

    /**
     * These flags live in memory only and start false in every process; callers set them through
     * the setters further down.
     */
    private boolean vipSyncEnabled;

    private boolean loadingConfig;

    private boolean pinging;

    /**
     * Set when a ping round ends in setPinging; nothing in this class clears it again.
     */
    private boolean pingCompleted;

    /**
     * Recorded by initFromLocalConfig; while true, isBlockedInChina returns false whatever the
     * country.
     */
    private boolean initFromLocal;

    private boolean autoMode;

    private boolean connectingVpn;

    /**
     * Synchronized wrappers; setServers and setVipServers clear and refill them in place, so
     * references handed out earlier stay current.
     */
    private List<ServerBean> vipServers = Collections.synchronizedList(new ArrayList<ServerBean>());

    private List<ServerBean> servers = Collections.synchronizedList(new ArrayList<ServerBean>());

    /**
     * Maps a country code to an ordered list of server codes; loadDefaultServerMap fills it on
     * first use.
     */
    private Map<String, List<String>> defaultServerMap = new HashMap<>();

    /**
     * Maps a country code (or "ALL") to connection modes; loadAutoModeMap fills it on first use.
     */
    private Map<String, List<String>> autoModeMap = new HashMap<>();

    /**
     * Last byte counts passed to setTxBytes and setRxBytes; getSpeed compares the two.
     */
    private long txBytes;

    private long rxBytes;

    private ConnectManager() {
    }

    /**
     * Resolves the map in up to three steps and stops at the first non-empty result: the cached
     * field, then the JSON saved under the auto-mode key, then the stored or bundled init
     * response.
     */
    private Map<String, List<String>> loadAutoModeMap() {
        if (autoModeMap == null || autoModeMap.isEmpty()) {
            try {
                String json = Preferences.getInstance().getString("pref_auto_mode_list_key_6");
                Log2.debug("getAutoModeMap = " + json);
                // An empty preference or an unparsable value leaves the map null or empty, so the
                // next step runs; parse errors are only logged.
                autoModeMap = (Map) JSON.parse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (autoModeMap == null || autoModeMap.isEmpty()) {
            try {
                InitResponse response = getInitResponse();
                // Prefers the stored init response's map and otherwise uses the bundled asset's.
                // setAutoModeMap caches and persists the result, so later calls stop at the first
                // check.
                setAutoModeMap(response.getAutoModeMap() != null ? response.getAutoModeMap() :
                    loadDefaultInitResponse().getAutoModeMap());
                return autoModeMap;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return autoModeMap;
    }

    /**
     * Resolves the map from the cached field, then the JSON saved under the default-server key,
     * then the default servers in the stored init response.
     */
    private Map<String, List<String>> loadDefaultServerMap() {
        if (defaultServerMap == null || defaultServerMap.isEmpty()) {
            try {
                defaultServerMap = (Map) JSON.parse(Preferences.getInstance().getString("pref_default_server_key_6"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This step runs only when the map is null; an empty map parsed from the preference is
        // returned unchanged.
        if (defaultServerMap == null) {
            try {
                setDefaultServerMap(JSON.parseObject(HexCodec.decodeText(Preferences.getInstance().getString("pref_encode_server_response_key_6")), InitResponse.class).getDefaultServers());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defaultServerMap;
    }

    /**
     * Creates the instance on first call; the second null check inside the lock keeps two racing
     * threads from both constructing one.
     */
    public static ConnectManager getInstance() {
        if (sInstance == null) {
            synchronized (ConnectManager.class) {
                if (sInstance == null) {
                    sInstance = new ConnectManager();
                }
            }
        }
        return sInstance;
    }

    private boolean isIran() {
        String country = AppConfig.getCountry();
        return TextUtils.equals("IR", country);
    }

    /**
     * Checks three sources: the country from AppConfig, the country code in the last saved IP-API
     * response and the country in the last saved IP-info response.
     */
    private boolean isChina() {
        String country = AppConfig.getCountry();
        String countryCode = null;
        String ipInfoCountry = null;

        try {
            String ipApiJson = AppConfig.getLastIpApiJson();
            String ipInfoJson = AppConfig.getLastIpInfoJson();

            if (!TextUtils.isEmpty(ipApiJson)) {
                countryCode = JSON.parseObject(ipApiJson, IPApiBean.class).getCountryCode();
            }

            if (!TextUtils.isEmpty(ipInfoJson)) {
                ipInfoCountry = JSON.parseObject(ipInfoJson, IPBean.class).getCountry();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One source equal to "CN" is enough. If the first parse throws, the second value stays
        // null, so only sources read before the error count.
        return TextUtils.equals(country, "CN") || TextUtils.equals(countryCode, "CN") || TextUtils.equals(ipInfoCountry, "CN");
    }

    private boolean isUae() {
        String country = AppConfig.getCountry();
        return TextUtils.equals("AE", country);
    }

    /**
     * Uses the "A" entry when the country has no codes or an empty list; if "A" is missing as
     * well, the result is null.
     */
    private List<String> getServerCodes(String code) {
        List<String> serverCodes = loadDefaultServerMap().get(code);
        if (serverCodes == null || serverCodes.isEmpty()) {
            serverCodes = loadDefaultServerMap().get("A");
        }

        return serverCodes;
    }

    /**
     * Starts two independent asynchronous GET requests, one to the IP-info URL and one to the
     * IP-API URL; the method returns before either finishes.
     */
    public void loadIpInfo() {
        Log2.debug("start load IpInfo...");
        final GetRequest<String> ipInfoRequest = OkGo.<String>get(AppConfig.getIpInfoUrl());

        ipInfoRequest.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);

                try {
                    // On failure the error is only logged; the previously saved IP data stays as
                    // it was.
                    Log2.debug("IpInfo load failed response = " + response.getException().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String body = response.body();
                    Log2.debug("IpInfo load success response.body = " + body);

                    IPBean ipBean = JSON.parseObject(body, IPBean.class);
                    // Each successful lookup saves its own bean and posts an IpInfoUpdateEvent, so
                    // subscribers can get two events per call, in either order. isChina reads
                    // these saved results later.
                    AppConfig.saveLastIpInfoBean(ipBean);
                    EventBus.getDefault().post(new IpInfoUpdateEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final GetRequest<String> ipApiRequest = OkGo.<String>get(AppConfig.getIpApiUrl());
        ipApiRequest.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);

                try {
                    Log2.debug("IpApi load failed response = " + response.getException().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String body = response.body();
                    Log2.debug("IpApi load success response.body = " + body);

                    IPApiBean ipApiBean = JSON.parseObject(body, IPApiBean.class);
                    AppConfig.saveLastIpApiBean(ipApiBean);
                    EventBus.getDefault().post(new IpInfoUpdateEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Always records initFromLocal; the config text is stored only on the very first call.
     */
    public void initFromLocalConfig(boolean initFromLocal, String msgInit) {
        this.initFromLocal = initFromLocal;

        // The first-init flag defaults to true, so msgInit is saved only once and later calls
        // leave the stored response alone. It goes under the key that getInitResponse hex-decodes,
        // so it must already be hex-encoded.
        if (Preferences.getInstance().getBoolean("pref_config_first_init_key_6", true)) {
            Log2.logObject("load from internal server config...");
            Preferences.getInstance().putString("pref_encode_server_response_key_6", msgInit);
            Preferences.getInstance().putBoolean("pref_config_first_init_key_6", false);
            Preferences.getInstance().putString("load_source", "data_load_from_local");
            Preferences.getInstance().putLong("load_time", System.currentTimeMillis());
        }
    }

    public void saveInsVer(int insVer) {
        Preferences.getInstance().putInt("pref_ins_ver_key", insVer);
    }

    /**
     * Sends the value from getInsVer, which derives and saves one if none exists, as the "ins_ver"
     * analytics user property; any failure is logged and ignored.
     */
    public void reportInsVer() {
        try {
            int userInsVer = getInsVer();
            Log2.debug("userInsVer = " + userInsVer);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Utils.getContext());
            firebaseAnalytics.setUserProperty("ins_ver", String.valueOf(userInsVer));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveMsgInterval(int msgInterval) {
        Preferences.getInstance().putInt("pref_msg_interval", msgInterval);
    }

    public void setVip(boolean isVip) {
        Log2.debug("isVip = " + isVip);
        Preferences.getInstance().putBoolean("is_vip", isVip);
    }

    public boolean isConnected() {
        return connectState == ConnectState.CONNECTED;
    }

    /**
     * Only CONNECTED and DISABLED notify AppConfig and update the ad cache with the new connected
     * flag.
     */
    public void setConnectState(ConnectState state) {
        this.connectState = state;

        if (state == ConnectState.CONNECTED) {
            AppConfig.getInstance().onStateChanged(true);
        } else if (state == ConnectState.DISABLED) {
            AppConfig.getInstance().onStateChanged(false);
        } else {
            // Any other state only updates the field and skips both notifications.
            return;
        }

        AdCacheManager.getInstance().setVpnMainAds(isConnected());
    }

    /**
     * True only when the unblock preference is off, the config was not initialised from local, and
     * at least one country source reports CN.
     */
    public boolean isBlockedInChina() {
        boolean isInChina;
        boolean unblockBan = Preferences.getInstance().getBoolean("key_unblock_ban");
        isInChina = ConnectManager.getInstance().isChina();
        Log2.debug("inChina = " + isInChina + " getUserCurrentCountry = " + AppConfig.getCountry());
        return !unblockBan && !initFromLocal && isInChina;
    }

    public boolean isVipUser() {
        boolean result = Preferences.getInstance().getBoolean("is_vip");
        Log2.debug("isVip = " + result);
        return result;
    }

    /**
     * Saves the list as hex-encoded JSON under the key that getServers reads first.
     */
    public void saveServerList() {
        try {
            String text = JSON.toJSONString(servers);
            Preferences.getInstance().putString("pref_server_list_key_6", HexCodec.encodeText(text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveVipServerList() {
        try {
            String text = JSON.toJSONString(vipServers);
            Preferences.getInstance().putString("pref_vip_server_list_key_6", HexCodec.encodeText(text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the server codes for the current country in order. It selects the least-loaded regular
     * server of the first code that has any and returns true. It returns false when no code yields
     * a server or an exception occurs, for example a null code list.
     */
    public boolean connectFirstAvailable() {
        try {
            List<String> serverCodes = getServerCodes(AppConfig.getCountry());
            for (String serverCode : serverCodes) {
                List<ServerBean> sameCountryServers = ServerSelector.filterServersByCountry(serverCode, getServers());
                ServerBean server = ServerSelector.getLeastLoadedServerFrom(sameCountryServers);
                if (server != null) {
                    setCurrentServer(server);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike connectFirstAvailable, this tries only the first server code for the country, against
     * the VIP list.
     */
    public boolean connectVipServer() {
        try {
            List<String> serverCodes = getServerCodes(AppConfig.getCountry());
            String serverCode = serverCodes.get(0);
            List<ServerBean> vipServers = getVipServers();
            List<ServerBean> sameCountryServers = ServerSelector.filterServersByCountry(serverCode, vipServers);
            ServerBean server = ServerSelector.getLeastLoadedServerFrom(sameCountryServers);
            if (server != null) {
                setCurrentVipServer(server);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getApiInitUrl() {
        return Preferences.getInstance().getString("pref_api_init_url");
    }

    public void saveApiInitUrl(String url) {
        Preferences.getInstance().putString("pref_api_init_url", url);
    }

    /**
     * Picks the VIP list or the regular list according to the given server's VIP flag and keeps
     * entries whose country name matches. The given server is included if it is in that list.
     */
    public List<ServerBean> getServersInSameCountry(ServerBean serverBean) {
        List<ServerBean> list = new ArrayList<>();
        String countryName = serverBean.getCountryName();

        if (serverBean.isVip()) {
            for (ServerBean bean : getVipServers()) {
                if (TextUtils.equals(bean.getCountryName(), countryName)) {
                    list.add(bean);
                }
            }
        } else {
            for (ServerBean bean : getServers()) {
                if (TextUtils.equals(bean.getCountryName(), countryName)) {
                    list.add(bean);
                }
            }
        }

        return list;
    }

    /**
     * Returns a new list copied from the country's entry, or from the "ALL" entry when the
     * country's is missing or empty; the list is empty when neither exists or loading fails.
     */
    public List<String> getAutoModeList(String country) {
        List<String> list = new ArrayList<>();

        try {
            Map<String, List<String>> autoModeMap = loadAutoModeMap();
            if (autoModeMap != null) {
                List<String> modeList = autoModeMap.get(country);
                if (modeList == null || modeList.isEmpty()) {
                    modeList = autoModeMap.get("ALL");
                }

                if (modeList == null) {
                    return list;
                }

                // Copied so that callers can change the result without touching the cached map.
                list.addAll(modeList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public List<String> getCurrentCountryModes() {
        return getAutoModeList(AppConfig.getCountry());
    }

    public void saveConnectMode(String mode) {
        Preferences.getInstance().putString("pref_current_connect_mode_key_6", mode);
    }

    /**
     * Keeps the saved mode only if it appears in the current country's mode list; otherwise
     * returns "AUTO". For example, saved "B" with modes ["A","B"] gives "B", while saved "C" gives
     * "AUTO".
     */
    public String getConnectMode() {
        String connectMode = Preferences.getInstance().getString("pref_current_connect_mode_key_6");
        List<String> list = getAutoModeList(AppConfig.getCountry());

        if (list != null) {
            int index = list.indexOf(connectMode);
            if (index == -1) {
                connectMode = "AUTO";
            }
        }

        if (TextUtils.isEmpty(connectMode)) {
            connectMode = "AUTO";
        }

        return connectMode;
    }

    /**
     * Stored as plain JSON, not hex-encoded like the server data.
     */
    public void saveSmartProxy(List<String> smartList) {
        try {
            String jsonText = JSON.toJSONString(smartList);
            Preferences.getInstance().putString("pref_smart_proxy", jsonText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getGithubInitUrl reads back these three URLs, choosing by the current country.
     */
    public void saveGithubInitUrl(String url) {
        Preferences.getInstance().putString("pref_github_init_url", url);
    }

    public void saveGithubAeUrl(String url) {
        Preferences.getInstance().putString("pref_github_init_ae_url", url);
    }

    public void saveGithubIrUrl(String url) {
        Preferences.getInstance().putString("pref_github_init_ir_url", url);
    }

    /**
     * Ignored while connecting or for null. Otherwise cached in memory and persisted along
     * with a selection timestamp.
     */
    public void setCurrentVipServer(ServerBean server) {
        if (isConnectingVpn()) {
            return;
        }
        if (server == null) {
            return;
        }

        this.currentVipServer = server;
        try {
            String json = JSON.toJSONString(currentVipServer);
            Preferences.getInstance().putString("pref_encode_vip_current_server_key_6", HexCodec.encodeText(json));
            Preferences.getInstance().putLong("pref_current_vip_server_select_time_key_6", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty lists are ignored, so a saved list is never overwritten with nothing;
     * getTcpPorts writes its defaults through here.
     */
    public void saveTcpPorts(List<Integer> tcpPorts) {
        if (tcpPorts == null || tcpPorts.isEmpty()) {
            return;
        }
        String json = JSON.toJSONString(tcpPorts);
        Preferences.getInstance().putString("pref_tcp_list_key_6", json);
    }

    public void saveUdpPorts(List<Integer> udpPorts) {
        if (udpPorts == null || udpPorts.isEmpty()) {
            return;
        }
        String json = JSON.toJSONString(udpPorts);
        Preferences.getInstance().putString("pref_udp_list_key_6", json);
    }

    /**
     * A null map is ignored. Otherwise it replaces the cache and is saved as plain JSON, which
     * loadDefaultServerMap reads before falling back to the init response.
     */
    public void setDefaultServerMap(Map<String, List<String>> map) {
        if (map != null) {
            try {
                this.defaultServerMap = map;
                String jsonText = JSON.toJSONString(defaultServerMap);
                Preferences.getInstance().putString("pref_default_server_key_6", jsonText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null map is ignored. Otherwise it replaces the cache and is saved as plain JSON, so
     * loadAutoModeMap finds it in memory or in Preferences next time.
     */
    public void setAutoModeMap(Map<String, List<String>> autoModeMap) {
        if (autoModeMap != null) {
            try {
                this.autoModeMap = autoModeMap;
                String jsonText = JSON.toJSONString(this.autoModeMap);
                Log2.debug("setAutoModeMap = " + jsonText);
                Preferences.getInstance().putString("pref_auto_mode_list_key_6", jsonText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onServerSelected(String source) {
    }

    /**
     * Returns the stored init response after hex-decoding and parsing it; with nothing stored, it
     * uses the bundled default. A malformed stored value throws to the caller.
     */
    public InitResponse getInitResponse() {
        String json = Preferences.getInstance().getString("pref_encode_server_response_key_6");
        if (!TextUtils.isEmpty(json)) {
            return JSON.parseObject(HexCodec.decodeText(json), InitResponse.class);
        }
        return loadDefaultInitResponse();
    }

    public boolean isSecureVpnApp() {
        return TextUtils.equals(AppUtils.getPackageName(), "free.vpn.unblock.proxy.securevpn");
    }

    public boolean isFreeVpnApp() {
        return TextUtils.equals(AppUtils.getPackageName(), "com.norvitix.freevpn");
    }

    /**
     * Reads the bundled "server" asset, hex-decodes it and parses it as an InitResponse; this is
     * the last fallback for the init data.
     */
    public InitResponse loadDefaultInitResponse() {
        String text = AssetReader.readAsset("server");
        String json = HexCodec.decodeText(text);
        return JSON.parseObject(json, InitResponse.class);
    }

    /**
     * Loads only while the list is empty, using the saved list first and otherwise the servers in
     * the stored init response. setServers also persists those servers as the saved list. If the
     * signature check fails or loading throws, the current list is returned as it is, possibly
     * empty. The result is the cached list itself, not a copy.
     */
    public List<ServerBean> getServers() {
        // The list is only loaded when the app signature belongs to a known channel.
        String signHint = SignatureHasher.getSignatureHash(Utils.getContext());
        if (AdCacheManager.getInstance().localConfigChannels.contains(signHint)) {
            try {
                if (servers == null) {
                    servers = new ArrayList<>();
                }

                if (servers.isEmpty()) {
                    String json = Preferences.getInstance().getString("pref_server_list_key_6");
                    if (!TextUtils.isEmpty(json)) {
                        List<ServerBean> serverBeans = JSON.parseArray(HexCodec.decodeText(json), ServerBean.class);
                        if (serverBeans != null && !serverBeans.isEmpty()) {
                            servers.clear();
                            servers.addAll(serverBeans);
                        }
                    } else {
                        setServers(JSON.parseObject(HexCodec.decodeText(Preferences.getInstance().getString("pref_encode_server_response_key_6")), InitResponse.class).getServers());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.servers;
    }

    /**
     * A null parse result counts as empty. An empty list gets two built-in ports, which are saved
     * so later reads find them.
     */
    public List<Integer> getTcpPorts() {
        String json = Preferences.getInstance().getString("pref_tcp_list_key_6");
        List<Integer> ports = JSON.parseArray(json, Integer.class);
        if (ports == null) {
            ports = new ArrayList<>();
        }

        if (ports.isEmpty()) {
            ports.add(443);
            ports.add(8080);
            saveTcpPorts(ports);
        }

        return ports;
    }

    /**
     * Follows the same fallback as getTcpPorts, with its own two built-in ports and its own key.
     */
    public List<Integer> getUdpPorts() {
        String json = Preferences.getInstance().getString("pref_udp_list_key_6");
        List<Integer> ports = JSON.parseArray(json, Integer.class);
        if (ports == null) {
            ports = new ArrayList<>();
        }

        if (ports.isEmpty()) {
            ports.add(800);
            ports.add(119);
            saveUdpPorts(ports);
        }

        return ports;
    }

    /**
     * A stored 0 means nothing was saved yet. The value is then derived from the version code and
     * saved: it is the code itself on a guide first open and one less otherwise. For example,
     * version code 120 gives 120 on a first open and 119 otherwise.
     */
    public int getInsVer() {
        int insVer = Preferences.getInstance().getInt("pref_ins_ver_key", 0);
        if (insVer == 0) {
            boolean isFirstOpen = AppConfig.isGuideFirstOpen();
            insVer = AppUtils.getVersionCode();
            if (!isFirstOpen) {
                insVer--;
            }
            saveInsVer(insVer);
        }
        return insVer;
    }

    /**
     * Lazily restores the saved VIP server; if nothing was saved it stays null and no fallback
     * selection is made.
     */
    public ServerBean getCurrentVipServer() {
        if (currentVipServer == null) {
            try {
                String json = Preferences.getInstance().getString("pref_encode_vip_current_server_key_6");
                if (!TextUtils.isEmpty(json)) {
                    currentVipServer = JSON.parseObject(HexCodec.decodeText(json), ServerBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return currentVipServer;
    }

    /**
     * Restores the saved server on first use. If that throws, it falls back to automatic
     * selection, and then it applies the optional fixed-IP override.
     */
    public ServerBean getCurrentServer() {
        if (currentServer == null) {
            try {
                String json = Preferences.getInstance().getString("pref_encode_current_server_key_6");
                currentServer = JSON.parseObject(HexCodec.decodeText(json), ServerBean.class);
            } catch (Exception e) {
                e.printStackTrace();

                // connectFirstAvailable calls setCurrentServer on this same instance, so the field
                // is filled here unless a connection is in progress.
                ConnectManager.getInstance().connectFirstAvailable();
            }
        }

        boolean enableFixIp = Preferences.getInstance().getBoolean("key_enable_fix_ip");
        String fixIp = Preferences.getInstance().getString("key_fix_ip");

        // The override changes the cached object on every call while it is enabled, but it is not
        // written back to the saved server.
        if (currentServer != null && enableFixIp && !TextUtils.isEmpty(fixIp)) {
            currentServer.setHost(fixIp);
            currentServer.setSeeds(fixIp);
        }

        return currentServer;
    }

    /**
     * Checks "AE" before "IR"; any other country gets the default init URL.
     */
    public String getGithubInitUrl() {
        if (isUae()) {
            return Preferences.getInstance().getString("pref_github_init_ae_url");
        } else if (isIran()) {
            return Preferences.getInstance().getString("pref_github_init_ir_url");
        }

        return Preferences.getInstance().getString("pref_github_init_url");
    }

    /**
     * Null input is ignored; the list is cleared, refilled in place and then persisted through
     * saveVipServerList.
     */
    public void setVipServers(List<ServerBean> servers) {
        if (vipServers == null || servers == null) {
            return;
        }

        vipServers.clear();
        vipServers.addAll(servers);
        saveVipServerList();
    }

    /**
     * Replaces in place and persists, so earlier references from getServers stay current.
     */
    public void setServers(List<ServerBean> servers) {
        if (this.servers == null || servers == null) {
            return;
        }

        this.servers.clear();
        this.servers.addAll(servers);
        saveServerList();
    }

    /**
     * Same guards as the VIP setter. The selection time is recorded under a separate
     * key.
     */
    public void setCurrentServer(ServerBean currentServer) {
        if (isConnectingVpn()) {
            return;
        }
        if (currentServer == null) {
            return;
        }

        this.currentServer = currentServer;
        try {
            String json = JSON.toJSONString(this.currentServer);
            Preferences.getInstance().putString("pref_encode_current_server_key_6", HexCodec.encodeText(json));
            Preferences.getInstance().putLong("pref_current_server_select_time_key_6", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lazy, signature-gated loading as getServers, applied to the VIP list and its own
     * preference key.
     */
    public List<ServerBean> getVipServers() {
        // The list is only loaded when the app signature belongs to a known channel.
        String signHint = SignatureHasher.getSignatureHash(Utils.getContext());
        if (AdCacheManager.getInstance().localConfigChannels.contains(signHint)) {
            try {
                if (vipServers == null) {
                    vipServers = new ArrayList<>();
                }

                if (vipServers.isEmpty()) {
                    String json = Preferences.getInstance().getString("pref_vip_server_list_key_6");
                    if (!TextUtils.isEmpty(json)) {
                        List<ServerBean> serverBeans = JSON.parseArray(HexCodec.decodeText(json), ServerBean.class);
                        if (serverBeans != null && !serverBeans.isEmpty()) {
                            vipServers.clear();
                            vipServers.addAll(serverBeans);
                        }
                    } else {
                        setVipServers(JSON.parseObject(HexCodec.decodeText(Preferences.getInstance().getString("pref_encode_server_response_key_6")), InitResponse.class).getVipServerList());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vipServers;
    }

    /**
     * True while either a config load or a ping round is in progress.
     */
    public boolean isLoadingOrPinging() {
        return isLoadingConfig() || isPinging();
    }

    public boolean isPinging() {
        return pinging;
    }

    public boolean isLoadingConfig() {
        return loadingConfig;
    }

    public boolean isVipSyncEnabled() {
        return vipSyncEnabled;
    }

    /**
     * When rx exceeds tx, the result comes from scaling rx by 1000; when tx exceeds rx, it comes
     * from their difference. It is 0 when the counts are equal or rx is 0, for example tx=5 and
     * rx=0.
     */
    public long getSpeed() {
        if (txBytes < rxBytes && rxBytes > 0) {
            return TimeUtils.scale(rxBytes, 1000);
        }
        if (txBytes > rxBytes && rxBytes > 0) {
            return TimeUtils.difference(txBytes, rxBytes, 1000);
        }
        return 0;
    }

    /**
     * Stored for getSpeed; each update is also passed on to AppConfig.
     */
    public void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
        AppConfig.getInstance().onTimeUpdated(txBytes);
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
        AppConfig.getInstance().setTimestamp(rxBytes);
    }

    public void setPinging(boolean pinging) {
        // A round that ends (true -> false) marks the ping times as known.
        if (this.pinging && !pinging) {
            pingCompleted = true;
        }
        this.pinging = pinging;
    }

    public boolean isPingCompleted() {
        return pingCompleted;
    }

    public void setLoadingConfig(boolean loadingConfig) {
        this.loadingConfig = loadingConfig;
    }

    public void setVipSyncEnabled(boolean vipSyncEnabled) {
        this.vipSyncEnabled = vipSyncEnabled;
    }

    /**
     * While set, it also blocks setCurrentServer and setCurrentVipServer.
     */
    public void setConnectingVpn(boolean connectingVpn) {
        this.connectingVpn = connectingVpn;
        // The ad cache receives the same flag, so both stay in step during a connection attempt.
        AdCacheManager.getInstance().setConnectingVpn(connectingVpn);
    }

    public void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
    }

    public boolean isAutoMode() {
        return autoMode;
    }

    public boolean isConnectingVpn() {
        return connectingVpn;
    }

    public long getRxBytes() {
        return rxBytes;
    }
}
