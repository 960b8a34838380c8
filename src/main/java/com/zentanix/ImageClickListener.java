/*
 * Opens the full-size image viewer for a tapped thumbnail, passing the adapter's whole path array
 * as "images" and the tapped index as "position". The adapter's context must be an
 * OrderConfirmActivity, because it is cast to one to start the viewer.
 */
package com.zentanix;

import android.content.Intent;
import android.view.View;

class ImageClickListener implements View.OnClickListener {
    final ConfirmImageAdapter adapter;
    private final int position;

    ImageClickListener(ConfirmImageAdapter confirmImageAdapter, int i) {
        this.adapter = confirmImageAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, ShowBigPictrue.class);
        intent.putExtra("images", this.adapter.imagePaths);
        intent.putExtra("position", this.position);
        ((OrderConfirmActivity) this.adapter.context).startActivity(intent);
    }
}
