/*
 * Check box with a red background and blue text whose checking can be switched off: while disabled
 * it stays unchecked and ignores setChecked.
 */
package com.pritetra.zentanix.goodd.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.zentanix.R;

public class TagView extends CheckBox {
	private boolean checkEnabled = true;

	public TagView(Context context) {
		super(context);
		initView();
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);
		initView();
	}

	private void initView() {
		this.setText("");
		this.setBackgroundResource(R.color.red);
		this.setTextColor(Color.BLUE);
	}
	
	
	/**
	 * Turning checking off also clears any current check.
	 */
	public void setCheckEnable(boolean enabled) {
		checkEnabled = enabled;
		if (!checkEnabled)
			super.setChecked(false);
	}

	@Override
	public void setChecked(boolean checked) {
		// Clicks toggle through setChecked, so they have no effect while disabled.
		if (checkEnabled)
			super.setChecked(checked);
	}
}
