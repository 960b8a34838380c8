package com.zentanix;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class OrderPhotoAdapter extends BaseAdapter {

    /**
     * Static, so every instance shares the list passed to the most recent constructor.
     */
    public static List<String> imagePaths;

    public class ViewHolder {
        public SimpleDraweeView image;
    }

    private Context context;
    private LayoutInflater inflater;

    public OrderPhotoAdapter(Context ctx, List<String> paths) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        imagePaths = paths;
    }

    @Override
    public int getCount() {
        // With 3 paths the count is 4 (add button plus three photos); with 8 paths it is 8.
        return imagePaths.size() < 8 ? imagePaths.size() + 1 : imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout params from the grid are not applied to the
            // item's root.
            convertView = inflater.inflate(R.layout.order_gridview_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_grida_image);
        holder.image.setAdjustViewBounds(false);
        if (imagePaths.size() >= 8) {            
            Uri uri = Uri.parse("file:///" + imagePaths.get(position));
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Both sides are widthPixels / 7; for example, 1080 / 7 gives 154 px, which keeps
            // decoding small for the grid cells.
            int ulistpicsize = dm.widthPixels / 7;
            int rlistpic = dm.widthPixels / 7;
            ResizeOptions resizeOptions = new ResizeOptions(ulistpicsize, rlistpic);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(resizeOptions).build();
            // setOldController hands Fresco the controller already on the recycled image view so
            // it can be reused.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco
                    .newDraweeControllerBuilder().setOldController(holder.image.getController())
                    .setImageRequest(request).build();
            holder.image.setController(controller);            
        } else {
            // Below eight photos, position n shows imagePaths[n - 1]; for example, position 1
            // shows the first path.
            if (position == 0) {
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.addpic));                
            } else {
                Uri uri = Uri.parse("file:///" + imagePaths.get(position - 1));
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int ulistpicsize = dm.widthPixels / 7;
                int rlistpic = dm.widthPixels / 7;
                ResizeOptions resizeOptions = new ResizeOptions(ulistpicsize, rlistpic);
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(resizeOptions).build();
                PipelineDraweeController controller = (PipelineDraweeController) Fresco
                        .newDraweeControllerBuilder().setOldController(holder.image.getController())
                        .setImageRequest(request).build();
                holder.image.setController(controller);                
            }
        }
        return convertView;
    }
}
