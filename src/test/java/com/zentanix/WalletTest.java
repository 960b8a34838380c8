/*
 * Exercises the wallet screens end to end against the test server held by AppTestBase: sign-in
 * coins, recharges, frozen order money, withdrawals and VIP purchases. Each test logs in with its
 * own phone number, so balances and bills start empty and never leak between tests. The screen
 * helpers open each started activity before the next step, and click searches popup windows as
 * well as activities. Balances are checked both on screen and in PublicData's myinfo. Request
 * counts per op from server.received, read before and after a step, prove whether the app
 * contacted the server.
 */
package com.zentanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.pritetra.zentanix.bank.*;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.PublicData;
import com.pritetra.zentanix.wxapi.OrderNumberGenerator;
import com.pritetra.zentanix.wxapi.WXPayEntryActivity;
import com.pritetra.zentanix.zfbapi.ZFBPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The wallet: overview, balance and bills, frozen, coins, recharge, withdrawal, VIP. */
public class WalletTest extends AppTestBase {

	/**
	 * Runs after every test, so the next one starts with Alipay not reporting payment and the
	 * WeChat app absent.
	 */
	@After
	public void resetPaymentSwitches() {
		PayTask.setPaidForTest(false);
		WXAPIFactory.setWXAppForTest(false, 0);
	}

	@Test
	public void overviewRefreshesFromTheServerAndOpensEachPage() throws Exception {
		MainActivity main = logIn("13708000001");
		MainActivity.signInView.performClick();
		// Signing in is worth 3 coins; waiting for myinfo to show them keeps the later coin count
		// at 3.
		waitFor(() -> myinfo().getInt("points") == 3);
		WalletActivity wallet = openWallet(main);
		// The op 28 count taken here shows that the refresh below really reached the server.
		final int refreshes = server.received(28);
		InitializedData.lastUpdateTime = 0; // the data is older than 15 s: the next poll asks the server
		// Advancing the main looper clock by 6 s lets the pending poll run and see the stale
		// timestamp.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		waitFor(() -> server.received(28) > refreshes);
		assertEquals("￥0.00 ￥0.00 3", WalletActivity.balanceText.getText() + " " + WalletActivity.frozenText.getText()
				+ " " + WalletActivity.daibeiNumText.getText());
		// The two arrays are parallel: the entry at index i must start the page at the same index.
		int[] entries = { R.id.account_balance_RL, R.id.freezomoney_RL, R.id.daibei_detail_l };
		Class<?>[] pages = { BalanceActivity.class, FreezeListActivity.class, DaiBeiDetailActivity.class };
		for (int i = 0; i < entries.length; i++) {
			wallet.findViewById(entries[i]).performClick();
			assertEquals(pages[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void balancePageShowsNetAmountAndBillsNewestFirst() throws Exception {
		// The first package credits ￥50 and the second ￥100, so the balance is 150; the 30 frozen
		// by the published order leaves 120 usable.
		WalletActivity wallet = rechargeByAlipay(openWallet(logIn("13708000002")), R.id.rb_goods_1);
		wallet = rechargeByAlipay(wallet, R.id.rb_goods_2);
		publishPaidOrder("冻结测试单", 30);
		BalanceActivity balance = open(wallet, R.id.account_balance_RL);
		assertEquals("￥150.00", BalanceActivity.balanceText.getText().toString());
		assertEquals("￥120.00", BalanceActivity.enableBalanceText.getText().toString());
		BalanceListActivity bills = open(balance, R.id.balance_list);
		ListView list = (ListView) bills.findViewById(R.id.balance_detail_listview);
		String rows = textOf(list);
		// The ￥100 recharge was made second, so finding it before the ￥50 one proves the newest
		// bill is listed first.
		assertTrue(rows, rows.indexOf("￥ 100.00") >= 0 && rows.indexOf("￥ 100.00") < rows.indexOf("￥ 50.00"));
		// Row 0 is the newest bill, the ￥100 Alipay recharge, whose detail page is checked next.
		list.performItemClick(list.getChildAt(0), 0, 0);
		String detail = screenOf(open(nextStarted()));
		assertTrue(detail, detail.contains("支付宝充值\n") && detail.contains("充值\n") && detail.contains("￥ 100.00"));
	}

	@Test
	public void frozenRecordsCoinChangesAndCoinRules() throws Exception {
		MainActivity main = logIn("13708000003");
		MainActivity.signInView.performClick();
		waitFor(() -> myinfo().getInt("points") == 3);
		WalletActivity wallet = rechargeByAlipay(openWallet(main), R.id.rb_goods_1);
		publishPaidOrder("冻结记录单", 30);
		String frozen = screenOf(open(wallet, R.id.freezomoney_RL));
		assertTrue(frozen, frozen.contains("发布代玩：冻结记录单\n招募中\n") && frozen.contains("￥30.00"));
		DaiBeiDetailActivity coins = open(wallet, R.id.daibei_detail_l);
		ListView list = (ListView) coins.findViewById(R.id.daibei_detail_listview);
		assertTrue(textOf(list).contains("每日签到"));
		// The newest coin record is the +3 sign-in, so row 0's detail shows its type code.
		list.performItemClick(list.getChildAt(0), 0, 0);
		String detail = screenOf(open(nextStarted()));
		assertTrue(detail, detail.contains("+3\n") && detail.contains("签到\n") && detail.contains("QD"));
		assertTrue(screenOf(open(wallet, R.id.daibei_rule)).contains("每日签到可获得3代贝"));
	}

	@Test
	public void rechargeEndsUnpaidUntilPaidAndThePaidCheckCreditsTheBalance() throws Exception {
		MainActivity main = logIn("13708000004");
		// Taken before any payment, this op 34 count shows that the unpaid Alipay attempt below
		// never asks the server to check.
		final int alipayChecks = server.received(34);
		RechargeActivity recharge = open(open(openWallet(main), R.id.account_balance_RL), R.id.recharge);
		tap("立即支付");
		waitForText("请选择充值方式！");
		tap("确定");
		click(R.id.rb_goods_2);
		tap("＋");
		// The second package costs ￥98 and the plus button doubles the quantity: 2 × 98 = 196.
		assertTrue(screenOf(recharge).contains("应付：￥196.00"));
		tap("立即支付");
		click(R.id.rc_btn); // WeChat, the popup's choice, is not installed
		waitForText(recharge.getString(R.string.tip_content18));
		click(R.id.rc_zfblayout);
		installAlipay();
		click(R.id.rc_btn);
		assertTrue(screenOf(open(nextStarted())).contains("支付失败")); // Alipay's result page
		assertEquals(alipayChecks, server.received(34));
		assertEquals(0.0, myinfo().getDouble("balance"), 0.001);

		tap("返回");
		recharge = open(nextStarted());
		click(R.id.rb_goods_2);
		// The reopened page starts at quantity 1 again, so the same package costs 98.
		assertTrue(screenOf(recharge).contains("应付：￥98.00"));
		WXAPIFactory.setWXAppForTest(true, 0x22000001);
		final int checks = server.received(33);
		tap("立即支付");
		click(R.id.rc_btn); // the popup shows WeChat chosen: it pays by WeChat
		awaitWeChatOrder();
		assertEquals(checks, server.received(33)); // WeChat pays only when the test says so
		// Opening the result page with error code 0 is what makes WeChat report success; only then
		// does the paid check credit ￥100.
		open(new Intent(recharge, WXPayEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TEST_PAY_ERR_CODE, 0));
		WalletActivity wallet = open(nextStarted());
		assertEquals(100.0, myinfo().getDouble("balance"), 0.001);
		assertEquals("￥100.00", WalletActivity.balanceText.getText().toString());

		// A later WeChat payment that WeChat does not report paid shows as failed and credits nothing.
		open(open(wallet, R.id.account_balance_RL), R.id.recharge);
		click(R.id.rb_goods_1);
		tap("立即支付");
		click(R.id.rc_btn);
		awaitWeChatOrder();
		// Without the error code extra the result page shows failure, yet the paid check is still
		// sent once, as the op 33 count shows.
		assertTrue(screenOf(open(new Intent(recharge, WXPayEntryActivity.class))).contains("支付失败"));
		assertEquals(checks + 1, server.received(33));
		assertEquals(100.0, myinfo().getDouble("balance"), 0.001);

		// Alipay says paid but the server's check refuses: the page asks again at once, then
		// after 10 s and 30 s on the clock, leaving the screen free meanwhile, and then gives up.
		final int alipayRefusals = server.received(34);
		open(new Intent(recharge, ZFBPayEntryActivity.class).putExtra("result", "支付成功")
				.putExtra("resultInfo", "resultStatus={9000};memo={};result={}"));
		// The first check and its immediate retry make two requests; the delayed retries wait on
		// the looper clock.
		waitFor(() -> server.received(34) == alipayRefusals + 2);
		// Sleeping and idling without moving the clock proves no further check is sent before the
		// 10 s mark.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500);
		assertEquals(alipayRefusals + 2, server.received(34));
		// Each pass advances the clock 30 s, so the 10 s and 30 s retries fire and the failure
		// text finally appears.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			return screenText().contains("校验失败！我的商城订单内查看详情");
		});
		// The first check, the immediate retry and the two delayed ones give four refused requests
		// in all.
		assertEquals(alipayRefusals + 4, server.received(34));
	}

	@Test
	public void withdrawToABankCardLeavesTheBalanceAsABill() throws Exception {
		// The first package credits ￥50, so withdrawing 20 leaves a balance of 30.
		WalletActivity wallet = rechargeByAlipay(openWallet(logIn("13708000005")), R.id.rb_goods_1);
		WithdrawsCashActivity cash = open(open(wallet, R.id.account_balance_RL), R.id.wc_button);
		assertTrue(screenOf(cash).contains("￥50.00"));
		fill(cash, R.id.wc_money, "20");
		click(R.id.wc_ok);
		// The bank-card option replaces the popup's default, so the bank form opens instead of the
		// Alipay one.
		click(R.id.wc_yhklayout);
		click(R.id.wc_btn);
		tap("确定");
		WCBankActivity bank = open(nextStarted());
		assertTrue(bank.findViewById(R.id.wc_bank_ok).isClickable()); // a tap reaches it
		fill(bank, R.id.choice_bank, "工商银行");
		fill(bank, R.id.ckr, "王小明");
		fill(bank, R.id.yhkh, "6222020000000000");
		fill(bank, R.id.yhk_address, "北京分行");
		click(R.id.wc_bank_ok);
		tap("确定");
		waitForText("提交成功！");
		assertEquals(30.0, myinfo().getDouble("balance"), 0.001);
		JSONObject bill = lastBill();
		assertEquals("提现到银行卡（工商银行）", bill.getString("title"));
		// A withdrawal is stored as a negative bill rather than removed from the bill list.
		assertEquals(-20.0, bill.getDouble("amount"), 0.001);
	}

	@Test
	public void withdrawalAboveTheNetBalanceIsRefused() throws Exception {
		WalletActivity wallet = rechargeByAlipay(openWallet(logIn("13708000006")), R.id.rb_goods_1);
		WithdrawsCashActivity cash = open(open(wallet, R.id.account_balance_RL), R.id.wc_button);
		// fill returns what the field shows after its filter runs, so typing 80 against a ￥50 net
		// balance reads back 50.00.
		assertEquals("50.00", fill(cash, R.id.wc_money, "80")); // capped at the net balance
		click(R.id.wc_ok);
		click(R.id.wc_btn); // Alipay, the popup's choice
		tap("确定");
		WCZfbkActivity alipay = open(nextStarted());
		assertTrue(alipay.findViewById(R.id.wc_zfb_ok).isClickable()); // a tap reaches it
		click(R.id.wc_zfb_ok);
		waitForText("请填写支付宝账号");
		tap("确定");
		fill(alipay, R.id.zfbaccounts, "xiaoming@example.com");
		fill(alipay, R.id.zfbname, "小明");
		click(R.id.wc_zfb_ok);
		tap("确定");
		waitForText("提交成功！");
		tap("确定");
		assertEquals(0.0, myinfo().getDouble("balance"), 0.001);
		// The op 44 count and bill count taken here show that the repeated withdrawal reaches the
		// server and adds no bill.
		final int sent = server.received(44);
		int bills = PublicData.getInstance().getYbills().length();
		click(R.id.wc_zfb_ok); // the same withdrawal once more: nothing is left
		tap("确定");
		waitForText("提现金额超出可提现金额，最多可提现0.00元");
		assertEquals(sent + 1, server.received(44));
		assertEquals(0.0, myinfo().getDouble("balance"), 0.001);
		assertEquals(bills, PublicData.getInstance().getYbills().length());
	}

	@Test
	public void vipBoughtFromTheBalanceShowsItsLevel() throws Exception {
		// After the ￥500 one-month VIP is paid from this package's credit, the balance ends at 30.
		WalletActivity wallet = rechargeByAlipay(openWallet(logIn("13708000007")), R.id.rb_goods_4);
		MyVipActivity vip = open(wallet, R.id.myvip_RL);
		assertTrue(screenOf(vip).contains("普通用户"));
		click(R.id.mounthbuy);
		click(R.id.vip_confirm); // the balance, the popup's choice
		String paid = screenOf(open(nextStarted())); // the result page hands the reply on
		assertTrue(paid, paid.contains("500.00") && paid.contains("代玩VIP基础套餐（1个月）"));
		vip = open(nextStarted());
		String shown = screenOf(vip);
		assertTrue(shown, shown.contains("我的特权") && shown.contains("每日最高发布代玩任务10次"));
		assertEquals(30.0, myinfo().getDouble("balance"), 0.001);
		assertEquals("购买代玩VIP基础套餐（1个月）", lastBill().getString("title"));
	}

	@Test
	public void vipPaidByWeChatResultPageFinishesToTheVipPage() throws Exception {
		MyVipActivity vip = open(openWallet(logIn("13708000009")), R.id.myvip_RL);
		WXAPIFactory.setWXAppForTest(true, 0x22000001);
		click(R.id.mounthbuy);
		click(R.id.vip_confirm); // no balance: WeChat is chosen
		awaitWeChatOrder();
		WXPayEntryActivity result = open(new Intent(vip, WXPayEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_TEST_PAY_ERR_CODE, 0));
		// The paid check starts the VIP page; the result page stays open, so its own finish button
		// can be tested.
		open(nextStarted()); // the paid check (op 33) opens the VIP page
		result.findViewById(R.id.finish_paydetail).performClick();
		assertTrue(result.isFinishing());
		// Finishing the result page starts the VIP page once more.
		assertEquals(MyVipActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void vipWithTooLittleBalanceIsRefusedAndByAlipayEndsUnpaid() throws Exception {
		MyVipActivity vip = open(openWallet(logIn("13708000008")), R.id.myvip_RL);
		// Order count (op 43) and check count (op 34) are read first so each refused or unpaid
		// path can be shown to send no request.
		final int orders = server.received(43), checks = server.received(34);
		click(R.id.mounthbuy);
		// Choosing the balance with nothing in it is refused with a tip, and no order is created.
		click(R.id.daiwanlayout);
		waitForText(vip.getString(R.string.tip_content29));
		tap("确定");
		click(R.id.vip_confirm); // WeChat, chosen instead, is not installed
		waitForText("对不起，您的手机不支持微信支付");
		assertEquals(orders, server.received(43));
		click(R.id.zfblayout);
		installAlipay();
		click(R.id.vip_confirm);
		assertTrue(screenOf(open(nextStarted())).contains("支付失败")); // Alipay's result page
		// The Alipay attempt creates exactly one order, but PayTask was not made to report
		// payment, so no check follows and isVip stays 0.
		assertEquals(orders + 1, server.received(43));
		assertEquals(checks, server.received(34));
		assertEquals(0, myinfo().getInt("isVip"));
		tap("返回");
		assertTrue(screenOf(open(nextStarted())).contains("普通用户"));
	}

	private static JSONObject myinfo() {
		return PublicData.getInstance().getMyinfo();
	}

	/**
	 * Takes the newest bill, the last one in the list; an empty list makes getJSONObject throw.
	 */
	private static JSONObject lastBill() throws Exception {
		JSONArray bills = PublicData.getInstance().getYbills();
		return bills.getJSONObject(bills.length() - 1);
	}

	/** Types into a field; what it then shows. */
	private static String fill(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		field.setText(text);
		return field.getText().toString();
	}

	private static String screenOf(Activity activity) {
		return textOf(activity.getWindow().getDecorView());
	}

	/** The drawer's 我的钱包. */
	private static WalletActivity openWallet(MainActivity main) throws Exception {
		// The home item opens the drawer, whose third entry is the wallet.
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		main.findViewById(R.id.cehua_RL3).performClick();
		return open(nextStarted());
	}

	/** Taps a view of a screen and opens the screen it starts. */
	private static <T extends Activity> T open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		return open(nextStarted());
	}

	/** Clicks the shown view with this id in the topmost window having one (popups too). */
	private static void click(int id) {
		// Root names are searched from the last one down, so a dialog or popup above the activity
		// is found before views with the same id underneath.
		String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
		// If no window has a shown view with this id, the index drops below zero and the array
		// access throws.
		for (int i = names.length - 1;; i--) {
			View view = WindowManagerGlobal.getInstance().getRootView(names[i]).findViewById(id);
			if (view != null && view.isShown()) {
				view.performClick();
				// Idling runs what the click posted, so any dialog or next popup exists before the
				// caller's next step.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
	}

	/** Waits until the app has handed the server's WeChat order (op 31) to WeChat. */
	private static void awaitWeChatOrder() throws Exception {
		// The app sets outTradeNo when it hands an order to WeChat; a change from the earlier
		// value, null included, marks that moment.
		final String before = OrderNumberGenerator.outTradeNo;
		waitFor(() -> !Objects.equals(before, OrderNumberGenerator.outTradeNo));
	}

	private static void installAlipay() {
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		// PayTask checks for this package, so registering it with the package manager lets the
		// Alipay path go ahead.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
	}

	/** Wallet → balance → 充值: one package paid by Alipay (made paid here); the wallet it returns to. */
	private static WalletActivity rechargeByAlipay(WalletActivity wallet, int goods) throws Exception {
		open(open(wallet, R.id.account_balance_RL), R.id.recharge);
		click(goods);
		tap("立即支付");
		click(R.id.rc_zfblayout);
		installAlipay();
		// Set before paying so that Alipay reports success and the result page sends its server
		// check.
		PayTask.setPaidForTest(true); // reset by @After
		click(R.id.rc_btn);
		open(nextStarted()); // the result page: the server's check (op 34)
		// After the check succeeds the result page starts the wallet, which is returned with the
		// new balance.
		return open(nextStarted());
	}

	/** Publishes a paid order as NewOrder sends it (op 9): its price is frozen on the balance. */
	private static void publishPaidOrder(String title, double price) throws Exception {
		JSONObject images = new JSONObject();
		// Four small JPEG screenshots are written to the cache directory, and their paths go into
		// the images object sent with the order.
		for (int i = 0; i < 4; i++) {
			File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(shot)) {
				Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			images.put("image" + i, shot.getPath()).put("format" + i, ".jpg");
		}
		// The deadline is three days from now, in the same text format the order uses for endTime.
		String end = LocalDateTime.now().plusDays(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		JSONObject order = new JSONObject().put("title", title).put("gamename", "英雄联盟").put("area", "电信区")
				.put("line", "电信1区").put("type", 1).put("price", price).put("guarantee", 10).put("period", 3)
				.put("endTime", end).put("require", "上分").put("images", images);
		// A one-element array lets the anonymous handler store the reply where the waiting lambda
		// can read it.
		final String[] reply = new String[1];
		// The handler is bound to the main looper, so the reply arrives only when waitFor lets
		// that looper run.
		MyHttpServer.PostData(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				reply[0] = (String) msg.obj;
			}
		}, order, images, 9);
		waitFor(() -> reply[0] != null);
		// Saving the reply makes the app's local data hold the frozen order that the balance and
		// frozen pages then show.
		InitializedData.saveDatas(new JSONObject(reply[0])); // as NewOrder's handler does
	}
}
