/*
 * Shows a star-rating prompt, loops a hint animation of a dot sliding towards a star, and sends
 * the chosen rating to MarketLauncher. A user rating or a tap on the root view sets a shared click
 * flag, and the next onResume then asks the host activity, which must implement RateTipsListener,
 * to hide the prompt. onCreateView starts the loop on a static handler, and each finished
 * animation posts the next run unless a click happened or the view was destroyed.
 */
package com.norvitix.freevpn.rate.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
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

public class NewRateTipsFragment extends Fragment implements View.OnClickListener {

  private View rateDot;
  private RatingBar ratingBar;
  /**
   * These fields are static, so every instance shares one handler, one click flag and one loop; a
   * new view resets the loop and isDestroy but never clears clickSomething.
   */
  private static Handler handler = new Handler();
  private static boolean clickSomething;
  private static boolean rightToLeft = false;
  private static Runnable dotAnimRunnable;
  private static boolean isDestroy;

  @Override public void onClick(View v) {
    clickSomething = true;
  }

  /**
   * Set in onAttach and cleared in onDetach, so hideRateTips checks it for null before calling it.
   */
  private RateTipsListener mListener;

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof RateTipsListener) {
      mListener = (RateTipsListener) context;
    } else {
      // Attaching to a host that does not implement RateTipsListener fails at once with this
      // exception.
      throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Override public void onResume() {
    super.onResume();
    // The flag is only acted on here, so a rating or tap hides the prompt on the next resume, not
    // at the moment it happens.
    if (clickSomething) {
      hideRateTips();
    }
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.new_rate_fragment_layout, container, false);
    rateDot = rootView.findViewById(R.id.rate_dot);
    ratingBar = rootView.findViewById(R.id.rate_bar);
    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      @Override
      public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Only user changes count, so ratings set in code neither mark a click nor open a rating
        // action.
        if (fromUser) {
          clickSomething = true;
          Log2.debug("rating = " + rating);
          // The cast truncates, so a 4.5 rating becomes 4 and takes the low-rating path.
          openRatingAction((int) rating);
        }
      }
    });
    ((TextView) rootView.findViewById(R.id.rate_star_title_text))
        .setText(getString(R.string.rate_us_title, AppUtils.getAppName()));
    rootView.setOnClickListener(this);

    MarketLauncher.recordTipsShown();

    // The loop is reset here: the destroy flag is cleared and pending posts are removed, so one
    // loop runs, with the first frame 400 ms later.
    isDestroy = false;
    dotAnimRunnable = new DotAnimRunnable(rateDot, ratingBar);
    handler.removeCallbacksAndMessages(null);
    handler.postDelayed(dotAnimRunnable, 400);
    return rootView;
  }

  @Override public void onDestroyView() {
    // Set before the handler is cleared, so an animation still running ends without posting the
    // next frame.
    isDestroy = true;
    handler.removeCallbacksAndMessages(null);
    super.onDestroyView();
  }

  @Override public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  private void hideRateTips() {
    if (mListener != null) {
      mListener.onHideRequested();
    }
  }

  private void openRatingAction(int rating) {
    // Only exactly 5 counts as five-star; 0 to 4 all go through the low-rating branch.
    if (rating == 5) {
      MarketLauncher.onFiveStarRating(getActivity());
      MarketLauncher.recordFiveStarRating();
    } else {
      MarketLauncher.recordLowRating();
      MarketLauncher.onLowRating(getActivity());
    }
  }

  public interface RateTipsListener {
    void onHideRequested();
  }

  // Repeatedly moves the hint dot from its position towards the last star of the rating bar.
  private static class DotAnimRunnable implements Runnable {
    /**
     * Weak references keep the posted runnable on the static handler from holding the views alive;
     * once one is cleared, run returns and the loop ends.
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
      // With a bar from 100 to 600 the width is 500, dxUnit is 50 and the target x is 550, near
      // the last star, or 150 once rightToLeft is set.
      int width = barRect.right - barRect.left;
      int dxUnit = (int) (width/10d);
      int start = barRect.right - dxUnit;
      if (rightToLeft) {
        start = barRect.left + dxUnit;
      }
      final int startY = barRect.centerY();

      final int dx =  dotRect.centerX() - start;
      final int dy = dotRect.centerY() - startY;
      // If the dot is farther than one bar width from the right target, the left end is used, and
      // the static flag keeps that choice for later runs. With the dot at 1200: dx 650 > 500,
      // start 150, finalDx 1050.
      if (Math.abs(dx) > width) {
        rightToLeft = true;
        start = barRect.left + dxUnit;
      }

      final int finalDx = dotRect.centerX() - start;

      dot.setVisibility(View.VISIBLE);
      final AnimatorSet animatorSet = RateAnimations.createTapAnimation(dot, finalDx, dy);
      // A null animation starts nothing and posts no next frame, so the loop stops.
      if (animatorSet != null) {
        animatorSet.cancel();
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // A click or a destroyed view ends the loop; otherwise the dot is hidden and the
            // shared runnable runs again after 300 ms, which may be a newer one set by a later
            // onCreateView.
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
