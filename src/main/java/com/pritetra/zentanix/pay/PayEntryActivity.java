/*
 * Shows the outcome of a payment. onCreate sets a translucent status bar, stores the instance in
 * static fields and fills the result screen from OrderNumberGenerator's static order fields plus
 * the result and resultInfo intent extras. The static resultInfo, payResultMessage, finishButton,
 * context and activity are shared with PayResultHandler, which reads them when message 0 arrives
 * after a 1.5 second pause. Tapping the finish button opens the screen given by
 * OrderNumberGenerator's orderClass on success, or by returnClass otherwise.
 */
package com.pritetra.zentanix.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritetra.buylist.tabhost.BuyOrderDetail;
import com.zentanix.R;
import com.pritetra.zentanix.bank.MyVipActivity;
import com.pritetra.zentanix.bank.WalletActivity;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.goodd.tab.GoodsOrderConfirm;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.wxapi.OrderNumberGenerator;
import com.tendcloud.tenddata.TCAgent;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PayEntryActivity extends Activity implements OnClickListener {

	static Context context;
	static TextView finishButton;
	private static TextView resultText;
	private static TextView priceText;
	private static TextView goodNameText;
	private static TextView timeText;
	private static TextView typeText;
	private static TextView listNumText;
	private static TextView payStyleText;
	private static ImageView resultImage;
	/**
	 * Starts as the failure text and is only replaced by the success text in showResult; onClick
	 * and PayResultHandler both branch on comparing it with the success text.
	 */
	static String payResultMessage = "支付失败";
	static JSONObject resultInfo;
	static Activity activity;
	/**
	 * Sent in string form under the myorder extra when the order class matches BuyOrderDetail.
	 */
	private static JSONObject orderInfo =new JSONObject();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		// FLAG_TRANSLUCENT_STATUS exists from API 19 (KitKat), so older versions skip this call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		StatusBarHelper statusBar=new StatusBarHelper(PayEntryActivity.this);
		statusBar.setTranslucent(true);
		statusBar.setStatusBarColor(R.color.actionbar_color);
		// These statics let PayResultHandler and the click routing reach this instance, so they
		// must be set before showResult queues message 0.
		context = this;
		activity = this;
		showResult();
	}

	public void showResult() {
		payStyleText=(TextView) findViewById(R.id.paystyle);
		finishButton = (TextView) findViewById(R.id.finish_paydetail);
		finishButton.setOnClickListener(this);
		resultText = (TextView) findViewById(R.id.resultTxt);
		priceText = (TextView) findViewById(R.id.result_price);
		goodNameText = (TextView) findViewById(R.id.result_goodName);
		timeText = (TextView) findViewById(R.id.result_time);
		typeText = (TextView) findViewById(R.id.result_type);
		listNumText = (TextView) findViewById(R.id.result_listnum);
		resultImage = (ImageView) findViewById(R.id.resultImage);

		payStyleText.setText("代玩安全支付");
		priceText.setText(OrderNumberGenerator.price);
		goodNameText.setText(OrderNumberGenerator.title);
		typeText.setText(OrderNumberGenerator.payName);
		timeText.setText(InitializedData.ymd.format(new Date()));
		listNumText.setText(OrderNumberGenerator.outTradeNo);
		Intent intent = this.getIntent();
		String result = intent.getStringExtra("result");
		try {
			// If parsing fails, the exception is only reported, and resultInfo keeps whatever it
			// held before; PayResultHandler then reads that value.
			resultInfo = new JSONObject(intent.getStringExtra("resultInfo"));
		} catch (JSONException e) {
			TCAgent.onError(context, e);
		}
		// Only the exact string success counts as paid. Any other value keeps the failure text,
		// sets the button text to 返回 and shows the error icon.
		if (result.equals("success")) {
			payResultMessage = "支付成功";
		} else {
			finishButton.setText("返回");
			resultImage.setImageResource(R.drawable.ic_error2);
		}
		resultText.setText(payResultMessage);
		
		try {
			// Sleeps 1.5 seconds on the calling thread, then queues message 0 for
			// PayResultHandler, which acts on the parsed resultInfo.
			Thread.sleep(1500);
			resultHandler.sendEmptyMessage(0);
		} catch (InterruptedException e) {
			TCAgent.onError(context, e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Every click first sends message 4 to the shared InitializedData handler, before the view
		// id is checked.
		InitializedData.handler.sendEmptyMessage(4);
		switch (v.getId()) {
		case R.id.finish_paydetail:
			if (payResultMessage.equals("支付成功")) {
				// isAssignableFrom is true when orderClass is WalletActivity or one of its
				// supertypes. The branches are tried in order and only the first match runs; if
				// none matches, this activity stays open.
				if (OrderNumberGenerator.orderClass
						.isAssignableFrom(WalletActivity.class)) {
					PayEntryActivity.this.finish();
					Intent walletIntent = new Intent(context,
							OrderNumberGenerator.orderClass);
					walletIntent.putExtra("type", 1);
					context.startActivity(walletIntent);
				}else if(OrderNumberGenerator.orderClass.isAssignableFrom(BuyOrderDetail.class)){
					// This branch also finishes the order confirmation screen through its static
					// activity reference before finishing this one.
					GoodsOrderConfirm.activity.finish();
					PayEntryActivity.this.finish();
					Intent orderIntent = new Intent(context,
							OrderNumberGenerator.orderClass);
					orderIntent.putExtra("myorder", orderInfo.toString());
					context.startActivity(orderIntent);
					
				}else if(OrderNumberGenerator.orderClass.isAssignableFrom(MyVipActivity.class)){
					PayEntryActivity.this.finish();
					Intent myIntent = new Intent(context,
							OrderNumberGenerator.orderClass);
					context.startActivity(myIntent);
					
				}
			} else {
				// Any result other than success returns to returnClass.
				PayEntryActivity.this.finish();
				Intent walletIntent = new Intent(context,
						OrderNumberGenerator.returnClass);
				context.startActivity(walletIntent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created once with the class and shared by every instance; showResult sends message 0 to it.
	 */
	public static Handler resultHandler = new PayResultHandler();

	protected void setTranslucentStatus(boolean on) {
		// Sets or clears only the translucent-status bit and leaves the other window flags as they
		// were, then reapplies the attributes so the change takes effect.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for the back key without calling the superclass means the base
		// Activity's back-key handling in onKeyDown is not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
