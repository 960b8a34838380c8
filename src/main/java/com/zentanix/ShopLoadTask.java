/*
 * Checks off the UI thread whether cached goods and the mall URI are available. Then, on the UI
 * thread, it either shows the cached goods and titles in ShopFragment or calls showLoadFailed.
 */
package com.zentanix;

import android.os.AsyncTask;

import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

//子线程
class ShopLoadTask extends AsyncTask<Void, Void, Boolean> {
	final ShopFragment activity;

	ShopLoadTask(ShopFragment activity) {
		this.activity = activity;
	}

	// onPreExecute方法用于在执行后台任务前做一些UI操作
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	// doInBackground方法内部执行后台任务,不可在此方法内修改UI
	@Override
	protected Boolean doInBackground(Void... params) {
		return checkDataReady(params);
	}

	// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
	@Override
	protected void onPostExecute(Boolean result) {
		onDataChecked(result);
	}

	protected Boolean checkDataReady(Void... params) {
		try {
			if (PublicData.getInstance().getGoods() != null
					&& InitializedData.mallUri() != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			TCAgent.onError(ShopFragment.context, e);
		}
		return false;
	}

	protected void onDataChecked(Boolean dataReady) {
		// checkDataReady returns only true or false, never null, so this unboxing cannot fail.
		if (dataReady) {
			ShopFragment.goods = PublicData.getInstance().getGoods();
			ShopFragment.shopTitles = PublicData.getInstance().getShopTitle();
			ShopFragment.showGoods();
		} else {
			activity.showLoadFailed();
		}
	}
}
