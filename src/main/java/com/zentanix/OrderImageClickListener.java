/*
 * Opens ShowBigPictrue with all image URLs of the detail screen and the pager's selected index,
 * both read from static fields of OrderDetailActivity.
 */
package com.zentanix;

import android.content.Intent;
import android.view.View;

class OrderImageClickListener implements View.OnClickListener
{

	OrderImageClickListener()
	{

	}
	
	public void onClick(View arg0)
	{
		Intent intent = new Intent(OrderDetailActivity.context,ShowBigPictrue.class);
		intent.putExtra("images", OrderDetailActivity.imageUrls);
		intent.putExtra("position", OrderDetailActivity.selectedIndex);
		OrderDetailActivity.context.startActivity(intent);
	}
}
