/*
 * Handles tab switches and refresh replies for OrderFragment, keyed on arg1 rather than what. Arg1
 * 0 or 1 selects that tab, rebuilds the list from commodityList, redraws the tabs and notifies the
 * adapter. Arg1 4 carries the server reply as a string. On result success, it marks the pull
 * refresh done, saves the data and, when a commo array is present, stores it in OrderFragment and
 * PublicData and rebuilds the list. Every other outcome marks the refresh failed.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class OrderFragmentHandler extends Handler
{
	public void handleMessage(Message paramMessage)
	{
		super.handleMessage(paramMessage);
		switch (paramMessage.arg1)
		{
		case 0:
			OrderFragment.currentTab = 0;
			OrderFragment.refreshList(OrderFragment.commodityList);
			OrderFragment.updateTabs(OrderFragment.rootView);
			OrderFragment.adapter.notifyDataSetChanged();
			break;
		case 1:
			OrderFragment.currentTab = 1;
			OrderFragment.refreshList(OrderFragment.commodityList);
			OrderFragment.updateTabs(OrderFragment.rootView);
			OrderFragment.adapter.notifyDataSetChanged();
			break;
		case 4:
			if (paramMessage.obj != null)
			{
				JSONObject json = null;
				String data = (String) paramMessage.obj;
				try
				{
					// Parse failures are swallowed and leave json null, which falls through to the
					// failure branch below.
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
							OrderFragment.refreshLayout.refreshFinish(0);// 标志刷新完成
							InitializedData.saveDatas(json);
							if (json.has("commo"))
							{
								OrderFragment.commodityList = json.getJSONArray("commo");
								PublicData.getInstance().setCommoditylist(OrderFragment.commodityList);
								// 刷新列表
								OrderFragment.refreshList(OrderFragment.commodityList);
							}

						}
						else
						{
							OrderFragment.refreshLayout.refreshFinish(1);// 标志刷新失败
						}
					}
					catch (JSONException e)
					{
						OrderFragment.refreshLayout.refreshFinish(1);// 标志刷新失败
					}

				}
				else
				{
					OrderFragment.refreshLayout.refreshFinish(1);// 标志刷新失败
				}
			}
			else
			{
				OrderFragment.refreshLayout.refreshFinish(1);// 标志刷新失败
			}
		}
	}
}
