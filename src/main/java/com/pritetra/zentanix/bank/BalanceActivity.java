/*
 * Shows the account balance and the available balance for the user info that PublicData holds, and
 * sends taps to the wallet, bill list, recharge and withdraw screens. The view references, user
 * JSON and current activity sit in static fields so refreshBalance() and startCountdown() can be
 * called with no instance. They only work after onCreate has stored the activity and run
 * initViews(), which is why onCreate stores, binds and then refreshes in that order.
 */
package com.pritetra.zentanix.bank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentanix.R;
import com.zentanix.Splash;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.util.CommissionCalc;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends Activity implements View.OnClickListener {
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_account_balance);
		if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);//透明状态栏
        }
		// This must happen before refreshBalance, which uses activity to start Splash and to
		// report errors.
		activity=this;
		context = BalanceActivity.this;
		StatusBarHelper helper = new StatusBarHelper(this);
        helper.setStatusBarTintEnabled(true);
        helper.setStatusBarTintResource(R.color.white);               //设置状态条颜色
		myInfo = PublicData.getInstance().getMyinfo();
		initViews();
		refreshBalance();
	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.balanceback);
		backLayout.setOnClickListener(this);
		rechargeButton = (Button) findViewById(R.id.recharge);
		rechargeButton.setOnClickListener(this);
		balanceListText = (TextView) findViewById(R.id.balance_list);
		balanceListText.setOnClickListener(this);
		withdrawButton = (Button) findViewById(R.id.wc_button);
		withdrawButton.setOnClickListener(this);
		balanceText = (TextView) findViewById(R.id.balance_num);
		enableBalanceText = (TextView) findViewById(R.id.enable_balance_num);
	}
	
	public static void refreshBalance() {
		myInfo = PublicData.getInstance().getMyinfo();
		// Missing info, or info whose JSON text is 3 characters or fewer (an empty object "{}" is
		// 2), is treated as no user and opens Splash instead.
		if(myInfo==null||myInfo.toString().length()<=3){
			Intent intent = new Intent(activity, Splash.class);
			activity.startActivity(intent);
		}else{
		double balance = 0;
		try {
			if(myInfo.has("balance")){
				// The balance stays 0 when the key is absent; getDouble throws JSONException when
				// the value is not numeric, and that skips both text updates.
				balance=myInfo.getDouble("balance");
			}
			double freezeBalance = CommissionCalc.getTotalCommission();
			// Available equals balance minus the commission total: 100 − 12.5 gives "￥87.50", and
			// both values are shown to two decimals.
			double dM=(balance-freezeBalance);
			balanceText.setText("￥"+String.format("%.2f",balance));
			enableBalanceText.setText("￥"+String.format("%.2f",dM));
		} catch (JSONException e) {
			TCAgent.onError(activity, e);
		}}
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.balanceback:		//返回
			// Finishes and then reopens the wallet; the back key does the same.
			finish();
			intent = new Intent(context, WalletActivity.class);
			startActivity(intent);	
			break;
		case R.id.balance_list:		//余额列表
			intent = new Intent(context, BalanceListActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.recharge:			//充值
			intent = new Intent(context, RechargeActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.wc_button:		//提现
			intent = new Intent(context, WithdrawsCashActivity.class);
			startActivity(intent);
			finish();
			break;
		}
    }
	
	public static void startCountdown() {
		// Each call builds and starts a new BalanceTimer from 15000L and 1000L, and no reference
		// to it is kept here.
		BalanceTimer timer = new BalanceTimer(15000L,1000L);
		timer.startTimer();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Page end and start are reported with the same label, so each visit is paired across
		// onStart and onStop.
		TCAgent.onPageEnd(context,getString(R.string.account_balance));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(context,getString(R.string.account_balance));
	}
	
	protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // FLAG_TRANSLUCENT_STATUS belongs to API 19, which is why onCreate checks the SDK level
        // before calling this.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:		//返回
			finish();
			intent = new Intent(context, WalletActivity.class);
			startActivity(intent);	
			break;
		}
		// After finishing and opening the wallet, the key still goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	private RelativeLayout backLayout;
	public static TextView balanceText,enableBalanceText;	
	private Button rechargeButton,withdrawButton;
	/**
	 * Read once when the class loads, then read again in onCreate and in every refreshBalance.
	 */
	public static JSONObject myInfo = PublicData.getInstance().getMyinfo();
	private TextView balanceListText;
	private Context context;
	private Intent intent;
	static Activity activity;
	/**
	 * Created when the class loads and reachable statically.
	 */
	public static Handler handler = new BalanceHandler();
}
