/*
 * Handles tab switches and refresh replies for OrderItemList, keyed on arg1. Arg1 0 or 1 selects
 * that tab, reloads the orders, redraws the tabs and notifies the adapter. Arg1 4 carries the
 * server reply as a string: success marks the refresh done, saves the data and, if commo is
 * present, stores the array in OrderItemList and PublicData before reloading. Any other outcome
 * marks the refresh failed.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class OrderItemListHandler extends Handler
{
	public void handleMessage(Message paramMessage)
	{
		super.handleMessage(paramMessage);
		switch (paramMessage.arg1)
		{
		case 0:
			OrderItemList.currentTab = 0;
			OrderItemList.reloadOrders();
			OrderItemList.updateTabs();
			OrderItemList.adapter.notifyDataSetChanged();
			break;
		case 1:
			OrderItemList.currentTab = 1;
			OrderItemList.reloadOrders();
			OrderItemList.updateTabs();
			OrderItemList.adapter.notifyDataSetChanged();
			break;
		case 4://查询
			if (paramMessage.obj != null)
			{
				JSONObject json = null;
				String data = (String) paramMessage.obj;
				try
				{
					// Parse errors are ignored, leaving json null so the failure branch runs.
					json = new JSONObject(new String(data.getBytes("UTF-8")));
				}
				catch (JSONException e)
				{

				}
				catch (UnsupportedEncodingException e)
				{

				}
				if (null != json)
				{
					try
					{
						String retString = json.getString("result");
						if (retString.equals("success"))
						{
							OrderItemList.refreshLayout.refreshFinish(0);// 标志刷新完成
							InitializedData.saveDatas(json);
							if (json.has("commo"))
							{
								OrderItemList.commodityList = json.getJSONArray("commo");
								PublicData.getInstance().setCommoditylist(OrderItemList.commodityList);
								
								OrderItemList.reloadOrders();
							}

						}
						else
						{
							OrderItemList.refreshLayout.refreshFinish(1);// 标志刷新失败
						}
					}
					catch (JSONException e)
					{
						OrderItemList.refreshLayout.refreshFinish(1);// 标志刷新失败
					}

				}
				else
				{
					OrderItemList.refreshLayout.refreshFinish(1);// 标志刷新失败
				}
			}
			else
			{
				OrderItemList.refreshLayout.refreshFinish(1);// 标志刷新失败
			}
		}
	}
}
