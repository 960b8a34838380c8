/*
 * When the attached animator ends, sets the progress view's state to 6 and starts its fourth
 * animator, chaining one animation stage onto the next.
 */
package com.pritetra.zentanix.loadingtwo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FourthAnimationEndListener extends AnimatorListenerAdapter {
	final SuperLoadingProgress progress;

	FourthAnimationEndListener(SuperLoadingProgress progress) {
		this.progress = progress;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		progress.state = 6;
		progress.fourthAnimator.start();
	}
}
