/*
 * Grid adapter that shows one hot-search keyword per cell in the search_griditem layout. It reuses
 * cell views through a holder stored in each view's tag. setItems replaces the keyword list and
 * redraws the grid.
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

public class HotSearchAdapter extends BaseAdapter {
	//热门搜索关键字项目
	private List<String> items;

	private LayoutInflater inflater = null;
	private Context context = null;

	@Override
	public Object getItem(int position) {
		// Returns the keyword string itself, the same value as getItemText.
		return getItemText(position);
	}

	public HotSearchAdapter(Context context, List<String> items) {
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
		// The id is the cell position, so ids shift when the list is replaced.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotSearchHolder holder;
		// 重用 convertView
		if (convertView == null) {
			holder = new HotSearchHolder();
			convertView = inflater.inflate(R.layout.search_griditem, null);
			convertView.setTag(holder);
		} else {
			holder = (HotSearchHolder) convertView.getTag();
		}
		// The label is looked up on every call, whether the view is new or reused, before its text
		// is set.
		holder.label = (TextView) convertView.findViewById(R.id.hot_search_tv);
		holder.label.setText(items.get(position));
		return convertView;
	}

	public void setItems(List<String> items) {
		// The list is kept by reference, so changes the caller makes to it appear after the next
		// notify.
		this.items = items;
		this.notifyDataSetChanged();
	}

	static class HotSearchHolder {
		TextView label;
	}
}
