/*
 * Profile-editing screen: it shows the user's real name, address, ID number, email and phone,
 * opens an input dialog to edit the first four, and navigates to feedback, about or the main
 * screen. The text views, context and handler are static so that the separate listener, runnable
 * and handler classes and the static methods can reach them. onCreate must run first, because
 * refreshView casts the static context to an Activity. updateField posts an edited value through
 * MyHttpServer with this class's handler and then shows it in the matching view.
 */
package com.zentanix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritetra.zentanix.util.BasePreference;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.MyHttpServer;
import com.tendcloud.tenddata.TCAgent;

/*
 * 个人信息页
 */
public class MyInfoActivity extends Activity implements View.OnClickListener {
	/**
	 * Set in onCreate to the newest instance; refreshView, onKeyDown and the back button all build
	 * on it.
	 */
	public static Context context;
	static TextView	realNameView;
	static TextView addressView;
	static TextView idView;
	static TextView emailView;
	/**
	 * When non-null at a back-key press, a MyInfoAvatarRunnable is posted to MainActivity's
	 * handler before the screen closes.
	 */
	static String pendingData = null;
	static TextView phoneView;
	/**
	 * Passed to every MyHttpServer request made here, so replies to these requests are delivered
	 * to MyInfoHandler.
	 */
	public static Handler handler = new MyInfoHandler();
	private Intent intent;
	private LinearLayout realNameLayout, addressLayout, idLayout, emailLayout;
	private RelativeLayout feedbackLayout, aboutLayout, backLayout;
	private static Button aboutButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo);
		// The translucent flag is only set from API level 19; the helper then tints the status bar
		// area with the white color resource.
		if (Build.VERSION.SDK_INT >= 19) {
			setStatusBarTranslucent(true);
		}
		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setStatusBarTintEnabled(true);
		statusBarHelper.setStatusBarTintResource(R.color.white);
		context = this;
		initViews();
		refreshView();
	}

	public void initViews() {
		realNameView = (TextView) findViewById(R.id.real_name);
		addressView = (TextView) findViewById(R.id.address);
		idView = (TextView) findViewById(R.id.ID);
		emailView = (TextView) findViewById(R.id.email);
		realNameLayout = (LinearLayout) findViewById(R.id.real_name_layout);
		realNameLayout.setOnClickListener(this);
		addressLayout = (LinearLayout) findViewById(R.id.address_layout);
		addressLayout.setOnClickListener(this);
		idLayout = (LinearLayout) findViewById(R.id.ID_layout);
		idLayout.setOnClickListener(this);
		emailLayout = (LinearLayout) findViewById(R.id.email_layout);
		emailLayout.setOnClickListener(this);
		phoneView = (TextView) findViewById(R.id.phonenumber);
		aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
		aboutLayout.setOnClickListener(this);
		aboutButton=(Button)findViewById(R.id.about_upbt);
		
		backLayout = (RelativeLayout) findViewById(R.id.myinfoback);
		backLayout.setOnClickListener(this);
		feedbackLayout = (RelativeLayout) findViewById(R.id.Feedback_layout);
		feedbackLayout.setOnClickListener(this);
		
		// The badge is always created, but it is attached to the about button and shown only when
		// the stored "upd" preference equals 2.
		BadgeView bv1 = BadgeViewFactory.createBadge(this,0,0,1,6);
		if(BasePreference.getAsInt("upd") == 2){
			bv1.setTargetView(aboutButton);
			bv1.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.real_name_layout:
			showEditDialog(realNameView);
			break;
		case R.id.address_layout:
			showEditDialog(addressView);
			break;
		case R.id.ID_layout:
			showEditDialog(idView);
			break;
		case R.id.email_layout:
			showEditDialog(emailView);
			break;
		case R.id.Feedback_layout:
			startActivity(new Intent(this, FeedBack.class));
			// Each navigation case finishes this screen after starting the next one, so it does
			// not stay on the back stack.
			finish();
			break;
		case R.id.about_layout:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.myinfoback:
			startActivity(new Intent(context, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key always finishes and reopens MainActivity with CLEAR_TOP, which drops
			// activities above an existing MainActivity; super.onKeyDown still runs and its result
			// is returned.
			if (pendingData != null) {
				MainActivity.handler.post(new MyInfoAvatarRunnable(this));
			}
			finish();
			Intent intent = new Intent(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialog is prefilled with the view's trimmed text, and the view id is captured so the
	 * confirm listener can tell which field was edited.
	 */
	public void showEditDialog(TextView view) {
		final String data = view.getText().toString().trim();
		final int viewId = view.getId();
		final Dialogs.InputDialog dialog = new Dialogs.InputDialog(this);
		dialog.setStyle(1).setTextSize(17.0F).setContent(data).show();
		dialog.setDismissListener(new MyInfoDismissListener(this, dialog));
		dialog.setConfirmListener(new MyInfoFieldConfirmListener(this, viewId, dialog, view));
	}

	public static void uploadImage(String method, Bitmap bitmap, String fileType) {
		MyHttpServer.PostDate(handler, fileType, method, bitmap, 6);
	}

	/**
	 * Maps a view id to a request method from InitializedData.hex, posts the new value, then
	 * updates the view; ids other than the four fields do nothing.
	 */
	public static void updateField(int id, TextView view, String data) {
		
		switch (id) {
		case R.id.address:
			postData(InitializedData.hex(3), data);
			view.setText(data);
			break;
		case R.id.real_name:
			postData(InitializedData.hex(2), data);
			view.setText(data);
			break;
		case R.id.ID:
			postData(InitializedData.hex(4), data);
			// The displayed ID hides its last six characters: an 18-character value shows its
			// first 12 followed by six asterisks. The value needs at least six characters for
			// substring to succeed.
			view.setText(data.substring(0, data.length()-6)+"******");
			break;
		case R.id.email:
			postData(InitializedData.hex(5), data);
			view.setText(data);
			break;
		default:
			break;
		}
	}

	public static void postData(String method, String value) {
		MyHttpServer.PostData(handler, method, value, 6);
	}

	/**
	 * Needs context set by onCreate; MyInfoFillRunnable is run on that activity's UI thread.
	 */
	public static void refreshView() {
		((Activity) context).runOnUiThread(new MyInfoFillRunnable());
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		// Paired with onStart's TCAgent.onPageStart under the same page name string.
		TCAgent.onPageEnd(context, this.getString(R.string.my_Data));
	}

	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(context, this.getString(R.string.my_Data));
	}
	protected void setStatusBarTranslucent(boolean paramBoolean) {
		Window win = getWindow();
		WindowManager.LayoutParams localLayoutParams = win.getAttributes();
		// Sets or clears bit 0x4000000 of the window flags; 0xFBFFFFFF is that bit's complement,
		// so clearing keeps every other flag, and setAttributes applies the change.
		if (paramBoolean)
			localLayoutParams.flags |= 0x4000000;
		else
			localLayoutParams.flags &= (0xFBFFFFFF);
		win.setAttributes(localLayoutParams);
	}
}
