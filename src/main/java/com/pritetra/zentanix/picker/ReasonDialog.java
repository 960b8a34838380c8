package com.pritetra.zentanix.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 选择列表对话框：标题加一列选项（退款原因、物流公司）。Like the loading dialog it shows itself
 * when it is built; the pick listener gets the row, and the caller dismisses the dialog.
 */
public class ReasonDialog extends Dialog implements AdapterView.OnItemClickListener {
	private TextView titleView;
	private ListView listView;
	private OnItemPickListener pickListener;

	public ReasonDialog(Context context, ReasonAdapter adapter) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (14 * density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundDrawable(BackgroundHelper.createBackground(Color.WHITE, 4 * density));
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.parseColor("#222222"));
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(pad, pad, pad, pad);
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#DDDDDD"));
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root, new ViewGroup.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCanceledOnTouchOutside(true);
		show();
	}

	public ReasonDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	/**
	 * 设置对话框出现/消失的动画样式
	 */
	public ReasonDialog setStyle(int animationStyle) {
		getWindow().setWindowAnimations(animationStyle);
		return this;
	}

	public ReasonDialog setOnPickListener(OnItemPickListener listener) {
		pickListener = listener;
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (pickListener != null) {
			pickListener.onItemPick(parent, view, position, id);
		}
	}
}
