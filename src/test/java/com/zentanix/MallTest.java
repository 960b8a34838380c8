/*
 * Drives the mall screens in Robolectric against the server from AppTestBase, each test logged in
 * under its own phone number and clicking through views to open the activities the app starts. The
 * helpers chain in order: shopTab waits for the shop grid, openGoods picks a goods from it, buy
 * opens the confirm screen, and newAddressForm and addAddress fill an address through the region
 * wheels. The WeChat and Alipay payment switches are static, so resetPayments turns them off after
 * every test. byId, dialog, type, click and in search every window's views, so popups and dialogs
 * are reached the same way as the main screen.
 */
package com.zentanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pritetra.zentanix.bank.WalletActivity;
import com.pritetra.zentanix.goodd.tab.AddressChange;
import com.pritetra.zentanix.goodd.tab.AddressChangeFinal;
import com.pritetra.zentanix.goodd.tab.GoodsDetail;
import com.pritetra.zentanix.goodd.tab.GoodsOrderConfirm;
import com.pritetra.zentanix.util.PublicData;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import kankan.wheel.widget.WheelView_1;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The mall: shop tab, goods search, goods detail, ordering and paying, shipping addresses. */
public class MallTest extends AppTestBase {

	/**
	 * Runs after each test, because the two payment switches are static and would otherwise change
	 * how payments end in later tests.
	 */
	@After
	public void resetPayments() {
		WXAPIFactory.setWXAppForTest(false, 0);
		PayTask.setPaidForTest(false);
	}

	@Test
	public void shopTabPagesGoodsAndOpensTheirDetail() throws Exception {
		// The op 41 count taken before logging in; the shop tab must raise it.
		final int lists = server.received(41);
		MainActivity main = shopTab(logIn("13762550001"));
		assertTrue(server.received(41) > lists);
		String text = screenText();
		assertTrue(text.contains("店长推荐") && text.contains("王者荣耀点券礼包\n68.00\n2代贝 + 60.00元"));
		assertTrue(text.contains("电竞游戏鼠标\n199.00\n0代贝 + 159.00元"));
		// Sixteen goods show at first; one 点击加载更多 brings the count to twenty, after which the list
		// says 已经到底了.
		assertEquals(16, ShopFragment.displayedGoods.size());
		tap("点击加载更多");
		assertEquals(20, ShopFragment.displayedGoods.size());
		assertTrue(screenText().contains("代玩定制卫衣") && screenText().contains("已经到底了"));
		GoodsDetail detail = openGoods(main, "代玩定制卫衣");
		// The detail is opened with the goods id 120 in its intent, and its price row shows
		// 129.00.
		assertEquals(120, detail.getIntent().getIntExtra("id", 0));
		assertTrue(textOf(detail.getWindow().getDecorView()).contains("应付：129.00元"));
	}

	@Test
	public void searchSuggestsGoodsKeepsHistoryAndOpensAResult() throws Exception {
		shopTab(logIn("13762550002"));
		tap("搜索商品名称");
		ShopSearch search = open(nextStarted());
		// The search field gets focus before any text is typed into it.
		shadowOf(search).setCurrentFocus(search.searchEdit);
		search.searchEdit.setText("键盘");
		idle();
		assertTrue(textOf(search.findViewById(R.id.suggestion_layout)).contains("机械键盘（青轴）"));
		// Pressing the keyboard's search action fills the result layout; the first result row then
		// starts GoodsDetail for goods 104.
		search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		assertTrue(textOf(search.findViewById(R.id.result_layout)).contains("￥269.00"));
		ListView results = (ListView) search.findViewById(R.id.search_result);
		results.performItemClick(results.getChildAt(0), 0, 0);
		Intent detail = nextStarted();
		assertEquals(GoodsDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(104, detail.getIntExtra("id", 0));
		// With the field emptied, the history panel shows the earlier query 键盘, and 清除 removes the
		// panel.
		search.searchEdit.setText("");
		idle();
		String shown = textOf(search.getWindow().getDecorView());
		assertTrue(shown.contains("搜索历史") && shown.contains("键盘"));
		tap("清除");
		assertFalse(textOf(search.getWindow().getDecorView()).contains("搜索历史"));
	}

	@Test
	public void detailShowsPicturesSpecsReviewsAndTakesSpecAndQuantity() throws Exception {
		// The op 24 count before the detail opens; loading the detail must raise it.
		final int items = server.received(24);
		GoodsDetail detail = openGoods(shopTab(logIn("13762550003")), "电竞游戏鼠标");
		waitForText("应付：159.00元");
		assertTrue(server.received(24) > items);
		// Tapping the picture starts ShowBigPictrue with all three of the goods's images.
		detail.findViewById(R.id.pic_item).performClick();
		Intent viewer = nextStarted();
		assertEquals(ShowBigPictrue.class.getName(), viewer.getComponent().getClassName());
		assertEquals(3, viewer.getStringArrayExtra("images").length);

		// + raises the quantity from 1 to 2, so 应付 goes from 159.00 to 2 × 159.00 = 318.00.
		tap("+");
		waitForText("应付：318.00元");
		// The quantity dialog refuses 0 and more than 100 and keeps the quantity; 5 is taken.
		detail.findViewById(R.id.show_number).performClick();
		// The dialog is reused for every entry below, each refused entry leaving it open for the
		// next one.
		Dialog quantity = ShadowDialog.getLatestDialog();
		type(quantity, "0");
		dialog("请输入正确的商品数量");
		type(quantity, "101");
		dialog("购买数量不能超过100件");
		// An eleven-digit number gets the same over-100 message; 取消 then keeps the quantity at 2,
		// which the confirm screen shows as x2.
		type(quantity, "12345678901");
		dialog("购买数量不能超过100件");
		click(quantity, "取消");
		assertTrue(screenText().contains("应付：318.00元"));
		detail.findViewById(R.id.buynow).performClick();
		GoodsOrderConfirm confirm = open(nextStarted());
		assertEquals("x2\n", textOf(confirm.findViewById(R.id.goodNum)));
		confirm.finish();
		detail.findViewById(R.id.show_number).performClick();
		// Five is accepted: 5 × 159.00 = 795.00.
		type(ShadowDialog.getLatestDialog(), "5");
		assertTrue(screenText().contains("应付：795.00元"));

		// Opens the spec chooser; its tag views are reached through byId because they are in a
		// popup window.
		detail.findViewById(R.id.choice_typeRL).performClick();
		idle();
		tap("白色");
		tap("白色"); // a second tap unchooses it, and it looks unchosen again
		assertEquals(Color.parseColor("#333333"), in(byId(R.id.tagview), "白色").getCurrentTextColor());
		tap("白色");
		// With 白色 and the combo both chosen, the confirm screen shows x5 and 805.00元, 10.00 more
		// than the plain 795.00, so the chosen spec changes the total.
		tap("鼠标+鼠标垫套餐");
		byId(R.id.confirm_choice).performClick();
		confirm = open(nextStarted());
		String order = textOf(confirm.getWindow().getDecorView());
		assertTrue(order, order.contains("颜色:白色") && order.contains("x5") && order.contains("805.00元"));

		// 详情 shows the text 代玩电竞, 图文详情 lists two images, and 评价 shows 2 reviews: 1 good, 1
		// middling, 0 bad.
		tap("详情");
		waitForText("代玩电竞");
		tap("图文详情");
		assertEquals(2, ((ListView) detail.findViewById(R.id.imgdetail_list)).getAdapter().getCount());
		tap("评价");
		waitForText("手感一般，物流有点慢。");
		assertTrue(screenText().contains("全部\n2\n好评\n1\n中评\n1\n差评\n0"));
	}

	@Test
	public void orderPaidFromTheBalanceShowsAmongBoughtGoods() throws Exception {
		MainActivity main = logIn("13762550004");
		// Puts 50 元 into the balance first; after paying it is 4.0, so the order took 50 − 4 =
		// 46.00.
		rechargeFifty(main);
		GoodsOrderConfirm confirm = buy(main, "穿越火线点券卡");
		confirm.findViewById(R.id.order_ok).performClick();
		dialog("收货地址不详"); // no name or address yet: nothing is ordered
		addAddress(confirm, "李四", "13712345678");
		assertTrue(screenText().contains("收货人:李四"));
		confirm.findViewById(R.id.order_ok).performClick();
		// confirm_pay sits in the pay popup; the screen it starts carries result success.
		byId(R.id.confirm_pay).performClick();
		Intent result = nextStarted();
		assertEquals("success", result.getStringExtra("result"));
		open(result);
		waitForText("支付成功");
		assertEquals(4.0, data().getMyinfo().getDouble("balance"), 0.001);
		JSONArray bought = data().getMygoods();
		assertEquals(1, bought.length());
		// The paid goods is the user's only bought goods, with order_status 20; the unpaid orders
		// of the next test stay at 10.
		assertEquals(20, bought.getJSONObject(0).getInt("order_status"));

		// The drawer's cehua_RL4 opens the bought goods list, where the order shows.
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		main.findViewById(R.id.cehua_RL4).performClick();
		open(nextStarted());
		waitForText("穿越火线点券卡");
	}

	@Test
	public void tooLittleBalanceOrPointsAndWeChatOrAlipayLeaveTheOrderUnpaid() throws Exception {
		final MainActivity main = logIn("13762550005");
		GoodsOrderConfirm confirm = buy(main, "王者荣耀点券礼包");
		addAddress(confirm, "王五", "13612345678");
		// orders counts op 32, and checks is the sum of ops 33 and 34; at the end op 32 must have
		// risen by three while the sum stays the same.
		final int orders = server.received(32), checks = server.received(33) + server.received(34);
		// No balance: the balance is not offered (WeChat is chosen instead). No points: the 2 代贝
		// goods is refused before any pay type.
		confirm.findViewById(R.id.order_ok).performClick();
		byId(R.id.daiwanlayout).performClick();
		dialog("余额不足，请选择其他支付方式");
		byId(R.id.confirm_pay).performClick();
		dialog("代贝不够哦，先积累代贝再来吧！");

		// Signing in takes the points from 0 to 3, enough for the 2 代贝 goods, so the next try
		// passes the points check and reaches WeChat.
		MainActivity.signInView.performClick();
		waitFor(() -> data().getMyinfo().getInt("points") == 3);
		confirm.finish();
		// The detail screen is still open under the finished confirm screen; buying again from it
		// opens a fresh confirm screen.
		GoodsDetail.instance.findViewById(R.id.buynow).performClick();
		confirm = open(nextStarted());
		confirm.findViewById(R.id.order_ok).performClick();
		byId(R.id.confirm_pay).performClick();
		// With no WeChat app the payment is refused before any order is made, so op 32 stays
		// unchanged.
		dialog("对不起，您的手机不支持微信支付");
		assertEquals(orders, server.received(32));

		// With WeChat reported as present, confirm_pay sends op 32.
		WXAPIFactory.setWXAppForTest(true, 570425345);
		byId(R.id.confirm_pay).performClick();
		waitFor(() -> server.received(32) > orders);
		confirm.findViewById(R.id.order_ok).performClick();
		byId(R.id.zfblayout).performClick();
		byId(R.id.confirm_pay).performClick();
		// With no Alipay package installed the payment is refused; installAlipay then registers
		// one and the next try starts the Alipay screen.
		dialog("请先安装支付宝!");
		installAlipay();
		confirm.findViewById(R.id.order_ok).performClick();
		byId(R.id.zfblayout).performClick();
		byId(R.id.confirm_pay).performClick();
		Activity alipay = open(nextStarted());
		// PayTask's paid switch is off in this test, so the Alipay screen reports 支付失败.
		waitForText("支付失败");
		final int refreshes = server.received(28);
		// Closing the pay screen refreshes the user's data (op 28); afterwards three orders are
		// held, each still at order_status 10, and the points are still 3.
		alipay.findViewById(R.id.finish_paydetail).performClick();
		waitFor(() -> server.received(28) > refreshes && data().getMygoods().length() == 3);
		assertEquals(orders + 3, server.received(32));
		assertEquals(checks, server.received(33) + server.received(34));
		JSONArray mine = data().getMygoods();
		for (int i = 0; i < mine.length(); i++) {
			assertEquals(10, mine.getJSONObject(i).getInt("order_status"));
		}
		assertEquals(3, data().getMyinfo().getInt("points"));
	}

	@Test
	public void addressesAreAddedEditedAndDeletedAndABadPhoneIsRefused() throws Exception {
		GoodsOrderConfirm confirm = buy(logIn("13762550006"), "加厚电竞鼠标垫");
		// The phone 1381234 has only seven digits, so the first save is refused.
		AddressChangeFinal form = newAddressForm(confirm, "张三", "1381234");
		final int saves = server.received(25);
		form.findViewById(R.id.save).performClick();
		dialog("手机号码格式不正确");
		// The bad phone still reaches the server as one op 25; no address is stored and the form
		// stays open.
		assertEquals(saves + 1, server.received(25));
		assertTrue(data().getAddrs() == null || data().getAddrs().length() == 0);
		assertFalse(form.isFinishing());
		((EditText) form.findViewById(R.id.changeshPhone)).setText("13812345678");
		save(form);
		// The corrected save is a second op 25 and finishes the form.
		assertEquals(saves + 2, server.received(25));

		confirm.findViewById(R.id.change_adresslayout).performClick();
		AddressChange list = open(nextStarted());
		idle();
		// The row shows the name, the phone, 默认 because cb_address was checked, and the region
		// joined with the street.
		assertTrue(textOf(list.getWindow().getDecorView()).contains("张三\n13812345678\n默认\n广东省深圳市南山区科技园1号"));
		ListView rows = (ListView) list.findViewById(R.id.address_list);
		// Tapping the row opens the form filled with that address; saving a new street changes
		// area_info and adds no second address.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		form = open(nextStarted());
		assertEquals("广东省深圳市南山区", textOf(form.findViewById(R.id.changeshQu)).trim());
		((EditText) form.findViewById(R.id.changeshStreet)).setText("科技园2号");
		save(form);
		assertEquals("科技园2号", data().getAddrs().getJSONObject(0).getString("area_info"));
		assertEquals(1, data().getAddrs().length());

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		form = open(nextStarted());
		final int deletes = server.received(26);
		// Deleting asks first; after 确定 one op 26 goes out and the address list becomes empty.
		form.findViewById(R.id.delAdd).performClick();
		dialog("确定要删除该收货地址吗？");
		waitFor(() -> data().getAddrs().length() == 0);
		assertEquals(deletes + 1, server.received(26));
	}

	private static MainActivity shopTab(MainActivity main) throws Exception {
		// Switches to the shop tab and waits until the recommended-goods grid has an adapter with
		// at least one row.
		main.findViewById(R.id.shop).performClick();
		final GridView grid = (GridView) main.findViewById(R.id.goodsbest_grid);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return main;
	}

	/** Taps the goods's picture in the shop tab's grids and opens its detail. */
	private static GoodsDetail openGoods(MainActivity main, String name) throws Exception {
		// Searches h_grid first, then goodsbest_grid; a cell matches only when its text starts
		// with the name followed by a newline, so a name that merely begins a longer one does not
		// match.
		for (int id : new int[] { R.id.h_grid, R.id.goodsbest_grid }) {
			GridView grid = (GridView) main.findViewById(id);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (textOf(grid.getAdapter().getView(i, null, grid)).startsWith(name + "\n")) {
					// A fresh cell view is built to click its picture; the wait below lasts until
					// the detail shows 应付：.
					grid.getAdapter().getView(i, null, grid).findViewById(R.id.best_image).performClick();
					final GoodsDetail detail = open(nextStarted());
					waitFor(() -> textOf(detail.getWindow().getDecorView()).contains("应付："));
					return detail;
				}
			}
		}
		// Fails the test when neither grid has the goods.
		throw new AssertionError("no goods " + name);
	}

	private static GoodsOrderConfirm buy(MainActivity main, String name) throws Exception {
		openGoods(shopTab(main), name).findViewById(R.id.buynow).performClick();
		return open(nextStarted());
	}

	/** From the confirm screen's address entry: the new address form, region picked on the wheels. */
	private static AddressChangeFinal newAddressForm(GoodsOrderConfirm confirm, String name, String phone)
			throws Exception {
		// The address entry opens the address list, and its btmbtn opens an empty form.
		confirm.findViewById(R.id.change_adresslayout).performClick();
		open(nextStarted()).findViewById(R.id.btmbtn).performClick();
		AddressChangeFinal form = open(nextStarted());
		((EditText) form.findViewById(R.id.changeshName)).setText(name);
		((EditText) form.findViewById(R.id.changeshPhone)).setText(phone);
		((EditText) form.findViewById(R.id.changeshStreet)).setText("科技园1号");
		// On the region wheels, province item 2, city item 1 and district item 1 give 广东省深圳市南山区,
		// which the form then shows.
		form.findViewById(R.id.changeshQu).performClick();
		Activity wheels = open(nextStarted());
		((WheelView_1) wheels.findViewById(R.id.id_province)).setCurrentItem(2);
		((WheelView_1) wheels.findViewById(R.id.id_city)).setCurrentItem(1);
		((WheelView_1) wheels.findViewById(R.id.id_district)).setCurrentItem(1);
		wheels.findViewById(R.id.btn_confirm).performClick();
		assertTrue(wheels.isFinishing());
		assertEquals("广东省深圳市南山区", textOf(form.findViewById(R.id.changeshQu)).trim());
		((CheckBox) form.findViewById(R.id.cb_address)).setChecked(true);
		return form;
	}

	/** Adds a default address, then back through the address list the confirm screen shows it. */
	private static void addAddress(GoodsOrderConfirm confirm, String name, String phone) throws Exception {
		// After saving, the address list is opened and left through change_addback, so the confirm
		// screen shows the new address.
		save(newAddressForm(confirm, name, phone));
		confirm.findViewById(R.id.change_adresslayout).performClick();
		open(nextStarted()).findViewById(R.id.change_addback).performClick();
	}

	private static void save(final AddressChangeFinal form) throws Exception {
		form.findViewById(R.id.save).performClick();
		// The form finishes only once the save is accepted; the bad-phone case shows a refused
		// save leaves it open.
		waitFor(() -> form.isFinishing());
	}

	/** Wallet → balance → recharge 50 元, paid by Alipay (the PayTask stand-in's test switch). */
	private static void rechargeFifty(MainActivity main) throws Exception {
		// The paid switch is on only for this recharge and is turned off again at the end.
		installAlipay();
		PayTask.setPaidForTest(true);
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		main.findViewById(R.id.cehua_RL3).performClick();
		open(nextStarted()).findViewById(R.id.account_balance_RL).performClick();
		open(nextStarted()).findViewById(R.id.recharge).performClick();
		Activity recharge = open(nextStarted());
		// rb_goods_1 is the option that brings the balance to 50.
		recharge.findViewById(R.id.rb_goods_1).performClick();
		recharge.findViewById(R.id.paynow).performClick();
		byId(R.id.rc_zfblayout).performClick();
		byId(R.id.rc_btn).performClick();
		open(nextStarted());
		waitFor(() -> data().getMyinfo().getDouble("balance") == 50);
		// Paid: the app goes back to the wallet.
		assertEquals(WalletActivity.class.getName(), nextStarted().getComponent().getClassName());
		PayTask.setPaidForTest(false);
	}

	private static void installAlipay() {
		// Registers a package under Alipay's name in Robolectric's package manager, so the app's
		// check for an installed Alipay finds one.
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		alipay.applicationInfo = new ApplicationInfo();
		alipay.applicationInfo.packageName = alipay.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
	}

	private static PublicData data() {
		return PublicData.getInstance();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last shown view of that id in any window (popups included). */
	private static View byId(int id) {
		// Idles first so that popups shown by the last click exist; a shown match in a later
		// window replaces an earlier one, so the last window with the id wins.
		idle();
		View found = null;
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			View view = windows.getRootView(name).findViewById(id);
			if (view != null && view.isShown()) {
				found = view;
			}
		}
		assertTrue("nothing shown of id " + id, found != null);
		return found;
	}

	/** The latest dialog shows the message; its 确定 closes it. */
	private static void dialog(String message) throws Exception {
		// Waits for the text anywhere, then checks it is in the latest dialog before closing that
		// dialog.
		waitForText(message);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(textOf(dialog.getWindow().getDecorView()).contains(message));
		click(dialog, "确定");
	}

	/** Types into the dialog's input box and taps its 确定. */
	private static void type(Dialog dialog, String text) {
		// A null label makes in return the first edit box of the dialog.
		in(dialog.getWindow().getDecorView(), null).setText(text);
		click(dialog, "确定");
	}

	private static void click(Dialog dialog, String label) {
		in(dialog.getWindow().getDecorView(), label).performClick();
		// Idling the main looper runs what the click posted before the test goes on.
		idle();
	}

	/** The view showing this text (null: the input box). */
	private static TextView in(View view, String label) {
		// Depth-first in child order: the first TextView whose text equals the label, or the first
		// EditText when the label is null; null when nothing matches.
		if (view instanceof TextView && (label == null ? view instanceof EditText
				: label.equals(((TextView) view).getText().toString()))) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = in(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
