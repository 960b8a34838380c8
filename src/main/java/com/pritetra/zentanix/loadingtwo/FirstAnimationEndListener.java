/*
 * When the attached animator ends, clears the shared move offset and then branches on the expanded
 * flag: it either sets state 2 and starts the second animator, or sets state 5 and starts the
 * fallback animator.
 */
package com.pritetra.zentanix.loadingtwo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FirstAnimationEndListener extends AnimatorListenerAdapter {
	final SuperLoadingProgress progress;

	FirstAnimationEndListener(SuperLoadingProgress progress) {
		this.progress = progress;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		progress.moveOffset = 0;
		// 按标志选择下一段动画和状态
		if (progress.expanded) {
			progress.state = 2;
			progress.secondAnimator.start();
		} else {
			progress.state = 5;
			progress.fallbackAnimator.start();
		}
	}
}
