/*
 * Displays a commodity and its order from two JSON strings passed as intent extras, lets the user
 * attach photos, and asks for confirmation before a completion request. onCreate binds the static
 * text views and, only when both extras are present, calls fillOrderDetail, which fills the views
 * and then initGridView to show photoPaths. Picked photos come back through onActivityResult,
 * which appends to or replaces photoPaths and then rebuilds the grid. The apply button checks a
 * value from CommissionCalc and the photo count before handing a confirm dialog to uploadHandler.
 * Both back paths finish and reopen OrderDetailActivity with the commodity JSON.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.CommissionCalc;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FinalOrder_Qdr extends Activity implements View.OnClickListener {
	public static TextView orderNumberValue;
	public static TextView misdayValue;
	public static TextView titleText;
	public static TextView gameAreaText;
	public static TextView gmTipText;
	public static TextView priceStateText;
	public static TextView employerText;
	public static TextView priceText;
	public static TextView promiseText;
	public static TextView releaseDateText;
	public static TextView endDateText;
	public static TextView zentanixAskText;
	private static RelativeLayout priceLayout;
	private static RelativeLayout promiseLayout;
	/**
	 * Static list of picked photo paths: a new list is created in onCreate, emptied in onDestroy,
	 * and replaced outright by request code 1 results.
	 */
	public static List<String> photoPaths;
	static Context context;
	static Activity activity;
	static Button applyButton;
	private static RelativeLayout backLayout;
	public static Handler resultHandler = new OrderResultHandler();
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public Handler uploadHandler = new ImageUploadHandler(this);
	/**
	 * Stays null unless fillOrderDetail finds a non-empty src. Its length sets how many photos the
	 * apply step requires.
	 */
	String[] imageUrls;
	JSONObject orderJson;
	private Intent intent;
	private JSONObject commodityJson;
	private OrderGridAdapter adapter;
	private GridView gridView;
	private RelativeLayout backLayoutAlt;
	/**
	 * Static; onDestroy dismisses it if it is still showing.
	 */
	static LoadingDialog loadingDialog;
	String extraText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both statics are set first, because the click, key and result paths build intents and
		// dialogs from them.
		context = this;
		activity = this;
		photoPaths = new ArrayList<String>();
		
		setContentView(R.layout.final_orderdetail_qdr);
		if(Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		StatusBarHelper helper = new StatusBarHelper(this);
		helper.setTintEnabled(true);
		helper.setTintColorResource(R.color.white);
		backLayout = (RelativeLayout) findViewById(R.id.back_Rlayout);
		orderNumberValue = (TextView) findViewById(R.id.order_num_value);
		titleText = (TextView) findViewById(R.id.title_tv);
		gameAreaText = (TextView) findViewById(R.id.game_area);
		gmTipText = (TextView) findViewById(R.id.gm_tip);
		priceStateText = (TextView) findViewById(R.id.price_state_value);
		employerText = (TextView) findViewById(R.id.employer_value);
		releaseDateText = (TextView) findViewById(R.id.release_date_value);
		endDateText = (TextView) findViewById(R.id.end_date_value);
		priceLayout = (RelativeLayout) findViewById(R.id.price_layout);
		promiseLayout = (RelativeLayout) findViewById(R.id.promise_layout);
		priceText = (TextView) findViewById(R.id.price_value);
		promiseText = (TextView) findViewById(R.id.promise_value);
		zentanixAskText = (TextView) findViewById(R.id.zentanix_ask_value);
		misdayValue = (TextView) findViewById(R.id.misday_value);
		intent = getIntent();
		// Without both extras fillOrderDetail is skipped, so the views keep their layout text and
		// initGridView, which binds the apply button, does not run from here.
		if (intent.getStringExtra("commodityinfo") != null && intent.getStringExtra("orderinfo") != null) {
			try {
				commodityJson = new JSONObject(intent.getStringExtra("commodityinfo"));
				orderJson = new JSONObject(intent.getStringExtra("orderinfo"));
				fillOrderDetail();
			} catch (JSONException e) {
				TCAgent.onError(context,e);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the static photo list as this screen goes away.
		photoPaths.clear();
		// 释放View绘画资源
		setContentView(R.layout.empty_view);
		try {
			// Any exception while dismissing is swallowed so that teardown carries on.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// CLEAR_TOP brings an existing OrderDetailActivity in the task forward instead of
			// stacking another one; the commodity JSON is passed back to it.
			Intent intent = new Intent(activity, OrderDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("commodityinfo", commodityJson.toString());
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * fill order details interface data 
	 */
	public void fillOrderDetail() {
		int type;
		double eachHourPrice;
		String details;
		int misday;
		double promiseValue;
		String title;
		String area;
		String endTime;
		String creationTime;
		String name;
		String str = null;
		String line = null;
		String game = null;
		String imageUrl;
		try {
			if (commodityJson != null) {
				// Each key is read with a throwing getter, so a single missing field aborts the
				// whole fill and leaves every later view unset.
				int gid = commodityJson.getInt("id");
				title = commodityJson.getString("title");
				details = commodityJson.getString("details");
				imageUrl = commodityJson.getString("src");
				eachHourPrice = commodityJson.getDouble("price");
				int gmID = commodityJson.getInt("consignor");
				promiseValue = commodityJson.getDouble("cash_deposit");
				type = commodityJson.getInt("type");
				area = commodityJson.getString("area");
				line = commodityJson.getString("line");
				endTime = commodityJson.getString("endtime");
				creationTime = commodityJson.getString("creationtime");
				name = commodityJson.getString("NAME");
				game = commodityJson.getString("gamename");
				int daibei = commodityJson.getInt("daibei");
				misday = commodityJson.getInt("period");
				if (imageUrl != null && !"".equals(imageUrl)) {
					// For example, "a.jpg,b.jpg" gives two entries, each passed through
					// InitializedData.ImageUri.
					String[] string = imageUrl.split(",");
					imageUrls = new String[string.length];
					for (int m = 0; m < string.length; m++) {
						imageUrls[m] = InitializedData.ImageUri(string[m]);
					}
				}
				//订单相关 
				String orderNumber = orderJson.getString("orderNumber");
				orderNumberValue.setText(orderNumber);
				int id = orderJson.getInt("id");
				titleText.setText(title);
				// For example, game "G", area "A", line "L" gives "G/A/L"; an empty area with line
				// "L" gives "G/L"; and both empty gives "G".
				if (area != null && !"".equals(area)) {
					game += "/" + area;
				}
				if (line != null && !"".equals(line)) {
					str = game + "/" + line;
				} else {
					str = game;
				}
				gameAreaText.setText(str);
				// daibei is substituted into the format string, and the result is rendered as
				// HTML.
				String pp = String.format(getResources().getString(R.string.zentanix_sys_tip), daibei);
				gmTipText.setText(Html.fromHtml(pp));
				// Type 0 shows the free label and hides the price and deposit rows. Any other
				// value shows the paid label. The price texts below are filled in both cases.
				if (type == 0) {
					priceStateText.setText(getString(R.string.free));
					priceLayout.setVisibility(View.GONE);
					promiseLayout.setVisibility(View.GONE);
				} else {
					priceStateText.setText(getString(R.string.pay));
				}
				// Two decimals in the default locale; for example, 12.5 shows as ￥12.50.
				priceText.setText("￥" + String.format("%.2f", eachHourPrice));
				promiseText.setText("￥" + String.format("%.2f", promiseValue));
				releaseDateText.setText(creationTime);
				endDateText.setText(endTime);
				employerText.setText(name);
				// Each "|" becomes a line break, so "a|b" shows on two lines.
				String details2 = details.replace("|", "\n");
				zentanixAskText.setText(details2);
				// The period is shown in days, with the day suffix appended.
				misdayValue.setText(misday + "天");
				initGridView();
			}
		} catch (JSONException e) {
			TCAgent.onError(context,e);
		}
	}
	/**
	 * init Gridview 待晚进度查看图片
	 */
	public void initGridView() {
		// Same view id as backLayout; this is where the back row gets its click listener.
		backLayoutAlt = (RelativeLayout) findViewById(R.id.back_Rlayout);
		backLayoutAlt.setOnClickListener(this);
		applyButton = (Button) findViewById(R.id.apply_ok);
		applyButton.setOnClickListener(this);
		// A new adapter is built on each call, so it picks up photoPaths even after request code 1
		// has swapped the list.
		adapter = new OrderGridAdapter(this, photoPaths);
		gridView = (GridView) findViewById(R.id.noScrollgridview);
		// A transparent selector removes the pressed highlight on grid items.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setAdapter(adapter);
		gridView.setOnTouchListener(new MoveBlockTouchListener(this));
		gridView.setOnItemClickListener(new PhotoItemClickListener2(this));
	}
	@SuppressWarnings("unused")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_ok:
			// Proceeds only when the withdrawable value is zero or more; a negative value shows
			// tip_content1 instead.
			boolean isAvailable = CommissionCalc.getWithdrawableQbz3() >= 0;
			if(isAvailable){
				// The submit step needs at least as many photos as commodity images. If "src" was
				// empty, imageUrls is null here and no photos are required.
				if (imageUrls == null || photoPaths.size() >= imageUrls.length) {
					// The button is disabled before the confirm dialog appears. The dialog reports
					// back to uploadHandler with code 1.
					applyButton.setEnabled(false);
					DialogHelper.showCancelableMessage(context, uploadHandler, 1, "是否确定提交完成申请？");
					break;
				} else {
					// Too few photos: shows tip_content36 and leaves the button enabled.
					DialogHelper.showMessage(context, context.getString(R.string.tip_content36));
				}
			}else{
				DialogHelper.showMessage(context,getResources().getString(R.string.tip_content1));
			}
			break;
		case R.id.back_Rlayout:
			finish();
			Intent intent = new Intent(activity, OrderDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("commodityinfo", commodityJson.toString());
			startActivity(intent);
			break;
		}
	}
	/**
	 * back GridView data 待晚进度查看图片
 	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 appends the picked photos. A null or empty selection returns early and skips
		// the grid rebuild at the end.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					List<PhotoPicker.PhotoItem> photoItems = (List<PhotoPicker.PhotoItem>) extras.getSerializable("photos");
					if (photoItems == null || photoItems.isEmpty()) {
						return;
					}
					for (PhotoPicker.PhotoItem photo : photoItems) {
						photoPaths.add(photo.getPath());
					}
				}
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				List<String> paths = new ArrayList<String>();
				Bundle extras = data.getExtras();
				if (extras != null) {
					List<PhotoPicker.PhotoItem> photoItems = (List<PhotoPicker.PhotoItem>) extras.getSerializable("photos");
					if (photoItems != null && !photoItems.isEmpty()) {
						for (PhotoPicker.PhotoItem photo : photoItems) {
							paths.add(photo.getPath());
						}
					}
					photoPaths = paths;
					OrderPhotoAdapter.imagePaths  = paths;
				}
			}
		}
		// Also runs for any other request or result code, re-binding the back and apply listeners
		// along with the grid.
		initGridView();
		adapter.notifyDataSetChanged();
	}
	/**
	 * Same translucent status handling as the other screens; the flag applies only after
	 * setAttributes.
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
