/*
 * Opens ShowBigPictrue for a tapped thumbnail, passing the adapter's whole path array as "images"
 * and this cell's index as "position". The adapter's context is cast to AppealDetailActivity, so
 * it must be that activity.
 */
package com.zentanix;

import android.content.Intent;
import android.view.View;

class ExplainPhotoClickListener implements View.OnClickListener {

    final ExplainWatcher adapter;
    private final int position;

    ExplainPhotoClickListener(ExplainWatcher adapter, int position) {
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ShowBigPictrue.class);
        intent.putExtra("images", adapter.photoPaths);
        intent.putExtra("position", position);
        ((AppealDetailActivity) adapter.context).startActivity(intent);
    }
}
