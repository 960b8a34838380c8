/*
 * Binds commodity JSON objects to list rows. getView gets the row holder back from the view tag
 * and reads the order at that position. It fills the title, a game/area/line label, the price
 * text, a status background and an image grid, then attaches a CommodityClickListener that carries
 * the same object. A null list gives zero rows.
 */
package com.zentanix;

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

public class CommodityListAdapter extends BaseAdapter
{
    /**
     * Held by reference; getItem and getView cast each element to JSONObject.
     */
    public ArrayList<Object> items;

    Context context;

    public CommodityListAdapter(ArrayList<Object> items, Context context)
    {
        this.items = items;
        this.context = context;
    }
    
    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items == null ? null : (JSONObject)(items.get(position));
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	ItemViewHolder vh;
		if (convertView == null)
		{
		    // The holder is stored as the new row's tag so the else branch can get it back when
		    // the row is recycled.
		    vh = ItemViewHolder.get(context, convertView, parent, R.layout.fragment2_listview_item, position);
		    vh.getConvertView().setTag(vh);
		}
		else
		{
		    // Recycled rows must carry the ItemViewHolder tag set above.
		    vh = (ItemViewHolder)convertView.getTag();
		}
		
		GridView gridview = (GridView) vh.getView(R.id.GridView_2);
		TextView tv_title = (TextView) vh.getView(R.id.order_title);
		TextView tv_area = (TextView) vh.getView(R.id.game_area);
		TextView tv_price = (TextView) vh.getView(R.id.zentanix_price);
		LinearLayout layout3 = (LinearLayout) vh.getView(R.id.list_layout3);
		if(items !=null )
		{
			try
			{
				// A missing key throws JSONException, which jumps to the catch and leaves the rest
				// of this row as it was.
				JSONObject order = (JSONObject)items.get(position);
				String strGamename = order.getString("gamename");
				String strTitle = order.getString("title");
				String strArea = order.getString("area");
				String strLine = order.getString("line");
				int strType = order.getInt("type");
				double dPrice = order.getDouble("price");
				double dCash = order.getDouble("cash_deposit");
				int iStatus = order.getInt("status");
				//游戏名称、服务器、线路
				if(strArea != null && !strArea.equals(""))
				{
					// Example: gamename A, area S1 and an empty line give A/S1.
					strGamename =  strGamename + "/" + strArea;
				}
				
				if(strLine != null && !strLine.equals(""))
				{
					strGamename =  strGamename + "/" + strLine;
				}
				
				String strShowPrice = "";
				// Type 0 shows the free label; any other type formats price and deposit to two
				// decimals, so 12.5 shows as 12.50.
				if(strType == 0)
				{
					strShowPrice = "免费";//代玩价格
				}
				else
				{
					strShowPrice = "代玩价：" + String.format("%.2f", dPrice)+ "元， 保证金： " + String.format("%.2f", dCash) +"元";//代玩价格
				}

				tv_title.setText(strTitle);//标题
				tv_area.setText(strGamename); //游戏名称、服务器、线路
				tv_price.setText(strShowPrice);
				
				// Statuses outside 0 to 6 set no background, so the row keeps the one it had
				// before.
				if (iStatus == 0 || iStatus == 1)  //招募中
				{
					layout3.setBackgroundResource(R.drawable.ic_recruit);
				}
				else if((iStatus == 2) ||
					(iStatus == 3) ||
					(iStatus == 4))//进行中
				{
					layout3.setBackgroundResource(R.drawable.ic_playing);
				}
				else if (iStatus == 5) //未完成
				{
					layout3.setBackgroundResource(R.drawable.ic_nofinish);
				}
				else if(iStatus == 6) //己完成
				{
					layout3.setBackgroundResource(R.drawable.ic_finish);
					
				}
				
				String strImageUrls = order.getString("src");
				// src is a comma-separated list, and each part goes through
				// InitializedData.ImageUri, so two names give two URIs.
				String[] imageList = strImageUrls.split(",");
				String[] imageUris = new String[imageList.length];
				for (int i = 0; i < imageList.length; i++)
				{
					imageUris[i] = InitializedData.ImageUri(imageList[i]);
				}
				
				if(gridview != null && imageUris != null)
				{
					ImageGridAdapter adapter = new ImageGridAdapter(
                            context, imageUris);
					gridview.setAdapter(adapter);
				}
					
				// Set on every bind so a recycled row opens the order it now shows.
				vh.getConvertView().setOnClickListener(new CommodityClickListener(this, order));
			}
			catch (JSONException e)
			{
				TCAgent.onError(context, e);
			}              
		}
		
		return vh.getConvertView();
    }
}
