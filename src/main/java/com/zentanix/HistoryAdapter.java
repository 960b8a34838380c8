/*
 * List adapter that shows one string per row in the search_listitem layout. It reuses row views
 * through a holder stored in each view's tag. setItems swaps in a new list and redraws the rows.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
	//搜索历史 自动关联项目
	private List<String> items;
	private LayoutInflater inflater = null;
	private Context context = null;

	@Override
	public Object getItem(int position) {
		// Returns the string itself, the same value as getItemText.
		return getItemText(position);
	}

	public HistoryAdapter(Context context, List<String> items) {
		this.items = items;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public String getItemText(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids shift when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryHolder holder;
		// 重用 convertView
		if (convertView == null) {
			holder = new HistoryHolder();
			convertView = inflater.inflate(R.layout.search_listitem, null);
			convertView.setTag(holder);
		} else {
			holder = (HistoryHolder) convertView.getTag();
		}
		// The label is looked up on every call, for new and reused rows alike, then filled with
		// the row's text.
		holder.label = (TextView) convertView.findViewById(R.id.history_tv);
		holder.label.setText(items.get(position));
		return convertView;
	}

	public void setItems(List<String> items) {
		// The list is held by reference, so later changes the caller makes to it appear after the
		// next notify.
		this.items = items;
		this.notifyDataSetChanged();
	}

	static class HistoryHolder {
		TextView label;
	}
}
