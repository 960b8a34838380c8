/*
 * Shows the payment sheet for an order: the amount due, the user's points and balance from
 * PublicData, and three pay rows whose radio images it toggles. The constructor picks a default
 * row by comparing balance with price. Every choice is pushed to GoodsOrderConfirm.setPayType as
 * 0, 1 or 2. While the sheet is open the activity window is dimmed to 0.3 alpha, and the close,
 * dismiss and touch listeners share params to undo that. The confirm button runs the caller's
 * listener.
 */
package com.pritetra.zentanix.goodd.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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

/**
 * popupwindow弹窗
 */

public class PayPopupWindow extends PopupWindow implements OnClickListener {
	View contentView;
	private ImageView rdbtn;
	private Button confirmButton;
	private ImageView closeButton;
	private Context context;
	private double balance = 0;
	private double price = 0;
	/**
	 * The value sent to GoodsOrderConfirm: 0 for the balance row, and 1 or 2 as set by the row
	 * handlers in onClick.
	 */
	private int selectedPayType = 0;
	private TextView balanceText, daibeiText, priceText;
	private RelativeLayout zfbLayout, wxLayout, zentanixLayout;
	private ImageView zfbRadio, wxRadio, zentanixRadio;
	WindowManager.LayoutParams params;

	@SuppressWarnings("deprecation")
	public PayPopupWindow(Activity context, OnClickListener itemsOnClick,
			double price, int daibeiCount) {
		super(context);
		this.context = context;
		this.price = price;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pay_poup, null);
		confirmButton = (Button) contentView.findViewById(R.id.confirm_pay);
		priceText = (TextView) contentView.findViewById(R.id.xufuk);
		daibeiText = (TextView) contentView.findViewById(R.id.daibei_view);
		balanceText = (TextView) contentView.findViewById(R.id.zentanix_tv);
		zentanixLayout = (RelativeLayout) contentView
				.findViewById(R.id.daiwanlayout);
		zfbLayout = (RelativeLayout) contentView.findViewById(R.id.zfblayout);
		wxLayout = (RelativeLayout) contentView.findViewById(R.id.wxlayout);
		zentanixRadio = (ImageView) contentView.findViewById(R.id.rd_iv);
		wxRadio = (ImageView) contentView.findViewById(R.id.rd_iv2);
		zfbRadio = (ImageView) contentView.findViewById(R.id.rd_iv3);
		closeButton = (ImageView) contentView.findViewById(R.id.close_iv);
		zentanixLayout.setOnClickListener(this);
		zfbLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);

		// 设置按钮监听
		closeButton.setOnClickListener(new PayPopupCloseListener(this));

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		params = context.getWindow().getAttributes();
		params.alpha = 0.3f;
		context.getWindow().setAttributes(params);
		// Example: daibeiCount 5 and price 12.5 show "5代贝 + 12.50元"; with a count of 0 the text is
		// just "12.50元".
		if (daibeiCount > 0) {
			priceText.setText(daibeiCount
					+ "代贝 + "
					+ String.format("%.2f", price) + "元");
		} else {
			priceText
					.setText(String.format("%.2f", price) + "元");
		}
		JSONObject myInfo = PublicData.getInstance().getMyinfo();
		try {
			// A missing key counts as 0; balance is read as a double, so fractional balances are
			// kept.
			int myDaibei = myInfo.has("points") ? myInfo.getInt("points") : 0;
			balance = myInfo.has("balance") ? myInfo.getDouble("balance") : 0;
			daibeiText.setText("可用" + myDaibei + "代贝");
			balanceText.setText("可用余额" + String.format("%.2f", balance) + "元");
		} catch (JSONException e) {
			TCAgent.onError(context, e);
		}
		confirmButton.setOnClickListener(itemsOnClick);
		// Example: a balance of 30 against a price of 20 defaults to the balance row (type 0); 20
		// against 20 defaults to type 1.
		if (balance > price) {
			selectedPayType = 0;
			zentanixRadio.setBackgroundResource(R.drawable.rdb_choice);
			GoodsOrderConfirm.setPayType(selectedPayType);
		}else{
			zentanixRadio.setBackgroundResource(R.drawable.radiobutton);
			zfbRadio.setBackgroundResource(R.drawable.rdb_choice);
			wxRadio.setBackgroundResource(R.drawable.radiobutton);
			selectedPayType = 1;
			GoodsOrderConfirm.setPayType(selectedPayType);
		}
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(screenHeight * 3 / 5);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		this.update();
		this.setAnimationStyle(R.style.PopupWindowAnimation); // 设置动画
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Both the dismiss and touch listeners reset alpha, so the window brightens however the
		// sheet closes.
		this.setOnDismissListener(new PayPopupDismissListener(this, context));
		// contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		contentView.setOnTouchListener(new PayPopupTouchListener(this, context));
	}

	/**
	 * Each row repaints all three radio images, so only one shows rdb_choice, then records its
	 * type. The balance row is accepted only when balance >= price; otherwise a message is shown
	 * and the previous type stays.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.zfblayout:
			zentanixRadio.setBackgroundResource(R.drawable.radiobutton);
			zfbRadio.setBackgroundResource(R.drawable.radiobutton);
			wxRadio.setBackgroundResource(R.drawable.rdb_choice);
			selectedPayType = 2;
			GoodsOrderConfirm.setPayType(selectedPayType);
			break;
		case R.id.daiwanlayout:
			if (balance >= price) {
				zentanixRadio.setBackgroundResource(R.drawable.rdb_choice);
				zfbRadio.setBackgroundResource(R.drawable.radiobutton);
				wxRadio.setBackgroundResource(R.drawable.radiobutton);
				selectedPayType = 0;
				GoodsOrderConfirm.setPayType(selectedPayType);
			}else{
				DialogHelper.showMessage(context, context.getString(R.string.tip_content29));
			}
			break;
		case R.id.wxlayout:
			zentanixRadio.setBackgroundResource(R.drawable.radiobutton);
			zfbRadio.setBackgroundResource(R.drawable.rdb_choice);
			wxRadio.setBackgroundResource(R.drawable.radiobutton);
			selectedPayType = 1;
			GoodsOrderConfirm.setPayType(selectedPayType);
			break;
		default:
			break;
		}
	}
}
