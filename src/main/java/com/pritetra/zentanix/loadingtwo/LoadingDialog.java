/*
 * Builds and immediately shows a translucent loading dialog with a message line and a progress
 * view sized to a fraction of the screen. Construction also starts a background thread that runs
 * the progress from 0 to 100 and then starts the view's animation. The message text and progress
 * view are static, so each new dialog replaces the ones that other code reaches through the class,
 * including the thread and setTips.
 */
package com.pritetra.zentanix.loadingtwo;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentanix.R;

public class LoadingDialog extends Dialog {
	private RelativeLayout layout;
	private Context context;
	public static TextView messageText;
	private String message;
	static SuperLoadingProgress progressView;
	private RotateAnimation rotateAnimation;

	public LoadingDialog(Context context, String message) {
		super(context, R.style.DialogTransparent);
		// 获取当前已经屏幕的宽和高
		this.context = context;
		this.message = message;
		rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				context, R.anim.rotating);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Sizes the content to 65% of the display width and 30% of its height, truncated to int; a
		// 1080x1920 display gives 702x576.
		int width = (int) (wm.getDefaultDisplay().getWidth() * 0.65);
		int height = (int) (wm.getDefaultDisplay().getHeight() * 0.3);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.loading2, null);
		layout = (RelativeLayout) view.findViewById(R.id.loading_layout);
		progressView = (SuperLoadingProgress) view.findViewById(R.id.pro);
		messageText = (TextView) view.findViewById(R.id.loading_txt);
		messageText.setText(message);
		// mutate() gives this layout its own copy of the background state, so setting alpha to 90
		// out of 255 does not change other views that share that drawable.
		layout.getBackground().mutate().setAlpha(90);
		layout.setLayoutParams(params);
		// Calls the size hook directly with the computed size and an old size of 0x0, so the
		// progress view gets this size here rather than from a layout pass.
		progressView.onSizeChanged(width, height, 0, 0);

		// The progress thread starts before the content is set and the dialog is shown, so it can
		// begin stepping progress while the dialog is still being attached.
		new Thread(new ProgressRunnable(this)).start();
		
		setContentView(view);
		show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void cancel() {
		super.cancel();
		// After the normal cancel, starts a thread that dismisses this dialog about ten seconds
		// later.
		new Thread(new DismissRunnable(this)).start();
	}

	/**
	 * Shows tips on the message line of the dialog on screen, or as a toast when none is showing.
	 * Callable from any thread.
	 */
	public static void setTips(String tips) {
		new Handler(Looper.getMainLooper()).post(new TipsRunnable(tips));
	}

	
}
