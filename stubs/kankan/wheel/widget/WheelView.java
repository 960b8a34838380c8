/*
 * Stand-in for the wheel-picker library's (kankan.wheel, not served) WheelView: a small working
 * replacement. It shows the visible items of its WheelAdapter around the current one (the middle
 * row); dragging up or down moves the current item one row per item height, wrapping round when
 * cyclic; each change of the current item, by drag or setCurrentItem, is told to the
 * OnWheelChangedListeners. Only the members this app calls, plus setCurrentItem.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Drag state is kept between touch events: each move turns whole item heights of scrollOffset into
 * setCurrentItem steps, and onDraw shifts every row by the part that is left.
 */
public class WheelView extends View {
	private static final int ITEM_HEIGHT_DP = 36;
	private static final int TEXT_SIZE_SP = 17;

	private WheelAdapter adapter;
	private boolean cyclic;
	private int visibleItems = 5;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint();
	private final int itemHeight;
	/** Drag distance not yet turned into a change of item (pixels). */
	private float scrollOffset;
	private float lastTouchY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
				getResources().getDisplayMetrics());
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.parseColor("#999999"));
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(textSize);
		currentPaint.setFakeBoldText(true);
		currentPaint.setColor(Color.parseColor("#FF7F24"));
		centerPaint.setColor(Color.parseColor("#F2F2F2"));
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = itemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(count, 1);
		requestLayout();
		invalidate();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item (wrapped round when cyclic, else kept within the items) and
	 * tells the listeners if it changed.
	 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int wanted = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, centerPaint);
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			Paint paint = i == 0 ? currentPaint : textPaint;
			canvas.drawText(text, centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			// Dragging down brings the earlier items into the middle.
			while (scrollOffset > itemHeight / 2f && (cyclic || currentItem > 0)) {
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2f && (cyclic || currentItem < itemsCount() - 1)) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			if (!cyclic) {
				scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
			}
			invalidate();
			return true;
		// On release this stub drops the leftover offset, so the wheel jumps straight back to its
		// row; the library's WheelView instead flings on and scrolls smoothly to the nearest item.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
