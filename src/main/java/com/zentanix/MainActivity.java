/*
 * Hosts the main screen: a ViewPager of home, shop and order fragments kept in step with a
 * RadioGroup of tabs, plus a drawer with profile, sign-in and navigation entries. onCreate sets
 * the static context before initWxApi, which needs it. It then builds the drawer toggle, the pager
 * and the tabs, and opens the tab named by the Intent. onResume refreshes the drawer's profile
 * from PublicData, and the options menu opens the search screen that matches the current page.
 */
package com.zentanix;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pritetra.buylist.tabhost.ShopTabActivity;
import com.pritetra.orderlist.tabhost.OrderTabActivity;
import com.pritetra.zentanix.bank.WalletActivity;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.PublicData;
import com.pritetra.zentanix.view.MyAdapter;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 主界面：标签页（ViewPager）与侧滑菜单
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	public static Context context;
	public static Handler handler = new Handler();
	public static SimpleDraweeView avatarView;
	public static TextView usernameView;
	public static TextView signInView;
	public static int selectedTab = 0;
	public static int shopTabIndex = 0;
	public static IWXAPI wxApi;
	private final Handler signInHandler = new SignInHandler();
	private DrawerLayout drawerLayout;
	private MainDrawerToggle drawerToggle;
	private ViewPager viewPager;
	private RadioGroup tabGroup;
	/** 标签页：首页、商城、订单大厅 */
	private static final int[] TABS = { R.id.home, R.id.shop, R.id.order };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_drawerlayout);
		context = this;
		// Must follow the context assignment, because initWxApi passes the static context to
		// WXAPIFactory.
		initWxApi();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		MainMenuView menuView = new MainMenuView(this, this);
		menuView.setColor(R.color.ldrawer_color);
		drawerToggle = new MainDrawerToggle(this, this, drawerLayout, menuView, R.string.drawer_open,
				R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		// Syncing again in onPostCreate and onConfigurationChanged keeps the drawer indicator
		// matching the drawer's state.
		drawerToggle.syncState();

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new HomeFragment());
		fragments.add(new ShopFragment());
		fragments.add(new OrderFragment());
		viewPager = (ViewPager) findViewById(R.id.dPager);
		// A limit equal to the tab count, 3, keeps every page alive when switching tabs.
		viewPager.setOffscreenPageLimit(TABS.length);
		viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(this);
		tabGroup = (RadioGroup) findViewById(R.id.main_tab_RadioGroup);
		tabGroup.setOnCheckedChangeListener(this);
		// Runs once the views exist; onNewIntent repeats it when a new Intent reaches this
		// existing activity.
		showTab(getIntent());

		avatarView = (SimpleDraweeView) findViewById(R.id.my_image);
		usernameView = (TextView) findViewById(R.id.my_username);
		signInView = (TextView) findViewById(R.id.qiandao);
		// Every id here must exist in the layout, because each one is looked up and given this
		// click listener.
		int[] entries = { R.id.my_image, R.id.qiandao, R.id.quit, R.id.cehua_RL0, R.id.cehua_RL1, R.id.cehua_RL2,
				R.id.cehua_RL3, R.id.cehua_RL4, R.id.cehua_RL5 };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showTab(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showMyInfo();
	}

	/** 打开 Intent 的 "index" 标签页 */
	private void showTab(Intent intent) {
		int index = intent.getIntExtra("index", 0);
		// An out-of-range index is ignored and the current tab stays; a missing extra gives 0, the
		// home tab.
		if (index >= 0 && index < TABS.length) {
			viewPager.setCurrentItem(index);
			tabGroup.check(TABS[index]);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps radio to pager: the checked id's position in TABS is the page to show, and
		// onPageSelected maps back, so swipes and taps keep both in step.
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == checkedId) {
				viewPager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		tabGroup.check(TABS[position]);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 侧滑菜单：头像、昵称、今日是否已签到
	 */
	void showMyInfo() {
		JSONObject myinfo = PublicData.getInstance().getMyinfo();
		if (myinfo == null) {
			return;
		}
		String src = myinfo.optString("src");
		// optString gives "" for a missing key, so the avatar is loaded only when a source is
		// present.
		if (!"".equals(src)) {
			avatarView.setImageURI(Uri.parse(InitializedData.ImageUri(src)));
		}
		usernameView.setText(myinfo.optString("username"));
		// A "ctime" key switches the sign-in entry to its done text and makes it unclickable.
		if (myinfo.has("ctime")) {
			signInView.setText(getString(R.string.yqdao));
			signInView.setClickable(false);
		}
	}

	public static void initWxApi() {
		// Created and registered once; later calls reuse the same instance.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, InitializedData.getADDID());
			wxApi.registerApp(InitializedData.getADDID());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qiandao:
			// The reply is delivered to signInHandler.
			MyHttpServer.PostData(signInHandler, 40);
			break;
		case R.id.cehua_RL0:
			startActivity(new Intent(this, NewOrder.class));
			break;
		case R.id.cehua_RL1:
		case R.id.cehua_RL2:
			// 1 我发布的订单，2 我接的订单
			Intent orders = new Intent(this, OrderTabActivity.class);
			orders.putExtra("type", v.getId() == R.id.cehua_RL1 ? 1 : 2);
			startActivity(orders);
			break;
		case R.id.cehua_RL3:
			startActivity(new Intent(this, WalletActivity.class));
			break;
		case R.id.cehua_RL4:
			startActivity(new Intent(this, ShopTabActivity.class));
			break;
		case R.id.my_image:
		case R.id.cehua_RL5:
			startActivity(new Intent(this, MyInfoActivity2.class));
			break;
		case R.id.quit:
			// Logout confirmation reuses ConfirmDialog in its plain style, and both listeners
			// receive the dialog.
			Dialogs.ConfirmDialog dialog = new Dialogs.ConfirmDialog(this).title(getString(R.string.logout))
					.content(getString(R.string.logout_confirm));
			dialog.setOnConfirmCallback(new MainConfirmListener(this, dialog));
			dialog.setOnDismissCallback(new MainDismissListener(this, dialog));
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.syncState();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.search) {
			// 首页按游戏搜索，订单大厅按标题搜索，商城搜索商品
			Class<?>[] searches = { HomeSearch.class, ShopSearch.class, OrderSearch.class };
			// searches is indexed by page, so its order must match the fragment order: home, shop,
			// order.
			startActivity(new Intent(this, searches[viewPager.getCurrentItem()]));
			return true;
		}
		// Items not handled here go to the drawer toggle first, then to the default handling.
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
}
