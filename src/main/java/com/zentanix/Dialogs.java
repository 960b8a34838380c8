/*
 * Builds the app's dialogs in code on one base. BaseDialog creates a white vertical contentLayout
 * 280dp wide, and each subclass appends text, edits, lists and equal-width button rows to it;
 * constructor order is also the on-screen order. Builder methods return this for chaining.
 * Callbacks are stored in fields and read only when a button or row is clicked, so they can be set
 * after construction. Where a cancel callback is set it replaces the default dismiss, and confirm
 * clicks never dismiss by themselves, leaving that to the caller.
 */
package com.zentanix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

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
	 * 列表对话框中某一行被选中
	 */
	public interface OnItemPickedListener {
		void onItemPicked(AdapterView<?> parent, View view, int position, long id);
	}

	/**
	 * 输入框左右按钮的附加回调（左为第一个，右为第二个）
	 */
	public interface PickerCallback {
		void onClick();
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
			// Must come before setContentView, because Android rejects window feature requests
			// once content has been added.
			requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			contentLayout = new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setBackgroundColor(Color.WHITE);
			int pad = dpToPx(16);
			contentLayout.setPadding(pad, pad, pad, pad);
			// Fixes the content width at 280dp; the height follows the content.
			setContentView(contentLayout, new ViewGroup.LayoutParams(dpToPx(280), ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		protected int dpToPx(float dp) {
			// Rounds dp to the nearest pixel: 16dp at density 1.5 gives 24 plus 0.5, which casts
			// to 24; at density 2 it gives 32.
			return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
		}

		protected TextView addText(float size, int color) {
			TextView view = new TextView(context);
			// setTextSize(float) takes the size in sp.
			view.setTextSize(size);
			view.setTextColor(color);
			view.setPadding(0, dpToPx(6), 0, dpToPx(6));
			contentLayout.addView(view);
			return view;
		}

		protected Button addButton(LinearLayout row, String text) {
			Button button = new Button(context);
			button.setText(text);
			// Zero width with weight 1 makes the buttons in a row share its width equally, so two
			// buttons take half each.
			row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			return button;
		}
	}

	/**
	 * 标题、内容和取消/确定两个按钮；style(1) 时改为游戏账号、密码两个输入框，
	 * 分别以标题、内容为初始值，确定后由 getAccount()/getPassword() 取回
	 */
	public static class ConfirmDialog extends BaseDialog {
		private final TextView headView;
		private final TextView titleView;
		private final TextView contentView;
		private final EditText accountEdit;
		private final EditText passwordEdit;
		private CancelCallback cancelCallback;
		private ConfirmCallback confirmCallback;

		public ConfirmDialog(Context context) {
			super(context);
			headView = addText(18, Color.parseColor("#222222"));
			headView.setGravity(Gravity.CENTER);
			// Heading for the account form, shown only by style(1).
			headView.setText("请填写游戏账号和密码");
			headView.setVisibility(View.GONE);
			titleView = addText(18, Color.parseColor("#222222"));
			titleView.setGravity(Gravity.CENTER);
			contentView = addText(15, Color.parseColor("#444444"));
			accountEdit = new EditText(context);
			accountEdit.setHint("游戏账号");
			accountEdit.setSingleLine(true);
			accountEdit.setVisibility(View.GONE);
			contentLayout.addView(accountEdit);
			passwordEdit = new EditText(context);
			passwordEdit.setHint("游戏密码");
			passwordEdit.setSingleLine(true);
			passwordEdit.setVisibility(View.GONE);
			contentLayout.addView(passwordEdit);
			LinearLayout row = new LinearLayout(context);
			contentLayout.addView(row);
			addButton(row, "取消").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A set cancel callback takes over completely, so it must dismiss the dialog
					// itself if that is wanted.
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
					// Confirm does not dismiss; the callback decides, for example after reading
					// getAccount and getPassword.
					if (confirmCallback != null) {
						confirmCallback.onConfirm();
					}
				}
			});
		}

		/** 1：填写游戏账号和密码；其他：只显示标题和内容 */
		public ConfirmDialog style(int style) {
			// Only 1 switches to the form; any other value, including 0, restores the title and
			// content views.
			boolean input = style == 1;
			titleView.setVisibility(input ? View.GONE : View.VISIBLE);
			contentView.setVisibility(input ? View.GONE : View.VISIBLE);
			accountEdit.setVisibility(input ? View.VISIBLE : View.GONE);
			passwordEdit.setVisibility(input ? View.VISIBLE : View.GONE);
			headView.setVisibility(input ? View.VISIBLE : View.GONE);
			return this;
		}

		/**
		 * The title view and the account edit share size and text, so the same setters serve both
		 * styles; content and password are paired the same way below.
		 */
		public ConfirmDialog titleTextSize(float size) {
			titleView.setTextSize(size);
			accountEdit.setTextSize(size);
			return this;
		}

		public ConfirmDialog contentTextSize(float size) {
			contentView.setTextSize(size);
			passwordEdit.setTextSize(size);
			return this;
		}

		/**
		 * In form style, the title string becomes the account field's initial text.
		 */
		public ConfirmDialog title(String title) {
			titleView.setText(title);
			accountEdit.setText(title);
			return this;
		}

		public ConfirmDialog content(String content) {
			contentView.setText(content);
			passwordEdit.setText(content);
			return this;
		}

		public String getAccount() {
			// Trimmed, so spaces the user typed around the value are dropped; an empty field gives
			// "".
			return accountEdit.getText().toString().trim();
		}

		public String getPassword() {
			return passwordEdit.getText().toString().trim();
		}

		public void setOnDismissCallback(CancelCallback callback) {
			cancelCallback = callback;
		}

		public void setOnConfirmCallback(ConfirmCallback callback) {
			confirmCallback = callback;
		}
	}

	/**
	 * 列表对话框的一行：编号、名称和图标（0 为无图标）
	 */
	public static class PickerItem {
		public int id;
		public String name;
		public int icon;

		public PickerItem(int id, String name, int icon) {
			this.id = id;
			this.name = name;
			this.icon = icon;
		}
	}

	/**
	 * 列表对话框的适配器：每行图标加名称
	 */
	public static class SelectAdapter extends BaseAdapter {
		private final Context context;
		private final ArrayList<PickerItem> items;

		public SelectAdapter(Context context, ArrayList<PickerItem> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the item's own id rather than its position; ListDialog passes this on as the
			// id to OnItemPickedListener.
			return items.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			float density = context.getResources().getDisplayMetrics().density;
			// Recycled rows come back as convertView, so children are built only when it is null
			// and are then refilled below.
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER_VERTICAL);
				int pad = (int) (12 * density);
				row.setPadding(pad, pad, pad, pad);
				ImageView icon = new ImageView(context);
				int size = (int) (28 * density);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.rightMargin = pad;
				row.addView(icon, params);
				TextView name = new TextView(context);
				name.setTextSize(16);
				name.setTextColor(Color.parseColor("#333333"));
				row.addView(name);
			}
			PickerItem item = items.get(position);
			// Children are read by index, 0 for the icon and 1 for the name, matching the build
			// order above.
			ImageView icon = (ImageView) row.getChildAt(0);
			// Visibility is reset both ways because a recycled row may still show a previous
			// item's icon.
			if (item.icon != 0) {
				icon.setImageResource(item.icon);
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.GONE);
			}
			((TextView) row.getChildAt(1)).setText(item.name);
			return row;
		}
	}

	/**
	 * 标题加选项列表；setAnimationStyle 以该动画弹出对话框
	 */
	public static class ListDialog extends BaseDialog {
		private final TextView titleView;
		private final ListView listView;
		private OnItemPickedListener pickedListener;

		public ListDialog(Context context, SelectAdapter adapter) {
			super(context);
			titleView = addText(18, Color.parseColor("#222222"));
			titleView.setGravity(Gravity.CENTER);
			// Hidden until setTitleText gives it text.
			titleView.setVisibility(View.GONE);
			listView = new ListView(context);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Clicks that arrive before a listener is set are ignored.
					if (pickedListener != null) {
						pickedListener.onItemPicked(parent, view, position, id);
					}
				}
			});
			contentLayout.addView(listView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		/** 文字选项，按顺序编号，无图标 */
		public ListDialog(Context context, String[] options) {
			this(context, new SelectAdapter(context, toItems(options)));
		}

		/**
		 * Ids follow array order, so {"A","B"} yields ids 0 and 1 and each id equals its position.
		 */
		private static ArrayList<PickerItem> toItems(String[] options) {
			ArrayList<PickerItem> items = new ArrayList<PickerItem>();
			for (int i = 0; i < options.length; i++) {
				items.add(new PickerItem(i, options[i], 0));
			}
			return items;
		}

		public ListDialog setTitleText(String title) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
			return this;
		}

		/** 设置窗口动画并弹出 */
		public void setAnimationStyle(int animStyle) {
			// Sets the window animation and then shows, so calling this is what opens the dialog.
			getWindow().setWindowAnimations(animStyle);
			show();
		}

		public void setOnItemSelectListener(OnItemPickedListener listener) {
			pickedListener = listener;
		}
	}

	/**
	 * 输入框加取消/确定两个按钮；style(1) 单行输入，其他多行
	 */
	public static class InputDialog extends BaseDialog {
		private final EditText inputEdit;
		private PickerCallback firstCallback;
		private PickerCallback secondCallback;
		private CancelCallback cancelCallback;
		private ConfirmCallback confirmCallback;

		public InputDialog(Context context) {
			super(context);
			inputEdit = new EditText(context);
			inputEdit.setHint("请输入内容");
			contentLayout.addView(inputEdit, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			LinearLayout row = new LinearLayout(context);
			contentLayout.addView(row);
			addButton(row, "取消").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first callback runs before the cancel handling, so it sees the dialog
					// still open.
					if (firstCallback != null) {
						firstCallback.onClick();
					}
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
					// Likewise, the second callback runs before the confirm callback.
					if (secondCallback != null) {
						secondCallback.onClick();
					}
					if (confirmCallback != null) {
						confirmCallback.onConfirm();
					}
				}
			});
		}

		public InputDialog setStyle(int style) {
			// 1 gives a single line; any other value switches to multi-line text input at least
			// three lines tall.
			if (style == 1) {
				inputEdit.setSingleLine(true);
			} else {
				inputEdit.setSingleLine(false);
				inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				inputEdit.setMinLines(3);
			}
			return this;
		}

		public InputDialog setTextSize(float size) {
			inputEdit.setTextSize(size);
			return this;
		}

		public InputDialog setContent(String content) {
			inputEdit.setText(content);
			// Puts the cursor after the preset text.
			inputEdit.setSelection(inputEdit.length());
			return this;
		}

		public InputDialog setFirstCallback(PickerCallback callback) {
			firstCallback = callback;
			return this;
		}

		public InputDialog setSecondCallback(PickerCallback callback) {
			secondCallback = callback;
			return this;
		}

		public void setDismissListener(CancelCallback callback) {
			cancelCallback = callback;
		}

		public void setConfirmListener(ConfirmCallback callback) {
			confirmCallback = callback;
		}

		public String getInputText() {
			// Unlike ConfirmDialog's getters, this returns the text untrimmed.
			return inputEdit.getText().toString();
		}
	}

	/**
	 * 铺满给定大小的对话框
	 */
	public static class ScreenDialog extends BaseDialog {

		public ScreenDialog(Context context) {
			super(context);
		}

		public void setScreenSize(int width, int height) {
			// contentLayout already has params from setContentView in BaseDialog, so they are
			// changed in place, and the window is sized to match.
			ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
			params.width = width;
			params.height = height;
			contentLayout.setLayoutParams(params);
			getWindow().setLayout(width, height);
		}
	}

	/**
	 * 全屏的发布须知：“我知道了”关闭须知（dismissDialog），“返回”关闭须知并退出页面（dismissAndFinish）
	 */
	public static class ChoiceDialog extends ScreenDialog {

		public ChoiceDialog(Context context) {
			super(context);
			TextView titleView = addText(20, Color.parseColor("#FF7F24"));
			titleView.setGravity(Gravity.CENTER);
			titleView.setText("发布代玩须知");
			TextView rulesView = new TextView(context);
			rulesView.setTextSize(15);
			rulesView.setTextColor(Color.parseColor("#444444"));
			rulesView.setLineSpacing(dpToPx(6), 1);
			rulesView.setText("1. 每天发布代玩任务的次数有限，每日签到、开通会员可增加次数。\n"
					+ "2. 发布付费任务时，将冻结账户余额中的代玩费用，余额不足时无法发布。\n"
					+ "3. 任务截止时间须在发布后1天至20天之内。\n"
					+ "4. 请上传4至8张游戏截图，便于代玩者了解账号情况。\n"
					+ "5. 代玩要求最多500字，请勿填写特殊字符。");
			ScrollView scroll = new ScrollView(context);
			scroll.addView(rulesView);
			contentLayout.addView(scroll, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			LinearLayout row = new LinearLayout(context);
			contentLayout.addView(row);
			addButton(row, "返回").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissAndFinish();
				}
			});
			addButton(row, "我知道了").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
				}
			});
		}

		public void dismissDialog() {
			dismiss();
		}

		/**
		 * Closes the dialog and, only when it was built with an Activity, finishes that Activity
		 * too.
		 */
		public void dismissAndFinish() {
			dismiss();
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
		}
	}
}
