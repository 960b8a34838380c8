package com.zentanix;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 对话框组件
 */
public class Dialogs {

	public interface ConfirmCallback {
		void onConfirm();
	}

	public interface CancelCallback {
		void onCancel();
	}

	/**
	 * 所有对话框的基类：白底竖排内容
	 */
	public static class BaseDialog extends Dialog {
		protected final Context context;
		protected final LinearLayout contentLayout;

		public BaseDialog(Context context) {
			super(context);
			this.context = context;
			requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			contentLayout = new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setBackgroundColor(Color.WHITE);
			int pad = dpToPx(16);
			contentLayout.setPadding(pad, pad, pad, pad);
			setContentView(contentLayout, new ViewGroup.LayoutParams(dpToPx(280), ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		protected int dpToPx(float dp) {
			return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
		}

		protected TextView addText(float size, int color) {
			TextView view = new TextView(context);
			view.setTextSize(size);
			view.setTextColor(color);
			view.setPadding(0, dpToPx(6), 0, dpToPx(6));
			contentLayout.addView(view);
			return view;
		}

		protected Button addButton(LinearLayout row, String text) {
			Button button = new Button(context);
			button.setText(text);
			row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			return button;
		}
	}

	/**
	 * 标题、内容和取消/确定两个按钮
	 */
	public static class ConfirmDialog extends BaseDialog {
		private final TextView titleView;
		private final TextView contentView;
		private CancelCallback cancelCallback;
		private ConfirmCallback confirmCallback;

		public ConfirmDialog(Context context) {
			super(context);
			titleView = addText(18, Color.parseColor("#222222"));
			titleView.setGravity(Gravity.CENTER);
			contentView = addText(15, Color.parseColor("#444444"));
			LinearLayout row = new LinearLayout(context);
			contentLayout.addView(row);
			addButton(row, "取消").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cancelCallback != null) {
						cancelCallback.onCancel();
					} else {
						dismiss();
					}
				}
			});
			addButton(row, "确定").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (confirmCallback != null) {
						confirmCallback.onConfirm();
					}
				}
			});
		}

		public ConfirmDialog title(String title) {
			titleView.setText(title);
			return this;
		}

		public ConfirmDialog content(String content) {
			contentView.setText(content);
			return this;
		}

		public void setOnDismissCallback(CancelCallback callback) {
			cancelCallback = callback;
		}

		public void setOnConfirmCallback(ConfirmCallback callback) {
			confirmCallback = callback;
		}
	}
}
