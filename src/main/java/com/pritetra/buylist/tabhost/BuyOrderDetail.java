/*
 * Shows the details of one purchase order and offers the next action for its status. bindViews
 * finds every view, hides all action rows, reads the order JSON from the launching intent's
 * "myorder" extra and calls showOrder. If that extra is missing, it reuses the order JSON kept in
 * the static field. showOrder fills the text, the product image, two progress bars and the rows
 * that match the order status and any return record. All views and the order state are static, so
 * showOrder only works after bindViews has run at least once. bindViews runs from onCreate,
 * onRestart and onResume, so the page is rebuilt every time it comes back to the foreground. The
 * buttons open the appeal, review, return and appeal-result screens with the same order JSON, then
 * close this page.
 */
package com.pritetra.buylist.tabhost;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zentanix.MainActivity;
import com.zentanix.R;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.goodd.tab.GoodAppealActivity;
import com.pritetra.zentanix.goodd.tab.GoodAppealResultActivity;
import com.pritetra.zentanix.goodd.tab.GoodPingJiaActivity;
import com.pritetra.zentanix.goodd.tab.GoodTuiHuoActivity;
import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.DateUtils;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class BuyOrderDetail extends Activity implements OnClickListener {
	/**
	 * Every view lives in a static field so that the static showOrder can write to it. bindViews
	 * reassigns these fields from the current instance each time it runs.
	 */
	private static LinearLayout buy_orderback;
	private static LinearLayout logistics_layout, wait_ship_l, confirm_get_l,
			pj_l, tuihuo_l, look_appeal_l;
	private static TextView number, good_name, good_price,
			good_buy, good_Num, state, data, pay_way_tv, total_price, yf_price,
			amount_price, buyUser, buyPhone, buyAddress_tv, fptts, mjly,
			logistics, logistics_num;
	static TextView good_appeal;
	private static RelativeLayout gappeal_layout;
	private static SimpleDraweeView good_image;
	static Button confirm_get;
	private static Button pj, look_appeal, tuihuo;
	/**
	 * Not assigned in this class. onRestart, onResume and onDestroy only cancel it when it has
	 * been set and is showing.
	 */
	static LoadingDialog loadingDialog;
	private static MutiProgress mp_1, mp_2;
	private static TextView yfk_time, yfh_time, yqs_time, ypj_time, sqth_time,
			tyth_time, thcg_time, thpj_time;
	// 签收时间加7天后的截止时间
	public static Date receiveDeadline = null;
	/**
	 * Set from the "here" extra with default 0. The back button and the back key both read it to
	 * decide whether to open MainActivity after finishing.
	 */
	private static int entryPoint = 0;
	public static Intent orderIntent;
	/**
	 * Outlives any one instance: when a later intent has no "myorder" extra, bindViews renders
	 * this stored order again instead of closing.
	 */
	public static JSONObject orderJson;
	static Activity activity;
	static Context context;
	/**
	 * unitPrice and goodCount are set by showOrder and multiplied when the appeal link is tapped.
	 * For example, price 12.5 with count 3 sends an amount of 37.5.
	 */
	private static Double unitPrice;
	private static int goodCount;
	/**
	 * Set to true in onResume and to false in onStop.
	 */
	static boolean pageVisible = true;
	/**
	 * Both handlers are created once, when the class loads, and are shared by every instance.
	 * confirmHandler is given to the confirm-receipt dialog.
	 */
	public static Handler refreshHandler = new ReceiveHandler(), confirmHandler = new DetailHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_order_detail);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip this call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
		}
		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setStatusBarTintEnabled(true);
		statusBarHelper.setStatusBarTintResource(R.color.white);
		orderIntent = this.getIntent();
		activity = this;
		context = this;
		bindViews();
	}

	/**
	 * Binds views and click listeners, resets the action rows, then chooses the order source. It
	 * either renders the order or finishes the activity when there is no order to show.
	 */
	private void bindViews() {
		activity = this;
		context = this;
		orderIntent = this.getIntent();
		buy_orderback = (LinearLayout) activity.findViewById(R.id.buy_orderback);
		logistics_layout = (LinearLayout) activity.findViewById(R.id.logistics_layout);
		wait_ship_l = (LinearLayout) activity.findViewById(R.id.wait_ship_l);
		confirm_get_l = (LinearLayout) activity.findViewById(R.id.confirm_get_l);
		pj_l = (LinearLayout) activity.findViewById(R.id.pj_l);
		look_appeal_l = (LinearLayout) activity.findViewById(R.id.look_appeal_l);
		tuihuo_l = (LinearLayout) activity.findViewById(R.id.tuihuo_l);
		tuihuo = (Button) activity.findViewById(R.id.tuihuo);
		confirm_get = (Button) activity.findViewById(R.id.confirm_get);
		pj = (Button) activity.findViewById(R.id.pj);
		look_appeal = (Button) activity.findViewById(R.id.look_appeal);
		number = (TextView) activity.findViewById(R.id.number);
		good_appeal = (TextView) activity.findViewById(R.id.good_appeal);
		good_name = (TextView) activity.findViewById(R.id.good_name);
		good_price = (TextView) activity.findViewById(R.id.good_price);
		good_buy = (TextView) activity.findViewById(R.id.good_buy);
		good_Num = (TextView) activity.findViewById(R.id.good_Num);
		state = (TextView) activity.findViewById(R.id.state);
		data = (TextView) activity.findViewById(R.id.data);
		pay_way_tv = (TextView) activity.findViewById(R.id.pay_way_tv);
		total_price = (TextView) activity.findViewById(R.id.total_price);
		yf_price = (TextView) activity.findViewById(R.id.yf_price);
		amount_price = (TextView) activity.findViewById(R.id.amount_price);
		buyUser = (TextView) activity.findViewById(R.id.buyUser);
		buyPhone = (TextView) activity.findViewById(R.id.buyPhone);
		buyAddress_tv = (TextView) activity.findViewById(R.id.buyAddress_tv);
		fptts = (TextView) activity.findViewById(R.id.fptts);
		mjly = (TextView) activity.findViewById(R.id.mjly);
		logistics = (TextView) activity.findViewById(R.id.logistics);
		logistics_num = (TextView) activity.findViewById(R.id.logistics_num);
		gappeal_layout = (RelativeLayout) activity.findViewById(R.id.gappeal_layout);
		good_image = (SimpleDraweeView) activity.findViewById(R.id.good_image);
		mp_1 = (MutiProgress) activity.findViewById(R.id.mp_1);
		mp_2 = (MutiProgress) activity.findViewById(R.id.mp_2);
		yfk_time = (TextView) activity.findViewById(R.id.yfk_time);
		yfh_time = (TextView) activity.findViewById(R.id.yfh_time);
		yqs_time = (TextView) activity.findViewById(R.id.yqs_time);
		ypj_time = (TextView) activity.findViewById(R.id.ypj_time);
		sqth_time = (TextView) activity.findViewById(R.id.sqth_time);
		tyth_time = (TextView) activity.findViewById(R.id.tyth_time);
		thcg_time = (TextView) activity.findViewById(R.id.thcg_time);
		thpj_time = (TextView) activity.findViewById(R.id.thpj_time);
		buy_orderback.setOnClickListener(this);
		good_appeal.setOnClickListener(this);
		confirm_get.setOnClickListener(this);
		pj.setOnClickListener(this);
		tuihuo.setOnClickListener(this);
		look_appeal.setOnClickListener(this);

		// Resets visibility before showOrder turns on only the rows for the current status,
		// because a re-render on resume would otherwise keep rows from the last status.
		// logistics_layout and gappeal_layout are not reset here; showOrder sets them itself.
		good_appeal.setVisibility(View.GONE);
		wait_ship_l.setVisibility(View.GONE);
		confirm_get_l.setVisibility(View.GONE);
		pj_l.setVisibility(View.GONE);
		tuihuo_l.setVisibility(View.GONE);
		look_appeal_l.setVisibility(View.GONE);

		entryPoint = orderIntent.getIntExtra("here", 0); // 记录页面由来，为0时返回主页
		// A fresh "myorder" extra takes priority. If it fails to parse, the error goes to TCAgent
		// and showOrder is not called, so the page stays open with its layout defaults. Without
		// the extra, a stored non-empty order is shown again, and otherwise the page closes.
		if (orderIntent.getStringExtra("myorder") != null) {
			try {
				orderJson = new JSONObject(orderIntent.getStringExtra("myorder"));
				if (orderJson != null && orderJson.length() > 0)
					showOrder();
			} catch (JSONException e) {
				TCAgent.onError(activity, e);
			}
		} else if (orderJson != null && orderJson.length() > 0)
			showOrder();
		else
			activity.finish();
	}

	/**
	 * Reads the order from orderJson into the static views. Keys read with getString or getInt are
	 * required: a missing one throws JSONException, which stops rendering, leaves earlier views
	 * already filled and is reported to TCAgent. Keys checked with has() fall back to empty
	 * strings.
	 */
	public static void showOrder() {
		if (orderJson != null) {
			int jsonLength = orderJson.length();
			try {
				if (jsonLength > 0) {
					String orderNumber = orderJson.getString("order_id"); // 订单id
					int o_state = orderJson.getInt("order_status");// 订单状态
					String goodsName = orderJson.getString("goods_name");// 货物名称
					unitPrice = orderJson.getDouble("price");// 货物单价
					double totalPrice = orderJson.getDouble("totalPrice");
					double shipPrice = orderJson.getDouble("ship_price");
					String spec_info = orderJson.getString("spec_info");
					String addTime = orderJson.getString("addTime");
					String payTime = "";
					if (orderJson.has("payTime"))
						payTime = orderJson.getString("payTime");
					String shipTime = "";
					if (orderJson.has("shipTime"))
						shipTime = orderJson.getString("shipTime");
					String shipCode = "";
					if (orderJson.has("shipCode"))
						shipCode = orderJson.getString("shipCode");
					String companyName = "";
					if (orderJson.has("company_name"))
						companyName = orderJson.getString("company_name");
					String evaluteTime = "";
					if (orderJson.has("evalute_time"))
						evaluteTime = orderJson.getString("evalute_time");
					// Defaults to an empty object, so an order without "return_content" takes the
					// branch that hides the appeal layout.
					JSONObject returnContent = new JSONObject();
					if (orderJson.has("return_content"))
						returnContent = orderJson.getJSONObject("return_content");
					String returnShipTime = "";
					if (orderJson.has("return_shipTime"))
						returnShipTime = orderJson.getString("return_shipTime");
					goodCount = orderJson.getInt("count");
					int payMethod = orderJson.getInt("payment_id");// 支付方式
					String fpts = orderJson.getString("invoice");// 发票抬头
					String buyerMsg = orderJson.getString("msg");// 买家留言
					String buyUserName = orderJson.getString("trueName");// 收货人
					String buyAddress = orderJson.getString("area_info");// 详细地址
					String buyUserPhone = orderJson.getString("mobile");// 收货人电话
					String city = "";
					String qu = "";
					String sheng = "";
					if (orderJson.has("qu"))
						qu = orderJson.getString("qu");
					if (orderJson.has("city"))
						city = orderJson.getString("city");
					if (orderJson.has("shen"))
						sheng = orderJson.getString("shen");
					// The parts are joined with no separator. With "shen" = A, "city" = B, "qu" =
					// C and "area_info" = D, the text is "ABCD"; missing parts are simply left
					// out.
					String fullAddress = sheng + city + qu + buyAddress;
					String buyWay = "", subContent = "";
					// spec_info holds an optional first value and an optional "key:value" spec.
					// "2,color:red" gives buyWay "2" and subContent "color:red". "color:red" gives
					// only subContent, and "2" gives only buyWay. A colon at index 0 does not
					// count, so ":x" becomes buyWay. Segments after the second are ignored.
					if (spec_info.indexOf(",") >= 0) {
						String[] subArray = spec_info.split(",");
						if (subArray.length == 1) {
							if (subArray[0].indexOf(":") > 0)
								subContent = subArray[0];
							else
								buyWay = subArray[0];
						} else if (subArray.length > 1) {
							buyWay = subArray[0];
							subContent = subArray[1];
						}
					} else {
						if (spec_info.indexOf(":") > 0)
							subContent = spec_info;
						else
							buyWay = spec_info;
					}
					String imageId = orderJson.getString("name");
					String imagePath = orderJson.getString("path");

					// A non-empty buyWay is put in front of both price strings. buyWay "2" with a
					// price of 9.5 gives "2代贝 + 9.50元".
					String buyWayStr = "";
					if (!buyWay.equals(""))
						buyWayStr = buyWay + "代贝 + ";
					String priceStr = buyWayStr
							+ String.format("%.2f", unitPrice) + "元";
					String payAmountStr = buyWayStr
							+ String.format("%.2f", totalPrice) + "元";

					// The image address is the mall base URI, then "path", a slash and "name".
					String imageUrl = InitializedData.mallUri() + imagePath
							+ "/" + imageId;
					number.setText(orderNumber);

					Uri resId = Uri.parse(imageUrl);
					// Decodes the image at one seventh of the screen width on both sides. On a
					// 1080-pixel-wide screen that is 154 by 154 after integer division.
					ImageRequest imageRequest = ImageRequestBuilder
							.newBuilderWithSource(resId)
							.setResizeOptions(new ResizeOptions(context.getResources().getDisplayMetrics().widthPixels/7,context.getResources().getDisplayMetrics().widthPixels/7))
							.build();
					// Passing the old controller lets Fresco reuse it when showOrder runs again on
					// resume.
					PipelineDraweeController draweeController = (PipelineDraweeController) Fresco
							.newDraweeControllerBuilder()
							.setOldController(good_image.getController())
							.setImageRequest(imageRequest)
							.build();
					good_image.setController(draweeController);

					good_name.setText(goodsName);
					good_buy.setText(subContent);
					good_price.setText(priceStr);
					good_Num.setText("x" + goodCount);
					data.setText(addTime);

					// Statuses 20–29 and 30–39 match ranges; every other status must match
					// exactly. A status not listed leaves the state text and rows unchanged.
					// Statuses 60 and 65 show the same label, but 65 hides the appeal link.
					if (o_state >= 20 && o_state < 30) { // 已支付
						state.setText("已付款");
						mp_1.setNodeState(0, 1);
						logistics_layout.setVisibility(View.GONE);
						wait_ship_l.setVisibility(View.VISIBLE);
					} else if (o_state >= 30 && o_state < 40) { // 已发货
						state.setText("已发货");
						confirm_get_l.setVisibility(View.VISIBLE);
						good_appeal.setVisibility(View.VISIBLE);
					} else if (o_state == 40) { // 已签收
						state.setText("已签收");
						pj_l.setVisibility(View.VISIBLE);
						good_appeal.setVisibility(View.VISIBLE);
					} else if (o_state == 45) { // 退货申请中
						mp_2.setNodeState(0, 1);
						state.setText("退货申请中");
						look_appeal_l.setVisibility(View.VISIBLE);
					} else if (o_state == 46) { // 同意退货
						mp_2.setNodeState(1, 1);
						state.setText("同意退货");
						tuihuo_l.setVisibility(View.VISIBLE);
					} else if (o_state == 47) { // 退货成功
						mp_2.setNodeState(3, 1);
						state.setText("退货成功");
						look_appeal_l.setVisibility(View.VISIBLE);
					} else if (o_state == 48) { // 拒绝退货
						mp_2.setNodeState(1, 0);
						state.setText("拒绝退货");
						look_appeal_l.setVisibility(View.VISIBLE);
					} else if (o_state == 50) { // 已评价
						state.setText("已评价");
						good_appeal.setVisibility(View.VISIBLE);
					} else if (o_state == 60) { // 交易完成
						state.setText("交易完成");
						good_appeal.setVisibility(View.VISIBLE);
					} else if (o_state == 65) { // 交易完成
						state.setText("交易完成");
						good_appeal.setVisibility(View.GONE);
					}

					// Only payment ids 2, 3 and 4 set a label; any other id leaves the layout text
					// as it is.
					if (payMethod == 2) {
						pay_way_tv.setText("余额支付");
					} else if (payMethod == 3) {
						pay_way_tv.setText("支付宝");
					} else if (payMethod == 4) {
						pay_way_tv.setText("微信支付");
					}

					total_price.setText(payAmountStr);
					yf_price.setText("￥"
							+ String.format("%.2f", (double) shipPrice));
					String amountPriceStr = buyWayStr
							+ String.format("%.2f", (double) totalPrice) + "元";
					amount_price.setText(amountPriceStr);

					if (fpts != null && !fpts.equals("")) {
						fptts.setText("发票抬头:" + fpts);
					} else {
						fptts.setText("发票抬头:无");
					}
					if (buyerMsg != null && !buyerMsg.equals("")) {
						mjly.setText(buyerMsg);
					} else {
						mjly.setText("买家无留言");
					}
					buyUser.setText("收货人：" + buyUserName);
					buyPhone.setText(buyUserPhone);
					buyAddress_tv.setText("收货地址：" + fullAddress);
					// Clears the timeline dates before refilling them, because a re-render would
					// otherwise keep dates from the previous order or status.
					yfh_time.setText("");
					yqs_time.setText("");
					ypj_time.setText("");
					sqth_time.setText("");
					tyth_time.setText("");
					thcg_time.setText("");
					thpj_time.setText("");
					// The date is cut to its first 10 characters, with "-" replaced by ".", e.g.
					// "2020-03-05 10:00:00" becomes "2020.03.05". A payTime shorter than 10
					// characters, including the empty default when "payTime" is absent, leaves
					// the date empty.
					String yfkDay = payTime.length() >= 10 ? payTime.substring(0, 10).replace("-", ".") : "";
					yfk_time.setText(yfkDay);

					// The ship date, logistics company and tracking code appear only when
					// "shipTime" is non-empty. The receive and review steps are checked only
					// inside this branch, so a review time without a receive time is never shown.
					if (shipTime != null && !shipTime.equals("")) {
						mp_1.setNodeState(1, 1);
						String yfhDay = shipTime.substring(0, 10).replace("-", ".");
						yfh_time.setText(yfhDay);
						logistics.setText(companyName);
						logistics_num.setText(shipCode);
						if (orderJson.has("rec_time")) {
							String recTime = orderJson.getString("rec_time");
							mp_1.setNodeState(2, 1);
							// The deadline is "rec_time" plus 7 days. When compareDates(now,
							// deadline) is zero or more, the appeal link is hidden. Otherwise
							// OrderCountDown starts with the remaining milliseconds, the
							// difference of the two getTime values, and a 1000 ms interval.
							receiveDeadline = DateUtils.addDaysToString(recTime, 7);
							int dateCrp = DateUtils.compareDates(new Date(), receiveDeadline);
							if (dateCrp >= 0) {
								good_appeal.setVisibility(View.GONE);
							} else {
								long countSeconds = receiveDeadline.getTime() - (new Date()).getTime();
								new OrderCountDown(countSeconds, 1000).startCountDown();
							}
							String yqsDay = recTime.substring(0, 10).replace("-", ".");
							yqs_time.setText(yqsDay);
							if (evaluteTime != null && !evaluteTime.equals("")) {
								mp_1.setNodeState(3, 1);
								String pjDay = evaluteTime.substring(0, 10).replace("-", ".");
								ypj_time.setText(pjDay);
							}
						}
					}

					// Fills the return timeline in steps: "addTime" gives the application date,
					// and "return_shipTime" gives the next date. "fhTime" then gives the
					// completion date, hides the return row and shows the appeal-result row, which
					// overrides the status-46 layout. "return_ok_time" gives the last date. With
					// no "return_shipTime", a "refuse_time" fills that same second date view
					// instead.
					if (returnContent != null && returnContent.length() > 0) {
						gappeal_layout.setVisibility(View.VISIBLE);
						if (returnContent.has("addTime")) {
							String sqthDay = returnContent.getString("addTime").substring(0, 10).replace("-", ".");
							sqth_time.setText(sqthDay);
							if (returnShipTime != null && !returnShipTime.equals("")) {
								String tythDay = returnShipTime.substring(0, 10).replace("-", ".");
								tyth_time.setText(tythDay);
								if (returnContent.has("fhTime")) {
									String thcgTime = returnContent.getString("fhTime");
									tuihuo_l.setVisibility(View.GONE);
									look_appeal_l.setVisibility(View.VISIBLE);
									String thcgDay = thcgTime.substring(0, 10).replace("-", ".");
									thcg_time.setText(thcgDay);
									String thpjTime = "";
									if (returnContent.has("return_ok_time"))
										thpjTime = returnContent.getString("return_ok_time");
									if (thpjTime != null && !thpjTime.equals("")) {
										String thpjDay = thpjTime.substring(0, 10).replace("-", ".");
										thpj_time.setText(thpjDay);
									}
								}
							} else {
								if (returnContent.has("refuse_time")) {
									String refuseTimeStr = returnContent.getString("refuse_time");
									String refuseTimeStr10 = refuseTimeStr.substring(0, 10).replace("-", ".");
									tyth_time.setText(refuseTimeStr10);
								}
							}
						}
					} else {
						gappeal_layout.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				TCAgent.onError(activity, e);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.buy_orderback:
			this.finish();
			if(entryPoint==0){
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.good_appeal:
			Intent intent = new Intent(this, GoodAppealActivity.class);
			intent.putExtra("amount", (unitPrice.doubleValue() * (double) goodCount));
			intent.putExtra("myorder", orderJson.toString());
			startActivity(intent);
			this.finish();
			break;
		case R.id.confirm_get:
			// The button is disabled before the dialog opens, so repeated taps cannot open more
			// than one confirmation. confirmHandler and the value 1 go to the dialog helper.
			confirm_get.setEnabled(false);
			DialogHelper.showCustomDialog(context, confirmHandler, 1,
				getResources().getString(R.string.tip_title1),
				getResources().getString(R.string.tip_content10),
				getResources().getString(R.string.dialog_cancel),
				getResources().getString(R.string.dialog_ok));
			break;
		case R.id.pj:
			Intent intent2 = new Intent(this, GoodPingJiaActivity.class);
			intent2.putExtra("myorder", orderJson.toString());
			startActivity(intent2);
			this.finish();
			break;
		case R.id.tuihuo:
			Intent intent3 = new Intent(this, GoodTuiHuoActivity.class);
			intent3.putExtra("myorder", orderJson.toString());
			startActivity(intent3);
			this.finish();
			break;
		case R.id.look_appeal:
			Intent intent4 = new Intent(this, GoodAppealResultActivity.class);
			intent4.putExtra("myorder", orderJson.toString());
			startActivity(intent4);
			this.finish();
			break;
		}
	}

	/**
	 * Rebinds and re-renders the views when the activity comes back from being stopped. onResume
	 * follows and rebinds again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		bindViews();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

	@Override
	protected void onResume() {
		// pageVisible is set here and cleared in onStop, so it is true only between these two
		// callbacks.
		super.onResume();
		pageVisible = true;
		bindViews();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		pageVisible = false;
		// Ends the TCAgent page started in onStart under the same name, so each visible period is
		// tracked as one page view.
		TCAgent.onPageEnd(context, getString(R.string.orderdetails));
	}

	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(context, getString(R.string.orderdetails));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			if(entryPoint==0){
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
		}
		return false;
	}

	/**
	 * Sets or clears the FLAG_TRANSLUCENT_STATUS bit in a copy of the window attributes and
	 * applies it. onCreate only ever passes true.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus(boolean isOpen) { //Android4.4及以上才可以使用
		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (isOpen) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		window.setAttributes(winParams);
	}
}
