/*
 * As a Runnable, starts the progress view's first animator whenever it is run or posted.
 */
package com.pritetra.zentanix.loadingtwo;

class StartAnimationRunnable implements Runnable {
	final SuperLoadingProgress progress;

	StartAnimationRunnable(SuperLoadingProgress progress) {
		this.progress = progress;
	}

	@Override
	public void run() {
		progress.firstAnimator.start();
	}
}
