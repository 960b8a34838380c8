/*
 * Binds search results, which are commodity JSON objects, to rows. The row holder is reused
 * through the view tag, and the title, game/area/line label, price text, status background and
 * image grid are filled from the order. A click opens the order through OrderDetailClickListener.
 * setItems swaps the backing list and redraws it.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultAdapter2 extends BaseAdapter
{
	/**
	 * Replaced through setItems; each element must be a JSONObject for the casts below.
	 */
	private ArrayList<Object> items;

	Context context;

	public SearchResultAdapter2(Context context, ArrayList<Object> items)
	{
		this.items = items;
		this.context = context;
	}

	/**
	 * 获取listView(内容)的行数
	 */
	@Override
	public int getCount()
	{
		return items == null ? 0 : items.size();
	}

	/**
	 * 获取行内容
	 */
	@Override
	public Object getItem(int position)
	{
		return items == null ? null : (JSONObject) items.get(position);
	}

	/**
	 * 获取item的id
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * 获取listView中行内容的View对象
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ItemViewHolder vh;
		if (convertView == null)
		{
			// Tagging the new row lets the recycled path read the holder back.
			vh = ItemViewHolder.get(context, convertView, parent, R.layout.homesearch_item, position);
			vh.getConvertView().setTag(vh);
		}
		else
		{
			// Recycled views must carry the ItemViewHolder tag.
			vh = (ItemViewHolder) convertView.getTag();
		}
		
		GridView gridview = (GridView) vh.getView(R.id.hs_GridView);
		TextView tv_title = (TextView) vh.getView(R.id.hs_title);
		TextView tv_area = (TextView) vh.getView(R.id.hs_area);
		TextView tv_price = (TextView) vh.getView(R.id.hs_price);
		LinearLayout layout3 = (LinearLayout) vh.getView(R.id.hs_layout3);
		if (items != null)
		{
			try
			{
				// Any missing key throws into the catch, which reports the error and leaves this
				// row's remaining widgets unchanged.
				JSONObject order = (JSONObject) items.get(position);
				String strGamename = order.getString("gamename");
				String strTitle = order.getString("title");
				String strArea = order.getString("area");
				String strLine = order.getString("line");
				int strType = order.getInt("type");
				double dPrice = order.getDouble("price");
				double dCash = order.getDouble("cash_deposit");
				int iStatus = order.getInt("status");
				// 游戏名称、服务器、线路
				if (strArea != null && !strArea.equals(""))
				{
					strGamename = strGamename + "/" + strArea;
				}

				if (strLine != null && !strLine.equals(""))
				{
					strGamename = strGamename + "/" + strLine;
				}

				String strShowPrice = "";
				// Type 0 shows the free label; otherwise a price of 30 and a deposit of 5 show as
				// 30.00 and 5.00.
				if (strType == 0)
				{
					strShowPrice = "免费";// 代玩价格
				}
				else
				{
					strShowPrice = "代玩价：" + String.format("%.2f", dPrice) + "元，保证金： " + String.format("%.2f", dCash) + "元";// 代玩价格
				}

				tv_title.setText(strTitle);// 标题
				tv_area.setText(strGamename); // 游戏名称、服务器、线路
				tv_price.setText(strShowPrice);

				// Statuses above 6 or below 0 leave the background untouched.
				if (iStatus == 0 || iStatus == 1) // 招募中
				{
					layout3.setBackgroundResource(R.drawable.ic_recruit);
				}
				else if ((iStatus == 2) || (iStatus == 3) || (iStatus == 4))// 进行中
				{
					layout3.setBackgroundResource(R.drawable.ic_playing);
				}
				else if (iStatus == 5) // 未完成
				{
					layout3.setBackgroundResource(R.drawable.ic_nofinish);
				}
				else if (iStatus == 6) // 己完成
				{
					layout3.setBackgroundResource(R.drawable.ic_finish);

				}

				String strImageUrls = order.getString("src");
				// Each comma-separated name in src becomes one image URI for the grid adapter.
				String[] imageList = strImageUrls.split(",");
				String[] imageUris = new String[imageList.length];
				for (int i = 0; i < imageList.length; i++)
				{
					imageUris[i] = InitializedData.ImageUri(imageList[i]);
				}

				if (gridview != null && imageUris != null)
				{
					ImageGridAdapter adapter = new ImageGridAdapter(context, imageUris);
					gridview.setAdapter(adapter);
				}
				// Replaced on each bind so a recycled row opens the order it now shows.
				vh.getConvertView().setOnClickListener(new OrderDetailClickListener(this, order));
			}
			catch (JSONException e)
			{
				TCAgent.onError(context, e);
			}

		}
		return vh.getConvertView();
	}
	
	public void setItems(ArrayList<Object> items)
	{
		// notifyDataSetChanged makes the list call getCount and getView again against the new
		// list; a null list shows no rows.
		this.items = items;
		this.notifyDataSetChanged();
	}
}
