/*
 * Drives the bought-goods screens end to end under Robolectric against the shared test server from
 * AppTestBase, checking both what the screens show and what reached the server. Each test logs in
 * with its own phone number, buys the keyboard and moves the server's clock on with refresh. The
 * server's seller then ships, agrees to a return or refunds, and the app's heartbeat pulls the new
 * data into PublicData, where order reads it back. Every screen opened through show is kept in
 * screens, and tab unwinds them back to the shopping orders screen before reading a tab's list, so
 * rows and openRow work at any point of a flow. server.received(op) counts requests of one kind,
 * which shows whether a refused step sent anything.
 */
package com.zentanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.pritetra.buylist.tabhost.*;
import com.pritetra.zentanix.goodd.tab.*;
import com.pritetra.zentanix.util.*;
import com.zentanix.PhotoPicker.PhotoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Bought goods: the shopping orders, receipt, after-sale, return shipment, review. */
public class BoughtTest extends AppTestBase {
	/** 机械键盘（青轴）: 269.00 + 8.00 shipping. */
	private static final int KEYBOARD = 104;
	/**
	 * Tab buttons in pager order: 0 is waiting for receipt, 1 is received, 2 is finished and 3 is
	 * returned. These are the tab numbers that rows, openRow and tab take.
	 */
	private static final int[] TABS = { R.id.tv_tab_wait_received, R.id.tv_tab_received,
			R.id.tv_tab_finish, R.id.tv_tab_returned };
	/**
	 * Controllers of the screens opened by show, oldest first. shop's controller must be in this
	 * list before tab is used, or tab's loop runs below index zero.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();
	private ShopTabActivity shop;

	/**
	 * Runs both before and after each test, so a clock moved on by refresh never reaches the next
	 * test.
	 */
	@Before
	@After
	public void serverClockNow() {
		server.setClock(Clock.systemDefaultZone());
	}

	@Test
	public void tabsSortOrdersByStatusAndRowOpensDetailWithProgress() throws Exception {
		String shipped = shopWithOrder("13710100001");
		String paid = server.buyGoodsForTest("13710100001", KEYBOARD);
		// The offset counts from the real clock, not from the last one, so the order bought just
		// now is expected to still be paid while the first one stays shipped.
		refresh(11);
		List<String> waiting = rows(0);
		assertEquals(2, waiting.size());
		assertTrue(waiting.get(0).contains(paid) && waiting.get(0).contains("已付款"));
		assertTrue(waiting.get(1).contains(shipped) && waiting.get(1).contains("已发货"));
		// Tabs 3, 2 and 1 hold nothing yet.
		for (int t = 3; t > 0; t--) assertTrue(rows(t).isEmpty());

		BuyOrderDetail detail = openRow(0, 1);
		JSONObject order = order(shipped);
		assertEquals("已发货", text(detail, R.id.state));
		// Dates appear in the form day() produces: the date part only, with dots.
		assertEquals(day(order.getString("payTime")), text(detail, R.id.yfk_time));
		assertEquals(day(order.getString("shipTime")), text(detail, R.id.yfh_time));
		assertEquals(order.getString("company_name"), text(detail, R.id.logistics));
		assertTrue(shown(detail, R.id.confirm_get_l) && shown(detail, R.id.good_appeal));

		detail = openRow(0, 0);
		assertEquals("已付款", text(detail, R.id.state));
		assertTrue(shown(detail, R.id.wait_ship_l) && !shown(detail, R.id.confirm_get_l));
	}

	@Test
	public void confirmReceiptMovesOrderToReceivedTabAndStartsCountdown() throws Exception {
		String id = shopWithOrder("13710100002");
		BuyOrderDetail detail = openRow(0, 0);
		// Op-30 count taken before the tap, because cancelling the prompt must send nothing.
		int sent = server.received(30);
		detail.findViewById(R.id.confirm_get).performClick();
		waitForText(detail.getString(R.string.tip_content10));
		tap("取消");
		assertTrue(detail.findViewById(R.id.confirm_get).isEnabled());
		assertEquals(sent, server.received(30));

		confirmReceipt(detail);
		assertEquals("已签收", text(detail, R.id.state));
		String recTime = order(id).getString("rec_time");
		assertEquals(day(recTime), text(detail, R.id.yqs_time));
		// rec_time is parsed with TIME in the system zone and seven days are added. The deadline
		// must be exactly that instant.
		assertEquals(LocalDateTime.parse(recTime, TIME).plusDays(7).atZone(ZoneId.systemDefault()).toInstant(),
				BuyOrderDetail.receiveDeadline.toInstant());
		assertTrue(shown(detail, R.id.good_appeal) && shown(detail, R.id.pj_l));

		// The signed order leaves tab 0 and becomes the only row of tab 1.
		assertTrue(rows(0).isEmpty());
		List<String> received = rows(1);
		assertTrue(received.size() == 1 && received.get(0).contains(id) && received.get(0).contains("已签收"));
	}

	@Test
	public void refundWithPhotoCapsAmountAtPaidAndShowsOnResultPage() throws Exception {
		String id = shopWithOrder("13710100003");
		GoodAppealActivity appeal = next(openRow(0, 0), R.id.good_appeal);
		// The cap is the price alone, 269.00, without the 8.00 shipping.
		assertEquals("最多返还269.00", text(appeal, R.id.maxmoney));
		int sent = server.received(20);
		// Submitting with no amount is refused with a prompt and sends no op-20 request, as
		// checked before the photo step.
		tap("提交申请");
		waitForText("请输入退款金额");
		tap("确定");
		appeal.findViewById(R.id.backmoney).performClick();
		EditText money = appeal.findViewById(R.id.gdamoney);
		// An amount above the cap is replaced by the cap as it is typed.
		money.setText("300");
		assertEquals("269.00", money.getText().toString());
		money.setText("100");
		pickReason(appeal, R.id.gdareson_l, 1);
		assertEquals("商品质量问题", text(appeal, R.id.gdareson));
		((EditText) appeal.findViewById(R.id.gdaexplain_ed)).setText("按键失灵");
		assertEquals(sent, server.received(20));

		GridView photos = appeal.findViewById(R.id.gdaGridview);
		// Tapping the first grid cell starts the photo picker. Its result is handed back through
		// receiveResult with one picked photo.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		ArrayList<PhotoItem> picked = new ArrayList<>();
		picked.add(new PhotoItem(jpeg(), true));
		shadowOf(appeal).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("photos", picked));
		// The grid then has two cells, while the result page below lists the single photo.
		assertEquals(2, photos.getAdapter().getCount());
		tap("提交申请");
		waitForText("提交成功！");
		tap("确定");
		assertEquals(sent + 1, server.received(20));
		assertTrue(appeal.isFinishing());

		// The appealed order is now on tab 3.
		BuyOrderDetail detail = openRow(3, 0);
		assertEquals("退货申请中", text(detail, R.id.state));
		GoodAppealResultActivity result = next(detail, R.id.look_appeal);
		String shown = text(result, R.id.ss_detail01);
		assertTrue(shown, shown.contains("售后单号：" + order(id).getJSONObject("return_content").getString("ser_num")));
		assertTrue(shown, shown.contains("退货类型：退款\n退货原因：商品质量问题\n退款金额：100.00元\n退货说明:按键失灵"));
		assertEquals(1, ((GridView) result.findViewById(R.id.gar_gridview)).getAdapter().getCount());
	}

	@Test
	public void returnShipmentRefusesBadPhoneThenSellerRefunds() throws Exception {
		String id = shopWithOrder("13710100004");
		GoodAppealActivity appeal = next(openRow(0, 0), R.id.good_appeal);
		appeal.findViewById(R.id.backgood).performClick();
		((EditText) appeal.findViewById(R.id.gdamoney)).setText("269");
		pickReason(appeal, R.id.gdareson_l, 4);
		((EditText) appeal.findViewById(R.id.gdaexplain_ed)).setText("外壳破损");
		tap("提交申请");
		waitForText("提交成功！");
		tap("确定");
		refresh(22); // the seller agrees to the return

		BuyOrderDetail detail = openRow(3, 0);
		assertEquals("同意退货", text(detail, R.id.state));
		GoodTuiHuoActivity back = next(detail, R.id.tuihuo);
		// Op-42 count taken before the courier prompt and the bad phone.
		int sent = server.received(42);
		tap("提交");
		waitForText("请选择物流公司");
		tap("确定");
		pickReason(back, R.id.wuliu_l, 0);
		((EditText) back.findViewById(R.id.wuliunum)).setText("SF1234567890");
		((EditText) back.findViewById(R.id.shname)).setText("李四");
		EditText phone = back.findViewById(R.id.shphone);
		phone.setText("23911112222");
		// The form flags the number as soon as it is typed.
		assertTrue(shown(back, R.id.phonewrong));
		((EditText) back.findViewById(R.id.address)).setText("深圳市南山区科技园2号");
		tap("提交");
		waitForText("收货人手机号码格式不正确");
		tap("确定");
		// The bad phone still makes one op-42 request. The screen stays open and, after a refresh,
		// the order keeps status 46 with no fhTime.
		assertEquals(sent + 1, server.received(42));
		assertFalse(back.isFinishing());
		refresh(22);
		assertEquals(46, order(id).getInt("order_status"));
		assertFalse(order(id).getJSONObject("return_content").has("fhTime"));

		phone.setText("13911112222");
		assertFalse(shown(back, R.id.phonewrong));
		tap("提交");
		waitFor(back::isFinishing);
		JSONObject sentBack = order(id).getJSONObject("return_content");
		assertEquals("顺丰速运", sentBack.getString("ship_type"));
		assertEquals("13911112222", sentBack.getString("shphone"));

		refresh(33); // the seller gets the goods back and refunds to the balance
		assertEquals(47, order(id).getInt("order_status"));
		// The balance ends at the 269 asked for in the appeal.
		assertEquals(269.0, PublicData.getInstance().getMyinfo().getDouble("balance"), 0.001);
		detail = openRow(3, 0);
		assertEquals("退货成功", text(detail, R.id.state));
		GoodAppealResultActivity result = next(detail, R.id.look_appeal);
		assertTrue(text(result, R.id.thdetail).contains("物流单号：SF1234567890"));
		assertTrue(text(result, R.id.kf_end_value).contains("退款金额：269.00元"));
	}

	@Test
	public void reviewNeedsTextAndUserStarsThenCompletesOrder() throws Exception {
		String id = shopWithOrder("13710100005");
		BuyOrderDetail detail = openRow(0, 0);
		confirmReceipt(detail);
		GoodPingJiaActivity review = next(detail, R.id.pj);
		int sent = server.received(37);
		tap("提交评价");
		waitForText("写点好评吧！");
		tap("确定");
		((EditText) review.findViewById(R.id.pingjiaED)).setText("手感很好，发货快");
		RatingBar[] bars = { review.findViewById(R.id.ratingbar1), review.findViewById(R.id.ratingbar2),
				review.findViewById(R.id.ratingbar3) };
		for (RatingBar bar : bars) bar.setRating(4); // not by the user: counts for nothing
		tap("提交评价");
		waitForText("给点评价星级吧！");
		tap("确定");
		assertEquals(sent, server.received(37));

		// Only ratings reported as coming from the user count, so each bar is reported through
		// onRatingChanged with fromUser true.
		for (RatingBar bar : bars) review.onRatingChanged(bar, 4, true);
		// 中评 is stored as evaluate_val 0, which is asserted below.
		tap("中评");
		tap("提交评价");
		waitForText("评价成功！");
		tap("确定");
		assertEquals(sent + 1, server.received(37));
		assertTrue(review.isFinishing());
		JSONObject done = order(id);
		assertEquals(50, done.getInt("order_status"));
		assertEquals(0, done.getInt("evaluate_val"));
		// The next started screen is the order detail, which now shows the review.
		BuyOrderDetail again = show(nextStarted());
		assertEquals("已评价", text(again, R.id.state));
		assertEquals(day(done.getString("evalute_time")), text(again, R.id.ypj_time));

		// The reviewed order moves from tab 1 to tab 2.
		assertTrue(rows(1).isEmpty());
		List<String> finished = rows(2);
		assertTrue(finished.size() == 1 && finished.get(0).contains(id) && finished.get(0).contains("已评价"));
	}

	/**
	 * Format of the server's time strings such as rec_time, used here to parse them.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** Logs in, buys the keyboard, which the seller ships; opens the drawer's 我的购物订单. */
	private String shopWithOrder(String phone) throws Exception {
		// Eleven minutes on, the seller ships this order, so it appears on tab 0 as shipped.
		MainActivity main = logIn(phone);
		String id = server.buyGoodsForTest(phone, KEYBOARD);
		refresh(11);
		// The home menu item opens the drawer, and its cehua_RL4 row starts the shopping orders
		// screen.
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		main.findViewById(R.id.cehua_RL4).performClick();
		shop = show(nextStarted());
		return id;
	}

	/** The server's clock so many minutes on (its seller acts by it), then the app's heartbeat
	 *  (op 28) brings the user's data back. */
	private static void refresh(int minutes) throws Exception {
		// The offset counts from the real clock each time, so refresh(22) followed by refresh(33)
		// puts the server 33 minutes ahead, not 55.
		server.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofMinutes(minutes)));
		// Cleared first so the wait below ends only on this heartbeat's reply, not on an earlier
		// one.
		InitializedData.isheart = false;
		MyHttpServer.PostData(InitializedData.handler, 28);
		waitFor(() -> InitializedData.isheart);
	}

	private static JSONObject order(String id) throws Exception {
		// Linear search by order_id through the orders the last heartbeat stored. A missing id
		// fails the test.
		for (int i = 0; i < PublicData.getInstance().getMygoods().length(); i++) {
			JSONObject o = PublicData.getInstance().getMygoods().getJSONObject(i);
			if (o.getString("order_id").equals(id)) return o;
		}
		throw new AssertionError("no order " + id);
	}

	/** Back on the shopping orders (the screens above close), a tab tapped: its list. */
	private ListView tab(int tab) {
		// Pops and destroys every controller above shop's, newest first.
		for (int i = screens.size() - 1; screens.get(i).get() != shop; i--) {
			screens.remove(i).pause().stop().destroy();
		}
		// Pausing and resuming the shopping orders screen runs its resume steps again, as when
		// returning to it.
		screens.get(screens.size() - 1).pause().resume();
		shop.findViewById(TABS[tab]).performClick();
		// Lets the work posted by the tab click run before the pager is checked.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = shop.findViewById(R.id.vPager2);
		assertEquals(tab, pager.getCurrentItem());
		// The list sits in the fragment the adapter holds at that position.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.order_listView);
	}

	private List<String> rows(int tab) {
		ListView list = tab(tab);
		List<String> rows = new ArrayList<>();
		// Each row is built fresh by the adapter, with no view to reuse, and turned into text with
		// textOf.
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(textOf(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	private BuyOrderDetail openRow(int tab, int row) throws Exception {
		ListView list = tab(tab);
		// The row view is built by the adapter and passed with its position as both position and
		// id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return show(nextStarted());
	}

	private void confirmReceipt(BuyOrderDetail detail) throws Exception {
		detail.findViewById(R.id.confirm_get).performClick();
		// The first 确定 agrees to the confirm prompt and the second closes the success message.
		tap("确定");
		waitForText("收货成功");
		tap("确定");
	}

	/** Taps a button that opens another screen. */
	private <T extends Activity> T next(Activity screen, int button) throws Exception {
		screen.findViewById(button).performClick();
		// T is whatever type the caller assigns the result to. If a different screen class was
		// started, the call fails with a ClassCastException there.
		return show(nextStarted());
	}

	/** Picks a row of a reason (or courier) picker. */
	private static void pickReason(Activity screen, int opener, int row) {
		screen.findViewById(opener).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The picker is the latest dialog, and its list is found anywhere in its view tree.
		ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(Looper.getMainLooper()).idle();
		// Picking a row must also close the picker.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static ListView find(View v) {
		if (v instanceof ListView) return (ListView) v;
		// Depth-first search. The first ListView found wins, and the result is null when there is
		// none.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = find(((ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	private <T extends Activity> T show(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the screen through create, start and resume before it is recorded.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		screens.add(c);
		return c.get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String day(String time) {
		// Keeps the first ten characters, the yyyy-MM-dd part of TIME, and swaps the dashes for
		// dots, the form the detail screens show.
		return time.substring(0, 10).replace("-", ".");
	}

	private static String jpeg() throws Exception {
		File f = File.createTempFile("evidence", ".jpg");
		f.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A blank 40 by 40 bitmap compressed as JPEG at quality 80 is enough to serve as a
			// picked photo. The file is deleted when the JVM exits.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return f.getAbsolutePath();
	}
}
