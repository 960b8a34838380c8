/*
 * Handles order detail messages by their what code. Code -1 enables the five action buttons held
 * in static fields of OrderDetailActivity. Codes 1, 3 and 4 show a loading dialog and post the
 * commodity or current order to dataHandler with request codes 38, 39 and 16. Codes 5 and 6 pass
 * the data as JSON strings to the next screen and finish this one. Other codes are ignored.
 */
package com.zentanix;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.MyHttpServer;

class OrderDetailHandler extends Handler
{
	final OrderDetailActivity activity;
	
	OrderDetailHandler(OrderDetailActivity paramOrderDetailActivity)
	{
		activity = paramOrderDetailActivity;
	}
	
	public void handleMessage(Message paramMessage)
	{
		super.handleMessage(paramMessage);
		switch(paramMessage.what)
		{
		case -1:
			//菜单可用
			OrderDetailActivity.getNowButton.setEnabled(true);
			OrderDetailActivity.shutDownButton.setEnabled(true);
			OrderDetailActivity.cancelChoiceButton.setEnabled(true);
			OrderDetailActivity.startTagButton.setEnabled(true);
			OrderDetailActivity.applyFinishButton.setEnabled(true);
			break;
		case 1:
			// Each request replaces the static loadingDialog reference with a new dialog before it
			// posts.
			OrderDetailActivity.loadingDialog = new LoadingDialog(OrderDetailActivity.context, "请稍候...");
			MyHttpServer.PostData(activity.dataHandler, OrderDetailActivity.commodityInfo, 38);
			break;
		case 3:
			OrderDetailActivity.loadingDialog = new LoadingDialog(OrderDetailActivity.context, "请稍候...");
			MyHttpServer.PostData(activity.dataHandler, OrderDetailActivity.commodityInfo, 39);
			break;
		case 4:
			OrderDetailActivity.loadingDialog = new LoadingDialog(OrderDetailActivity.context, "请稍候...");
			MyHttpServer.PostData(activity.dataHandler, OrderDetailActivity.currentOrder, 16);
			break;
		case 5:
			Intent intent5 = new Intent(activity, OrderConfirmActivity.class);
			intent5.putExtra("commodityinfo", OrderDetailActivity.commodityInfo.toString());
			activity.startActivity(intent5);
			activity.finish();
			break;
		case 6:
			// finish follows startActivity, so this screen leaves the back stack once the final
			// order screen is opened.
			OrderDetailActivity.applyFinishButton.setEnabled(true);//重新启用申请完成按钮
			Intent intent6 = new Intent(OrderDetailActivity.context, FinalOrder_Qdr.class);
			intent6.putExtra("commodityinfo", OrderDetailActivity.commodityInfo.toString());
			intent6.putExtra("orderinfo", OrderDetailActivity.currentOrder.toString());
			activity.startActivity(intent6);
			activity.finish();
			break;
		}
	}
}
