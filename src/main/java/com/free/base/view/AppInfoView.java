/*
 * A custom FrameLayout that shows the app's icon and name on a background colour, with a mask view
 * on top. startAnim shrinks the mask's width from the screen width minus 100 dp down to zero. It
 * runs for the duration, after a delay of one tenth of it. startCountdown instead hides the mask
 * and only waits. Both methods report completion through the same AnimListener. The background
 * colour comes from the info_background attribute, or colorPrimary by default, and is applied to
 * both the root and the mask.
 */
package com.free.base.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import logging.Log2;

import com.free.base.R;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.DisplayUtils;
import com.free.base.helper.util.ScreenUtils;
import com.free.base.helper.util.Utils;

public class AppInfoView extends FrameLayout {

    private FrameLayout rootView;

    private View maskView;

    private ImageView ivAppIcon;

    private TextView tvAppName;

    private ViewWrapper viewWrapper;

    private ObjectAnimator animator;

    /**
     * In milliseconds. setDuration affects only animations started afterwards, and it also changes
     * the start delay.
     */
    private long duration = 3000;

    /**
     * Resolved once when the class loads, using the context from Utils.
     */
    public static final int DEFAULT_BACKGROUND_COLOR = ContextCompat.getColor(Utils.getContext(), R.color.colorPrimary);
    private int backgroundColor = DEFAULT_BACKGROUND_COLOR;

    /**
     * Called when either animation ends. When it is null, no callback is made.
     */
    private AnimListener animListener;

    public interface AnimListener {

        void onAnimEnd();
    }

    public void endAnim() {
        // end() jumps to the final width and fires onAnimationEnd, so the listener runs at once.
        // Nothing happens if startAnim was never called.
        if (animator != null && animator.isStarted()) {
            animator.end();
        }
    }

    public long getStartDelay() {
        // Worked example: the default 3000 ms gives a 300 ms delay before the mask starts
        // shrinking.
        return duration / 10;
    }

    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
    }

    /**
     * Replaces the icon that AppUtils supplied during setup.
     */
    public void setAppIcon(int id){
        ivAppIcon.setImageResource(id);
    }

    public AppInfoView(Context context) {
        super(context);
        setupViews(context, null);

    }

    public AppInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context, attrs);
    }

    public AppInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context, attrs);
    }

    private void setupViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.app_info_view, this);
        rootView = findViewById(R.id.rootView);
        maskView = findViewById(R.id.maskView);
        ivAppIcon = findViewById(R.id.ivAppIcon);
        tvAppName = findViewById(R.id.tvAppName);

        Drawable appIcon = AppUtils.getAppIcon();
        ivAppIcon.setImageDrawable(appIcon);
        tvAppName.setText(AppUtils.getAppName());

        // Views created from code have no attributes, so they keep the default colour.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppInfoView);
            backgroundColor = a.getColor(R.styleable.AppInfoView_info_background, DEFAULT_BACKGROUND_COLOR);
            a.recycle();
        }
        rootView.setBackgroundColor(backgroundColor);
        // The mask gets the same colour so it blends with the background while covering the
        // content beneath it.
        maskView.setBackgroundColor(backgroundColor);
    }

    public void startAnim() {
        // ViewWrapper exposes the layout width as a "width" property with a getter and setter that
        // ObjectAnimator can drive by name.
        viewWrapper = new ViewWrapper(maskView);
        // Worked example: on a 1080 px wide screen where 100 dp is 300 px, the mask starts 780 px
        // wide and shrinks to 0.
        int startWidth = ScreenUtils.getScreenWidth() - DisplayUtils.dpToPx(100.0F);
        animator = ObjectAnimator.ofInt(viewWrapper, ViewWrapper.WIDTH, startWidth, 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log2.debug("onAnimationEnd");
                if (animListener != null) {
                    animListener.onAnimEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        animator.setDuration(duration);
        animator.setStartDelay(getStartDelay());
        animator.start();
    }

    /**
     * This duration, in milliseconds, applies only to this call and leaves the field unchanged.
     * The local animator is not stored, so endAnim cannot stop it.
     */
    public void startCountdown(int duration) {
        // Hiding the mask shows the icon and name immediately, with no reveal.
        maskView.setVisibility(View.GONE);
        ValueAnimator animator = ValueAnimator.ofInt(duration, 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animListener != null) {
                    animListener.onAnimEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

}
