/*
 * Shows the details of one 代贝 record that the launching Intent passes in. onCreate inflates the
 * layout, makes the status bar translucent on API 19 and above, tints it white, and then calls
 * initViews. initViews copies the "daibeinum", "time" and "name" string extras into text views and
 * sets the type and title labels to fixed text. Tapping the back layout closes the screen through
 * onClick.
 */
package com.pritetra.zentanix.bank;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentanix.R;
import com.zentanix.StatusBarHelper;

public class DaiBeiGetListDetail extends Activity implements View.OnClickListener {
	private RelativeLayout backLayout;
	private Intent intent;
	private TextView countView;
	private TextView timeView;
	private TextView typeView;
	private TextView nameView;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_daibei_detail);
		// Translucent status is requested only from API 19, because FLAG_TRANSLUCENT_STATUS does
		// not exist before Android 4.4. The tint helper below is set up on every version.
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
		backLayout = (RelativeLayout) findViewById(R.id.changedetailback);
		backLayout.setOnClickListener(this);

		intent = getIntent();
		countView = (TextView) findViewById(R.id.howmany);
		timeView = (TextView) findViewById(R.id.daibei_time);
		typeView = (TextView) findViewById(R.id.daibei_which);
		nameView = (TextView) findViewById(R.id.daibei_name);
		titleView = (TextView) findViewById(R.id.daibei_title);

		// getExtras() is called without a null check, so this screen has to be started with an
		// extras Bundle. A key missing from that Bundle yields null instead.
		String daibeinum_str = intent.getExtras().getString("daibeinum");
		String time_str = intent.getExtras().getString("time");
		String name_str = intent.getExtras().getString("name");
		// String.valueOf turns a missing (null) extra into the text "null" rather than throwing.
		timeView.setText(new StringBuilder(String.valueOf(time_str)).toString());
		nameView.setText(new StringBuilder(String.valueOf(name_str)).toString());
		countView.setText(new StringBuilder(String.valueOf(daibeinum_str))
				.toString());
		typeView.setText("支出");
		titleView.setText("代贝明细");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changedetailback:
			finish();
			break;
		default:
			break;
		}
	}

	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR-ing the bit in keeps every other window flag, and AND-ing with ~bits clears only
			// this one. The change takes effect only through setAttributes.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
