/*
 * Sends the user to the app's store page and, when the store app itself could be opened, shows a
 * full-screen animated toast over it 1.2 s later. rateApp first launches the store's main activity
 * explicitly. If that fails it tries a market: URI and then the web page. The toast inflates its
 * layout once, attaches it in show(), and drives the inner layout with a ValueAnimator that fades
 * in, shrinks and rises twice. cancel() stops the animator before dismissing.
 */
package com.free.base.rate.toast;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.free.base.R;

public class RateToast extends Toast {

    /**
     * Inflated once in the constructor and only handed to the toast by attachView, which show()
     * calls.
     */
    private final View view;
    /**
     * Shapes only the upward travel; the animator's own progress runs linearly.
     */
    Interpolator interpolator;
    private final ViewGroup translationLayout;
    private final Context context;

    public RateToast(Context context) {
        super(context);
        this.context = context;
        this.view = LayoutInflater.from(context).inflate(R.layout.rate_gp_tip_toast_layout, null);
        this.translationLayout  = view.findViewById(R.id.rate_translation_layout);
        this.interpolator = new AccelerateDecelerateInterpolator();

        // FILL with zero offsets stretches the toast window over the whole screen.
        setGravity(Gravity.FILL, 0, 0);
        setDuration(Toast.LENGTH_LONG);
    }

    /**
     * The Handler is bound to the calling thread's looper. A null context returns without
     * scheduling anything.
     */
    private static void showDelayedToast(final Context context) {
        if(context == null) return;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final RateToast rateToast = new RateToast(context);
                rateToast.show();
            }
        }, 1200);
    }

    public static void rateApp(Context context, String packageName){
        if(RateToast.openPlayStore(context, packageName)) {
            RateToast.showDelayedToast(context);
        } else {
            RateToast.openMarketOrWeb(context, packageName);
        }
    }

    /**
     * Any exception from startActivity, not only ActivityNotFoundException, is swallowed and
     * reported as false.
     */
    public static boolean startIntentSafely(final Context context, final Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The market URI may open in any app registered for it. If that launch fails, the web URL is
     * tried and its result is ignored.
     */
    public static void openMarketOrWeb(Context context, String packageName) {
        try {
            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + "id=" + packageName));
            if(startIntentSafely(context, playStoreIntent)) {
                return;
            }
        } catch (ActivityNotFoundException anfe) {

        }
        Intent browseStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?" + "id=" + packageName));
        startIntentSafely(context, browseStoreIntent);
    }

    /**
     * The explicit component opens only the store app, and NEW_TASK lets a non-Activity context
     * start it. The method returns false when that activity cannot be started.
     */
    public static boolean openPlayStore(Context context, String packageName) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
        intent.setData(Uri.parse("market://details?id=" + packageName));
        return startIntentSafely(context, intent);
    }

    public void attachView(){
        super.setView(view);
    }

    private ValueAnimator animator;

    public void startAnimation() {
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // The sum reduces to half the screen height, for example (960 + 480) − 480 = 960 on a 1920
        // px display.
        final int fullDistance = (windowManager.getDefaultDisplay().getHeight()/2+ windowManager.getDefaultDisplay().getHeight()/4) - windowManager.getDefaultDisplay().getHeight()/4;
        if(animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                float alpha = 1;
                float scale = 1;
                // During the first quarter alpha rises from 0 to 1 while scale falls from 1.5 to
                // 1. At progress 0.125, alpha is 0.5 and scale is 1.25.
                if(progress <= 0.25) {
                    alpha = progress * 4;
                    scale = 1.5f - 0.5f * alpha;
                }
                // During the last quarter it fades out, so progress 0.875 gives alpha 0.5 while
                // the travel continues.
                if(progress >= 0.75) {
                    alpha = (1 - progress) * 4;
                }

                // Travel stays at 0 until progress reaches 0.25, then maps 0.25..1 onto 0..1.
                // Progress 0.625 gives 0.5, which the interpolator keeps at 0.5, or 480 px for a
                // distance of 960.
                float offset = Math.max(progress - 0.25f, 0) / 0.75f;
                offset = (int) (interpolator.getInterpolation(offset) * fullDistance);

                translationLayout.setAlpha(alpha);
                translationLayout.setScaleX(scale);
                translationLayout.setScaleY(scale);
                translationLayout.setTranslationY(-offset);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator.cancel();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(1500);
        // One repeat with RESTART plays the whole fade, shrink and rise a second time, for 3000 ms
        // in total.
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void cancel() {
        if(animator != null) {
            animator.cancel();
        }
        animator = null;
        super.cancel();
    }

    @Override
    public void show() {
        attachView();
        super.show();
        startAnimation();
    }
}
