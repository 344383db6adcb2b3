/*
 * Builds the repeating "tap here" gesture for a hint dot as one AnimatorSet of eleven property
 * animators that all start together and are sequenced only by start delays. The dot grows from
 * nothing while sliding onto its target, pulses in place, then shrinks while sliding back to where
 * it started. The caller passes the offsets and starts the set.
 */
package com.free.base.rate.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class RateAnimations {

    /**
     * The offsets are the dot's distance from its target, so animating translation to their
     * negatives moves the dot onto the target. The timeline is 0–700 ms grow and move, 700–1600 ms
     * pulse, and 1600–2300 ms shrink and return, for 2300 ms in all.
     */
    public static AnimatorSet createTapAnimation(final View dotView, final float xOffset, final float yOffset) {
        ObjectAnimator scaleXUpAnimator = ObjectAnimator.ofFloat(dotView, View.SCALE_X, 0, 1).setDuration(700);
        ObjectAnimator scaleYUpAnimator = ObjectAnimator.ofFloat(dotView, View.SCALE_Y, 0, 1).setDuration(700);
        ObjectAnimator translateXUpAnimator = ObjectAnimator.ofFloat(dotView, View.TRANSLATION_X, 0, -xOffset).setDuration(700);
        ObjectAnimator translateYUpAnimator = ObjectAnimator.ofFloat(dotView, View.TRANSLATION_Y, 0, -yOffset).setDuration(700);
        // The nine keyframes spread over 900 ms dip the scale to 0.85, recover to 1 at the
        // midpoint, and dip again. The alpha line below does the same with a floor of 0.75.
        ObjectAnimator scaleXPulseAnimator = ObjectAnimator.ofFloat(dotView, View.SCALE_X, 1, 0.85f, 0.9f, 0.95f, 1, 0.95f, 0.9f, 0.85f, 1).setDuration(900);
        ObjectAnimator scaleYPulseAnimator = ObjectAnimator.ofFloat(dotView, View.SCALE_Y, 1, 0.85f, 0.9f, 0.95f, 1, 0.95f, 0.9f, 0.85f, 1).setDuration(900);
        ObjectAnimator alphaPulseAnimator = ObjectAnimator.ofFloat(dotView, View.ALPHA, 1, 0.75f, 0.8f, 0.85f, 1, 0.85f, 0.8f, 0.75f, 1).setDuration(900);
        long startDelay = 700;
        scaleXPulseAnimator.setStartDelay(startDelay);
        scaleYPulseAnimator.setStartDelay(startDelay);
        alphaPulseAnimator.setStartDelay(startDelay);
        ObjectAnimator scaleXDownAnimator = ObjectAnimator.ofFloat(dotView, View.SCALE_X, 1, 0).setDuration(700);
        ObjectAnimator scaleYDownAnimator = ObjectAnimator.ofFloat(dotView, View.SCALE_Y, 1, 0).setDuration(700);
        ObjectAnimator translateXDownAnimator = ObjectAnimator.ofFloat(dotView, View.TRANSLATION_X, -xOffset, 0).setDuration(700);
        ObjectAnimator translateYDownAnimator = ObjectAnimator.ofFloat(dotView, View.TRANSLATION_Y, -yOffset, 0).setDuration(700);

        // This is 700 ms of growth plus 900 ms of pulse, so the return starts exactly when the
        // pulse ends.
        long animEndTime = 1600;
        scaleXDownAnimator.setStartDelay(animEndTime);
        scaleYDownAnimator.setStartDelay(animEndTime);
        translateXDownAnimator.setStartDelay(animEndTime);
        translateYDownAnimator.setStartDelay(animEndTime);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXUpAnimator, scaleYUpAnimator, translateXUpAnimator, translateYUpAnimator,
                scaleXPulseAnimator, scaleYPulseAnimator, alphaPulseAnimator,
                scaleXDownAnimator, scaleYDownAnimator, translateXDownAnimator, translateYDownAnimator);
        return set;
    }

}
