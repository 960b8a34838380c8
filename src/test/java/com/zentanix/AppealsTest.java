package com.zentanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritetra.zentanix.photoselector.ui.PhotoSelectorActivity;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Acceptance and after-sale appeals on game orders, publisher and grabber being two users. */
public class AppealsTest extends AppTestBase {

	/** Up to standard (op 14): the grabber is paid the price, the deposits are unfrozen. */
	@Test
	public void upToStandardPaysTheGrabber() throws Exception {
		// The price is 30, as the dialog below shows.
		int order = server.seedOrderInAcceptance("13706000011", "13706000012", 30, 10, 2);
		acceptance(as("13706000011"), R.id.cehua_RL1, R.id.tv_tab_checking, order);
		assertEquals("验收中", AppealFirst.statusText.getText().toString());
		int sent = server.received(14);
		click("达标");
		// The amount is shown with two decimals.
		assertTrue(screenText().contains("确认后将支付对方代玩金30.00元"));
		click("确定");
		waitOp(14, sent);
		assertEquals(6, new JSONObject(nextStarted().getStringExtra("commodityinfo")).getInt("status"));
		assertMoney(0, 0);
		as("13706000012");
		// 40 = the price 30 plus 10 unfrozen for the grabber.
		assertMoney(40, 0);
	}

	/** Not up to standard (op 17): a reason, and no fewer photos than the grabber's screenshots. */
	@Test
	public void notUpToStandardNeedsAsManyPhotosAsTheGrabberSent() throws Exception {
		int order = server.seedOrderInAcceptance("13706000021", "13706000022", 30, 10, 2);
		acceptance(as("13706000021"), R.id.cehua_RL1, R.id.tv_tab_checking, order);
		click("未达标");
		click("确定"); // tip_content2 opens the reasons and the evidence grid
		assertTrue(AppealFirst.refuseReasonLayout.isShown() && AppealFirst.appealImgLayout.isShown());
		AppealFirst.reasonRadio2.performClick();
		// One photo is fewer than the grabber's screenshots, so the app refuses without sending op
		// 17.
		pickPhotos(R.id.first_pic3, 1, 1);
		int sent = server.received(17);
		click("未达标");
		waitForText("凭证图片数量不能少于接单者提交的数量");
		click("确定");
		// An unchanged op 17 count proves the refusal came from the app, not from the server.
		assertEquals(sent, server.received(17));
		// A second photo, from picker position 2, brings the grid to two, which the app then
		// accepts.
		pickPhotos(R.id.first_pic3, 2, 1);
		click("未达标");
		click("确定");
		waitOp(17, sent);
		// the price is unfrozen, half the deposit (reason 2) comes from the grabber
		assertMoney(35, 0);
		assertEquals(5, new JSONObject(nextStarted().getStringExtra("commodityinfo")).getInt("status"));
		as("13706000022");
		// The grabber keeps 10 − 5 = 5.
		assertMoney(5, 0);
	}

	/** The grabber's after-sale appeal (op 29): the amount is held to the price, 0 is not taken. */
	@Test
	public void appealAmountIsHeldToThePrice() throws Exception {
		int order = server.seedOrderInAcceptance("13706000031", "13706000032", 30, 10, 2);
		judge("13706000031", order);
		acceptance(as("13706000032"), R.id.cehua_RL2, R.id.tv_tab_dw_over, order);
		assertEquals("未达标", AppealFirst.statusText.getText().toString());
		click("申请售后");
		click("确定");
		AppealDetailActivity detail = show(nextStarted());
		detail.findViewById(R.id.reason_type_l).performClick();
		pickRow("其他原因");
		detail.moneyEdit.setText("45");
		// 45 is clamped to the price, 30.00.
		assertEquals("30.00", detail.moneyEdit.getText().toString());
		detail.reasonEdit.setText("已按要求上到钻石");
		pickPhotos(R.id.GridView_pic, 1, 1);
		// Zero shows the wrong-amount view and disables the button; 12.5 enables it again.
		detail.moneyEdit.setText("0");
		assertTrue(AppealDetailActivity.moneyWrongView.isShown());
		assertFalse(AppealDetailActivity.okButton.isClickable());
		detail.moneyEdit.setText("12.5");
		assertTrue(AppealDetailActivity.okButton.isClickable());
		int sent = server.received(29);
		click("提交申诉");
		waitOp(29, sent);
		assertTrue(screenText().contains("处理成功！"));
		show(nextStarted()); // the record is loaded by op 23
		waitForText("金额：  12.50元");
		String text = screenText();
		// The three fields appear in this order, one per line, with the amount in two decimals.
		assertTrue(text, text.contains("申诉类型：  其他原因\n金额：  12.50元\n申诉理由：  已按要求上到钻石"));
	}

	/** The publisher accepts the appeal (op 22) and pays the claimed amount. */
	@Test
	public void acceptedAppealPaysTheClaim() throws Exception {
		int order = server.seedOrderInAcceptance("13706000041", "13706000042", 30, 10, 2);
		judge("13706000041", order);
		appeal("13706000042", order);
		handleAppeal("13706000041", order);
		assertTrue(screenText().contains("￥12.50"));
		int sent = server.received(22);
		click("提交");
		assertTrue(screenText().contains("将支付对方12.50？"));
		click("确定");
		waitOp(22, sent);
		// 35 − 12.5 = 22.5 left to the publisher.
		assertMoney(35 - 12.5, 0);
		show(nextStarted());
		waitForText("发布者已同意了申请");
		as("13706000042");
		// 5 + 12.5 = 17.5 to the grabber.
		assertMoney(5 + 12.5, 0);
	}

	/** Refusal (op 21) needs explanation and photos; the record (op 23) shows both; customer service (op 45). */
	@Test
	public void refusedAppealShowsBothSidesAndGoesToCustomerService() throws Exception {
		int order = server.seedOrderInAcceptance("13706000051", "13706000052", 30, 10, 2);
		judge("13706000051", order);
		appeal("13706000052", order);
		handleAppeal("13706000051", order);
		click("拒绝售后");
		int sent = server.received(21);
		click("提交");
		assertTrue(screenText().contains("请填写拒绝理由"));
		click("确定");
		AppealHandleActivity.noReasonEdit.setText("截图与要求不符");
		click("提交");
		assertTrue(screenText().contains("请上传拒绝凭证图片"));
		click("确定");
		// Neither refusal sent op 21.
		assertEquals(sent, server.received(21));
		pickPhotos(R.id.handle_no_gridview, 1, 2);
		click("提交");
		click("确定");
		waitOp(21, sent);
		assertTrue(screenText().contains("处理成功！"));

		MainActivity main = as("13706000052");
		// true selects the after-sale record's row, not the order's own row.
		openRow(main, R.id.cehua_RL2, R.id.tv_tab_forback, order, true);
		Activity result = show(nextStarted());
		waitForText("发布者已拒绝了申请");
		String text = screenText();
		assertTrue(text, text.contains("申诉理由：  已按要求完成") && text.contains("截图与要求不符"));
		// The grabber's one appeal photo.
		assertEquals(1, ((GridView) result.findViewById(R.id.al_gridview)).getAdapter().getCount());
		// The publisher's two refusal photos.
		assertEquals(2, ((GridView) result.findViewById(R.id.al_gridview2)).getAdapter().getCount());
		sent = server.received(45);
		click("申请客服介入");
		click("确定");
		waitOp(45, sent);
		assertTrue(screenText().contains("申请成功！"));
		assertTrue(result.findViewById(R.id.dw_layout1).isShown());
		assertFalse(AppealResultActivity.serviceButton.isShown());
	}

	/** The grabber cancels the appeal (op 46) for 0.2 元; the screen offers an appeal again. */
	@Test
	public void cancelledAppealCostsTheFeeAndCanBeFiledAgain() throws Exception {
		int order = server.seedOrderInAcceptance("13706000061", "13706000062", 30, 10, 2);
		judge("13706000061", order);
		appeal("13706000062", order);
		acceptance(as("13706000062"), R.id.cehua_RL2, R.id.tv_tab_dw_over, order);
		assertEquals("售后中", AppealFirst.statusText.getText().toString());
		int sent = server.received(46);
		click("取消售后");
		assertTrue(screenText().contains("取消售后，将补偿对方0.2元信息服务费！"));
		click("确定");
		waitOp(46, sent);
		assertTrue(screenText().contains("成功取消！"));
		assertEquals("未达标", AppealFirst.statusText.getText().toString());
		assertTrue(AppealFirst.appealGoButton.isShown());
		assertFalse(AppealFirst.appealCloseButton.isShown());
		as("13706000062");
		// 5 − 0.2 = 4.8.
		assertMoney(5 - 0.2, 0);
	}

	/** The screens opened since the last login. */
	static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	@SuppressWarnings("unchecked")
	static <T extends Activity> T show(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		// Kept so closeScreens destroys it. AppTestBase.open does not track the activities it
		// builds.
		screens.add(screen);
		return screen.get();
	}

	/** Closes the screens (an order list refreshes every 5 s while open) and clears the session. */
	@After
	public void closeScreens() {
		for (ActivityController<? extends Activity> screen : screens) {
			// Finished before it is destroyed, so the app sees the screen closing.
			screen.get().finish();
			screen.pause().stop().destroy();
		}
		screens.clear();
		// Longer than the 5 s refresh period, so any refresh already posted runs now and not
		// inside the next test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		InitializedData.doSomething();
		// Otherwise nextStarted in the next login could return an intent left over from this
		// session.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/**
	 * The MainActivity returned here is built by open, so it is not in screens.
	 */
	MainActivity as(String phone) throws Exception {
		closeScreens();
		return logIn(phone);
	}

	/** Drawer entry, orders tab, then the order's row (or its after-sale record's). */
	static void openRow(MainActivity main, int entry, int tab, int order, boolean record) throws Exception {
		// The home item opens the drawer.
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		main.findViewById(entry).performClick();
		show(nextStarted()).findViewById(tab).performClick();
		idle();
		for (ListView list : views(ListView.class)) {
			// Lists that are not shown, such as the other tab pages, are skipped.
			for (int p = 0; p < list.getCount() && list.isShown(); p++) {
				Object row = list.getItemAtPosition(p);
				if (row instanceof JSONObject && ((JSONObject) row).getInt("id") == order
						&& ((JSONObject) row).has("qsnumber") == record) {
					list.performItemClick(null, p, p);
					return;
				}
			}
		}
		throw new AssertionError("no row of order " + order);
	}

	/** The order's detail; its 验收详情 (op 23) opens the acceptance screen. */
	static AppealFirst acceptance(MainActivity main, int entry, int tab, int order) throws Exception {
		openRow(main, entry, tab, order, false);
		show(nextStarted());
		waitForText("验收详情");
		click("验收详情");
		return show(nextStarted());
	}

	/** The publisher judges the order not up to standard (reason 2, two photos). */
	void judge(String publisher, int order) throws Exception {
		acceptance(as(publisher), R.id.cehua_RL1, R.id.tv_tab_checking, order);
		click("未达标");
		click("确定");
		AppealFirst.reasonRadio2.performClick();
		pickPhotos(R.id.first_pic3, 1, 2);
		int sent = server.received(17);
		click("未达标");
		click("确定");
		waitOp(17, sent);
	}

	/** The grabber appeals for 12.50 with one photo. */
	void appeal(String grabber, int order) throws Exception {
		acceptance(as(grabber), R.id.cehua_RL2, R.id.tv_tab_dw_over, order);
		click("申请售后");
		click("确定");
		AppealDetailActivity detail = show(nextStarted());
		detail.findViewById(R.id.reason_type_l).performClick();
		pickRow("其他原因");
		detail.moneyEdit.setText("12.5");
		detail.reasonEdit.setText("已按要求完成");
		pickPhotos(R.id.GridView_pic, 1, 1);
		int sent = server.received(29);
		click("提交申诉");
		waitOp(29, sent);
	}

	/** The publisher's acceptance screen, in after-sale, opens the appeal's handling screen. */
	void handleAppeal(String publisher, int order) throws Exception {
		acceptance(as(publisher), R.id.cehua_RL1, R.id.tv_tab_dw_over, order);
		assertEquals("售后中", AppealFirst.statusText.getText().toString());
		click("处理售后");
		click("确定");
		show(nextStarted());
		assertTrue(screenText().contains("其他原因"));
	}

	/** Taps the grid's add cell and picks n photos in the app's picker, from position first on. */
	static void pickPhotos(int gridId, int first, int n) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// The same three names are rewritten on every call, so the picker always lists the same
		// photos.
		for (int k = 1; k <= 3; k++) {
			ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "e" + k + ".jpg"));
		}
		// The last grid with this id is taken, as click takes the last match. get() throws when
		// none is found.
		GridView grid = views(GridView.class).stream().filter(g -> g.getId() == gridId).reduce((a, b) -> b).get();
		// Position 0 is the add cell.
		grid.performItemClick(null, 0, 0);
		Intent pick = nextStarted();
		PhotoSelectorActivity picker = show(pick); // the app's picker lists the photos on the device
		for (int k = first; k < first + n; k++) {
			((GridView) picker.findViewById(R.id.gv_photos_ar)).performItemClick(null, k, k);
		}
		picker.findViewById(R.id.btn_right_lh).performClick();
		// The picker was built separately, so its result is handed to the grid's activity here.
		shadowOf((Activity) grid.getContext()).receiveResult(pick, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		idle();
	}

	static void pickRow(String label) {
		for (ListView list : views(ListView.class)) {
			for (int p = 0; p < list.getCount() && list.isShown(); p++) {
				// getView with no convertView builds a fresh row just to read its text.
				if (textOf(list.getAdapter().getView(p, null, list)).contains(label)) {
					list.performItemClick(null, p, p);
					idle();
					return;
				}
			}
		}
		throw new AssertionError("no row shows " + label);
	}

	/** Taps the shown view with this text in the newest window that has one. */
	static void click(String label) {
		View last = null;
		for (TextView v : views(TextView.class)) {
			// Later matches overwrite earlier ones, so a dialog's 确定 wins over one behind it.
			if (v.isShown() && label.equals(v.getText().toString())) {
				last = v;
			}
		}
		assertTrue("nothing shows " + label, last != null);
		last.performClick();
		idle();
	}

	static <T extends View> List<T> views(Class<T> type) {
		List<T> all = new ArrayList<T>();
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
			collect(WindowManagerGlobal.getInstance().getRootView(name), type, all);
		}
		return all;
	}

	static <T extends View> void collect(View v, Class<T> type, List<T> all) {
		// Unlike AppTestBase.collect, nothing is filtered by visibility; callers check isShown
		// themselves.
		if (type.isInstance(v)) {
			all.add(type.cast(v));
		}
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
			collect(((ViewGroup) v).getChildAt(k), type, all);
		}
	}

	/** Waits until the op reached the server and its reply closed the app's loading dialog. */
	static void waitOp(int op, int before) throws Exception {
		// op counts rise when a request arrives, but the reply is handled later. Waiting for the
		// loading dialog to close means the reply has been applied.
		waitFor(() -> server.received(op) > before && !screenText().contains("载入中..."));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The logged-in user's balance and frozen amount, as the app keeps them. */
	static void assertMoney(double balance, double frozen) throws Exception {
		JSONObject me = PublicData.getInstance().getMyinfo();
		// The tolerance absorbs rounding in sums such as 5 − 0.2.
		assertEquals(balance, me.getDouble("balance"), 1e-9);
		assertEquals(frozen, me.getDouble("frozen_amount"), 1e-9);
	}
}
