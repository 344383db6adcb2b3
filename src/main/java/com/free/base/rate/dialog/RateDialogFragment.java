/*
 * Shows a rating dialog with a RatingBar and a dot view that keeps moving toward the bar as a tap
 * hint. onCreateDialog inflates the layout, records the show through MarketLauncher and posts a
 * DotAnimator on a shared static Handler. At the end of each animation the dot is hidden and the
 * runnable is posted again after 300 ms, until a rating or a click sets rated or onDestroy sets
 * destroyed. A rating from the user goes through handleRating, which reports it to MarketLauncher
 * and the listener and then dismisses the dialog.
 */
package com.free.base.rate.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import logging.Log2;

import com.free.base.R;
import com.free.base.helper.util.AppUtils;
import com.free.base.rate.MarketLauncher;
import com.free.base.rate.animation.RateAnimations;

import java.lang.ref.WeakReference;

/**
 * @description: 评论框展示
 */
public class RateDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = RateDialogFragment.class.getSimpleName();
    private View dot;
    private RatingBar ratingBar;

    private OnRateListener listener;

    /**
     * Static, so the value is shared by every instance. It is set by a user rating or by any click
     * other than the dismiss button, and it stops the dot loop at the next animation end.
     */
    private static boolean rated;
    private boolean cancelable;
    /**
     * Set by handleRating so that onDismiss skips onDismissed after a rating.
     */
    boolean ratedAndDismissed;

    /**
     * Cleared in onCreateDialog and set in onDestroy; the dot animation checks it when an
     * animation ends.
     */
    private static boolean destroyed;
    private static Handler handler = new Handler();
    private static Runnable dotRunnable;
    /**
     * Once set, the dot aims at the left tenth of the bar instead of the right tenth. No code here
     * clears it.
     */
    private static boolean dotFlipped;

    /**
     * Holds the views through weak references, so pending Handler posts do not keep the views
     * reachable.
     */
    private static class DotAnimator implements Runnable {
        private final WeakReference<View> dotRef;
        private final WeakReference<RatingBar> barRef;

        public DotAnimator(View dot, RatingBar bar) {
            this.dotRef = new WeakReference<>(dot);
            this.barRef = new WeakReference<>(bar);
        }

        @Override
        public void run() {
            final View dot = dotRef.get();
            if (dot == null) {
                return;
            }

            Rect startRect = new Rect();
            dot.getGlobalVisibleRect(startRect);

            RatingBar bar = barRef.get();
            if (bar == null) {
                return;
            }
            Rect endRect = new Rect();
            bar.getGlobalVisibleRect(endRect);
            int endX;
            final int barWidth = endRect.right - endRect.left;
            // A bar from x=100 to x=600 gives a width of 500 and a step of 50, so endX is 550, or
            // 150 when flipped.
            final int stepWidth = (int) (barWidth / 10d);
            if (dotFlipped) {
                endX = endRect.left + stepWidth;
            } else {
                endX = endRect.right - stepWidth;
            }

            int endY = endRect.centerY();
            // After the negation, xOffset is the dot's center minus endX: a dot center of 300 with
            // endX 550 gives -250.
            int xOffset = endX - startRect.centerX();
            xOffset *= -1;
            int yOffset = startRect.centerY() - endY;

            // With a width of 500, a dot center of 1100 and endX 550, the offset is 550, which is
            // more than 500. The code then flips and uses 1100 - 150 = 950.
            if (Math.abs(xOffset) > barWidth) {
                dotFlipped = true;
                xOffset = endRect.left + stepWidth;
                xOffset = startRect.centerX() - xOffset;
            }

            dot.setVisibility(View.VISIBLE);

            AnimatorSet tapAnimatorSet = RateAnimations.createTapAnimation(dot, xOffset, yOffset);
            if (tapAnimatorSet == null) {
                return;
            }
            tapAnimatorSet.cancel();
            tapAnimatorSet.start();

            tapAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Removes every pending post on the shared handler, which ends the loop.
                    if (rated || destroyed) {
                        handler.removeCallbacksAndMessages(null);
                        return;
                    }

                    final View dot = dotRef.get();
                    if (dot == null) {
                        return;
                    }
                    dot.setVisibility(View.INVISIBLE);

                    // Posts the static dotRunnable, which is the DotAnimator built by the latest
                    // onCreateDialog.
                    handler.postDelayed(dotRunnable, 300);
                }
            });
        }
    }

    /**
     * The target receives callbacks only if it implements OnRateListener, as checked in onCreate.
     */
    public static RateDialogFragment newInstance(Fragment target, boolean cancelable) {
        RateDialogFragment fragment = new RateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_cancelable", cancelable);
        fragment.setArguments(bundle);
        if (target != null) {
            fragment.setTargetFragment(target, 0);
        }
        return fragment;
    }

    /**
     * No target is set, so listener stays null and no callbacks fire.
     */
    public static RateDialogFragment newInstanceWithoutTarget(boolean cancelable) {
        RateDialogFragment fragment = new RateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_cancelable", cancelable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // The whole layout is also registered as a click source, so a tap anywhere except the
        // dismiss button marks rated, which stops the dot loop without dismissing.
        if (v.getId() == R.id.btnDismiss) {
            dismiss();
        } else {
            rated = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The value defaults to true when the key is missing. If there are no arguments at
            // all, the field stays false.
            cancelable = args.getBoolean("key_cancelable", true);
        }
        // The target fragment given to newInstance hears the shown, rated and dismissed calls.
        if (getTargetFragment() instanceof OnRateListener) {
            listener = (OnRateListener) getTargetFragment();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        // Reset here so the new dialog's dot loop runs even after an earlier instance was
        // destroyed.
        destroyed = false;
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.rate_dialog_fragment_layout, null);
        dot = layout.findViewById(R.id.rate_dot);
        ratingBar = layout.findViewById(R.id.rate_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Skips changes made from code, so only real taps count.
                if (fromUser) {
                    rated = true;
                    Log2.debug("rating = " + rating);
                    // The cast truncates, so 4.5 becomes 4 and takes the bad-rating path.
                    handleRating((int) rating);
                }
            }
        });

        layout.findViewById(R.id.btnDismiss).setOnClickListener(this);
        TextView tvTitle = layout.findViewById(R.id.rate_star_title_text);
        tvTitle.setText(getString(R.string.rate_us_title, AppUtils.getAppName()));

        layout.setOnClickListener(this);

        MarketLauncher.recordDialogShown();

        dotRunnable = new DotAnimator(dot, ratingBar);

        // Clears posts left by any earlier instance before the first post, which runs 400 ms
        // later.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(dotRunnable, 400);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);

        AlertDialog dialog = builder.create();
        setCancelable(cancelable);

        // If setting the transparent background throws, the stack trace is printed and the dialog
        // is still returned.
        try {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.rate_background_transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Set before the callbacks are removed, so an animation that ends afterwards also stops
        // instead of posting again.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!ratedAndDismissed && listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so onShown can fire more than once for the same dialog.
        if (listener != null) {
            listener.onShown();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setWindowAnimations(R.style.animation_slide_from_right);
    }

    private void handleRating(int stars) {
        // Only exactly 5 stars counts as good. Note the order: the good path launches first and
        // records second, while the bad path records first.
        if (stars == 5) {
            MarketLauncher.onGoodRating(getActivity());
            MarketLauncher.recordGoodRating();
        } else {
            MarketLauncher.recordBadRating();
            MarketLauncher.onBadRating(getActivity());
        }
        if (listener != null) {
            listener.onRated(stars);
        }

        // Must be set before dismiss() so that onDismiss sees it and skips onDismissed.
        ratedAndDismissed = true;
        dismiss();
    }


    public interface OnRateListener {
        void onShown();

        void onRated(int stars);

        void onDismissed();
    }

}
