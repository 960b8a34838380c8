/*
 * Builds a popup for buying a membership that shows the price and the user's balance and offers
 * three payment rows, recording the pick as payType and pushing every change to
 * MyVipActivity.setVipLevelCache. The activity window is dimmed to alpha 0.3 as soon as the popup
 * is constructed, and VipPopupDismissListener restores it on dismissal through the shared
 * layoutParams. The confirm button runs the caller's listener, so this class only tracks the
 * selection.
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
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class VipPopup extends PopupWindow implements View.OnClickListener {

	private ImageView zentanixCheck;
	private ImageView zfbCheck;
	private ImageView wxCheck;
	private Button confirmButton;
	private ImageView backIv;
	private TextView priceText;
	private TextView balanceText;
	private RelativeLayout zentanixLayout;
	private RelativeLayout zfbLayout;
	private RelativeLayout wxLayout;
	/**
	 * Stays 0.0 when the user info has no balance key or reading it throws, which makes the
	 * constructor pick payType 1 for any positive price.
	 */
	private double balance = 0.0;
	private double price = 0.0;
	private Context context;
	View contentView;
    WindowManager.LayoutParams layoutParams;
	/**
	 * 0 marks the balance-backed zentanix row, 1 the wx row and 2 the zfb row.
	 */
	private int payType = 0;

	@SuppressWarnings("deprecation")
	public VipPopup(final Activity activity, View.OnClickListener listener,
			double price) {
		super(activity);
		this.context = activity;
		this.price = price;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.vip_poup, null);


		confirmButton = (Button) contentView.findViewById(R.id.vip_confirm);
		priceText = (TextView) contentView.findViewById(R.id.vippeice);
		balanceText = (TextView) contentView.findViewById(R.id.zentanix_tv);

		zentanixLayout = (RelativeLayout) contentView
				.findViewById(R.id.daiwanlayout);
		zfbLayout = (RelativeLayout) contentView.findViewById(R.id.zfblayout);
		wxLayout = (RelativeLayout) contentView.findViewById(R.id.wxlayout);

		zentanixCheck = (ImageView) contentView.findViewById(R.id.rd_iv);
		zfbCheck = (ImageView) contentView.findViewById(R.id.rd_iv2);
		wxCheck = (ImageView) contentView.findViewById(R.id.rd_iv3);
        backIv = (ImageView) contentView.findViewById(R.id.vipback_iv);


		zentanixLayout.setOnClickListener(this);
		zfbLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
		backIv.setOnClickListener(new VipPopupCloseListener(this));
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		// The same LayoutParams object is kept in layoutParams so the dismiss listener can set
		// alpha back to 1 on it.
		layoutParams = activity.getWindow().getAttributes();
		layoutParams.alpha = 0.3f;

		activity.getWindow().setAttributes(layoutParams);
		priceText.setText("购买代玩会员￥" + String.format("%.2f", price) + "元");
		JSONObject me = PublicData.getInstance().getMyinfo();
		try {
			if (me.has("balance")) {
				// Read as a double, so a fractional balance is kept, e.g. 9.99 stays 9.99.
				balance = me.getDouble("balance");
			}
			// Inside the try, so if getDouble throws the label keeps its layout text and balance
			// stays 0.0.
			balanceText.setText("可用余额" + String.format("%.2f", balance) + "元");
		} catch (JSONException e) {
			TCAgent.onError(context, e);
		}
		confirmButton.setOnClickListener(listener);
		// Strictly more balance than price preselects option 0; an exact match, e.g. 10.00 against
		// 10.00, falls through to option 1.
		if (balance > price) {
			payType = 0;
			zentanixCheck.setBackgroundResource(R.drawable.rdb_choice);
			MyVipActivity.setVipLevelCache(payType);
		} else {
			zentanixCheck.setBackgroundResource(R.drawable.radiobutton);
			wxCheck.setBackgroundResource(R.drawable.rdb_choice);
			zfbCheck.setBackgroundResource(R.drawable.radiobutton);
			payType = 1;
			MyVipActivity.setVipLevelCache(payType);
		}
		this.setContentView(contentView);
		this.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// Three fifths of the screen height, e.g. 1920 px gives 1152 px.
		this.setHeight(height * 3 / 5);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		this.setAnimationStyle(R.style.PopupWindowAnimation);
		// PopupWindow needs a non-null background to dismiss on outside touches and the back key
		// on older Android releases; a fully transparent color keeps it invisible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setOnDismissListener(new VipPopupDismissListener(this, activity));
		contentView.setOnTouchListener(new VipPopupTouchListener(this, activity));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.daiwanlayout:
			// Option 0 is accepted once balance covers the price or more; otherwise the current
			// choice and cache stay as they were and a message is shown.
			if (balance >= price) {
				zentanixCheck.setBackgroundResource(R.drawable.rdb_choice);
				wxCheck.setBackgroundResource(R.drawable.radiobutton);
				zfbCheck.setBackgroundResource(R.drawable.radiobutton);
				payType = 0;
				MyVipActivity.setVipLevelCache(payType);

			} else {
				DialogHelper.showMessage(context,
						context.getString(R.string.tip_content29));
			}
			break;
		case R.id.zfblayout:
			zentanixCheck.setBackgroundResource(R.drawable.radiobutton);
			wxCheck.setBackgroundResource(R.drawable.radiobutton);
			zfbCheck.setBackgroundResource(R.drawable.rdb_choice);
			payType = 2;
			MyVipActivity.setVipLevelCache(payType);
			break;
		case R.id.wxlayout:
			zentanixCheck.setBackgroundResource(R.drawable.radiobutton);
			wxCheck.setBackgroundResource(R.drawable.rdb_choice);
			zfbCheck.setBackgroundResource(R.drawable.radiobutton);
			payType = 1;
			MyVipActivity.setVipLevelCache(payType);
			break;

		}
	}

}
