package com.zentanix;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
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
public class MainActivity extends FragmentActivity implements View.OnClickListener {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_drawerlayout);
		context = this;
		initWxApi();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		MainMenuView menuView = new MainMenuView(this, this);
		menuView.setColor(R.color.ldrawer_color);
		drawerToggle = new MainDrawerToggle(this, this, drawerLayout, menuView, R.string.drawer_open,
				R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		drawerToggle.syncState();

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// fragments.add(new HomeFragment());
		viewPager = (ViewPager) findViewById(R.id.dPager);
		viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragments));
		int index = getIntent().getIntExtra("index", 0);
		viewPager.setCurrentItem(Math.min(index, fragments.size() - 1));

		avatarView = (SimpleDraweeView) findViewById(R.id.my_headimg);
		usernameView = (TextView) findViewById(R.id.my_username);
		signInView = (TextView) findViewById(R.id.sign_in);
		signInView.setOnClickListener(this);
		findViewById(R.id.menu_logout).setOnClickListener(this);
		showMyInfo();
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
		if (!"".equals(src)) {
			avatarView.setImageURI(Uri.parse(InitializedData.ImageUri(src)));
		}
		usernameView.setText(myinfo.optString("username"));
		if (myinfo.has("ctime")) {
			signInView.setText(getString(R.string.yqdao));
			signInView.setClickable(false);
		}
	}

	public static void initWxApi() {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, InitializedData.getADDID());
			wxApi.registerApp(InitializedData.getADDID());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_in:
			MyHttpServer.PostData(signInHandler, 40);
			break;
		case R.id.menu_logout:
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
	public boolean onOptionsItemSelected(MenuItem item) {
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
}
