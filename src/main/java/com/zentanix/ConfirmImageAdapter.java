/*
 * Fills a grid with one thumbnail per entry of an image path array. getView reuses cells through
 * ItemViewHolder and has Fresco load each path as a downscaled image. It also attaches an
 * ImageClickListener that carries the cell's position, and that listener opens the full-size
 * viewer with the whole array.
 */
package com.zentanix;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ConfirmImageAdapter extends BaseAdapter {
    /**
     * getItemId sets this to the last position it was asked for.
     */
    private int lastPosition = 0;
    String[] imagePaths;
    Context context;

    public ConfirmImageAdapter(String[] imagePaths, Context context) {
        this.imagePaths = imagePaths;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null array gives an empty grid instead of an exception.
        if (this.imagePaths == null) {
            return 0;
        }
        return this.imagePaths.length;
    }

    @Override
    public Object getItem(int i) {
        if (this.imagePaths == null) {
            return null;
        }
        return this.imagePaths[i];
    }

    @Override
    public long getItemId(int i) {
        this.lastPosition = i;
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Returns a holder around either the recycled view or a newly inflated
        // confirm_gridview_image cell.
        ItemViewHolder holder = ItemViewHolder.get(this.context, view, viewGroup, R.layout.confirm_gridview_image, i);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.im_single);
        if (view == null) {
            holder.getConvertView().setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        if (this.imagePaths.length > 0) {
            Uri uri = Uri.parse(this.imagePaths[i]);
            DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
            // Thumbnails are decoded at a seventh of the screen width.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(displayMetrics.widthPixels / 7, displayMetrics.widthPixels / 7)).build();
            // Passing the previous controller lets Fresco reuse it when a recycled cell shows a
            // different image.
            PipelineDraweeControllerBuilder builder = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setOldController(simpleDraweeView.getController());
            builder.setImageRequest(request);
            simpleDraweeView.setController(builder.build());
            if (simpleDraweeView != null) {
                // The listener captures i, so the viewer opens at the image that was tapped.
                simpleDraweeView.setOnClickListener(new ImageClickListener(this, i));
            }
        }
        return holder.getConvertView();
    }
}
