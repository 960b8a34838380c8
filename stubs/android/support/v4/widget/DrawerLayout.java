/*
 * Stand-in for DrawerLayout of the later Android support library (not in support-v4 r7, and the
 * later libraries come only as AARs): a small working side drawer on a FrameLayout.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children with layout_gravity start/left or end/right are drawers: hidden
 * (GONE) until opened, then shown above the content, which is dimmed. A tap outside an open
 * drawer closes it. There is no slide animation and no edge swipe; the listener hears of each
 * opening and closing.
 */
public class DrawerLayout extends FrameLayout {

	/** The drawer is at rest (open or closed); the only state the stand-in reports. */
	public static final int STATE_IDLE = 0;

	/** Dims the content behind an open drawer. */
	private static final int SCRIM_COLOR = 0x99000000;

	/** Told when a drawer opens or closes. */
	public interface DrawerListener {
		/** offset: 1 when the drawer is fully open, 0 when closed. */
		void onDrawerSlide(View drawerView, float slideOffset);

		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);

		void onDrawerStateChanged(int newState);
	}

	private DrawerListener listener;
	/** True while the touch that began outside an open drawer is going on. */
	private boolean closingTouch;

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawerListener(DrawerListener drawerListener) {
		listener = drawerListener;
	}

	/** Opens the drawer at that edge (GravityCompat.START/END, Gravity.LEFT/RIGHT). */
	public void openDrawer(int gravity) {
		openDrawer(findDrawer(gravity));
	}

	public void openDrawer(View drawerView) {
		checkDrawer(drawerView);
		if (drawerView.getVisibility() == VISIBLE) {
			return;
		}
		// Shown at once and reported fully open, unlike DrawerLayout, which slides the drawer in
		// and reports the dragging and settling states before idle.
		drawerView.setVisibility(VISIBLE);
		drawerView.bringToFront();
		invalidate();
		if (listener != null) {
			listener.onDrawerSlide(drawerView, 1f);
			listener.onDrawerOpened(drawerView);
			listener.onDrawerStateChanged(STATE_IDLE);
		}
	}

	/** Closes the drawer at that edge. */
	public void closeDrawer(int gravity) {
		closeDrawer(findDrawer(gravity));
	}

	public void closeDrawer(View drawerView) {
		checkDrawer(drawerView);
		if (drawerView.getVisibility() != VISIBLE) {
			return;
		}
		drawerView.setVisibility(GONE);
		invalidate();
		if (listener != null) {
			listener.onDrawerSlide(drawerView, 0f);
			listener.onDrawerClosed(drawerView);
			listener.onDrawerStateChanged(STATE_IDLE);
		}
	}

	/** Whether the drawer at that edge is open; false if there is none. */
	public boolean isDrawerOpen(int gravity) {
		int edge = absoluteEdge(gravity);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (edge != 0 && drawerEdge(child) == edge) {
				return child.getVisibility() == VISIBLE;
			}
		}
		return false;
	}

	public boolean isDrawerOpen(View drawerView) {
		checkDrawer(drawerView);
		return drawerView.getVisibility() == VISIBLE;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Every addView ends here, inflation included: drawers start closed.
		if (drawerEdge(child) != 0) {
			child.setVisibility(GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			closingTouch = hasOpenDrawer() && !insideOpenDrawer(ev.getX(), ev.getY());
		}
		return closingTouch || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!closingTouch) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP) {
			closingTouch = false;
			closeOpenDrawers();
		} else if (action == MotionEvent.ACTION_CANCEL) {
			closingTouch = false;
		}
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (drawerEdge(child) != 0 && child.getVisibility() == VISIBLE) {
			canvas.drawColor(SCRIM_COLOR);
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	private void closeOpenDrawers() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (drawerEdge(child) != 0 && child.getVisibility() == VISIBLE) {
				closeDrawer(child);
			}
		}
	}

	private boolean hasOpenDrawer() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (drawerEdge(child) != 0 && child.getVisibility() == VISIBLE) {
				return true;
			}
		}
		return false;
	}

	private boolean insideOpenDrawer(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (drawerEdge(child) != 0 && child.getVisibility() == VISIBLE
					&& x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				return true;
			}
		}
		return false;
	}

	private View findDrawer(int gravity) {
		int edge = absoluteEdge(gravity);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (edge != 0 && drawerEdge(child) == edge) {
				return child;
			}
		}
		throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
	}

	private void checkDrawer(View view) {
		if (view == null || view.getParent() != this || drawerEdge(view) == 0) {
			throw new IllegalArgumentException("View " + view + " is not a drawer of this layout");
		}
	}

	/** Gravity.LEFT or Gravity.RIGHT for a drawer child, 0 for content. */
	private int drawerEdge(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (!(params instanceof FrameLayout.LayoutParams)) {
			return 0;
		}
		int gravity = ((FrameLayout.LayoutParams) params).gravity;
		if (gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
			return 0;
		}
		return absoluteEdge(gravity);
	}

	/** Gravity.LEFT or Gravity.RIGHT for the horizontal part of gravity, else 0. */
	private int absoluteEdge(int gravity) {
		int horizontal = GravityCompat.getAbsoluteGravity(gravity, getLayoutDirection())
				& Gravity.HORIZONTAL_GRAVITY_MASK;
		return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT ? horizontal : 0;
	}
}
