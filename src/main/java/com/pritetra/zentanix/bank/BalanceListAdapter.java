/*
 * Adapts a list of maps into rows of the wallet_balance_list_item layout, one row per map, showing
 * the name, typeName, date and num entries. Rows are recycled through a ViewHolder stored in the
 * view's tag.
 */
package com.pritetra.zentanix.bank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentanix.R;

import java.util.List;
import java.util.Map;

public class BalanceListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> items;
	@SuppressWarnings("unused")
	private Context context;

	public BalanceListAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so its size is read fresh on each call, and a null list
		// fails here.
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem returns null and getItemId returns 0 for every position, so row data has to be
		// read from the list itself.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent does not apply the parent's layout params, which the
			// InflateParams suppression acknowledges.
			convertView = mInflater.inflate(R.layout.wallet_balance_list_item, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The four views are looked up again on every call, recycled rows included, so the holder
		// saves only the allocation.
		holder.nameText = (TextView) convertView.findViewById(R.id.buy_goodname);
		holder.statusText = (TextView) convertView.findViewById(R.id.buy_success);
		holder.dateText = (TextView) convertView.findViewById(R.id.buy_date);
		holder.priceText = (TextView) convertView.findViewById(R.id.buy_price);
		Map<String, Object> item = items.get(position);
		// These three values are cast to String, so any other stored type throws
		// ClassCastException.
		holder.nameText.setText((String) item.get("name"));
		holder.statusText.setText((String) item.get("typeName"));
		holder.dateText.setText((String) item.get("date"));
		// num is joined to an empty string, so any type renders as text and a missing value shows
		// as "null".
		holder.priceText.setText(item.get("num") + "");
		return convertView;
	}

	public final class ViewHolder {
		private TextView nameText;
		private TextView priceText;
		private TextView statusText;
		private TextView dateText;
	}
}
