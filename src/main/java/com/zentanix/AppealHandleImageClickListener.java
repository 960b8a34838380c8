/*
 * Opens the big picture viewer when an image on the appeal handling screen is tapped. It sends the
 * adapter's whole URL array as "images" and the tapped index as "position", so the viewer can
 * start on that image.
 */
package com.zentanix;

import android.content.Intent;
import android.view.View;

class AppealHandleImageClickListener implements View.OnClickListener {
	final AppealHandleGridAdapter adapter;
	private final int position;

	AppealHandleImageClickListener(
			final AppealHandleGridAdapter AppealHandleGridAdapter,
			final int position) {
		this.adapter = AppealHandleGridAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The adapter's context is later cast to AppealHandleActivity to start the viewer, so the
		// grid must be built with that activity.
		Intent intent = new Intent(adapter.context, ShowBigPictrue.class);
		intent.putExtra("images", adapter.imageUrls);
		intent.putExtra("position", position);
		((AppealHandleActivity) adapter.context).startActivity(intent);

	}
}
