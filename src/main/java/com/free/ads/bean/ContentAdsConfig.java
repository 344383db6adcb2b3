/*
 * Top-level content-ad configuration read by fastjson: a status code that matches one of the
 * APP_STATUS_ constants, and the ContentAdsBean entries to show.
 */
package com.free.ads.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ContentAdsConfig {
    /**
     * 正常状态
     */
    public static final int APP_STATUS_NORMAL = 0;
    /**
     * 暂停广告 但是能正常使用
     */
    public static final int APP_STATUS_PAUSED_STILL_CAN_USE = 1;
    /**
     * 暂停状态
     */
    public static final int APP_STATUS_PAUSED = 2;
    /**
     * Bound to JSON key "app_status"; if the key is absent the int stays 0, which reads as
     * APP_STATUS_NORMAL.
     */
    @JSONField(name = "app_status")
    private int appStatus;
    /**
     * Null, not an empty list, when "ads_list" is missing.
     */
    @JSONField(name = "ads_list")
    private List<ContentAdsBean> adsList;

    public List<ContentAdsBean> getAdsList() {
        return adsList;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAdsList(List<ContentAdsBean> adsList) {
        this.adsList = adsList;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    @Override
    public String toString() {
        return "ContentAdsConfig{" +
                "appStatus=" + appStatus +
                ", adsList=" + adsList +
                '}';
    }
}
