/*
 * Holds the parsed initial configuration response, bound by fastjson: annotated fields take values
 * from the snake_case keys named in @JSONField, while unannotated ones such as tester, method,
 * test_url, servers and config bind under their own names. It carries regular and VIP server
 * lists, default and auto-mode server maps, proxy and port settings, ad configuration and a
 * minimum version. Getters return the stored objects themselves, so a caller that mutates a
 * returned list or map changes this response too. Keys absent from the input leave object fields
 * null and numeric fields at their Java defaults.
 */
package com.free.allconnect.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.free.ads.bean.ContentAdsConfig;
import com.free.ads.bean.FamilyAdsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InitResponse {


    /**
     * Bound from the "default_server2" key; each entry maps a string key to a list of strings, the
     * same shape as the "auto" map.
     */
    @JSONField(name = "default_server2")
    private Map<String, List<String>> defaultServers;
    @JSONField(name = "smart_proxy")
    private List<String> smartProxy;
    private List<String> tester;
    private String method;
    @JSONField(name = "min_version")
    private int minVersion = -1;


    @JSONField(name = "auto")
    private Map<String, List<String>> autoModeMap;


    @JSONField(name = "ads_config")
    private ContentAdsConfig contentAdsConfig;

    @JSONField(name = "family_config")
    private FamilyAdsConfig familyAdsConfig;

    /**
     * Unannotated, so it binds from the key "test_url" through setTest_url.
     */
    private String test_url;


    @JSONField(name = "msg_interval")
    private int msgInterval;


    @JSONField(name = "proxy_port")
    private Map<String, String> proxyPort;

    /**
     * Port numbers from the "tcp" key; udpPorts below is filled from "udp".
     */
    @JSONField(name = "tcp")
    private ArrayList<Integer> tcpPorts;

    @JSONField(name = "udp")
    private ArrayList<Integer> udpPorts;

    @JSONField(name = "proxy_allow")
    protected List<String> proxyAllow;

    public Map<String, List<String>> getAutoModeMap() {
        return autoModeMap;
    }

    @JSONField(name = "vip_servers")
    private List<ServerBean> vipServerList;

    private List<ServerBean> servers;
    private ConfigBean config;


    public ConfigBean getConfig() {
        return config;
    }

    public ContentAdsConfig getContentAdsConfig() {
        return contentAdsConfig;
    }

    public Map<String, List<String>> getDefaultServers() {
        return defaultServers;
    }

    public FamilyAdsConfig getFamilyAdsConfig() {
        return familyAdsConfig;
    }

    public String getMethod() {
        return method;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public int getMsgInterval() {
        return msgInterval;
    }

    public List<String> getProxyAllow() {
        return proxyAllow;
    }

    public Map<String, String> getProxyPort() {
        return proxyPort;
    }

    public List<ServerBean> getServers() {
        return servers;
    }

    public List<String> getSmartProxy() {
        return smartProxy;
    }

    public ArrayList<Integer> getTcpPorts() {
        return tcpPorts;
    }

    public String getTest_url() {
        return test_url;
    }

    public List<String> getTester() {
        return tester;
    }

    public ArrayList<Integer> getUdpPorts() {
        return udpPorts;
    }

    public List<ServerBean> getVipServerList() {
        return vipServerList;
    }

    public void setAutoModeMap(Map<String, List<String>> autoModeMap) {
        this.autoModeMap = autoModeMap;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public void setContentAdsConfig(ContentAdsConfig contentAdsConfig) {
        this.contentAdsConfig = contentAdsConfig;
    }

    public void setDefaultServers(Map<String, List<String>> defaultServers) {
        this.defaultServers = defaultServers;
    }

    public void setFamilyAdsConfig(FamilyAdsConfig familyAdsConfig) {
        this.familyAdsConfig = familyAdsConfig;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void setMsgInterval(int msgInterval) {
        this.msgInterval = msgInterval;
    }

    public void setProxyAllow(List<String> proxyAllow) {
        this.proxyAllow = proxyAllow;
    }

    public void setProxyPort(Map<String, String> proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setServers(List<ServerBean> servers) {
        this.servers = servers;
    }

    public void setSmartProxy(List<String> smartProxy) {
        this.smartProxy = smartProxy;
    }

    public void setTcpPorts(ArrayList<Integer> tcpPorts) {
        this.tcpPorts = tcpPorts;
    }

    public void setTest_url(String test_url) {
        this.test_url = test_url;
    }

    public void setTester(List<String> tester) {
        this.tester = tester;
    }

    public void setUdpPorts(ArrayList<Integer> udpPorts) {
        this.udpPorts = udpPorts;
    }

    public void setVipServerList(List<ServerBean> vipServerList) {
        this.vipServerList = vipServerList;
    }
}
