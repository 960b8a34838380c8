/*
 * Walks published game orders through their life against the test server: publish seeds orders
 * with server.seedOrder, and each test switches between publisher and grabber with relogin before
 * driving the order list, detail, confirm, grabbers and completion screens. The helpers build on
 * each other in the order the app requires: fromOrdersTab and fromMine open a detail through
 * detail, which waits for op 36's answer; toConfirm and submit grab; grabbers and choose let the
 * publisher pick; start and startedEarlier let the chosen grabber begin. Static app state such as
 * PublicData, OrderDetailActivity.orderList and OrderTabActivity's lists is shared by all steps,
 * so relogin clears the session and finishes the tab screens gathered in tabScreens.
 */
package com.zentanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.pritetra.orderlist.tabhost.OrderTabActivity;
import com.pritetra.zentanix.bank.RechargeActivity;
import com.pritetra.zentanix.photoselector.ui.PhotoSelectorActivity;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;
import com.pritetra.zentanix.wxapi.OrderNumberGenerator;
import com.pritetra.zentanix.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Game orders once published: the lists, the detail, grabbing, choosing, starting, completion. */
public class OrdersTest extends AppTestBase {
	private static final int GAME = 6; // 梦幻西游: no other test class publishes for it
	/**
	 * A clock four hours behind. It is given to the server while an order is chosen or started, so
	 * that step looks four hours old.
	 */
	private static final Clock EARLIER = Clock.offset(Clock.systemDefaultZone(), Duration.ofHours(-4));
	/**
	 * Indexed by fromMine's tab argument: 0 unhandled, 1 playing, 2 checking, 3 finished, 4
	 * records, the same order tabs reads its lists in.
	 */
	private static final int[] TABS = { R.id.tv_tab_unhand, R.id.tv_tab_playing, R.id.tv_tab_checking,
			R.id.tv_tab_dw_over, R.id.tv_tab_forback };
	/**
	 * The texts orderstate_value shows for an order: recruiting, grabbed by this user, grabber
	 * chosen, and completion submitted.
	 */
	private static final String RECRUITING = "代玩信息审核通过,任务招募中", GRABBED = "您已抢单,任务招募中",
			CHOSEN = "选标完成,待中标者开始任务", DONE = "任务成功提交完成，等待雇主验收";
	/**
	 * The main screen of the user logged in now; relogin replaces it.
	 */
	private MainActivity main;
	/**
	 * The order tab screens opened by fromMine, finished by relogin so they do not outlive their
	 * user.
	 */
	private final List<Activity> tabScreens = new ArrayList<Activity>();

	@After
	public void realClock() {
		server.setClock(Clock.systemDefaultZone());
	}

	@Test
	public void ordersTabShowsPaidAndFreeRefreshesLoadsMoreAndOpensAnOrder() throws Exception {
		// Another user publishes twelve paid orders and one free one; the test then browses them
		// as a second user.
		seed("13700137401");
		main = relogin("13700137402");
		main.findViewById(R.id.order).performClick();
		// A game of 0 makes browse count paid orders of every game.
		browse("13700137401", OrderFragment.rootView, R.id.ListView_list, OrderFragment.refreshLayout, 0);
	}

	@Test
	public void aGameOfTheHomeTabListsItsOrdersLikewise() throws Exception {
		seed("13700137403");
		main = relogin("13700137404");
		ViewGroup grid = (ViewGroup) main.findViewById(R.id.ListView02);
		// Taps the home tile of GAME, which starts that game's own order list.
		for (int i = 0; i < HomeFragment.gridAdapter.getCount(); i++) {
			if (((JSONObject) HomeFragment.gridAdapter.getItem(i)).getInt("id") == GAME) {
				HomeFragment.gridAdapter.getView(i, null, grid).performClick();
			}
		}
		OrderItemList list = open(nextStarted());
		assertEquals("梦幻西游", text(list, R.id.title_tv2));
		// Passing GAME makes browse count only that game's paid orders.
		browse("13700137403", list.getWindow().getDecorView(), R.id.ListView_list2, OrderItemList.refreshLayout, GAME);
	}

	@Test
	public void detailPagesItsPicturesAndTheViewerOpensAtTheTappedOne() throws Exception {
		// Type 1 is a paid order and 0 a free one, whose detail hides the price rows.
		publish("13700137411", 1, "看图单");
		server.seedOrder("13700137411", GAME, 0, "看图免费单");
		main = relogin("13700137412");
		fromOrdersTab("看图免费单", RECRUITING).finish(); // hides the price rows
		// One op 36 per detail screen opened.
		int details = server.received(36);
		OrderDetailActivity d = fromOrdersTab("看图单", RECRUITING);
		assertEquals(details + 1, server.received(36));
		// Seeded paid orders cost 30.00 with a promise of 20.00, which the confirm screen also
		// shows.
		assertEquals("￥30.00", text(d, R.id.price_value));
		assertEquals(View.VISIBLE, d.findViewById(R.id.price_layout).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.promise_layout).getVisibility());
		assertEquals("玩家7411", text(d, R.id.employer_value));
		assertEquals("打到王者\n不能掉星", text(d, R.id.zentanix_ask_value));
		ViewPager pager = (ViewPager) d.findViewById(R.id.iv_gameImage);
		assertEquals(2, pager.getAdapter().getCount());
		// Moves to the second picture; the pager's last child is taken as that page, the viewer
		// gets position 1 and shows 2/2, and paging back shows 1/2.
		pager.setCurrentItem(1);
		idle();
		pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.pic_item).performClick();
		Intent viewer = nextStarted();
		assertEquals(1, viewer.getIntExtra("position", -1));
		ShowBigPictrue big = open(viewer);
		assertEquals("2/2", text(big, R.id.big_pic_index));
		((ViewPager) big.findViewById(R.id.viewPager_show_bigPic)).setCurrentItem(0);
		idle();
		assertEquals("1/2", text(big, R.id.big_pic_index));
	}

	@Test
	public void grabbingGoesThroughTheConfirmScreenAndIsRefusedWithNoGrabsLeft() throws Exception {
		String grabber = "13700137422";
		int[] ids = publish("13700137421", 1, "甲", "乙", "丙", "丁");
		main = relogin(grabber);
		OrderDetailActivity d = fromOrdersTab("甲", RECRUITING);
		// The order number is D, the order id, W, the publisher's consignor id, A and the
		// grabber's phone; for order 5 and consignor 9 it reads D5W9A13700137422.
		String number = "D" + ids[0] + "W" + OrderDetailActivity.commodityInfo.getInt("consignor") + "A" + grabber;
		OrderConfirmActivity confirm = toConfirm(d);
		assertEquals(number, text(confirm, R.id.order_num_value));
		assertEquals("￥30.00", text(confirm, R.id.price_value));
		assertEquals("￥20.00", text(confirm, R.id.promise_value));
		// contact opens a message dialog whose text ends up in the messages row.
		confirm.findViewById(R.id.contact).performClick();
		fill(top(), "今晚打完");
		tapTop("确定");
		assertEquals("今晚打完", text(confirm, R.id.messages));
		// The op 10 count: each grab sends one.
		int grabs = server.received(10);
		d = submit(confirm);
		assertEquals(grabs + 1, server.received(10));
		assertEquals(number, text(d, R.id.ordernum_value));
		// Row 0 of orderList is this order's grabber entry, and its remark1 holds the message.
		assertEquals("今晚打完", OrderDetailActivity.orderList.getJSONObject(0).getString("remark1")); // its grabbers
		// The grab shows in 我的接单's first tab under the same order number.
		fromMine(2, 0, number, "您已抢单,任务招募中");

		// After three grabs the fourth is refused with tip_content12: op 10 stays at grabs + 3 and
		// no screen is started.
		grab("乙");
		grab("丙");
		d = fromOrdersTab("丁", RECRUITING);
		d.findViewById(R.id.get_now).performClick();
		assertTrue(topText().contains(d.getString(R.string.tip_content12)));
		assertEquals(grabs + 3, server.received(10));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void thePublisherChoosesAGrabberAndHandsOverTheGameAccount() throws Exception {
		publish("13700137431", 1, "选人单");
		main = relogin("13700137432");
		grab("选人单");
		main = relogin("13700137431");
		QiangDanRenActivity grabbers = grabbers("选人单");
		AdapterView<?> list = (AdapterView<?>) grabbers.findViewById(R.id.QiangDanRen_listview);
		// The publisher sees one grabber row, with the grabber's name and the default text for an
		// empty message.
		assertEquals(1, list.getAdapter().getCount());
		String row = textOf(list.getAdapter().getView(0, null, list));
		assertTrue(row, row.contains("玩家7432") && row.contains("该用户很懒！没有留言"));

		// The op 12 count: a choice is one op 12.
		int chosen = server.received(12);
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_rb).performClick();
		// The account 王者账号 is refused with 请检查账户密码格式 before the submit question shows, so no op 12
		// goes out for it.
		fill(grabbers.confirmDialog.getWindow().getDecorView(), "王者账号", "pw123456");
		tapTop("确定");
		assertTrue(screenText().contains("请检查账户密码格式"));
		assertFalse(screenText().contains("确定游戏信息提交吗？"));
		OrderDetailActivity d = choose(grabbers);
		assertEquals(chosen + 1, server.received(12));
		// Once chosen, the detail shows the grabber's phone to the publisher.
		assertEquals("13700137432", text(d, R.id.fabu_phone_value));
	}

	@Test
	public void theGrabberStartsAndThePublisherCancelsTheChoiceOnlyAfterThreeHoursAndCloses() throws Exception {
		int[] ids = publish("13700137441", 1, "开始单", "解聘单");
		main = relogin("13700137442");
		// The grabber needs a balance to cover the 20.00 promise frozen when starting.
		recharge();
		grab("开始单");
		grab("解聘单");
		main = relogin("13700137441");
		// 开始单 is chosen now, while 解聘单 is chosen with the clock four hours back.
		choose(grabbers("开始单"));
		server.setClock(EARLIER);
		choose(grabbers("解聘单"));
		server.setClock(Clock.systemDefaultZone());

		// The op 39 count: a cancelled choice is one op 39.
		int cancels = server.received(39);
		OrderDetailActivity d = fromMine(1, 1, "开始单", CHOSEN);
		// Cancelling a choice made just now only shows tip_content601 and sends no op 39.
		d.findViewById(R.id.cancle_choice).performClick();
		assertTrue(topText().contains(d.getString(R.string.tip_content601)));
		tapTop("确定");
		d = fromMine(1, 1, "解聘单", CHOSEN);
		// The choice made four hours earlier can be cancelled; the order goes back to recruiting
		// with a grabber.
		d.findViewById(R.id.cancle_choice).performClick();
		ok("提交成功！");
		assertEquals(cancels + 1, server.received(39));
		assertEquals("有玩家抢标，任务招募中", text(d, R.id.orderstate_value));

		// The publisher has two 30.00 orders frozen, 60 in all; closing 解聘单 sends one op 38 and
		// frees 30, leaving 30.
		assertEquals(60, frozen(), 0.001);
		int closes = server.received(38);
		d.findViewById(R.id.shut_down_order).performClick();
		ok("提交成功！");
		assertEquals(closes + 1, server.received(38));
		assertEquals(30, frozen(), 0.001);
		assertTrue(d.isFinishing());

		// As grabber, starting 开始单 asks about the 20.00 promise, then shows the handed-over
		// account wzry001 and freezes 20.
		main = relogin("13700137442");
		d = start(ids[0], "需冻结保证金20.00元\n确认开始代玩任务吗？");
		assertEquals("wzry001", text(d, R.id.gameuser_value));
		assertEquals(20, frozen(), 0.001);
	}

	@Test
	public void completionNeedsAsManyScreenshotsAsTheOrderHasPictures() throws Exception {
		// A free order, so the start question below is the free one.
		int[] ids = publish("13700137451", 0, "完成单");
		main = relogin("13700137452");
		grab("完成单");
		main = relogin("13700137451");
		choose(grabbers("完成单"));
		main = relogin("13700137452");
		FinalOrder_Qdr done = startedEarlier(ids[0]);
		// One screenshot is refused with tip_content36 and sends no op 13; with a second one the
		// submit sends exactly one op 13.
		pick(done, 1);
		int sent = server.received(13);
		done.findViewById(R.id.apply_ok).performClick();
		assertTrue(topText().contains(done.getString(R.string.tip_content36)));
		tapTop("确定");
		assertEquals(sent, server.received(13));
		pick(done, 2);
		submit(done);
		assertEquals(sent + 1, server.received(13));
	}

	@Test
	public void myOrdersAndMyRecordsSortOrdersByStateInFiveTabs() throws Exception {
		// Four free orders set up to end in different states: one left recruiting, two chosen, one
		// closed by the publisher.
		int[] ids = publish("13700137461", 0, "招募单", "进行单", "验收单", "关闭单");
		main = relogin("13700137462");
		grab("招募单");
		grab("进行单");
		grab("验收单");
		main = relogin("13700137461");
		choose(grabbers("进行单"));
		choose(grabbers("验收单"));
		fromMine(1, 0, "关闭单", RECRUITING).findViewById(R.id.shut_down_order).performClick();
		ok("提交成功！");
		main = relogin("13700137462");
		// The 验收单 is started, given two screenshots and submitted, which moves it to checking.
		FinalOrder_Qdr done = startedEarlier(ids[2]);
		pick(done, 1);
		pick(done, 2);
		submit(done);

		// The grabber's checking tab shows it; tabs reads the lists the last opened tab screen
		// filled.
		fromMine(2, 2, "D" + ids[2] + "W", DONE);
		assertEquals("[招募单][进行单][验收单][][]", tabs());
		main = relogin("13700137461");
		// The publisher's finished tab holds the closed order, which the grabber's lists never
		// showed.
		fromMine(1, 3, "关闭单", "交易已关闭");
		assertEquals("[招募单][进行单][验收单][关闭单][]", tabs());

		// With no orders loaded (the session was cleared) it goes back to Splash once.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		// Clears the session before an order tab screen is created without loaded orders.
		InitializedData.doSomething();
		OrderTabActivity unloaded = Robolectric.buildActivity(OrderTabActivity.class,
				new Intent().putExtra("type", 1)).create().get();
		// The screen finishes during create and starts Splash; the null after it shows Splash was
		// started only once.
		assertTrue(unloaded.isFinishing());
		assertEquals(Splash.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	// ---------------------------------------------------------------------------------------

	/** The titles of the five tabs' orders. */
	private static String tabs() throws Exception {
		// The titles per tab in brackets, e.g. [招募单][进行单][验收单][][] when the last two tabs are
		// empty.
		String titles = "";
		for (List<JSONObject> tab : Arrays.asList(OrderTabActivity.unhandledOrders, OrderTabActivity.playingOrders,
				OrderTabActivity.checkingOrders, OrderTabActivity.finishedOrders, OrderTabActivity.recordOrders)) {
			titles += "[";
			for (JSONObject o : tab) {
				titles += o.getString("title");
			}
			titles += "]";
		}
		return titles;
	}

	/** The publisher logs in and publishes the orders (set-up); answers their ids. */
	private static int[] publish(String publisher, int type, String... titles) throws Exception {
		// Logs the publisher in, then seeds one order per title for GAME; ids come back in title
		// order.
		logIn(publisher);
		int[] ids = new int[titles.length];
		for (int i = 0; i < titles.length; i++) {
			ids[i] = server.seedOrder(publisher, GAME, type, titles[i]);
		}
		return ids;
	}

	/** Twelve paid orders and a free one. */
	private static void seed(String publisher) throws Exception {
		// Twelve paid orders fill more than the first ten-row page, so load more has work to do.
		publish(publisher, 1, "付0", "付1", "付2", "付3", "付4", "付5", "付6", "付7", "付8", "付9", "付10", "付11");
		server.seedOrder(publisher, GAME, 0, "免费单");
	}

	/** Paid tab (ten rows, more after 点击加载更多), free tab, a pull that brings a new order, its row. */
	private void browse(String publisher, View root, int listId, View refresh, int game) throws Exception {
		AdapterView<?> list = (AdapterView<?>) root.findViewById(listId);
		// The paid tab's first page holds ten rows, each checked to be type 1.
		click(root, R.id.pay_tv);
		assertEquals(10, rows(list, 1));
		click(root, R.id.loadmore_view);
		// After one load more, the rows equal the paid open orders held for the game, capped at
		// 20; with only this test's twelve that is 12.
		int paid = 0;
		for (JSONObject o : held()) {
			paid += (game == 0 || o.getInt("game") == game) && o.getInt("type") == 1 ? 1 : 0;
		}
		assertEquals(Math.min(20, paid), rows(list, 1));
		click(root, R.id.free_tv);
		// The free tab has rows, each type 0.
		assertTrue(rows(list, 0) > 0);
		// The game is part of the title, so the two browse tests seed different titles.
		String title = "刷新出的免费单" + game;
		server.seedOrder(publisher, GAME, 0, title);
		// The op 4 count: the pull must send op 4 and bring the new order into the held list.
		int loads = server.received(4);
		pull(refresh);
		waitFor(() -> server.received(4) > loads && held().toString().contains(title));
		tapRowLoadingMore(root, title);
		Intent detail = nextStarted();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the order as a JSON string in commodityinfo.
		assertEquals(title, new JSONObject(detail.getStringExtra("commodityinfo")).getString("title"));
	}

	private OrderDetailActivity fromOrdersTab(String title, String state) throws Exception {
		main.findViewById(R.id.order).performClick();
		// The order's type picks the tab; a title not held falls to the free tab.
		boolean paid = false;
		for (JSONObject o : held()) {
			paid |= o.getString("title").equals(title) && o.getInt("type") == 1;
		}
		click(OrderFragment.rootView, paid ? R.id.pay_tv : R.id.free_tv);
		tapRowLoadingMore(OrderFragment.rootView, title);
		return detail(nextStarted(), state);
	}

	/** From the drawer's 我的发单 (1) or 我的接单 (2): the row showing text on the tab. */
	private OrderDetailActivity fromMine(int type, int tab, String text, String state) throws Exception {
		// The home button opens the drawer; cehua_RL1 is 我的发单 and cehua_RL2 我的接单.
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		main.findViewById(type == 1 ? R.id.cehua_RL1 : R.id.cehua_RL2).performClick();
		OrderTabActivity tabs = open(nextStarted());
		tabScreens.add(tabs);
		click(tabs.getWindow().getDecorView(), TABS[tab]);
		assertTrue("no row shows " + text, tapRow(tabs.getWindow().getDecorView(), text));
		Intent intent = nextStarted();
		// The detail learns whose list it came from through the here extra, equal to type.
		assertEquals(type, intent.getIntExtra("here", 0));
		return detail(intent, state);
	}

	private static OrderDetailActivity detail(Intent intent, String state) throws Exception {
		assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
		// Compared by identity below: op 36's answer replaces the static array, so a different
		// reference means the answer has arrived.
		JSONArray before = OrderDetailActivity.orderList;
		OrderDetailActivity d = open(intent);
		// until op 36 answers, onResume shows the order an earlier detail screen left behind
		waitFor(() -> OrderDetailActivity.orderList != before && state.equals(text(d, R.id.orderstate_value)));
		return d;
	}

	private static OrderConfirmActivity toConfirm(OrderDetailActivity d) throws Exception {
		// Grabbing first asks tip_content45; its 确定 starts the confirm screen.
		d.findViewById(R.id.get_now).performClick();
		assertTrue(topText().contains(d.getString(R.string.tip_content45)));
		tapTop("确定");
		return open(nextStarted());
	}

	private static OrderDetailActivity submit(OrderConfirmActivity confirm) throws Exception {
		// confirm_ok answers 处理成功！, and the detail that follows shows GRABBED.
		confirm.findViewById(R.id.confirm_ok).performClick();
		ok("处理成功！");
		return detail(nextStarted(), GRABBED);
	}

	private void grab(String title) throws Exception {
		submit(toConfirm(fromOrdersTab(title, RECRUITING)));
	}

	private QiangDanRenActivity grabbers(String title) throws Exception {
		// The publisher's first tab lists the order once someone has grabbed it; check_him opens
		// its grabbers.
		fromMine(1, 0, title, "有玩家抢标，任务招募中").findViewById(R.id.check_him).performClick();
		return open(nextStarted());
	}

	/** Chooses the first grabber, handing over the game account wzry001. */
	private static OrderDetailActivity choose(QiangDanRenActivity grabbers) throws Exception {
		// The first row's radio button opens confirmDialog for the game account.
		AdapterView<?> list = (AdapterView<?>) grabbers.findViewById(R.id.QiangDanRen_listview);
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_rb).performClick();
		fill(grabbers.confirmDialog.getWindow().getDecorView(), "wzry001", "pw123456");
		tapTop("确定");
		// A well-formed account gets the submit question; ok confirms it and dismisses 处理成功！.
		assertTrue(topText().contains("确定游戏信息提交吗？"));
		ok("处理成功！");
		return detail(nextStarted(), CHOSEN);
	}

	/** The chosen grabber starts from 我的接单's 进行中 tab. */
	private OrderDetailActivity start(int id, String question) throws Exception {
		// Found on 我的接单's tab 1 by the order number's start D<id>W; the wait runs until the state
		// reads 任务进行中.
		OrderDetailActivity d = fromMine(2, 1, "D" + id + "W", "您已中标,请点击确认开始任务!");
		d.findViewById(R.id.start_tag).performClick();
		assertTrue(topText().contains(question));
		ok("提交成功！");
		waitFor(() -> "任务进行中".equals(text(d, R.id.orderstate_value)));
		return d;
	}

	/** Started four hours ago (by the server's clock), then 提交完成申请 opens the completion screen. */
	private FinalOrder_Qdr startedEarlier(int id) throws Exception {
		// Only the start gets the old clock; the real clock is back before any later request.
		server.setClock(EARLIER);
		OrderDetailActivity d = start(id, "确认开始免费代玩任务吗？");
		server.setClock(Clock.systemDefaultZone());
		// apply_finish_tv asks first; 确定 starts the completion screen.
		d.findViewById(R.id.apply_finish_tv).performClick();
		assertTrue(topText().contains("是否确定提交完成申请？"));
		tapTop("确定");
		return open(nextStarted());
	}

	private static void submit(FinalOrder_Qdr done) throws Exception {
		// apply_ok, then its 确定, leads to a detail in the DONE state.
		done.findViewById(R.id.apply_ok).performClick();
		tapTop("确定");
		detail(nextStarted(), DONE);
	}

	/** From the screen's grid cell 0, picks the selector's photo in cell (cell 0 is the camera). */
	private static void pick(FinalOrder_Qdr done, int cell) throws Exception {
		// Writes three 40×30 JPEG files into the pictures folder so the selector has photos to
		// list.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		for (int i = 0; i < 3; i++) {
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "done" + i + ".jpg"));
		}
		int before = FinalOrder_Qdr.photoPaths.size();
		((AdapterView<?>) done.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
		Intent intent = nextStarted();
		PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
		((AdapterView<?>) selector.findViewById(R.id.gv_photos_ar)).performItemClick(null, cell, cell);
		selector.findViewById(R.id.btn_right_lh).performClick();
		// The selector is built on its own, so its result is handed back to the completion screen
		// here; each pick adds one path.
		shadowOf(done).receiveResult(intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		assertEquals(before + 1, FinalOrder_Qdr.photoPaths.size());
	}

	/** 50 yuan into the wallet: op 31, paid by the WeChat stand-in, checked by op 33. */
	private static void recharge() throws Exception {
		// Cleared so the wait can tell that requestPayment set a new trade number.
		OrderNumberGenerator.outTradeNo = null;
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		recharge.findViewById(R.id.rb_goods_1).performClick();
		// Payment type 1 goes through WeChat.
		recharge.requestPayment(1);
		waitFor(() -> OrderNumberGenerator.outTradeNo != null);
		// WXPayEntryActivity with error code 0 reports success, and the balance becomes 50.
		Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				WXPayEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TEST_PAY_ERR_CODE, 0)).setup();
		waitFor(() -> PublicData.getInstance().getMyinfo().getDouble("balance") == 50);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drop the wallet screens the payment opened
		}
	}

	/** Logs out (the order lists left open close, their refresh timers stop) and in as another user. */
	private MainActivity relogin(String phone) throws Exception {
		// The open tab screens are finished before the session is cleared.
		for (Activity screen : tabScreens) {
			screen.finish();
		}
		// Ten seconds of main-looper time let the finished screens' pending work run out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		InitializedData.doSomething();
		// Drops the shared PublicData instance before the next user logs in.
		PublicData.publicData = null;
		return logIn(phone);
	}

	private static double frozen() throws Exception {
		// The user's frozen_amount, as last loaded into PublicData.
		return PublicData.getInstance().getMyinfo().getDouble("frozen_amount");
	}

	/** The open orders the app holds. */
	private static List<JSONObject> held() throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		// The open orders are copied into a list for for-each loops.
		JSONArray open = PublicData.getInstance().getCommoditylist();
		for (int i = 0; i < open.length(); i++) {
			list.add(open.getJSONObject(i));
		}
		return list;
	}

	/** The rows the list shows, each checked to be of the type. */
	private static int rows(AdapterView<?> list, int type) throws Exception {
		// Fails on a row of the other type before the count is returned.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertEquals(type, ((JSONObject) list.getAdapter().getItem(i)).getInt("type"));
		}
		return list.getAdapter().getCount();
	}

	private static void tapRowLoadingMore(View root, String title) {
		// Up to ten load-more clicks are allowed; when the title is still missing at the eleventh
		// try the test fails.
		for (int more = 0; !tapRow(root, title); more++) {
			assertTrue("no row shows " + title, more < 10);
			click(root, R.id.loadmore_view);
		}
	}

	/** Taps the first list row under root that shows text: its own listener, else the list's. */
	private static boolean tapRow(View root, String text) {
		// Rows are built fresh with getView; when a row has no click listener of its own,
		// performClick returns false and the list's item click is used.
		for (View v : views(root)) {
			AdapterView<?> list = v instanceof AdapterView ? (AdapterView<?>) v : null;
			for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (textOf(row).contains(text)) {
					if (!row.performClick()) {
						list.performItemClick(row, i, i);
					}
					return true;
				}
			}
		}
		return false;
	}

	/** A finger pulling the view down from its top. */
	private static void pull(View view) {
		// Seventeen events: a down at y 5, moves every 100 pixels to 1505, and an up at 1505;
		// event times follow y.
		long t = SystemClock.uptimeMillis();
		for (int y = 5; y <= 1605; y += 100) {
			int action = y == 5 ? MotionEvent.ACTION_DOWN : y == 1605 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, action, 50, Math.min(y, 1505), 0));
		}
		idle();
	}

	private static void click(View root, int id) {
		// Idling after the click runs what it posted.
		root.findViewById(id).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The newest window (the dialog on top). */
	private static View top() {
		// The last root view name is taken as the newest window.
		String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
		return WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
	}

	private static String topText() {
		idle();
		return textOf(top());
	}

	/** Confirms the dialog on top, waits for the answer's message, then dismisses it. */
	private static void ok(String message) throws Exception {
		// The first 确定 confirms, and the second closes the message dialog that the server's answer
		// brings up.
		tapTop("确定");
		waitForText(message);
		tapTop("确定");
	}

	/** Taps the label in the newest window that shows it. */
	private static void tapTop(String label) {
		// Searches windows newest first for a shown TextView with exactly that text; fails the
		// test when none shows it.
		String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
		for (int i = names.length - 1; i >= 0; i--) {
			for (View v : views(WindowManagerGlobal.getInstance().getRootView(names[i]))) {
				if (v.isShown() && v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
					v.performClick();
					idle();
					return;
				}
			}
		}
		throw new AssertionError("nothing shows " + label);
	}

	/** Types the texts into the window's edit fields, in order. */
	private static void fill(View window, String... texts) {
		// Shown edit fields are filled in depth-first order, so there must be at least as many
		// texts as fields.
		int i = 0;
		for (View v : views(window)) {
			if (v instanceof EditText && v.isShown()) {
				((EditText) v).setText(texts[i++]);
			}
		}
	}

	private static List<View> views(View view) {
		// Pre-order: the view itself, then each child's subtree in child order.
		List<View> all = new ArrayList<View>(Arrays.asList(view));
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.addAll(views(((ViewGroup) view).getChildAt(i)));
		}
		return all;
	}
}
