/*
 * Stand-in for the wheel-picker library's (kankan.wheel, not served) WheelAdapter: the items a
 * WheelView shows. Only the members this app's wheels use.
 */
package kankan.wheel.widget;

public interface WheelAdapter {
	/** How many items the wheel has. */
	int getItemsCount();

	/** The text of the item at index. */
	String getItem(int index);

	/** The longest item text in characters (a hint for the wheel's width). */
	int getMaximumLength();
}
