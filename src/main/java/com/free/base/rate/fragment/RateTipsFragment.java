/*
 * Shows a rating prompt with a star bar and loops a hint dot that flies onto the bar until the
 * user interacts. onCreateView queues a DotAnimationTask on the fragment's Handler after 400 ms.
 * Each run plays the tap animation and, when it ends, hides the dot and requeues itself after 300
 * ms, unless clicked or destroyed is set. A user rating marks clicked and is passed to
 * MarketLauncher and the listener. On the next resume a clicked fragment hides itself and removes
 * itself from its activity.
 */
package com.free.base.rate.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import logging.Log2;

import com.free.base.R;
import com.free.base.helper.util.AppUtils;
import com.free.base.rate.MarketLauncher;
import com.free.base.rate.animation.RateAnimations;

import java.lang.ref.WeakReference;

public class RateTipsFragment extends Fragment implements View.OnClickListener {

    /**
     * Zero selects the card layout and any other value selects the plain one. It is read from the
     * arguments in onCreate.
     */
    private int layoutType = 0;

    public static RateTipsFragment newInstance(int layoutType) {
        RateTipsFragment rateTipsFragment = new RateTipsFragment();
        Bundle args = new Bundle();
        args.putInt("rate_layout_type", layoutType);
        rateTipsFragment.setArguments(args);
        return rateTipsFragment;
    }

    private View rootView;

    public interface RateListener {
        void onNotRated();
        void onRated(int rate);
    }

    /**
     * A 5 takes the five-star path and any other value takes the low-rating path. The listener is
     * told only after MarketLauncher has been called, and it is not told at all when the fragment
     * is detached.
     */
    private void handleRating(int rate) {
        final FragmentActivity activity = getActivity();
        if(!isAdded() || activity == null) return ;
        if(rate == 5) {
            MarketLauncher.onFiveStarRating(activity);
            MarketLauncher.recordFiveStarRating();
        } else {
            MarketLauncher.recordLowRating();
            MarketLauncher.onLowRating(activity);
        }
        if(listener != null) {
            listener.onRated(rate);
        }
    }

    /**
     * Any exception thrown while building or committing the removal is caught and printed, and in
     * that case the fragment stays in place.
     */
    private void removeSelf() {
        final FragmentActivity activity = getActivity();
        if(!isAdded() || activity == null) return ;
        try {
            // remove fragment immediately
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fab_slide_in_from_right_slow, R.anim.fab_slide_out_to_left, R.anim.fab_slide_in_from_right, R.anim.fab_slide_out_to_left);
            transaction.remove(this);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelPendingCallbacks() {
        // Passing null drops every queued runnable and message on this handler, including a
        // pending dotRunnable.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the dot and the bar only weakly, so a queued run does not keep destroyed views alive.
     * A run returns without animating once either view has been collected.
     */
    private class DotAnimationTask implements Runnable{

        private final WeakReference<View> viewRef;
        private final WeakReference<RatingBar> barRef;

        public DotAnimationTask(final View view, RatingBar barView) {
            viewRef = new WeakReference<View>(view);
            barRef = new WeakReference<RatingBar>(barView);
        }

        @Override
        public void run() {
            final View view = viewRef.get();
            if(view == null) return ;
            Rect dotRect = new Rect();
            view.getGlobalVisibleRect(dotRect);

            final RatingBar ratingBar = barRef.get();
            if(ratingBar == null) return ;
            Rect barRect = new Rect();
            ratingBar.getGlobalVisibleRect(barRect);

            // The dot aims at a point one tenth of the bar width in from the right end, e.g. a 500
            // px bar at right 600 gives endX = 550.
            final int barWidth = barRect.right - barRect.left;
            int endX = barRect.right - (int) (barWidth / 10d);
            // flipped is only ever set to true, so once one run switches to the left end, every
            // later run starts there.
            if(flipped) {
                endX = barRect.left + (int) (barWidth / 10d);
            }
            final int endY = barRect.centerY();
            // The value is positive when the dot is right of its target. The tap animation negates
            // it to move the dot left onto the target.
            float translateX = dotRect.centerX() - endX;
            final float translateY = dotRect.centerY() - endY;

            // dot too far from the bar's right end: aim at its left end from now on
            if(Math.abs(translateX) > barWidth) {
                flipped = true;
                endX = barRect.left + (int) ((double) barWidth / 10);
                translateX = dotRect.centerX() - endX;
            }
            view.setVisibility(View.VISIBLE);

            AnimatorSet tapAnimatorSet = RateAnimations.createTapAnimation(view, translateX, translateY);
            if(tapAnimatorSet != null) {
                tapAnimatorSet.cancel();
                tapAnimatorSet.start();
                tapAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Ending the loop here means a tap made during an animation still lets
                        // that animation finish before the dot stops.
                        if(clicked || destroyed) {
                            cancelPendingCallbacks();
                        } else {
                            final View dotView = viewRef.get();
                            if(dotView == null) return ;
                            dotView.setVisibility(View.INVISIBLE);
                            // The dot rests invisible for 300 ms, then the same task runs again
                            // and measures both views afresh.
                            handler.postDelayed(dotRunnable, 300);
                        }
                    }
                });
            }
        }
    }

    /**
     * Set in onDestroyView and cleared in onResume, so a dot loop that outlives its view stops at
     * its next animation end.
     */
    private boolean destroyed;

    /**
     * Created with the thread that constructs the fragment's looper, so every dot run and
     * animation callback executes on that thread.
     */
    private Handler handler = new Handler();
    private boolean flipped;
    /**
     * Set by a tap on the root layout or by a user rating. It stops the dot loop and makes the
     * next onResume remove the fragment.
     */
    private boolean clicked;
    private Runnable dotRunnable;
    private RateListener listener;
    private View dotView;
    private RatingBar ratingBar;

    public void setListener(RateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        clicked = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            layoutType = getArguments().getInt("rate_layout_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        Log2.debug("RateTipsFragment onCreateView");
        // A layoutType of 0 inflates the card layout. Both layouts must contain rateRootView,
        // rate_dot, rate_bar and rate_star_title_text.
        final View layout = inflater.inflate(layoutType == 0 ? R.layout.rate_fragment_layout_card : R.layout.rate_fragment_layout, container, false);
        rootView = layout.findViewById(R.id.rateRootView);
        dotView = layout.findViewById(R.id.rate_dot);
        ratingBar = layout.findViewById(R.id.rate_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Changes made by code through setRating arrive with fromUser false and are
                // ignored.
                if(fromUser) {
                    // any tap on view will end show dot animation
                    clicked = true;
                    Log2.debug("rating = " + rating);
                    // The cast truncates, so a half-star value such as 4.5 becomes 4 and counts as
                    // a low rating.
                    handleRating((int) rating);
                }
            }
        });

        TextView titleText = layout.findViewById(R.id.rate_star_title_text);
        titleText.setText(getString(R.string.rate_us_title, AppUtils.getAppName()));

        layout.setOnClickListener(this);
        MarketLauncher.recordTipsShown();

        // clear pending callbacks
        dotRunnable = new DotAnimationTask(dotView, ratingBar);
        // Dropping any earlier queued task first keeps a single dot loop running when the view is
        // recreated.
        cancelPendingCallbacks();
        handler.postDelayed(dotRunnable, 400);

        return layout;
    }

    @Override
    public void onDestroyView() {
        Log2.debug("RateTipsFragment onDestroyView");
        destroyed = true;
        cancelPendingCallbacks();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log2.debug("RateTipsFragment onResume isDestroy = " + destroyed);
        // Clearing the flag lets the loop for a newly created view continue past its first
        // animation end.
        destroyed = false;

        // The flag survives pause, so returning after a rating or a tap hides and removes the
        // prompt. Any resume without one tells the listener again that no rating was given.
        if(clicked) { // destroy self immediately
            rootView.setVisibility(View.GONE);
            removeSelf();
        } else if(listener != null) {
            listener.onNotRated();
        }

    }
}
