/*
 * List adapter that shows one string per row in the qiangdanren_item_item layout, reusing row
 * views through a holder stored in each view's tag. setItems replaces the list and redraws it.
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

public class QiangDanRenAdapter extends BaseAdapter {
	private List<String> items;
	
	private LayoutInflater inflater = null;
	private Context context = null;

	@Override
	public Object getItem(int position) {
		// Returns the string itself, the same value as getItemText.
		return getItemText(position);
	}

	public QiangDanRenAdapter(Context context, List<String> items) {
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
		// The id is the row position, so ids shift when the list is replaced.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QiangDanItemHolder holder;
		// 重用 convertView
		if (convertView == null) {
			holder = new QiangDanItemHolder();
			convertView = inflater.inflate(R.layout.qiangdanren_item_item, null);
			convertView.setTag(holder);
		} else {
			holder = (QiangDanItemHolder) convertView.getTag();
		}
		// The likegame_tag label is looked up on every call, for new and reused rows alike.
		holder.label = (TextView) convertView.findViewById(R.id.likegame_tag);
		holder.label.setText(items.get(position));
		return convertView;
	}
	
	public void setItems(List<String> items) {
		// The list is held by reference, so later changes by the caller appear after the next
		// notify.
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	static class QiangDanItemHolder {
		TextView label;
	}
}
