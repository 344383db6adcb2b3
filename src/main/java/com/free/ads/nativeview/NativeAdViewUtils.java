/*
 * Helpers that finish a bound native ad view: they attach the caller's close listener directly or
 * after a countdown, and size the media view within a height cap. Both countdowns animate an int
 * from the show time in ms down to 0 over that many ms, so each value is the time remaining. Until
 * the animation ends, clicks only log; at the end, the caller's listener takes over. The sizing
 * overloads default the width margin to 0 dp and the height cap to 45% of the screen height.
 */
package com.free.ads.nativeview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.ads.R;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.listener.AdClickListener;
import com.free.ads.log.AdLogger;
import com.free.ads.view.CircleProgressView;
import com.free.base.helper.util.BitmapLoader;
import com.free.base.helper.util.DisplayUtils;
import com.free.base.helper.util.ScreenUtils;
import com.free.base.helper.util.Utils;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * 广告视图管理类
 */
public class NativeAdViewUtils {
    /**
     * 绑定关闭事件
     *
     * @param adView    广告视图
     * @param listener  关闭监听
     */
    public static void setCloseListener(View adView, AdClickListener listener) {
        // If the layout lacks this view, the call throws inside the try; the exception is printed
        // and no listener is set.
        try {
            View closeView = adView.findViewById(R.id.ad_native_close);
            closeView.setOnClickListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void startSkipCountdown(AdPlaceBean adPlaceBean, View adView, AdClickListener listener) {
        final CircleProgressView circleProgressView = adView.findViewById(R.id.ad_native_circle_progress_view);
        // Show time is in seconds: 5 gives 5000 ms, used as the start value, the duration and the
        // progress maximum.
        int milliSeconds = adPlaceBean.getShowTime() * 1000;
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(milliSeconds, 0);
        valueAnimator.setDuration(milliSeconds);
        circleProgressView.setMaxProgress(milliSeconds);
        // Until the countdown ends, taps only log.
        circleProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLogger.debugFormat("click skip btn...");
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only on end does the view show its close state and forward clicks to the caller;
                // a cancel would leave the logging handler in place.
                circleProgressView.setShowClose(true);
                circleProgressView.setOnClickListener(listener);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Integer division truncates: at 2400 ms left the text reads 2, and it reads 0
                // through the final second.
                int progress = (int) valueAnimator.getAnimatedValue();
                circleProgressView.setText(String.valueOf(progress / 1000));
                circleProgressView.setProgress(progress);
            }
        });
        valueAnimator.start();
    }

    public static void setSkipListener(View adView, AdClickListener listener) {
        try {
            // Same view id as the normal close button; a lookup failure is printed and ignored.
            View skipBtn = adView.findViewById(R.id.ad_native_close);
            skipBtn.setOnClickListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调整媒体视图大小
     *
     * @param adView  广告视图
     * @param nativeAd Admob原生广告
     */
    public static void sizeMediaView(UnifiedNativeAdView adView, UnifiedNativeAd nativeAd) {
        int widthMarginDp = 0;
        double maxHeightRatio = 0.45;
        sizeMediaView(adView, nativeAd, widthMarginDp, maxHeightRatio);
    }

    /**
     * 调整媒体视图大小
     *
     * @param adView  广告视图
     * @param nativeAd Admob原生广告
     */
    public static void sizeMediaView(UnifiedNativeAdView adView, UnifiedNativeAd nativeAd, double maxHeightRatio) {
        int widthMarginDp = 0;
        sizeMediaView(adView, nativeAd, widthMarginDp, maxHeightRatio);
    }

    /**
     * 调整媒体视图大小
     *
     * @param adView    广告视图
     * @param nativeAd  Admob原生广告
     * @param widthMarginDp  从屏幕宽度中扣除的宽度（dp）
     * @param maxHeightRatio 最大高度占屏幕高度的比例
     */
    public static void sizeMediaView(UnifiedNativeAdView adView, UnifiedNativeAd nativeAd, int widthMarginDp, double maxHeightRatio) {
        // The ad view must contain a MediaView with this id that already has layout params, which
        // inflation supplies.
        MediaView mediaView = adView.findViewById(R.id.ad_native_media_view);
        int widthPx, heightPx;
        ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();

        VideoController vc = nativeAd.getVideoController();
        float videoRatio = vc.getAspectRatio();
        // Cap in px: a 1920 px tall screen with ratio 0.45 gives 864.
        int maxHeight = (int) (ScreenUtils.getScreenHeight() * maxHeightRatio);
        // Video with a positive aspect ratio takes priority; a zero ratio falls through to the
        // image path.
        if (vc.hasVideoContent() && videoRatio > 0) {
            widthPx = ScreenUtils.getScreenWidth() - DisplayUtils.dpToPx(widthMarginDp);
            // The width is fitted first, and both sides shrink if the result is too tall. On a
            // 1080x1920 screen, a 16:9 video gets 607 px of height and keeps it. A 9:16 video
            // would need 1920 px, so it becomes 864 high and 486 wide.
            heightPx = (int) (widthPx / videoRatio);
            if (heightPx > maxHeight) {
                heightPx = maxHeight;
                widthPx = (int) (heightPx * videoRatio);
            }
            layoutParams.width = widthPx;
            layoutParams.height = heightPx;
        } else {
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images != null && images.size() > 0) {
                // Only the first image decides the size, using the pixel dimensions of its decoded
                // bitmap.
                Bitmap bitmap = BitmapLoader.drawableToBitmap(images.get(0).getDrawable());
                double imageAspectRatio = bitmap.getWidth() * 1.0 / bitmap.getHeight();
                widthPx = ScreenUtils.getScreenWidth() - DisplayUtils.dpToPx(widthMarginDp);
                heightPx = (int) (widthPx / imageAspectRatio);
                if (heightPx > maxHeight) {
                    heightPx = maxHeight;
                    widthPx = (int) (heightPx * imageAspectRatio);
                }
                layoutParams.width = widthPx;
                layoutParams.height = heightPx;
            }
        }
        // Reapplied even when neither branch changed the params, as with no video and no images,
        // which keeps the layout's own size.
        mediaView.setLayoutParams(layoutParams);

    }

    public static void showSkipButton(AdPlaceBean adPlaceBean, View adView, AdClickListener listener) {
        final TextView skipBtn = adView.findViewById(R.id.ad_native_skip);
        // These params replace the media layout's own, so its parent must be a RelativeLayout; it
        // becomes full width with the ad_dp16 dimension as bottom margin.
        FrameLayout layout = adView.findViewById(R.id.ad_native_media_view_layout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        lp.topMargin = 0;
        lp.bottomMargin = Utils.getApp().getResources().getDimensionPixelOffset(R.dimen.ad_dp16);
        layout.setLayoutParams(lp);

        //Button风格
        skipBtn.setVisibility(View.VISIBLE);
        // The height comes from the configured close size in dp, while the width wraps the text.
        int heightPx = DisplayUtils.dpToPx(adPlaceBean.getShowCloseSize());
        //着色
        GradientDrawable drawable = (GradientDrawable) skipBtn.getBackground();
        // The background must be a GradientDrawable; Color.parseColor throws
        // IllegalArgumentException for an unparsable string.
        drawable.setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, heightPx);
        layoutParams.topMargin = DisplayUtils.dpToPx(2.0F);
        skipBtn.setLayoutParams(layoutParams);
        //开始倒计时
        int milliSeconds = adPlaceBean.getShowTime() * 1000;
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(milliSeconds, 0);
        valueAnimator.setDuration(milliSeconds);
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLogger.debugFormat("click skip btn...");
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end, the text switches to the skip message and clicks go to the caller's
                // listener.
                skipBtn.setText(R.string.ad_skip_ads_msg);
                skipBtn.setOnClickListener(listener);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int progress = (int) valueAnimator.getAnimatedValue();
                // Remaining whole seconds are formatted into the countdown string, truncated as in
                // the circular countdown.
                skipBtn.setText(Utils.getApp().getString(R.string.ad_skip_ads_count_msg, progress / 1000));
            }
        });
        valueAnimator.start();
    }
}
