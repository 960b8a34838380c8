/*
 * Turns raw touch events into drag, fling and, on newer platforms, pinch-scale callbacks on a
 * GestureListener, and picks the implementation from the running SDK level. The three nested
 * detectors form a chain. The single-pointer base tracks one position and a VelocityTracker. The
 * multi-pointer subclass picks which pointer index the base reads before handing the event on. The
 * scale-aware subclass first feeds each event to a platform ScaleGestureDetector and then passes
 * it down the same chain. The listener is assigned only in create(), after construction.
 */
package com.pritetra.zentanix.ScaleView;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class VersionedGestureDetector {
	static final String TAG = "VersionedGestureDetector";
	GestureListener listener;

	/**
	 * 接收手势检测结果的监听器
	 * 
	 */
	public static interface GestureListener {
		/**
		 * 检测到快速滑动
		 * 
		 * @param x
		 *            x坐标
		 * @param y
		 *            y坐标
		 * @param velocityX
		 * @param velocityY
		 */
		void onFling(float x, float y, float velocityX, float velocityY);

		/**
		 * 拖动（移动）手势已被检测到
		 * 
		 * @param x
		 *            本次拖动事件相对上次事件的x轴移动
		 * @param y
		 *            本次拖动事件相对上次事件的y轴移动
		 */
		void onDrag(float x, float y);

		/**
		 * @param scaleFactor
		 * @param focusX
		 * @param focusY
		 */
		void onScale(float scaleFactor, float focusX, float focusY);
	}

	/**
	 * 获取一个VersionedGestureDetector实例通过设备系统版本
	 */
	public static VersionedGestureDetector create(Context context,
			GestureListener listener) {
		VersionedGestureDetector detector = null;
		int sdkVersion = Build.VERSION.SDK_INT;
		// SDK 4 and below (before ECLAIR, 5) get single touch, 5 to 7 get active-pointer tracking,
		// and 8 (FROYO) and up also get scaling; for example SDK 7 takes the second branch.
		if (sdkVersion < Build.VERSION_CODES.ECLAIR) {// 5
			detector = new SingleTouchGestureDetector(context);
		} else if (sdkVersion < Build.VERSION_CODES.FROYO) {// 8
			detector = new MultiTouchGestureDetector(context);
		} else {
			detector = new ScaleAwareGestureDetector(context);
		}
		detector.listener = listener;
		return detector;
	}

	/**
	 * 是否正在进行缩放手势
	 * 
	 * @return true正在缩放
	 */
	public abstract boolean isInProgress();

	/**
	 * 处理触摸屏幕事件
	 * 
	 * @param v
	 *            MotionEvent
	 * @return 事件是否已处理
	 */
	public abstract boolean onTouchEvent(MotionEvent v);

	/**
	 * 单指触摸
	 * 
	 */
	private static class SingleTouchGestureDetector extends VersionedGestureDetector {
		/**
		 * Both are density-scaled pixel values from ViewConfiguration, read once per detector.
		 */
		final float minFlingVelocity, touchSlop;
		/**
		 * The last position reported through onDrag, not the last event seen; until the slop is
		 * crossed it stays at the down point, so dx/dy measure total travel.
		 */
		float prevX, prevY;
		private boolean isDragging;
		private VelocityTracker velocityTracker;

		public SingleTouchGestureDetector(Context context) {
			ViewConfiguration config = ViewConfiguration.get(context);
			minFlingVelocity = config.getScaledMinimumFlingVelocity();
			touchSlop = config.getScaledTouchSlop();
		}

		/**
		 * Hook the multi-touch subclass overrides to read its active pointer instead of the
		 * event's first pointer.
		 */
		float getCurrentX(MotionEvent source) {
			return source.getX();
		}

		float getCurrentY(MotionEvent source) {
			return source.getY();
		}

		public boolean isInProgress() {
			return false;
		}

		public boolean onTouchEvent(MotionEvent v) {
			// The raw action is not masked, so secondary-pointer down/up events match no case here
			// and fall through to return true.
			switch (v.getAction()) {

			case MotionEvent.ACTION_DOWN: {
				// Each gesture gets a fresh tracker, and every later use checks it for null.
				velocityTracker = VelocityTracker.obtain();
				if (velocityTracker != null) {
					velocityTracker.addMovement(v);
				}
				prevX = getCurrentX(v);
				prevY = getCurrentY(v);
				isDragging = false;
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				final float newX = getCurrentX(v);
				final float newY = getCurrentY(v);
				final float dx = newX - prevX;
				final float dy = newY - prevY;
				if (isDragging == false) {
					// Dragging starts once the distance from the down point reaches touchSlop:
					// with a slop of 8, a move of (6, 6) gives sqrt(72) ≈ 8.49, and that first
					// onDrag reports the whole (6, 6).
					isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
				}
				// Before dragging begins, prev is not advanced and the tracker receives no moves.
				if (isDragging) {
					listener.onDrag(dx, dy);
					prevX = newX;
					prevY = newY;
					if (velocityTracker != null) {
						velocityTracker.addMovement(v);
					}
				}
				break;
			}

			case MotionEvent.ACTION_UP:
				if (isDragging) {
					if (velocityTracker != null) {
						prevX = getCurrentX(v);
						prevY = getCurrentY(v);
						velocityTracker.addMovement(v);
						// Units of 1000 give velocities in pixels per second.
						velocityTracker
								.computeCurrentVelocity(1000);
						final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
								.getYVelocity();

						// A fling fires if either axis reaches the minimum, and the velocities are
						// passed negated: a swipe to the right at 1200 px/s reports velocityX
						// -1200.
						if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
							listener.onFling(prevX, prevY, -vX, -vY);
						}
					}
				}

			// ACTION_UP has no break and falls into this case, so the tracker is recycled after
			// both up and cancel.
			case MotionEvent.ACTION_CANCEL:
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			}
			return true;
		}
	}

	/**
	 * 多指触摸
	 * 
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private static class MultiTouchGestureDetector extends SingleTouchGestureDetector {

		private static final int INVALID_POINTER_ID = -1;
		private int activePointerId = INVALID_POINTER_ID;
		/**
		 * Index of the active pointer within the current event, recomputed before each delegation
		 * to the base.
		 */
		private int activePointerIndex = 0;

		public MultiTouchGestureDetector(Context context) {
			super(context);
		}

		@Override
		float getCurrentX(MotionEvent source) {
			float ret;
			// If reading by index throws, the value falls back to the event's first pointer.
			try {
				ret = source.getX(activePointerIndex);
			} catch (Exception e) {
				ret = source.getX();
			}
			return ret;
		}

		@Override
		float getCurrentY(MotionEvent source) {
			float ret;
			try {
				ret = source.getY(activePointerIndex);
			} catch (Exception e) {
				ret = source.getY();
			}
			return ret;
		}

		@Override
		public boolean onTouchEvent(MotionEvent v) {
			// Masking lets the pointer-up of an extra finger be recognised.
			switch (v.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = v.getPointerId(0);
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				activePointerId = INVALID_POINTER_ID;
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// Index of the finger that lifted, taken from the high bits of the action.
				final int pointerIndex = (v.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = v.getPointerId(pointerIndex);
				if (pointerId == activePointerId) {
					// This was our active pointer going up. Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					// Another finger takes over: index 1 if the lifted one was 0, otherwise 0.
					// prev is moved onto it so the next move does not report a jump the size of
					// the gap between the fingers.
					activePointerId = v.getPointerId(newPointerIndex);

					prevX = v.getX(newPointerIndex);
					prevY = v.getY(newPointerIndex);
				}
				break;
			}

			// Resolved here so the base's getCurrentX/Y read this pointer; after UP or CANCEL it
			// looks up pointer id 0 instead.
			activePointerIndex = v.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
			return super.onTouchEvent(v);
		}

	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private static class ScaleAwareGestureDetector extends MultiTouchGestureDetector {
		/**
		 * The field initializer runs before the constructor body, so the listener already exists
		 * when the ScaleGestureDetector is built.
		 */
		private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new MoneyWatcher(this);
		private final ScaleGestureDetector scaleDetector;

		public ScaleAwareGestureDetector(Context context) {
			super(context);
			scaleDetector = new ScaleGestureDetector(context, scaleListener);
		}

		@Override
		public boolean isInProgress() {
			return scaleDetector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(MotionEvent v) {
			// The scale detector sees every event first and its result is ignored; the return
			// value comes from the drag chain, so drag callbacks go on during a pinch.
			scaleDetector.onTouchEvent(v);
			return super.onTouchEvent(v);
		}
	}

}
