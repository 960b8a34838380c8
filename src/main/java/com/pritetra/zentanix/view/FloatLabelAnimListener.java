/*
 * Keeps a FloatLabelLayout label on screen while it animates and sets its final visibility and
 * alpha when the animation ends.
 */
package com.pritetra.zentanix.view;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.animation.AnimatorProxy;

class FloatLabelAnimListener extends AnimatorListenerAdapter {

    final FloatLabelLayout layout;
    private final boolean visibleState;

    /**
     * When fromMarginToCenter is true, the label ends visible with alpha 1. When it is false, the
     * label ends invisible with alpha 0.
     */
    FloatLabelAnimListener(FloatLabelLayout layout, boolean fromMarginToCenter) {
        this.layout = layout;
        this.visibleState = fromMarginToCenter;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        // Shown at the start in every case, so a hiding animation can still be seen.
        layout.label.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        layout.label.setVisibility(visibleState?View.VISIBLE:View.INVISIBLE);
        AnimatorProxy.wrap(layout.label).setAlpha(visibleState?1:0);
    }
}
