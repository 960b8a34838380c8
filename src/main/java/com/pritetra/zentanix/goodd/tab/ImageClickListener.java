/*
 * Opens the full-size picture screen for one grid cell, passing the adapter's whole URL array as
 * "images" and the cell index as "position". The adapter's context must be a
 * GoodAppealResultActivity for the cast to succeed.
 */
package com.pritetra.zentanix.goodd.tab;

import android.content.Intent;
import android.view.View;

import com.zentanix.ShowBigPictrue;

class ImageClickListener implements View.OnClickListener {
	final ImageGridAdapter adapter;
	
	private final int position;
	
	ImageClickListener(ImageGridAdapter ImageGridAdapter, int index) {
		adapter = ImageGridAdapter;
		position = index;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context,
				ShowBigPictrue.class);
		intent.putExtra("images", adapter.imageUrls);
		intent.putExtra("position", position);
		((GoodAppealResultActivity) adapter.context)
				.startActivity(intent);
	}
}
