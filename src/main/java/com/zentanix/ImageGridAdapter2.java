/*
 * Backs a grid of chosen image paths and adds a leading add-photo cell while fewer than eight
 * paths are chosen. getCount and getView follow the same rule: below eight paths, position 0 is
 * the add button and position n shows path n-1; at eight or more, each position maps straight to a
 * path. Thumbnails load from local files through Fresco and are decoded at a seventh of the screen
 * width.
 */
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

/**
 * 图片添加gridview的适配器
 */

public class ImageGridAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * The caller's list is stored by reference, so changes to it show up the next time the grid
	 * binds its cells.
	 */
	private List<String> imagePaths;

	public ImageGridAdapter2(Context context, List<String> paths) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		imagePaths = paths;
	}

	public int getCount() {
		// Three paths give four cells including the add button; eight paths give eight cells and
		// no add button.
		return imagePaths.size() < 8 ? imagePaths.size() + 1 : imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	public View getView(final int paramInt, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A new cell is inflated only when there is no recycled view; the holder is stored in
			// its tag for reuse.
			convertView = inflater.inflate(R.layout.appeal_detail_addgrid_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image = (SimpleDraweeView) convertView.findViewById(R.id.d_add_grid_image);
		holder.image.setAdjustViewBounds(false);
		// At eight or more paths there is no add cell, so the position indexes the list directly.
		if (imagePaths.size() >= 8) {
			Uri uri = Uri.parse("file:///" + imagePaths.get(paramInt));
			/** 将图片转换成相应真实像素显示在屏幕上 **/
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// A 1080-pixel-wide screen gives 1080 / 7 = 154, so each image is decoded at 154 by
			// 154 pixels.
			int sWidth = dm.widthPixels / 7;
			int sHeight = dm.widthPixels / 7;
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
					.setResizeOptions(new ResizeOptions(sWidth, sHeight))
					// 设置解码的宽高像素（这个很重要）
					.build();
			PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
					.setOldController(holder.image.getController()).setImageRequest(request).build();
			holder.image.setController(controller);
		} else {
			// 第一个位置显示添加图片按钮
			if (paramInt == 0) {
				holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.addpic));
			} else {
				// Shifted by one because cell 0 holds the add button, so cell 2 shows path 1.
				Uri uri = Uri.parse("file:///" + imagePaths.get(paramInt - 1));
				/** 将图片转换成相应真实像素显示在屏幕上 **/
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				int sWidth = dm.widthPixels / 7;
				int sHeight = dm.widthPixels / 7;
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
						.setResizeOptions(new ResizeOptions(sWidth, sHeight))
						// 设置解码的宽高像素（这个很重要）
						.build();
				PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
						.setOldController(holder.image.getController()).setImageRequest(request).build();
				holder.image.setController(controller);
			}

		}
		return convertView;
	}

	public class ViewHolder {
		public SimpleDraweeView image;
	}

}
