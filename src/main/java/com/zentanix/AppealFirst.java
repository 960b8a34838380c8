/*
 * Shows one order's details and the actions open to the current user. The commodity and order JSON
 * (and an optional after-sales record) arrive as intent string extras. onCreate binds every view
 * into static fields, hides each state block and parses the extras, then calls fillDetails.
 * fillDetails fills the texts, shows only the panels matching the user's role and the order and
 * after-sales statuses, and ends by building the picture grids. Button taps open confirmation
 * dialogs whose numeric codes (1 to 6) go to callbackHandler, or move to AppealResultActivity or
 * OrderDetailActivity. Photos chosen in a picker come back through onActivityResult into
 * photoPaths, which the photo grid displays.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.CommissionCalc;
import com.pritetra.zentanix.util.DateUtils;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppealFirst extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Holds the launching intent read in onCreate; it is static like the rest of the screen state,
	 * so static helpers can reach it.
	 */
	private static Intent intent;
	private static RelativeLayout backLayout, gridCenter2Layout,
			appealImgLayout2, priceLayout, promiseLayout,
			infoNoneLayout;

	/**
	 * Rows for the start time, upload time, phone number and apply time; fillDetails turns them on
	 * or off per state.
	 */
	private static RelativeLayout uploadDateLayout, startDateLayout,
			phoneLayout, applyTimeLayout;
	private static LinearLayout missionFinishLayout, missioningLayout,
			handleAppealLayout, checkLayout2, checkLayout, ifStandardLayout,
			alreadyConfirmLayout, notEndLayout;
	private static Button checkAppealButton2, checkAppealButton;
	static Button appealCloseButton, appealGoButton, handleAppealButton,
			notStandardButton, reachStandardButton;

	public static TextView orderNumText, priceStateText, priceText,
			promiseText, releaseDateText, zentanixAskText, endDateText,
			commoTitleText, phoneNumText, callText, statusText, areaStateText,
			uploadDateText, startDateText, failedReasonText, misDayText;

	/**
	 * Four grids: the commodity pictures, two sets of order pictures, and the photos the user
	 * picked.
	 */
	private static GridView picGrid1, picGrid2, picGrid3, photoGrid;
	private static PhotoGridAdapter picAdapter1, picAdapter2, picAdapter3;
	private static OrderGridAdapter photoAdapter;

	/**
	 * Current user's id, read in fillDetails; comparing it with the commodity's consignor picks
	 * between the two sets of panels.
	 */
	private static int myId = 0;
	/**
	 * Reset to 0 when the commodity has no price, so one order's price never carries into the
	 * next; onClick formats it into the reach-standard prompt.
	 */
	public static double price = 0;
	/**
	 * Type 0 is shown as free, which hides the price and deposit rows and chooses the simpler
	 * confirm prompt.
	 */
	public static int commodityType;

	private static RadioGroup reasonGroup;
	static RadioButton reasonRadio1, reasonRadio2, reasonRadio3;
	/**
	 * Taken from the "here" extra, defaulting to 0 when the extra is absent.
	 */
	public static int sourcePage = 0;
	static String[] imageUris;
	/**
	 * Image URIs built from the comma-separated source strings; each stays null when its source
	 * string is empty.
	 */
	static String[] picUris1, picUris2, picUris3;
	/**
	 * Paths of the photos the user picked; it backs the adapter of the photo grid.
	 */
	public static List<String> photoPaths;
	/**
	 * Text and 1-based index of the checked reason radio button, updated by onCheckedChanged.
	 */
	static String reasonText;
	static int reasonIndex;
	static String appealTip;

	/**
	 * Parsed JSON shared by the static methods; onDestroy sets all three back to null.
	 */
	static JSONObject commodityInfo, orderInfo, qsInfo;

	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	static ScrollView scrollView;
	static RelativeLayout appealImgLayout, refuseReasonLayout;
	static Context appContext;
	static Activity activity;
	static LoadingDialog loadingDialog;
	/**
	 * Shared static handler that other code can post to.
	 */
	public static Handler sharedHandler = new AppealFirstResponseHandler();

	/**
	 * Receives the results of the confirmation dialogs opened in onClick, keyed by the codes 1 to
	 * 6 passed with each dialog.
	 */
	public Handler callbackHandler = new AppealFirstHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both references are needed by the static methods fillDetails, initPicGrids and
		// initPhotoGrid, which have no instance of their own.
		appContext = this;
		activity = this;
		// A fresh list for each creation, so photos picked on an earlier visit are not shown
		// again.
		photoPaths = new ArrayList<String>();
		setContentView(R.layout.appeal_first);
		// FLAG_TRANSLUCENT_STATUS, used in setStatusBarTranslucent, exists only from API 19.
		if (Build.VERSION.SDK_INT >= 19)
			setStatusBarTranslucent(true);
		// Tints the status bar area white behind the now translucent status bar.
		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setStatusBarTintEnabled(true);
		statusBarHelper.setStatusBarTintResource(R.color.white);
		scrollView = (ScrollView) findViewById(R.id.appeal_sc);
		commoTitleText = (TextView) findViewById(R.id.commo_title);
		orderNumText = (TextView) findViewById(R.id.order_num_value);
		priceStateText = (TextView) findViewById(R.id.price_state_value);
		releaseDateText = (TextView) findViewById(R.id.release_date_value);
		endDateText = (TextView) findViewById(R.id.end_date_value);
		priceText = (TextView) findViewById(R.id.price_value);
		promiseText = (TextView) findViewById(R.id.promise_value);
		zentanixAskText = (TextView) findViewById(R.id.zentanix_ask_value);
		phoneNumText = (TextView) findViewById(R.id.phone_num_value);
		startDateText = (TextView) findViewById(R.id.startdate_value);
		uploadDateText = (TextView) findViewById(R.id.uploaddata_value);
		statusText = (TextView) findViewById(R.id.zentanix_statue);
		areaStateText = (TextView) findViewById(R.id.area_state_value);
		callText = (TextView) findViewById(R.id.call);
		misDayText = (TextView) findViewById(R.id.mis_day_value);
		failedReasonText = (TextView) findViewById(R.id.failed_reason);

		priceLayout = (RelativeLayout) findViewById(R.id.price_layout);
		promiseLayout = (RelativeLayout) findViewById(R.id.promise_layout);
		backLayout = (RelativeLayout) findViewById(R.id.back_Rlayout);
		refuseReasonLayout = (RelativeLayout) findViewById(R.id.refuse_reason);
		startDateLayout = (RelativeLayout) findViewById(R.id.startdate_l);
		uploadDateLayout = (RelativeLayout) findViewById(R.id.uploaddate_l);
		phoneLayout = (RelativeLayout) findViewById(R.id.phone_l);
		applyTimeLayout = (RelativeLayout) findViewById(R.id.applysh_time);
		// Hidden by default; fillDetails shows it only for a paid order that did not meet the
		// standard.
		applyTimeLayout.setVisibility(RelativeLayout.GONE);
		backLayout.setOnClickListener(this);


		reasonGroup = (RadioGroup) findViewById(R.id.reason_rg);
		// The listener is registered before the first radio button is checked, so reasonText and
		// reasonIndex already hold the first reason (index 1) when the screen opens.
		reasonGroup.setOnCheckedChangeListener(this);
		reasonRadio1 = (RadioButton) findViewById(R.id.outline);
		reasonRadio2 = (RadioButton) findViewById(R.id.outline2);
		reasonRadio3 = (RadioButton) findViewById(R.id.outline3);
		reasonRadio1.setChecked(true);

		gridCenter2Layout = (RelativeLayout) this
				.findViewById(R.id.gridview_center2);
		appealImgLayout = (RelativeLayout) this.findViewById(R.id.appeal_img);
		appealImgLayout2 = (RelativeLayout) this.findViewById(R.id.appeal_img2);

		infoNoneLayout = (RelativeLayout) this.findViewById(R.id.info_none);

		missionFinishLayout = (LinearLayout) this
				.findViewById(R.id.mission_finish);
		missioningLayout = (LinearLayout) this.findViewById(R.id.missioning);
		handleAppealLayout = (LinearLayout) this
				.findViewById(R.id.handle_appeal);
		checkLayout = (LinearLayout) this.findViewById(R.id.check_layout);
		checkLayout2 = (LinearLayout) this.findViewById(R.id.check_layout2);
		ifStandardLayout = (LinearLayout) this.findViewById(R.id.if_standard);
		alreadyConfirmLayout = (LinearLayout) this
				.findViewById(R.id.already_confirm);
		notEndLayout = (LinearLayout) this.findViewById(R.id.not_end);

		appealGoButton = (Button) this.findViewById(R.id.appeal_go);
		notStandardButton = (Button) this.findViewById(R.id.not_standard);
		reachStandardButton = (Button) this.findViewById(R.id.reach_standard);

		appealCloseButton = (Button) this.findViewById(R.id.appeal_close);
		checkAppealButton = (Button) this.findViewById(R.id.check_appeal);
		checkAppealButton2 = (Button) this.findViewById(R.id.check_appeal2);
		handleAppealButton = (Button) this.findViewById(R.id.handle_appeal_tv);
		appealGoButton.setOnClickListener(this);
		notStandardButton.setOnClickListener(this);
		reachStandardButton.setOnClickListener(this);
		callText.setOnClickListener(this);
		appealCloseButton.setOnClickListener(this);
		checkAppealButton.setOnClickListener(this);
		handleAppealButton.setOnClickListener(this);
		checkAppealButton2.setOnClickListener(this);

		// Every state-dependent block starts hidden. fillDetails then shows only the ones that
		// match the current state; on its redraw after a cancel (reply 45) it hides the
		// after-sales buttons.
		appealCloseButton.setVisibility(View.GONE);
		missionFinishLayout.setVisibility(View.GONE);
		missioningLayout.setVisibility(View.GONE);
		appealGoButton.setVisibility(View.GONE);
		handleAppealLayout.setVisibility(View.GONE);
		checkLayout2.setVisibility(View.GONE);
		checkLayout.setVisibility(View.GONE);
		ifStandardLayout.setVisibility(View.GONE);
		alreadyConfirmLayout.setVisibility(View.GONE);
		notEndLayout.setVisibility(View.GONE);
		gridCenter2Layout.setVisibility(View.GONE);
		appealImgLayout.setVisibility(View.GONE);
		appealImgLayout2.setVisibility(View.GONE);
		refuseReasonLayout.setVisibility(View.GONE);
		infoNoneLayout.setVisibility(View.GONE);
		startDateLayout.setVisibility(View.GONE);
		uploadDateLayout.setVisibility(View.GONE);

		intent = getIntent();
		sourcePage = intent.getIntExtra("here", 0);
		// Both the commodity and order extras are required; without either one the screen closes
		// at once.
		if (intent.getStringExtra("commodityinfo") != null
				&& intent.getStringExtra("orderinfo") != null) {
			try {
				String dataString = intent.getStringExtra("commodityinfo");
				String dataString2 = intent.getStringExtra("orderinfo");

				if (intent.getStringExtra("qsdata") != null) {
					String qsDataStr = intent.getStringExtra("qsdata");
					// A qsdata string of three characters or fewer is ignored. qsInfo then keeps
					// the value it already has, which is null after a previous onDestroy.
					if (qsDataStr != null && qsDataStr.length() > 3) {
						qsInfo = new JSONObject(qsDataStr);
					}
				}

				// Parsing has to finish before fillDetails runs, because fillDetails reads only
				// the static JSON fields. A JSONException is reported to TCAgent and closes the
				// screen.
				commodityInfo = new JSONObject(dataString);
				orderInfo = new JSONObject(dataString2);
				fillDetails();
			} catch (JSONException e) {
				TCAgent.onError(appContext, e);
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Swaps in an empty layout once the activity is destroyed.
		setContentView(R.layout.empty_view);
		// Clearing the static JSON stops the next instance from picking up this order's data, in
		// particular a stale after-sales record.
		commodityInfo = null;
		orderInfo = null;
		qsInfo = null;
	}

	/**
	 * Must run after fillDetails has set picUris1 to picUris3, since each adapter is built from
	 * the array's value at this moment. Any of the arrays may be null when its source string was
	 * empty.
	 */
	public static void initPicGrids() {
		picGrid1 = (GridView) activity.findViewById(R.id.first_pic);
		// The grids are made non-focusable so they do not take focus from the surrounding scroll
		// view.
		picGrid1.setFocusable(false);
		picAdapter1 = new PhotoGridAdapter(picUris1, appContext);
		picGrid1.setAdapter(picAdapter1);
		picGrid1.setOnTouchListener(new ScrollLockTouchListener());

		picGrid2 = (GridView) activity.findViewById(R.id.first_pic2);
		picGrid2.setFocusable(false);
		picAdapter2 = new PhotoGridAdapter(picUris2, appContext);
		picGrid2.setAdapter(picAdapter2);
		picGrid2.setOnTouchListener(new ScrollLockTouchListenerTwo());

		initPhotoGrid();

		picGrid3 = (GridView) activity.findViewById(R.id.first_pic4);
		picGrid3.setFocusable(false);
		picAdapter3 = new PhotoGridAdapter(picUris3, appContext);
		picGrid3.setAdapter(picAdapter3);
		picGrid3.setOnTouchListener(new ScrollLockTouchListenerThree());
	}

	/**
	 * Builds a new adapter over the current photoPaths list. onActivityResult calls it again
	 * because photoPaths can be replaced by a new list, and an adapter built earlier would still
	 * hold the old one.
	 */
	public static void initPhotoGrid() {

		photoGrid = (GridView) activity.findViewById(R.id.first_pic3);
		photoAdapter = new OrderGridAdapter(activity, photoPaths);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnTouchListener(new ScrollLockTouchListenerFour());
		photoGrid.setOnItemClickListener(new PhotoGridItemClickListener());
	}

	/**
	 * Every field defaults to an empty string or 0 and is read only when its key exists. The
	 * exceptions are "period", "cl_status" and the order's "status", whose absence throws a
	 * JSONException. That exception is caught at the end and reported, leaving the screen partly
	 * filled and the grids unbuilt.
	 */
	public static void fillDetails() {
		try {
			String title = "";
			String details = "";
			String commoSrc = "";
			String orderSrc1 = "";
			String orderSrc2 = "";
			String orderNumber = "";

			String startTime = "";
			String overTime = "";

			String area = "";
			String line = "";
			String consignorPhone = "";
			String commodityAddUserPhone = "";
			String endTime = "";
			String sureTime = "";
			String createTime = "";
			String gameName = "";
			int consignor = 0;
			int missStatus = 0;
			int cl_status = 0;
			int periodDay = 0;
			String remark2 = "";

			int qsstatus = 0;

			if (commodityInfo != null) {
				if (commodityInfo.has("id")) {
					commodityInfo.getInt("id");
				}
				if (commodityInfo.has("title")) {
					title = commodityInfo.getString("title");
				}
				if (commodityInfo.has("details")) {
					details = commodityInfo.getString("details");
				}
				if (commodityInfo.has("src")) {
					commoSrc = commodityInfo.getString("src");
				}
				// orderInfo is read without its own null check; onCreate always parses it together
				// with commodityInfo.
				if (orderInfo.has("src1")) {
					orderSrc1 = orderInfo.getString("src1");
				}
				if (orderInfo.has("src2")) {
					orderSrc2 = orderInfo.getString("src2");
				}

				if (orderInfo.has("starttime")) {
					startTime = orderInfo.getString("starttime");
				}
				if (orderInfo.has("overtime")) {
					overTime = orderInfo.getString("overtime");
				}

				if (commodityInfo.has("price")) {
					price = commodityInfo.getDouble("price");
				} else {
					price = 0;
				}
				double cash_deposit = 0;
				if (commodityInfo.has("cash_deposit")) {
					cash_deposit = commodityInfo.getDouble("cash_deposit");
				}

				if (commodityInfo.has("type")) {
					commodityType = commodityInfo.getInt("type");
				} else {
					commodityType = 0;
				}
				if (commodityInfo.has("area")) {
					area = commodityInfo.getString("area");
				}
				if (commodityInfo.has("line")) {
					line = commodityInfo.getString("line");
				}
				if (commodityInfo.has("phone")) {
					consignorPhone = commodityInfo.getString("phone");
				}
				if (orderInfo.has("phone")) {
					commodityAddUserPhone = orderInfo.getString("phone");
				}
				if (commodityInfo.has("endtime")) {
					endTime = commodityInfo.getString("endtime");
				}
				if (orderInfo.has("suretime")) {
					sureTime = orderInfo.getString("suretime");
				}
				if (commodityInfo.has("creationtime")) {
					createTime = commodityInfo.getString("creationtime");
				}
				if (commodityInfo.has("gamename")) {
					gameName = commodityInfo.getString("gamename");
				}
				if (commodityInfo.has("consignor")) {
					consignor = commodityInfo.getInt("consignor");
				}
				if (commodityInfo.has("status")) {
					missStatus = commodityInfo.getInt("status");
				}
				if (orderInfo.has("remark2")) {
					remark2 = orderInfo.getString("remark2");
				}
				periodDay = commodityInfo.getInt("period");
				// The user id comes from the shared profile in PublicData and decides the role
				// below.
				myId = PublicData.getInstance().getMyinfo().getInt("id");

				commoTitleText.setText(title);
				// Cleared first, so an empty source string yields null instead of the previous
				// order's pictures.
				picUris1 = null;
				picUris2 = null;
				picUris3 = null;

				if (commoSrc != null && !"".equals(commoSrc)) {
					// For example, "a.jpg,b.jpg" becomes two entries, each passed through
					// InitializedData.ImageUri.
					String[] srcs = commoSrc.split(",");
					picUris1 = new String[srcs.length];
					for (int i = 0; i < srcs.length; i++) {
						String src = srcs[i];
						picUris1[i] = InitializedData.ImageUri(src);
					}
				}
				if (orderSrc1 != null && !"".equals(orderSrc1)) {
					String[] srcs1 = orderSrc1.split(",");
					picUris2 = new String[srcs1.length];
					for (int j = 0; j < srcs1.length; j++) {
						String src2 = srcs1[j];
						picUris2[j] = InitializedData.ImageUri(src2);
					}
				}

				if (orderSrc2 != null && !"".equals(orderSrc2)) {
					String[] srcs2 = orderSrc2.split(",");
					picUris3 = new String[srcs2.length];
					for (int j = 0; j < srcs2.length; j++) {
						String src3 = srcs2[j];
						picUris3[j] = InitializedData.ImageUri(src3);
					}
				}

				if (orderInfo.has("orderNumber")) {
					orderNumber = orderInfo.getString("orderNumber");
				}
				orderNumText.setText(orderNumber);

				// Builds the area label; for game "G", area "A" and line "L" it shows "G/A/L", and
				// an empty area or line is skipped.
				if (area != null && !"".equals(area)) {
					gameName = gameName + "/" + area;
				}
				if (line != null && !"".equals(line)) {
					gameName = gameName + "/" + line;
				}

				// Each "|" in the requirement text starts a new line on screen.
				String details2 = details.replace("|", "\n");

				if (commodityType == 0) {
					priceStateText.setText(activity.getString(R.string.free));
					priceLayout.setVisibility(View.GONE);
					promiseLayout.setVisibility(View.GONE);
				} else {
					priceStateText.setText(activity.getString(R.string.pay));
				}

				// Two decimals are always shown; for example, a price of 12.5 displays as ￥12.50.
				priceText.setText("￥" + String.format("%.2f", price));
				promiseText.setText("￥" + String.format("%.2f", cash_deposit));
				releaseDateText.setText(createTime);
				endDateText.setText(endTime);
				misDayText.setText(periodDay + "天");
				zentanixAskText.setText(details2);
				areaStateText.setText(gameName);
				// The reason text is set only when remark2 is non-empty; otherwise the view keeps
				// its layout text.
				if (!remark2.equals("")) {
					failedReasonText.setText("未达标原因:" + remark2);
				}
				if (!startTime.equals("")) {
					startDateLayout.setVisibility(View.VISIBLE);
					startDateText.setText(startTime);
				}
				if (!overTime.equals("")) {
					uploadDateLayout.setVisibility(View.VISIBLE);
					uploadDateText.setText(overTime);
				}
				// 订单状态
				if (qsInfo != null) {
					// An after-sales record takes precedence over the order status: the status
					// reads "售后中" whatever missStatus is.
					gridCenter2Layout.setVisibility(View.VISIBLE);
					appealImgLayout.setVisibility(View.GONE);
					appealImgLayout2.setVisibility(View.VISIBLE);

					if (qsInfo.has("qsstatus")) {
						qsstatus = qsInfo.getInt("qsstatus");
					}

					statusText.setText("售后中");
					if (missStatus == -1) {
						phoneLayout.setVisibility(View.GONE);// 隐藏电话
					}

					// The other party sees the consignor's phone number. qsstatus 1 shows the
					// check panel plus the close button; 2, 3 and 4 show the check panel alone;
					// any other value shows the finished panel.
					if (myId != consignor) {// 非发单人
						phoneNumText.setText(consignorPhone);
						if (qsstatus == 1) {
							checkLayout.setVisibility(View.VISIBLE);
							appealCloseButton.setVisibility(View.VISIBLE);
						} else if (qsstatus == 2 || qsstatus == 3
								|| qsstatus == 4) {
							checkLayout.setVisibility(View.VISIBLE);
							appealCloseButton.setVisibility(View.GONE);
						} else {
							missionFinishLayout.setVisibility(View.VISIBLE);
							appealCloseButton.setVisibility(View.GONE);
						}
					} else {
						// The consignor sees the taker's phone number: the handle panel at
						// qsstatus 1, the second check panel at 2 to 4, and the finished panel
						// otherwise.
						phoneNumText.setText(commodityAddUserPhone);
						if (qsstatus == 1) {
							handleAppealLayout.setVisibility(View.VISIBLE);
						} else if (qsstatus == 2 || qsstatus == 3
								|| qsstatus == 4) {
							checkLayout2.setVisibility(View.VISIBLE);
						} else {
							missionFinishLayout.setVisibility(View.VISIBLE);
						}
					}
				} else {
					infoNoneLayout.setVisibility(View.GONE);
					// Hidden again when a redraw after a cancel (reply 45) drops the after-sales record.
					checkLayout.setVisibility(View.GONE);
					// With no after-sales record, panels follow the commodity status: 4, 5, 6 and
					// -1 for the taker. Any other status leaves every panel hidden.
					if (myId != consignor) {
						phoneNumText.setText(consignorPhone);
						if (missStatus == 4) {// 待检验
							alreadyConfirmLayout.setVisibility(View.VISIBLE);
							gridCenter2Layout.setVisibility(View.VISIBLE);
							statusText.setText("待检验");
						} else if (missStatus == 5) {
							// A free order only shows the not-met panel. A paid one also shows the
							// apply-time row and may offer the after-sales button.
							if (commodityType == 0) {
								gridCenter2Layout.setVisibility(View.VISIBLE);
								appealImgLayout.setVisibility(View.GONE);
								appealImgLayout2.setVisibility(View.VISIBLE);
								notEndLayout.setVisibility(View.VISIBLE);
								statusText.setText("未达标");
								applyTimeLayout.setVisibility(View.GONE);
							} else {
								applyTimeLayout
										.setVisibility(RelativeLayout.VISIBLE);
								gridCenter2Layout.setVisibility(View.VISIBLE);
								appealImgLayout.setVisibility(View.GONE);
								appealImgLayout2.setVisibility(View.VISIBLE);
								notEndLayout.setVisibility(View.VISIBLE);
								statusText.setText("未达标");
								// The appeal window ends 12 hours after the confirm time T. The
								// button appears only when DateUtils.compareDates(now, T + 12h)
								// returns 0 or less. A confirm time that cannot be parsed is
								// reported, and the button stays hidden.
								if (!sureTime.equals("")) {
									Date sureDate, applyDate;
									try {
										sureDate = InitializedData.ymd
												.parse(sureTime);
										applyDate = DateUtils.addHours(
												sureDate, 12);
										Date today = new Date();
										int j = DateUtils.compareDates(today,
												applyDate);
										if (j <= 0) {
											appealGoButton
													.setVisibility(RelativeLayout.VISIBLE);
											appealGoButton.setClickable(true);
										}
									} catch (ParseException e) {
										TCAgent.onError(appContext, e);
									}
								}
							}
						} else if (missStatus == 6) {
							phoneLayout.setVisibility(View.GONE);
							missionFinishLayout.setVisibility(View.VISIBLE);
							gridCenter2Layout.setVisibility(View.VISIBLE);
							statusText.setText("已完成");
						} else if (missStatus == -1) {// 订单客服关闭
							// For a closed order, the order's own status decides the text: 4 reads
							// as task complete, and 5 chooses a message by the commodity's
							// cl_status.
							int state = orderInfo.getInt("status");
							if (state == 4) {
								appealImgLayout2.setVisibility(View.VISIBLE);
								statusText.setText("任务完成");
								notEndLayout.setVisibility(View.VISIBLE);
							} else if (state == 5) {
								cl_status = commodityInfo.getInt("cl_status");
								// Codes 10 to 70 map to fixed messages. Any other code leaves
								// statusText unchanged, while the panels below still show.
								if (cl_status == 10) {
									statusText.setText("任务过期，已关闭");
								} else if (cl_status == 20) {
									statusText
											.setText("未达标理由（逾期任务），未作逾期处理");
								} else if (cl_status == 30) {
									statusText
											.setText("未达标理由（逾期任务），已作逾期处理");
								} else if (cl_status == 40) {
									statusText
											.setText("未按照代玩要求完成任务,扣除50%保证金");
								} else if (cl_status == 50) {
									statusText
											.setText("未经允许恶意修改账户资料或损耗游戏道具 (全赔)");
								} else if (cl_status == 60) {
									statusText
											.setText("客服处理，判定接单者不承担责任");
								} else if (cl_status == 70) {
									statusText
											.setText("雇主处理售后，补偿接单者一定的代玩金额");
								}
								appealImgLayout2.setVisibility(View.VISIBLE);
								notEndLayout.setVisibility(View.VISIBLE);
							}
							gridCenter2Layout.setVisibility(View.VISIBLE);
							phoneLayout.setVisibility(View.GONE);
						}
					} else {
						// The consignor sees the taker's phone number. Status 2 or 3 means in
						// progress and shows the start-date row. Status 4 shows the acceptance
						// panel with the reach- and not-standard buttons.
						phoneNumText.setText(commodityAddUserPhone);
						if (missStatus == 2 || missStatus == 3) {
							missioningLayout.setVisibility(View.VISIBLE);
							infoNoneLayout.setVisibility(View.VISIBLE);
							statusText.setText("任务进行中");
							startDateLayout.setVisibility(View.VISIBLE);
						} else if (missStatus == 4) {
							ifStandardLayout.setVisibility(View.VISIBLE);
							gridCenter2Layout.setVisibility(View.VISIBLE);
							statusText.setText("验收中");
						} else if (missStatus == 5) {
							notEndLayout.setVisibility(View.VISIBLE);
							gridCenter2Layout.setVisibility(View.VISIBLE);
							appealImgLayout2.setVisibility(View.VISIBLE);
							statusText.setText("未达标");
						} else if (missStatus == 6) {
							phoneLayout.setVisibility(View.GONE);
							missionFinishLayout.setVisibility(View.VISIBLE);
							gridCenter2Layout.setVisibility(View.VISIBLE);
							statusText.setText("任务完成");
						} else if (missStatus == -1) {// 订单客服关闭
							// Same mapping as the taker branch above, except that order status 4
							// shows the finished panel here.
							int state = orderInfo.getInt("status");
							if (state == 4) {
								statusText.setText("任务完成");
								missionFinishLayout.setVisibility(View.VISIBLE);
							} else if (state == 5) {
								cl_status = commodityInfo.getInt("cl_status");
								if (cl_status == 10) {
									statusText.setText("任务过期，已关闭");
								} else if (cl_status == 20) {
									statusText
											.setText("未达标理由（逾期任务），未作逾期处理");
								} else if (cl_status == 30) {
									statusText
											.setText("未达标理由（逾期任务），已作逾期处理");
								} else if (cl_status == 40) {
									statusText
											.setText("未按照代玩要求完成任务,扣除50%保证金");
								} else if (cl_status == 50) {
									statusText
											.setText("未经允许恶意修改账户资料或损耗游戏道具 (全赔)");
								} else if (cl_status == 60) {
									statusText
											.setText("客服处理，判定接单者不承担责任");
								} else if (cl_status == 70) {
									statusText
											.setText("雇主处理售后，补偿接单者一定的代玩金额");
								}
								appealImgLayout2.setVisibility(View.VISIBLE);
								notEndLayout.setVisibility(View.VISIBLE);
							}
							gridCenter2Layout.setVisibility(View.VISIBLE);
							phoneLayout.setVisibility(View.GONE);
						}
					}
				}

				// Runs only when every earlier read succeeded, after the picUris arrays are set.
				initPicGrids();
			} else {
				// Without commodity data the screen restarts the app from Splash.
				Intent intent = new Intent(activity, Splash.class);
				activity.startActivity(intent);
				activity.finish();
			}
		} catch (JSONException e) {
			TCAgent.onError(appContext, e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen and reopens OrderDetailActivity for the same commodity.
		// CLEAR_TOP removes activities stacked above it, and the key event is still passed on to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent intent = new Intent(activity, OrderDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("commodityinfo", commodityInfo.toString());
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Built before the switch; only the two check cases use it, to open AppealResultActivity
		// with the commodity JSON.
		Intent intent = new Intent(activity, AppealResultActivity.class);
		switch (v.getId()) {
		case R.id.call:
			// Dials whatever number fillDetails placed in phoneNumText, which depends on the
			// user's role.
			String phNum = phoneNumText.getText().toString();
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phNum)));
			break;
		case R.id.check_appeal:
			// The button is disabled during the launch and enabled again before this screen
			// finishes.
			checkAppealButton.setEnabled(false);
			intent.putExtra("commodityinfo", commodityInfo.toString());
			startActivity(intent);
			checkAppealButton.setEnabled(true);
			finish();
			break;
		case R.id.handle_appeal_tv:
			// Disabled until the dialog result arrives through callbackHandler under code 5.
			handleAppealButton.setEnabled(false);
			DialogHelper.showCancelableMessage(appContext, callbackHandler, 5,
					"确定要处理售后吗？");
			break;
		case R.id.check_appeal2:
			checkAppealButton2.setEnabled(false);
			intent.putExtra("commodityinfo", commodityInfo.toString());
			startActivity(intent);
			checkAppealButton2.setEnabled(true);
			finish();
			break;

		case R.id.not_standard:
			// isShown is true only when the view and all its ancestors are visible, so the reason
			// and photo panels must both be on screen. Otherwise code 1 opens a prompt dialog
			// instead.
			if (refuseReasonLayout.isShown() && appealImgLayout.isShown()) {
				// The user must attach at least as many photos as the taker uploaded in picUris2.
				// For example, 3 taker pictures need 3 or more picked photos.
				if (photoPaths.size() >= picUris2.length) {
					// Code 3 is sent only when the balance check returns 0 or more; a negative
					// value shows the balance tip instead.
					if (CommissionCalc.getWithdrawableTier3() >= 0) {
						notStandardButton.setEnabled(false);
						DialogHelper.showCancelableMessage(appContext,
								callbackHandler, 3, "对方有权利申请客服处理。\n确认代玩任务没有达标完成吗？");
					} else {
						DialogHelper.showMessage(appContext,
								getString(R.string.tip_content1));
					}
				} else {
					DialogHelper.showMessage(appContext, "凭证图片数量不能少于接单者提交的数量");
				}
			} else {
				DialogHelper.showCustomDialog(appContext, callbackHandler, 1,
						getString(R.string.tip_title1),
						getString(R.string.tip_content2),
						getString(R.string.dialog_cancel),
						getString(R.string.dialog_ok));
			}
			break;
		case R.id.reach_standard:
			// Uses the available balance. A free order gets a plain prompt, while a paid one fills
			// tip_content3 with the price to two decimals, for example 30 becoming "30.00".
			if (CommissionCalc.getAvailableBalance() >= 0) {
				reachStandardButton.setEnabled(false);
				if (commodityType == 0) {
					DialogHelper.showCustomDialog(appContext, callbackHandler,
							2, getString(R.string.tip_title1),
							"确定任务达标完成了吗？",
							getString(R.string.dialog_cancel),
							getString(R.string.dialog_ok));
				} else {
					String content = String.format(
							getString(R.string.tip_content3),
							String.format("%.2f", price));
					DialogHelper.showCustomDialog(appContext, callbackHandler,
							2, getString(R.string.tip_title1), content,
							getString(R.string.dialog_cancel),
							getString(R.string.dialog_ok));
				}
			} else {
				DialogHelper.showMessage(appContext,
						getString(R.string.tip_content1));
			}
			break;
		case R.id.back_Rlayout:
			finish();
			// Same return path as the back key.
			Intent intent2 = new Intent(activity, OrderDetailActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent2.putExtra("commodityinfo", commodityInfo.toString());
			startActivity(intent2);
			break;
		case R.id.appeal_close:
			appealCloseButton.setEnabled(false);
			// Code 6 cancels the after-sales request; the button stays disabled until the dialog
			// result is handled.
			DialogHelper.showCancelableMessage(appContext, callbackHandler, 6,
					"取消售后，将补偿对方0.2元信息服务费！");
			break;
		case R.id.appeal_go:
			appealGoButton.setEnabled(false);
			// Code 4 applies for after-sales; this button is shown only inside the 12-hour window
			// computed in fillDetails.
			DialogHelper.showCancelableMessage(appContext, callbackHandler, 4,
					"确定要申请售后吗？");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 appends picked photos to the existing list. An empty or missing selection
		// returns early and skips the grid rebuild below.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (null != data && null != data.getExtras()) {
				List<PhotoPicker.PhotoItem> uries = (List<PhotoPicker.PhotoItem>) data
						.getExtras().getSerializable("photos");
				if (null == uries || uries.isEmpty()) {
					return;
				}
				for (PhotoPicker.PhotoItem item : uries) {
					photoPaths.add(item.getPath());
				}
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK && null != data
				&& null != data.getExtras()) {
			// Request 1 replaces the whole list, clearing it when nothing came back. The same list
			// is shared with OrderPhotoAdapter.imagePaths.
			List<String> paths = new ArrayList<String>();
			List<PhotoPicker.PhotoItem> uries = (List<PhotoPicker.PhotoItem>) data
					.getExtras().getSerializable("photos");
			if (null != uries && !uries.isEmpty()) {
				for (PhotoPicker.PhotoItem item : uries) {
					paths.add(item.getPath());
				}
			}
			photoPaths = paths;
			OrderPhotoAdapter.imagePaths = paths;
		}
		// Rebuilt for every result, including cancelled ones, so the grid follows a replaced
		// photoPaths list.
		initPhotoGrid();
		photoAdapter.notifyDataSetChanged();
	}

	protected void setStatusBarTranslucent(boolean b) {
		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (b) {
			// OR sets only the translucent-status bit, and AND with its complement clears only
			// that bit. All other window flags are kept, and the attributes must be applied again
			// to take effect.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		window.setAttributes(winParams);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id outside the three radio buttons leaves the previous reason text and index in
		// place.
		switch (checkedId) {
		case R.id.outline:
			reasonText = reasonRadio1.getText().toString();
			reasonIndex = 1;
			break;
		case R.id.outline2:
			reasonText = reasonRadio2.getText().toString();
			reasonIndex = 2;
			break;
		case R.id.outline3:
			reasonText = reasonRadio3.getText().toString();
			reasonIndex = 3;
			break;
		}
	}
}
