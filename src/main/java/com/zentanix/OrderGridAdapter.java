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
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class OrderGridAdapter extends BaseAdapter {
	private Context context;										
	/**
	 * Plain file paths without a scheme; read on every call, so later changes show after the grid
	 * refreshes.
	 */
	private List<String> images;									
	private LayoutInflater inflater;
	
	public OrderGridAdapter(Context context,List<String> images) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.images=images;
	}
	
	public int getCount() {
		// Example: 5 paths give 6 cells, the add cell plus 5 photos; 8 paths give 8 cells.
		return images.size()<8?images.size()+1:images.size();
	}

	public Object getItem(int arg0) {
		
		return images.get(arg0);
	}


	public long getItemId(int arg0) {
		
		return arg0;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderGridViewHolder holder;
		// A new row is inflated only when no recycled view is offered; a recycled row carries its
		// holder in the tag.
		if(convertView == null){
			convertView =  inflater.inflate(R.layout.order_gridview_item, null);
            holder = new OrderGridViewHolder();
            convertView.setTag(holder);
		}else{
            holder = (OrderGridViewHolder) convertView.getTag();
		}
		
        // The image view is found again on every call, recycled row or not.
        holder.image=(SimpleDraweeView)convertView.findViewById(R.id.item_grida_image);
        holder.image.setAdjustViewBounds(false);
		// Chosen by list size, so the add cell disappears once the eighth photo is added.
		if(images.size()>=8){
			Uri uri = Uri.parse("file:///" + images.get(position));
			DisplayMetrics dm = context.getResources().getDisplayMetrics();

			// Example: 1080 pixels wide gives 1080/7 = 154 pixels square, a thumbnail decode
			// rather than the full photo.
			int width = dm.widthPixels/7;
            int height = dm.widthPixels/7;
			ImageRequest request = ImageRequestBuilder
					.newBuilderWithSource(uri)
					.setResizeOptions(new ResizeOptions(width, height)).build();
			// Passing the old controller lets Fresco reuse what is already attached to a recycled
			// row.
			PipelineDraweeControllerBuilder cb = Fresco.newDraweeControllerBuilder()
					.setOldController(holder.image.getController())
					.setImageRequest(request);
			PipelineDraweeController controller = (PipelineDraweeController) cb
					.build();
			holder.image.setController(controller);
		}else{
			if(position==0){
				holder.image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.addpic));
			}else{
				// Shifted by one since position 0 is the add cell, e.g. position 1 shows
				// images.get(0).
				Uri uri = Uri.parse("file:///" + images.get(position-1));
				DisplayMetrics dm = context.getResources().getDisplayMetrics();

				int width = dm.widthPixels/7;
	            int height = dm.widthPixels/7;
				ImageRequest request = ImageRequestBuilder
						.newBuilderWithSource(uri)
						.setResizeOptions(new ResizeOptions(width, height)).build();
				PipelineDraweeControllerBuilder cb = Fresco.newDraweeControllerBuilder()
						.setOldController(holder.image.getController())
						.setImageRequest(request);
				PipelineDraweeController controller = (PipelineDraweeController) cb
						.build();
				holder.image.setController(controller);
			}
			
		}
		return convertView;
	}
		
	/**
	 * Holds the row's image view in the row's tag.
	 */
	public class OrderGridViewHolder {
		public SimpleDraweeView image;
	}
}
