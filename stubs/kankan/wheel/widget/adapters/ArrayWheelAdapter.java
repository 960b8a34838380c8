/*
 * Stand-in for the wheel-picker library's (kankan.wheel, not served) ArrayWheelAdapter: the
 * items of a wheel given as an array; a wheel shows each item's text (toString()).
 * Only the members this app's WheelView_1 and ChoiceShenShiQu call.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Unlike the library's class, this extends no AbstractWheelTextAdapter.
 */
public class ArrayWheelAdapter<T> {
	private final Context context;
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	/** The text of the item at index, or null outside the items. */
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		T item = items[index];
		return item == null ? "" : item.toString();
	}

	public Context getContext() {
		return context;
	}
}
