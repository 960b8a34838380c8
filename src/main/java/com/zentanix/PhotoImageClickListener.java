/*
 * On click, opens ShowBigPictrue with the adapter's whole image array and the position fixed when
 * this listener was created.
 */
package com.zentanix;

import android.content.Intent;
import android.view.View;

class PhotoImageClickListener implements View.OnClickListener{

	final PhotoGridAdapter adapter;
	private final int position;
	
	PhotoImageClickListener(PhotoGridAdapter adapter,  int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}	
	
	public void onClick(View v) {
		// The adapter's context is later cast to AppealFirst to start the activity, so this works
		// only on that screen.
		Intent intent = new Intent(adapter.context, ShowBigPictrue.class);
		intent.putExtra("images", adapter.imagePaths);
		intent.putExtra("position", position);
		((AppealFirst)adapter.context).startActivity(intent);
	}

}
