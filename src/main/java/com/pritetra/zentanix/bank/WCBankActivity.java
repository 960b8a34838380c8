/*
 * Collects bank details for withdrawing the amount passed in the starting intent's money extra,
 * then asks the user to confirm. The submit button is disabled on each press and re-enabled by
 * every failed check, so it stays disabled only once the confirmation dialog is shown with
 * confirmHandler. Views and state are static, so the most recently created screen's fields are the
 * ones read.
 */
package com.pritetra.zentanix.bank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zentanix.R;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.util.DialogHelper;
import com.tendcloud.tenddata.TCAgent;

public class WCBankActivity extends Activity implements View.OnClickListener {

	static Context context;
	private static RelativeLayout backLayout;
	static EditText bankNameEdit;
	static EditText accountNameEdit;
	static EditText accountNumberEdit;
	static EditText branchEdit;
	static Button submitButton;
	/**
	 * Withdrawal amount from the money extra, 0 when the extra is absent.
	 */
	static double amount;
	private static Intent intent;
	public static Handler confirmHandler = new BankWithdrawRequestHandler();
	public static Handler resultHandler = new BankWithdrawResultHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_wc_bank);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		StatusBarHelper mHelper = new StatusBarHelper(this);
		mHelper.setTranslucent(true);
		mHelper.setStatusBarColor(R.color.white);
		context = this;
		initViews();
	}

	private void initViews() {
		intent = getIntent();
		amount = intent.getDoubleExtra("money", 0);
		backLayout = (RelativeLayout) findViewById(R.id.wc_bankback);
		bankNameEdit = (EditText) findViewById(R.id.choice_bank);
		accountNameEdit = (EditText) findViewById(R.id.ckr);
		accountNumberEdit = (EditText) findViewById(R.id.yhkh);
		branchEdit = (EditText) findViewById(R.id.yhk_address);
		submitButton = (Button) findViewById(R.id.wc_bank_ok);
		submitButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		// The label shows the amount to two decimals; for example, 12.5 appears as 12.50.
		submitButton.setTextColor(Color.rgb(187, 187, 187));
		submitButton.setClickable(true);
		submitButton.setText("提现(" + String.format("%.2f", amount) + "元)");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wc_bankback:
			finish();
			break;
		case R.id.wc_bank_ok:
			// Disabled first so the button cannot be pressed again until a check fails.
			submitButton.setEnabled(false);
			submitWithdraw();
			break;
		}
	}

	public void submitWithdraw() {
		// An amount of exactly zero, including a missing extra, stops before the field checks.
		if (amount == 0) {
			DialogHelper.showMessage(context, "提交金额不能为零");
			submitButton.setEnabled(true);
			return;
		}

		// Fields are checked in screen order, and only the first empty one is reported.
		if (TextUtils.isEmpty(bankNameEdit.getText().toString())) {
			DialogHelper.showMessage(context, "请填写银行名称");
			submitButton.setEnabled(true);
		} else if (TextUtils.isEmpty(accountNameEdit.getText().toString())) {
			DialogHelper.showMessage(context, "请填写账户名");
			submitButton.setEnabled(true);
		} else if (TextUtils.isEmpty(accountNumberEdit.getText().toString())) {
			DialogHelper.showMessage(context, "请填写银行帐号");
			submitButton.setEnabled(true);
		} else if (TextUtils.isEmpty(branchEdit.getText().toString())) {
			DialogHelper.showMessage(context, "请填写银行分支行名称");
			submitButton.setEnabled(true);
		} else {
			// All fields are filled, so the button stays disabled and confirmHandler is given to
			// the confirmation dialog.
			DialogHelper.showCancelableMessage(context, confirmHandler, 1,
					"确认信息准确无误？");
		}
	}

	/**
	 * Sets or clears only the translucent status bit and keeps the other window flags.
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

	@Override
	protected void onStop() {
		super.onStop();
		// Page tracking runs from onStart to onStop under the txbank name.
		TCAgent.onPageEnd(context, getString(R.string.txbank));
	}

	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(context, getString(R.string.txbank));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the Activity's default back handling, so
		// only the back bar leaves this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
