/*
 * Shows remote image URLs in a grid on the appeal handling screen, each decoded through Fresco at
 * two fifths of the screen width per side. ItemViewHolder inflates and caches each row. Every
 * image gets an AppealHandleImageClickListener bound to its position, which opens the big picture
 * viewer over the same URL array.
 */
package com.zentanix;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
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

public class AppealHandleGridAdapter extends BaseAdapter {
	/**
	 * Package-visible so the click listener can pass the whole array to the viewer; null makes the
	 * grid empty through getCount.
	 */
	String[] imageUrls;
	Context context;
	private int lastPosition = 0;// 最近一次查询的位置
	private SimpleDraweeView currentImage;// 单张图片

	public AppealHandleGridAdapter(String[] imageUrls, Context context) {
		this.imageUrls = imageUrls;
		this.context = context;
	}

	@Override
	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls == null ? null : imageUrls[position];
	}

	@Override
	public long getItemId(int position) {
		// Records the queried position in lastPosition as a side effect.
		lastPosition = position;
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// The holder goes into the row's tag, so a recycled row skips inflation and lookup setup.
		if (convertView == null) {
			holder = ItemViewHolder.create(context, convertView, parent,
					R.layout.appeal_handle_grid_item, position);
			holder.getConvertView().setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		currentImage = (SimpleDraweeView) holder.getView(R.id.h_image_single);
		// Reached only with a non-null array, since getCount reports 0 rows for null.
		if (imageUrls.length > 0) {
			Uri uri = Uri.parse(imageUrls[position]);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();

			// Example: 1080 pixels wide gives 2*1080/5 = 432 pixels square; multiplying before
			// dividing keeps integer division from rounding early.
			int width = 2*dm.widthPixels/5;
            int height = 2*dm.widthPixels/5;
			ImageRequest request = ImageRequestBuilder
					.newBuilderWithSource(uri)
					.setResizeOptions(new ResizeOptions(width, height)).build();
			PipelineDraweeControllerBuilder cb = Fresco.newDraweeControllerBuilder()
					.setOldController(currentImage.getController())
					.setImageRequest(request);
			PipelineDraweeController controller = (PipelineDraweeController) cb
					.build();
			currentImage.setController(controller);
			// A fresh listener replaces the old one, so a recycled row opens its new position
			// rather than the one it showed before.
			if (currentImage != null) {
				// 设置监听事件
				currentImage
						.setOnClickListener(new AppealHandleImageClickListener(
								this, position));
			}

		}

		return holder.getConvertView();
	}
}
