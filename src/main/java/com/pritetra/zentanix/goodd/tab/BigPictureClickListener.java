/*
 * On a click, opens ShowBigPictrue with the goods images from GoodsDetail.imageUris and the pager
 * index last stored in OneFragment.position, so the large view starts at the same image.
 */
package com.pritetra.zentanix.goodd.tab;

import android.content.Intent;
import android.view.View;

import com.zentanix.ShowBigPictrue;

class BigPictureClickListener implements
		android.view.View.OnClickListener {

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(OneFragment.context,
				ShowBigPictrue.class);
		intent.putExtra("images", GoodsDetail.imageUris);
		intent.putExtra("position", OneFragment.position);
		OneFragment.context.startActivity(intent);
		
	}

}
