/*
 * Shows an array of image URLs as a grid of thumbnails loaded through Fresco. Each cell's view
 * holder comes from ItemViewHolder.get and is stored in the tag of a new view, and each URL is
 * parsed with Uri.parse at its position.
 */
package com.zentanix;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageGridAdapter extends BaseAdapter {
    String[] urls;
    private Context context;

    public ImageGridAdapter(Context context, String[] imageUrls) {
        this.context = context;
        this.urls = imageUrls;
    }

    @Override
    public int getCount() {
        // A null array counts as zero cells, so getView is not reached for it.
        return (null == urls) ? 0 : urls.length;
    }

    @Override
    public Object getItem(int position) {
        return (null == urls) ? null : urls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = ItemViewHolder.get(context, convertView, parent, R.layout.gridview_item, position);

        // A new view stores the returned holder in its tag; a recycled view's stored holder
        // replaces the one just returned.
        if (null == convertView) {
            holder.getConvertView().setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.im_single);
        if (urls.length > 0) {
            // The 80 by 52 resize keeps the decoded thumbnails small.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(urls[position]))
                    .setResizeOptions(new ResizeOptions(80, 52))
                    .build();
            // Passing the old controller lets Fresco reuse it when the view is recycled.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(imageView.getController())
                    .setImageRequest(request)
                    .build();
            imageView.setController(controller);
        }
        return holder.getConvertView();
    }
}
