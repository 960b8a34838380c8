/*
 * Builds a vertical layout whose first child is a small gray label. The first EditText added after
 * it is captured, its hint is copied into the label, and its focus changes are routed through
 * FloatLabelFocusListener. setFocused then uses focus and text to decide whether the label or the
 * in-field hint is shown, and animates the label in or out. labelShown tracks which of the two is
 * currently showing.
 */
package com.pritetra.zentanix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * Wraps one EditText: its hint becomes a small label above the field, shown while the field has
 * focus or text and hidden (the hint back in the field) otherwise.
 */
public class FloatLabelLayout extends LinearLayout {
	private static final long ANIMATION_DURATION = 200;

	TextView label;
	private EditText editText;
	private CharSequence hint;
	private boolean labelShown;

	public FloatLabelLayout(Context context) {
		this(context, null);
	}

	public FloatLabelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		label = new TextView(context);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		label.setTextColor(Color.GRAY);
		label.setVisibility(View.INVISIBLE);
		// Added in the constructor, before any inflated children, so the label sits above the
		// field.
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Every ViewGroup addView overload ends here, so the EditText is caught however it is added;
	 * only the first EditText is kept.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child instanceof EditText && editText == null) {
			editText = (EditText) child;
			hint = editText.getHint();
			label.setText(hint);
			editText.setOnFocusChangeListener(new FloatLabelFocusListener(this));
			// A field that already has text starts with the label shown and no hint, which matches
			// what setFocused would choose.
			if (editText.getText().length() > 0) {
				labelShown = true;
				editText.setHint(null);
				label.setVisibility(View.VISIBLE);
			}
		}
		super.addView(child, index, params);
	}

	public EditText getEditText() {
		return editText;
	}

	public void setFocused(boolean focused) {
		if (editText == null)
			return;
		label.setTextColor(focused ? Color.parseColor("#FF7F24") : Color.GRAY);
		boolean show = focused || editText.getText().length() > 0;
		// Returning when nothing changes keeps focus moves within the same state from restarting
		// the animation.
		if (show == labelShown)
			return;
		labelShown = show;
		editText.setHint(show ? null : hint);
		float offset = label.getHeight();
		if (show) {
			// When showing, the label starts fully transparent and one label height lower, then
			// slides up into place; hiding reverses this.
			ViewHelper.setAlpha(label, 0);
			ViewHelper.setTranslationY(label, offset);
		}
		ViewPropertyAnimator.animate(label).alpha(show ? 1f : 0f).translationY(show ? 0f : offset)
				.setDuration(ANIMATION_DURATION).setListener(new FloatLabelAnimListener(this, show)).start();
	}
}
