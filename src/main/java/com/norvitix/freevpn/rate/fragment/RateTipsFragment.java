/*
 * Shows a star-rating prompt in a card or common layout chosen by a creation argument, and loops a
 * dot animation that points at the rating bar. A user rating is passed to MarketLauncher, and a
 * rating or a tap on the root view sets a shared flag. On the next onResume the fragment then
 * removes itself with a transaction. The animation loop runs on a static handler; onCreateView
 * starts it, and onDestroyView or a click ends it.
 */
package com.norvitix.freevpn.rate.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.norvitix.freevpn.R;
import com.free.base.rate.MarketLauncher;
import com.free.base.rate.animation.RateAnimations;

import java.lang.ref.WeakReference;

import logging.Log2;

public class RateTipsFragment extends Fragment implements View.OnClickListener {

  /**
   * Argument key for the layout type, written by newInstance and read in onCreate.
   */
  public static final String RATE_LAYOUT_TYPE = "rate_layout_type";
  public static final int LAYOUT_TYPE_CARD = 0;
  public static final int LAYOUT_TYPE_COMMON = 1;
  /**
   * Stays the card layout when no arguments were set.
   */
  private int layoutType = LAYOUT_TYPE_CARD;

  private View rateDot;
  private RatingBar ratingBar;
  /**
   * Static and shared with all instances: a new view restarts the loop and clears isDestroy, but
   * never clears clickSomething.
   */
  private static Handler handler = new Handler();
  private static boolean clickSomething;
  private static boolean rightToLeft = false;
  private static Runnable dotAnimRunnable;
  private static boolean isDestroy;

  private void hideRateTips() {
    FragmentActivity activity = getActivity();
    // Removal needs a host activity and an added fragment; otherwise the call does nothing.
    if (!isAdded() || activity == null) return;
    try {
      FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
      // The four animations are used for enter, exit, pop-enter and pop-exit, in that order.
      transaction.setCustomAnimations(R.anim.fab_slide_in_from_right_slow, R.anim.fab_slide_out_to_left,
          R.anim.fab_slide_in_from_right, R.anim.fab_slide_out_to_left);
      transaction.remove(this);
      transaction.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Passing the type through arguments lets the framework restore it when it recreates the
   * fragment, because onCreate reads it back.
   */
  public static RateTipsFragment newInstance(int layoutType) {
    RateTipsFragment fragment = new RateTipsFragment();
    Bundle args = new Bundle();
    args.putInt(RATE_LAYOUT_TYPE, layoutType);
    fragment.setArguments(args);
    return fragment;
  }

  private void openRatingAction(int rating) {
    if (rating == 5) {
      MarketLauncher.onFiveStarRating(getActivity());
      MarketLauncher.recordFiveStarRating();
    } else {
      MarketLauncher.recordLowRating();
      MarketLauncher.onLowRating(getActivity());
    }
  }

  @Override public void onClick(View v) {
    clickSomething = true;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // A missing key reads as 0, which is LAYOUT_TYPE_CARD.
      layoutType = getArguments().getInt(RATE_LAYOUT_TYPE);
    }
  }

  @Override public void onResume() {
    super.onResume();
    // The flag is checked only here, so the fragment removes itself on the next resume after a
    // rating or tap.
    if (clickSomething) {
      hideRateTips();
    }
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Any value other than LAYOUT_TYPE_CARD, including unknown numbers, picks the common layout.
    int layoutId = layoutType == LAYOUT_TYPE_CARD ? R.layout.rate_fragment_layout_card
        : R.layout.rate_fragment_layout;
    View rootView = inflater.inflate(layoutId, container, false);
    rateDot = rootView.findViewById(R.id.rate_dot);
    ratingBar = rootView.findViewById(R.id.rate_bar);
    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      @Override
      public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Changes made in code are ignored, so only a user's rating starts a rating action.
        if (fromUser) {
          clickSomething = true;
          Log2.debug("rating = " + rating);
          // The float is truncated, so 4.9 becomes 4 and counts as a low rating.
          openRatingAction((int) rating);
        }
      }
    });
    ((TextView) rootView.findViewById(R.id.rate_star_title_text))
        .setText(getString(R.string.rate_us_title, AppUtils.getAppName()));
    rootView.setOnClickListener(this);

    MarketLauncher.recordTipsShown();

    // Every new view restarts the loop: pending posts are removed and the first frame is posted
    // 400 ms later.
    isDestroy = false;
    dotAnimRunnable = new DotAnimRunnable(rateDot, ratingBar);
    handler.removeCallbacksAndMessages(null);
    handler.postDelayed(dotAnimRunnable, 400);
    return rootView;
  }

  @Override public void onDestroyView() {
    // The flag is set first, so an animation still running ends without posting another frame.
    isDestroy = true;
    handler.removeCallbacksAndMessages(null);
    super.onDestroyView();
  }

  // Repeatedly moves the hint dot from its position towards the last star of the rating bar.
  private static class DotAnimRunnable implements Runnable {
    /**
     * Weak references let the views be collected while the runnable waits on the static handler.
     */
    private final WeakReference<View> viewRef;
    private final WeakReference<RatingBar> barRef;

    public DotAnimRunnable(View view, RatingBar ratingBar) {
      viewRef = new WeakReference<>(view);
      barRef = new WeakReference<>(ratingBar);
    }

    @Override
    public void run() {
      View dot = viewRef.get();
      if (dot == null) {
        return;
      }
      final Rect dotRect = new Rect();
      dot.getGlobalVisibleRect(dotRect);
      RatingBar ratingBar = barRef.get();
      if (ratingBar == null) {
        return;
      }
      Rect barRect = new Rect();
      ratingBar.getGlobalVisibleRect(barRect);
      // For a bar from 0 to 400, dxUnit is 40 and the target x is 360, or 40 when rightToLeft is
      // set.
      int width = barRect.right - barRect.left;
      int dxUnit = (int) (width/10d);
      int start = barRect.right - dxUnit;
      if (rightToLeft) {
        start = barRect.left + dxUnit;
      }
      final int startY = barRect.centerY();

      final int dx =  dotRect.centerX() - start;
      final int dy = dotRect.centerY() - startY;
      // If the dot is more than one bar width from the right target, the target moves to the left
      // end for this and every later run.
      if (Math.abs(dx) > width) {
        rightToLeft = true;
        start = barRect.left + dxUnit;
      }

      final int finalDx = dotRect.centerX() - start;

      dot.setVisibility(View.VISIBLE);
      final AnimatorSet animatorSet = RateAnimations.createTapAnimation(dot, finalDx, dy);
      // A null animation means no listener and no further posts, so the loop ends.
      if (animatorSet != null) {
        animatorSet.cancel();
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Stops on a click or a destroyed view; otherwise it hides the dot and reposts the
            // current shared runnable after 300 ms.
            if (clickSomething || isDestroy) {
              handler.removeCallbacksAndMessages(null);
            } else {
              View dot = viewRef.get();
              if (dot == null) {
                return;
              }
              dot.setVisibility(View.INVISIBLE);
              handler.postDelayed(dotAnimRunnable, 300);
            }
          }
        });
      }
    }
  }
}
