/*
 * Runs the screen for creating and publishing a new order. The order has a title, an end time, a
 * validity period, a game, an area, a line, requirement text, an optional price and deposit, and
 * at least four photos. onCreate seeds the game list, finds the views and binds listeners. Those
 * listeners keep the submit button's enabled look in step with the input through
 * updateSubmitButton. A tap on the submit button checks the publish quota, then validateAndPublish
 * checks each field and shows a confirmation dialog wired to dialogHandler. uploadOrder packs the
 * same fields into a JSON request posted with submitHandler. The static fields share the activity,
 * the context, the button, the loading dialog and the photo list with the other classes of the
 * package.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.BalanceUtils;
import com.pritetra.zentanix.util.CustomToast;
import com.pritetra.zentanix.util.DateUtils;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.LocationInfo;
import com.pritetra.zentanix.util.MyDatePicker;
import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.MyTimePicker;
import com.pritetra.zentanix.util.PublicData;
import com.pritetra.zentanix.util.QuotaChecker;
import com.tendcloud.tenddata.TCAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.pritetra.zentanix.util.FileTool;

/**
 * One onClick handles every tap by view id: the back row, the help icon, the three picker icons,
 * the end-time field, the submit button, and the OK and Cancel labels inside the time popup.
 */
public class NewOrder extends Activity implements View.OnClickListener{
	
	private static final int N = 0;
	/*1.初始化UI*/
	static Button placeOrderButton;
	/**
	 * A new LoadingDialog is created on each upload, and onDestroy dismisses it if it is still
	 * showing.
	 */
	static com.pritetra.zentanix.loadingtwo.LoadingDialog loadingDialog;
	static Context appContext;
	static Activity currentActivity;
	/**
	 * The same list the photo grid adapter shows. onCreate recreates it empty and onDestroy clears
	 * it. onActivityResult either appends to it (request 0) or replaces it (request 1).
	 * updateSubmitButton needs at least 4 entries, and uploadOrder numbers them from 0.
	 */
	public static List<String> photoPaths;
	public static int photoLimit;
	
	/* 2.定义全局变量 */
	//NewOrder UI对象
	EditText titleEditText,  askEditText, priceEditText, promisePriceEditText;
	private EditText dateEditText, endDataEditText;
	TextView warningText1,warningText2,warningText3,endNumText;
	private TextView okText, cancelText;
	EditText gameNameEditText,operatorsEditText,areaEditText;//游戏名称/游戏区/大区路线
	private ImageView gameChoiceImage,operatorsChoiceImage,areaChoiceImage;
	private Intent intent;
	private RelativeLayout titleLayout;
	// 新对话框
	private Dialog dialog;
	private ImageView helpImage;
	private int screenWidth,screenHeight;
	Dialogs.ScreenDialog progressDialog;
	private PopupWindow timePopup;
	String dateText, timeText;
	private View pickerView;
	WindowManager.LayoutParams windowParams;

	// 任务类型
	RadioButton freeRadio, priceRadio;
	RadioGroup priceRadioGroup;
	RelativeLayout priceLayout, promisePriceLayout,backLayout,askLayout,operatorsLayout;
	View priceView,promisePriceView,operatorsView;
	LinearLayout rootLayout,knowLayout;
	private GridView photoGrid;

	/**
	 * This pattern parses the picker text in confirmDateTime and the end-time field in
	 * uploadOrder. dateFormat then rewrites the parsed Date as the endTime request value.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat chineseDateFormat =new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	AmountFormatter helper = new AmountFormatter();
	/**
	 * Same value as the "500" that initViews puts into endNumText.
	 */
	int maxLength = 500;
	String pendingText = null;

	static double maxPrice = 999999999.99;
	private OrderPhotoAdapter photoAdapter;

	//时间戳参数
	private Calendar calendar =null;
	/**
	 * Written only through setSelectedIndex, and shared by every instance because it is static.
	 */
	private static int selectedIndex = 0;
	private ArrayList<Dialogs.PickerItem> gameList = new ArrayList<Dialogs.PickerItem>();
	private ArrayList<Dialogs.PickerItem> serverList = new ArrayList<Dialogs.PickerItem>();
	private ArrayList<Dialogs.PickerItem> areaList = new ArrayList<Dialogs.PickerItem>();
	/**
	 * Used as a carrier for the request rather than for a place. status holds the order type (1
	 * paid, 0 free), latitude the price and longitude the deposit. radius holds the validity
	 * period, remark the formatted end time and photoUrl the joined requirements. address, phone
	 * and city hold the game, area and line.
	 */
	public LocationInfo orderData = new LocationInfo();
	/**
	 * Static, set by validateAndPublish: the parsed price for paid orders, or 0.00 for free ones.
	 */
	private static double price = 0.00;
	int photoCount =0;
	/**
	 * The parent id last passed to loadAreas, kept even when it is not positive.
	 */
	private int selectedParentId = 0;
	/**
	 * Each handler and listener gets this activity at field initialisation. submitHandler receives
	 * the result of the upload post, and dialogHandler receives the confirmation dialog's reply
	 * under code 1.
	 */
	public Handler submitHandler = new OrderSubmitHandler(this);
	MyDatePicker.OnDateChangeListener dateChangeListener = new DatePickedListener(this);
	MyTimePicker.TimeChangeListener timeChangeListener = new TimeSetListener(this);
	public Handler dialogHandler = new NewOrderHandler(this);
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_order);
		// The statics must be set first: loadGameList reports parse errors with appContext, and
		// initTimePicker reads the window attributes through currentActivity.
		appContext = this;
		currentActivity = this;
		photoPaths = new ArrayList<String>();

		/* 支持4.4以上系统的沉浸式状态栏  */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setStatusBarTranslucent(true);
		}
		StatusBarHelper helper = new StatusBarHelper(this);
		helper.setTintEnabled(true);
		helper.setTintColorResource(R.color.actionbar_color);
		// Keeps the keyboard hidden when the screen opens, even though the first field is
		// editable.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		WindowManager wm = (WindowManager) appContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Measured before initViews, because initTimePicker sizes the popup from these values:
		// full width and half the height.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

		// The dialog can't be dismissed by a touch outside or by the back key. Closing it is left
		// to code outside this class.
		progressDialog = new DialogActionHandler(this, this);
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setScreenSize(screenWidth, screenHeight);

		// Order matters: bindListeners uses the views found in initViews, and initViews needs the
		// screen size measured above.
		loadGameList();
		initViews();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static photo list so the next screen starts empty. Any failure while
		// closing the loading dialog is swallowed.
		photoPaths.clear();
		this.setContentView(R.layout.empty_view);
		try {
			if ( loadingDialog != null  && loadingDialog.isShowing()  ) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Appends one picker entry per element of the shared game array, which needs an int "id" and a
	 * string "game". An element missing either is reported to TCAgent and skipped. Nothing is
	 * cleared first, so this runs once, from onCreate.
	 */
	public void loadGameList() {
		JSONArray gameArray = PublicData.getInstance().getGameData();
		for (int i = 0; i < gameArray.length(); i++) {
			try {
				JSONObject gameObject = gameArray.getJSONObject(i);
				int id = gameObject.getInt("id");
				String gameName = gameObject.getString("game");
				gameList.add(new Dialogs.PickerItem(id, gameName, R.mipmap.gameicon));
			} catch (JSONException e) {
				TCAgent.onError(appContext, e);
			}
		}
	}

	public void initViews() {
		intent = getIntent();

		helpImage = (ImageView) findViewById(R.id.neworder_wenhao);
		backLayout = (RelativeLayout)findViewById(R.id.back_RL);
		titleLayout = (RelativeLayout) findViewById(R.id.neworder_title_rl);
		//发布代玩任务按钮
		placeOrderButton = (Button) findViewById(R.id.place_order_tv);
		placeOrderButton.setOnClickListener(this);
		warningText1 = (TextView)findViewById(R.id.wrong1);
		warningText2 = (TextView)findViewById(R.id.wrong2);
		warningText3 = (TextView)findViewById(R.id.wrong3);
		// The warnings start hidden, which the visibility checks in updateSubmitButton count as
		// valid.
		warningText1.setVisibility(View.GONE);
		warningText2.setVisibility(View.GONE);
		warningText3.setVisibility(View.GONE);
		//我的订单标题
		titleEditText = (EditText)findViewById(R.id.myorder_titleED);
		//任务有效期
		endDataEditText = (EditText)findViewById(R.id.missionend_dataED);
		//任务截至时间
		dateEditText = (EditText)findViewById(R.id.place_dataED);
		//代玩要求
		askEditText = (EditText)findViewById(R.id.zentanix_askED);
		//游戏名称
		gameNameEditText = (EditText)findViewById(R.id.gamename);
		//运营商
		operatorsEditText = (EditText)findViewById(R.id.operators_ed);
		//游戏区
		areaEditText = (EditText)findViewById(R.id.gamearea);
		//任务费用
		priceEditText = (EditText)findViewById(R.id.zentanix_priceED);
		//承诺费用
		promisePriceEditText = (EditText)findViewById(R.id.promise_priceED);
		endNumText = (TextView)findViewById(R.id.end_txtnum);
		endNumText.setText("500");
		askLayout = (RelativeLayout)findViewById(R.id.zentanix_ask_RL);
		operatorsLayout = (RelativeLayout)findViewById(R.id.operators_RL);
		gameChoiceImage = (ImageView) findViewById(R.id.choice_game);
		operatorsChoiceImage = (ImageView) findViewById(R.id.choice_operators);
		areaChoiceImage = (ImageView) findViewById(R.id.choice_area);
		priceRadioGroup = (RadioGroup) findViewById(R.id.price_RadioGroup);
		freeRadio = (RadioButton) findViewById(R.id.free_RB);
		priceRadio = (RadioButton) findViewById(R.id.price_RB);
		// The radio listener is attached further down, so this first check does not call
		// setStatus(0) or hide the price rows.
		freeRadio.setChecked(true);
		priceLayout = (RelativeLayout) findViewById(R.id.zentanix_price_RL);
		promisePriceLayout = (RelativeLayout) findViewById(R.id.promise_price_RL);
		priceView = (View)findViewById(R.id.zentanix_price_View);
		promisePriceView = (View)findViewById(R.id.promise_price_View);
		operatorsView = (View)findViewById(R.id.zentanix_operators_View);
		priceRadioGroup
				.setOnCheckedChangeListener(new RadioCheckListener());
		photoGrid = (GridView) findViewById(R.id.noScrollgridview);
		rootLayout = (LinearLayout)findViewById(R.id.neworder_l);
		//知道了
		knowLayout = (LinearLayout)findViewById(R.id.ukonw_layout);
		//动态判断API的版本
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			knowLayout.setBackgroundResource(R.drawable.line);
		} else {
			knowLayout.setBackgroundResource(R.color.white);
		}
		// With every field empty and no photos, this first call greys the button out and makes it
		// unclickable.
		initTimePicker();
		updateSubmitButton();
	}

	public void bindListeners() {

		helpImage.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		dateEditText.setOnClickListener(this);
		gameChoiceImage.setOnClickListener(this);
		operatorsChoiceImage.setOnClickListener(this);
		areaChoiceImage.setOnClickListener(this);
		//图片部分
		photoAdapter = new OrderPhotoAdapter(this, photoPaths);
		// A colour of 0 is fully transparent, so a tapped cell shows no highlight.
		photoGrid.setSelector(new ColorDrawable(0)); // 去掉GridView选中时的背景
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnTouchListener(new MoveEventFilter(this));
		photoGrid.setOnItemClickListener(new PhotoGridClickListener(this));

		//文本改变时，为编辑框添加监听事件
		titleEditText.addTextChangedListener(new SpecialCharTextWatcher(this));
		gameNameEditText.addTextChangedListener(new SpecialCharSaveWatcher(this));
		operatorsEditText.addTextChangedListener(new TitleInputWatcher(this));
		operatorsEditText.setOnFocusChangeListener(new TitleDigitsFocusListener(this));
		areaEditText.addTextChangedListener(new NoteInputWatcher(this));
		areaEditText.setOnFocusChangeListener(new NoteDigitsFocusListener(this));
		priceEditText.addTextChangedListener(new OrderPriceWatcher(this));
		promisePriceEditText.addTextChangedListener(new OrderDepositWatcher(this));
		askEditText.setOnFocusChangeListener(new DetailHeightFocusListener(this));
		askEditText.addTextChangedListener(new RemarkLengthWatcher(this));
		endDataEditText.addTextChangedListener(new ClearIconWatcher(this));
	}

	/**
	 * Switches the order type. Paid sets status 1 and shows the price and deposit rows with their
	 * dividers, and free sets status 0 and hides them. validateAndPublish and uploadOrder both
	 * branch on this status.
	 */
	private class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			if (priceRadio.getId() == checkedId) {
				orderData.setStatus(1);
				priceLayout.setVisibility(View.VISIBLE);
				promisePriceLayout.setVisibility(View.VISIBLE);
				priceView.setVisibility(View.VISIBLE);
				promisePriceView.setVisibility(View.VISIBLE);
			} else if (freeRadio.getId() == checkedId) {
				orderData.setStatus(0);
				priceLayout.setVisibility(View.GONE);
				promisePriceLayout.setVisibility(View.GONE);
				priceView.setVisibility(View.GONE);
				promisePriceView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The submit button's state is rebuilt from scratch on each call. getVisibility() != 0 means
	 * the warning is not VISIBLE (VISIBLE is 0). Paid orders also need the price and deposit
	 * fields and warnings 1 and 2 hidden. Both need the validity-period field (uploadOrder parses
	 * it) and at least 4 photos.
	 */
	public void updateSubmitButton() {

		if (priceRadio.isChecked()) {
			if (! titleEditText.getText().toString().equals("")
					&& ! dateEditText.getText().toString().equals("")
					&& ! endDataEditText.getText().toString().equals("")
					&& ! gameNameEditText.getText().toString().equals("")
					&& ! operatorsEditText.getText().toString().equals("")
					&& ! areaEditText.getText().toString().equals("")
					&& ! askEditText.getText().toString().equals("")
					&& ! priceEditText.getText().toString().equals("")
					&& ! promisePriceEditText.getText().toString().equals("")
					&& warningText1.getVisibility() != 0
					&& warningText2.getVisibility() != 0
					&& warningText3.getVisibility() != 0
					&& photoPaths.size() >= 4) {
				placeOrderButton.setTextColor(Color.rgb(255, 255, 255));
				placeOrderButton.setClickable(true);
			} else {
				placeOrderButton.setTextColor(Color.rgb(187, 187, 187));
				placeOrderButton.setClickable(false);
			}
		} else if (freeRadio.isChecked()) {
			if (! titleEditText.getText().toString().equals("")
					&& ! dateEditText.getText().toString().equals("")
					&& ! endDataEditText.getText().toString().equals("")
					&& ! gameNameEditText.getText().toString().equals("")
					&& ! operatorsEditText.getText().toString().equals("")
					&& ! areaEditText.getText().toString().equals("")
					&& ! askEditText.getText().toString().equals("")
					&& warningText3.getVisibility() != 0
					&& photoPaths.size() >= 4) {
				placeOrderButton.setTextColor(Color.rgb(255, 255, 255));
				placeOrderButton.setClickable(true);
			} else {
				placeOrderButton.setTextColor(Color.rgb(187, 187, 187));
				placeOrderButton.setClickable(false);
			}
		}
	}
	/**
	 * Rebuilds serverList from the shared server array. It keeps the top-level entries (parentid
	 * 0) whose gameid matches the argument. For example, with entries {id 5, gameid 2, parentid 0}
	 * and {id 9, gameid 2, parentid 5}, an argument of 2 adds only id 5. An id of 0 or less leaves
	 * the previous list untouched.
	 */
	public void loadOperators(int gameId) {
		//选择游戏对应的大区
		int gameid = 0;
		if ( gameId > 0 ) {
			serverList.clear();
			JSONArray serverArray = PublicData.getInstance().getGameserver();
			for ( int i=0; i<serverArray.length(); i++ ) {
				try {
					JSONObject serverObject = serverArray.getJSONObject(i);
					int id = serverObject.getInt("id");
					String area = serverObject.getString("area");
					gameid = serverObject.getInt("gameid");
					int parentId = serverObject.getInt("parentid");
					if (gameid == gameId) {
						if (parentId == 0) {
							serverList.add(new Dialogs.PickerItem(id, area, R.mipmap.gameicon));
						}
						for ( int j=0; j<serverArray.length(); j++ ) {
							JSONObject areaObject = serverArray.getJSONObject(j);
							areaObject.getInt("id");
						}
					}
				} catch (JSONException e) {
					TCAgent.onError(appContext, e);
				}
			}
		}
	}
	/**
	 * Resolves the name to an id through gameList, where the last entry with an equal name wins.
	 * It then keeps the top-level servers of that game, as loadOperators does. The list is cleared
	 * before the lookup, so an unknown name leaves serverList empty.
	 */
	public void loadOperatorsByGame(String gameName) {
		//选择游戏对应的大区
		int gameid = 0;
		if ( gameName != null && ! gameName.equals("") ) {
			serverList.clear();
			if ( gameList.size() > 0 ) {
			for ( int i=0; i<gameList.size(); i++ ) {
				if ( gameList.get(i).name.equals(gameName) ) {
					gameid = gameList.get(i).id;
				}
			}
			}
			if ( gameid > 0 ) {
				JSONArray serverArray = PublicData.getInstance().getGameserver();
				for ( int i=0; i<serverArray.length(); i++ ) {
					try {
						JSONObject serverObject = serverArray.getJSONObject(i);
						int id = serverObject.getInt("id");
						String area = serverObject.getString("area");
						int myGameId = serverObject.getInt("gameid");
						int parentId = serverObject.getInt("parentid");

						if (myGameId == gameid) {
							if (parentId == 0) {
								serverList.add(new Dialogs.PickerItem(id, area, R.mipmap.gameicon));
							}
							for ( int j=0; j<serverArray.length(); j++ ) {
								JSONObject areaObject = serverArray.getJSONObject(j);
								areaObject.getInt("id");
							}
						}
					} catch (JSONException e) {
						TCAgent.onError(appContext, e);
					}
				}
			}
		}
	}
	//加载路线
	public void loadAreas(int gameId) {
		selectedParentId = gameId;
		if ( selectedParentId > 0 ) {
			areaList.clear();
			JSONArray serverArray = PublicData.getInstance().getGameserver();
			for ( int i=0; i<serverArray.length(); i++ ) {
				try {
					JSONObject serverObject = serverArray.getJSONObject(i);
					int id = serverObject.getInt("id");
					String area = serverObject.getString("area");
					int parentId = serverObject.getInt("parentid");

					if (parentId == selectedParentId) {
						areaList.add(new Dialogs.PickerItem(id, area, R.mipmap.gameicon));
					}
				} catch (JSONException e) {
					TCAgent.onError(appContext, e);
				}
			}
		}
	}


	//加载路线
	public void loadAreasByOperator(String operatorName) {
		//选择运营商对应的大区
		if ( operatorName != null && ! operatorName.equals("") ) {
			areaList.clear();
			JSONArray serverArray = PublicData.getInstance().getGameserver();
			int parentId = 0;
			for ( int i=0; i<serverArray.length(); i++ ) {
				try {
					JSONObject serverObject = serverArray.getJSONObject(i);
					String area = serverObject.getString("area");
					if ( area.equals(operatorName) ) {
						parentId = serverObject.getInt("id");
					}
				} catch (JSONException e) {
					TCAgent.onError(appContext, e);
				}
			}

			if ( parentId > 0 ) {
				for ( int i=0; i<serverArray.length(); i++ ) {
					try {
						JSONObject serverObject = serverArray.getJSONObject(i);
						int id = serverObject.getInt("id");
						String area = serverObject.getString("area");
						int myParentId = serverObject.getInt("parentid");
						if (myParentId == parentId) {
							areaList.add(new Dialogs.PickerItem(id, area, R.mipmap.gameicon));
						}
					} catch (JSONException e) {
						TCAgent.onError(appContext, e);
					}
				}
			}
		}
	}

	/**
	 * Type 0 picks a game, 1 an area and 2 a line. Each type gets its own title and select
	 * listener over the given list. Any other type builds the dialog without a title or listener.
	 */
	private void showSelectDialog(final int type,ArrayList<Dialogs.PickerItem> list) {
		//加载数据
		final Dialogs.ListDialog listDialog = new Dialogs.ListDialog(this,new Dialogs.SelectAdapter(this, list));
		if (type == 0) {
			listDialog.setTitleText("请选择游戏名称").setAnimationStyle(
					R.style.myDialogAnim);
			listDialog.setOnItemSelectListener(new FieldSelectListener(this,list,listDialog));
		}
		else if(type == 1){
			listDialog.setTitleText("请选择游戏大区").setAnimationStyle(
					R.style.myDialogAnim);
			listDialog.setOnItemSelectListener(new TitleSelectListener(this,list,listDialog));
		}
		else if(type == 2){
			listDialog.setTitleText("请选择大区路线").setAnimationStyle(
					R.style.myDialogAnim);
			listDialog.setOnItemSelectListener(new NoteSelectListener(this,list,listDialog));
		}
	}

	public void initTimePicker() {
		Calendar calendar = Calendar.getInstance();
		pickerView = View.inflate(this, R.layout.dialog_select_time, null);

		// The numbers are not zero-padded, for example "3月" for March. The parse in
		// confirmDateTime still accepts them, because SimpleDateFormat ignores field width when
		// literal text separates the fields.
		dateText = calendar.get(Calendar.YEAR) + "年"
				+ (calendar.get(Calendar.MONTH) + 1) + "月"
				+ calendar.get(Calendar.DAY_OF_MONTH) + "日";
		timeText = calendar.get(Calendar.HOUR_OF_DAY) + "时"
				+ calendar.get(Calendar.MINUTE) + "分";

		MyDatePicker datePicker = (MyDatePicker) pickerView.findViewById(R.id.dp_date);
		MyTimePicker timePicker = (MyTimePicker) pickerView.findViewById(R.id.tp_time);
		okText = (TextView) pickerView.findViewById(R.id.tv_ok);
		okText.setOnClickListener(this);
		cancelText = (TextView) pickerView.findViewById(R.id.tv_cancel);
		cancelText.setOnClickListener(this);
		datePicker.setOnChangeListener(dateChangeListener);
		timePicker.setOnChangeListener(timeChangeListener);

		// The popup is focusable and outside-touchable, so a touch beside it closes it.
		// OrderDismissListener then receives the dismissal.
		timePopup = new PopupWindow(pickerView, screenWidth, screenHeight / 2,
				true);
		timePopup.setFocusable(true);
		timePopup.setOutsideTouchable(true);
		timePopup.setAnimationStyle(R.style.PopupWindowAnimation);
		ColorDrawable dw = new ColorDrawable(0);
		timePopup.setBackgroundDrawable(dw);
		timePopup.setOnDismissListener(new OrderDismissListener(this));

		// Captured once and reused. showTimePicker sets alpha to 0.3 to dim the screen, and the OK
		// and Cancel paths set it back to 1.
		windowParams = currentActivity.getWindow().getAttributes();
	}

	public void showTimePicker() {
		windowParams.alpha = 0.3f;
		currentActivity.getWindow().setAttributes(windowParams);
		timePopup.showAtLocation(rootLayout, Gravity.NO_GRAVITY, 0,
				Gravity.END);
	}
	/**
	 * Joins the chosen date and time and accepts them only from now plus 1 day to now plus 20
	 * days. The bounds are checked by sign through DateUtils.compareDates. A value outside the
	 * range shows a toast naming the violated bound and empties the field. In either case the dim
	 * is lifted and the popup closed.
	 */
	public void confirmDateTime() {
		String date = dateText + timeText;
		try {
			Date retDate = chineseDateFormat.parse(date);
			Date currentDate = new Date();
			Date afterDate = DateUtils.addDays(currentDate,1);
			String afterDateStr = chineseDateFormat.format(afterDate);
			Date finalDate = DateUtils.addDays(currentDate,20);
			String finalDateStr = chineseDateFormat.format(finalDate);

			if ( DateUtils.compareDates(retDate,afterDate) >= 0 ) {
				if ( DateUtils.compareDates(retDate,finalDate) <= 0 ) {
					dateEditText.setText(date);
				} else {

					CustomToast.makeText(appContext, "任务截至时间不能晚于"+ finalDateStr, 2000)
							.setAnimation(R.style.PopToast).show();
					dateEditText.setText("");
				}
			} else {
				CustomToast.makeText(appContext, "任务截至时间不能早于"+ afterDateStr, 2000)
						.setAnimation(R.style.PopToast).show();
				dateEditText.setText("");
			}
			windowParams.alpha = 1f;
			currentActivity.getWindow().setAttributes(windowParams);
			timePopup.dismiss();
		} catch (ParseException e1) {
		}
	}

	/**
	 * 校验输入并弹出发布确认框
	 */
	public void validateAndPublish() {
		// The checks run in order and only the first empty field is reported. The validity period
		// and the photo count are not checked here; updateSubmitButton's clickable state covers
		// them.
		if (TextUtils.isEmpty(titleEditText.getText().toString())) {
			DialogHelper.showMessage(appContext, getString(R.string.dw_tip_title));
		} else if (TextUtils.isEmpty(dateEditText.getText().toString())) {
			DialogHelper.showMessage(appContext, getString(R.string.dw_tip_date));
		} else if (TextUtils.isEmpty(askEditText.getText().toString())) {
			DialogHelper.showMessage(appContext, getString(R.string.dw_tip_ask));
		} else if (TextUtils.isEmpty(gameNameEditText.getText().toString())) {
			DialogHelper.showMessage(appContext, getString(R.string.dw_tip_game));
		} else if (TextUtils.isEmpty(operatorsEditText.getText().toString())) {
			DialogHelper.showMessage(appContext, getString(R.string.dw_tip_area));
		} else if (TextUtils.isEmpty(areaEditText.getText().toString())) {
			DialogHelper.showMessage(appContext, getString(R.string.dw_tip_line));
		} else {
			if ( orderData.getStatus() == 1) {
				if (TextUtils.isEmpty(priceEditText.getText().toString()) || TextUtils.isEmpty(promisePriceEditText.getText().toString()) ) {
					DialogHelper.showMessage(appContext, getString(R.string.dw_tip_price));
					return;
				}
			} else {
				// Free orders clear both amount fields so that uploadOrder sends 0 for price and
				// deposit, and the balance check below counts no price.
				priceEditText.setText("");
				promisePriceEditText.setText("");
				price = 0.00;
			}
			String str = priceEditText.getText().toString();
			// For paid orders the entered price is parsed and sent to
			// BalanceUtils.getWithdrawAmount. A result of 0 or more disables the button and asks
			// for confirmation with the price to two decimals, so "12.5" is shown as "12.50元".
			if (orderData.getStatus() == 1 ) {
				if (str != null && ! str.equals("") ) {
					price = Double.parseDouble(str);
					double commission = BalanceUtils.getWithdrawAmount(price);
					if (commission >= 0) {
						// Disabled before the dialog opens, so a second tap can't raise another
						// confirmation.
						placeOrderButton.setEnabled(false);
						String content = "发布代玩任务冻结余额"
								+ String.format("%.2f",price) + "元";
						//发布代玩任务冻结余额
						DialogHelper.showCancelableMessage(appContext, dialogHandler,
								1,content);
					} else {
						DialogHelper.showMessage(
								appContext,
								this.getResources().getString(
										R.string.tip_content1));
					}
				}
			} else {
				// Free orders pass a price of 0.00, so only a negative available balance refuses them.
				if (BalanceUtils.getWithdrawAmount(price) >= 0) {
					placeOrderButton.setEnabled(false);
					DialogHelper.showCancelableMessage(appContext, dialogHandler,
							1,"确定发布免费代玩任务吗？");
				} else {
					DialogHelper.showMessage(
							appContext,
							this.getResources().getString(
									R.string.tip_content1));
				}
			}

		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel only restores full brightness and closes the popup, so the end-time field keeps
		// its previous text.
		case R.id.tv_cancel:
			windowParams.alpha = 1f;
			currentActivity.getWindow().setAttributes(windowParams);
			timePopup.dismiss();
			break;
		case R.id.tv_ok:
			confirmDateTime();
			break;
		// Finishes this screen, then brings MainActivity forward with CLEAR_TOP so activities
		// stacked above it are removed.
		case R.id.back_RL:// FINISH界面
			finish();
			intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.place_order_tv:// 下单
			// The quota is checked before any field validation. With no quota left, only the
			// message is shown.
			Boolean isQualify = QuotaChecker.isFbQuotaLeft();
			if ( ! isQualify ) {
				DialogHelper.showMessage(appContext, getResources()
						.getString((R.string.tip_content11)));
			} else {
				validateAndPublish();
			}
			break;
		case R.id.choice_game:
			showSelectDialog(0,gameList);
			break;
		case R.id.choice_operators:
			showSelectDialog(1,serverList);
			break;
		case R.id.choice_area:
			showSelectDialog(2,areaList);
			break;
		case R.id.place_dataED:
			showTimePicker();
			break;
		case R.id.neworder_wenhao:
			// 帮助中心
			Intent helpIntent = new Intent(currentActivity,
					ZentaNixProtocol.class);
			startActivity(helpIntent);
			break;
		default:
			break;
		}
	}
	//记录下选择的宝贝的ID
	public static int setSelectedIndex(int selectedIndex) {
		NewOrder.selectedIndex = selectedIndex;
		return NewOrder.selectedIndex;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the TCAgent page session that onStart opened, under the same page name.
		TCAgent.onPageEnd(appContext, getString(R.string.newdaiwan));
	}

	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(appContext, getString(R.string.newdaiwan));
	}

	/**
	 * Builds the request from the fields and posts it. Empty price or deposit text becomes "0"
	 * before parsing, so a free order sends 0 for both.
	 */
	public void uploadOrder() {
		JSONObject param = new JSONObject();
		//代玩订单标题
		orderData.setName(titleEditText.getText()+"");
		String tempPrice = priceEditText.getText().toString();
		String tempDeposit = promisePriceEditText.getText().toString();
		String price = tempPrice.equals("") ? "0" : tempPrice;
		String deposit = tempDeposit.equals("") ? "0" : tempDeposit;
		orderData.setLatitude(Double.parseDouble(price));
		orderData.setLongitude(Double.parseDouble(deposit));
		//代玩要求，用|分隔每行的内容
		String[] reqArray = askEditText.getText().toString().split("\n");
		String requirements = "";
		for ( String str : reqArray ) {
			requirements += "|"+str;
		}
		if (! requirements.equals("") ) {
			requirements = requirements.substring(1,requirements.length());
		}
		//任务截至时间
		String endDate = null;
		try {
			// Turns the display text back into a Date and writes it as "yyyy-MM-dd HH:mm:ss". If
			// parsing fails, endDate stays null, and org.json's put with a null value removes the
			// key, so endTime is left out.
			Date dt = (Date) chineseDateFormat.parse(dateEditText.getText().toString());
			endDate = dateFormat.format(dt);
		} catch (ParseException e) {
			TCAgent.onError(appContext, e);
		}
		// The validity period field is expected to hold an integer.
		int radius = Integer.parseInt(endDataEditText.getText().toString());
		orderData.setRadius(radius);
		orderData.setRemark(endDate);
		orderData.setPhotoUrl(requirements);
		orderData.setAddress(gameNameEditText.getText().toString());
		orderData.setPhone(operatorsEditText.getText().toString());
		orderData.setCity(areaEditText.getText().toString());
		JSONObject jsonImages = new JSONObject();
		for ( int i=0; i< photoPaths.size();i++) {
			String filename = photoPaths.get(i);
			// The format keeps the leading dot, so "x.jpg" gives ".jpg", as does a name without a
			// dot. Keys are numbered from 0: image0/format0, image1/format1, and so on.
			String fileType = FileTool.imageFormat(filename);
			try {
				jsonImages.put("image" + i, filename);
				jsonImages.put("format" + i, fileType);
			} catch (JSONException e) {
				TCAgent.onError(appContext, e);
			}
		}
		try {
			//代玩订单标题
			param.put("title", orderData.getName());
			//游戏名称
			param.put("gamename", orderData.getAddress());
			//游戏大区
			param.put("area", orderData.getPhone());
			//大区路线
			param.put("line", orderData.getCity());
			//任务类型
			param.put("type", orderData.getStatus());
			//任务价格
			param.put("price", orderData.getLatitude());
			//任务承诺价格
			param.put("guarantee", orderData.getLongitude());
			//任务有效期
			param.put("period", orderData.getRadius());
			//任务截至时间
			param.put("endTime", orderData.getRemark());
			//代玩要求
			param.put("require", orderData.getPhotoUrl());
			//图片
			param.put("images", jsonImages);
		} catch (JSONException e) {
			TCAgent.onError(appContext, e);
		}
		loadingDialog = new LoadingDialog(appContext,"LOADING...");
		// The image map goes both inside param under "images" and as a separate argument. The
		// reply is delivered to submitHandler.
		MyHttpServer.PostData(submitHandler, param,jsonImages,9);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the screen and returns to MainActivity as the back row does. The event is
		// still passed on to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下返回键后调用FINISH界面
			finish();
			intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 appends the picked paths to the current list. An empty or missing result
		// returns at once.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				List<PhotoPicker.PhotoItem>  list = (List<PhotoPicker.PhotoItem>) data.getExtras().getSerializable("photos");
				if (list == null || list.isEmpty()) {
					return;
				}
				for (int i = 0; i < list.size(); ++i) {
					photoPaths.add(list.get(i).getPath());
				}
			}
		}
		// Request 1 replaces the list with the new selection, which may be empty.
		// OrderPhotoAdapter.imagePaths is pointed at the new list so the grid keeps showing the
		// same object this class edits.
		if ( requestCode == 1 && resultCode == Activity.RESULT_OK
				&& data != null && data.getExtras() != null ) {
			List<String> val = new ArrayList<String>();
			List<PhotoPicker.PhotoItem>  list = (List<PhotoPicker.PhotoItem>) data.getExtras().getSerializable("photos");
			if (list != null && !list.isEmpty()) {
				for (int i = 0; i < list.size(); ++i) {
					val.add(list.get(i).getPath());
				}
			}
			photoPaths = val;
			OrderPhotoAdapter.imagePaths = photoPaths;
		}
		// Redraws the grid and re-evaluates the four-photo rule after either request.
		photoAdapter.notifyDataSetChanged();
		updateSubmitButton();
	}

	//设置状态栏半透明
	protected void setStatusBarTranslucent(boolean makeTranslucent) {
		// Sets or clears only the translucent-status bit and leaves the other window flags alone.
		Window window  = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (makeTranslucent) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		window.setAttributes(winParams);
	}
	/**
	 * Converts dp to pixels and rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 =
	 * 5.0, which casts to 5.
	 */
	protected int dpToPx(float dp) {
		float density = appContext.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
