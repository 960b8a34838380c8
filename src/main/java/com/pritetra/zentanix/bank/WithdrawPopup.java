/*
 * Builds a withdrawal confirmation popup showing caller-supplied detail text, the requested amount
 * on the confirm button and two payout rows. The choice is kept in paymentType, 1 for the zfb row
 * and 2 for the yhk row, and each change is pushed to WithdrawsCashActivity.setWithdrawType. The
 * activity window is dimmed to alpha 0.3 during construction and WithdrawPopupDismissListener
 * restores it; the confirm action belongs to the caller's listener.
 */
package com.pritetra.zentanix.bank;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentanix.R;

public class WithdrawPopup extends PopupWindow implements View.OnClickListener {

	private ImageView zfbCheck;
	private ImageView yhkCheck;
	private Button confirmButton;
	private ImageView backIv;
	private TextView detailText;
	private RelativeLayout zfbLayout;
	private RelativeLayout yhkLayout;
	View contentView;
    WindowManager.LayoutParams layoutParams;
	/**
	 * Starts at 1 to match the zfb check mark set in the constructor.
	 */
	private int paymentType = 1;

	@SuppressWarnings("deprecation")
	public WithdrawPopup(final Activity activity, View.OnClickListener listener,
			String info, Double shenqingTixian) {
		super(activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.wc_poup, null);

		confirmButton = (Button) contentView.findViewById(R.id.wc_btn);
        detailText = (TextView) contentView.findViewById(R.id.wcdetail);

		zfbLayout = (RelativeLayout) contentView
				.findViewById(R.id.wc_zfblayout);
		yhkLayout = (RelativeLayout) contentView
				.findViewById(R.id.wc_yhklayout);

		zfbCheck = (ImageView) contentView.findViewById(R.id.wc_gou_iv);
		yhkCheck = (ImageView) contentView.findViewById(R.id.wc_gou_iv3);
        backIv = (ImageView) contentView.findViewById(R.id.wcback_iv);

		zfbLayout.setOnClickListener(this);
		yhkLayout.setOnClickListener(this);
		zfbCheck.setBackgroundResource(R.drawable.rdb_choice);

		// Pushed during construction, so the activity already holds 1 if the user confirms without
		// touching either row.
		WithdrawsCashActivity.setWithdrawType(paymentType);

		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		// Kept in layoutParams so the dismiss and touch listeners can reset alpha on the same
		// object.
		layoutParams = activity.getWindow().getAttributes();
		layoutParams.alpha = 0.3f;
		activity.getWindow().setAttributes(layoutParams);
		// Formats the boxed amount with two decimals, e.g. 50.5 becomes 确认提现(50.50元); a null
		// Double prints as null.
		confirmButton.setText("确认提现"+"("+ String.format("%.2f", shenqingTixian)+"元)");
        detailText.setText("");
		detailText.setText(info);
		confirmButton.setOnClickListener(listener);
		backIv.setOnClickListener(new WithdrawPopupCloseListener(this));
		this.setContentView(contentView);
		this.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// Popup height is three fifths of the screen height in pixels, e.g. 1280 gives 768.
		this.setHeight(height * 3 / 5);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		this.setAnimationStyle(R.style.PopupWindowAnimation);
		// The transparent background drawable is what lets PopupWindow react to outside touches on
		// older Android releases without showing a frame.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setOnDismissListener(new WithdrawPopupDismissListener(this, activity));
		contentView.setOnTouchListener(new WithdrawPopupTouchListener(this, activity));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wc_zfblayout:
			zfbCheck.setBackgroundResource(R.drawable.rdb_choice);
			yhkCheck.setBackgroundResource(R.drawable.radiobutton);
			paymentType = 1;
			WithdrawsCashActivity.setWithdrawType(paymentType);
			break;
		case R.id.wc_yhklayout:
			zfbCheck.setBackgroundResource(R.drawable.radiobutton);
			yhkCheck.setBackgroundResource(R.drawable.rdb_choice);
			paymentType = 2;
			WithdrawsCashActivity.setWithdrawType(paymentType);
			break;
		}
	}

}
