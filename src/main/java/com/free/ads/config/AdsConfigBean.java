package com.free.ads.config;

import java.util.List;

/**
 * Whole ads configuration as parsed by fastjson: every ad place plus the server's update time.
 */
public class AdsConfigBean {
    /**
     * Null when the payload has no "ads" key; check before iterating.
     */
    private List<AdPlaceBean> ads;
    /**
     * Stays 0 when the payload carries no update time.
     */
    private long lastUpdated;

    public List<AdPlaceBean> getAds() {
        return ads;
    }

    public void setAds(List<AdPlaceBean> ads) {
        this.ads = ads;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
