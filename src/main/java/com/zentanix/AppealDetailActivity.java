/*
 * Runs the appeal form for an order. It reads the "commodityinfo" and "orderinfo" JSON from the
 * intent, and goes to Splash when either is missing. The user picks a reason type from a list
 * dialog, writes a description, enters an amount (only when the commodity type is nonzero) and
 * attaches photos through a grid. updateSubmitState greys out the submit button until the form is
 * complete. submitAppeal checks the form again and builds per-photo path and format entries. It
 * adds the appeal fields to commodityInfo and posts request 29 with a loading dialog. Many fields
 * are static, so watchers, listeners and the static handler can reach this form's state. Back
 * returns to OrderDetailActivity.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.CommissionCalc;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.PublicData;
import com.pritetra.zentanix.wxapi.OrderNumberGenerator;
import com.tendcloud.tenddata.TCAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.zentanix.Dialogs.ListDialog;
import com.zentanix.Dialogs.PickerItem;
import com.zentanix.Dialogs.SelectAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import com.zentanix.PhotoPicker.PhotoItem;
import com.pritetra.zentanix.util.FileTool;

/**
 * 申诉详情页面
 */
public class AppealDetailActivity extends Activity implements View.OnClickListener {

	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 时间格式
	private GridView photoGrid; // 相片列表
	private RelativeLayout appealBackLayout; // 回退
	private RelativeLayout reasonTypeLayout;// 申请理由类型 Layout
	private RelativeLayout moneyLayout;// 申请金额 Layout
	private RelativeLayout moneyRLayout;// 代玩金 Layout
	private ImageGridAdapter2 adapter;
	/**
	 * Static views keep pointing at the views of the most recently created instance.
	 */
	static TextView reasonTypeView; // 申请类型
	private static TextView maxMoneyView; // 显示最多申诉金额
	static TextView moneyWrongView; // 显示输入金额是否正确的信息
	static TextView textNumView; // 申述描述剩余文本数量
	static Button okButton; // 确定按钮

	private ArrayList<PickerItem> reasonList = new ArrayList<PickerItem>();

	static Context context;
	static Activity activity;

	static JSONObject commodityInfo;
	static JSONObject orderInfo;
	/**
	 * Public and static; onActivityResult may replace it with a new list, so holders of the old
	 * reference don't see later changes.
	 */
	public static List<String> photoPaths;
	double price;
	private int type;
	/**
	 * Shown as the initial remaining-character count in textNumView.
	 */
	int maxTextLength = 200;
	/**
	 * Static, so it is created once for the class and shared by every instance.
	 */
	public static Handler handler = new AppealDetailHandler();
	EditText moneyEdit;
	EditText reasonEdit;
	String extraText;
	static LoadingDialog loadingDialog;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.appeal_detail);


		// Android 4.4 及以上开启透明状态栏
		if (Build.VERSION.SDK_INT >= 19) {

			setTranslucentStatus(true);

		}

		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setStatusBarTintEnabled(true);
		statusBarHelper.setStatusBarTintResource(R.color.white);

		// 初始隐藏软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		photoPaths = new ArrayList<String>();

		// The list was just created, so this clear has nothing to remove; loadReasons clears it
		// again.
		photoPaths.clear();

		context = this;
		activity = this;
		loadIntentData();
		loadReasons();

	}

	public void loadIntentData() {

		intent = getIntent();
		// When either extra is missing, Splash is started. finish() does not return, so the setup
		// below still runs.
		if (intent.getStringExtra("commodityinfo") != null
				&& intent.getStringExtra("orderinfo") != null) {

			try {

				commodityInfo = new JSONObject(intent
						.getStringExtra("commodityinfo"));
				orderInfo = new JSONObject(intent.getStringExtra("orderinfo"));

			} catch (JSONException e1) {
				TCAgent.onError(context, e1);
			}

		} else {
			startActivity(new Intent(activity, Splash.class));
			finish();
		}

		if (commodityInfo != null) {

			try {
				// A missing "type" counts as 0. If "type" is not an int, an exception skips
				// reading the price, which stays 0.0.
				if (commodityInfo.has("type"))
					type = commodityInfo.getInt("type");
				else
					type = 0;

				price = commodityInfo.getDouble("price");
			} catch (JSONException e) {

				TCAgent.onError(context, e);
			}

		} else {

			startActivity(new Intent(activity, Splash.class));
			finish();

		}

		appealBackLayout = (RelativeLayout) findViewById(R.id.appealback);
		okButton = (Button) findViewById(R.id.appeal_ok);
		moneyRLayout = (RelativeLayout) findViewById(R.id.money_rlayout);
		moneyLayout = (RelativeLayout) findViewById(R.id.money_layout);
		reasonTypeLayout = (RelativeLayout) findViewById(R.id.reason_type_l);
		reasonTypeView = (TextView) findViewById(R.id.reason_type);
		maxMoneyView = (TextView) findViewById(R.id.maxmoney2);
		moneyWrongView = (TextView) findViewById(R.id.moneywrong2);
		moneyEdit = (EditText) findViewById(R.id.appmoney_ed);
		reasonEdit = (EditText) findViewById(R.id.reason_ed);
		textNumView = (TextView) findViewById(R.id.append_txtnum);
		textNumView.setText(maxTextLength + "");
		moneyWrongView.setVisibility(View.GONE);

		// For example, a price of 12.5 is shown as "12.50".
		maxMoneyView.setText("最多申诉" + String.format("%.2f", price) + " (代玩金)");

		okButton.setOnClickListener(this);
		appealBackLayout.setOnClickListener(this);
		reasonTypeLayout.setOnClickListener(this);

		updateSubmitState();

		// Type 0 hides the amount rows; updateSubmitState and submitAppeal then skip the amount
		// check.
		if (type == 0) {

			moneyLayout.setVisibility(View.GONE);
			moneyRLayout.setVisibility(View.GONE);
		} else {

			moneyLayout.setVisibility(View.VISIBLE);
			moneyLayout.setVisibility(View.VISIBLE);
		}

		// The watchers receive this activity, so they can work on its fields as the user types.
		moneyEdit.addTextChangedListener(new AppealAmountWatcher(this));
		reasonEdit.addTextChangedListener(new AppealTextWatcher(this));

		initPhotoGrid();

	}

	/** 初始化相册列表 */
	public void initPhotoGrid() {

		adapter = new ImageGridAdapter2(this, photoPaths);
		photoGrid = (GridView) findViewById(R.id.GridView_pic);
		photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		photoGrid.setAdapter(adapter);
		// The touch and item-click listeners also receive the activity; initPhotoGrid is called
		// again after every photo result.
		photoGrid.setOnTouchListener(new AppealDetailTouchListener(this));
		photoGrid.setOnItemClickListener(new AppealPhotoItemClickListener(this));

	}

	/** 更新提交状态 */
	public void updateSubmitState() {

		// Submit is enabled only when the reason type and description are filled, the amount is
		// filled if its rows are shown, the amount warning is hidden and at least one photo is
		// attached; it is greyed out otherwise.
		if (reasonTypeView.getText().toString().equals("")
				|| (type != 0 && moneyEdit.getText().toString().equals(""))
				|| reasonEdit.getText().toString().equals("")
				|| moneyWrongView.getVisibility() == View.VISIBLE
				|| photoPaths.size() == 0) {

			okButton.setTextColor(Color.rgb(187, 187, 187));
			okButton.setClickable(false);

		} else {

			okButton.setTextColor(Color.rgb(255, 255, 255));
			okButton.setClickable(true);
		}

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.appealback:
			finish();
			Intent intent = new Intent(activity, OrderDetailActivity.class);
			intent.putExtra("commodityinfo", commodityInfo.toString());
			startActivity(intent);

			break;
		case R.id.reason_type_l:

			showReasonPicker(reasonList);

			break;
		case R.id.appeal_ok:

			// Submits only when CommissionCalc.getWithdrawableQbz4() is not negative; otherwise it
			// shows the tip_content1 message.
			if (CommissionCalc.getWithdrawableQbz4() >= 0) {

				// Disabled while submitting; each validation failure in submitAppeal enables it
				// again.
				okButton.setEnabled(false);
				submitAppeal();
			} else {

				DialogHelper.showMessage(context, getResources().getString(
						R.string.tip_content1));
			}

			break;
		default:
			break;

		}
	}

	/** 提交申述 */
	public void submitAppeal() {

		String reasonstr = reasonTypeView.getText().toString();
		double levy;
		// An empty amount field gives 0.0. Otherwise the text is parsed; for example "12.5"
		// becomes 12.5.
		if (moneyEdit.getText().toString() != null
				&& !moneyEdit.getText().toString().equals("")) {
			levy = Double.parseDouble(moneyEdit.getText().toString());
		} else {
			levy = 0.0;
		}

		String describe = reasonEdit.getText().toString();

		// These checks repeat the ones in updateSubmitState in a fixed order, and only the first
		// failing field gets a message.
		if (TextUtils.isEmpty(reasonTypeView.getText())) {

			DialogHelper
					.showMessage(context, context.getString(R.string.tip_content30));
			okButton.setEnabled(true);
		} else if (TextUtils.isEmpty(reasonEdit.getText())) {

			DialogHelper
					.showMessage(context, context.getString(R.string.tip_content31));
			okButton.setEnabled(true);
		} else if (type != 0 && TextUtils.isEmpty(moneyEdit.getText())) {

			DialogHelper
					.showMessage(context, context.getString(R.string.tip_content33));
			okButton.setEnabled(true);
		} else if (photoPaths.size() == 0) {

			DialogHelper
					.showMessage(context, context.getString(R.string.tip_content32));
			okButton.setEnabled(true);
		} else {

			JSONObject imageJson = new JSONObject();
			// Keys are indexed by position: two photos give image0, format0, image1 and format1.
			for (int i = 0; i < photoPaths.size(); i++) {

				String savePath = photoPaths.get(i);

				try {

					// The extension includes the dot, e.g. "a/b.jpg" gives ".jpg"; a path without
					// a dot gives ".jpg" too.
					String fileFormat = FileTool.imageFormat(savePath);

					imageJson.put("image" + i, savePath);
					imageJson.put("format" + i, fileFormat);

				} catch (JSONException e) {
					TCAgent.onError(context, e);
				}
			}

			try {

				// Example: commodity id 15 and user id 8 give "D15W8QS" followed by the current
				// time formatted with OrderNumberGenerator.dateFormat.
				String qsnumber = "D" + commodityInfo.getInt("id") + "W"
						+ PublicData.getInstance().getMyinfo().getInt("id")
						+ "QS" + OrderNumberGenerator.dateFormat.format(new Date());

				commodityInfo.put("qsnumber", qsnumber);
				commodityInfo.put("reason", reasonstr);
				commodityInfo.put("levy", levy);
				commodityInfo.put("qsdescribe", describe);
				// commodityInfo itself is changed, so the back navigation later passes these
				// appeal fields to OrderDetailActivity too.
				commodityInfo.put("images", imageJson);

			} catch (JSONException e) {

				TCAgent.onError(context, e);
			}
			// Kept in a static field so onDestroy can cancel it if it is still showing.
			loadingDialog = new LoadingDialog(context, "载入中...");
			MyHttpServer.PostData(handler, commodityInfo, imageJson,
					29);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			this.finish();
			// Same as the back layout: finish, then reopen the order detail with the current
			// commodityInfo.
			Intent intent = new Intent(activity, OrderDetailActivity.class);
			intent.putExtra("commodityinfo", commodityInfo.toString());
			startActivity(intent);

		}

		return super.onKeyDown(keyCode, event);
	}

	/** 加载申诉原因 */
	public void loadReasons() {

		// Clears the photos again. reasonList is appended to without being cleared, so each call
		// adds another copy of the reasons.
		photoPaths.clear();
		String[] appealreasons = getResources().getStringArray(
				R.array.applyreason);

		for (int i = 0; i < appealreasons.length; i++) {
			String itemString = appealreasons[i];

			// Each picker item's id is its index in the applyreason array, and every item uses the
			// same icon.
			reasonList.add(new PickerItem(i, itemString,
					R.mipmap.reasonicon));
		}

	}

	/** 加载申述原因选择列表 */
	private void showReasonPicker(ArrayList<PickerItem> items) {

		SelectAdapter pickerAdapter = new SelectAdapter(this, items);

		ListDialog listDialog = new ListDialog(this, pickerAdapter);
		listDialog.setTitleText("请选择申诉类型").setAnimationStyle(R.style.myDialogAnim);
		// The listener receives the items and the dialog, so it can work with the chosen item and
		// with the dialog itself.
		listDialog.setOnItemSelectListener(new ReasonPickListener(this, items, listDialog));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request 0 appends the returned photos to the current list. An empty or missing result
		// returns early, before the grid and submit state are refreshed.
		if (requestCode == 0 && resultCode == RESULT_OK) {

			if (data != null && data.getExtras() != null) {

				@SuppressWarnings("unchecked")
				List<PhotoItem> photoItems = (List<PhotoItem>) data.getExtras()
						.getSerializable("photos");
				if (photoItems == null || photoItems.isEmpty()) {
					return;
				}
				for (PhotoItem item : photoItems) {
					photoPaths.add(item.getPath());
				}
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK) {

			// Request 1 replaces the whole list, with an empty list when nothing came back, and
			// shares the new list with OrderPhotoAdapter.imagePaths.
			if (data != null && data.getExtras() != null) {

				List<String> imgPaths = new ArrayList<String>();
				@SuppressWarnings("unchecked")
				List<PhotoItem> photoItems = (List<PhotoItem>) data.getExtras()
						.getSerializable("photos");
				if (photoItems == null || photoItems.isEmpty()) {
					imgPaths = new ArrayList<String>();
				} else {
					for (PhotoItem item : photoItems) {
						imgPaths.add(item.getPath());
					}
				}

				photoPaths = imgPaths;
				OrderPhotoAdapter.imagePaths = photoPaths;
			}
		}

		// A new adapter is built because photoPaths may now be a different list object that the
		// old adapter doesn't hold.
		initPhotoGrid();
		adapter.notifyDataSetChanged();
		updateSubmitState();
	}

	/**
	 * 通过操作FLAG来开启、关闭透明状态栏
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
	protected void onDestroy() {

		super.onDestroy();
		// The layout is swapped for an empty view, and the static photo list is cleared so a later
		// instance doesn't start with these paths.
		setContentView(R.layout.empty_view);
		photoPaths.clear();

		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.cancel();
	}



}
