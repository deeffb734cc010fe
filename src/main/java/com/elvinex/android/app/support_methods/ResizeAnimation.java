/*
 * Grows or shrinks a view by rewriting its layout height on each animation frame and asking for a
 * new layout.
 */
package com.elvinex.android.app.support_methods;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout height from startHeight to targetHeight over the animation's duration.
 */
public class ResizeAnimation extends Animation {

    private View mView;
    private int mTargetHeight;
    private int mStartHeight;

    /**
     * The target height comes before the start height in the argument order.
     */
    public ResizeAnimation(View view, int targetHeight, int startHeight) {
        mView = view;
        mTargetHeight = targetHeight;
        mStartHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // interpolatedTime runs from 0 to 1, so with start 100 and target 300 a time of 0.5 sets
        // 100 + 200 * 0.5 = 200; the cast drops any fraction.
        mView.getLayoutParams().height = (int) (mStartHeight + (mTargetHeight - mStartHeight) * interpolatedTime);
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
