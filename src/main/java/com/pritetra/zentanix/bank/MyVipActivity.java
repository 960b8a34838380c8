/*
 * Shows the user's VIP plan and privileges, and starts the purchase of one of three plans.
 * refreshVipView reads balance, isVip and vip_menu_id from PublicData's myinfo, then switches the
 * privilege texts and plan panels. It runs in onCreate and again on every onResume, after
 * initViews has rebound the views. A buy button stores a price, and selectVipMenu stores a plan
 * id, then shows either an upgrade warning dialog or a VipPopup. createOrder posts the order JSON
 * through MyHttpServer together with paymentHandler. Most state is static, so it belongs to
 * whichever instance last ran onCreate.
 */
package com.pritetra.zentanix.bank;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentanix.DeviceInfo;
import com.zentanix.R;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.PublicData;
import com.pritetra.zentanix.wxapi.OrderNumberGenerator;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVipActivity extends Activity implements View.OnClickListener{
	/**
	 * Public statics written by createOrder and selectVipMenu. They keep the last chosen pay type
	 * and plan across instances.
	 */
	public static int payType=0;
	public static int menuId=0;
	/**
	 * These views are static and reassigned by initViews. refreshVipView, which is static,
	 * therefore works only after initViews has run at least once; otherwise the views are still
	 * null.
	 */
	private static RelativeLayout backLayout; // 标题栏返回按钮
	private static ImageView bgView;
	private static LinearLayout detailLayout;
	private static LinearLayout privilegesLayout;
	private static  LinearLayout monthLayout;
	private static LinearLayout quarterLayout;
	private static LinearLayout yearLayout;
	/**
	 * Both are set in onCreate to the latest instance and are used by the static and dialog code
	 * paths.
	 */
	static Context appContext;
	static Activity activity = null;
	private static TextView smsFeeText; // 短信服务费
	private static TextView publishLimitText; // 每日发布限额
	private static TextView grabLimitText; // 每日代玩抢单限额
	private static TextView grabCountText;//代玩可容纳人数
	private static TextView privilegesTitle;
	private static Button monthBuyButton;
	private static Button quarterBuyButton;
	private static Button yearBuyButton;
	private static LinearLayout vipLayout;
	private Intent intent;
	View.OnClickListener clickListener;
	static VipPopup purchasePopup;
	static LoadingDialog loadingDialog;
	/**
	 * onClick sets this before calling selectVipMenu, so the popup receives the price of the
	 * button that was pressed: 500, 5000 or 9800.
	 */
	static double selectedPrice;
	public Handler messageHandler;
	static int vipLevelCache=0;
	static double balance = 0.0;
	private static int currentVipLevel = 0;
	/**
	 * Created when the class is loaded, so it exists before any activity instance.
	 */
	public static Handler paymentHandler = new VipPayHandler();
	
	public MyVipActivity() {
		// The popup's confirm listener and the dialog handler are built in the constructor and
		// given this instance.
		clickListener = new VipConfirmListener(this);
		messageHandler = new VipPopupHandler(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myvip);
		if(Build.VERSION.SDK_INT>=19)
			// 支持 4.4以上版本
			setTranslucentStatus(true);
		
		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setStatusBarTintEnabled(true);
		statusBarHelper.setStatusBarTintResource(R.color.white);
		
		appContext = this;
		activity = this;
		
		initViews();
		refreshVipView();
	}
	
	private void initViews(){
		backLayout = (RelativeLayout)findViewById(R.id.myvip_back);
		backLayout.setOnClickListener(this);	
		
		bgView = (ImageView)findViewById(R.id.vipbg);
		vipLayout = (LinearLayout) findViewById(R.id.viplayout);
		detailLayout = (LinearLayout)findViewById(R.id.vipdetail);
		privilegesLayout = (LinearLayout)findViewById(R.id.privileges);
		monthLayout = (LinearLayout)findViewById(R.id.mounth_l);
		quarterLayout = (LinearLayout)findViewById(R.id.mounths_l);
		yearLayout = (LinearLayout)findViewById(R.id.year_l);
		monthBuyButton =(Button)findViewById(R.id.mounthbuy);
		quarterBuyButton =(Button)findViewById(R.id.mounthsbuy);
		yearBuyButton =(Button)findViewById(R.id.yearbuy);
		privilegesTitle = (TextView) findViewById(R.id.myprivileges);
		smsFeeText = (TextView) findViewById(R.id.freeems);
		publishLimitText = (TextView) findViewById(R.id.fabuup);
		grabLimitText = (TextView) findViewById(R.id.daiwanup);
		grabCountText = (TextView) findViewById(R.id.qiangdanup);
		
		monthBuyButton.setOnClickListener(this);
		quarterBuyButton.setOnClickListener(this);
		yearBuyButton.setOnClickListener(this);
		// 4.4 以下版本套餐栏使用白色背景
		if (Build.VERSION.SDK_INT < 19) {
			monthLayout.setBackgroundResource(R.color.white);
			quarterLayout.setBackgroundResource(R.color.white);
			yearLayout.setBackgroundResource(R.color.white);
		} 
		 
	}
	
	/** 刷新VIP相关控件显示 */
	public static void refreshVipView() {
		// balance defaults to 0.0; a user who is not a VIP has level 0.
		JSONObject myinfo = PublicData.getInstance().getMyinfo();
		try {
			// Missing keys fall back to the defaults shown. If a value is not numeric, the
			// JSONException leaves the static balance or currentVipLevel at its previous value,
			// and the view update below still runs.
			balance = myinfo.has("balance") ? myinfo.getDouble("balance") : 0.0;
			int isVip = myinfo.has("isVip") ? myinfo.getInt("isVip") : 0;
			// The level comes from vip_menu_id only when isVip is exactly 1. Any other isVip value
			// means level 0.
			if (isVip == 1)
				currentVipLevel = myinfo.getInt("vip_menu_id");
			else
				currentVipLevel = 0;
		} catch (JSONException e) {
			TCAgent.onError(activity, e); 
		}

		// All sections are made visible first, so the branches below only need to hide what a
		// level lacks.
		bgView.setBackgroundResource(R.drawable.vipbg);
		vipLayout.setVisibility(View.VISIBLE);
		detailLayout.setVisibility(View.VISIBLE);
		privilegesLayout.setVisibility(View.VISIBLE);
		if (currentVipLevel == 1) {// 基础套餐
			privilegesTitle.setText("我的特权");
			smsFeeText.setText("免短信服务费");
			publishLimitText.setText("每日最高发布代玩任务10次");
			grabLimitText.setText("每日最高代玩抢单20次");
			grabCountText.setText("发布代玩任务可容纳抢单人数最高15人");
		} else if (currentVipLevel == 2) {// 中级套餐
			// Levels 2 and 3 hide the monthly plan panel and show the same privilege texts.
			monthLayout.setVisibility(View.GONE);
			privilegesTitle.setText("我的特权");
			smsFeeText.setText("免短信服务费");
			publishLimitText.setText("每日最高发布代玩任务15次");
			grabLimitText.setText("每日最高代玩抢单40次");
			grabCountText.setText("发布代玩任务可容纳抢单人数最高15人");
		} else if (currentVipLevel == 3) {// 高级套餐
			monthLayout.setVisibility(View.GONE);
			privilegesTitle.setText("我的特权");
			smsFeeText.setText("免短信服务费");
			publishLimitText.setText("每日最高发布代玩任务15次");
			grabLimitText.setText("每日最高代玩抢单40次");
			grabCountText.setText("发布代玩任务可容纳抢单人数最高15人");
		} else {//普通用户
			// Level 0, or any level other than 1–3, is treated as a normal user. The VIP and
			// detail sections are hidden, and the normal-user limits are shown.
			detailLayout.setVisibility(View.GONE);
			vipLayout.setVisibility(View.GONE);
			privilegesLayout.setVisibility(View.VISIBLE);
			privilegesTitle.setText("普通用户");
			smsFeeText.setText("短信服务费0.1元/条");
			publishLimitText.setText("每日最高发布代玩任务3次");
			grabLimitText.setText("每日最高代玩抢单5次");
			grabCountText.setText("发布代玩任务可容纳抢单人数最高10人");
		}
	}
	
	public void selectVipMenu(int i){
		// menuId is stored before the branch, so it holds the chosen plan even when the warning
		// dialog is shown instead of the popup.
		menuId = i;
		// Only a level 1 user choosing plan 2 or 3 gets the warning dialog. Every other
		// combination opens the purchase popup directly, for example level 0 buying plan 3 or
		// level 2 buying plan 1.
		if (currentVipLevel == 1) {
			if (i == 2) {
				// 基础套餐不能直接升级，弹出提示
				String tip_text = "当前VIP会员套餐与您的VIP套餐不能直接升级，如果您决定想升级，我们将把现有的一个月VIP剩余时效折半纳入新的VIP套餐中。";
				DialogHelper.showCancelableMessage(appContext, messageHandler, 1, tip_text);
			} else if (i == 3) {
				// 基础套餐不能直接升级，弹出提示
				String tip_text = "当前VIP会员套餐与您的VIP套餐不能直接升级，如果您决定想升级，我们将把现有的一个月VIP剩余时效折半纳入新的VIP套餐中。";
				DialogHelper.showCancelableMessage(appContext, messageHandler, 1, tip_text);
			} else {
				purchasePopup = new VipPopup(activity, clickListener, selectedPrice);
				// The popup is anchored at the bottom centre of the window, using the vip_top view
				// as the anchor.
				purchasePopup.showAtLocation((View) activity.findViewById(R.id.vip_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		} else {
			purchasePopup = new VipPopup(activity, clickListener, selectedPrice);
			purchasePopup.showAtLocation((View) activity.findViewById(R.id.vip_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myvip_back:
			// Leaving this screen finishes it and starts WalletActivity.
			finish();
			intent = new Intent(appContext,WalletActivity.class);
			startActivity(intent);			
			break;
		case R.id.mounthbuy:
			selectedPrice = 500;
			selectVipMenu(1);
			break;
		case R.id.mounthsbuy:
			selectedPrice = 5000;
			selectVipMenu(2);
			break;
		case R.id.yearbuy:
			selectedPrice = 9800;
			selectVipMenu(3);
			break;
		}
	}
	
	public void createOrder(int payType) {
		MyVipActivity.payType = payType;
		loadingDialog = new LoadingDialog(appContext, "请稍候...");
		JSONObject jsobj = new JSONObject();
		try {
			// 生成订单号
			String strOrderNumber = OrderNumberGenerator.generate();
			// The order carries the local IP address, the pay type, the plan stored by
			// selectVipMenu and a freshly generated order number. If a put throws, the partly
			// filled object is still posted.
			jsobj.put("ip", DeviceInfo.getLocalIpAddress());
			jsobj.put("model", 2);
			jsobj.put("payType", payType);
			jsobj.put("menu", menuId);
			jsobj.put("order_num", strOrderNumber);
		} catch (JSONException e) {
			TCAgent.onError(activity, e);
		}
		loadingDialog = new LoadingDialog(appContext, "请稍候...");
		MyHttpServer.PostData(paymentHandler, payType, jsobj, 43);
	}
	
	public static int setVipLevelCache(int vipLevelCache){
		MyVipActivity.vipLevelCache = vipLevelCache;
		// Returns the value it has just stored.
		return MyVipActivity.vipLevelCache;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart, onResume and onDestroy each cancel a loading dialog that is still showing, so
		// it does not remain after the user returns from another activity.
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.cancel();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.cancel();
		// initViews runs again on every resume, re-finding views and listeners, before
		// refreshVipView re-reads myinfo. A VIP change made elsewhere is therefore shown when the
		// user comes back.
		initViews();
		// 刷新标识
		refreshVipView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.cancel();
	}
	
	@TargetApi(19)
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
		// 代玩VIP页面处于停止状态时调用此方法。
		TCAgent.onPageEnd(activity, getString(R.string.myvip));
	}
	
	@Override 
	protected void onStart() {
		super.onStart();
		// 代玩VIP页面处于开始状态时调用此方法。
		TCAgent.onPageStart(activity, getString(R.string.myvip));
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 重写keyDown事件，捕获用户点击back按钮
		// Like the title-bar back button, this finishes the screen and starts WalletActivity. The
		// event is then still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK)// 如果捕获的键码为back键的码（默认为4）
		{
			finish();
			intent = new Intent(appContext,WalletActivity.class);
			startActivity(intent);	
		}
		return super.onKeyDown(keyCode, event);
	}
}
