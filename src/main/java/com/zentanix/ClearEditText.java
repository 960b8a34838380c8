/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has focus
 * and holds text. Tapping within the icon's area empties the field. The view listens to its own
 * focus and text changes to show or hide the icon.
 */
package com.zentanix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
	
	/**
	 * 删除按钮的引用
	 */
	private Drawable clearIcon;
	/**
	 * 控件是否有焦点
	 */
	private boolean hasFocus;
	
	public ClearEditText(Context context){
		this(context, null);
	}
	
	public ClearEditText(Context context, AttributeSet attrs){
		this(context, attrs, android.R.attr.editTextStyle);
	}
	
	public ClearEditText(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initClearIcon();
	}
	
	/**
	 *  初始化删除图标对象
	 */
	private void initClearIcon(){
		// Index 2 is the right drawable. An icon set in the layout is used first, and icon_delete
		// is the fallback.
		clearIcon = getCompoundDrawables()[2];
		if(clearIcon == null){
			clearIcon = getResources().getDrawable(R.drawable.icon_delete);
		}
		// setCompoundDrawables uses the drawable's own bounds, so they must be set before it is
		// shown.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
				clearIcon.getIntrinsicHeight());
		//默认隐藏删除图标
		setClearIconVisible(false);
		setOnFocusChangeListener(this);	
		addTextChangedListener(this);	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(event.getAction() == MotionEvent.ACTION_UP){
			// The current slot is checked, so taps do nothing while the icon is hidden.
			if(getCompoundDrawables()[2] != null){
				// With width 300, totalPaddingRight 60 and paddingRight 10, only taps where 240 <
				// x < 290 clear the text.
				boolean showDeleteIcon = event.getX() > getWidth() - getTotalPaddingRight()
						&& event.getX() < getWidth() - getPaddingRight();
				if(showDeleteIcon){
					setText("");//清除输入内容
				}
			}
		}
		return super.onTouchEvent(event);
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		if(hasFocus){
			setClearIconVisible(getText().length() > 0);
		}else{
			setClearIconVisible(false);
		}
	}
	
	/**
	 * 显示或隐藏右侧删除图标
	 */
	protected void  setClearIconVisible(boolean visible){
		Drawable rightIcon = visible ? clearIcon : null;
		// Keeps the left, top and bottom drawables and swaps only the right one.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
				rightIcon, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only while focused, so text set on an unfocused field never shows the icon.
		if(hasFocus){
			setClearIconVisible(s.length() > 0);
		}		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
