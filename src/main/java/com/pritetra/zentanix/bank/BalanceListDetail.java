/*
 * Shows a single balance transaction from the extras of the launching intent: its name, type name,
 * date and already-formatted amount, with the state text fixed to "交易完成". The extra keys match the
 * map keys BalanceListActivity builds. populate() runs in onCreate and again in every onResume,
 * each time finding the views and reading the extras again.
 */
package com.pritetra.zentanix.bank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentanix.R;
import com.zentanix.StatusBarHelper;
import com.tendcloud.tenddata.TCAgent;

public class BalanceListDetail extends Activity implements View.OnClickListener {
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_balance_detail);
		if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);//透明状态栏
        }
		context = BalanceListDetail.this;

		StatusBarHelper helper = new StatusBarHelper(this);
        helper.setStatusBarTintEnabled(true);
        helper.setStatusBarTintResource(R.color.white);               //设置状态条颜色
		populate();
	}
	
	private void populate() {
		backLayout = (RelativeLayout) findViewById(R.id.detailback);
		backLayout.setOnClickListener(this);
		intent = getIntent();
		stateText = (TextView) findViewById(R.id.trade_state);
		priceText = (TextView) findViewById(R.id.trade_price);
		titleText = (TextView) findViewById(R.id.trade_title);
		timeText = (TextView) findViewById(R.id.trade_time);
		typeText = (TextView) findViewById(R.id.trade_type);
		// The launching intent must carry extras; getExtras() returns null otherwise, and these
		// calls would then throw.
		String name = intent.getExtras().getString("name");
		String typeName = intent.getExtras().getString("typeName");
		String date = intent.getExtras().getString("date");
		// num is shown exactly as received, for example "￥ -5.00".
		String num = intent.getExtras().getString("num");
		stateText.setText("交易完成");
		titleText.setText(name);
		typeText.setText(typeName);
		timeText.setText(date);
		priceText.setText(num);
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.detailback:
			finish();	
			break;
		}
    }
	
	@Override
	protected void onResume() {
		// Right after onCreate this repeats the same lookups and listener registration.
		populate();
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:		//返回
			// Finishes, then still passes the key to the default handling.
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Page end uses the same label as onStart, so the visit is paired.
		TCAgent.onPageEnd(context,getString(R.string.consume_detail));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(context,getString(R.string.consume_detail));
	}
	
	protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // This flag belongs to API 19, which onCreate checks before calling.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	
	private Intent intent;
	
	private Context context;
	private TextView titleText,timeText,priceText,typeText,stateText;
	private RelativeLayout backLayout;
}
