/*
 * Draws a vertical picker whose middle row, on a light band, is the current item, with
 * neighbouring rows above and below taken from an ArrayWheelAdapter. Touch moves add up in
 * scrollOffset; each time a drag passes half a row, setCurrentItem steps one item and tells each
 * registered OnWheelChangedListener_1 the old and new index. A tap above or below the band jumps
 * straight to the tapped row. setViewAdapter clamps the current index to the new data without
 * telling the listeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 滚轮选择控件（省市区三级联动用）：显示若干项，中间一行是当前项；上下拖动换项，
 * 每次当前项改变都通知 OnWheelChangedListener_1。
 */
public class WheelView_1 extends View {
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int ITEM_HEIGHT_DP = 36;
	private static final int TEXT_SIZE_SP = 16;

	private ArrayWheelAdapter<?> viewAdapter;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private int currentItem = 0;
	private final List<OnWheelChangedListener_1> changingListeners = new ArrayList<OnWheelChangedListener_1>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint();
	/**
	 * Row height in pixels, fixed at construction from 36dp; used for measuring, drawing and the
	 * drag thresholds.
	 */
	private final int itemHeight;
	/** 拖动中尚未换项的偏移（像素） */
	private float scrollOffset;
	/**
	 * Y of the previous touch event, so each ACTION_MOVE adds only the new distance.
	 */
	private float lastTouchY;

	public WheelView_1(Context context) {
		this(context, null);
	}

	public WheelView_1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView_1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
				getResources().getDisplayMetrics());
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				getResources().getDisplayMetrics()));
		centerPaint.setColor(Color.parseColor("#F2F2F2"));
	}

	/**
	 * 设置滚轮的数据；当前项超出新数据时移到最后一项（不通知监听）
	 */
	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			// Example: index 7 with a new adapter of 4 items becomes 3; an empty adapter gives 0.
			currentItem = Math.max(0, count - 1);
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public ArrayWheelAdapter<?> getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * 设置可见的项数
	 */
	public void setVisibleItems(int count) {
		// Values below 1 become 1, so the measured height is never zero rows.
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void addChangingListener(OnWheelChangedListener_1 listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener_1 listener) {
		changingListeners.remove(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项（超出范围时取最近的一项）；改变时通知监听
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// With no adapter or no items the call is ignored and currentItem stays as it was.
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			// Iterates over a copy, so a listener may add or remove listeners inside onChanged
			// without a ConcurrentModificationException.
			for (OnWheelChangedListener_1 listener : new ArrayList<OnWheelChangedListener_1>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width limit the wheel takes three row heights.
			width = itemHeight * 3;
		}
		// Natural height is visibleItems rows plus vertical padding; an exact spec replaces it and
		// an at-most spec caps it.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, centerPaint);
		int count = getItemsCount();
		// One row beyond each half is drawn, so rows sliding in during a drag already show; with 5
		// visible items that is indexes current-3 to current+3.
		int half = visibleItems / 2 + 1;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Offset from a row's centre line to its baseline that centres the glyph box on that line.
		float baseline = -(fm.ascent + fm.descent) / 2f;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			CharSequence text = viewAdapter.getItemText(i);
			if (text == null) {
				continue;
			}
			// Whole rows away from the middle, plus the drag that has not yet turned into an item
			// change.
			float y = centerY + (i - currentItem) * itemHeight + scrollOffset;
			textPaint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
			textPaint.setFakeBoldText(i == currentItem);
			// Cut with an ellipsis to the width inside the horizontal padding.
			String label = TextUtils.ellipsize(text, new android.text.TextPaint(textPaint),
					getWidth() - getPaddingLeft() - getPaddingRight(), TextUtils.TruncateAt.END).toString();
			canvas.drawText(label, getWidth() / 2f, y + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// Stops scrolling parents from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			// 拖过半项即换项：向下拖换到上一项，向上拖换到下一项
			while (scrollOffset > itemHeight / 2f && currentItem > 0) {
				// Taking one row off keeps the row under the finger in place: with height 100, an
				// offset of 60 becomes -40 as currentItem drops by one, so the new current item
				// shows 40px above the centre, where it was.
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2f && currentItem < getItemsCount() - 1) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// At the first or last item the loops stop, so this clamp limits over-dragging to half
			// a row.
			scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Only a touch with under 1px of drag that lifts outside the centre band counts as a
			// tap on another row.
			if (Math.abs(scrollOffset) < 1 && Math.abs(event.getY() - getHeight() / 2f) > itemHeight / 2f) {
				// 点击上方或下方的项：选中它
				int step = (int) Math.floor((event.getY() - getHeight() / 2f + itemHeight / 2f) / itemHeight);
				// Rounds to the row under the finger: with height 100, lifting 130px below the
				// centre gives floor(180/100) = 1, and 160px above gives floor(-110/100) = -2;
				// setCurrentItem clamps the result.
				setCurrentItem(currentItem + step);
			}
			performClick();
			// Leftover drag is dropped on release and cancel, so the current item snaps back to
			// the centre.
			scrollOffset = 0;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			break;
		default:
			break;
		}
		// True for every action, so the view keeps getting the rest of the gesture.
		return true;
	}

	@Override
	public boolean performClick() {
		// Called by onTouchEvent on each release.
		return super.performClick();
	}
}
