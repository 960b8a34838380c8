/*
 * Shows the user's purchase orders on four ViewPager tabs. onCreate measures the screen to size
 * the sliding underline, wires the tab labels, splits the shared goods JSONArray into four lists
 * by order_status, builds one fragment per list and opens the pager at MainActivity.shopTabIndex.
 * Orders are split again and handed to the adapter on each resume and each click. selectTab
 * recolors the labels, slides the underline from the old tab's offset to the new one's, and stores
 * the tab back into MainActivity.shopTabIndex so the screen reopens there.
 */
package com.pritetra.buylist.tabhost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentanix.MainActivity;
import com.zentanix.R;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.util.PublicData;
import com.pritetra.orderlist.tabhost.MyFragmentPagerAdapter;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class ShopTabActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentsList;// Fragment队列
	private TextView tvWaitGet, tvGeted, tvOverGet, tvReturn;

	private LinearLayout backLayout;

	/**
	 * Set in onCreate; used for TCAgent calls and for the intent that returns to MainActivity.
	 */
	public static Activity context;
	// 全局变量,获取json对象
	public static JSONArray goods;
	/**
	 * Static, so the last animation outlives selectTab calls and instances. Selecting the tab that
	 * is already current assigns no new animation and replays the previous one.
	 */
	private static Animation animation = null;

	private ArrayList<JSONObject> mygoodsListw, mygoodsListg, mygoodsListo, mygoodsListre;
	private MyFragmentPagerAdapter mAdapter;

	
	private Resources resources;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.buy_order);
		// FLAG_TRANSLUCENT_STATUS only exists from API 19.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4 及以上设置透明状态栏
			setTranslucentStatus(true);
		}
		context = this;
		
		StatusBarHelper helper = new StatusBarHelper(this);
		helper.setStatusBarTintEnabled(true);
		helper.setStatusBarTintResource(R.color.white);

		goods= PublicData.getInstance().getMygoods();
		
		resources = ShopTabActivity.this.getResources();

		ivBottomLine = (ImageView) this.findViewById(R.id.iv_bottom_line);
		// The underline's layout width must be a fixed pixel value for the margin arithmetic
		// below.
		BottomLineWidth = ivBottomLine.getLayoutParams().width;

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels; // 屏幕宽度（像素）

		// Example: a 1080 px screen and a 100 px line give a quarter of 270 and a margin of (270 -
		// 100) / 2 = 85.
		LeftTabMargin = (int) ((screenWidth / 4.0 - BottomLineWidth) / 2.0);
		// Tab n's underline offset is n * quarterScreenWidth: 0, 270, 540 and 810 for a 1080 px
		// screen.
		quarterScreenWidth = (int) (screenWidth / 4.0);
		halfScreenWidth = quarterScreenWidth * 2;

		// Order matters: LoadTab finds mPager and loadOrder fills fragmentsList, and InitViewPager
		// needs both.
		LoadTab();
		loadOrder();
		InitViewPager();
		
		
	}

	private void LoadTab() {
		tvWaitGet = (TextView) findViewById(R.id.tv_tab_wait_received);
		tvGeted = (TextView) findViewById(R.id.tv_tab_received);
		tvOverGet = (TextView) findViewById(R.id.tv_tab_finish);
		tvReturn = (TextView) findViewById(R.id.tv_tab_returned);

		tvWaitGet.setOnClickListener(this);
		tvGeted.setOnClickListener(this);
		tvOverGet.setOnClickListener(this);
		tvReturn.setOnClickListener(this);

		backLayout = (LinearLayout) findViewById(R.id.backof_layout);
		backLayout.setOnClickListener(this);

		mPager = (ViewPager) findViewById(R.id.vPager2);

		// Swipes reach selectTab through onPageSelected.
		mPager.setOnPageChangeListener(this);
	}

	// 执行加载订单的操作
	public void loadOrder() {
		// Fresh lists on each call, so fragments built earlier keep their own lists.
		mygoodsListw = new ArrayList<JSONObject>();
		mygoodsListg = new ArrayList<JSONObject>();
		mygoodsListo = new ArrayList<JSONObject>();
		mygoodsListre = new ArrayList<JSONObject>();
		try {
			goods = PublicData.getInstance().getMygoods();
			if (goods != null ) {
				// Walks the array from last to first, so each tab lists orders in reverse array
				// order.
				for (int i = goods.length() - 1; i >= 0; i--) {
					JSONObject tmpJson = goods.getJSONObject(i);
					int op = tmpJson.getInt("order_status");
					// Status 20–39 goes to tab 0, 40 to tab 1, 50–65 to tab 2 and 45–49 to tab 3.
					// The ranges do not overlap, and any other status (such as 41–44 or 66) is not
					// shown.
					if (op >= 20 && op < 40) {
						mygoodsListw.add(tmpJson);
					} else if (op == 40) {
						mygoodsListg.add(tmpJson);
					} else if (op >= 50 && op <= 65) {
						mygoodsListo.add(tmpJson);
					} else if (op >= 45 && op < 50) {
						mygoodsListre.add(tmpJson);

					}
				}
			}
		} catch (JSONException e) {
			// A bad entry stops the loop. Orders already sorted stay, later ones are dropped, and
			// the fragments are still built below.
			TCAgent.onError(context, e);
		}
		fragmentsList = new ArrayList<Fragment>();
		BuyOrderFragment1 fragment1 = new BuyOrderFragment1(mygoodsListw);
		BuyOrderFragment2 fragment2 = new BuyOrderFragment2(mygoodsListg);
		BuyOrderFragment3 fragment3 = new BuyOrderFragment3(mygoodsListo);
		BuyOrderFragment4 fragment4 = new BuyOrderFragment4(mygoodsListre);
		fragmentsList.add(fragment1);
		fragmentsList.add(fragment2);
		fragmentsList.add(fragment3);
		fragmentsList.add(fragment4);
	}

	private void InitViewPager() {
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentsList);
		mPager.setAdapter(mAdapter);
		// selectTab is called directly so the labels and underline match the restored tab even if
		// no page-change callback fires.
		mPager.setCurrentItem(MainActivity.shopTabIndex);
		this.selectTab(MainActivity.shopTabIndex);
	}

	@Override
	protected void onResume() {

		super.onResume();
		
		// Splits goods again so the tabs reflect changes made while paused. mAdapter already
		// exists because onCreate runs before the first onResume.
		loadOrder();
		mAdapter.setFragments(fragmentsList);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TCAgent.onPageEnd(context, getString(R.string.My_shopping_order));
	}

	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(context, getString(R.string.My_shopping_order));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		setContentView(R.layout.empty_view);
	}

	/**
	 * Tab 页的按钮监听
	 */
	public class TabClickListener implements View.OnClickListener {
		private int index = 0;

		public TabClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	/*****************************************************************
	 * 滑动相关
	 */

	private int quarterScreenWidth; // 屏幕宽度的四分之一
	private int halfScreenWidth; // 屏幕宽度的一半
	private ImageView ivBottomLine; // 底部滑动的游标
	private int BottomLineWidth;

	// 左边 Tab 的外边距
	private int LeftTabMargin = 0;

	@Override
	public void onClick(View v) {
		// Every click, including back, reloads the orders into the adapter before it is handled.
		loadOrder();
		mAdapter.setFragments(fragmentsList);
		
		switch (v.getId()) {
		case R.id.backof_layout:
			// Finishes this screen, then returns to MainActivity, clearing any activities above
			// it.
			ShopTabActivity.this.finish();
			Intent intent = new Intent(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清空掉以上在同一个Task（任务栈）中的所有Activity
			this.startActivity(intent);

			break;
		case R.id.tv_tab_wait_received: // 待收货
			// Changing the page fires onPageSelected, which calls selectTab.
			mPager.setCurrentItem(0);
			break;
		case R.id.tv_tab_received: // 已收货
			mPager.setCurrentItem(1);
			break;
		case R.id.tv_tab_finish: // 已完成
			mPager.setCurrentItem(2);
			break;
		case R.id.tv_tab_returned: // 已退货
			mPager.setCurrentItem(3);
			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * Starts at 0, matching the underline's initial position under the first tab.
	 */
	private int currentTab = 0;

	/**
	 * The animation's from-x is currentTab * quarter and its to-x is tabNumber * quarter. For
	 * example, 1 to 3 on a 1080 px screen slides from 270 to 810. The old tab's label turns black
	 * and the new one turns actionbar_color.
	 */
	public void selectTab(int tabNumber) {
		switch (tabNumber) {
		case 0: // 待收货
			if (currentTab == 1) { // 当前选中了【已收货】
				animation = new TranslateAnimation(quarterScreenWidth, 0, 0, 0);
				tvGeted.setTextColor(resources.getColor(R.color.black));
			}
			else if(currentTab ==2){//当前选中了【完成】
				animation = new TranslateAnimation(halfScreenWidth, 0, 0, 0);
				tvOverGet.setTextColor(resources.getColor(R.color.black));
				
			}else if(currentTab ==3){
				animation = new TranslateAnimation(halfScreenWidth+quarterScreenWidth, 0, 0, 0);
				tvReturn.setTextColor(resources.getColor(R.color.black));
			}
			tvWaitGet.setTextColor(resources.getColor(R.color.actionbar_color));
			break;
		case 1: // 已收货

			if (currentTab == 0) { // 当前选中了【待收货】
				animation = new TranslateAnimation(0, quarterScreenWidth, 0, 0);
				tvWaitGet.setTextColor(resources.getColor(R.color.black));
			}
			else if(currentTab ==2){//当前选中了【完成】
				animation = new TranslateAnimation(halfScreenWidth, quarterScreenWidth, 0, 0);
				tvOverGet.setTextColor(resources.getColor(R.color.black));
				
			}else if(currentTab ==3){
				animation = new TranslateAnimation(halfScreenWidth+quarterScreenWidth, quarterScreenWidth, 0, 0);
				tvReturn.setTextColor(resources.getColor(R.color.black));
			}
			tvGeted.setTextColor(resources.getColor(R.color.actionbar_color));
			break;
			

		case 2: // 已完成
			if (currentTab == 0) { // 当前选中了【待收货】
				animation = new TranslateAnimation(0, halfScreenWidth, 0, 0);
				tvWaitGet.setTextColor(resources.getColor(R.color.black));
			}
			else if(currentTab ==1){//当前选中了【已收货】
				animation = new TranslateAnimation(quarterScreenWidth, halfScreenWidth, 0, 0);
				tvGeted.setTextColor(resources.getColor(R.color.black));
				
			}else if(currentTab ==3){
				animation = new TranslateAnimation(halfScreenWidth+quarterScreenWidth, halfScreenWidth, 0, 0);
				tvReturn.setTextColor(resources.getColor(R.color.black));
			}
			tvOverGet.setTextColor(resources.getColor(R.color.actionbar_color));

			break;

		case 3: // 已退货
			if (currentTab == 0) { // 当前选中了【待收货】
				animation = new TranslateAnimation(0, halfScreenWidth+quarterScreenWidth, 0, 0);
				tvWaitGet.setTextColor(resources.getColor(R.color.black));
			}
			else if(currentTab ==1){//当前选中了【已收货】
				animation = new TranslateAnimation(quarterScreenWidth, halfScreenWidth+quarterScreenWidth, 0, 0);
				tvGeted.setTextColor(resources.getColor(R.color.black));
				
			}else if(currentTab ==2){
				animation = new TranslateAnimation(halfScreenWidth, halfScreenWidth+quarterScreenWidth, 0, 0);
				tvOverGet.setTextColor(resources.getColor(R.color.black));
			}
			tvReturn.setTextColor(resources.getColor(R.color.actionbar_color));

			break;	
			
		}
		currentTab = tabNumber;

		// Stored so InitViewPager reopens on this tab next time.
		MainActivity.shopTabIndex = tabNumber;
		if (animation != null) {
			animation.setFillAfter(true);// TRUE:图片停在动画结束位置
			animation.setDuration(300); // 设置动画持续时间
			ivBottomLine.startAnimation(animation);
		}
	}

	@Override
	public void onPageSelected(int tabNumber) {
		this.selectTab(tabNumber);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only this bit; the other window flags are kept.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only finishes this screen; unlike the back layout, it does not start MainActivity.
		// Returning false reports every key as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ShopTabActivity.this.finish();
		}
		return false;
	}

}
