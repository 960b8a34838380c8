/*
 * Account overview screen: it shows the avatar, username, VIP image, four order-count views and an
 * order list backed by OrderListAdapter, and links to order tabs, the settings screen and
 * MainActivity. Tapping the avatar opens a local-image-or-camera dialog; the chosen image returns
 * through onActivityResult, goes to the system crop activity, and the cropped bitmap is uploaded
 * with MyHttpServer.PostDate. The username is edited through an input dialog and posted by
 * updateField. The adapter, context, activity, handler and the avatar, username, VIP and count
 * views are static, so they point at the most recently created instance and can be reached from
 * the listener, runnable and handler classes.
 */
package com.zentanix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pritetra.zentanix.util.CustomToast;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.orderlist.tabhost.OrderTabActivity;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;

/*
 * 个人信息页
 */
public class MyInfoActivity2 extends Activity implements View.OnClickListener {
	public static Context context;
	/**
	 * Created empty in initViews; being public and static, it can be reached from code outside the
	 * activity.
	 */
	public static OrderListAdapter profileData;
	public static SimpleDraweeView avatarView;
	static ImageView vipImage;
	static TextView usernameView;
	static TextView pendingCountView;
	static TextView finishedCountView;
	static TextView unpaidCountView;
	static TextView receivedCountView;
	static Activity activity;
	/**
	 * Name of the photo that the capture case reads back from the public DCIM directory.
	 */
	private static final String IMAGE_FILE_NAME = "image.jpg";
	/**
	 * Request codes that onActivityResult switches on; the crop code is also the one cropImage
	 * starts its intent with.
	 */
	private static final int REQUEST_PICK_IMAGE = 0;// 相册取图
	private static final int REQUEST_CAPTURE_IMAGE = 1;// 拍照取图
	private static final int REQUEST_CROP_IMAGE = 2;// 裁剪取图
	/**
	 * Checked when leaving: the back button then posts MyInfo2AvatarRunnable and the back key
	 * MyInfo2AvatarCopyRunnable to MainActivity's handler.
	 */
	static String pendingData = null;
	/**
	 * Handed to every MyHttpServer request from this class, so those replies reach
	 * MyInfoActivity2Handler.
	 */
	public static Handler handler = new MyInfoActivity2Handler();
	private Intent intent;
	private RelativeLayout pendingLayout, finishedLayout, unpaidLayout,
			receivedLayout;
	private ListView orderListView;
	private RelativeLayout backLayout, setupLayout;
	SwipeRefreshLayout refreshLayout;
	/**
	 * Labels for the avatar source dialog: pick a local image, then take a photo.
	 */
	private String[] pickOptions = { "选择本地图片", "拍照" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo2);
		// From API level 19 the status bar is made translucent and tinted with the action bar
		// color.
		if (Build.VERSION.SDK_INT >= 19) {
			setStatusBarTranslucent(true);
		}
		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setStatusBarTintEnabled(true);
		statusBarHelper.setStatusBarTintResource(R.color.actionbar_color);
		// Both are set before initViews, since onClick builds its intents from activity and
		// refreshView casts context.
		activity = this;
		context = this;
		initViews();
		refreshView();
	}

	public void initViews() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		backLayout = (RelativeLayout) findViewById(R.id.myinfoback);
		backLayout.setOnClickListener(this);
		setupLayout = (RelativeLayout) findViewById(R.id.setup);
		setupLayout.setOnClickListener(this);
		avatarView = (SimpleDraweeView) findViewById(R.id.iv_head);
		avatarView.setOnClickListener(this);
		vipImage = (ImageView) findViewById(R.id.vipimg);
		// Hidden at start; nothing in this class shows it again.
		vipImage.setVisibility(View.GONE);
		usernameView = (TextView) findViewById(R.id.my_username);
		usernameView.setOnClickListener(this);
		pendingCountView = (TextView) findViewById(R.id.yiqiangd_value);
		finishedCountView = (TextView) findViewById(R.id.yiwanc_value);
		unpaidCountView = (TextView) findViewById(R.id.weidab_value);
		receivedCountView = (TextView) findViewById(R.id.yishouh_value);
		pendingLayout = (RelativeLayout) findViewById(R.id.yiqiangd_layout);
		finishedLayout = (RelativeLayout) findViewById(R.id.yiwanc_layout);
		unpaidLayout = (RelativeLayout) findViewById(R.id.weidab_layout);
		receivedLayout = (RelativeLayout) findViewById(R.id.yishouh_layout);
		orderListView = (ListView) findViewById(R.id.yijiedan_listview);
		// The list starts with no items; rows appear only once data is put into this adapter.
		profileData = new OrderListAdapter(new ArrayList<Object>(), this);
		orderListView.setAdapter(profileData);
		pendingLayout.setOnClickListener(this);
		finishedLayout.setOnClickListener(this);
		unpaidLayout.setOnClickListener(this);
		receivedLayout.setOnClickListener(this);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Pull-to-refresh handling is given to MyInfo2RefreshListener along with this activity.
		refreshLayout.setOnRefreshListener(new MyInfo2RefreshListener(this));
	}

	@Override
	public void onClick(View v) {
		// Every order-counter case opens OrderTabActivity with the same type extra, 2; the setup
		// case opens MyInfoActivity without finishing this screen.
		Intent orderintent = new Intent(activity, OrderTabActivity.class);
		Intent setupIntent = new Intent(activity, MyInfoActivity.class);
		switch (v.getId()) {
		case R.id.yiqiangd_layout:
			orderintent.putExtra("type", 2);
			startActivity(orderintent);
			break;
		case R.id.yiwanc_layout:
			orderintent.putExtra("type", 2);
			startActivity(orderintent);
			break;
		case R.id.weidab_layout:
			orderintent.putExtra("type", 2);
			startActivity(orderintent);
			break;
		case R.id.yishouh_layout:
			orderintent.putExtra("type", 2);
			startActivity(orderintent);
			break;
		case R.id.iv_head:
			showAvatarDialog();
			break;
		case R.id.setup:
			startActivity(setupIntent);
			break;
		case R.id.my_username:
			showEditDialog(usernameView);
			break;
		case R.id.myinfoback:
			// Same exit as the back key: a pending value first triggers a posted runnable, then
			// MainActivity is reopened with CLEAR_TOP.
			if (pendingData != null) {
				MainActivity.handler.post(new MyInfo2AvatarRunnable(this));
			}
			finish();
			Intent intent = new Intent(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pendingData != null) {
				MainActivity.handler.post(new MyInfo2AvatarCopyRunnable(this));
			}
			finish();
			Intent intent = new Intent(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// The back key is handled here as well as by the default behaviour, whose result is
		// returned.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialog shows the current username trimmed; its view id is kept so the confirm listener
	 * can pass it on.
	 */
	public void showEditDialog(TextView view) {
		final String data = view.getText().toString().trim();
		final int viewId = view.getId();
		final Dialogs.InputDialog dialog = new Dialogs.InputDialog(this);
		dialog.setStyle(1).setTextSize(17.0F).setContent(data).show();
		dialog.setDismissListener(new MyInfo2DismissListener(this, dialog));
		dialog.setConfirmListener(new MyInfo2UsernameConfirmListener(this, viewId, dialog, view));
	}

	private void showAvatarDialog() {
		final Dialogs.ListDialog dialog = new Dialogs.ListDialog(this, pickOptions);
		dialog.setTitleText("设置头像").show();
		// The selection listener receives this activity and the dialog, so it can start the pick
		// or capture request and close the dialog.
		dialog.setOnItemSelectListener(new MyInfo2PhotoPickListener(this, dialog));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result code other than RESULT_CANCELED is handled, so custom codes from the called
		// activity pass as well.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_PICK_IMAGE:
				// The gallery result's Uri is handed straight to the crop step.
				Uri uri = data.getData();
				cropImage(uri);
				break;
			case REQUEST_CAPTURE_IMAGE:
				// The photo is read back from DCIM/image.jpg, so the capture must have saved it
				// there; without mounted external storage a toast shows for 2000 ms and no crop
				// starts.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File file = new File(path, IMAGE_FILE_NAME);
					cropImage(Uri.fromFile(file));
				} else {
					CustomToast
							.makeText(getApplicationContext(), "未找到存储卡，无法存储照片",
									2000).setAnimation(R.style.PopToast).show();
				}
				break;
			case REQUEST_CROP_IMAGE:
				// Only a non-null crop result is processed; handleCropResult then needs its
				// extras.
				if (data != null) {
					handleCropResult(data);
				}
				break;
			}
		}
	}

	public void cropImage(Uri uri) {
		// Asks the system crop activity for a 1:1 crop scaled to 340 by 340 and, with return-data
		// true, for the bitmap inline in the result extras under "data", which handleCropResult
		// reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 340);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP_IMAGE);
	}

	private void handleCropResult(Intent data) {
		Bundle extras = data.getExtras();
		// With no extras nothing is uploaded; otherwise the bitmap is sent as jpg with request
		// method InitializedData.hex(6).
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			uploadImage(InitializedData.hex(6), bitmap, "jpg");
		}
	}

	/**
	 * Same call shape as MyInfoActivity: the static handler and the value 6 go with every request.
	 */
	public static void uploadImage(String method, Bitmap bitmap, String fileType) {
		MyHttpServer.PostDate(handler, fileType, method, bitmap, 6);
	}

	/**
	 * Only the username id is handled: the value is posted with InitializedData.hex(1) and shown;
	 * any other id is ignored.
	 */
	public static void updateField(int id, TextView view, String data) {
		switch (id) {
		case R.id.my_username:
			postData(InitializedData.hex(1), data);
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
	 * Needs context set by onCreate; MyInfo2LoadRunnable runs on that activity's UI thread.
	 */
	public static void refreshView() {
		((Activity) context).runOnUiThread(new MyInfo2LoadRunnable());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with onStart's onPageStart under the same page name string.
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
		// Sets or clears bit 0x4000000; 0xFBFFFFFF is its complement, so other window flags are
		// kept.
		if (paramBoolean)
			localLayoutParams.flags |= 0x4000000;
		else
			localLayoutParams.flags &= (0xFBFFFFFF);
		win.setAttributes(localLayoutParams);
	}
}
