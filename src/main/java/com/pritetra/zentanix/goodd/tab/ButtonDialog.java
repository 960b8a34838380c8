/*
 * Builds a dialog with a title, a message and a bottom row of up to two text buttons, on top of
 * OrderCountDown. The setters only store values, and nothing reaches a view until setUpView runs.
 * createView builds the title, the message row and a 1-pixel line once. setUpView needs those
 * views: it styles them and then builds the button row afresh. Clicks reach leftListener and
 * rightListener through LeftClickListener and RightClickListener, which read the fields at click
 * time, so a callback set after setUpView still takes effect.
 */
package com.pritetra.zentanix.goodd.tab;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetra.zentanix.picker.BackgroundHelper;
import com.pritetra.zentanix.picker.CancelCallback;
import com.pritetra.zentanix.picker.ConfirmCallback;
import com.pritetra.zentanix.picker.OrderCountDown;

/**
 * 自定义的一个带头部文本，详细内容，底部有两个按钮的对话框
 * 
 */
public class ButtonDialog extends OrderCountDown {
	private LinearLayout rootLayout;
	private TextView titleView;
	/**
	 * A null or empty title is shown as empty text; whether the title takes space at all depends
	 * on titleVisible.
	 */
	private String titleText = "";// 设置对话框Title文本内容
	private int titleColor =Color.parseColor("#222222");// 设置对话框Title文本的颜色
	/**
	 * Applied in sp by setUpView, as are the message and button sizes, so they follow the user's
	 * font scale.
	 */
	private float titleSize = 20;// 设置对话框Title文本的字体大小
	/**
	 * When false the title view is GONE, so it takes no space and the message row moves to the top
	 * of the card.
	 */
	private boolean titleVisible = true;// 设置对话框Title是否可见,默认可见

	private TextView messageView;
	/**
	 * Passed to setText as it is, with no default, so a dialog whose message was never set shows
	 * an empty message area of at least 50dp.
	 */
	private String messageText;// 详细内容显示的文本内容
	/**
	 * Handed straight to TextView.setGravity in setUpView, so it takes android.view.Gravity flags.
	 */
	private int messageGravity = 1;// 详细内容显示文本的的位置
	private int messageColor = Color.parseColor("#444444");// 详细内容显示文本的颜色
	private float messageSize = 18;// 详细内容显示文本的字体大小

	private LinearLayout buttonRow;
	private TextView leftButton, rightButton;
	private LinearLayout messageRow;
	private View verticalDivider, horizontalLine;// 垂直分割线，水平分割线
	private LinearLayout spareLayout;

	private int leftTextColor = Color.parseColor("#888888");
	private int rightTextColor = Color.parseColor("#FF7F24");
	private float leftTextSize = 18, rightTextSize = 18;
	private int dividerColor = Color.parseColor("#DDDDDD");

	
	/**
	 * A null or empty text leaves that button, and the divider, out of the row entirely (see
	 * setUpView).
	 */
	private String leftText = "";
	private String rightText = "";
	/**
	 * Package-visible so LeftClickListener and RightClickListener can read them on each click;
	 * either may stay null, and then its click does nothing.
	 */
	CancelCallback leftListener;// 取消监听事件
	ConfirmCallback rightListener;// 确定监听事件
	/**
	 * In dp; setUpView converts it to pixels before building the rounded background.
	 */
	private float cornerRadius = 3;// 设置dialog中心内容的边角弧度
	private int backgroundColor = Color.parseColor("#FFFFFF");// 设置内容框的背景颜色
	private float lineHeight = 1;
	/**
	 * Colours both the line under the message and the divider between two buttons.
	 */
	private int lineColor = Color.parseColor("#DDDDDD");

	/**
	 * 设置Dialog头部文本内容
	 * 
	 * @param titleText
	 */
	public ButtonDialog setTitleText(String titleText) {
		this.titleText = titleText;
		return this;
	}

	/**
	 * 设置Dialog对话框Title文本的颜色
	 * 
	 * @param titleColor
	 */
	public ButtonDialog setTitleColor(int titleColor) {
		this.titleColor = titleColor;
		return this;
	}

	/**
	 * 设置Dialog对话框Title文本的字体大小
	 * 
	 * @param titleSize
	 */
	public ButtonDialog setTitleSize(float titleSize) {
		this.titleSize = titleSize;
		return this;
	}

	/**
	 * 设置Dialog对话框Title是否可见
	 * 
	 * @param titleVisible
	 */
	public ButtonDialog setTitleVisible(boolean titleVisible) {
		this.titleVisible = titleVisible;
		return this;
	}

	/**
	 * 设置详细内容显示的文本内容
	 * 
	 * @param messageText
	 */
	public ButtonDialog setMessageText(String messageText) {
		this.messageText = messageText;
		return this;
	}

	/**
	 * 设置详细内容显示文本的的位置
	 * @param messageGravity
	 */
	public ButtonDialog setMessageGravity(int messageGravity) {
		this.messageGravity = messageGravity;
		return this;
	}

	/**
	 * 设置详细内容显示文本的颜色
	 * @param messageColor
	 */
	public ButtonDialog setMessageColor(int messageColor) {
		this.messageColor = messageColor;
		return this;
	}
	/**
	 * 设置详细内容显示文本的字体大小
	 * @param messageSize
	 */
	public ButtonDialog setMessageSize(float messageSize) {
		this.messageSize = messageSize;
		return this;
	}

	/**
	 * 设置对话框中的底部两个按钮的文本内容
	 * 
	 * @param leftString
	 * @param rightString
	 */
	public ButtonDialog setButtonTexts(String leftString, String rightString) {
		this.leftText = leftString;
		this.rightText = rightString;
		return this;
	}

	/**
	 * 设置底部两个按钮上文本的颜色
	 * 
	 * @param leftColor
	 * @param rightColor
	 */
	public ButtonDialog setButtonTextColors(int leftColor, int rightColor) {
		this.leftTextColor = leftColor;
		this.rightTextColor = rightColor;
		return this;
	}

	/**
	 * 设置底部两个按钮上文本的字体大小
	 * 
	 * @param leftSize
	 * @param rightSize
	 */
	public ButtonDialog setButtonTextSizes(float leftSize, float rightSize) {
		this.leftTextSize = leftSize;
		this.rightTextSize = rightSize;
		return this;
	}

	/**
	 * 设置两个按钮之间分割线的颜色
	 * 
	 * @param color
	 */
	public ButtonDialog setDividerColor(int color) {
		this.dividerColor = color;
		return this;
	}

	/**
	 * 左按钮事件
	 * 
	 * @param onButtonClickListener
	 */
	public void setLeftListener(CancelCallback onButtonClickListener) {
		// Returns void, unlike most setters here, so it cannot sit in the middle of a chain of
		// calls.
		this.leftListener = onButtonClickListener;
	}

	/**
	 * 右按钮事件
	 * 
	 * @param onButtonClickListener
	 */
	public void setRightListener(ConfirmCallback onButtonClickListener) {
		this.rightListener = onButtonClickListener;
	}

	/**
	 * 设置Dialog边角弧度
	 * 
	 * @param cornerRadius
	 */
	public ButtonDialog setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
		return this;
	}

	/**
	 * 设置内容框背景色
	 * 
	 * @param backgroundColor
	 */
	public ButtonDialog setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		return this;
	}

	/**
	 * 设置分割线的颜色
	 * 
	 * @param color
	 */
	public ButtonDialog setLineColor(int color) {
		this.lineColor = color;
		return this;
	}

	/**
	 * Only hands the context to OrderCountDown; every default comes from the field initializers
	 * above.
	 */
	public ButtonDialog(Context context) {
		super(context);
	}

	@Override
	public View createView() {
		setWidthScale(0.88F);
		// The root is vertical: title, message row and line here, then the button row appended by
		// setUpView.
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// 初始化设置标题部分的布局显示
		titleView = new TextView(context);
		titleView
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		rootLayout.addView(titleView);

		// 初始化设置详细内容部分的布局
		messageRow = new LinearLayout(context);
		messageRow.setOrientation(LinearLayout.HORIZONTAL);
		messageView = new TextView(context);
		messageView
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		messageRow.addView(messageView);
		rootLayout.addView(messageRow);

		// The line height is 1 raw pixel, not dp, so it stays a hairline on every screen density;
		// its colour is set in setUpView.
		horizontalLine = new View(context);
		horizontalLine.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		rootLayout.addView(horizontalLine);
		return rootLayout;
	}

	@Override
	public boolean setUpView() {
		// Corner radius is converted from dp to pixels once and used for the background at the end
		// of this method.
		float radius = dpToPx(cornerRadius);
		// 1.设置标题部分布局组件的参数
		// 通过经过设置Dialog是否标题，从而判断界面具体的布局显示
		titleView.setGravity(Gravity.CENTER);
		// 15dp above and 20dp below the title separate it from the card edge and the message.
		titleView.setPadding(dpToPx(0), dpToPx(15),
				dpToPx(0), dpToPx(20));
		titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
		titleView.setText(TextUtils.isEmpty(titleText) ? "" : titleText);
		titleView.setTextColor(titleColor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);

		// 2.设置详细内容部分布局组件的参数

		messageView.setGravity(messageGravity);
		messageView.setText(messageText);
		messageView.setTextColor(messageColor);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageSize);
		messageView.setPadding(dpToPx(0), dpToPx(0),
				dpToPx(0), dpToPx(10));
		// Minimum 50dp keeps room above the buttons even for a short or empty message.
		messageView.setMinHeight(dpToPx(50));
		// 3.设置按钮部分布局组件的参数

		LinearLayout leftLayout = null;
		LinearLayout rightLayout = null;
		// A new row is made on each call. leftLayout and rightLayout stay null when their text is
		// empty, and that choice selects the arrangement below.
		buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		
		// 初始化分割线
		verticalDivider = new View(context);
		// The divider is 1 pixel wide and as tall as the row; it is added only when both buttons
		// exist.
		verticalDivider.setLayoutParams(new LinearLayout.LayoutParams(1,
				LinearLayout.LayoutParams.MATCH_PARENT));
		horizontalLine.setBackgroundColor(lineColor);
		verticalDivider.setBackgroundColor(lineColor);

		// 初始化左边的按钮布局
		if (!TextUtils.isEmpty(leftText)) {
			leftLayout = new LinearLayout(context);
			leftLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Width 0 with weight 1 gives each present button an equal share of the row, 45dp
			// tall; with two buttons each gets half of what the 1-pixel divider leaves.
			leftLayout.setLayoutParams(new LinearLayout.LayoutParams(0, dpToPx(45), 1));
			leftButton = new TextView(context);
			leftLayout.setGravity(Gravity.CENTER);
			leftButton.setText(leftText);
			leftButton.setTextColor(leftTextColor);
			leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftTextSize);
			leftLayout.addView(leftButton);
			leftButton.setOnClickListener(new LeftClickListener(this));

		}
		// 初始化右边的按钮布局
		if (!TextUtils.isEmpty(rightText)) {
			rightLayout = new LinearLayout(context);
			rightLayout.setOrientation(LinearLayout.HORIZONTAL);
			rightLayout.setLayoutParams(new LinearLayout.LayoutParams(0,
					dpToPx(45), 1));

			rightButton = new TextView(context);
			rightLayout.setGravity(Gravity.CENTER);
			rightButton.setText(rightText);
			rightButton.setTextColor(rightTextColor);
			rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightTextSize);
			rightLayout.addView(rightButton);
			rightButton.setOnClickListener(new RightClickListener(this));
		}

		// Both texts set: left, divider, right. Only left: the row is centred. Only right: the
		// right layout is centred. For example, setButtonTexts("", "OK") leaves leftLayout null,
		// so the last branch runs and the single button fills the row through its weight. With
		// neither text, an empty row is still added.
		if (leftLayout != null && rightLayout != null) {
			buttonRow.addView(leftLayout);
			buttonRow.addView(verticalDivider);
			buttonRow.addView(rightLayout);

		} else if (leftLayout != null) {
			buttonRow.setGravity(Gravity.CENTER);
			buttonRow.addView(leftLayout);
		} else if (rightLayout != null) {
			rightLayout.setGravity(Gravity.CENTER);
			buttonRow.addView(rightLayout);
		}

		// Appended after the line that createView built, so the buttons sit below that line.
		rootLayout.addView(buttonRow);

		// 4.设置内容框圆角背景以及用户自定义背景色
		rootLayout.setBackgroundDrawable(BackgroundHelper.createBackground(
				backgroundColor, radius));

		return false;
	}

}
