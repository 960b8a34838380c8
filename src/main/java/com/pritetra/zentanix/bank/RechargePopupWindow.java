/*
 * Shows a bottom popup for choosing between WeChat and Alipay to pay for a recharge. It inflates
 * rc_poup, puts the price on the confirm button and the order title in the detail text, and dims
 * the host window to alpha 0.3 while open. Each row tap swaps the check icons and copies the
 * choice into RechargeActivity.setPageIndex, which the caller's confirm listener reads. The back
 * icon dismisses the popup, and dismissal runs PopupAlphaResetListener to restore the alpha.
 */
package com.pritetra.zentanix.bank;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentanix.R;

/**
 * 支付方式窗口
 */
public class RechargePopupWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * This is the activity window's own attributes object. The dismiss listener later sets its
	 * alpha back to 1 and reapplies it.
	 */
	WindowManager.LayoutParams windowParams;// 当前窗口属性
	View contentView;// 内容视图
	private RelativeLayout zfbLayout, wxLayout;// 支付宝布局和微信布局，点击事件
	private ImageView zfbCheckIcon, wxCheckIcon;// 支付宝和微信选中状态
	private ImageView backButton;// 关闭按钮
	private Button payButton;// 支付按钮
	private TextView detailText;
	/**
	 * Starts at 0 to match the WeChat check icon set in the constructor, so the icons and
	 * pageIndex agree before any tap.
	 */
	private int selectedPayType = 0;// 当前选择支付类型：0 - 微信 1 - 支付宝
	private Context context;

	public RechargePopupWindow(Activity activity, View.OnClickListener itemsOnClick,
			String orderNumber_title, Double price) {
		super(activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 初始化视图
		contentView = inflater.inflate(R.layout.rc_poup, null);
		payButton = (Button) contentView.findViewById(R.id.rc_btn);
		detailText = (TextView) contentView.findViewById(R.id.rcdetail);
		zfbLayout = (RelativeLayout) contentView
				.findViewById(R.id.rc_zfblayout);
		wxLayout = (RelativeLayout) contentView.findViewById(R.id.rc_wxlayout);
		zfbCheckIcon = (ImageView) contentView.findViewById(R.id.rc_gou_iv);
		wxCheckIcon = (ImageView) contentView.findViewById(R.id.rc_gou_iv2);
		backButton = (ImageView) contentView.findViewById(R.id.rcback_iv);
		zfbLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
		wxCheckIcon.setBackgroundResource(R.drawable.rdb_choice);
		// Pushes the initial selection out, so confirming without touching a row takes the WeChat
		// path.
		RechargeActivity.setPageIndex(selectedPayType);

		// 获取屏幕高度
		WindowManager windowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		// The full display height in pixels, used below to size the popup.
		int height = windowManager.getDefaultDisplay().getHeight();

		// 设置当前窗口属性，背景设置半透明
		windowParams = activity.getWindow().getAttributes();
		windowParams.alpha = 0.3f;
		activity.getWindow().setAttributes(windowParams);

		// 初始化界面数据
		payButton.setText("确认支付(￥" + price + "元)");
		detailText.setText("");
		detailText.setText(orderNumber_title);
		// The confirm button's listener comes from the caller. This class only handles the two
		// selection rows.
		payButton.setOnClickListener(itemsOnClick);// 点击确认按钮事件监听
		backButton.setOnClickListener(new PopupDismissClickListener(this));

		// 设置当前popup的属性
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// The popup takes three fifths of the screen height. On a 1920 px display, 1920 * 3 / 5 =
		// 1152 px.
		setHeight(height * 3 / 5);
		// Being focusable lets the popup receive key events, such as back, while it is showing.
		setFocusable(true);// 获得外部输入焦点
		setOutsideTouchable(true);// 可触摸
		update();
		setAnimationStyle(R.style.PopupWindowAnimation);// 设置动画
		// A color value of zero gives a fully transparent backdrop. Having some background
		// drawable set lets outside touches dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(0x0000000));// 设置弹出窗背景
		setOnDismissListener(new PopupAlphaResetListener(this, activity));

		contentView.setOnTouchListener(new RechargePopupTouchListener(this, activity));
	}


	/**
	 * A tap on the WeChat row selects 0 and a tap on the Alipay row selects 1. Each tap updates
	 * both icons and pageIndex together. Other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rc_wxlayout:
			zfbCheckIcon.setBackgroundResource(R.drawable.radiobutton);
			wxCheckIcon.setBackgroundResource(R.drawable.rdb_choice);
			selectedPayType = 0;
			RechargeActivity.setPageIndex(selectedPayType);
			break;
		case R.id.rc_zfblayout:
			zfbCheckIcon.setBackgroundResource(R.drawable.rdb_choice);
			wxCheckIcon.setBackgroundResource(R.drawable.radiobutton);
			selectedPayType = 1;
			RechargeActivity.setPageIndex(selectedPayType);
			break;

		default:
			break;
		}
	}

}
