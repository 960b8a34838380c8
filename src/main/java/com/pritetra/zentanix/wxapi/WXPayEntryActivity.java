/*
 * Result screen for a WeChat payment. IWXAPI.handleIntent, called in onCreate and onNewIntent,
 * hands the pay response to onResp. On code 0, onResp marks success and posts a verification
 * payload through MyHttpServer.PostData, with WxPayResultHandler receiving the reply. onCreate
 * fills the page from the OrderNumberGenerator fields set by WxPayHelper, and onResume shows the
 * recorded outcome. The finish button leads to orderClass after success and to returnClass
 * otherwise. Views, context and outcome are static and reassigned by each onCreate, while
 * payParams keeps its keys across instances.
 */
package com.pritetra.zentanix.wxapi;

import android.annotation.TargetApi;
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
import com.zentanix.MainActivity;
import com.zentanix.R;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.bank.MyVipActivity;
import com.pritetra.zentanix.bank.WalletActivity;
import com.pritetra.zentanix.goodd.tab.GoodsOrderConfirm;
import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.MyHttpServer;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class WXPayEntryActivity extends Activity implements View.OnClickListener,IWXAPIEventHandler {
	/**
	 * Created anew by each verification post and dismissed in onDestroy if still showing.
	 */
	static LoadingDialog loadingDialog;
	static Context context;
	static Activity activity;
	private static IWXAPI api;
	
	private static TextView payStyleView;	//支付方式view
	static TextView finishButton;			//完成按钮view
	private static TextView resultTextView;
	private static TextView priceView;		//支付价格view
	private static TextView goodNameView;	//商品名称view
	private static TextView timeView;		//支付时间view
	private static TextView typeView;		//支付类型view
	private static TextView listNumView;	//订单号view
	private static ImageView resultImageView;
	/**
	 * Also sent as the myorder extra when a finished order payment leaves this page.
	 */
	private static JSONObject payParams = new JSONObject();
	private static String statusMessage = "支付失败";
	/**
	 * Read by onResume: true switches the button label and shows the error image.
	 */
	private static boolean failed = true;
	static int lastErrCode = -1;
	static int buttonState = 0;
	
	/**
	 * Receives the verification reply for both post methods.
	 */
	public static android.os.Handler handler = new WxPayResultHandler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		StatusBarHelper helper = new StatusBarHelper(this);
		helper.setStatusBarTintEnabled(true);
		helper.setStatusBarTintResource(R.color.actionbar_color);
        // Must exist before handleIntent, which uses this instance here and in onNewIntent.
        api = WXAPIFactory.createWXAPI(this, InitializedData.getADDID());
        // Each page starts unpaid; only the pay response it is given changes that.
        statusMessage = "支付失败";
        failed = true;
        lastErrCode = -1;
        // Placed after the reset so a response delivered during this call is not overwritten. Such
        // a response runs onResp before the views below are found, which is fine because onResp
        // sets only fields and onResume applies them later.
        api.handleIntent(getIntent(), this);
        context = this;
        activity = this;
        payStyleView = (TextView) findViewById(R.id.paystyle);
        finishButton = (TextView) findViewById(R.id.finish_paydetail);
        finishButton.setOnClickListener(this);
        resultTextView = (TextView)findViewById(R.id.resultTxt);
        priceView = (TextView) findViewById(R.id.result_price);
        goodNameView = (TextView) findViewById(R.id.result_goodName);
        timeView = (TextView) findViewById(R.id.result_time);
        typeView = (TextView) findViewById(R.id.result_type);
        listNumView = (TextView) findViewById(R.id.result_listnum);
        resultImageView = (ImageView) findViewById(R.id.resultImage);
        payStyleView.setText("微信安全支付");
        // String concatenation turns a null price into the text null after the yuan sign.
        priceView.setText("￥"+OrderNumberGenerator.price);
        goodNameView.setText(OrderNumberGenerator.title);
        typeView.setText(OrderNumberGenerator.payName);
        // Shows when this page was created, not a time taken from the pay response.
        timeView.setText(InitializedData.ymd.format(new Date()));
        listNumView.setText(OrderNumberGenerator.outTradeNo);
	}
	@Override
	public void onClick(View v) {
		// Sent on every click, before the routing below.
		InitializedData.handler.sendEmptyMessage(4);
		switch (v.getId()) {
		case R.id.finish_paydetail:
			// Only errCode 0 leads to orderClass. Any other code goes to returnClass, including
			// the initial -1 when no pay response arrived.
			if(lastErrCode==0){
				// isAssignableFrom is true when orderClass is that class or one of its
				// supertypes. An orderClass matching none of the three branches leaves this screen
				// open.
				if(OrderNumberGenerator.orderClass.isAssignableFrom(WalletActivity.class)){
					finish();
					Intent intent = new Intent(context, OrderNumberGenerator.orderClass);
				    context.startActivity(intent);
				}else if(OrderNumberGenerator.orderClass.isAssignableFrom(BuyOrderDetail.class)){
					// The order confirmation screen held in GoodsOrderConfirm.activity is closed
					// too, so it must be non-null here.
					GoodsOrderConfirm.activity.finish();
					finish();
					Intent intent = new Intent(context, OrderNumberGenerator.orderClass);
					// Passes the whole verification payload, orderinfo included, as the myorder
					// string extra.
					intent.putExtra("myorder", payParams.toString());
				    context.startActivity(intent);
				}else if(OrderNumberGenerator.orderClass.isAssignableFrom(MainActivity.class)
						|| OrderNumberGenerator.orderClass.isAssignableFrom(MyVipActivity.class)){
					finish();
					Intent intent = new Intent(context, OrderNumberGenerator.orderClass);
					context.startActivity(intent);
				}
			}else{
				// returnClass must be non-null here.
				finish();
				Intent intent = new Intent(context, OrderNumberGenerator.returnClass);
			    context.startActivity(intent);
			}
			break;
		default:
			break;
		}

	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent; handleIntent then delivers its response
		// to onResp, and the onResume that follows displays it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	/**
	 * Builds the verification payload and passes it to MyHttpServer.PostData. model is 0 for
	 * wallet, 1 for an order, 2 for VIP, and -1 if orderClass matches none of them. payParams is
	 * static and only ever added to, so keys from earlier calls, such as orderinfo, remain in it.
	 */
	public void postPayResult(int retCode){
		loadingDialog = new LoadingDialog(this, "支付校验中...");
		// A JSONException from put is swallowed, and then nothing is posted.
		try {
			int flag = -1;
			if(OrderNumberGenerator.orderClass.isAssignableFrom(WalletActivity.class)){
				flag=OrderNumberGenerator.MODEL_WALLET;
			}else if(OrderNumberGenerator.orderClass.isAssignableFrom(BuyOrderDetail.class)){
				payParams.put("orderinfo", OrderNumberGenerator.orderInfo);
				flag=OrderNumberGenerator.MODEL_DEFAULT;
			}else if(OrderNumberGenerator.orderClass.isAssignableFrom(MyVipActivity.class)){
				flag=OrderNumberGenerator.MODEL_VIP;
			}
			payParams.put("model", flag);
			payParams.put("payType", 1);
			payParams.put("retCode", retCode);
			payParams.put("out_trade_no", OrderNumberGenerator.outTradeNo);
			MyHttpServer.PostData(handler, 1, payParams, 33);
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Static twin of postPayResult: it builds the dialog on the static context, so an instance
	 * must have run onCreate first, and it writes the same keys into the same payParams.
	 */
	public static void postPayResultFromContext(int retCode){
		loadingDialog = new LoadingDialog(context, "支付校验中...");
		try {
			int flag = -1;
			if(OrderNumberGenerator.orderClass.isAssignableFrom(WalletActivity.class)){
				flag=OrderNumberGenerator.MODEL_WALLET;
			}else if(OrderNumberGenerator.orderClass.isAssignableFrom(BuyOrderDetail.class)){
				payParams.put("orderinfo", OrderNumberGenerator.orderInfo);
				flag=OrderNumberGenerator.MODEL_DEFAULT;
			}else if(OrderNumberGenerator.orderClass.isAssignableFrom(MyVipActivity.class)){
				flag=OrderNumberGenerator.MODEL_VIP;
			}
			payParams.put("model", flag);
			payParams.put("payType", 1);
			payParams.put("retCode", retCode);
			payParams.put("out_trade_no", OrderNumberGenerator.outTradeNo);
			MyHttpServer.PostData(handler, 1, payParams, 33);
		} catch (JSONException e) {
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// On success the layout's own label and image stay as they are.
		resultTextView.setText(statusMessage);
		if(failed){
			finishButton.setText("返回");
			resultImageView.setImageResource(R.drawable.ic_error2);
			buttonState=3;
		}else{
			buttonState=1;
		}
	}
	
	@Override
	protected void onDestroy() {
		// A check retry still waiting for this page is dropped with it.
		handler.removeCallbacksAndMessages(this);
		try {
			// Dismissal failures are ignored so that super.onDestroy still runs.
			if(loadingDialog!=null&&loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are accepted and ignored for every type.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			break;
		default:
			break;
		}
	}
	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are handled. Code 0 sets success and starts verification. Other codes
		// only set the failure text and leave failed as it was.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			lastErrCode = resp.errCode;
			if (resp.errCode == 0) {
				failed=false;
				statusMessage="支付成功";
				postPayResult(lastErrCode);
			} else {
				statusMessage="支付失败";
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses skip the superclass and report the key as unhandled.
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置透明状态栏
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus(boolean on) {
		// Sets or clears FLAG_TRANSLUCENT_STATUS in the window attributes; onCreate calls this
		// only on API 19 and above, where the flag exists.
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
