/*
 * Withdrawal amount screen. It shows the net balance from CommissionCalc, takes an amount that
 * AmountTextWatcher filters, and on confirm opens a WithdrawPopup. That popup's button goes
 * through ConfirmWithdrawClickListener and WithdrawNavigationHandler to the Alipay or bank form.
 * Its views, balance, chosen amount and withdrawType are static fields so those helper classes can
 * read them, and they point at whichever instance last ran initViews.
 */
package com.pritetra.zentanix.bank;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentanix.R;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.util.CommissionCalc;
import com.pritetra.zentanix.util.DialogHelper;
import com.tendcloud.tenddata.TCAgent;

import java.util.Timer;

public class WithdrawsCashActivity extends Activity implements View.OnClickListener{
	private static TextView balanceText;
	private static ImageView helpIcon;
	private static RelativeLayout backLayout;
	/**
	 * Re-read from CommissionCalc.getNetBalance on each initViews call. AmountTextWatcher caps the
	 * typed amount at this value.
	 */
	static double balance;
	/**
	 * Written by AmountTextWatcher as the text changes and read when the popup and the next screen
	 * are opened.
	 */
	static Double withdrawMoney = 0.0;
	/**
	 * 1 selects the Alipay confirmation and 2 the bank-card one in ConfirmWithdrawClickListener.
	 * With any other value the popup button only closes the popup.
	 */
	static int withdrawType=0;
	static WithdrawPopup confirmPopup;
	static Context context;
	static EditText amountEdit;
	static Button confirmButton;
	private View.OnClickListener confirmListener = new ConfirmWithdrawClickListener(this);
	static Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_withdraws_cash);
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so it is set only on those versions.
		// StatusBarHelper then sets translucency and a white status bar color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarTranslucent(true);
        }
		StatusBarHelper sbh = new StatusBarHelper(this);
		sbh.setTranslucent(true);
		sbh.setStatusBarColor(R.color.white);
		// context and activity are set before initViews because the helper classes and onClick
		// read them through these static fields.
		context = this;
		activity = this;
		initViews();
	}
	/**
	 * Runs from both onCreate and onResume, so each resume re-reads the balance, clears the amount
	 * and schedules the keyboard again.
	 */
	private void initViews(){
		backLayout = (RelativeLayout) findViewById(R.id.withdrawscashback);
		helpIcon = (ImageView) findViewById(R.id.wenhao);
		balance = CommissionCalc.getNetBalance();
		balanceText = (TextView) findViewById(R.id.canwc_money);
		balanceText.setText("￥" + String.format("%.2f",balance));
		amountEdit=(EditText) findViewById(R.id.wc_money);
		// The field is cleared, and the button is greyed out and made unclickable below until the
		// watcher sees a valid amount.
		amountEdit.setText("");
		confirmButton=(Button) findViewById(R.id.wc_ok);
		helpIcon.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		amountEdit.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		amountEdit.setFocusable(true);
        amountEdit.setFocusableInTouchMode(true);
        amountEdit.requestFocus();
        confirmButton.setTextColor(Color.rgb(187,187,187));
        confirmButton.setClickable(false);
		// The keyboard is opened from a Timer 998 ms later, after focus has been requested above.
		new Timer().schedule(new ShowKeyboardTask(this), 998);
		// The watcher is attached after the text is cleared and the button is reset, so on the
		// first call those steps do not pass through it.
		amountEdit.addTextChangedListener(new AmountTextWatcher(this));
	}
	public Handler handler = new WithdrawNavigationHandler(this);
	/**
	 * Stores the chosen destination code and returns it; see withdrawType.
	 */
	public static int setWithdrawType(int i){
		withdrawType=i;
		return withdrawType;
	}
	@Override
	protected void onResume(){
		super.onResume();
		initViews();	
	}
	@Override 
	protected void onStop(){
		super.onStop();
		TCAgent.onPageEnd(context,getString(R.string.tixian));
	}
	@Override 
	protected void onStart(){
		super.onStart();
		TCAgent.onPageStart(context,getString(R.string.tixian));
	}
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
	 }
	 @Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.withdrawscashback:
				this.finish();
				break;
			case R.id.wenhao:
				DialogHelper.showTitledMessage(context, "", this.getResources().getString(R.string.tip_content43));
				break;
			// The popup text uses withdrawMoney to two decimals, so 12.5 is shown as 12.50. The
			// popup is anchored at bottom centre relative to wc_top.
			case R.id.wc_ok:
				Double m = withdrawMoney;
				String s="代玩账户提现" + String.format("%.2f", m)+"元";
				confirmPopup = new WithdrawPopup(activity, confirmListener, s, m);
				confirmPopup.showAtLocation((View) activity.findViewById(R.id.wc_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	  /**
     * 设置状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setStatusBarTranslucent(boolean translucent) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        // The flag is set or cleared with a bit mask, so the window's other flags are left as they
        // were.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (translucent) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key still goes on to the default handling.
		if (keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return super.onKeyDown(keyCode, event);	
	}
    
}
