/*
 * Builds Admob unified native ad views in three forms: big with call-to-action, full-screen, and
 * big or small chosen by style. Each render method clears the container and inflates a layout with
 * the app context without attaching it. It then fills the layout through bindAdViews, sizes the
 * media view through NativeAdViewUtils, and only then adds it. A null ad or ad item leaves the
 * container empty. Full-screen ads also wire a style-specific close, skip or countdown control to
 * the caller's listener.
 */
package com.free.ads.nativeview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.free.ads.AdCacheManager;
import com.free.ads.R;
import com.free.ads.bean.AdmobUnifiedAdvanceAd;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.listener.AdClickListener;
import com.free.base.helper.util.Utils;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Admob平台渲染广告
 */
public class AdmobAdRenderer {

    /**
     * Always uses the big CTA layout whatever the style, and caps the media at 35% of the screen
     * height.
     */
    public static void renderBigCtaAd(AdmobUnifiedAdvanceAd admobUnifiedAdvanceAd, int theme, ViewGroup rootView) {
        rootView.removeAllViews();
        // The return comes after clearing, so a missing ad item also removes whatever was shown
        // before.
        if (admobUnifiedAdvanceAd == null || admobUnifiedAdvanceAd.getAdItem() == null) return;

        UnifiedNativeAd nativeAd = admobUnifiedAdvanceAd.getAdItem();
        // attachToRoot is false so the view can be bound and sized before addView; passing
        // rootView still gives the inflated root matching layout params.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(Utils.getApp()).inflate(R.layout.ad_admob_adv_unified_big_cta_layout, rootView, false);

        //绑定视图控件
        bindAdViews(nativeAd, adView, theme, admobUnifiedAdvanceAd.getAdStyle());

        //执行广告大小调整
        NativeAdViewUtils.sizeMediaView(adView, nativeAd, 0.35);

        // Cleared again right before adding, so the container ends up holding only this ad view.
        rootView.removeAllViews();
        rootView.addView(adView);
    }

    public static void renderFullAd(AdmobUnifiedAdvanceAd admobUnifiedAdvanceAd, int theme, ViewGroup rootView, AdClickListener listener) {
        rootView.removeAllViews();
        if (admobUnifiedAdvanceAd == null || admobUnifiedAdvanceAd.getAdItem() == null) return;

        UnifiedNativeAd nativeAd = admobUnifiedAdvanceAd.getAdItem();

        // Looked up by this ad's own place id; the skip and countdown controls read show time,
        // close size and colour from it.
        AdPlaceBean adPlaceBean = AdCacheManager.getInstance().getAdPlaceBean(admobUnifiedAdvanceAd.getAdPlaceId());
        // 样式：1 跳过按钮，2 lucky，3 倒计时圆环，其他为普通样式
        int layoutId = R.layout.ad_admob_adv_unified_full_layout_normal;
        // Unknown styles keep the normal layout; the chosen layout must contain the views that the
        // matching control below looks up.
        if (admobUnifiedAdvanceAd.getAdStyle() == AdPlaceBean.AD_STYLE_SKIP) {
            layoutId = R.layout.ad_admob_adv_unified_full_layout_skip;
        } else if (admobUnifiedAdvanceAd.getAdStyle() == AdPlaceBean.AD_STYLE_LUCKY) {
            layoutId = R.layout.ad_admob_adv_unified_full_layout_lucky;
        } else if (admobUnifiedAdvanceAd.getAdStyle() == AdPlaceBean.AD_STYLE_HI) {
            layoutId = R.layout.ad_admob_adv_unified_full_layout_hi;
        }

        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(Utils.getApp()).inflate(layoutId, rootView, false);

        //绑定视图控件
        bindAdViews(nativeAd, adView, theme, admobUnifiedAdvanceAd.getAdStyle());
        // Same dispatch as the layout choice. Skip gets a countdown text button, lucky and normal
        // styles bind the listener to the close view at once, and HI gets the circular countdown.
        // With skip and HI, the listener is attached only when the countdown ends.
        if (admobUnifiedAdvanceAd.getAdStyle() == AdPlaceBean.AD_STYLE_SKIP) {
            NativeAdViewUtils.showSkipButton(adPlaceBean, adView, listener);
        } else if (admobUnifiedAdvanceAd.getAdStyle() == AdPlaceBean.AD_STYLE_LUCKY) {
            NativeAdViewUtils.setSkipListener(adView, listener);
        } else if (admobUnifiedAdvanceAd.getAdStyle() == AdPlaceBean.AD_STYLE_HI) {
            NativeAdViewUtils.startSkipCountdown(adPlaceBean, adView, listener);
        } else {
            NativeAdViewUtils.setCloseListener(adView, listener);
        }
        //执行广告大小调整
        NativeAdViewUtils.sizeMediaView(adView, nativeAd);

        rootView.removeAllViews();
        rootView.addView(adView);
    }

    /**
     * 绑定视图控件
     */
    public static void bindAdViews(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, int theme, int adStyle) {
        //绑定视图控件，样式12为无媒体视图的小样式
        if (adStyle != AdPlaceBean.AD_STYLE_NATIVE_SMALL) {
            // Every layout except the small style must contain a MediaView with this id;
            // CENTER_CROP fills its area and crops the overflow.
            MediaView mediaView = adView.findViewById(R.id.ad_native_media_view);
            mediaView.setVisibility(View.VISIBLE);
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            adView.setMediaView(mediaView);
        }

        // Registering the asset views lets the SDK attribute clicks on them. The casts below
        // require headline, body, call-to-action and advertiser to be TextViews. Theme 0 selects
        // the light colour set, and any other value the dark one.
        adView.setHeadlineView(adView.findViewById(R.id.ad_native_title));
        adView.setBodyView(adView.findViewById(R.id.ad_native_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_native_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_native_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_native_icon_text));

        //标题
        if (theme == 0) {
            ((TextView) adView.getHeadlineView()).setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ad_color_title));
            //描述
            ((TextView) adView.getBodyView()).setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ad_color_subtitle));
            //ICON文本
            ((TextView) adView.getAdvertiserView()).setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ad_color_title));
        } else {
            //标题
            ((TextView) adView.getHeadlineView()).setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ad_dark_color_title));
            //描述
            ((TextView) adView.getBodyView()).setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ad_dark_color_subtitle));
            //ICON文本
            ((TextView) adView.getAdvertiserView()).setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ad_dark_color_title));
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Icon image and advertiser text share one slot, and exactly one of them is visible
        // afterwards.
        TextView iconTextView = (TextView) adView.getAdvertiserView();
        ImageView iconImageView = (ImageView) adView.getIconView();
        NativeAd.Image icon = nativeAd.getIcon();
        if(icon != null) {
            iconImageView.setVisibility(View.VISIBLE);
            iconTextView.setVisibility(View.GONE);
            iconImageView.setImageDrawable(icon.getDrawable());
        } else {
            //Icon丢失时，使用Advertiser显示icon文本
            iconImageView.setVisibility(View.GONE);
            iconTextView.setVisibility(View.VISIBLE);
            iconTextView.setText(nativeAd.getAdvertiser());
        }

        // Called last, after every asset view is registered, so the SDK attaches the ad to a fully
        // bound view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * The small layout has no media view, so both binding and sizing skip it for that style.
     */
    public static void renderBigAd(AdmobUnifiedAdvanceAd admobUnifiedAdvanceAd, int theme, ViewGroup rootView) {
        rootView.removeAllViews();
        if (admobUnifiedAdvanceAd == null || admobUnifiedAdvanceAd.getAdItem() == null) return;

        UnifiedNativeAd nativeAd = admobUnifiedAdvanceAd.getAdItem();
        // 样式：11 大图带按钮，12 小样式，其他为大图
        int layoutId = R.layout.ad_admob_adv_unified_big_layout;
        if (admobUnifiedAdvanceAd.getAdStyle() == AdPlaceBean.AD_STYLE_NATIVE_BIG_CTA) {
            layoutId = R.layout.ad_admob_adv_unified_big_cta_layout;
        } else if (admobUnifiedAdvanceAd.getAdStyle() == AdPlaceBean.AD_STYLE_NATIVE_SMALL) {
            layoutId = R.layout.ad_admob_adv_unified_small_layout;
        }
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(Utils.getApp()).inflate(layoutId, rootView, false);

        //绑定视图控件
        bindAdViews(nativeAd, adView, theme, admobUnifiedAdvanceAd.getAdStyle());

        //执行广告大小调整
        if (admobUnifiedAdvanceAd.getAdStyle() != AdPlaceBean.AD_STYLE_NATIVE_SMALL) {
            // The big layouts cap the media height at 35% of the screen.
            NativeAdViewUtils.sizeMediaView(adView, nativeAd, 0.35);
        }

        rootView.removeAllViews();
        rootView.addView(adView);
    }
}
