package com.pritetra.zentanix.wxapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pritetra.buylist.tabhost.BuyOrderDetail;
import com.pritetra.zentanix.bank.MyVipActivity;
import com.pritetra.zentanix.bank.WalletActivity;
import com.pritetra.zentanix.goodd.tab.GoodsOrderConfirm;
import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>支付的结果返回处理
 *
*/

class PostResultHandler extends Handler {
	final OrderNumberGenerator owner;

	PostResultHandler(OrderNumberGenerator owner) {
		this.owner = owner;
	}
	/**
	 * A null msg.obj does nothing. orderClass and OrderNumberGenerator.context must be non-null.
	 * The wallet reply stores myinfo before starting WalletActivity, and the order reply passes
	 * mn_o as the myorder extra. A missing key throws, the error goes to TCAgent, and no screen
	 * opens.
	 */
	@Override
	public void handleMessage(Message msg) {
		try {
			JSONObject resultData = (JSONObject) msg.obj;
			if (resultData!=null) {
				if(OrderNumberGenerator.orderClass.isAssignableFrom(WalletActivity.class)){
					WalletActivity.walletInfo=resultData.getJSONObject("myinfo");
					Intent intent = new Intent(OrderNumberGenerator.context, OrderNumberGenerator.orderClass);
				    OrderNumberGenerator.context.startActivity(intent);
				}else if(OrderNumberGenerator.orderClass.isAssignableFrom(BuyOrderDetail.class)){
					resultData = resultData.getJSONObject("mn_o");
					GoodsOrderConfirm.activity.finish();
					Intent intent = new Intent(OrderNumberGenerator.context, OrderNumberGenerator.orderClass);
					intent.putExtra("myorder", resultData.toString());
				    OrderNumberGenerator.context.startActivity(intent);
				}else if(OrderNumberGenerator.orderClass.isAssignableFrom(MyVipActivity.class)){
					Intent intent = new Intent(OrderNumberGenerator.context, OrderNumberGenerator.orderClass);
					OrderNumberGenerator.context.startActivity(intent);
				}

			}

		} catch (JSONException e) {
			TCAgent.onError(InitializedData.mContext,e);
		}

	}
}
