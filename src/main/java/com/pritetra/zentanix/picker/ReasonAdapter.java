package com.pritetra.zentanix.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a ReasonDialog, built in code: the item's icon, then its text.
 */
public class ReasonAdapter extends BaseAdapter {
	private Context context;
	private List<ReasonItem> items;

	public ReasonAdapter(Context context, List<ReasonItem> items) {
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
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			float density = context.getResources().getDisplayMetrics().density;
			int pad = (int) (12 * density);
			int icon = (int) (24 * density);
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageView iconView = new ImageView(context);
			row.addView(iconView, new LinearLayout.LayoutParams(icon, icon));
			TextView textView = new TextView(context);
			textView.setTextSize(16);
			textView.setTextColor(Color.parseColor("#333333"));
			textView.setPadding(pad, 0, 0, 0);
			row.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		ReasonItem item = items.get(position);
		ImageView iconView = (ImageView) row.getChildAt(0);
		if (item.iconRes != 0) {
			iconView.setImageResource(item.iconRes);
			iconView.setVisibility(View.VISIBLE);
		} else {
			iconView.setVisibility(View.GONE);
		}
		((TextView) row.getChildAt(1)).setText(item.name);
		return row;
	}
}
