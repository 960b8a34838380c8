/*
 * Builds a dialog on top of OrderCountDown with a title, a centred text field and two
 * right-aligned text buttons. The setters only store values. createView builds the views once.
 * setUpView copies the stored values into those views and attaches the click listeners, so setters
 * must be called before it runs. getInput reads the live field, so it needs createView to have
 * run; the typed text is never written back to inputText.
 */
package com.pritetra.zentanix.goodd.tab;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetra.zentanix.picker.BackgroundHelper;
import com.pritetra.zentanix.picker.CancelCallback;
import com.pritetra.zentanix.picker.ConfirmCallback;
import com.pritetra.zentanix.picker.OrderCountDown;

/**
 * 自定义一个带输入框对话框
 * 
 */
public class InputDialog extends OrderCountDown {
	private LinearLayout rootLayout;
	private TextView titleView, extraView;
	private EditText inputField;
	private String titleText = "";
	private int titleColor = Color.parseColor("#222222");
	/**
	 * Applied in sp; setUpView also uses this size and titleColor for the input field's text.
	 */
	private float titleSize = 17;
	private boolean titleVisible = true;


	private int extraGravity = 16;// 详细内容显示文本的的位置
	private int extraColor = Color.parseColor("#444444");// 详细内容显示文本的颜色
	private float extraSize = 16;// 详细内容显示文本的字体大小


	private LinearLayout buttonRow;
	private TextView leftButton, rightButton;
	private int leftTextColor = Color.parseColor("#888888");
	private int rightTextColor = Color.parseColor("#FF7F24");
	private float leftTextSize = 15, rightTextSize = 15;
	private int dividerColor = Color.parseColor("#DDDDDD");

	private String leftText = "";
	private String rightText = "";
	/**
	 * The text the field holds when setUpView runs. It must not be null, because its length sets
	 * the cursor position.
	 */
	private String inputText = "";// 输入框的文本内容
	private String hintText;// 提示文本的内容
	/**
	 * Package-visible callbacks that other classes in this package can reach through the dialog;
	 * setUpView itself does not read them.
	 */
	CancelCallback leftListener;// 取消监听事件
	ConfirmCallback rightListener;// 确定监听事件
	private float cornerRadius = 3;// 设置dialog中心内容的边角弧度
	private int backgroundColor = Color.parseColor("#FFFFFF");// 设置内容框的背景颜色

	/**
	 * 设置Dialog头部文本内容
	 * 
	 * @param titleText
	 */
	public InputDialog setTitleText(String titleText) {
		this.titleText = titleText;
		return this;
	}

	/**
	 * 设置Dialog对话框Title文本的颜色
	 * 
	 * @param titleColor
	 */
	public InputDialog setTitleColor(int titleColor) {
		this.titleColor = titleColor;
		return this;
	}

	/**
	 * 设置Dialog对话框Title文本的字体大小
	 * 
	 * @param titleSize
	 */
	public InputDialog setTitleSize(float titleSize) {
		this.titleSize = titleSize;
		return this;
	}


	/**
	 * 设置Dialog对话框Title是否可见
	 * 
	 * @param titleVisible
	 */
	public InputDialog setTitleVisible(boolean titleVisible) {
		this.titleVisible = titleVisible;
		return this;
	}

	/**
	 * Only affects the next setUpView; afterwards, use getInput rather than this value to see what
	 * the user typed.
	 */
	public InputDialog setInputText(String inputText) {
		this.inputText = inputText;
		return this;
	}
	/**
	 * 获得输入框中的内容
	 */
	public String getInput() {
		// Reads the EditText directly, so it returns the user's current edits; inputField is null
		// until createView has run.
		return inputField.getText().toString();
	}

	public InputDialog setHintText(String hintText) {
		this.hintText = hintText;
		return this;
	}
	/**
	 * 设置详细内容显示文本的的位置
	 * @param messageGravity
	 */
	public InputDialog setMessageGravity(int messageGravity) {
		this.extraGravity = messageGravity;
		return this;
	}

	/**
	 * 设置详细内容显示文本的颜色
	 * @param extraColor
	 */
	public InputDialog setExtraColor(int extraColor) {
		this.extraColor = extraColor;
		return this;
	}
	/**
	 * 设置详细内容显示文本的字体大小
	 * @param extraSize
	 */
	public InputDialog setExtraSize(float extraSize) {
		this.extraSize = extraSize;
		return this;
	}



	/**
	 * 设置对话框中的底部两个按钮的文本内容
	 * 
	 * @param leftString
	 * @param rightString
	 */
	public InputDialog setButtonTexts(String leftString, String rightString) {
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
	public InputDialog setButtonTextColors(int leftColor, int rightColor) {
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
	public InputDialog setButtonTextSizes(float leftSize, float rightSize) {
		this.leftTextSize = leftSize;
		this.rightTextSize = rightSize;
		return this;
	}



	/**
	 * 设置两个按钮之间分割线的颜色
	 * 
	 * @param color
	 */
	public InputDialog setDividerColor(int color) {
		this.dividerColor = color;
		return this;
	}

	/**
	 * 左按钮事件
	 * 
	 * @param onButtonClickListener
	 */
	public void setLeftListener(CancelCallback onButtonClickListener) {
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
	public InputDialog setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
		return this;
	}

	/**
	 * 设置内容框背景色
	 * 
	 * @param backgroundColor
	 */
	public InputDialog setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		return this;
	}

	public InputDialog(Context context) {
		super(context);
	}

	@Override
	public View createView() {
		setWidthScale(0.8F);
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

		inputField = new EditText(context);
		// The width is 500 raw pixels, not dp, so the field is physically narrower on denser
		// screens; it is centred within the vertical root.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(500, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity=Gravity.CENTER;
		inputField.setLayoutParams(params);
		rootLayout.addView(inputField);

		// 初始化设置底部左右两个按钮部分的布局

		buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		// The buttons sit at the right end of the row, left button first.
		buttonRow.setGravity(Gravity.RIGHT);

		leftButton = new TextView(context);
		leftButton.setGravity(Gravity.CENTER);
		leftButton.setPadding(dpToPx(15), dpToPx(10), dpToPx(10), dpToPx(20));
		buttonRow.addView(leftButton);


		rightButton = new TextView(context);
		rightButton.setGravity(Gravity.CENTER);
		rightButton.setPadding(dpToPx(15), dpToPx(10), dpToPx(15), dpToPx(20));

		buttonRow.addView(rightButton);
		rootLayout.addView(buttonRow);

		return rootLayout;
	}

	@Override
	public boolean setUpView() {
		// Corner radius is converted from dp to pixels for the background built below.
		float radius = dpToPx(cornerRadius);
		// 1.设置标题部分布局组件的参数
		// 通过经过设置Dialog是否标题，从而判断界面具体的布局显示
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setPadding(dpToPx(20), dpToPx(20),
				dpToPx(20), dpToPx(0));
		// A GONE title takes no space, so the input field moves to the top.
		titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
		titleView.setText(TextUtils.isEmpty(titleText) ? "" : titleText);
		titleView.setTextColor(titleColor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);

		// 2.设置详细内容部分布局组件的参数

		inputField.setGravity(Gravity.CENTER);
		inputField.setPadding(dpToPx(10), dpToPx(20), dpToPx(10),
				dpToPx(5));
		// The next setText replaces this one, so the field ends up holding inputText; the title
		// colour and size set in between still apply to the field.
		inputField.setText(TextUtils.isEmpty(titleText) ? "1" : titleText);
		inputField.setTextColor(titleColor);
		inputField.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
		inputField.setText(inputText);
		// Puts the cursor after the last character: with inputText "12" it goes to index 2.
		inputField.setSelection(inputText.length());

		// 3.设置按钮部分布局组件的参数
		// 左右按钮距离父布局顶部的距离
		buttonRow.setPadding(dpToPx(20),
				dpToPx(0), dpToPx(10),
				titleVisible ? dpToPx(0) : dpToPx(0));
		// The button texts are set even when empty, so an empty text leaves a padded but blank
		// button in the row.
		leftButton.setText(leftText);
		rightButton.setText(rightText);
		leftButton.setTextColor(leftTextColor);
		rightButton.setTextColor(rightTextColor);
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftTextSize);
		rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightTextSize);

	
		// 4.设置内容框圆角背景以及用户自定义背景色
		rootLayout.setBackgroundDrawable(BackgroundHelper.createBackground(
				backgroundColor, radius));

		//设置数量选择框中的确定和取消按钮的监听事件
		leftButton.setOnClickListener(new QuantityDialogConfirmListener(this));
		// With the line above: the left button gets QuantityDialogConfirmListener and the right
		// button gets QuantityDialogCancelListener, each given this dialog. Each setUpView call
		// attaches new instances.
		rightButton.setOnClickListener(new QuantityDialogCancelListener(this));

		
		return false;
	}
}
