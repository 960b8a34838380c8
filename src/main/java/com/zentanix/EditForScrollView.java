/*
 * An EditText that measures itself to the full height of its text, so that it can sit inside a
 * ScrollView.
 */
package com.zentanix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 在ScrollView中具有可滚动中的EditView的正常显示 
 */
public class EditForScrollView extends EditText {
	public EditForScrollView(Context context) {
		super(context);
	}
	public EditForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public EditForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits.
		// AT_MOST with this near-unbounded size lets the view grow to fit every line.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
