/*
 * Opens the big picture viewer when an order detail image is tapped. It sends the adapter's whole
 * URL array as "images" and the tapped index as "position" so the viewer starts on that image.
 */
package com.zentanix;

import android.content.Intent;
import android.view.View;

class FinalOrderImageClickListener implements View.OnClickListener {
	final FinalOrderGridAdapter adapter;
	private final int position;

	FinalOrderImageClickListener(
			final FinalOrderGridAdapter FinalOrderGridAdapter,
			final int position) {
		this.adapter = FinalOrderGridAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The context is later cast to FinalOrder_Qdr to start the viewer, so the grid must be
		// built with that activity.
		Intent intent = new Intent(adapter.context, ShowBigPictrue.class);
		intent.putExtra("images", adapter.imageUrls);
		intent.putExtra("position", position);
		((FinalOrder_Qdr) adapter.context).startActivity(intent);

	}
}
