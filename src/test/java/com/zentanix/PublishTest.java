/*
 * Drives the order-publishing form end to end against the test server. openNewOrder reaches
 * NewOrder through the drawer and writes five small JPEGs for the photo selector. fill sets title,
 * game, server, line, deadline, period and requirements through list dialogs and the wheel popup,
 * and pickPhotos runs the selector and feeds its result back into the form. Tests then press the
 * place-order button and check dialogs, the op 9 request count, the order kept in PublicData and
 * the images served by the server. The main and order fields carry the current activities between
 * helpers, so main must be set before openNewOrder, which must run before any form helper.
 */
package com.zentanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pritetra.zentanix.bank.RechargeActivity;
import com.pritetra.zentanix.photoselector.ui.PhotoPreviewActivity;
import com.pritetra.zentanix.photoselector.ui.PhotoSelectorActivity;
import com.pritetra.zentanix.util.PublicData;
import com.pritetra.zentanix.wxapi.OrderNumberGenerator;
import com.pritetra.zentanix.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Publishing a game-boosting order: NewOrder, the photo selector and preview, the date and time wheels. */
public class PublishTest extends AppTestBase {

	/**
	 * Set by each test from logIn; openNewOrder reads it to open the drawer.
	 */
	private MainActivity main;
	/**
	 * Replaced by every openNewOrder; fill, choose, pickDeadline, pickPhotos and returnResult all
	 * act on the form it last opened.
	 */
	private NewOrder order;

	@Test
	public void publishesPaidOrderWithFourPhotosAndFreezesItsPrice() throws Exception {
		main = logIn("13700137301");
		// Recharging first gives the balance that covers the price of 20, unlike the refused test,
		// which keeps an empty balance.
		recharge();
		openNewOrder();
		// Wheel index 3 lies between 0 and 21, which the refused test shows are rejected.
		fill("王者上分代练", 3);
		// The newline between the two requirements becomes "|" in the stored details.
		order.askEditText.setText("上到钻石\n不要挂机");
		order.priceRadio.performClick();
		order.priceEditText.setText("20");
		order.promisePriceEditText.setText("10");
		pickPhotos(4);
		String deadline = textOf(R.id.place_dataED);

		final int sent = server.received(9);
		NewOrder.placeOrderButton.performClick();
		// For a paid order, the confirm dialog names the 20.00 that will be frozen before anything
		// is sent.
		waitForText("发布代玩任务冻结余额20.00元");
		tap("确定");
		waitForText("订单提交成功");
		assertEquals(sent + 1, server.received(9));
		JSONObject mine = PublicData.getInstance().getFbzcommo().getJSONObject(0);
		assertEquals("王者上分代练", mine.getString("title"));
		assertEquals("王者荣耀", mine.getString("gamename"));
		assertEquals("微信区", mine.getString("area"));
		assertEquals("微信2区", mine.getString("line"));
		assertEquals("上到钻石|不要挂机", mine.getString("details"));
		assertEquals(1, mine.getInt("type"));
		assertEquals(20, mine.getDouble("price"), 0.001);
		assertEquals(10, mine.getDouble("cash_deposit"), 0.001);
		// endtime is parsed with dateFormat and formatted again with chineseDateFormat, so it can
		// be compared with the text the form showed.
		assertEquals(deadline, order.chineseDateFormat.format(order.dateFormat.parse(mine.getString("endtime"))));
		// src lists the uploaded file names separated by commas. Each is fetched from the server's
		// images path and must decode as an image with a width.
		String[] pictures = mine.getString("src").split(",");
		assertEquals(4, pictures.length);
		for (String name : pictures) {
			try (InputStream in = new URL(server.baseUrl() + "images/" + name).openStream()) {
				assertTrue(ImageIO.read(in).getWidth() > 0);
			}
		}
		// The price of 20 is frozen on the user's record, and the new order is the last entry of
		// the commodity list.
		assertEquals(20, PublicData.getInstance().getMyinfo().getDouble("frozen_amount"), 0.001);
		assertEquals(mine.getInt("id"), PublicData.getInstance().getCommoditylist()
				.getJSONObject(PublicData.getInstance().getCommoditylist().length() - 1).getInt("id"));

		// The second 确定 closes the success dialog, which starts MainActivity and finishes the
		// form.
		tap("确定");
		Intent back = nextStarted();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(order.isFinishing());
	}

	@Test
	public void publishesFreeOrder() throws Exception {
		main = logIn("13700137302");
		publishFree("免费代打");
		JSONObject mine = PublicData.getInstance().getFbzcommo().getJSONObject(0);
		assertEquals("免费代打", mine.getString("title"));
		assertEquals(0, mine.getInt("type"));
		assertEquals(0, mine.getDouble("price"), 0.001);
		assertEquals(0, PublicData.getInstance().getMyinfo().getDouble("frozen_amount"), 0.001);
	}

	@Test
	public void previewDeselectsAPhotoAndTheGridShowsTheRest() throws Exception {
		main = logIn("13700137303");
		openNewOrder();
		fill("预览", 3);
		pickPhotos(4);
		assertTrue(NewOrder.placeOrderButton.isClickable());
		String kept = NewOrder.photoPaths.get(0);
		String dropped = NewOrder.photoPaths.get(1);

		GridView grid = (GridView) order.findViewById(R.id.noScrollgridview);
		grid.performItemClick(null, 2, 2); // cell 0 adds, cell 2 is the second photo
		// The preview is built by hand from the intent the grid click started, then its result is
		// fed back with returnResult.
		Intent intent = shadowOf(order).getNextStartedActivityForResult().intent;
		PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
		// "2/4" shows the second of the four selected photos.
		assertEquals("2/4", textOf(preview, R.id.tv_percent_app));
		preview.findViewById(R.id.cb_select_app).performClick();
		preview.findViewById(R.id.btn_right_app).performClick();
		returnResult(intent, preview);

		// Three photos remain and the first is unchanged. Below four photos, the place-order
		// button is not clickable.
		assertEquals(3, NewOrder.photoPaths.size());
		assertEquals(kept, NewOrder.photoPaths.get(0));
		assertFalse(NewOrder.photoPaths.contains(dropped));
		assertEquals(4, grid.getAdapter().getCount()); // the add cell and three photos
		assertFalse(NewOrder.placeOrderButton.isClickable());
	}

	@Test
	public void refusedOrdersAreNotSent() throws Exception {
		main = logIn("13700137304");
		// This count must stay the same through every refusal and rise only by the three free
		// orders.
		final int sent = server.received(9);

		// fewer than four photos: the button stays greyed out
		openNewOrder();
		fill("三张图", 3);
		pickPhotos(3);
		assertFalse(NewOrder.placeOrderButton.isClickable());
		// Finishing the form makes the next openNewOrder start from a fresh one.
		order.finish();

		// a deadline today or beyond 20 days is refused and cleared
		openNewOrder();
		// Wheel index 0 is refused with the "not earlier than" message, and the field is cleared.
		fill("截止时间", 0);
		assertTrue(screenText().contains("任务截至时间不能早于"));
		assertEquals("", textOf(R.id.place_dataED));
		pickDeadline(21);
		assertTrue(screenText().contains("任务截至时间不能晚于"));
		assertEquals("", textOf(R.id.place_dataED));
		// With the deadline cleared, even four photos leave the button unclickable.
		pickPhotos(4);
		assertFalse(NewOrder.placeOrderButton.isClickable());
		order.finish();

		// a price above the (empty) balance
		openNewOrder();
		fill("付费", 3);
		order.priceRadio.performClick();
		order.priceEditText.setText("30");
		order.promisePriceEditText.setText("5");
		pickPhotos(4);
		NewOrder.placeOrderButton.performClick();
		// No recharge was made here, so a price of 30 triggers tip_content1 and no request is
		// sent.
		assertTrue(screenText().contains(order.getString(R.string.tip_content1)));
		tap("确定");
		order.finish();
		assertEquals(sent, server.received(9));

		// no quota left after the day's three orders
		for (int i = 0; i < 3; i++) {
			// Three free orders use up the day's quota. The fourth shows tip_content11 without
			// sending, so the total is sent + 3.
			publishFree("免费" + i);
		}
		openNewOrder();
		fill("第四单", 3);
		pickPhotos(4);
		NewOrder.placeOrderButton.performClick();
		assertTrue(screenText().contains(order.getString(R.string.tip_content11)));
		assertEquals(sent + 3, server.received(9));
	}

	/** Publishes a free order from the drawer and leaves on the success dialog. */
	private void publishFree(String title) throws Exception {
		openNewOrder();
		fill(title, 4);
		pickPhotos(4);
		// The count is taken after the form is filled, so only the submit itself is counted.
		final int sent = server.received(9);
		NewOrder.placeOrderButton.performClick();
		waitForText("确定发布免费代玩任务吗？");
		tap("确定");
		waitForText("订单提交成功");
		assertEquals(sent + 1, server.received(9));
		tap("确定");
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** 50 yuan into the wallet: a recharge order (op 31), paid by the WeChat stand-in, checked by op 33. */
	private void recharge() throws Exception {
		// Cleared so that waitFor can tell when requestPayment has set a new trade number.
		OrderNumberGenerator.outTradeNo = null;
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		recharge.findViewById(R.id.rb_goods_1).performClick();
		recharge.requestPayment(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return OrderNumberGenerator.outTradeNo != null;
			}
		});
		// The payment result activity is built with error code 0. The balance reaching 50 shows
		// the payment was confirmed.
		Intent paid = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_TEST_PAY_ERR_CODE, 0);
		Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return PublicData.getInstance().getMyinfo().getDouble("balance") == 50;
			}
		});
		// Empties the queue of started intents so that the payment's screens do not show up in
		// later checks of started activities.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drop the wallet screens the payment opened
		}
	}

	/** From the drawer's 发布代玩 to the form, past the rules notice. */
	private void openNewOrder() throws Exception {
		// The home item opens the drawer, then its cehua_RL0 row starts the form, and the rules
		// notice is dismissed.
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		main.findViewById(R.id.cehua_RL0).performClick();
		order = open(nextStarted());
		tap("我知道了");
		// Writes five 60×40 JPEGs on each call, overwriting the same names. Each has one white
		// pixel at a different spot, so the files differ.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		for (int i = 0; i < 5; i++) {
			BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
			img.setRGB(i, i, 0xffffff);
			ImageIO.write(img, "jpg", new File(dir, "shot" + i + ".jpg"));
		}
	}

	/** Title, game/server/line from the cached game data, deadline (day on the wheel), period, requirements. */
	private void fill(String title, int day) throws Exception {
		order.titleEditText.setText(title);
		// Game row 0 must give 王者荣耀. The two further choices give the area and line that the paid
		// test finds stored.
		choose(R.id.choice_game, 0);
		assertEquals("王者荣耀", order.gameNameEditText.getText().toString());
		choose(R.id.choice_operators, 0);
		choose(R.id.choice_area, 1);
		pickDeadline(day);
		((EditText) order.findViewById(R.id.missionend_dataED)).setText("2");
		order.askEditText.setText("打到黄金");
	}

	private void choose(int chooser, int row) {
		order.findViewById(chooser).performClick();
		// The chooser opens a dialog whose ListView is searched from the latest dialog. The row
		// view is built from the adapter so the click has a view.
		ListView list = find(ListView.class, ShadowDialog.getLatestDialog().getWindow().getDecorView());
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	private void pickDeadline(int day) {
		order.findViewById(R.id.place_dataED).performClick();
		// The date picker is not a Dialog, so every window root is searched for a shown one
		// holding dp_date; the last such root wins. If none is found, popup stays null and the
		// next line throws.
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		View popup = null;
		for (String name : windows.getViewRootNames()) {
			View root = windows.getRootView(name);
			if (root.findViewById(R.id.dp_date) != null && root.isShown()) {
				popup = root;
			}
		}
		find(WheelView.class, popup.findViewById(R.id.dp_date)).setCurrentItem(day);
		find(WheelView.class, popup.findViewById(R.id.tp_time)).setCurrentItem(1); // an hour later
		popup.findViewById(R.id.tv_ok).performClick();
	}

	/** Opens the selector from grid cell 0, ticks the first n photos and hands them back. */
	private void pickPhotos(int n) {
		((GridView) order.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(order).getNextStartedActivityForResult().intent;
		// The grid's cell 0 must start the photo selector, which is then built by hand from that
		// intent.
		assertEquals(PhotoSelectorActivity.class.getName(), intent.getComponent().getClassName());
		PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
		AdapterView<?> photos = (AdapterView<?>) selector.findViewById(R.id.gv_photos_ar);
		for (int i = 1; i <= n; i++) {
			photos.performItemClick(null, i, i); // cell 0 is the camera
		}
		selector.findViewById(R.id.btn_right_lh).performClick();
		returnResult(intent, selector);
		// The form must hold exactly the n paths that were ticked.
		assertEquals(n, NewOrder.photoPaths.size());
	}

	private void returnResult(Intent intent, Activity from) {
		// Reads the result code and data from the finishing activity and delivers them to the form
		// as its activity result.
		assertTrue(from.isFinishing());
		shadowOf(order).receiveResult(intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private String textOf(int id) {
		return textOf(order, id);
	}

	private static String textOf(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Matches on type alone, unlike ProfileTest's text-aware search. It returns the first match
	 * depth-first, or null.
	 */
	private static <T extends View> T find(Class<T> type, View view) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(type, ((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
