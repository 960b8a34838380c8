/*
 * Shows the user's balance, frozen amount and points, and routes to the detail screens. onResume
 * calls refreshWallet, which reads the profile from PublicData, writes the three labels through
 * static TextViews and starts a WalletRefreshTimer. Without usable profile data it sends the user
 * to Splash instead. The overload that takes a JSONObject updates the same labels from the
 * supplied object, with no timer and no redirect. Because the views are static, the refresh
 * methods work only after onCreate has bound them, and they always write to the latest instance.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentanix.MainActivity;
import com.zentanix.R;
import com.zentanix.Splash;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends Activity implements View.OnClickListener {

	private static Context context;
	static Activity activity;
	private RelativeLayout accountLayout;
	private RelativeLayout freezeLayout;
	private RelativeLayout daibeiDetailLayout;
	private RelativeLayout vipLayout;
	private RelativeLayout backLayout;
	private LinearLayout daibeiLayout;
	/**
	 * Static so the static refresh methods can update them; bound in onCreate.
	 */
	public static TextView daibeiNumText;
	public static TextView balanceText;
	public static TextView frozenText;
	private Intent intent;
	private TextView daibeiRuleText;
	/**
	 * True from onResume until onStop.
	 */
	static boolean visible = true;
	/**
	 * Last profile object whose figures were shown.
	 */
	public static JSONObject walletInfo;
	public static Handler refreshHandler = new WalletRefreshHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		context = this;
		activity = this;
		StatusBarHelper mHelper = new StatusBarHelper(this);
		mHelper.setTranslucent(true);
		mHelper.setStatusBarColor(R.color.white);
		backLayout = (RelativeLayout) findViewById(R.id.wallet_back);
		backLayout.setOnClickListener(this);
		accountLayout = (RelativeLayout) findViewById(R.id.account_balance_RL);
		accountLayout.setOnClickListener(this);
		freezeLayout = (RelativeLayout) findViewById(R.id.freezomoney_RL);
		freezeLayout.setOnClickListener(this);
		daibeiLayout = (LinearLayout) findViewById(R.id.daibei_L);
		daibeiDetailLayout = (RelativeLayout) findViewById(R.id.daibei_detail_l);
		daibeiDetailLayout.setOnClickListener(this);
		vipLayout = (RelativeLayout) findViewById(R.id.myvip_RL);
		vipLayout.setOnClickListener(this);
		daibeiRuleText = (TextView) findViewById(R.id.daibei_rule);
		daibeiRuleText.setOnClickListener(this);
		daibeiNumText = (TextView) daibeiLayout.findViewById(R.id.daibei_num);
		balanceText = (TextView) accountLayout.findViewById(R.id.balance_num);
		frozenText = (TextView) freezeLayout
				.findViewById(R.id.freezomoney_num);
	}

	public static void refreshWallet() {
		JSONObject jsonObject= PublicData.getInstance().getMyinfo();
		// Profile data counts as usable only if its JSON text is longer than 3 characters, so an
		// empty object, whose text is {}, sends the user to Splash.
		if (jsonObject!=null&&jsonObject.toString().length() > 3) {
			walletInfo=PublicData.getInstance().getMyinfo();
			try {
				// Missing keys show as zero; for example, {"balance":12.5} shows ￥12.50, ￥0.00 and
				// 0.
				double walletAccount = 0, walletFreeze = 0;
				int daibeiAccount = 0;
				if (walletInfo.has("balance"))
					walletAccount = walletInfo.getDouble("balance");
				if (walletInfo.has("frozen_amount"))
					walletFreeze = walletInfo.getDouble("frozen_amount");
				if (walletInfo.has("points"))
					daibeiAccount = walletInfo.getInt("points");
				daibeiNumText.setText(String.valueOf(daibeiAccount));
				balanceText.setText("￥" + String.format("%.2f", walletAccount));
				frozenText.setText("￥" + String.format("%.2f", walletFreeze));
			} catch (JSONException e) {
				// A key that is present but not numeric throws, leaving the later labels
				// unchanged; the error is reported.
				TCAgent.onError(context, e);
			}
			// Runs even after a parse error, and each call starts another timer.
			WalletActivity.startRefreshTimer();
		} else {
			// Without usable data, this screen is replaced by Splash.
			Intent intent = new Intent(activity, Splash.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	/**
	 * Parses a supplied object the same way as the no-argument version, but neither starts a timer
	 * nor redirects when the object is unusable.
	 */
	public static void refreshWallet(JSONObject jsonObject) {
		if (jsonObject != null
				&& jsonObject.toString().length() > 3) {
			walletInfo=jsonObject;
			try {
				double walletAccount = 0, walletFreeze = 0;
				int daibeiAccount = 0;
				if (walletInfo.has("balance"))
					walletAccount = walletInfo.getDouble("balance");
				if (walletInfo.has("frozen_amount"))
					walletFreeze = walletInfo.getDouble("frozen_amount");
				if (walletInfo.has("points"))
					daibeiAccount = walletInfo.getInt("points");
				daibeiNumText.setText(String.valueOf(daibeiAccount));
				balanceText.setText("￥" + String.format("%.2f", walletAccount));
				frozenText.setText("￥" + String.format("%.2f", walletFreeze));
			} catch (JSONException e) {
				TCAgent.onError(context, e);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each destination replaces this screen; back opens MainActivity.
		switch (v.getId()) {
		case R.id.daibei_detail_l:
			intent = new Intent(context, DaiBeiDetailActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.account_balance_RL:
			intent = new Intent(context, BalanceActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.freezomoney_RL:
			intent = new Intent(context, FreezeListActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.myvip_RL:
			intent = new Intent(context, MyVipActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.wallet_back:
			finish();
			intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.daibei_rule:
			intent = new Intent(context, DaiBeiRuleActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	public static void startRefreshTimer() {
		// A new timer built with 5000 and 1000 as its arguments is started on every call.
		new WalletRefreshTimer(5000L, 1000L).start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		visible = true;
		// Reloading on each resume refreshes the figures whenever the screen returns to the front.
		WalletActivity.refreshWallet();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The visible flag drops here and page tracking ends, pairing with onStart.
		visible = false;
		TCAgent.onPageEnd(context, getString(R.string.mywalet));
	}

	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(context, getString(R.string.mywalet));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key finishes and opens MainActivity, the same as the back bar.
			finish();
			intent = new Intent(context, MainActivity.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Toggles only the translucent status bit in the window flags.
	 */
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
}
