/*
 * Shows a payment result page whose order fields come from OrderNumberGenerator's static data and
 * whose outcome comes from the "result" and "resultInfo" intent extras. When the result is exactly
 * "支付成功", it posts a second-verification request with code 34, and the reply goes to the static
 * handler. The finish button then opens a page chosen by orderClass, or returnClass after a
 * failure. Views, context, the dialog and state are static, so static code such as
 * requestSecondVerifyStatic acts on the most recently created page.
 */
package com.pritetra.zentanix.zfbapi;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.pritetra.buylist.tabhost.BuyOrderDetail;
import com.zentanix.R;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.bank.MyVipActivity;
import com.pritetra.zentanix.bank.WalletActivity;
import com.pritetra.zentanix.goodd.tab.GoodsOrderConfirm;
import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.wxapi.OrderNumberGenerator;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ZFBPayEntryActivity extends Activity implements View.OnClickListener {
	/**
	 * A new dialog is made by each verification request, and onDestroy dismisses it if it is still
	 * showing.
	 */
	static LoadingDialog loadingDialog;
	static Context context;
	static Activity activity;
	private static TextView payStyleText;
	static TextView finishDetailView;
	private static TextView resultText,
			resultPriceText, goodNameText, resultTimeText, resultTypeText,
			listNumText;
	private static ImageView resultImage;
	static String resultInfo;
	/**
	 * Shared by every instance and never recreated, so each request overwrites the same keys;
	 * onClick also forwards it as the "myorder" extra.
	 */
	private static JSONObject orderParams = new JSONObject();
	static String payResult = "支付失败";
	/**
	 * Set to 3 for a successful payment, then to 1 as soon as a verification request is built.
	 */
	static int payState = 0;
	static int retryCount = 0;
	
	/**
	 * Created once when the class loads and shared by every page; it is the target of the code-34
	 * post.
	 */
	public static Handler handler = new PayQueryHandler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip it.
		if (Build.VERSION.SDK_INT >= 19) {
			setStatusBarTranslucent(true);
		}
		StatusBarHelper helper = new StatusBarHelper(this);
		helper.setStatusBarTranslucent(true);
		helper.setStatusBarColor(R.color.actionbar_color);
		context = this;
		activity = this;
		initViews();
	}

	public void initViews() {
		payStyleText = (TextView) findViewById(R.id.paystyle);
		finishDetailView = (TextView) findViewById(R.id.finish_paydetail);
		finishDetailView.setOnClickListener(this);
		resultText = (TextView) findViewById(R.id.resultTxt);
		resultPriceText = (TextView) findViewById(R.id.result_price);
		goodNameText = (TextView) findViewById(R.id.result_goodName);
		resultTimeText = (TextView) findViewById(R.id.result_time);
		resultTypeText = (TextView) findViewById(R.id.result_type);
		listNumText = (TextView) findViewById(R.id.result_listnum);
		resultImage = (ImageView) findViewById(R.id.resultImage);
		payStyleText.setText("支付宝安全支付");
		resultPriceText.setText(OrderNumberGenerator.price);
		goodNameText.setText(OrderNumberGenerator.title);
		resultTypeText.setText(OrderNumberGenerator.payName);
		// Shows the time this page was built, not a time from the payment reply.
		resultTimeText.setText(InitializedData.ymd.format(new Date()));
		listNumText.setText(OrderNumberGenerator.outTradeNo);
		
		Intent intent = getIntent();
		payResult = intent.getStringExtra("result");
		resultInfo = intent.getStringExtra("resultInfo");
		resultText.setText(payResult);
		if (payResult.equals("支付成功")) {
			// 支付成功后向服务器二次校验
			payState = 3;
			retryCount = 0;
			requestSecondVerify(resultInfo);
		} else {
			finishDetailView.setText("返回");
			resultImage.setImageResource(R.drawable.ic_error2);
		}
	}

	@Override
	protected void onDestroy() {
		// A check retry still waiting for this page is dropped with it.
		handler.removeCallbacksAndMessages(this);
		// Any exception from dismissing is swallowed so that super.onDestroy still runs.
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	
	@Override
	public void onClick(View v) {
		// This is sent on every click, before the view id is checked.
		InitializedData.handler.sendEmptyMessage(4);
		switch (v.getId()) {
		case R.id.finish_paydetail:
			if (payResult.equals("支付成功")) {
				// isAssignableFrom is true when WalletActivity is orderClass or a subclass of it.
				// The three branches mirror the models 0, 1 and 2 sent for verification; if none
				// matches, the button does nothing after a success.
				if (OrderNumberGenerator.orderClass
						.isAssignableFrom(WalletActivity.class)) {
					finish();
					Intent intent = new Intent(context,
							OrderNumberGenerator.orderClass);
					intent.putExtra("type", 1);
					context.startActivity(intent);
				} else if (OrderNumberGenerator.orderClass
						.isAssignableFrom(BuyOrderDetail.class)) {
					// Also finishes the order-confirmation page, so GoodsOrderConfirm.activity
					// must be non-null here.
					GoodsOrderConfirm.activity.finish();
					finish();
					Intent intent = new Intent(context,
							OrderNumberGenerator.orderClass);
					// orderParams still holds the body built in requestSecondVerify, including
					// "orderinfo".
					intent.putExtra("myorder", orderParams.toString());
					context.startActivity(intent);
				} else if (OrderNumberGenerator.orderClass
						.isAssignableFrom(MyVipActivity.class)) {
					finish();
					Intent intent = new Intent(context,
							OrderNumberGenerator.orderClass);
					context.startActivity(intent);
				}
			} else {
				finish();
				Intent intent = new Intent(context,
						OrderNumberGenerator.returnClass);
				context.startActivity(intent);
			}
		}
	}
	/**
	 * Builds the verification body from the static order and posts it to handler. For example, a
	 * wallet order sends model 0, payType 2, resultInfo and out_trade_no. If a JSONException
	 * occurs, no request is posted.
	 */
	public void requestSecondVerify(String resultInfo) {
		payState = 1;
		loadingDialog = new LoadingDialog(context, "二次校验中...");
		try {
			int model = -1;
			if (OrderNumberGenerator.orderClass
					.isAssignableFrom(WalletActivity.class)) {
				model = 0;
			} else if (OrderNumberGenerator.orderClass
					.isAssignableFrom(BuyOrderDetail.class)) {
				model = 1;
				// Only the order-detail case adds orderinfo, and the key is never removed, so
				// later requests of other models still carry it.
				orderParams.put("orderinfo", OrderNumberGenerator.orderInfo);
			} else if (OrderNumberGenerator.orderClass
					.isAssignableFrom(MyVipActivity.class)) {
				model = 2;
			}
			orderParams.put("model", model);
			orderParams.put("payType", 2);
			orderParams.put("resultInfo", resultInfo);
			orderParams.put("out_trade_no",
					OrderNumberGenerator.outTradeNo);
			MyHttpServer.PostData(handler, 2, orderParams, 34);
		} catch (JSONException e) {
		}
	}
	/**
	 * Sends the same body as requestSecondVerify without an instance, using the static context, so
	 * a page must have been created first.
	 */
	public static void requestSecondVerifyStatic(String resultInfo) {
		payState = 1;
		loadingDialog = new LoadingDialog(context, "二次校验中...");
		try {
			int model = -1;
			if (OrderNumberGenerator.orderClass
					.isAssignableFrom(WalletActivity.class)) {
				model = 0;
			} else if (OrderNumberGenerator.orderClass
					.isAssignableFrom(BuyOrderDetail.class)) {
				model = 1;
				orderParams.put("orderinfo", OrderNumberGenerator.orderInfo);
			} else if (OrderNumberGenerator.orderClass
					.isAssignableFrom(MyVipActivity.class)) {
				model = 2;
			}
			orderParams.put("model", model);
			orderParams.put("payType", 2);
			orderParams.put("resultInfo", resultInfo);
			orderParams.put("out_trade_no",
					OrderNumberGenerator.outTradeNo);
			MyHttpServer.PostData(handler, 2, orderParams, 34);
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Sets or clears only the translucent-status bit, keeps the other flags and reapplies the
	 * attributes.
	 */
	protected void setStatusBarTranslucent(boolean on) {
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
	/**
	 * The back key returns false without reaching the superclass's key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(
				keyCode, event);
	}
}
