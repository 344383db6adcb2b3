/*
 * Describes one ad placement: which placement it is, whether it is on, how its sources are ordered
 * (fallback in order or by weight), caching, load and show timing, close-button and background
 * settings, display style, and the AdSourcesBean entries to try. Two getters repair bad values:
 * getInterval and getShowCloseSize substitute defaults for zero or negative numbers. The isXxxAds
 * checks compare adPlaceID with the TYPE_ constants and are marked serialize=false so fastjson
 * does not write them out as JSON properties.
 */
package com.free.ads.config;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AdPlaceBean {
    /**
     * Known adPlaceID values; the isXxxAds methods test against a subset of them (shouye2, msg,
     * close, qidong and conn).
     */
    public static final String TYPE_VPN_SHOUYE2 = "vpn_shouye2";
    public static final String TYPE_VPN_MSG = "vpn_msg";
    public static final String TYPE_VPN_CLOSE = "vpn_close";
    public static final String TYPE_VPN_CAIDAN = "vpn_caidan";
    public static final String TYPE_VPN_QIDONG = "vpn_qidong";
    public static final String TYPE_VPN_CHANGE = "vpn_change";
    public static final String TYPE_TRANS_BOTTOM = "trans_bottom";
    public static final String TYPE_VPN_START_PAGE = "vpn_startpage";
    public static final String TYPE_VPN_CONN = "vpn_conn";
    public static final String TYPE_VOIP_REWARDVIDEO = "voip_rewardvideo";

    /**
     * Values for cacheMode; an unset cacheMode is 0, so the default is no caching.
     */
    public static final int CACHE_MODE_NO_CACHE = 0;
    public static final int CACHE_MODE_CACHE = 1;
    /**
     * 0-顺位补位
     */
    public static final int PRIOR_MODE_COMPLEMENT = 0;
    /**
     * 1-权重排序
     */
    public static final int PRIOR_MODE_WEIGHT = 1;
    /**
     * Values for adStatus; an unset int reads as 0, which is off.
     */
    public static final int AD_STATUS_OFF = 0;
    public static final int AD_STATUS_ON = 1;
    /**
     * 广告样式 0-普通样式
     */
    public static final int AD_STYLE_NORMAL = 0;
    /**
     * 广告样式 1-倒计时可跳过
     */
    public static final int AD_STYLE_SKIP = 1;
    /**
     * 广告样式 2
     */
    public static final int AD_STYLE_LUCKY = 2;
    /**
     * 广告样式 3
     */
    public static final int AD_STYLE_HI = 3;
    /**
     * 广告样式 4-随机
     */
    public static final int AD_STYLE_RANDOM = 4;

    /**
     * 大广告模板
     */
    public static final int AD_STYLE_NATIVE_BIG = 10;
    /**
     * 大广告模板 有cta
     */
    public static final int AD_STYLE_NATIVE_BIG_CTA = 11;
    /**
     * 小模板
     */
    public static final int AD_STYLE_NATIVE_SMALL = 12;
    /**
     * Fallback used when interval is zero or negative, both as the field's starting value and
     * inside getInterval.
     */
    public static final int DEFAULT_INTERVAL = 5;
    /**
     * Values for isBack; the field starts as BACK_NOT_MASK.
     */
    public static final int BACK_MASK = 0;
    public static final int BACK_NOT_MASK = 1;
    /**
     * 广告位标识 分配
     */
    private String adPlaceID;
    /**
     * 0-禁止 1-允许
     */
    private int adStatus;
    /**
     * 0-顺位补位 1-权重排序
     */
    private int priorMode;
    /**
     * 广告缓存模式 0-不缓存 1-缓存
     */
    private int cacheMode;
    /**
     * 广告缓存数量 仅当缓存模式为 1-缓存 有效
     */
    private int cacheCount;
    /**
     * Field initialisers from here on stay in effect unless a setter overwrites them, for example
     * limit 3, showInterval 3 and showCloseSize 30.
     */
    private int limit = 3;
    /**
     * 广告源加载间隔时间
     */
    private int interval = DEFAULT_INTERVAL;
    private int showInterval = 3;
    private int showCloseSize = 30;
    /**
     * Colour string in Android's #AARRGGBB form, so the two hex digits after '#' are the alpha.
     */
    private String backGroundColor = "#5c000000";
    private int isBack = BACK_NOT_MASK;
    /**
     * Null until set; no getter here replaces it with an empty list.
     */
    private List<AdSourcesBean> adSources;
    /**
     * 广告样式
     */
    private int adStyle = AD_STYLE_NORMAL;

    public String getAdPlaceID() {
        return adPlaceID;
    }

    public List<AdSourcesBean> getAdSources() {
        return adSources;
    }

    public int getAdStatus() {
        return adStatus;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public String getBackGroundColor() {
        return backGroundColor;
    }

    public int getCacheCount() {
        return cacheCount;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    /**
     * A zero or negative value is written back as DEFAULT_INTERVAL, so after one call with
     * interval 0 both the field and toString show 5.
     */
    public int getInterval() {
        if (interval <= 0) {
            interval = DEFAULT_INTERVAL;
        }
        return interval;
    }

    public int getIsBack() {
        return isBack;
    }

    public int getLimit() {
        return limit;
    }

    public int getPriorMode() {
        return priorMode;
    }

    public int getShowCloseSize() {
        // Unlike getInterval, this leaves the field untouched: with showCloseSize -1 it returns
        // 30, but the stored value stays -1.
        return showCloseSize <= 0 ? 30 : showCloseSize;
    }

    public int getShowInterval() {
        return showInterval;
    }

    public void setAdPlaceID(String adPlaceID) {
        this.adPlaceID = adPlaceID;
    }

    public void setAdSources(List<AdSourcesBean> adSources) {
        this.adSources = adSources;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public void setBackGroundColor(String backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public void setCacheCount(int cacheCount) {
        this.cacheCount = cacheCount;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setIsBack(int isBack) {
        this.isBack = isBack;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPriorMode(int priorMode) {
        this.priorMode = priorMode;
    }

    public void setShowCloseSize(int showCloseSize) {
        this.showCloseSize = showCloseSize;
    }

    public void setShowInterval(int showInterval) {
        this.showInterval = showInterval;
    }

    /**
     * serialize=false stops fastjson from emitting this is-getter as a "homeAds" property;
     * TextUtils.equals handles null, so a null adPlaceID just yields false.
     */
    @JSONField(serialize = false)
    public boolean isHomeAds() { // 首页广告
        return TextUtils.equals(adPlaceID, TYPE_VPN_SHOUYE2);
    }


    @JSONField(serialize = false)
    public boolean isVpnMsgAds() { // 通知消息广告
        return TextUtils.equals(adPlaceID, TYPE_VPN_MSG);
    }

    @JSONField(serialize = false)
    public boolean isVpnCloseAds() { // 关闭VPN广告
        return TextUtils.equals(adPlaceID, TYPE_VPN_CLOSE);
    }

    @JSONField(serialize = false)
    public boolean isLauncherAds() { // 启动页广告
        return TextUtils.equals(adPlaceID, TYPE_VPN_QIDONG);
    }

    /**
     * Stays 0 unless set; toString prints it after adSources.
     */
    private int showTime;

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    /**
     * Same null-tolerant comparison as the other placement checks, here against TYPE_VPN_CONN.
     */
    @JSONField(serialize = false)
    public boolean isConnectAds() { // 连接广告
        return TextUtils.equals(adPlaceID, TYPE_VPN_CONN);
    }

    @Override
    public String toString() {
        // Prints the stored fields directly, so interval reflects any correction getInterval has
        // already written, while showCloseSize may still show zero or a negative value.
        return "AdPlaceBean{" +
                "adPlaceID='" + adPlaceID + '\'' +
                ", adStatus=" + adStatus +
                ", priorMode=" + priorMode +
                ", cacheMode=" + cacheMode +
                ", cacheCount=" + cacheCount +
                ", interval=" + interval +
                ", showInterval=" + showInterval +
                ", showCloseSize=" + showCloseSize +
                ", backGroundColor='" + backGroundColor + '\'' +
                ", isBack=" + isBack +
                ", adSources=" + adSources +
                ", showTime=" + showTime +
                '}';
    }
}
