/*
 * Decides where OrderFragment gets its commodities. The background step only checks whether
 * PublicData already holds a list. On the main thread, true reuses that list, rebuilds the view,
 * loads the game list and sets InitializedData.isFlush. False, including after a caught exception,
 * calls loadOrders.
 */
package com.zentanix;

import android.os.AsyncTask;

import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

class OrderFragmentLoadTask extends AsyncTask<Void, Void, Boolean>
{
	final OrderFragment fragment;
	
	OrderFragmentLoadTask(OrderFragment fragment)
	{
		this.fragment = fragment;
	}
	
	protected Boolean doInBackground(Void... params)
	{
		Boolean ret = false;
		try
		{
			if (PublicData.getInstance().getCommoditylist() != null)
			{
				ret = true;
			}
		}
		catch (Exception e)
		{
			TCAgent.onError(OrderFragment.hostActivity, e);
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		handleResult(result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
	
	protected void handleResult(Boolean result)
	{
		if (result)
		{
			OrderFragment.commodityList = PublicData.getInstance().getCommoditylist();
			OrderFragment.refreshList(OrderFragment.commodityList);
			fragment.loadGameList();

			InitializedData.isFlush = true;
		}
		else
		{
			fragment.loadOrders();
		}
	}

}
