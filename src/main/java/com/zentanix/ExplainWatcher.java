/*
 * Grid adapter that shows each entry of a path array as a Fresco thumbnail. getView reuses an
 * ItemViewHolder kept in the recycled view's tag and builds a downscaled image request for the
 * path. It then attaches an ExplainPhotoClickListener carrying the position, so a tap opens the
 * full-size viewer over the same array. A null array yields an empty grid.
 */
package com.zentanix;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ExplainWatcher extends BaseAdapter {
    String[] photoPaths;
    Context context;
    private SimpleDraweeView imageView;
    private int itemPosition = 0;

    public ExplainWatcher(String[] photoPaths, Context context) {
        this.photoPaths = photoPaths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return photoPaths == null ? 0 : photoPaths.length;
    }

    @Override
    public Object getItem(int position) {
        return photoPaths == null ? null : photoPaths[position];
    }

    @Override
    public long getItemId(int position) {
        this.itemPosition = position;
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A fresh cell is inflated through ItemViewHolder; a recycled one already carries its
        // holder as its tag.
        if (convertView == null) {
            holder = ItemViewHolder.get(context, convertView, parent, R.layout.appeal_detail_grid_item, position);
            holder.getItemView().setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        this.imageView = holder.findView(R.id.d_image_single);

        if (photoPaths.length > 0) {
            Uri pipelineUri = Uri.parse(photoPaths[position]);
            DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
            // The decode target is a square one fifth of the screen width, so on a 1080-pixel-wide
            // screen each thumbnail is decoded at 216 by 216.
            int thumbWidth = outMetrics.widthPixels / 5;
            int thumbHeight = outMetrics.widthPixels / 5;
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(pipelineUri)
                    .setResizeOptions(new ResizeOptions(thumbWidth, thumbHeight))
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(imageView.getController())
                    .setImageRequest(request)
                    .build();
            imageView.setController(controller);

            if (this.imageView != null) {

                // A new listener on each bind keeps the position correct after the view is
                // recycled for another cell.
                imageView.setOnClickListener(new ExplainPhotoClickListener(this, position));

            }

        }

        return holder.getItemView();
    }


}
