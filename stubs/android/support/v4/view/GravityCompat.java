/*
 * Stand-in for GravityCompat of the later Android support library (not in support-v4 r7, and the
 * later libraries come only as AARs): forwards to android.view.Gravity.
 */
package android.support.v4.view;

import android.view.Gravity;

/**
 * Gravity helpers with start/end resolved by layout direction.
 */
public class GravityCompat {

	/** Leading edge: left in left-to-right layouts, right in right-to-left ones. */
	public static final int START = Gravity.START;
	/** Trailing edge. */
	public static final int END = Gravity.END;

	private GravityCompat() {
	}

	/** gravity with START/END turned into LEFT/RIGHT for the layout direction given. */
	public static int getAbsoluteGravity(int gravity, int layoutDirection) {
		return Gravity.getAbsoluteGravity(gravity, layoutDirection);
	}
}
