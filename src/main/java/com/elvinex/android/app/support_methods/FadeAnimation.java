/*
 * Runs alpha fades on a View through AnimatorSet: fade in, fade out, or fade in then out, each
 * after a start delay in milliseconds. Each call builds its own set and listener, so calls share
 * no state. An end listener fixes the final alpha once the set finishes, and for the methods that
 * fade out it also hides the view.
 */
package com.elvinex.android.app.support_methods;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class FadeAnimation {

    /**
     * Visibility is left untouched, so a view that is INVISIBLE or GONE stays hidden while its
     * alpha rises.
     */
    public void fadeIn(final View view, int duration, int delay) {
        ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        fadeAnimation.setDuration(duration);

        AnimatorSet mAnimationSet = new AnimatorSet();
        // The fade begins delay ms after start() is called.
        mAnimationSet.play(fadeAnimation).after(delay);

        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Setting alpha again on end leaves the view fully opaque even when the set is
                // cancelled, since AnimatorSet also calls onAnimationEnd after cancel.
                view.setAlpha(1f);
            }
        });
        mAnimationSet.start();
    }

    public void fadeOut(final View view, int duration, int delay) {
        ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        fadeAnimation.setDuration(duration);

        AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(fadeAnimation).after(delay);

        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setAlpha(0);
                // INVISIBLE keeps the view's layout space, unlike GONE, and a later fadeIn alone
                // will not show the view again.
                view.setVisibility(View.INVISIBLE);
            }
        });
        mAnimationSet.start();
    }

    public void fadeInThenOut(final View view, int duration, int delay) {
        // Starting from alpha 0 and VISIBLE lets a view that fadeOut or this method hid appear
        // again.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);

        ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        // Integer halves: a duration of 501 gives two 250 ms fades.
        fadeInAnimation.setDuration(duration/2);

        ObjectAnimator fadeOutAnimation = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        fadeOutAnimation.setDuration(duration/2);

        AnimatorSet mAnimationSet = new AnimatorSet();
        // The fade-in starts at once; the fade-out waits for both the fade-in and the delay, e.g.
        // duration 400 and delay 500 hold full alpha for 300 ms.
        mAnimationSet.play(fadeOutAnimation).after(fadeInAnimation).after(delay);

        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setAlpha(0f);
                view.setVisibility(View.INVISIBLE);
            }
        });
        mAnimationSet.start();
    }
}
