/*
 * Puts a ready ad object into a container. It first takes the ad out of the cache and triggers a
 * reload, then clears and shows the container. It then picks an AdmobAdRenderer layout from the ad
 * place id, or for other places from the ad source's screen and size settings.
 */
package com.free.ads.nativeview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.free.ads.AdCacheManager;
import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobUnifiedAdvanceAd;
import com.free.ads.listener.AdClickListener;

/**
 * 原生广告展示管理类
 */
public class AdDisplayHelper {

    public static boolean showAd(AdObject adObject, ViewGroup rootView, int theme) {
        return showAd(adObject, rootView, theme, null);
    }

    /**
     * 生成Native广告实例
     * @param adObject  广告对象
     * @param rootView  根视图
     * @param theme     主题类型
     * @param listener  广告点击监听
     * @return 是否已生成广告
     */
    public static boolean showAd(AdObject adObject, ViewGroup rootView, int theme, AdClickListener listener) {
        // Runs before any type check, so the ad is consumed from the cache even when the method
        // returns false.
        AdCacheManager.getInstance().removeAdAndReload(adObject);
        rootView.removeAllViews();
        rootView.setVisibility(View.VISIBLE);
        if (adObject instanceof AdmobUnifiedAdvanceAd) {
            if (TextUtils.equals(adObject.getAdPlaceId(), "vpn_shouye2")
                    || TextUtils.equals(adObject.getAdPlaceId(), "vpn_close")) {
                AdmobAdRenderer.renderBigAd((AdmobUnifiedAdvanceAd) adObject, theme, rootView);
                return true;
            } else if (TextUtils.equals(adObject.getAdPlaceId(), "vpn_qidong")
                    || TextUtils.equals(adObject.getAdPlaceId(), "vpn_conn")
                    || TextUtils.equals(adObject.getAdPlaceId(), "vpn_msg")) {
                AdmobAdRenderer.renderFullAd((AdmobUnifiedAdvanceAd) adObject, theme, rootView, listener);
                return true;
            } else {
                // For other places, a "full" screen setting wins over a "big" size; a source with
                // both set renders full-screen.
                if (TextUtils.equals(adObject.getAdSourcesBean().getAdScreen(), "full")) {
                    AdmobAdRenderer.renderFullAd((AdmobUnifiedAdvanceAd) adObject, theme, rootView, listener);
                    return true;
                } else if (TextUtils.equals(adObject.getAdSourcesBean().getAdSize(), "big")) {
                    AdmobAdRenderer.renderBigCtaAd((AdmobUnifiedAdvanceAd) adObject, theme, rootView);
                    return true;
                }
            }
        }
        // Reached for non-Admob ads or for settings that match no case; the container is then
        // visible but empty.
        return false;
    }
}
