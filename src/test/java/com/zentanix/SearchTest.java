/*
 * Drives the app's two order searches end to end: each test logs in with its own number, publishes
 * orders through the real order form, opens a search screen from the home or orders tab, types
 * terms, presses the keyboard's search key and checks which list (suggestions, results, history)
 * is visible and what it holds. After every UI action the main looper is idled, so posted work is
 * done before the assertions. Started screens are taken with nextStarted and brought up with open,
 * in the order they were started.
 */
package com.zentanix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Searching open orders: by game from the home tab (HomeSearch), by title from the orders tab (OrderSearch). */
public class SearchTest extends AppTestBase {

	/** Publishes a free order through the drawer's 发布代玩 (NewOrder), as its publisher does. */
	private static void publish(MainActivity main, String title, String game) throws Exception {
		// The home menu item opens the drawer, and the drawer's first row starts the order form.
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		main.findViewById(R.id.cehua_RL0).performClick();
		NewOrder form = open(nextStarted());
		// The form's 我知道了 button is pressed before any field is filled.
		tap("我知道了");
		form.titleEditText.setText(title);
		form.gameNameEditText.setText(game);
		form.operatorsEditText.setText("电信区");
		form.areaEditText.setText("电信1区");
		// The end date typed below is now plus three days, which is 3 × 24 × 3600 × 1000 =
		// 259,200,000 ms later, in the form's 年月日时分 pattern.
		form.askEditText.setText("每天做完日常");
		((EditText) form.findViewById(R.id.missionend_dataED)).setText("3");
		((EditText) form.findViewById(R.id.place_dataED)).setText(new SimpleDateFormat("yyyy年MM月dd日HH时mm分",
				Locale.ROOT).format(new Date(System.currentTimeMillis() + 3L * 24 * 3600 * 1000)));
		// Four 16×16 JPEGs are written to the form's cache directory and sent back as the picked
		// photos.
		ArrayList<PhotoPicker.PhotoItem> photos = new ArrayList<PhotoPicker.PhotoItem>();
		for (int i = 0; i < 4; i++) {
			File file = new File(form.getCacheDir(), "shot" + i + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			photos.add(new PhotoPicker.PhotoItem(file.getPath(), true));
		}
		// The grid's first cell opens the photo selector, which answers the picked photos.
		((AdapterView<?>) form.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
		// The selector's start is taken from the queue and answered with RESULT_OK and the list
		// under the "photos" extra.
		shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("photos", photos));
		// Submitting asks for confirmation; after the success text appears, its 确定 must lead back
		// to MainActivity, so publish ends with that start already taken.
		form.findViewById(R.id.place_order_tv).performClick();
		tap("确定");
		waitForText("订单提交成功");
		tap("确定");
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Runs everything queued on the main looper, such as filtering and visibility changes, before
	 * the caller goes on.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types a term, as the keyboard does, character events aside. */
	private static void type(EditText edit, String text) {
		edit.setText(text);
		idle();
	}

	/** The keyboard's search key (the app hides the keyboard from the focused view first). */
	private static void submit(Activity screen, EditText edit) {
		shadowOf(screen).setCurrentFocus(edit);
		// Delivers the search action as the keyboard's search key would.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
	}

	private static void tapRow(AdapterView<?> list, int position) {
		// The clicked view is the list's child at that index, which matches the position only
		// while the list is not scrolled.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	/** Taps the result row showing this title and answers the detail screen it starts. */
	private static OrderDetailActivity openResult(ListView results, String title) throws Exception {
		// Rows are built from the adapter, not from the laid-out children, so rows off screen are
		// checked too.
		for (int i = 0; i < results.getCount(); i++) {
			View row = results.getAdapter().getView(i, null, results);
			if (title.equals(((TextView) row.findViewById(R.id.hs_title)).getText().toString())) {
				row.performClick();
				Intent next = nextStarted();
				// The started intent must carry the order as JSON under commodityinfo, with this
				// title.
				assertEquals(title, new JSONObject(next.getStringExtra("commodityinfo")).getString("title"));
				return open(next);
			}
		}
		// Reached only when no row's hs_title equals the title.
		throw new AssertionError("no result shows " + title);
	}

	/** Taps a button of the newest dialog (the search screens' title bar has its own 取消). */
	private static void tapInDialog(String label) {
		ArrayList<View> found = new ArrayList<View>();
		// Searching only the latest dialog's window keeps the title bar's 取消 out of found;
		// found.get(0) throws if the dialog has no such button.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label,
				View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	private static HomeSearch openHomeSearch(MainActivity main) throws Exception {
		// On the home tab the search item starts HomeSearch.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.search));
		return open(nextStarted());
	}

	private static OrderSearch openOrderSearch(MainActivity main) throws Exception {
		// Selecting the orders tab first makes the same search item start OrderSearch.
		main.findViewById(R.id.order).performClick();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.search));
		return open(nextStarted());
	}

	@Test
	public void searchOrdersByGameWithPinyinSuggestionsAndHistory() throws Exception {
		MainActivity main = logIn("13705050001");
		publish(main, "梦幻西游刷副本", "梦幻西游");
		HomeSearch search = openHomeSearch(main);
		ListView history = (ListView) search.findViewById(R.id.history_listview);

		// The pinyin "menghuan" must match the published game name as the only suggestion, and
		// tapping it puts the Chinese name in the box.
		type(search.searchEdit, "menghuan");
		assertEquals(View.VISIBLE, search.matchView.getVisibility());
		assertEquals(1, search.matchAdapter.getCount());
		assertEquals("梦幻西游", search.matchAdapter.getItemText(0));
		tapRow(search.matchView, 0);
		assertEquals("梦幻西游", search.searchEdit.getText().toString());

		// Submitting swaps suggestions for results, and every result must belong to the chosen
		// game.
		submit(search, search.searchEdit);
		assertEquals(View.VISIBLE, search.resultView.getVisibility());
		assertEquals(View.GONE, search.matchView.getVisibility());
		for (int i = 0; i < search.resultView.getCount(); i++) {
			assertEquals("梦幻西游", ((JSONObject) search.resultView.getItemAtPosition(i)).getString("gamename"));
		}
		final OrderDetailActivity detail = openResult(search.resultView, "梦幻西游刷副本");
		// Waits until the detail window's text shows the title.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return textOf(detail.getWindow().getDecorView()).contains("梦幻西游刷副本");
			}
		});

		// The term joins the history shown under the hot games; clearing it asks first.
		type(search.searchEdit, "");
		assertEquals(View.VISIBLE, search.historyView.getVisibility());
		assertEquals(1, history.getCount());
		assertEquals("梦幻西游", history.getItemAtPosition(0));
		// Confirming empties the history and hides the clear button.
		search.clearHistoryView.performClick();
		tap("确定");
		assertEquals(0, history.getCount());
		assertEquals(View.GONE, search.clearHistoryView.getVisibility());
	}

	@Test
	public void searchOrdersByTitleWithHistoryAndHotTerms() throws Exception {
		MainActivity main = logIn("13705050002");
		publish(main, "星辰大海陪练冲分", "王者荣耀");
		OrderSearch search = openOrderSearch(main);
		ListView history = (ListView) search.findViewById(R.id.history_listview);
		AdapterView<?> hot = (AdapterView<?>) search.findViewById(R.id.hot_search_grid);

		// A hot term fills the box and lists the titles that match it.
		assertEquals(6, hot.getCount());
		// The second hot term is 日常任务; tapping it fills the box and shows the suggestion list.
		tapRow(hot, 1);
		assertEquals("日常任务", search.searchEdit.getText().toString());
		assertEquals(View.VISIBLE, search.suggestListView.getVisibility());

		// The full pinyin of the title gives that one title as a suggestion.
		type(search.searchEdit, "xingchendahai");
		assertEquals(1, search.suggestAdapter.getCount());
		assertEquals("星辰大海陪练冲分", search.suggestAdapter.getItemText(0));
		submit(search, search.searchEdit);
		assertEquals(View.VISIBLE, search.resultListView.getVisibility());
		assertEquals(1, search.resultListView.getCount());
		final OrderDetailActivity detail = openResult(search.resultListView, "星辰大海陪练冲分");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return textOf(detail.getWindow().getDecorView()).contains("星辰大海陪练冲分");
			}
		});

		type(search.searchEdit, "");
		assertEquals(View.VISIBLE, search.historyLayout.getVisibility());
		assertEquals(1, history.getCount());
		// History keeps what was typed, the pinyin, not the suggested title, so tapping the row
		// puts the pinyin back.
		tapRow(history, 0);
		assertEquals("xingchendahai", search.searchEdit.getText().toString());

		type(search.searchEdit, "");
		search.clearLayout.performClick();
		tap("确定");
		assertEquals(0, history.getCount());
		assertEquals(View.GONE, search.historyLayout.getVisibility());
	}

	@Test
	public void aTermThatMatchesNothingShowsNoRows() throws Exception {
		MainActivity main = logIn("13705050003");
		HomeSearch games = openHomeSearch(main);
		// "qqxxzz" matches nothing: HomeSearch keeps results GONE and the match list visible but
		// empty, while OrderSearch leaves both lists empty.
		type(games.searchEdit, "qqxxzz");
		submit(games, games.searchEdit);
		assertEquals(View.GONE, games.resultView.getVisibility());
		assertEquals(View.VISIBLE, games.matchView.getVisibility());
		assertEquals(0, games.matchView.getCount());

		games.finish();
		OrderSearch titles = openOrderSearch(main);
		type(titles.searchEdit, "qqxxzz");
		submit(titles, titles.searchEdit);
		assertEquals(View.GONE, titles.resultListView.getVisibility());
		assertEquals(0, titles.suggestListView.getCount());
		assertEquals(0, titles.resultListView.getCount());
	}

	/** Each term once, blank terms left out, and 取消 on the clear dialog keeps the history. */
	private static void checkHistoryRules(Activity screen, EditText edit, View clear) {
		ListView history = (ListView) screen.findViewById(R.id.history_listview);
		// Three submits, the same term twice and a blank one, must leave a single history row.
		for (String term : new String[] { "梦幻西游", "梦幻西游", "   " }) {
			type(edit, term);
			submit(screen, edit);
		}
		type(edit, "");
		assertEquals(1, history.getCount());
		assertEquals("梦幻西游", history.getItemAtPosition(0));
		clear.performClick();
		// 取消 closes the dialog without clearing, so the row and the clear button stay.
		tapInDialog("取消");
		assertEquals(1, history.getCount());
		assertEquals(View.VISIBLE, clear.getVisibility());
	}

	@Test
	public void historyKeepsEachTermOnceSkipsBlankTermsAndCancelKeepsIt() throws Exception {
		MainActivity main = logIn("13705050004");
		HomeSearch games = openHomeSearch(main);
		checkHistoryRules(games, games.searchEdit, games.clearHistoryView);
		games.finish();
		OrderSearch titles = openOrderSearch(main);
		checkHistoryRules(titles, titles.searchEdit, titles.clearLayout);
	}

	@Test
	public void titleSearchSeesNewOrdersFindsChineseAsPinyinAndReplacesTheLastResults() throws Exception {
		MainActivity main = logIn("13705050005");
		OrderSearch before = openOrderSearch(main);
		// Before publishing, the title's pinyin gives no suggestion; the screen opened after
		// publishing must find both new orders.
		type(before.searchEdit, "qinglongyanyue");
		assertEquals(0, before.suggestAdapter.getCount());
		before.finish();

		publish(main, "青龙偃月日常", "王者荣耀");
		publish(main, "白虎啸天升段", "英雄联盟");
		OrderSearch search = openOrderSearch(main);
		ListView results = search.resultListView;
		// Chinese characters find exactly the one matching title.
		type(search.searchEdit, "青龙偃月");
		submit(search, search.searchEdit);
		assertEquals(1, results.getCount());
		assertEquals("青龙偃月日常", ((JSONObject) results.getItemAtPosition(0)).getString("title"));

		// A partial pinyin of the second title replaces the earlier result in the same list, which
		// stays visible with one row.
		type(search.searchEdit, "baihuxiao");
		submit(search, search.searchEdit);
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(1, results.getCount());
		assertEquals("白虎啸天升段", ((JSONObject) results.getItemAtPosition(0)).getString("title"));
	}
}
