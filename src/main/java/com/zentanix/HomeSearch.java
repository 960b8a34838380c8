/*
 * Opens the game search screen. onCreate reads the commodity list from PublicData, clears the
 * shared resultList, and writes the distinct game names into BaseEx for later matching. It then
 * collects hot game names and wires the views. Four adapters back the hot grid and the history,
 * match and result lists, and separate listener classes receive this activity to act on them.
 * Static fields such as context, resultList and resultAdapter are reset on each open and can be
 * reached outside the instance. Clearing history goes through a confirm dialog whose answer
 * arrives at ClearHistoryHandler.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritetra.zentanix.util.BaseEx;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 首页搜索：按游戏名称搜索订单
 */
public class HomeSearch extends Activity implements View.OnClickListener {
	Activity activity;
	static Context context;
	static String keyword;
	// 订单列表（游戏商品信息），每次打开时从PublicData读取
	public static JSONArray commodityArray;
	/**
	 * Static and shared, so onCreate clears it to keep results from an earlier visit off the
	 * screen.
	 */
	public static ArrayList<Object> resultList = new ArrayList<Object>();
	static SearchResultAdapter resultAdapter;

	ClearEditText searchEdit;
	List<String> historyList = new ArrayList<String>();
	List<String> matchList = new ArrayList<String>();
	private List<String> hotList = new ArrayList<String>();
	HistoryAdapter historyAdapter;// 搜索历史
	HotSearchAdapter hotAdapter;// 热门游戏
	HistoryAdapter matchAdapter;// 拼音联想的游戏名称

	ScrollView historyView;// 热门、历史面板
	LinearLayout historyTitleView;
	RelativeLayout clearHistoryView;
	ListView matchView;
	// 历史、热门点击后展开的就是联想列表
	View resultLayout;
	ListView resultView;
	private TextView cancelView;
	private ListView historyListView;
	private GridView hotGridView;
	private Handler handler = new ClearHistoryHandler(this);

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		activity = this;
		context = this;

		if (Build.VERSION.SDK_INT >= 19) {
			// The translucent status flag needs API 19, hence the version check.
			setStatusBarTranslucent(true);
		}
		StatusBarHelper mSystemBarTintManager = new StatusBarHelper(this);
		mSystemBarTintManager.setStatusBarTintEnabled(true);
		mSystemBarTintManager.setStatusBarTintResource(R.color.actionbar_color);

		commodityArray = PublicData.getInstance().getCommoditylist();
		resultList.clear();
		// Both loads run before initViews, so hotList is already filled when its adapter is built.
		loadGameNames();
		loadHotGames();
		initViews();
	}

	/**
	 * 订单里的游戏名称（去重）存入拼音表，联想和搜索都查这张表
	 */
	private void loadGameNames() {
		List<String> names = new ArrayList<String>();
		if (commodityArray != null) {
			for (int i = 0; i < commodityArray.length(); i++) {
				try {
					names.add(commodityArray.getJSONObject(i).getString("gamename"));
				} catch (JSONException e) {
					// An entry without a "gamename" string is reported to TCAgent and skipped, and
					// the remaining entries still load.
					TCAgent.onError(context, e);
				}
			}
		}
		// The table is emptied and refilled on every open, so it follows the current commodity
		// list.
		BaseEx.deleteAll();
		BaseEx.inserInfo(removeDuplicate(names));
	}

	/**
	 * 热门：首页的游戏
	 */
	private void loadHotGames() {
		JSONArray games = PublicData.getInstance().getGameData();
		if (games != null) {
			for (int i = 0; i < games.length(); i++) {
				try {
					hotList.add(games.getJSONObject(i).getString("game"));
				} catch (JSONException e) {
					TCAgent.onError(context, e);
				}
			}
		}
		// Removes duplicates from hotList in place, so the return value is not needed.
		removeDuplicate(hotList);
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		cancelView = (TextView) findViewById(R.id.title_cancle);
		searchEdit = (ClearEditText) findViewById(R.id.ed_search);
		clearHistoryView = (RelativeLayout) findViewById(R.id.clean_layout);
		historyTitleView = (LinearLayout) findViewById(R.id.hislayout);
		historyView = (ScrollView) findViewById(R.id.content_layout);
		matchView = (ListView) findViewById(R.id.search_listview);
		// The same ListView serves as both the match list and the result layout.
		resultLayout = matchView;
		historyListView = (ListView) findViewById(R.id.history_listview);
		resultView = (ListView) findViewById(R.id.search_result);
		hotGridView = (GridView) findViewById(R.id.hot_search_grid);

		searchEdit.setHint(R.string.hsearch_hint);
		cancelView.setOnClickListener(this);
		clearHistoryView.setOnClickListener(this);
		hotGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		hotAdapter = new HotSearchAdapter(this, hotList);
		historyAdapter = new HistoryAdapter(this, historyList);
		// History and matches reuse HistoryAdapter, each over its own list.
		matchAdapter = new HistoryAdapter(this, matchList);
		resultAdapter = new SearchResultAdapter(this, resultList);
		hotGridView.setAdapter(hotAdapter);
		historyListView.setAdapter(historyAdapter);
		matchView.setAdapter(matchAdapter);
		resultView.setAdapter(resultAdapter);

		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.requestFocus();
		// Shows the keyboard after 998 ms on a Timer thread, once the edit has focus.
		new Timer().schedule(new ShowKeyboardTask(this), 998);
		hotGridView.setOnItemClickListener(new HotItemClickListener(this));
		historyListView.setOnItemClickListener(new HistoryItemClickListener(this));
		matchView.setOnItemClickListener(new ResultItemClickListener(this));
		searchEdit.setOnEditorActionListener(new SearchSubmitListener(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
	}

	/**
	 * 去重复
	 */
	public static List<String> removeDuplicate(List<String> list) {
		// LinkedHashSet keeps first-seen order, so ["b","a","b"] becomes ["b","a"]; the given list
		// is changed in place and also returned.
		Set<String> set = new LinkedHashSet<String>();
		set.addAll(list);
		list.clear();
		list.addAll(set);
		return list;
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) searchEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_cancle:
				hideKeyboard();
				finish();
				break;
			case R.id.clean_layout:
				// 确认后经handler收到 what 1
				DialogHelper.showCustomDialog(context, handler, 1,
						getResources().getString(R.string.tip_title1),
						getResources().getString(R.string.tip_content7),
						getResources().getString(R.string.dialog_cancel),
						getResources().getString(R.string.dialog_ok));
				break;
		}
	}

	/**
	 * 清空搜索历史
	 */
	void clearHistory() {
		// Empties the history and hides its title and clear button; only the in-memory list is
		// touched here.
		historyList.clear();
		historyAdapter.notifyDataSetChanged();
		historyTitleView.setVisibility(View.GONE);
		clearHistoryView.setVisibility(View.GONE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TCAgent.onPageEnd(context, getString(R.string.sousuo1));
	}

	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(context, getString(R.string.sousuo1));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideKeyboard();
			finish();
			// Consumes Back so the keyboard is hidden before finishing, the same as the cancel
			// button.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void setStatusBarTranslucent(boolean makeTranslucent) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (makeTranslucent) {
			// Sets or clears only the translucent-status bit and leaves the other window flags as
			// they are.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 清除历史确认框的结果：what 1 为“确定”，-1 为“取消”
	 */
	static class ClearHistoryHandler extends Handler {
		final HomeSearch search;

		ClearHistoryHandler(HomeSearch search) {
			// Holds the activity so a confirmation can clear its history; created as a field, the
			// handler runs on the thread that built the activity.
			this.search = search;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other what, including -1, is ignored.
			if (msg.what == 1) {
				search.clearHistory();
			}
		}
	}
}
