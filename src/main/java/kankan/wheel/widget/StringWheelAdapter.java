/*
 * Shows the first length entries of a DateObject list as wheel rows, each row's text coming from
 * getListItem.
 */
package kankan.wheel.widget;

import java.util.ArrayList;

/**
 * 时间滚轮的数据：显示 DateObject 列表的前 length 项
 */
public class StringWheelAdapter implements WheelAdapter {
	private final ArrayList<DateObject> items;
	private final int length;

	public StringWheelAdapter(ArrayList<DateObject> items, int length) {
		this.items = items;
		// Capped at the list size: a list of 3 entries with length 5 shows 3 rows.
		this.length = Math.min(length, items.size());
	}

	@Override
	public int getItemsCount() {
		return length;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= length) {
			return null;
		}
		return items.get(index).getListItem();
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < length; i++) {
			// Longest label in characters over the shown rows only; 0 when length is 0.
			max = Math.max(max, items.get(i).getListItem().length());
		}
		return max;
	}
}
