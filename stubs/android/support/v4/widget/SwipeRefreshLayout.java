/*
 * Stand-in for SwipeRefreshLayout of the later Android support library (not in support-v4 r7,
 * and the later libraries come only as AARs): a small working pull-to-refresh on a FrameLayout.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pulling the first child down, while it is scrolled to its top, by at least 64 dp and letting
 * go calls the listener's onRefresh. During the pull the child follows the finger at half speed;
 * no spinner is drawn. Refreshing lasts until setRefreshing(false); no pull starts meanwhile.
 */
public class SwipeRefreshLayout extends FrameLayout {

	/** Told when the user pulled to refresh. */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final float TRIGGER_DP = 64f;
	private static final float MAX_OFFSET_DP = 96f;

	private OnRefreshListener listener;
	private boolean refreshing;
	private int[] colorSchemeResources = new int[0];
	private final int touchSlop;
	private final float triggerDistance;
	private final float maxOffset;
	private float downY;
	private boolean pulling;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = TRIGGER_DP * density;
		maxOffset = MAX_OFFSET_DP * density;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		listener = refreshListener;
	}

	/** Marks a refresh as going on or done; does not call the listener. */
	public void setRefreshing(boolean isRefreshing) {
		refreshing = isRefreshing;
	}

	/** Colours of the progress spinner. No spinner is drawn here, so they are only kept. */
	public void setColorSchemeResources(int... colorResIds) {
		colorSchemeResources = colorResIds == null ? new int[0] : colorResIds.clone();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing || canChildScrollUp()) {
			pulling = false;
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - downY > touchSlop) {
				pulling = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			break;
		default:
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing) {
			return false;
		}
		View target = getTarget();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Nothing below took the touch: follow it in case it turns into a pull.
			downY = ev.getY();
			pulling = !canChildScrollUp();
			return pulling;
		case MotionEvent.ACTION_MOVE:
			if (pulling && target != null) {
				// Moves the child itself, unlike SwipeRefreshLayout, which leaves the child in
				// place and drags a spinner circle down instead.
				target.setTranslationY(Math.max(0f, Math.min(maxOffset, (ev.getY() - downY) / 2f)));
			}
			return pulling;
		case MotionEvent.ACTION_UP:
			boolean pulledFar = pulling && ev.getY() - downY >= triggerDistance;
			endPull(target);
			if (pulledFar) {
				refreshing = true;
				if (listener != null) {
					listener.onRefresh();
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			endPull(target);
			return true;
		default:
			return pulling;
		}
	}

	private void endPull(View target) {
		pulling = false;
		if (target != null) {
			target.setTranslationY(0f);
		}
	}

	private View getTarget() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private boolean canChildScrollUp() {
		View target = getTarget();
		return target != null && target.canScrollVertically(-1);
	}
}
