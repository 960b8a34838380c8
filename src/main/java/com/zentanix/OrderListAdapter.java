/*
 * Binds a list of order JSON objects to rows built from R.layout.myinfo_list. getView reuses a
 * row's ItemViewHolder through the view tag and fills it from the JSON at that position. It sets
 * the title, a game/area/line path, the price text and a background for the status. It also
 * attaches an OrderClickListener that opens the order's detail. A null orders list gives an empty
 * adapter.
 */
package com.zentanix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter extends BaseAdapter {

	public OrderListAdapter(ArrayList<Object> corders, Context context) {
		this.orders = corders;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can exist before any data arrives.
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		// Elements are cast to JSONObject, so the list must hold only JSONObjects; any other
		// element type throws ClassCastException here or in getView.
		return orders == null ? null : (JSONObject) orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// Only a new row builds a holder and stores it as the root view's tag; recycled rows read
		// the holder back from that tag.
		if (convertView == null) {
			holder = ItemViewHolder.get(context, convertView, parent,
					R.layout.myinfo_list, position);
			holder.getRootView().setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		TextView tvGameTitle = (TextView) holder.findView(R.id.mtitle);
		TextView tvGamearea = (TextView) holder.findView(R.id.marea);
		TextView tvMPrice = (TextView) holder.findView(R.id.mprice);
		@SuppressWarnings("unused")
		TextView tvJiedanDATA = (TextView) holder.findView(R.id.jiedanDATA);
		LinearLayout layout3 = (LinearLayout) holder.findView(R.id.layout3);
		if (orders != null) {
			try {
				JSONObject jsonObject = (JSONObject) orders.get(position);
				// These getters throw JSONException on a missing key, which skips the rest of the
				// binding, reports the error through TCAgent.onError and leaves the row's views as
				// they were.
				String gamename = jsonObject.getString("gamename");
				String title = jsonObject.getString("title");
				String area = jsonObject.getString("area");
				String line = jsonObject.getString("line");
				int type = jsonObject.getInt("type");
				double price = jsonObject.getDouble("price");
				double cash_deposit = jsonObject.getDouble("cash_deposit");
				int status = jsonObject.getInt("status");

				// Builds a path of non-empty parts: area "" and line "2" give "gamename/2".
				if (area != null && !area.equals(""))
					gamename += "/" + area;
				if (line != null && !line.equals(""))
					gamename += "/" + line;

				String type2 = null;

				// Type 0 shows a free label; every other type shows price and deposit with two
				// decimals, so a price of 12.5 becomes "12.50".
				if (type == 0) {
					type2 = "免费";
				} else {
					type2 = "代玩价：" + String.format("%.2f", price) + "元，"
							+ " 保证金： " + String.format("%.2f", cash_deposit)
							+ "元";
				}
				tvGameTitle.setText(title);
				tvGamearea.setText(gamename);
				tvMPrice.setText(type2);
				// Statuses 0–1, 2–4, 5 and 6 map to four backgrounds, and any other value sets no
				// background.
				if (status == 0 || status == 1) {
					layout3.setBackgroundResource(R.drawable.ic_recruit); // 招募中
				} else if (status == 2 || status == 3 || status == 4) {
					layout3.setBackgroundResource(R.drawable.ic_playing); // 代玩中
				} else if (status == 5) {
					layout3.setBackgroundResource(R.drawable.ic_nofinish); // fail
				} else if (status == 6) {
					layout3.setBackgroundResource(R.drawable.ic_finish); // 代玩成功
				}
				// A new listener is attached on every bind, so a recycled row opens the order it
				// now shows.
				holder.getRootView()
						.setOnClickListener(new OrderClickListener(this, jsonObject));
			} catch (JSONException e) {
				TCAgent.onError(context, e);
			}
		}
		return holder.getRootView();
	}

	/**
	 * Holds JSONObject items; it is public, so the owner can swap or change the data.
	 */
	public ArrayList<Object> orders; // 数据集合。
	Context context;
}
