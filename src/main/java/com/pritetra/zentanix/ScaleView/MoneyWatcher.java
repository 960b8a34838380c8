package com.pritetra.zentanix.ScaleView;

import android.view.ScaleGestureDetector;

/**
 * 缩放手势监听：把系统检测到的双指缩放转给检测器的 GestureListener.onScale。
 */
class MoneyWatcher implements ScaleGestureDetector.OnScaleGestureListener {
	private final VersionedGestureDetector detector;

	MoneyWatcher(VersionedGestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean onScale(ScaleGestureDetector scaleDetector) {
		float scaleFactor = scaleDetector.getScaleFactor();
		// 异常的比例（非数字或无穷大）不处理
		if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
			return false;
		}
		detector.listener.onScale(scaleFactor, scaleDetector.getFocusX(),
				scaleDetector.getFocusY());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector scaleDetector) {
	}
}
