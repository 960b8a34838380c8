/*
 * A centered text view showing the load state. setLoadState sets the text and makes only the
 * failure state clickable, so a click listener can act as retry.
 */
package com.zentanix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 加载状态提示：加载中、加载成功（0）、加载失败（1，可点击重试）
 */
public class LoadStateView extends TextView {
	public static final int STATE_SUCCEED = 0;
	public static final int STATE_FAIL = 1;
	public static final int STATE_LOADING = 2;

	private int loadState = STATE_LOADING;

	public LoadStateView(Context context) {
		this(context, null);
	}

	public LoadStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		// Starts out showing the loading text.
		setLoadState(STATE_LOADING);
	}

	/**
	 * 显示加载状态：0 成功，1 失败，2 加载中
	 */
	public void setLoadState(int state) {
		loadState = state;
		setVisibility(View.VISIBLE);
		// Any value other than 0 and 1 falls to default and shows loading; every call also makes
		// the view visible.
		switch (state) {
		case STATE_SUCCEED:
			setText(R.string.load_succeed);
			setClickable(false);
			break;
		case STATE_FAIL:
			setText(R.string.load_fail);
			setClickable(true);
			break;
		default:
			setText(R.string.loading);
			setClickable(false);
			break;
		}
	}

	public int getLoadState() {
		return loadState;
	}
}
