/*
 * Shows five tabs of orders, each tab a list page in a ViewPager, with an underline that slides
 * under the tab row. onCreate binds the views into static fields and measures the tab spacing.
 * loadOrders then splits the order JSON held by PublicData into five lists by status and builds
 * one fragment per list, and setupPager hands them to MyFragmentPagerAdapter on the tab stored in
 * MainActivity.selectedTab. onResume and every click reload the lists and swap the fragments in,
 * while selectTab recolours the labels and animates the underline. Most state is static, so
 * loadOrders and selectTab need onCreate to have run first.
 */
package com.pritetra.orderlist.tabhost;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.zentanix.Splash;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTabActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private static ViewPager vPager;
	private static ArrayList<Fragment> fragments;
	private static ImageView bottomLine;// 横线
	private static int lineWidth;// 横线宽度
	private static int firstTabX;// 第1个按钮与第0个按钮的间距
	private static int secondTabX;// 第2个按钮与第0个按钮的间距
	/**
	 * Offsets of the fourth and fifth tabs from the first, each a whole multiple of one fifth of
	 * the screen width, set in initTabWidths.
	 */
	private static int thirdTabX;
	private static int fourthTabX;
	private static int currentTab = 0;// 切换的按钮，0是第1个
	private static TextView titleView;
	private static TextView tabUnhand, tabPlaying, tabChecking, tabDwOver,
			tabForback;
	/**
	 * Margin that centres the underline within one fifth of the screen, computed in initTabWidths.
	 */
	private static int lineStartX = 0;
	private static LinearLayout backLayout;
	/**
	 * Holds the last underline animation. When selectTab gets the index it already shows, no
	 * branch assigns a new one, so the previous animation, if any, is started again.
	 */
	private static Animation tabAnimation = null;
	private static Resources resources;
	private static MyFragmentPagerAdapter pagerAdapter;
	private static FragmentActivity fragmentActivity;
	private static String title;
	/**
	 * Read from the launching intent's "type" extra, default 1. Value 1 loads the lists under the
	 * My_order title and 2 under My_record.
	 */
	public static int orderType;
	static Activity activity;
	JSONArray commoOrders;
	JSONArray qsOrders;
	/**
	 * loadOrders assigns fresh lists on every call rather than clearing these.
	 */
	public static  ArrayList<JSONObject> unhandledOrders;
	public static  ArrayList<JSONObject> playingOrders;
	public static  ArrayList<JSONObject> checkingOrders;
	public static ArrayList<JSONObject> finishedOrders;
	public static ArrayList<JSONObject> recordOrders;
	static boolean isFirstLoad=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release);
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setStatusBarTranslucent(true);
		}

		StatusBarHelper mTintManager = new StatusBarHelper(this);
		mTintManager.setTranslucent(true);
		mTintManager.setStatusBarColor(R.color.white);
		resources = this.getResources();
		// The static activity and view fields must be set before loadOrders, which reaches them
		// only through these static references.
		activity = this;
		fragmentActivity=this;
		titleView = (TextView) activity.findViewById(R.id.release_title);
		tabUnhand = (TextView) activity.findViewById(R.id.tv_tab_unhand);
		tabPlaying = (TextView) activity.findViewById(R.id.tv_tab_playing);
		tabChecking = (TextView) activity.findViewById(R.id.tv_tab_checking);
		tabDwOver = (TextView) activity.findViewById(R.id.tv_tab_dw_over);
		tabForback= (TextView) activity.findViewById(R.id.tv_tab_forback);

		backLayout = (LinearLayout) activity.findViewById(R.id.backof_ll);
		tabUnhand.setOnClickListener(this);
		tabChecking.setOnClickListener(this);
		tabPlaying.setOnClickListener(this);
		tabDwOver.setOnClickListener(this);
		tabForback.setOnClickListener(this);
		backLayout.setOnClickListener(this);

		// ---初始化ViewPager---
		vPager = (ViewPager) activity.findViewById(R.id.vPager);
		// Swipes report back through onPageSelected, which keeps the labels and underline in step
		// with the page.
		vPager.setOnPageChangeListener(this);
		initTabWidths();
		// Any type other than 1 or 2 skips loadOrders, so fragments keeps whatever an earlier call
		// left in the static field.
		orderType = getIntent().getIntExtra("type", 1);
		if (orderType == 1) {
			loadOrders(orderType);
		} else if (orderType == 2) {
			loadOrders(orderType);
		}
		// loadOrders finishes the activity and opens Splash when the main order array is missing;
		// the pager is then not built.
		if (isFinishing()) {
			return;
		}
		setupPager();
	}

	/**
	 * Splits the screen into five equal tab slots. Example: a 1080 px screen and a 60 px line give
	 * firstTabX 216, secondTabX 432, thirdTabX 648, fourthTabX 864 and lineStartX (216 - 60) / 2 =
	 * 78.
	 */
	private void initTabWidths() {
		bottomLine = (ImageView) activity.findViewById(R.id.iv_bottom_line);
		// Reads the width from the layout params, so the line needs a fixed width in the layout;
		// match or wrap values arrive here as negative constants.
		lineWidth = bottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		lineStartX = (int) ((screenWidth / 5.0 - lineWidth) / 2.0);
		firstTabX = (int) (screenWidth / 5.0);
		secondTabX = firstTabX * 2;
		thirdTabX=firstTabX*3;
		fourthTabX=firstTabX*4;
	}

	/**
	 * Rebuilds the five lists and their fragments from the arrays held by PublicData. Types 1 and
	 * 2 pick different arrays, title and first-tab label. It needs onCreate's static views and
	 * activity, and it ends by starting an OrderRefreshTimer.
	 */
	public static void loadOrders(int type) {
		// -----加载订单数据------
		unhandledOrders=new ArrayList<JSONObject>();
		playingOrders=new  ArrayList<JSONObject>();
		checkingOrders=new ArrayList<JSONObject>();
		finishedOrders=new ArrayList<JSONObject>();
		recordOrders=new ArrayList<JSONObject>();
		JSONArray commoOrders=null;
		JSONArray qsOrders=null;
		// For any other type both arrays stay null, which leads to the Splash branch below.
		if (type == 1) {
			title = activity.getString(R.string.My_order);
			titleView.setText(title);
			tabUnhand.setText("招募中");
			commoOrders = PublicData.getInstance().getFbzcommo();
			qsOrders = PublicData.getInstance().getFbzqscommo();

		} else if (type == 2) {
			title = activity.getString(R.string.My_record);
			titleView.setText(title);
			tabUnhand.setText("已抢单");
			commoOrders = PublicData.getInstance().getQbzcommo();
			qsOrders = PublicData.getInstance().getQbzqscommo();
		}

		int commoSize = 0;
		if (commoOrders != null) {
			commoSize = commoOrders.length() - 1;
			// Walks from the last element down, so each list holds its orders in reverse array
			// order.
			for (int i = commoSize; i >= 0; i--) {
				try {
					JSONObject obj = commoOrders.getJSONObject(i);
					int status = obj.getInt("status");
					// Status 0 and 1 go to the first tab, 2 and 3 to the second, 4 to the third,
					// and 5, 6 and -1 to the fourth; any other status is dropped. For example,
					// status 3 lands in playingOrders.
					if (status == 0 || status == 1) {
						unhandledOrders.add(obj);
					} else if (status == 2|| status == 3) {
						playingOrders.add(obj);
					} else if (status == 4) {
						checkingOrders.add(obj);
					} else {
						if (status == 5|| status == 6||status == -1) {
							finishedOrders.add(obj);
						}
					}
				} catch (JSONException e) {
					// An element that is not an object or lacks an integer status is reported
					// through TCAgent and skipped, and the loop goes on.
					TCAgent.onError(activity, e);
				}
			}
		}else{
			// Without the main array it opens Splash, finishes, and returns before any fragments
			// are made.
			Intent intent=new Intent(activity,Splash.class);
			activity.startActivity(intent);
			activity.finish();
			return;
		}
		if (qsOrders != null) {
			commoSize = qsOrders.length() - 1;
			for (int i = commoSize; i >= 0; i--) {
				try {
					JSONObject obj = qsOrders.getJSONObject(i);
					recordOrders.add(obj);
				} catch (JSONException e) {
					TCAgent.onError(activity, e);
				}
			}
		}else{
			// A missing record array also opens Splash, but there is no finish or return here, so
			// the fragments are still built with an empty fifth list.
			Intent intent=new Intent(activity,Splash.class);
			activity.startActivity(intent);
		}
		// The order of adding fixes each page index: positions 0 to 4 match the tab views handled
		// in onClick and selectTab.
		fragments = new ArrayList<Fragment>();
		Fragment fg1=new OrderListFragment1(unhandledOrders);
		Fragment fg2=new OrderListFragment2(playingOrders);
		Fragment fg3=new OrderListFragment3(checkingOrders);
		Fragment fg4=new OrderListFragment4(finishedOrders);
		Fragment fg5=new OrderListFragment5(recordOrders);
		fragments.add(fg1);
		fragments.add(fg2);
		fragments.add(fg3);
		fragments.add(fg4);
		fragments.add(fg5);
		// Each load starts a new timer, so every reload adds one more.
		startCountDown();
	}
	/**
	 * Needs fragments filled by loadOrders. It opens on MainActivity.selectedTab and calls
	 * selectTab itself, so the labels and underline match even when no page-change event follows.
	 */
	private static void setupPager()
    {
 
        pagerAdapter = new MyFragmentPagerAdapter(fragmentActivity.getSupportFragmentManager(), fragments);
        vPager.setAdapter(pagerAdapter);
        vPager.setCurrentItem(MainActivity.selectedTab);
        selectTab(MainActivity.selectedTab);

    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads from PublicData each time the screen comes back; on the first resume this
        // repeats the load onCreate has just done.
        loadOrders(orderType);
        // null until setupPager has run.
        if(pagerAdapter!=null){
        	pagerAdapter.setFragments(fragments);
        	pagerAdapter.notifyDataSetChanged();
        }
    }
    public static void startCountDown()
    {
       // Five seconds in all with a one-second interval, both in milliseconds.
       OrderRefreshTimer timer = new OrderRefreshTimer(5 * 1000, 1000);
       timer.startTimer();

    }

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		TCAgent.onPageEnd(activity, title);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// TCAgent page timing is keyed by the current title, which loadOrders sets, so onStop ends
		// the same page name that onStart began.
		TCAgent.onPageStart(activity, title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Every click, the back area included, first reloads the lists and replaces all pages,
		// then acts on the view.
		loadOrders(orderType);
		pagerAdapter.setFragments(fragments);
		switch (v.getId()) {
		// Finishes this screen and brings MainActivity forward; CLEAR_TOP removes the activities
		// above it if it is already on the stack.
		case R.id.backof_ll:
			this.finish();
			Intent intent=new Intent(activity,MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.tv_tab_unhand:
			// When the page actually changes, setCurrentItem triggers onPageSelected, which
			// updates the labels and underline.
			vPager.setCurrentItem(0);
			break;
		case R.id.tv_tab_playing:
			vPager.setCurrentItem(1);
			break;
		case R.id.tv_tab_checking:
			vPager.setCurrentItem(2);
			break;
		case R.id.tv_tab_dw_over:
			vPager.setCurrentItem(3);
			break;
		case R.id.tv_tab_forback:
			vPager.setCurrentItem(4);
			break;
		}
	}

	/**
	 * Colours tab index with actionbar_color, turns the previous tab's label black, and slides the
	 * underline from the previous tab's offset to the new one, so it relies on currentTab holding
	 * the previous index. Example: going from tab 1 to 3 with firstTabX 216 moves the line from
	 * 216 to 648 px. An index outside 0 to 4 changes only currentTab and selectedTab.
	 */
	public static void selectTab(int index) {

		switch (index) {
		case 0:
			if (currentTab == 1) {
				tabAnimation = new TranslateAnimation(
						 firstTabX,0, 0,0);
				tabPlaying.setTextColor(resources.getColor(R.color.black));
			} else if (currentTab == 2) {
				tabAnimation = new TranslateAnimation(
						secondTabX,0, 0,0);
				tabChecking.setTextColor(resources.getColor(R.color.black));
			} else if(currentTab==3){
				tabAnimation =new TranslateAnimation(
						thirdTabX,0,0,0);
                tabDwOver.setTextColor(resources.getColor(R.color.black));
			}
			else if(currentTab==4){
				tabAnimation= new TranslateAnimation(
						fourthTabX,0,0,0);
				tabForback.setTextColor(resources.getColor(R.color.black));
			}
			tabUnhand.setTextColor(resources.getColor(R.color.actionbar_color));
			break;
		case 1:
			if (currentTab == 0) {
				tabAnimation = new TranslateAnimation(0,
						firstTabX, 0, 0);
				tabUnhand.setTextColor(resources.getColor(R.color.black));
			} else if (currentTab == 2) {
				tabAnimation = new TranslateAnimation(
						secondTabX, firstTabX, 0, 0);
				tabChecking.setTextColor(resources.getColor(R.color.black));
			}
			else if (currentTab == 3) {
				tabAnimation = new TranslateAnimation(
						thirdTabX, firstTabX, 0, 0);
				tabDwOver.setTextColor(resources.getColor(R.color.black));
			}else if(currentTab==4){
				tabAnimation= new TranslateAnimation(
						fourthTabX,firstTabX,0,0);
				tabForback.setTextColor(resources.getColor(R.color.black));
			}
			tabPlaying
					.setTextColor(resources.getColor(R.color.actionbar_color));
			break;
		case 2:
			if (currentTab == 0) {
				tabAnimation = new TranslateAnimation(
						0, secondTabX, 0, 0);
				tabUnhand.setTextColor(resources.getColor(R.color.black));
			} else if (currentTab == 1) {
				tabAnimation = new TranslateAnimation(
						 firstTabX,secondTabX, 0, 0);
				tabPlaying.setTextColor(resources.getColor(R.color.black));
			}  else if(currentTab==3){
				tabAnimation =new TranslateAnimation(
						thirdTabX,secondTabX,0,0);
                tabDwOver.setTextColor(resources.getColor(R.color.black));
			}
			else if(currentTab==4){
				tabAnimation= new TranslateAnimation(
						fourthTabX,secondTabX,0,0);
				tabForback.setTextColor(resources.getColor(R.color.black));
			}
			tabChecking.setTextColor(resources.getColor(R.color.actionbar_color));
			break;
		case 3:
			if (currentTab == 0) {
				tabAnimation = new TranslateAnimation(
						0, thirdTabX, 0, 0);
				tabUnhand.setTextColor(resources.getColor(R.color.black));
			} else if (currentTab == 1) {
				tabAnimation = new TranslateAnimation(
						firstTabX, thirdTabX, 0, 0);
				tabPlaying.setTextColor(resources.getColor(R.color.black));
			} else if (currentTab == 2) {
				tabAnimation = new TranslateAnimation(
						 secondTabX,thirdTabX, 0, 0);
				tabChecking.setTextColor(resources.getColor(R.color.black));
			} else if(currentTab==4){
				tabAnimation= new TranslateAnimation(
						fourthTabX,thirdTabX,0,0);
				tabForback.setTextColor(resources.getColor(R.color.black));
			}

			tabDwOver.setTextColor(resources.getColor(R.color.actionbar_color));
			break;
		case 4:
			if (currentTab == 0) {
				tabAnimation = new TranslateAnimation(
						0,fourthTabX, 0, 0);
				tabUnhand.setTextColor(resources.getColor(R.color.black));
			} else if (currentTab == 1) {
				tabAnimation = new TranslateAnimation(
						 firstTabX, fourthTabX, 0, 0);
				tabPlaying.setTextColor(resources.getColor(R.color.black));
			} else if (currentTab == 2) {
				tabAnimation = new TranslateAnimation(
						 secondTabX,fourthTabX, 0, 0);
				tabChecking.setTextColor(resources.getColor(R.color.black));
			} else if (currentTab==3){
				tabAnimation= new TranslateAnimation(
						 thirdTabX,fourthTabX,0,0);
                tabDwOver.setTextColor(resources.getColor(R.color.black));
			}
			tabForback.setTextColor(resources.getColor(R.color.actionbar_color));
			break;
         default:
     		break;
			
		}

		// Also saved in MainActivity.selectedTab, so the next setupPager reopens on this tab.
		currentTab = index;
		MainActivity.selectedTab=index;
		if (tabAnimation!=null) {
			// The animation moves only the drawing and never the view's layout position, which
			// stays at tab 0. fillAfter keeps the line at its end offset after the 300 ms, which
			// is why each case starts from the old tab's absolute offset.
			tabAnimation.setFillAfter(true);
			tabAnimation.setDuration(300);
			bottomLine.startAnimation(tabAnimation);
		}
	}

	@Override
	public void onPageSelected(int index) {
		selectTab(index);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	public static Handler handler = new OrderMessageHandler();

	/**
	 * Sets or clears only the translucent-status bit, leaving the other window flags as they are;
	 * setAttributes applies the change.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes this screen and reopens MainActivity as onClick does, and the key event is
		// still passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			Intent intent=new Intent(activity,MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}
}
