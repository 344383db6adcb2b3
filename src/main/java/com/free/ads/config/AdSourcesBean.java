/*
 * One ad source within a placement: network name (SOURCE_ constants), format (FORMAT_TYPE_
 * constants), the network's placement ID, on/off status, a weight used for ordering, screen layout
 * and native size. Its only logic is in getAdPlaceID, which checks AppConfig.isLoadTestAds() and,
 * for admob sources with the adv_nav or int format, returns a fixed ID in place of the configured
 * one.
 */
package com.free.ads.config;

import android.text.TextUtils;

import com.free.base.AppConfig;

public class AdSourcesBean {
    /**
     * Allowed adScreen values; adScreen starts as SCREEN_FULL.
     */
    public static final String SCREEN_DIALOG = "dialog";
    public static final String SCREEN_FULL = "full";
    public static final String NATIVE_AD_SIZE_SMALL = "small";
    public static final String NATIVE_AD_SIZE_MIDDLE = "middle";
    public static final String NATIVE_AD_SIZE_BIG = "big";
    /**
     * Values for adStatus; an unset value is 0, which is off.
     */
    public static final int AD_STATUS_OFF = 0;
    public static final int AD_STATUS_ON = 1;
    /**
     * Values for adFormatType; only adv_nav and int get a substitute ID in getAdPlaceID.
     */
    public static final String FORMAT_TYPE_BAN = "ban";
    public static final String FORMAT_TYPE_NAV = "nav";
    public static final String FORMAT_TYPE_ADV_NAV = "adv_nav";
    public static final String FORMAT_TYPE_INT = "int";
    public static final String SOURCE_FB = "fb";
    public static final String SOURCE_ADMOB = "admob";
    private String adSourceName;
    /**
     * ban-横幅 nav-原生广告 adv_nav-高级原生广告
     */
    private String adFormatType;
    /**
     * Configured ID; getAdPlaceID may return a different value in its place.
     */
    private String adPlaceID;
    /**
     * 广告状态 0-禁止 1-允许
     */
    private int adStatus;
    /**
     * 广告权重（排序用的）
     */
    private int adWeight;
    /**
     * 广告布局 dialog-弹窗 full-全屏
     */
    private String adScreen = SCREEN_FULL;
    /**
     * small middle big
     */
    private String adSize;

    public String getAdFormatType() {
        return adFormatType;
    }

    /**
     * Every other case returns the stored ID: admob with "ban", or fb with "int", still gets
     * adPlaceID even when isLoadTestAds() is true. The name and format must match exactly and
     * case-sensitively, and null never matches.
     */
    public String getAdPlaceID() {
        if (AppConfig.isLoadTestAds()) {
            if (TextUtils.equals(adSourceName, SOURCE_ADMOB) && TextUtils.equals(adFormatType, FORMAT_TYPE_ADV_NAV)) {
                // Fixed ID for the admob adv_nav case, taken from the code rather than the
                // configuration.
                return "ca-app-pub-3940256099942544/2247696110";
            } else if (TextUtils.equals(adSourceName, SOURCE_ADMOB) && TextUtils.equals(adFormatType, FORMAT_TYPE_INT)) {
                return "ca-app-pub-3940256099942544/1033173712";
            }
        }
        return adPlaceID;
    }

    public String getAdScreen() {
        return adScreen;
    }

    public String getAdSize() {
        return adSize;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public int getAdStatus() {
        return adStatus;
    }

    public int getAdWeight() {
        return adWeight;
    }

    public void setAdFormatType(String adFormatType) {
        this.adFormatType = adFormatType;
    }

    public void setAdPlaceID(String adPlaceID) {
        this.adPlaceID = adPlaceID;
    }

    public void setAdScreen(String adScreen) {
        this.adScreen = adScreen;
    }

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    public void setAdSourceName(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

    public void setAdWeight(int adWeight) {
        this.adWeight = adWeight;
    }

    @Override
    public String toString() {
        // Prints the raw adPlaceID field, so with test ads on the output can differ from what
        // getAdPlaceID returns.
        return "AdSourcesBean{" +
                "adSourceName='" + adSourceName + '\''
                + "\n" + "adFormatType='" + adFormatType + '\''
                + "\n" + "adPlaceID='" + adPlaceID + '\''
                + "\n" + "adStatus=" + adStatus
                + "\n" + "adWeight=" + adWeight
                + "\n" + "adScreen='" + adScreen + '\''
                + "\n" + "adSize='" + adSize + '\'' +
                '}';
    }
}
