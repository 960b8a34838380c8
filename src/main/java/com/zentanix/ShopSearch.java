/*
 * On creation it takes the shop's goods, stores their names in BaseEx for suggestion lookup,
 * builds the hot list with recommended names first, and binds four lists to their adapters and
 * listener classes. Static fields (context, keyword, allGoods, matchedGoods, resultAdapter,
 * current) are shared with those listeners and with refreshList, and always point at the most
 * recently created screen. Search history sits in a static list, so it survives closing and
 * reopening the screen within the process.
 */
package com.zentanix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pritetra.zentanix.util.BaseEx;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品搜索：按商品名称（拼音联想）搜索商城商品；热门商品、搜索历史；结果打开商品详情
 */
public class ShopSearch extends Activity implements View.OnClickListener {
	/** 热门搜索显示的商品名称数 */
	private static final int HOT_COUNT = 6;
	/** 本次运行中的搜索历史，再次打开搜索时仍在 */
	private static final List<String> searchHistory = new ArrayList<String>();
	/**
	 * The static refreshList uses this to notify the live screen's adapters.
	 */
	private static ShopSearch current;

	static Context context;
	static String keyword;
	/** 商城的全部商品，结果从中按名称匹配 */
	static JSONArray allGoods;
	static ArrayList<JSONObject> matchedGoods = new ArrayList<JSONObject>();
	static GoodsSearchAdapter resultAdapter;

	Activity activity;
	EditText searchEdit;
	/**
	 * Aliases the static searchHistory, so changes made here are seen by later screens.
	 */
	List<String> historyList = searchHistory;
	List<String> suggestions = new ArrayList<String>();
	private List<String> hotWords = new ArrayList<String>();
	/** 联想词列表（输入时显示在 suggestionLayout） */
	HistoryAdapter historyAdapter;
	/** 搜索历史列表 */
	HistoryAdapter suggestionAdapter;
	HotSearchAdapter hotSearchAdapter;
	View historyTitle, clearHistoryButton;
	View hotSearchLayout, suggestionLayout, searchResultLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_search);
		activity = this;
		context = this;
		current = this;
		// On API 21 and up the helper below clears this flag again and colours the bar itself, so
		// the flag only stays in effect on API 19 and 20.
		if (Build.VERSION.SDK_INT >= 19) {
			setStatusBarTranslucent(true);
		}
		StatusBarHelper helper = new StatusBarHelper(this);
		helper.setStatusBarTintEnabled(true);
		helper.setStatusBarTintResource(R.color.actionbar_color);

		loadGoodsNames();
		initViews();
	}

	/**
	 * 商品名称存入拼音表（联想用），并取前几件商品作热门搜索（店长推荐的在前）
	 */
	private void loadGoodsNames() {
		// Prefers the shop tab's in-memory list and falls back to PublicData's copy. If both are
		// null, every list starts empty.
		allGoods = ShopFragment.goods != null ? ShopFragment.goods : PublicData.getInstance().getGoods();
		List<String> names = new ArrayList<String>();
		List<String> recommended = new ArrayList<String>();
		if (allGoods != null) {
			for (int i = 0; i < allGoods.length(); i++) {
				JSONObject item = allGoods.optJSONObject(i);
				// Entries that are not objects, or whose goods_name is missing or empty, are
				// skipped.
				if (item == null || item.optString("goods_name").length() == 0) {
					continue;
				}
				names.add(item.optString("goods_name"));
				if (item.optInt("store_recommend", 0) == 1) {
					recommended.add(item.optString("goods_name"));
				}
			}
		}
		// Drops repeat names, e.g. [A, B, A] becomes [A, B]. The adapters are still null at this
		// point, so nothing is notified.
		refreshList(names);
		// BaseEx is emptied before the insert, so it holds only this opening's names.
		BaseEx.deleteAll();
		BaseEx.inserInfo(names);
		hotWords.clear();
		hotWords.addAll(recommended);
		// Recommended names come first and dedup keeps the first occurrence, e.g. recommended [C]
		// with names [A, C, B] gives [C, A, B].
		hotWords.addAll(names);
		refreshList(hotWords);
		// Trims from the end, so recommended names survive the cut whenever there are fewer than
		// HOT_COUNT of them past it.
		while (hotWords.size() > HOT_COUNT) {
			hotWords.remove(hotWords.size() - 1);
		}
	}

	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.ed_search);
		historyTitle = findViewById(R.id.history_title);
		clearHistoryButton = findViewById(R.id.clear_history);
		hotSearchLayout = findViewById(R.id.hot_search_layout);
		suggestionLayout = findViewById(R.id.suggestion_layout);
		searchResultLayout = findViewById(R.id.result_layout);
		GridView hotGrid = (GridView) findViewById(R.id.hot_search_grid);
		ListView historyListView = (ListView) findViewById(R.id.history_listview);
		ListView suggestionListView = (ListView) findViewById(R.id.search_listview);
		ListView resultListView = (ListView) findViewById(R.id.search_result);

		hotSearchAdapter = new HotSearchAdapter(this, hotWords);
		// historyListView shows historyList through suggestionAdapter, and its clicks go to
		// SuggestionClickListener. suggestionListView pairs historyAdapter with
		// HistoryClickListener. Match them by view when changing either.
		suggestionAdapter = new HistoryAdapter(this, historyList);
		historyAdapter = new HistoryAdapter(this, suggestions);
		resultAdapter = new GoodsSearchAdapter(this, new ArrayList<Object>());
		hotGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		hotGrid.setAdapter(hotSearchAdapter);
		historyListView.setAdapter(suggestionAdapter);
		suggestionListView.setAdapter(historyAdapter);
		resultListView.setAdapter(resultAdapter);

		hotGrid.setOnItemClickListener(new HotSearchItemClickListener(this));
		historyListView.setOnItemClickListener(new SuggestionClickListener(this));
		suggestionListView.setOnItemClickListener(new HistoryClickListener(this));
		resultListView.setOnItemClickListener(new SearchResultClickListener2(this));
		searchEdit.setOnEditorActionListener(new SearchSubmitListener2(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher3(this));
		findViewById(R.id.title_cancle).setOnClickListener(this);
		clearHistoryButton.setOnClickListener(this);

		// The history header and clear button start hidden when the stored history is empty.
		int historyShown = historyList.isEmpty() ? View.GONE : View.VISIBLE;
		historyTitle.setVisibility(historyShown);
		clearHistoryButton.setVisibility(historyShown);
		hotSearchLayout.setVisibility(View.VISIBLE);
		suggestionLayout.setVisibility(View.GONE);
		searchResultLayout.setVisibility(View.GONE);

		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.requestFocus();
		// 约1秒后弹出软键盘，等输入框挂到窗口上
		new Timer().schedule(new ShowKeyboardTask2(this), 998);
	}

	/**
	 * 去掉重复项（保留先出现的），并刷新显示该列表的搜索页列表
	 */
	static void refreshList(List<String> list) {
		// LinkedHashSet drops repeats in first-seen order. The list is refilled in place, so
		// adapters holding the same list object see the change.
		Set<String> set = new LinkedHashSet<String>(list);
		list.clear();
		list.addAll(set);
		// Only historyAdapter is checked; both adapters are assigned together in initViews.
		if (current != null && current.historyAdapter != null) {
			current.historyAdapter.notifyDataSetChanged();
			current.suggestionAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_cancle:
			hideKeyboard();
			finish();
			break;
		case R.id.clear_history:
			// Clears the shared static list, so the history stays empty the next time the search
			// screen opens.
			historyList.clear();
			suggestionAdapter.notifyDataSetChanged();
			historyTitle.setVisibility(View.GONE);
			clearHistoryButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides the keyboard before finishing, like the cancel button, and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideKeyboard();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(context, "商品搜索");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TCAgent.onPageEnd(context, "商品搜索");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer screen may already have replaced current, so it is cleared only while it still
		// refers to this one.
		if (current == this) {
			current = null;
		}
	}

	protected void setStatusBarTranslucent(boolean makeTranslucent) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (makeTranslucent) {
			// Only the translucent-status bit is set or cleared; all other window flags stay as
			// they were.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
