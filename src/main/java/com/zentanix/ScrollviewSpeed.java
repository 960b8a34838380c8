/*
 * A ScrollView that starts each fling at two thirds of the requested velocity, so flings travel
 * less far.
 */
package com.zentanix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollviewSpeed extends ScrollView {

	public ScrollviewSpeed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollviewSpeed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollviewSpeed(Context context) {
		super(context);
	}

	@Override
	public void fling(int velocityX) {
		// Integer math truncates. For example, 300 becomes 200 and 100 becomes 66.
		super.fling(velocityX * 2 / 3);
	}

}
