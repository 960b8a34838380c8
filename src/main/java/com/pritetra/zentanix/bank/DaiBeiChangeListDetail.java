/*
 * Shows a single DaiBei record from the extras of the launching intent: its amount, date, name,
 * pay style and trade number, with the state text fixed to "交易完成". The extra keys num, date, name,
 * paystyle and trade_no match the map keys DaiBeiDetailActivity builds. populate() runs only in
 * onCreate, so the screen keeps the values it was opened with.
 */
package com.pritetra.zentanix.bank;

import android.app.Activity;
import android.content.Context;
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
import com.tendcloud.tenddata.TCAgent;

public class DaiBeiChangeListDetail extends Activity implements View.OnClickListener {
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_daibei_detail);
		if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);//透明状态栏
        }
		StatusBarHelper helper = new StatusBarHelper(this);
        helper.setStatusBarTintEnabled(true);
        helper.setStatusBarTintResource(R.color.white);               //设置状态条颜色
		populate();
	}
	
	private void populate(){
		backLayout = (RelativeLayout) findViewById(R.id.changedetailback);
		backLayout.setOnClickListener(this);
		intent = getIntent();
		titleText = (TextView) findViewById(R.id.daibei_title);
		amountText = (TextView) findViewById(R.id.howmany);
		timeText = (TextView) findViewById(R.id.daibei_time);
		stateText = (TextView) findViewById(R.id.daibei_which);
		nameText = (TextView) findViewById(R.id.daibei_name);
		payStyleText = (TextView) findViewById(R.id.pay_style);
		tradeNoText = (TextView) findViewById(R.id.trade_no);
		// The launching intent must carry extras; getExtras() returns null otherwise, and these
		// calls would then throw.
		String num = intent.getExtras().getString("num");
		String date = intent.getExtras().getString("date");
		String name = intent.getExtras().getString("name");
		String payStyle = intent.getExtras().getString("paystyle");
		String tradeNo=intent.getExtras().getString("trade_no");
		// The state is always this fixed text, whatever the extras hold.
		stateText.setText("交易完成");
		amountText.setText(num);
		nameText.setText(name);
		timeText.setText(date);
		payStyleText.setText(payStyle);
		tradeNoText.setText(tradeNo);
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.changedetailback:
			finish();
			break;
		}
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		// Page end uses the same label as onStart, so the visit is paired.
		TCAgent.onPageEnd(context,getString(R.string.daibei_detail2));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(context,getString(R.string.daibei_detail2));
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
	/**
	 * A field initializer runs during construction, so this holds the activity itself; the
	 * analytics calls in onStart and onStop use it.
	 */
	private Context context = DaiBeiChangeListDetail.this;
	private Intent intent;	
	private TextView titleText,timeText,amountText,nameText,stateText,payStyleText,tradeNoText;
	private RelativeLayout backLayout;
}
