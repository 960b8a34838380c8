/*
 * Runs the product search screen. onCreate tints the status bar, reloads product titles from
 * PublicData through loadTitles, and builds the views through initViews. It then passes the titles
 * to BaseEx.inserInfo. initViews binds a hot-keyword grid and suggestion, history and result lists
 * to their adapters, and hands typing, editor actions and item taps to separate listener objects
 * that each get this activity. The clear button opens a confirm dialog tied to handler. Cancel and
 * the Back key both hide the soft keyboard and close the screen. Several fields are static, so
 * their contents outlive any one instance of the screen.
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
 * 商品搜索
 */
public class OrderSearch extends Activity implements View.OnClickListener {
    Activity activity;
    LinearLayout historyLayout;
    ScrollView contentLayout;
    RelativeLayout clearLayout;

    /**
     * Back suggestAdapter and historyAdapter. The adapters hold these same list objects, so
     * anything that changes them has to notify the adapter afterwards.
     */
    List<String> suggestions = new ArrayList<String>();
    List<String> histories = new ArrayList<String>();

    /**
     * Set in onCreate. The static loadTitles uses it only as the context for reporting JSON errors
     * to TCAgent.
     */
    static Context activityContext;
    /**
     * Read again from PublicData by loadTitles each time the screen opens.
     */
    public static JSONArray commodityList = PublicData.getInstance()
            .getCommoditylist();
    /**
     * Static and given to searchResultAdapter in initViews. Its contents stay between openings of
     * the screen, and every instance reads the same list.
     */
    public static ArrayList<Object> searchResults = new ArrayList<Object>();
    /**
     * Rebuilt from scratch by each loadTitles call. titleArray and title hold the array copy and
     * the last title read.
     */
    private static List<String> titles = new ArrayList<String>();
    private static String title;
    private static String[] titleArray = new String[]{};

    private TextView cancelButton;
    ClearEditText searchEdit;
    ListView suggestListView;
    private ListView historyListView;
    ListView resultListView;
    private GridView hotSearchGrid;
    private List<String> hotKeywords = new ArrayList<String>();
    /**
     * Fixed keywords that initViews copies into hotKeywords for the grid.
     */
    private String[] hotKeywordArray = {"角色升级", "日常任务", "英雄联盟升段", "刷宝宝", "打装备", "赚金币"};

    HistoryAdapter suggestAdapter;
    HotSearchAdapter hotSearchAdapter;
    HistoryAdapter historyAdapter;//搜索历史记录
    static String searchKeyword;
    /**
     * Static, so each onCreate replaces it with an adapter bound to the newest instance.
     */
    static SearchResultAdapter2 searchResultAdapter;
    /**
     * Built with this activity. onClick passes it to the clear-history dialog.
     */
    public Handler handler = new SearchHandler(this);

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        activity = this;
        activityContext = this;

        // FLAG_TRANSLUCENT_STATUS exists from API 19. Older devices skip it and only get the tint
        // below.
        if (Build.VERSION.SDK_INT >= 19) {
            setStatusBarTranslucent(true);
        }
        StatusBarHelper mSystemBarTintManager = new StatusBarHelper(this);
        mSystemBarTintManager.setStatusBarTintEnabled(true);
        mSystemBarTintManager.setStatusBarTintResource(R.color.actionbar_color);

        //加载商品标题
        loadTitles();
        initViews();

        // Runs after loadTitles, so titleArray holds the titles just read. arrayToList copies them
        // into a fresh list before the handoff.
        BaseEx.inserInfo(arrayToList(titleArray));
    }

    /**
     * 加载商品标题
     */
    public static void loadTitles() {
        // Static, so a caller can refresh titles without an instance. It re-reads commodityList
        // from PublicData, clears titles and appends each element's "title" value in order. An
        // element without that key throws JSONException, which is reported to TCAgent, and the
        // loop moves on to the next element.
        int i = 0;
        commodityList = PublicData.getInstance().getCommoditylist();
        titles.clear();
        if (commodityList != null) {
            for (i = 0; i < commodityList.length(); i++) {
                try {
                    title = commodityList.getJSONObject(i).getString("title");
                    titles.add(title);
                    // Rebuilt after every successful add, so once the loop ends it matches titles.
                    // For example, three titles rebuild it three times, and the final array has
                    // length 3.
                    titleArray = titles.toArray(new String[titles.size()]);
                    // Called after each title added, so it runs once for every title read, and
                    // always before onCreate hands the array to BaseEx.inserInfo.
                    BaseEx.deleteAll();
                } catch (JSONException e) {
                    TCAgent.onError(activityContext, e);
                }

            }
        }

    }

    /**
     * 初始化
     */
    public void initViews() {
        // Looks up the views, then attaches the adapters, and only then the listeners. The focus
        // request and keyboard timer come last, after the layout is bound.
        cancelButton = (TextView) findViewById(R.id.title_cancle);
        searchEdit = (ClearEditText) findViewById(R.id.ed_search);
        clearLayout = (RelativeLayout) findViewById(R.id.clean_layout);
        historyLayout = (LinearLayout) findViewById(R.id.hislayout);
        contentLayout = (ScrollView) findViewById(R.id.content_layout);

        suggestListView = (ListView) findViewById(R.id.search_listview);
        historyListView = (ListView) findViewById(R.id.history_listview);
        resultListView = (ListView) findViewById(R.id.search_result);
        hotSearchGrid = (GridView) findViewById(R.id.hot_search_grid);

        cancelButton.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        // hotKeywords is never cleared here, so the keywords are appended to whatever the list
        // already holds.
        hotKeywords.addAll(arrayToList(hotKeywordArray));
        // A transparent selector keeps the grid from drawing its default highlight behind a tapped
        // keyword.
        hotSearchGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        hotSearchAdapter = new HotSearchAdapter(this, hotKeywords);
        suggestAdapter = new HistoryAdapter(this, suggestions);
        historyAdapter = new HistoryAdapter(this, histories);
        searchResultAdapter = new SearchResultAdapter2(this, searchResults);
        hotSearchGrid.setAdapter(hotSearchAdapter);
        historyListView.setAdapter(historyAdapter);
        suggestListView.setAdapter(suggestAdapter);
        resultListView.setAdapter(searchResultAdapter);

        // Makes the field focusable both by key and by touch, then takes focus, so typing goes to
        // the search box as soon as the screen opens.
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();

        // Runs SoftInputShowTask once, 998 ms later, on a Timer background thread, after focus was
        // requested above.
        new Timer().schedule(new SoftInputShowTask(this), 998);
        hotSearchGrid.setOnItemClickListener(new SuggestionItemClickListener(this));
        suggestListView.setOnItemClickListener(new SearchHistoryClickListener(this));
        historyListView.setOnItemClickListener(new HotSearchClickListener(this));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEdit.setOnClickListener(this);
        searchEdit.addTextChangedListener(new SearchTextWatcher2(this));
    }

    //array转list
    private List<String> arrayToList(String[] array) {
        // Copies the elements one by one into a new ArrayList, so later changes to the list leave
        // the source array alone. A null array throws NullPointerException.
        List<String> list = new ArrayList<String>();
        for (String arr : array) {
            list.add(arr);
        }
        return list;
    }

    /**
     * 去重复
     */
    public static List<String> distinct(List<String> list) {
        // LinkedHashSet keeps the first occurrence of each string in its original order. The same
        // list object is cleared, refilled and returned. For example, ["a","b","a"] becomes
        // ["a","b"].
        Set set = new LinkedHashSet<String>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    @Override
    public void onClick(View v) {
        searchEdit.getText().toString();
        switch (v.getId()) {
            case R.id.title_cancle:
                // Hides the keyboard using the window token of the view that currently has focus,
                // then closes the screen.
                InputMethodManager imm = (InputMethodManager) searchEdit
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                break;
            case R.id.clean_layout:
                // Passes handler with request code 1 to DialogHelper, together with the title,
                // message, cancel label and confirm label from resources.
                DialogHelper.showCustomDialog(activityContext, handler, 1,
                        getResources().getString(R.string.tip_title1),
                        getResources().getString(R.string.tip_content7),
                        getResources().getString(R.string.dialog_cancel),
                        getResources().getString(R.string.dialog_ok));
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onPageStart in onStart under the same label, so TCAgent times the page
        // between start and stop.
        TCAgent.onPageEnd(activityContext, getString(R.string.sousuo2));
    }

    @Override
    protected void onStart() {
        super.onStart();
        TCAgent.onPageStart(activityContext, getString(R.string.sousuo2));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns false for every key, so no key is reported as consumed. For Back, the keyboard
        // is hidden and the activity is already finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 安卓自带的输入法插件
            InputMethodManager imm = (InputMethodManager) searchEdit
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
        return false;
    }

    /**
     * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit and leaves the other window flags as
     * they were. Calling it with false after true removes the bit again.
     */
    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (makeTranslucent) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


}
