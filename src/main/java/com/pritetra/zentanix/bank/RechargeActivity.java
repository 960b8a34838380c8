/*
 * Lets the user pick one of up to four recharge packages and a quantity, shows the amount due, and
 * starts a payment. initViews loads package data from PublicData into the static price, worth and
 * name arrays and labels the radio buttons. onCheckedChanged and QuantityClickListener then
 * recompute totalPrice and totalWorth as quantity times the chosen package's entries. Pay now
 * opens a RechargePopupWindow that is given payClickListener, and requestPayment, which takes the
 * chosen pay type, posts the order through MyHttpServer to the static handler. Almost all state is
 * static, so every instance shares it, and only initViews resets quantity and the selection.
 */
package com.pritetra.zentanix.bank;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentanix.DeviceInfo;
import com.zentanix.R;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	
	/**
	 * Set in onCreate to the newest instance; requestPayment and QuantityClickListener reach
	 * resources and dialogs through these.
	 */
	static Activity activity;
	static Context context;
	private RelativeLayout backLayout;
	private RadioGroup rechargeGroup;
	RadioButton goodsRadio1;
	RadioButton goodsRadio2;
	RadioButton goodsRadio3;
	RadioButton goodsRadio4;
	/** 增加商品 */
	private static Button addButton;
	/** 减少商品 */
	private static Button subButton;
	private static TextView totalPriceText;
	private static TextView quantityText;
	private static Button payNowButton;
	static int pageIndex = 0;
	private static int quantity = 1;
	/**
	 * 1-based id of the ticked package, or 0 when none is ticked; the array index is this value
	 * minus one.
	 */
	private static int selectedGoodsId = 0;
	/**
	 * Only four slots exist; entries after the fourth in the goods list are ignored.
	 */
	private static double[] goodsPrices = new double[4];
	/**
	 * Value of one unit of each package, used for totalWorth and for the order name shown in the
	 * payment popup.
	 */
	private static double[] goodsWorth = new double[4];
	private static String[] goodsNames = new String[4];
	/**
	 * Amount due and value bought for the current selection and quantity; both keep their earlier
	 * static values until a package is ticked or the quantity changes.
	 */
	private static double totalPrice;
	private static double totalWorth;
	public static Handler handler = new RechargePayHandler();
	public static LoadingDialog loadingDialog;
	/** 支付方式 */
	public static int payType;
	static RechargePopupWindow paymentPopup;
	
	/**
	 * Given to the payment popup as its click listener and built with this instance.
	 */
	private View.OnClickListener payClickListener = new RechargeClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_recharge);
		// The static context must be set before initViews, because the goods loop formats the
		// button labels through it.
		context = this;
		activity = this;
		// The translucent status flag exists only from API 19, so older versions skip it.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		StatusBarHelper mHelper = new StatusBarHelper(this);
		mHelper.setTranslucent(true);
		mHelper.setStatusBarColor(R.color.white);
		initViews();
	}

	/**
	 * Binds the views, resets quantity and selection, fills the package slots, then shows a
	 * starting total taken from the first slot.
	 */
	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.rechargesback);
		backLayout.setOnClickListener(this);
		rechargeGroup = (RadioGroup) findViewById(R.id.cz_RadioGroup);
		rechargeGroup.setOnCheckedChangeListener(this);
		goodsRadio1 = (RadioButton) findViewById(R.id.rb_goods_1);
		goodsRadio2 = (RadioButton) findViewById(R.id.rb_goods_2);
		goodsRadio3 = (RadioButton) findViewById(R.id.rb_goods_3);
		goodsRadio4 = (RadioButton) findViewById(R.id.rb_goods_4);
		totalPriceText = (TextView) findViewById(R.id.total_price);
		quantityText = (TextView) findViewById(R.id.show_numbers);
		quantity = 1;
		// No package is ticked on a new screen.
		selectedGoodsId = 0;
		quantityText.setText("1");
		payNowButton = (Button) findViewById(R.id.paynow);
		subButton = (Button) findViewById(R.id.subbutton);
		addButton = (Button) findViewById(R.id.addbutton);
		// The tags, not the view ids, tell QuantityClickListener which button was pressed.
		addButton.setTag("+");
		subButton.setTag("-");
		setButtonBackgrounds(R.color.addbutton,R.color.addbutton);
		bindQuantityButtons();
		payNowButton.setOnClickListener(this);
		final JSONArray rechargeGoods = PublicData.getInstance()
				.getRechargeGoods();
		//设置商品信息
		if (rechargeGoods != null && rechargeGoods.length() > 0) {
			// Stops at whichever is shorter: the goods list or the four slots.
			for (int i = 0; i < rechargeGoods.length() && i < goodsPrices.length; i++) {
				try {
					JSONObject json = rechargeGoods.getJSONObject(i);
					String name = json.getString("content");
					double priceReal = json.getDouble("price");
					double goodsWorth = json.getDouble("worth");
					double discount = 1;
					if (json.has("discount"))
						discount = json.getDouble("discount");
					// The price shown and charged is the list price times the discount, which
					// defaults to 1; for example, price 10 with discount 0.9 gives 9.00.
					double price = priceReal * discount;
					goodsPrices[i] = price;
					RechargeActivity.goodsWorth[i] = goodsWorth;
					RechargeActivity.goodsNames[i] = name;
					String priceStr = String.format("%.2f", price);
					String type = context.getString(R.string.rechargetype, name,priceStr);
					setGoodsButtonText(i, type);
				} catch (JSONException e) {
					// A malformed entry is reported and skipped; its slot keeps whatever the
					// static arrays already held, and its button keeps its layout text.
					TCAgent.onError(activity, e);
				}
			}
		}
		//总金额
		RechargeActivity.totalPrice = quantity * goodsPrices[0];
		totalPriceText.setText(getString(R.string.should_pay, String.format(
				"%.2f", totalPrice)));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Closes any loading dialog left over from a payment request when the screen comes back;
		// onResume and onDestroy do the same.
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.cancel();
	}

	/** 设置商品名称 */
	public void setGoodsButtonText(int itemIndex, String type) {
		// Indexes outside 0 to 3 are ignored.
		switch (itemIndex) {
		case 0:
			goodsRadio1.setText(type);
			break;
		case 1:
			goodsRadio2.setText(type);
			break;
		case 2:
			goodsRadio3.setText(type);
			break;
		case 3:
			goodsRadio4.setText(type);
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.cancel();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The page end pairs with the page start in onStart under the same page name.
		TCAgent.onPageEnd(context, getString(R.string.recharges));
	}

	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(context, getString(R.string.recharges));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.cancel();
	}

	/**
	 * Stores the index in the shared static field and returns the stored value.
	 */
	public static int setPageIndex(int index) {
		pageIndex = index;
		return pageIndex;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rechargesback:
			// Back closes this screen and opens BalanceActivity; the hardware back key does the
			// same in onKeyDown.
			finish();
			Intent intent = new Intent(context,
					BalanceActivity.class);
			startActivity(intent);
			break;
		case R.id.paynow:
			// The payment popup opens only once a package is ticked; otherwise a prompt asks the
			// user to choose one.
			if(selectedGoodsId!=0){
				// The order name carries totalWorth to two decimals; for example, quantity 2 of a
				// package worth 50 gives 100.00.
				String name = "代玩账户充值 "+String.format("%.2f", totalWorth)+"元";
				paymentPopup = new RechargePopupWindow(activity, payClickListener,name,totalPrice);
				// The popup is anchored to the rc_top view at the bottom centre.
				paymentPopup.showAtLocation((View) activity.findViewById(R.id.rc_top),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}else
				DialogHelper.showMessage(context,"请选择充值方式！");
			break;
		}
	}
	
	/**
	 * Keeps the pay type in the static field and creates the loading dialog that the lifecycle
	 * methods later cancel. It then posts the goods id, quantity, device IP and pay type with the
	 * static handler.
	 */
	public void requestPayment(int payType){
		RechargeActivity.payType=payType;
		loadingDialog = new LoadingDialog(context, "请稍候...");
		JSONObject objData=new JSONObject();
		try {
			objData.put("ip", DeviceInfo.getLocalIpAddress());
			objData.put("model", 0);
			objData.put("payType",payType);
			objData.put("goodsid", selectedGoodsId);
			objData.put("num", quantity);
		} catch (JSONException e) {
			// If building the body fails, the error is reported and the partly filled body is
			// still posted.
			TCAgent.onError(activity, e);
		}
		MyHttpServer.PostData(handler, payType, objData, 31);
	}
	
	/**
	 * Sets or clears only the translucent status bit and leaves the other window flags as they
	 * were.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			startActivity(new Intent(context, BalanceActivity.class));
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case stores the 1-based id and recomputes both totals from that slot, keeping the
		// current quantity; for example, rb_goods_3 at quantity 2 with price 9 shows 18.00.
		switch (checkedId) {
		case R.id.rb_goods_1:
			RechargeActivity.selectedGoodsId = 1;
			RechargeActivity.totalPrice = quantity
					* goodsPrices[RechargeActivity.selectedGoodsId - 1];
			RechargeActivity.totalWorth = quantity
					* goodsWorth[RechargeActivity.selectedGoodsId - 1];
			totalPriceText.setText(getString(R.string.should_pay, String
					.format("%.2f", totalPrice)));
			break;
		case R.id.rb_goods_2:
			RechargeActivity.selectedGoodsId = 2;
			RechargeActivity.totalPrice = quantity
					* goodsPrices[RechargeActivity.selectedGoodsId - 1];
			RechargeActivity.totalWorth = quantity
					* goodsWorth[RechargeActivity.selectedGoodsId - 1];
			totalPriceText.setText(getString(R.string.should_pay, String
					.format("%.2f", totalPrice)));
			break;
		case R.id.rb_goods_3:
			RechargeActivity.selectedGoodsId = 3;
			RechargeActivity.totalPrice = quantity
					* goodsPrices[RechargeActivity.selectedGoodsId - 1];
			RechargeActivity.totalWorth = quantity
					* goodsWorth[RechargeActivity.selectedGoodsId - 1];
			totalPriceText.setText(getString(R.string.should_pay, String
					.format("%.2f", totalPrice)));
			break;
		case R.id.rb_goods_4:
			RechargeActivity.selectedGoodsId = 4;
			RechargeActivity.totalPrice = quantity
					* goodsPrices[RechargeActivity.selectedGoodsId - 1];
			RechargeActivity.totalWorth = quantity
					* goodsWorth[RechargeActivity.selectedGoodsId - 1];
			totalPriceText.setText(getString(R.string.should_pay, String
					.format("%.2f", totalPrice)));
			break;
		}
	}

	/** 绑定增加和减少按钮 */
	private void bindQuantityButtons() {
		// Both buttons get a listener that branches on the view tag.
		addButton.setOnClickListener(new QuantityClickListener());
		subButton.setOnClickListener(new QuantityClickListener());
	}
	public void setButtonBackgrounds(int plusResId, int minusResId) {
		addButton.setBackgroundResource(plusResId);
		subButton.setBackgroundResource(minusResId);
	}
	/**
	 * Changes the quantity within 1 to 100 and recomputes both totals; with no package ticked, it
	 * prices with the first slot.
	 */
	class QuantityClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 未选择商品时按第一个商品计算
			int goodsIndex = RechargeActivity.selectedGoodsId > 0
					? RechargeActivity.selectedGoodsId - 1 : 0;
			// 减少
			if (v.getTag().equals("-")) {
				// At quantity 1 a minus press does nothing, so the quantity never drops below 1;
				// from 3 at price 9, it goes to 2 and shows 18.00.
				if (quantity > 1) {
					quantity -= 1;
					RechargeActivity.totalPrice = quantity
							* goodsPrices[goodsIndex];
					RechargeActivity.totalWorth = quantity
							* goodsWorth[goodsIndex];
					String temp = RechargeActivity.context.getString(
							R.string.should_pay,
							String.format("%.2f", totalPrice));
					totalPriceText.setText(temp);
					quantityText.setText(String.valueOf(quantity));
				}
			} else if (v.getTag().equals("+")) {
				// Caps the quantity at 100; a plus press at 100 changes nothing.
				if (quantity < 100) {
					quantity += 1;
					RechargeActivity.totalPrice = quantity
							* goodsPrices[goodsIndex];
					RechargeActivity.totalWorth = quantity
							* goodsWorth[goodsIndex];
					String temp = RechargeActivity.context.getString(
							R.string.should_pay,
							String.format("%.2f", totalPrice));
					totalPriceText.setText(temp);
					quantityText.setText(String.valueOf(quantity));
				}
			}
		}
	}
}
