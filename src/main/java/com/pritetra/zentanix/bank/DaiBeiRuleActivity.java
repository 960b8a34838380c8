/*
 * Shows a static 代贝 rules page from the wallet_rule layout and reports its visibility to TCAgent.
 * onStart and onStop bracket the page with onPageStart and onPageEnd under the same
 * string-resource name, so the two calls must stay paired. The user leaves through the back layout
 * or the hardware back key, and both call finish.
 */
package com.pritetra.zentanix.bank;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zentanix.R;
import com.zentanix.StatusBarHelper;
import com.tendcloud.tenddata.TCAgent;

// 代贝规则说明
public class DaiBeiRuleActivity extends Activity implements View.OnClickListener {
	private RelativeLayout backLayout;
	/**
	 * Refers to this instance and is set in the constructor. It is passed to TCAgent as the
	 * context in onStart and onStop.
	 */
	private Activity activity;

	public DaiBeiRuleActivity() {
		activity = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_rule);
		if (Build.VERSION.SDK_INT >= 19) {
			// 支持 4.4 以上版本时使用
			setTranslucentStatus(true);
		}
		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setStatusBarTintEnabled(true);
		statusBarHelper.setStatusBarTintResource(R.color.white);
		initViews();
	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.ruleback);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ruleback:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, including back, so the key event is reported as unhandled
		// even after finish() has been called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Must use the same page name as onStart so the analytics start and end events match.
		TCAgent.onPageEnd(activity, getString(R.string.daibei_rule));
	}

	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(activity, getString(R.string.daibei_rule));
	}

	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
