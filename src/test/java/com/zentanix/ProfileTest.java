/*
 * Drives the profile screens under Robolectric against the test server. Each test logs in a phone
 * number and reaches the profile home through the drawer with openProfile, or goes on to the
 * personal-details screen with openDetails. It then clicks views and checks the screen, the shared
 * user record from myinfo, and the server's request counters or stored records. Dialog input goes
 * through enter, which uses the recursive find to locate the latest dialog's EditText and 确定
 * button. waitFor and waitForOps poll until the background requests have landed.
 */
package com.zentanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pritetra.orderlist.tabhost.OrderTabActivity;
import com.pritetra.zentanix.util.BasePreference;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;
import com.zentanix.standin.ProfileOps;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile: home, avatar, nickname, personal details, feedback, about and the update check. */
public class ProfileTest extends AppTestBase {

	/** From the main screen's drawer to the profile home. */
	private static MyInfoActivity2 openProfile(MainActivity main) throws Exception {
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// The click on cehua_RL5 only starts an intent; nextStarted yields it and open builds the
		// profile home activity from it.
		main.findViewById(R.id.cehua_RL5).performClick();
		return open(nextStarted());
	}

	/** Profile home → settings (personal details). */
	private static MyInfoActivity openDetails(MainActivity main) throws Exception {
		// openProfile's activity is used only to reach its setup view; the details screen comes
		// from the intent that click starts.
		openProfile(main).findViewById(R.id.setup).performClick();
		return open(nextStarted());
	}

	/**
	 * Reads the shared record on every call instead of keeping it, so conditions polled by waitFor
	 * see changes made after the call.
	 */
	private static JSONObject myinfo() {
		return PublicData.getInstance().getMyinfo();
	}

	/**
	 * The unchecked cast is sound because type.isInstance has been tested on the same view just
	 * before it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type, String text) {
		// A match needs the type and, when text is non-null, equal text. A non-null text therefore
		// only works for TextView types; for any other view that passes isInstance, the cast
		// throws ClassCastException.
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return (T) view;
		}
		// The search is depth-first in child order, so the first match in layout order wins. It
		// returns null when nothing matches, and callers use the result directly.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types into the open input dialog and taps its 确定. */
	private static void enter(String text) {
		// Works on the most recently shown dialog, so the caller must have just opened an input
		// dialog. The nickname test calls enter twice on one dialog because a rejected value
		// leaves it open.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(dialog, EditText.class, null).setText(text);
		find(dialog, TextView.class, "确定").performClick();
		// Idling the main looper runs the work the click posted, so any error text or request is
		// under way when enter returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until op has been received count times in all, and no more arrive. */
	private static void waitForOps(final int op, final int count) throws Exception {
		// Polls until at least count requests of op have arrived. The 300 ms sleep then gives late
		// extra requests time to arrive, and the equality check fails if more than count came.
		// Example: the nickname test expects exactly sent + 2.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.received(op) >= count;
			}
		});
		Thread.sleep(300);
		assertEquals(count, server.received(op));
	}

	private static String shownUri(SimpleDraweeView view) {
		AbstractDraweeController shown = (AbstractDraweeController) view.getController();
		// A null controller means no image has been set; otherwise this is the source URI of the
		// request the controller was built for.
		return shown == null ? null : shown.getImageRequest().getSourceUri().toString();
	}

	private static void touch(View view, int action, float y) {
		// Down time and event time are both now, and x stays at 5; only the y coordinate differs
		// between calls.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, y, 0));
	}

	/** Pulls the content down by 200 px and lets go. */
	private static void pull(View layout) {
		// The drag goes from y 5 to 205, 200 px in two moves, and then releases; the refresh test
		// relies on this to start a refresh.
		touch(layout, MotionEvent.ACTION_DOWN, 5);
		touch(layout, MotionEvent.ACTION_MOVE, 60);
		touch(layout, MotionEvent.ACTION_MOVE, 205);
		touch(layout, MotionEvent.ACTION_UP, 205);
	}

	@Test
	public void homeCountsGrabbedOrdersRefreshesAndOpensRecords() throws Exception {
		logIn("13707070001");
		// finished (6, up to standard), not up to standard (5, 5), running (3, started)
		server.giveGrabbedOrders("13707070001", new int[] { 6, 4 }, new int[] { 5, 5 }, new int[] { 3, 3 });
		// The second logIn builds a fresh main screen after the grabbed orders were given, so the
		// profile home opened from it loads them.
		InitializedData.doSomething();
		MyInfoActivity2 home = openProfile(logIn("13707070001"));
		// Three orders were given: the pending count equals the list's three rows, the finished
		// and unpaid counts are one each, and the received count is zero.
		assertEquals("3", MyInfoActivity2.pendingCountView.getText().toString());
		assertEquals("1", MyInfoActivity2.finishedCountView.getText().toString());
		assertEquals("1", MyInfoActivity2.unpaidCountView.getText().toString());
		assertEquals("0", MyInfoActivity2.receivedCountView.getText().toString());
		ListView list = (ListView) home.findViewById(R.id.yijiedan_listview);
		assertEquals(3, list.getAdapter().getCount());
		// Row 0 is built straight from the adapter; its title and price are checked here, and
		// clicking the same row later opens its detail.
		View row = list.getAdapter().getView(0, null, list);
		String title = ((TextView) row.findViewById(R.id.mtitle)).getText().toString();
		assertTrue(title, title.startsWith("代打上王者"));
		assertTrue(((TextView) row.findViewById(R.id.mprice)).getText().toString().contains("12.50"));

		// swipe to refresh: the spinner stops after 2 s and the next pull refreshes again
		View refresh = home.findViewById(R.id.swipeRefreshLayout);
		// The first pull starts a refresh. While the spinner runs, a second drag must not move the
		// content (translation 0). After 2000 ms of idling, the same drag must move it down, which
		// shows the refresh has ended.
		pull(refresh);
		touch(refresh, MotionEvent.ACTION_DOWN, 5);
		touch(refresh, MotionEvent.ACTION_MOVE, 105);
		assertEquals(0f, ((ViewGroup) refresh).getChildAt(0).getTranslationY(), 0f);
		touch(refresh, MotionEvent.ACTION_UP, 105);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		touch(refresh, MotionEvent.ACTION_DOWN, 5);
		touch(refresh, MotionEvent.ACTION_MOVE, 105);
		assertTrue(((ViewGroup) refresh).getChildAt(0).getTranslationY() > 0f);
		touch(refresh, MotionEvent.ACTION_UP, 105);

		// a counter opens the accepted orders' records; a row opens the order
		home.findViewById(R.id.yiwanc_layout).performClick();
		Intent records = nextStarted();
		assertEquals(OrderTabActivity.class.getName(), records.getComponent().getClassName());
		// The records screen is told type 2 by this counter's click.
		assertEquals(2, records.getIntExtra("type", 0));
		// Clicking the row starts the detail screen with the order as JSON in commodityinfo; its
		// title must equal the row's title.
		row.performClick();
		Intent detail = nextStarted();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(title, new JSONObject(detail.getStringExtra("commodityinfo")).getString("title"));
	}

	@Test
	public void avatarFromALocalImageIsCroppedUploadedAndShownInTheDrawer() throws Exception {
		MainActivity main = logIn("13707070002");
		MyInfoActivity2 home = openProfile(main);
		// The op 6 count before the upload; exactly one more is expected once the crop result is
		// handled.
		int sent = server.received(6);
		home.findViewById(R.id.iv_head).performClick();
		// The picker dialog holds a ListView whose first item is the local-image option. Choosing
		// row 0 must dismiss the dialog.
		ListView options = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
		assertEquals("选择本地图片", ((Dialogs.PickerItem) options.getAdapter().getItem(0)).name);
		options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// No real gallery runs, so receiveResult returns a file URI as if one had been picked; the
		// profile must then start a crop intent for that same URI.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
		Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.parse("file:///sdcard/a.jpg"), crop.getData());
		assertEquals(340, crop.getIntExtra("outputX", 0));
		// A 340×340 bitmap matches the requested outputX of 340 and comes back as the crop's data
		// extra. Its upload is what sets src in the user record.
		Bitmap cropped = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !"".equals(myinfo().optString("src"));
			}
		});
		assertEquals(sent + 1, server.received(6));
		// The stored src is turned into a URL with ImageUri and fetched over HTTP. Status 200
		// shows the server holds the image under that name, and the avatar must show exactly that
		// URL.
		String url = InitializedData.ImageUri(myinfo().getString("src"));
		HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, served.getResponseCode());
		assertEquals(url, shownUri(MyInfoActivity2.avatarView));

		// Back finishes the profile; the drawer's avatar on the main screen must then show the
		// same URL.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertEquals(url, shownUri(MainActivity.avatarView));
	}

	@Test
	public void nicknameIsCheckedByTheAppAndTheServer() throws Exception {
		// This first login only exists to own the nickname that the second user later tries to
		// take.
		logIn("13707070003"); // takes the nickname 玩家0003
		InitializedData.doSomething();
		MainActivity main = logIn("13707070004");
		openProfile(main);
		int sent = server.received(6);

		MyInfoActivity2.usernameView.performClick();
		// A name with a space and a "!" is rejected by the app itself: the error shows and the
		// dialog stays open, so the next enter types into the same dialog.
		enter("坏 名字!");
		assertTrue(screenText().contains("非常抱歉，昵称格式错误"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// This name passes the app's check but the server refuses it. The username stays 玩家0004,
		// the default for this number.
		enter("玩家0003");
		waitForText("该昵称已被使用，请换一个");
		assertEquals("玩家0004", myinfo().getString("username"));

		MyInfoActivity2.usernameView.performClick();
		enter("新昵称abc");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "新昵称abc".equals(myinfo().getString("username"));
			}
		});
		// sent + 2 counts one request for the refused name and one for the accepted one; the badly
		// formatted name sent none.
		waitForOps(6, sent + 2);
		assertEquals("新昵称abc", MainActivity.usernameView.getText().toString());
	}

	@Test
	public void detailsAreCheckedSentAndShown() throws Exception {
		MyInfoActivity details = openDetails(logIn("13707070005"));
		assertEquals("13707070005", MyInfoActivity.phoneView.getText().toString());
		int sent = server.received(6);
		// rows and inputs match by index. Each row gets a bad value whose error must appear, then
		// a good value that must add exactly one op 6 request, so after row k the total is sent +
		// k + 1.
		int[] rows = { R.id.real_name_layout, R.id.address_layout, R.id.ID_layout, R.id.email_layout };
		String[][] inputs = { { "张三x", "姓名格式错误", "张三" }, { "北京市 海淀区", "收货地址格式错误", "北京市海淀区中关村大街1号" },
				{ "12345", "身份证格式错误", "11010119900307123X" }, { "a@b", "电子邮箱格式错误", "a.b@example.com" } };
		for (int k = 0; k < rows.length; k++) {
			details.findViewById(rows[k]).performClick();
			enter(inputs[k][0]);
			assertTrue(inputs[k][1], screenText().contains("非常抱歉，" + inputs[k][1]));
			enter(inputs[k][2]);
			waitForOps(6, sent + k + 1);
		}
		// Waits for the email, the last field sent, to reach the user record before the views are
		// read.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return myinfo().optString("email").length() > 0;
			}
		});
		// the server keeps them (its reply, decoded by the screen) and the screen shows them
		assertEquals("张三", MyInfoActivity.realNameView.getText().toString());
		assertEquals("北京市海淀区中关村大街1号", MyInfoActivity.addressView.getText().toString());
		// The ID number is shown with its last six characters replaced by asterisks, 18 characters
		// in all.
		assertEquals("110101199003******", MyInfoActivity.idView.getText().toString());
		assertEquals("a.b@example.com", MyInfoActivity.emailView.getText().toString());
	}

	@Test
	public void feedbackIsSent() throws Exception {
		MyInfoActivity details = openDetails(logIn("13707070006"));
		details.findViewById(R.id.Feedback_layout).performClick();
		FeedBack feedback = open(nextStarted());
		// ProfileOps.feedbacks reads the server's stored feedback list; its size before sending
		// anchors the counts below.
		int stored = ProfileOps.feedbacks(server).size();

		// nothing typed: the server refuses and keeps nothing
		FeedBack.sendButton.performClick();
		waitForText("请输入反馈内容");
		// The button is enabled again after the refusal, so the user can send a second time.
		assertTrue(FeedBack.sendButton.isEnabled());
		assertEquals(stored, ProfileOps.feedbacks(server).size());

		((EditText) feedback.findViewById(R.id.feedback_ED)).setText("希望增加夜间模式");
		FeedBack.sendButton.performClick();
		waitForText("提交成功");
		assertEquals(stored + 1, ProfileOps.feedbacks(server).size());
		// The new entry sits at index stored, the end of the list, and carries the typed content
		// and the logged-in phone number.
		assertEquals("希望增加夜间模式", ProfileOps.feedbacks(server).get(stored).get("content"));
		assertEquals("13707070006", ProfileOps.feedbacks(server).get(stored).get("phone"));
	}

	@Test
	public void aboutChecksForUpdatesDownloadsANewerOneAndOpensTheAgreement() throws Exception {
		MyInfoActivity details = openDetails(logIn("13707070007"));
		details.findViewById(R.id.about_layout).performClick();
		AboutActivity about = open(nextStarted());
		// The button is disabled while a check runs, as asserted right after the click, and
		// enabled again on the reply, so its state tells when the answer has come.
		Callable<Boolean> answered = new Callable<Boolean>() {
			public Boolean call() {
				return AboutActivity.updateButton.isEnabled();
			}
		};
		AboutActivity.updateButton.performClick();
		assertFalse(AboutActivity.updateButton.isEnabled());
		waitFor(answered);
		assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());

		// The download target is getSDPath plus getFile. A non-zero length afterwards shows the
		// package was written there.
		File apk = new File(InitializedData.getSDPath() + InitializedData.getFile());
		try {
			// Makes the server report 1.1 as the newest version. The finally block resets it to
			// null so later checks see no update, even when this block fails.
			ProfileOps.setLatestVersion(server, "1.1");
			AboutActivity.updateButton.performClick();
			waitFor(answered);
			assertEquals("发现新版本，下载更新中...", ShadowToast.getTextOfLatestToast());
			// Polls the stored "upd" preference until it reads 2; only then are the file and the
			// install intent checked.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return BasePreference.getAsInt("upd") == 2;
				}
			});
		} finally {
			ProfileOps.setLatestVersion(server, null);
		}
		assertTrue(apk.length() > 0);
		// The finished download starts an ACTION_VIEW intent for the file with the package-archive
		// MIME type.
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// the downloaded package waits: the badge shows and the button offers to install it
		about = open(new Intent(about, AboutActivity.class));
		// Reopened with the package on disk, the screen adds a BadgeView as the second child of
		// the button's parent, and the button asks before installing.
		assertTrue(((ViewGroup) AboutActivity.updateButton.getParent()).getChildAt(1) instanceof BadgeView);
		AboutActivity.updateButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(textOf(ask).contains("确定要升级安装吗？"));
		find(ask, TextView.class, "确定").performClick();
		assertEquals(Uri.fromFile(apk), nextStarted().getData());

		// Opening the agreement finishes the About screen; the Protocol screen must show the
		// agreement_text string.
		about.findViewById(R.id.protocol).performClick();
		Protocol protocol = open(nextStarted());
		assertTrue(textOf(protocol.getWindow().getDecorView()).contains(protocol.getString(R.string.agreement_text)));
		assertTrue(about.isFinishing());
	}
}
