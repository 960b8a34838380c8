/*
 * Shows the app's about screen: the version text, a badge on the update button, and entries for a
 * social page, the business phone, the user protocol and going back. The update button has two
 * outcomes. If the preference "upd" is 2 and the APK file at the SD path plus file name exists, it
 * asks the user to confirm installing. Otherwise it disables itself and posts request 48 through
 * MyHttpServer with this activity's handler. initViews runs in both onCreate and onResume, so
 * views, listeners and the badge are set up again on every resume. Page start and end are reported
 * to TCAgent from onStart and onStop.
 */
package com.zentanix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritetra.zentanix.util.BasePreference;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.ServiceContacts;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends Activity implements View.OnClickListener {

	private RelativeLayout backLayout; // 回退

	private TextView versionView; // 版本号
	private TextView weiboView; // 微博
	private TextView updateView; // 版本更新
	private TextView businessView; // 商务合作
	private TextView protocolView; // 用户协议

	/**
	 * Static, so it holds the button of the most recently initialised instance rather than one per
	 * activity.
	 */
	static Button updateButton;
	Context context;

	/**
	 * Built with this activity and passed to both MyHttpServer.PostData and DialogHelper, so
	 * replies from request 48 and the confirm dialog (code 1) arrive here.
	 */
	public Handler handler = new UpdateHandler(this);
	/**
	 * Reassigned on every update-button click from the current SD path and file name.
	 */
	File apkFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);

		// Android 4.4 及以上开启透明状态栏
		if (Build.VERSION.SDK_INT >= 19) {

			setTranslucentStatus(true);

		}

		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setStatusBarTintEnabled(true);
		statusBarHelper.setStatusBarTintResource(R.color.actionbar_color);

		// Must be set before initViews, whose JSON error branch reports through TCAgent with this
		// context.
		context = this;
		initViews();

	}

	/** 初始化控件 */
	private void initViews() {

		backLayout = (RelativeLayout) findViewById(R.id.about_back); // 回退
		versionView = (TextView) findViewById(R.id.app_ver); // 版本号
		weiboView = (TextView) findViewById(R.id.app_weibo); // 微博
		updateView = (TextView) findViewById(R.id.version_update); // 版本更新
		businessView = (TextView) findViewById(R.id.business); // 商务合作
		protocolView = (TextView) findViewById(R.id.protocol); // 用户协议
		updateButton = (Button) findViewById(R.id.version_updatebt); // 版本更新入口

		// 绑定监听事件
		backLayout.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		weiboView.setOnClickListener(this);
		updateView.setOnClickListener(this);
		businessView.setOnClickListener(this);
		protocolView.setOnClickListener(this);

		// Index 25 of the cached data is parsed as JSON. If it is null, the string resource is
		// shown instead. If it has no "app_ver", getString throws, the error is reported and the
		// version text is left as it was.
		String client = InitializedData.getAsStringDates(25);
		try {
		if (client != null) {
				JSONObject jsonobject = new JSONObject(client);
				String version = jsonobject.getString("app_ver");
				versionView.setText(version);
		} else
			versionView.setText(getString(R.string.version));
		} catch (JSONException e) {

			TCAgent.onError(context, e);
	}

		// 是否提示更新版本
		BadgeView b1 = BadgeViewFactory.createBadge(AboutActivity.this,
				1, 0, 0, 7);
		// A badge is created on every initViews call, but it is only attached to the update button
		// and shown when "upd" is 2.
		if (BasePreference.getAsInt("upd") == 2) {

			b1.setTargetView(updateButton);
			b1.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View view) {

		Intent intent = null;
		switch (view.getId()) {
		case R.id.about_back:

			intent = new Intent(context, MyInfoActivity2.class);
			startActivity(intent);
			// Finishing after starting MyInfoActivity2 keeps this screen off the back stack.
			finish();

			break;
		case R.id.app_weibo:
			// 微博
			Uri uri = Uri.parse("http://social.example/u/1234567890?is_all=1");
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;

		case R.id.version_updatebt:

			String filePath = InitializedData.getSDPath();
			filePath = filePath + InitializedData.getFile();
			apkFile = new File(filePath);

			// Both must hold: with "upd" at 2 but no file on disk, the code falls through to
			// requesting the update again.
			if (BasePreference.getAsInt("upd") == 2 && apkFile.exists()) {

				DialogHelper.showCancelableMessage(context, handler,
						1, "确定要升级安装吗？");
			} else {

				// Disabled so repeated taps don't post request 48 again while one is pending;
				// nothing in this method re-enables it.
				updateButton.setEnabled(false);
				MyHttpServer.PostData(handler,
						48);
			}
			break;

		case R.id.business:

			// 商务合作
			String phone = ServiceContacts.businessPhone;
			// ACTION_CALL places the call directly rather than opening the dialer, which Android
			// allows only with the CALL_PHONE permission.
			Intent intent1 = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + phone));
			startActivity(intent1);

			break;

		case R.id.protocol:
			// 用户协议
			startActivity(new Intent(this, Protocol.class));
			finish();
			break;

		default:
			break;

		}

	}

	@Override
	// 计算页面的停留时间 统计结束
	protected void onStop() {

		super.onStop();
		TCAgent.onPageEnd(context, getString(R.string.about));
	}

	@Override
	// 计算页面的停留时间 统计开始
	protected void onStart() {

		super.onStart();
		TCAgent.onPageStart(context, getString(R.string.about));
	}

	/**
	 * 通过操作FLAG来开启、关闭透明状态栏
	 */
	protected void setTranslucentStatus(boolean on) {

		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {

			// OR sets only the translucent-status bit and leaves every other window flag as it
			// was; the else branch's AND with the complement clears just that bit.
			winParams.flags |= bits;
		} else {

			winParams.flags &= ~bits;
		}

		// The modified params take effect only once they are written back to the window.
		win.setAttributes(winParams);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// onResume also follows onCreate, so at first launch initViews runs twice: listeners are
		// reassigned and a second badge is created.
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The activity is finished here, and the event is still passed to the superclass
			// afterwards.
			this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
