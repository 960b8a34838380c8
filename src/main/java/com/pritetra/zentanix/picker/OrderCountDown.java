package com.pritetra.zentanix.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the code-built dialogs: the subclass builds its view in createView and fills it in
 * setUpView, both once when the dialog is first shown. The window is widthScale of the screen
 * width and as tall as its content.
 */
public abstract class OrderCountDown extends Dialog {
	protected Context context;
	private float widthScale = 1f;

	public OrderCountDown(Context context) {
		super(context);
		this.context = context;
	}

	public abstract View createView();

	public abstract boolean setUpView();

	public void setWidthScale(float widthScale) {
		this.widthScale = widthScale;
	}

	public int dpToPx(float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public int dpToPx(int dp) {
		return dpToPx((float) dp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(createView());
		setUpView();
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		window.setLayout((int) (dm.widthPixels * widthScale), WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
