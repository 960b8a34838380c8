/*
 * Displays one order and drives the actions the viewer may take on it. Every view, the parsed
 * order and the list of takers are kept in static fields shared across the class. onCreate reads
 * the order JSON from the intent and hands it to MyHttpServer.PostData along with dataHandler; if
 * no order was passed, it opens Splash. onResume calls findViews once commodityInfo and orderList
 * are both set, and findViews looks up the widgets and calls resetLayouts. resetLayouts hides
 * every optional row and bar, then bindOrderData fills the text, works out the viewer's standing
 * from the taker list, shows the rows that fit orderStatus and the viewer's role, and builds the
 * image pager. onClick turns button presses into confirmation dialogs routed to dialogHandler, or
 * into further requests.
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pritetra.zentanix.ScaleView.HackyViewPager;
import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.CommissionCalc;
import com.pritetra.zentanix.util.DateUtils;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.PublicData;
import com.pritetra.zentanix.util.QuotaChecker;
import com.pritetra.orderlist.tabhost.OrderTabActivity;
import com.tendcloud.tenddata.TCAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the click listener for every button and layout wired in
 * findViews, so onClick dispatches purely on the view id.
 */
@SuppressLint("InflateParams")
public class OrderDetailActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Holds the most recently created instance; static code such as findViews, bindOrderData,
	 * setupImagePager and the back handlers uses it for findViewById and as the Intent origin.
	 */
	public static Activity activity;
	public static String gameUser;// 游戏账号
	public static String gamePwd;// 游戏密码
	private static LinearLayout bottomLayout;// bottom button1-抢单（take order）
	private static LinearLayout bottomLayout2;// bottom button2-查看抢单人 / 停止抢单
	private static LinearLayout bottomLayout3;// bottom button3 - 开始任务菜单
	private static LinearLayout finishChoiceLayout;// 选择完成菜单
	private static LinearLayout startCationLayout;// 选择开始代玩的按钮
	private static LinearLayout applyFinishLayout;// 完成申请按钮
	private static LinearLayout fbConfirmLayout;// （雇主）发布人确认完成任务的按钮
	private static LinearLayout qdFullLayout;// 抢单人数已满，停止抢单按钮
	private static RelativeLayout orderNumLayout;// 订单编号
	private static RelativeLayout priceLayout;// 价格
	private static RelativeLayout promiseLayout;// 保证金
	private static RelativeLayout contentLayout;// 内容区域
	private static RelativeLayout phoneLayout;// 电话
	private static RelativeLayout gameUserLayout;// remark game_username
	private static RelativeLayout gamePwdLayout;// remark game_password
	private static RelativeLayout backLayout;// back button in the top left corner
	/**
	 * Needed non-null by onResume before the page is rebuilt, and passed whole by the check_him
	 * branch of onClick while orderStatus is below 3.
	 */
	static JSONArray orderList;// 抢单人集合（the lists of useres who take the order）+
								// 当前用户的订单集合
	private static JSONArray matchedOrders;// 与当前订单编号匹配的订单列表
	private static Button spareButton;
	private static NoScrollGridView gridView;
	private static ArrayList<View> pageViews;  
	private static HackyViewPager imagePager;
	
    static Button getNowButton;// buttons on the bottom layout (take this order)
    static Button shutDownButton;// shutdown the order (stop posting the orders and take it down)
    private static Button checkHimButton;// check the users who then take the order 
    static Button cancelChoiceButton;// cancel the choice
    static Button startCationButton;// start working on the order
    static Button startTagButton;// determine to start this order 
	static Button applyFinishButton;
    static Button fbConfirmButton;
    private static Button qdFullButton;
    static LoadingDialog loadingDialog;
	private static ScrollView scrollView;// scrollView of the whole page

	// 订单结构变量（structure of the variables）
	private static int orderType;
	/**
	 * Sent back as the request body by the start_cation_tv and fb_confirm_tv buttons and passed to
	 * QiangDanRenActivity as a string.
	 */
	public static JSONObject commodityInfo; // 订单详情（get the details of the order）
	/**
	 * bindOrderData does not reset this, so when no taker entry matches, it keeps whatever an
	 * earlier bind set, or null after onDestroy.
	 */
	public static JSONObject currentOrder;// 当前用户的订单（the current order for our user）

	public static String [] imageUrls;// 图片地址数组（image urls）
	// 初始化控件变量
	// top bar
	public static ImageView backView;// 返回(back button in the top left corner)
	public static TextView titleTabView;// 标题栏（游戏名）
	public static TextView titleView;// task title
	public static TextView gameAreaView;// 游戏[/大区][/游戏分区]
	// content1
	public static TextView tipView;// TIP内容
	public static TextView stateView;// 订单状态
	// content2
	public static TextView orderNumLabel;// 订单编号标签(label the order number)
	public static TextView orderNumView;// 订单编号
	public static TextView priceStateView;// 收费/免费（whether the price is charged or not）
	public static TextView releaseDateView;// 发布时间
	public static TextView endDateView;// 结束时间
	public static TextView phoneView;// 电话
	public static TextView gameUserView;// remark game_username
	public static TextView gamePwdView;// remark game_password
	public static TextView employerView;// 雇主名称
	public static TextView priceView;// 任务价格（price）
	public static TextView promiseView;// 保证金 （guarantee）
	public static TextView askView;// 代玩要求（details of our ask）
	public static TextView remarkView;
	public static TextView extraView;
	public static TextView misdayView;// 天数

	// 上下文（context）
	public static Context context;

	// 日期工具（date）
	@SuppressLint("SimpleDateFormat")
	public static DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Reloaded from PublicData's profile "id" on each bind and compared with consignor and with
	 * each taker's consignee to tell the poster, the winner and other viewers apart.
	 */
	private static int userId = 0;// 用户ID（user id）

	private static LinearLayout pendingLayout = null;

	static int selectedIndex = 0;
	public static int orderStatus = 0;// 订单状态，取值范围-1至6
	public static int orderId = 0;// 订单id
	public static int entrySource = 0;// 入口源：1、2-订单列表点过来的；其他-首页点过来的
	/**
	 * Empty unless the order JSON carries maketime; the cancel_choice button does nothing at all
	 * while it is empty.
	 */
	private static String makeTime = "";
	/**
	 * Set from currentOrder's starttime; apply_finish_tv parses it with dateFormat, so an empty
	 * value fails to parse and only the error is reported.
	 */
	private static String startTime = "";
	/**
	 * Set true in onResume and false in onStop.
	 */
	static boolean isVisible = true;

	/**
	 * Passed as the first argument to every MyHttpServer.PostData call made in this class.
	 */
	public Handler dataHandler;
	/**
	 * Handed to each DialogHelper dialog opened from onClick, together with a different numeric
	 * code per button (1, 3, 4, 5 or 6).
	 */
	public Handler dialogHandler;

	/**
	 * Both handlers are built per instance with a reference to this activity, so they exist before
	 * onCreate can start a request.
	 */
	public OrderDetailActivity() {
		this.dataHandler = new OrderDetailResultHandler(this);
		this.dialogHandler = new OrderDetailHandler(this);
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These statics are assigned first because findViews, bindOrderData and setupImagePager
		// reach the UI and resources only through them.
		context = this;
		activity = this;
		this.setContentView(R.layout.orderdetails);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older releases skip it;
		// StatusBarHelper runs on every version.
		if (Build.VERSION.SDK_INT >= 19) {
			this.setTranslucentStatus(true);
		}
		StatusBarHelper ch = new StatusBarHelper(this);
		ch.setTranslucent(true);
		ch.setStatusBarColor(R.color.white);

		Intent intent = this.getIntent();
		try {

			// The "here" extra decides where both back paths return: 1 and 2 reopen
			// OrderTabActivity with that type, and any other value opens MainActivity.
			entrySource = intent.getIntExtra("here", 0);
			// 传递的订单
			if (intent.getStringExtra("commodityinfo") != null) {
				// Parsing the extra first means a malformed string throws JSONException, which is
				// reported through TCAgent and leaves the page unbound; only valid JSON is posted,
				// with request code 36.
				JSONObject jo = new JSONObject(intent.getStringExtra(
						"commodityinfo").toString());
				MyHttpServer.PostData(dataHandler, jo, 36);

			} else {
				// With no order passed, Splash is started, but this activity itself is not
				// finished.
				Intent intent1 = new Intent(OrderDetailActivity.activity,
						Splash.class);
				activity.startActivity(intent1);
			}
		} catch (JSONException e) {
			// 记录异常
			TCAgent.onError(context, e);
		}
	}

	/**
	 * 300000 ms with a 1000 ms tick gives 300 ticks over five minutes; the timer object is not
	 * kept, so nothing here can cancel it.
	 */
	public void startCountdown() {
		// 倒计时：总时长300000毫秒，间隔1000毫秒
		new OrderDetailCountDown(this, 300000, 1000).start();
	}

	/**
	 * @Description 回到前台时用已有的订单数据重新初始化界面
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isVisible = true;
		// Rebuilds from the cached statics every time the page returns to the front; until both
		// are assigned nothing is looked up or drawn.
		if (commodityInfo != null && orderList != null) {
			findViews(commodityInfo, orderList);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		isVisible = false;
		TCAgent.onPageEnd(context, this.getString(R.string.dworder));// 页面结束事件
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onPageEnd in onStop through the same dworder label, so each visible period
		// is reported as one page.
		TCAgent.onPageStart(context, this.getString(R.string.dworder)); // 页面开始事件

	}

	/**
	 * @Description 界面布局初始化
	 * @param orderJson
	 *            订单详情
	 * @param jarr
	 *            抢单人集合
	 */
	public static void resetLayouts(JSONObject orderJson, JSONArray jarr) {
		contentLayout.setFocusable(true);
		contentLayout.setFocusableInTouchMode(true);
		contentLayout.requestFocus();

		// 内容
		orderNumLayout.setVisibility(View.GONE);
		// 底部菜单
		bottomLayout.setVisibility(View.GONE);
		// Every optional row and bar starts hidden, so bindOrderData only has to switch on what
		// the current state needs. Without this reset, a bar shown for an earlier status would
		// stay visible after a rebind.
		bottomLayout2.setVisibility(View.GONE);
		bottomLayout3.setVisibility(View.GONE);
		finishChoiceLayout.setVisibility(View.GONE);
		startCationLayout.setVisibility(View.GONE);
		applyFinishLayout.setVisibility(View.GONE);
		fbConfirmLayout.setVisibility(View.GONE);
		qdFullLayout.setVisibility(View.GONE);
		// 手机
		phoneLayout.setVisibility(View.GONE);
		// 游戏账号
		gameUserLayout.setVisibility(View.GONE);
		// 游戏密码
		gamePwdLayout.setVisibility(View.GONE);
		// 数据绑定
		bindOrderData(orderJson, jarr);
	}

	/**
	 * @Description 页面控件初始化
	 */
	final void findViews(JSONObject orderJson, JSONArray jarr) {

		// 整个页面
		scrollView = (ScrollView) activity.findViewById(R.id.sc_ordertadetil);
		// 标题栏
		backView = (ImageView) activity.findViewById(R.id.order_details_back);
		// 设置事件处理
		backView.setOnClickListener(this);

		// Each lookup stores into a static field that resetLayouts and bindOrderData read, so this
		// method must finish before either runs; a newer instance's lookups replace an older
		// one's.
		titleTabView = (TextView) activity.findViewById(R.id.title_tv1);
		titleView = (TextView) activity.findViewById(R.id.order_detail_title);
		gameAreaView = (TextView) activity
				.findViewById(R.id.order_detail_game_area);
		// 提示部分
		tipView = (TextView) activity.findViewById(R.id.gm_tip);
		stateView = (TextView) activity.findViewById(R.id.orderstate_value);
		// 内容
		orderNumLayout = (RelativeLayout) activity
				.findViewById(R.id.ordernum_layout);
		orderNumLabel = (TextView) activity.findViewById(R.id.ordernum_TV);
		orderNumView = (TextView) activity.findViewById(R.id.ordernum_value);
		priceStateView = (TextView) activity
				.findViewById(R.id.price_state_value);
		releaseDateView = (TextView) activity
				.findViewById(R.id.release_date_value);
		endDateView = (TextView) activity.findViewById(R.id.end_date_value);
		employerView = (TextView) activity.findViewById(R.id.employer_value);
		priceLayout = (RelativeLayout) activity.findViewById(R.id.price_layout);
		promiseLayout = (RelativeLayout) activity
				.findViewById(R.id.promise_layout);
		priceView = (TextView) activity.findViewById(R.id.price_value);
		promiseView = (TextView) activity.findViewById(R.id.promise_value);
		askView = (TextView) activity.findViewById(R.id.zentanix_ask_value);
		misdayView = (TextView) activity.findViewById(R.id.misday_value);

		// 底部菜单按钮初始化
		shutDownButton = (Button) activity.findViewById(R.id.shut_down_order);
		checkHimButton = (Button) activity.findViewById(R.id.check_him);
		getNowButton = (Button) activity.findViewById(R.id.get_now);
		startTagButton = (Button) activity.findViewById(R.id.start_tag); // 开始代玩的按钮
		startCationButton = (Button) activity.findViewById(R.id.start_cation_tv);
		cancelChoiceButton = (Button) activity.findViewById(R.id.cancle_choice);
		applyFinishButton = (Button)activity.findViewById(R.id.apply_finish_tv);
		// 雇主的done layout
		fbConfirmButton = (Button) activity.findViewById(R.id.fb_confirm_tv);
		// 抢单人数已满停止按钮
		qdFullButton = (Button) activity.findViewById(R.id.qd_full_tv);
		// 底部菜单按钮绑定事件
		shutDownButton.setOnClickListener(this);
		checkHimButton.setOnClickListener(this);
		getNowButton.setOnClickListener(this);
		startTagButton.setOnClickListener(this);
		startCationButton.setOnClickListener(this);
		cancelChoiceButton.setOnClickListener(this);
		fbConfirmButton.setOnClickListener(this);
		applyFinishButton.setOnClickListener(this);
		// The top-left back area is a separate layout with its own listener and is handled by the
		// get_back case in onClick.
		backLayout = (RelativeLayout) activity.findViewById(R.id.get_back);
		backLayout.setOnClickListener(this);
		// 内容区域
		contentLayout = (RelativeLayout) activity
				.findViewById(R.id.od_LinearLayout2);

		phoneView = (TextView) activity.findViewById(R.id.fabu_phone_value);
		gameUserView = (TextView) activity.findViewById(R.id.gameuser_value);
		gamePwdView = (TextView) activity.findViewById(R.id.gamepwd_value);

		phoneLayout = (RelativeLayout) activity
				.findViewById(R.id.fabuPhone_layout);
		gameUserLayout = (RelativeLayout) activity
				.findViewById(R.id.gameuser_layout);
		gamePwdLayout = (RelativeLayout) activity
				.findViewById(R.id.gamepwd_layout);
		// 底部菜单
		bottomLayout = (LinearLayout) activity
				.findViewById(R.id.orderdetails_bottom);
		bottomLayout2 = (LinearLayout) activity
				.findViewById(R.id.orderdetails_bottom2);
		bottomLayout3 = (LinearLayout) activity
				.findViewById(R.id.orderdetails_bottom3);
		// 完成任务按钮初始化
		finishChoiceLayout = (LinearLayout) activity
				.findViewById(R.id.finish_choice_p);
		startCationLayout = (LinearLayout) activity
				.findViewById(R.id.start_cation);
		applyFinishLayout = (LinearLayout) activity
				.findViewById(R.id.apply_finish);
		fbConfirmLayout = (LinearLayout) activity.findViewById(R.id.fb_confirm);
		qdFullLayout = (LinearLayout) activity.findViewById(R.id.qd_full);

		// Called last because resetLayouts touches the layouts at once and needs every field above
		// already assigned.
		OrderDetailActivity.resetLayouts(orderJson, jarr);
	}

	/**
	 * @Description 网络请求完成后界面数据绑定
	 * @param orderJson
	 *            订单详情
	 * @param jarr
	 *            抢单人集合
	 */
	@SuppressLint("ResourceAsColor")
	public static void bindOrderData(JSONObject orderJson, JSONArray jarr) {
		// Any JSONException here is caught at the end, whether from a key read without a has check
		// or from a malformed taker entry. Views set before the throw keep their new values and
		// the rest is skipped.
		try {
			int daibei = 0;// 代币要求
			String area = "";// 区
			String line = "";// 分区
			String title = "";// 订单标题
			String gameName = "";// 游戏名
			String describle = "";// 代玩要求
			String endtime = "";// 结束时间
			String phone = "";// 手机号码
			String src = "";// 图片地址
			double price = 0.0;// 价格
			double cashdeposit = 0.0;// 保证金价格
			String creationtime = "";// 订单创建时间
			String name = "";// 订单发布人
			// A null order leaves every view unchanged, including the image pager.
			if (orderJson != null) {

				if (orderJson.has("title")) // 订单标题
					title = orderJson.getString("title");
				if (orderJson.has("details")) // 代玩要求
					describle = orderJson.getString("details");
				if (orderJson.has("src")) // 图片地址
					src = orderJson.getString("src");
				if (orderJson.has("price")) // 价格
					price = orderJson.getDouble("price");

				int consignor = 0;// 发布人ID
				if (orderJson.has("consignor"))
					consignor = orderJson.getInt("consignor");

				if (orderJson.has("cash_deposit")) // 保证金
					cashdeposit = orderJson.getDouble("cash_deposit");
				// Read without a has check, so a missing "type" ends binding here. A value of 0
				// shows the free label and hides the price and deposit rows; any other value shows
				// them.
				orderType = orderJson.getInt("type");// 订单类型(有偿/无偿)

				if (orderJson.has("area")) // 游戏大区
					area = orderJson.getString("area");

				if (orderJson.has("line")) // 游戏分区
					line = orderJson.getString("line");

				if (orderJson.has("phone")) // 任务手机号
					phone = orderJson.getString("phone");

				if (orderJson.has("endtime")) // 截止日期
					endtime = orderJson.getString("endtime");

				// orderStatus and orderId fall back to 0 when absent, because as statics they
				// would otherwise keep the previous order's values.
				if (orderJson.has("status")) // 订单状态
					orderStatus = orderJson.getInt("status");
				else
					orderStatus = 0;

				if (orderJson.has("orderid")) // 订单编号
					orderId = orderJson.getInt("orderid");
				else
					orderId = 0;

				if (orderJson.has("creationtime")) // 订单创建时间
					creationtime = orderJson.getString("creationtime");

				if (orderJson.has("NAME")) // 雇主
					name = orderJson.getString("NAME");

				if (orderJson.has("gamename")) // 游戏名
					gameName = orderJson.getString("gamename");

				if (orderJson.has("daibei"))
					daibei = orderJson.getInt("daibei");

				// Cleared before the optional read for the same reason: it is static and the
				// cancel_choice button tests it for emptiness.
				makeTime = "";
				if (orderJson.has("maketime"))
					makeTime = orderJson.getString("maketime");

				// Also read without a has check; a period of 3 shows as "3天".
				int misday = orderJson.getInt("period");
				misdayView.setText(String.valueOf(misday) + "天");

				// Defaults to 0 when absent, which makes the "full" test in case 1 true for any
				// number of takers.
				int maxapace = 0;
				if (orderJson.has("maxapace"))
					maxapace = orderJson.getInt("maxapace");

				// Throws JSONException if the stored profile has no id, which skips the rest of
				// the binding.
				userId = PublicData.getInstance().getMyinfo().getInt("id");

				// 处理图片属性问题
				if (src != null && !"".equals(src)) {
					// For example, "a.jpg,b.jpg" gives two entries, each passed through
					// InitializedData.ImageUri. An empty src leaves imageUrls as it was, which is
					// null after onDestroy.
					String[] srcArr = src.split(",");
					imageUrls = new String[srcArr.length];
					for (int i = 0; i < srcArr.length; ++i) {
						imageUrls[i] = InitializedData.ImageUri(srcArr[i]);
					}
				}

				// 标题栏
				titleTabView.setText(gameName);
				titleView.setText(title);

				String endDate = "";
				if (endtime != null && !"".equals(endtime)) {
					endDate = endtime;
				}

				// gameName was already shown bare in the title bar. For "G" with area "A" and line
				// "L" this builds "G/A/L", and an empty area gives "G/L".
				if (area != null && !"".equals(area)) {
					gameName = gameName + "/" + area;
				}

				if (line != null && !"".equals(line)) {
					gameName = gameName + "/" + line;
				}

				gameAreaView.setText(gameName);

				// The daibei count is formatted into the zentanix_sys_tip resource, and the result
				// is rendered as HTML.
				String tipStr = String.format(
						context.getString(R.string.zentanix_sys_tip), daibei);
				// 提示部分
				tipView.setText(Html.fromHtml(tipStr));

				if (orderType == 0) // 免费
				{
					priceStateView.setText(context.getString(R.string.free));
					priceLayout.setVisibility(View.GONE);
					promiseLayout.setVisibility(View.GONE);
				} else // 收费
				{
					priceStateView.setText(context.getString(R.string.pay));
					priceLayout.setVisibility(View.VISIBLE);
					promiseLayout.setVisibility(View.VISIBLE);
				}

				// "%.2f" follows the default locale, so 12.5 shows as ￥12.50, or ￥12,50 where the
				// comma is the decimal mark; start_tag reads promiseView back and turns the comma
				// into a dot.
				priceView.setText("￥" + String.format("%.2f", price));
				promiseView.setText("￥" + String.format("%.2f", cashdeposit));
				releaseDateView.setText(creationtime);
				endDateView.setText(endDate);
				employerView.setText(name);

				// 处理代玩要求内容换行
				String taskDescrible = describle.replace("|", "\n");

				askView.setText(taskDescrible);

				// Both are cleared before the optional reads; their rows are made visible only for
				// the winning taker in status 3.
				gameUser = "";
				if (orderJson.has("gameuser")) // 游戏账号
					gameUser = orderJson.getString("gameuser");

				gamePwd = "";
				if (orderJson.has("gamepwd")) // 游戏密码
					gamePwd = orderJson.getString("gamepwd");

				gameUserView.setText(gameUser);
				gamePwdView.setText(gamePwd);

				// 筛选出当前代打集合和当前用户集合
				int signCount = 0;// 抢单人数
				// Worked example: with userId 12, orderId 7 and one entry {id 7, consignee 12,
				// status 1}, userStatus becomes 2, currentOrder is that entry and matchedOrders
				// holds it.
				int userStatus = 0;// 用户状态 0-未抢，1-已抢，2-中标，3-已取消一次

				JSONObject tempOrderObject = null;
				matchedOrders = new JSONArray();

				// 表明有人抢单
				if (jarr != null && jarr.length() > 0) {
					// Counts every entry, including those with status 0 or below.
					signCount = jarr.length();

					for (int i = 0; i < jarr.length(); i++) {
						// 代玩用户订单集合
						tempOrderObject = jarr.getJSONObject(i);

						int id = tempOrderObject.getInt("id");// 订单编号
						int consignee = tempOrderObject.getInt("consignee");

						// 当前用户的订单状态
						int tempOrderTaskType = tempOrderObject.getInt("status");

						// Entries are visited in order and later ones overwrite userStatus and
						// currentOrder. A later entry by the same user with status 0 or below
						// therefore turns an earlier 1 or 2 into 3.
						if (tempOrderTaskType > 0)
						{
							if (userId == consignee)
							{
								userStatus = 1;
								currentOrder = tempOrderObject;
							}

							if (id == orderId) // 与订单编号匹配
							{
								currentOrder = tempOrderObject;
								matchedOrders.put(tempOrderObject);

								if (userId == consignee)
								{
									userStatus = 2;
								}
							}

						} else
						{
							if (userId == consignee) // 取消过1次
							{
								userStatus = 3;
							}
						}
					}
				}

				// 表示可以显示订单编号
				String orderNum = "";
				// The number row is shown only when currentOrder has a non-empty orderNumber;
				// several state branches below hide it again for viewers who are neither poster
				// nor winner.
				if (currentOrder != null) {
					if (currentOrder.has("starttime"))
					{
						startTime = currentOrder.getString("starttime");
					} else {
						startTime = "";
					}

					if (currentOrder.has("orderNumber"))
    					orderNum = currentOrder.getString("orderNumber");

					if (!orderNum.equals("")) {
						orderNumView.setText(orderNum);
						orderNumLayout.setVisibility(View.VISIBLE);
					}
 				}

				// 根据状态显示身份
				// 内容区域
				switch (orderStatus) {
				case -1:
					stateView.setText("交易已关闭");

					// Length above 3 skips an empty object, whose text "{}" has length 2.
					if (currentOrder != null && currentOrder.toString().length() > 3)
					{
						if (userId != consignor) // 不是雇主
						{
							if (userStatus == 2) // 您中标
							{
								// The winner's own entry decides: 4 shows the success text and 5
								// the failure text. For paid orders, cl_status 10 to 70 picks the
								// reason, and any other value keeps the closed text.
								int clStatus = currentOrder.getInt("status");
								if (clStatus == 4)
								{
									if (orderType == 0) {
										stateView.setText("任务达标完成，发放奖励");
									} else {
										stateView.setText("任务达标完成，发放奖励并返回保证金");
									}
									fbConfirmLayout.setVisibility(View.VISIBLE);
								} else if (clStatus == 5)
								{
									if (orderType == 0) {
										stateView.setText("任务未达标，不发放奖励");
										// 查看底部
										fbConfirmLayout.setVisibility(View.VISIBLE);

									} else {
										// cl_status comes from the order JSON, not from the taker
										// entry, and is read without a has check.
										int clStatusNum = orderJson.getInt("cl_status");
										if (clStatusNum == 10) {
											stateView.setText("任务过期，已关闭");
										} else if (clStatusNum == 20) {
											stateView.setText("未达标理由（逾期任务），未作逾期处理");
										} else if (clStatusNum == 30) {
											stateView.setText("未达标理由（逾期任务），已作逾期处理");
										} else if (clStatusNum == 40) {
											stateView.setText("未按照代玩要求完成任务,扣除50%保证金");
										} else if (clStatusNum == 50) {
											stateView.setText("未经允许恶意修改账户资料或损耗游戏道具 (全赔)");
										} else if (clStatusNum == 60) {
											stateView.setText("客服处理，判定接单者不承担责任");
										} else if (clStatusNum == 70) {
											stateView.setText("雇主处理售后，补偿接单者一定的代玩金额");
										}

										fbConfirmLayout.setVisibility(View.VISIBLE);

									}

								}
							} else
							{
								orderNumLayout.setVisibility(View.GONE);
							}

						} else // 雇主
						{
							// The poster gets the same text mapping, but the confirm bar is shown
							// whatever clStatus holds.
							int clStatus = currentOrder.getInt("status");
							if (clStatus == 4)
							{
								if (orderType == 0) {
									stateView.setText("任务达标完成，发放奖励");
								} else {
									stateView.setText("任务达标完成，发放奖励并返回保证金");
								}


							} else if (clStatus == 5)
							{

								if (orderType == 0) {
									stateView.setText("任务未达标，不发放奖励");
								} else {
									int clStatusNum = orderJson.getInt("cl_status");
									if (clStatusNum == 10) {
										stateView.setText("任务过期，已关闭");
									} else if (clStatusNum == 20) {
										stateView.setText("未达标理由（逾期任务），未作逾期处理");
									} else if (clStatusNum == 30) {
										stateView.setText("未达标理由（逾期任务），已作逾期处理");
									} else if (clStatusNum == 40) {
										stateView.setText("未按照代玩要求完成任务,扣除50%保证金");
									} else if (clStatusNum == 50) {
										stateView.setText("未经允许恶意修改账户资料或损耗游戏道具 (全赔)");
									} else if (clStatusNum == 60) {
										stateView.setText("客服处理，判定接单者不承担责任");
									} else if (clStatusNum == 70) {
										stateView.setText("雇主处理售后，补偿接单者一定的代玩金额");
									}
								}

							}

							fbConfirmLayout.setVisibility(View.VISIBLE);
						}
					}

					break;
				// Non-posters with userStatus 1 or 2 get no bottom bar in this state.
				case 0: // 发单
					stateView.setText("代玩信息审核通过,任务招募中");

					if (userId != consignor) // 不是雇主显示
					{
						if (userStatus == 0) // 显示抢单
						{
							getNowButton.setText("抢单");
							getNowButton.setClickable(true);
							bottomLayout.setVisibility(View.VISIBLE);
						} else if (userStatus == 3)// 已取消过一次
						{
							getNowButton.setText("已取消一次，不能再抢单");
							getNowButton.setClickable(false);
							bottomLayout.setVisibility(View.VISIBLE);
						}
					} else // 雇主
					{
						// Nobody has signed yet, so the check-him button is shown unclickable with
						// the no-takers text.
						bottomLayout2.setVisibility(View.VISIBLE);
						shutDownButton.setVisibility(View.VISIBLE); // 停止发单的按钮
						checkHimButton.setBackgroundResource(R.color.actionbar_color);
						checkHimButton.setText("暂无抢单者");
						checkHimButton.setClickable(false);
					}
					break;
				case 1:

					if (userId != consignor) // 不是雇主显示
					{
						if (userStatus == 0) // 未抢单
						{
							// 抢单人数已满，底部菜单变成已满停止抢单按钮
							if (signCount >= maxapace)
							{
								stateView.setText("抢单人数已满，停止抢单");
								qdFullLayout.setVisibility(View.VISIBLE);

							} else {
								stateView.setText("有玩家抢单，任务招募中");
								bottomLayout.setVisibility(View.VISIBLE);
							}

						} else if (userStatus == 1)// 已经抢单
						{
							orderNumView.setText(orderNum);
							orderNumLayout.setVisibility(View.VISIBLE);
							stateView.setText("您已抢单,任务招募中");
						} else if (userStatus == 3)// 已取消过一次
						{
							stateView.setText("有玩家抢单，任务招募中");

							getNowButton.setText("已取消一次，不能再抢单");
							getNowButton.setClickable(false);

							bottomLayout.setVisibility(View.VISIBLE);
						}

					} else // 雇主
					{
						stateView.setText("有玩家抢标，任务招募中");
						orderNumLayout.setVisibility(View.GONE);

						// With three entries the check_him resource receives "(3)".
						String tipStr1 = context.getString(
								R.string.check_him,
								"(" + String.valueOf(signCount) + ")");
						checkHimButton.setText(tipStr1);

						bottomLayout2.setVisibility(View.VISIBLE);
						shutDownButton.setVisibility(View.VISIBLE);

					}

					break;
				case 2:

					if (userId != consignor) // 不是雇主显示
					{
						// Only the winner sees the poster's phone and the start bar; everyone else
						// sees the closed-selection text.
						if (userStatus == 0 || userStatus == 1 || userStatus == 3) {
							stateView.setText("雇主选标完成,停止抢标");
						} else if (userStatus == 2) // 中标
						{
							phoneView.setText(phone);
							phoneLayout.setVisibility(View.VISIBLE);

							stateView.setText("您已中标,请点击确认开始任务!");
							bottomLayout3.setVisibility(View.VISIBLE);
							bottomLayout3.setClickable(true);
						}

					} else // 雇主
					{
						stateView.setText("选标完成,待中标者开始任务");

						String phone2 = "";
						// For the poster, phone comes from currentOrder, the matching taker's
						// entry, not from the order JSON.
						if (currentOrder.has("phone"))
							phone2 = currentOrder.getString("phone");
						phoneView.setText(phone2);
						phoneLayout.setVisibility(View.VISIBLE);

						finishChoiceLayout.setVisibility(View.VISIBLE);
					}

					break;
				case 3:

					if (userId != consignor) // 不是雇主显示
					{
						if (userStatus == 0 || userStatus == 1 || userStatus == 3)
						{
							stateView.setText("代玩任务进行中");
							orderNumLayout.setVisibility(View.GONE);
						} else if (userStatus == 2) // 中标
						{
							phoneView.setText(phone);
							phoneLayout.setVisibility(View.VISIBLE);

							// The game account rows filled earlier become visible only to the
							// winner while the task runs.
							gameUserLayout.setVisibility(View.VISIBLE);
							gamePwdLayout.setVisibility(View.VISIBLE);

							stateView.setText("任务进行中");

							applyFinishLayout.setVisibility(View.VISIBLE);

						}

					} else // 雇主
					{
						stateView.setText("任务进行中");

						String phone2 = "";
						if (currentOrder.has("phone"))
							phone2 = currentOrder.getString("phone");
						phoneView.setText(phone2);
						phoneLayout.setVisibility(View.VISIBLE);

						// Its button posts commodityInfo with request code 23, the same request
						// the fb_confirm_tv button sends.
						startCationLayout.setVisibility(View.VISIBLE);
						startCationLayout.setClickable(true);
					}
					break;
				case 4: // 任务成功提交完成，等待雇主验收
					if (userId != consignor) // 不是雇主显示
					{
						if (userStatus == 0 || userStatus == 1
								|| userStatus == 3) {
							stateView.setText("任务提交完成，雇主验收中");
							orderNumLayout.setVisibility(View.GONE);
						} else if (userStatus == 2) // 中标
						{
							stateView.setText("任务成功提交完成，等待雇主验收");
							String phone2 = "";
							phone2 = phone;
							phoneView.setText(phone2);
							phoneLayout.setVisibility(View.VISIBLE);
							fbConfirmLayout.setVisibility(View.VISIBLE);

						}

					} else // 雇主
					{
						stateView.setText("任务成功提交完成，等待雇主验收!");
						String phone2 = "";
						if (currentOrder.has("phone"))
							phone2 = currentOrder.getString("phone");
						phoneView.setText(phone2);
						phoneLayout.setVisibility(View.VISIBLE);

						fbConfirmLayout.setVisibility(View.VISIBLE);
					}
					break;
				case 5: // 逾期
					if (userId != consignor) // 不是雇主显示
					{
						if (userStatus == 0 || userStatus == 1
								|| userStatus == 3)
						{
							if (orderType == 0) {
								stateView.setText("逾期任务未达标，不发放奖励");
							} else {
								stateView.setText("逾期任务未达标，不发放奖励并扣掉保证金");
							}
						} else if (userStatus == 2) // 中标
						{

							String phone2 = "";
							phone2 = phone;
							phoneView.setText(phone2);
							phoneLayout.setVisibility(View.VISIBLE);

							if (orderType == 0) {
								stateView.setText("任务未达标，不发放奖励");
								fbConfirmLayout.setVisibility(View.VISIBLE);

							} else {
								stateView.setText("任务未达标，不发放奖励并扣掉保证金");
								fbConfirmLayout.setVisibility(View.VISIBLE);

							}
						}

					} else // 雇主
					{
						String phone2 = "";
						if (currentOrder.has("phone"))
							phone2 = currentOrder.getString("phone");
						phoneView.setText(phone2);
						phoneLayout.setVisibility(View.VISIBLE);

						if (orderType == 0) {
							stateView.setText("任务未达标，不发放奖励");

						} else {
							stateView.setText("任务未达标，不发放奖励并扣掉保证金");

						}

						fbConfirmLayout.setVisibility(View.VISIBLE);
					}
					break;
				case 6: // 任务达标完成
					if (userId != consignor) // 不是雇主显示
					{
						if (userStatus == 0 || userStatus == 1
								|| userStatus == 3) {
							if (orderType == 0) {
								stateView.setText("任务达标完成，发放奖励");

							} else {
								stateView.setText("任务达标完成，发放奖励并返回保证金");

							}
						} else if (userStatus == 2) // 中标
						{
							if (orderType == 0) {
								stateView.setText("任务达标完成，发放奖励");
								fbConfirmLayout.setVisibility(View.VISIBLE);

							} else {
								stateView.setText("任务达标完成，发放奖励并返回保证金");
								fbConfirmLayout.setVisibility(View.VISIBLE);

							}
						}

					} else // 雇主
					{
						if (orderType == 0) {
							stateView.setText("任务达标完成，发放奖励");
							fbConfirmLayout.setVisibility(View.VISIBLE);

						} else {
							stateView.setText("任务达标完成，发放奖励并返回保证金");
							fbConfirmLayout.setVisibility(View.VISIBLE);

						}
					}

					break;
				default:
					break;
				}

				// 处理图片详情内容
				setupImagePager();

			}

		} catch (JSONException e) {
			TCAgent.onError(context, e);
		}

	}

	/**
	 * @Description 销毁Activity清理垃圾
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.setContentView(R.layout.empty_view);// 优先设置一个新的空布局

		// Dismiss errors are swallowed so the static cleanup below still runs.
		if (loadingDialog != null) {
			try {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			} catch (Exception e) {
			}// 忽略关闭异常
		}

		// Only these statics are reset. orderId, entrySource, userId and startTime keep their
		// values until a later bind overwrites them.
		orderStatus = 0;
		imageUrls = null;
		commodityInfo = null;
		currentOrder = null;
		orderList = null;
		matchedOrders = null;

		System.gc();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.get_now: // 我要抢单
			// Disabled before the quota check, so a second tap cannot open another dialog; nothing
			// in this method re-enables it.
			getNowButton.setEnabled(false);
			if (QuotaChecker.isQbQuotaLeft()) {
				DialogHelper.showCustomDialog(
						context,
						dialogHandler,
						5,
						this.getString(R.string.tip_title1),
						this.getString(R.string.tip_content45),
						this.getString(R.string.dialog_cancel),
						this.getString(R.string.dialog_ok));
			} else {
				DialogHelper.showMessage(context,
						this.getString(R.string.tip_content12));
			}
			break;
		case R.id.check_him: // 查看抢单人
			intent = new Intent(context, QiangDanRenActivity.class);
			intent.putExtra("commodityinfo", commodityInfo.toString());

			// From status 3 on, only entries matching orderId are passed, not the whole taker
			// list.
			if (orderStatus >= 3) { // 传入对应用户订单
				intent.putExtra("orderlist",
						matchedOrders.toString());
			} else {
				intent.putExtra("orderlist",
						orderList.toString());
			}

			// When an order id is known, the matched taker's consignee is passed as "userid".
			if (orderId > 0)
			{

				try {
					intent.putExtra("userid", currentOrder.getInt("consignee"));

				} catch (JSONException e) {
					TCAgent.onError(context, e);
				}

			}

			startActivity(intent);
			break;

		case R.id.cancle_choice: // 取消选择
			// maketime 加3小时后才能取消
			if (!makeTime.equals("")) {
				try {
					Date newDate = InitializedData.ymd.parse(makeTime);
					newDate = DateUtils.addHours(newDate, 3);
					Date nowDate = new Date();
					// 比较时间
					long stopSecond = DateUtils.compareDates(nowDate, newDate);
					// A positive result disables the button and opens dialog code 3; otherwise
					// only the tip_content601 message appears.
					if (stopSecond > 0)
					{
						cancelChoiceButton.setEnabled(false);
						DialogHelper.showCustomDialog(
								context,
								dialogHandler,
								3,
								this.getString(R.string.tip_title1),
								this.getString(R.string.tip_content6),
								this.getString(R.string.dialog_cancel),
								this.getString(R.string.dialog_ok));

					} else
					{
						DialogHelper.showMessage(context,
								this.getString(R.string.tip_content601));
					}
				} catch (ParseException e) {
					// 记录异常
					TCAgent.onError(context, e);
				}
			}

			break;
		case R.id.start_cation_tv: // 点击开始
			startCationButton.setEnabled(false);
			// Disabled first so the request is posted once per tap; the body is the whole order
			// JSON.
			MyHttpServer.PostData(dataHandler, commodityInfo, 23);
			break;

		case R.id.start_tag: // 代打点击开始
			// A negative withdrawable amount blocks the start and shows tip_content1 instead.
			double usableAll = CommissionCalc.getWithdrawableQbz2();
			if (usableAll >= 0) {
				// Worked example: "￥12.50" becomes "12.50" after dropping the first character,
				// parses to 12.5 and appears in the dialog as 12.50. A one-character text leaves
				// an empty string and nothing happens.
				String pricePromise = promiseView.getText().toString();
				int tempNum = pricePromise.length();
				// 去掉开头的货币符号
				String pricePromise2 = pricePromise.substring(1, tempNum);

				if (pricePromise2 != null && !pricePromise2.equals("")) {
					double pricePromise1 = Double.parseDouble(pricePromise2.replace(',', '.'));
					
					// 订单类型
					if (orderType == 0) // 无偿
					{
						startTagButton.setEnabled(false);
						DialogHelper.showCancelableMessage(context,
								dialogHandler, 4, "确认开始免费代玩任务吗？");
					} else // 有偿
					{
						startTagButton.setEnabled(false);
						DialogHelper.showCancelableMessage(context,
								dialogHandler, 4, "需冻结保证金"
										+ String.format("%.2f", pricePromise1)
										+ "元\n确认开始代玩任务吗？");
					}
				}

			} else {
				DialogHelper.showMessage(context,
						this.getString(R.string.tip_content1));
			}
			break;
		case R.id.apply_finish_tv: // 提交完成申请（代打操作）
			// starttime 加3小时后才能提交完成申请
			try {
				// A starttime of 10:00:00 allows the request once DateUtils.compareDates returns a
				// positive value against 13:00:00; before that only the warning message is shown.
				Date newDate = dateFormat.parse(startTime);
				newDate = DateUtils.addHours(newDate, 3);
				Date nowDate = new Date();
				// 比较时间
				long stopSecond = DateUtils.compareDates(nowDate, newDate);
				if (stopSecond > 0)
				{
					applyFinishButton.setEnabled(false);
					DialogHelper.showCancelableMessage(context,
							dialogHandler, 6, "是否确定提交完成申请？");

				} else // 3小时内不让提交申请
				{
					DialogHelper.showMessage(context,
							"请勿刷单！3小时内限制提交完成申请。");
				}
			} catch (ParseException e) {
				// 记录异常
				TCAgent.onError(context, e);
			}
			break;
		case R.id.fb_confirm_tv: // 确认（雇主操作）
			// Sends the same request code 23 with commodityInfo as the start_cation_tv button.
			fbConfirmButton.setEnabled(false);
			MyHttpServer.PostData(dataHandler, commodityInfo, 23);
			break;
		case R.id.get_back: // 返回
			// The page finishes first, then the target opens with FLAG_ACTIVITY_CLEAR_TOP so an
			// existing instance of it is reused and the activities above it are removed.
			finish();
			if (entrySource == 1) // 表示返回订单列表页面
			{
				intent = new Intent(activity, OrderTabActivity.class);
				intent.putExtra("type", 1);
			} else if (entrySource == 2) // 表示返回订单列表页面
			{
				intent = new Intent(activity, OrderTabActivity.class);
				intent.putExtra("type", 2);

			} else {
				intent = new Intent(activity, MainActivity.class);
			}

			// 清除目标Activity之上的Activity
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.shut_down_order: // 停止发单
			shutDownButton.setEnabled(false);
			// Disabled before the confirmation opens; the choice is delivered to dialogHandler
			// with code 1.
			DialogHelper.showCustomDialog(context, dialogHandler, 1,
					this.getString(R.string.tip_title1),
					this.getString(R.string.tip_content4),
					this.getString(R.string.dialog_cancel),
					this.getString(R.string.dialog_ok));
			break;
		}
	}

	/**
	 * @Description 初始化图片详情
	 */
	private static void setupImagePager() {

		// The previous list is dropped so pages from an earlier bind are not shown again.
		if (pageViews != null) {
			pageViews.clear();pageViews = null;
		}
		
		pageViews = new ArrayList<View>();
		// A null imageUrls leaves the list empty, giving a pager with zero pages.
		if (imageUrls != null) {
			for (int i = 0; i < imageUrls.length; i++) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.pic_item, null);
				SimpleDraweeView draweeView = (SimpleDraweeView) view
						.findViewById(R.id.pic_item);
				// SimpleDraweeView takes a Uri here, so each URL string is parsed first.
				draweeView.setImageURI(Uri.parse(imageUrls[i]));// 这里一定要传Uri
				if (draweeView != null)
					draweeView.setOnClickListener(new OrderImageClickListener());
				pageViews.add(view);
			}
		}

		// The pager is looked up on every bind and receives a fresh adapter and page listener,
		// replacing the previous ones.
		imagePager = (HackyViewPager) activity.findViewById(R.id.iv_gameImage);
        PagerAdapter adapter = new ImagePagerAdapter();
		imagePager.setOnPageChangeListener(new ImagePageChangeListener());
		imagePager.setAdapter(adapter);

	}

	/**
	 * Reads the static pageViews at call time, so its count and pages always come from the most
	 * recent setupImagePager run.
	 */
	private static class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return arg0 == ((View) arg1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Pages are prebuilt in setupImagePager, so this only attaches them; destroyItem
			// detaches them so they can be attached again later.
			View view = pageViews.get(position);
			container.addView(view);
			return view;
		}
	}

	public void setViewVisibility(View view, int status)
	{
		// 0 shows the view, 1 removes it from layout, and any other value leaves its visibility
		// unchanged.
		switch (status) {
        case 0:// Visible show
             view.setVisibility(View.VISIBLE);
             break;
        case 1:// hide
        	 view.setVisibility(View.GONE);
             break;
		}
	}

	/**
	 * @Description Activity透明状态栏适配
	 * @param on
	 */
	protected void setTranslucentStatus(boolean on) {
		Window win = this.getWindow();
		android.view.WindowManager.LayoutParams params = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent-status bit and AND with its complement clears only it,
			// so other window flags are kept.
			params.flags |= bits;
		} else {
			params.flags &= ~bits;
		}
		win.setAttributes(params);
	}

	/**
	 * @Description Android 原生方法处理返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = null;
		// 返回
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			finish();
			if (entrySource == 1) // 表示返回订单列表页面
			{
				intent = new Intent(activity, OrderTabActivity.class);
				intent.putExtra("type", 1);
			} else if (entrySource == 2) // 表示返回订单列表页面
			{
				intent = new Intent(activity, OrderTabActivity.class);
				intent.putExtra("type", 2);

			} else {
				intent = new Intent(activity, MainActivity.class);
			}

			// 清除目标Activity之上的Activity
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
